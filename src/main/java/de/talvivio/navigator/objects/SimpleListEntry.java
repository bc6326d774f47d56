/*
 * Immutable title and description for one row of a selection list; the constructor stores both as
 * given, so an empty description has to be passed in as one.
 */
package de.talvivio.navigator.objects;

/**
 * An entry of a simple selection list: a title and an optional description, which is empty when
 * there is none.
 */
public class SimpleListEntry {

    private final String title;
    private final String description;

    public SimpleListEntry(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}

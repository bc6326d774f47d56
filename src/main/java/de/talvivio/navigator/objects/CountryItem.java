/*
 * Immutable value for one country entry: id, name and flag path are fixed at construction and only
 * read afterwards.
 */
package de.talvivio.navigator.objects;

/**
 * A country of the address search: its id in the geo database, its translated name and the path
 * of its flag image.
 */
public class CountryItem {

    private final int id;
    private final String name;
    private final String path;

    /**
     * The id is unboxed here, so it must not be null.
     */
    public CountryItem(Integer id, String name, String path) {
        // A null id throws NullPointerException here, before any field is set.
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}

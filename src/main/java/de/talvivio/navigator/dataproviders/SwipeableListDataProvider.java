package de.talvivio.navigator.dataproviders;

/**
 * Adds no state or behavior of its own over SortableListDataProvider.
 */
public abstract class SwipeableListDataProvider<E> extends SortableListDataProvider<E> {

    public SwipeableListDataProvider() {
        // No need to add anything
    }
}

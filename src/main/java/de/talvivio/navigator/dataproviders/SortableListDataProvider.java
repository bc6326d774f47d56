/*
 * Adds a single on/off flag for manual ordering to ListDataProvider. The class stays abstract, so
 * a concrete subclass is needed to use it.
 */
package de.talvivio.navigator.dataproviders;

/**
 * List data provider whose entries can be put into order by hand. The flag only records whether
 * manual ordering is switched on; the screen shows the drag handles accordingly. Off by default.
 */
public abstract class SortableListDataProvider<E> extends ListDataProvider<E> {

    private boolean sortable = false;

    public boolean isSortable() {
        return sortable;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }
}

package de.talvivio.navigator.screens;

/**
 * Interface for screens showing a sortable list.
 *
 * @param <E>
 *            the type of entry for the shown list
 */
public interface SortableListScreen<E> extends ListScreen<E> {

	/**
	 * The first flag switches drag sorting; the second also swaps the toolbar menu.
	 */
	void updateSortingMode(boolean updateListener, boolean adjustToolbar);
}

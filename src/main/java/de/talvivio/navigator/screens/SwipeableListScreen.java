package de.talvivio.navigator.screens;

/**
 * Sortable list screen whose entries can also be swiped.
 */
public interface SwipeableListScreen<E> extends SortableListScreen<E> {

	/**
	 * Reset all views that are in a swiped state
	 * @return true if views were swiped
	 */
	boolean resetAllSwipedViews();

}

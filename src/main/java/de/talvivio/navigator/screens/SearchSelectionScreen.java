/*
 * Names the search selection screen as a sortable list of SearchSelectionEntry items.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.objects.SearchSelectionEntry;

public interface SearchSelectionScreen extends SortableListScreen<SearchSelectionEntry> { }

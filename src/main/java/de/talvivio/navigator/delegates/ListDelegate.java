/*
 * Abstract base that ties a list screen to a data provider holding two lists: the original list
 * with the full content, which is the one written to storage, and the effective list that the
 * screen shows, which can be narrower under a search filter. Loading goes through onListLoaded
 * into onListUpdated, which sorts the list, switches the list, no-entries and no-results views,
 * and stores the list as the effective list. Add, remove, swap, replace and rename change the
 * provider's lists, may write the original list to storage, and then refresh the screen through
 * updateList. Many accessors first call validateDataExistence, which reloads from the source
 * whenever the original list is empty.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.constants.ListSortingMode;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dataproviders.ListDataProvider;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.BackPressAction;
import de.talvivio.navigator.objects.ScrollDirection;
import de.talvivio.navigator.screens.ListScreen;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class ListDelegate<E, S extends ListScreen<E>, D extends ListDataProvider<E>> extends LBDelegate<S, D> {

	//////////////////
	// INITALISIERE //
	//////////////////

	public ListDelegate(D dataProvider) {
		super(dataProvider);
	}

	/////////////
	// GEERBTE //
	/////////////

	public boolean onBackPressed() {
		// Hides the keyboard but returns false; ListPreferenceDelegate returns true only after it
		// runs a back-press listener.
		getScreen().showKeyboard(false);
		return false;
	}

	public void loadList() {
		loadListFromSource();
	}
	
	public void reloadOriginalList() {
		// The copy keeps the in-place sort in onListUpdated from reordering the provider's
		// original list, and gives the effective list its own object.
		onListUpdated(new ArrayList<>(getDataProvider().getOriginalList()));
	}

	public void onListLoaded(List<E> list) {
		// The list becomes the original list before the empty check; an empty list shows the
		// no-entries message and leaves the effective list as it was.
		getDataProvider().setOriginalList(list);
		
		if (list.isEmpty()) {
			getScreen().showLoadingDataMessage(false);
			getScreen().showNoEntriesMessage(true);
			getScreen().showNoResultsMessage(false);
			getScreen().showPrimaryList(false);
		} else {
			onListUpdated(list);
		}
	}
	
	/**
	 * An empty list here means nothing matched, so the no-results message is shown instead of
	 * no-entries; a non-empty list is sorted in place with the stored mode.
	 */
	public void onListUpdated(List<E> list) {
		getScreen().showLoadingDataMessage(false);
		if (list.isEmpty()) {
			getScreen().showNoResultsMessage(true);
			getScreen().showNoEntriesMessage(false);
			getScreen().showPrimaryList(false);
		} else {
			sort(list, getDataProvider().getSortingMode());
			getScreen().updatePrimaryList(list);
			getScreen().showPrimaryList(true);
			getScreen().showNoEntriesMessage(false);
			getScreen().showNoResultsMessage(false);
		}

		// Stored even when empty, so later index lookups see zero effective entries.
		getDataProvider().setEffectiveList(list);
	}

	public void onOriginalListUpdated() {
		// Passes the original list object itself, so it gets sorted in place and becomes the same
		// object as the effective list.
		onListUpdated(getDataProvider().getOriginalList());
	}
	
	protected void setSortingMode(ListSortingMode sortingMode, boolean updateList) {
		if (updateList) {
			// Sorts the current effective list with the new mode before that mode is stored in the
			// provider.
			sort(sortingMode);
		}
		
		getDataProvider().setSortingMode(sortingMode);
		getScreen().setSortingMode(sortingMode);
	}

	public void onEntrySelected(int index) {
		getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
	}
	
	public void onRenameEntry(int index) {
		getScreen().showRenameDialog(index, "");
	}
	
	public boolean renameEntry(int index, String newName, boolean overwriteExistingName) {
		// Only trailing spaces are stripped, so "Home  " becomes "Home" while leading spaces stay.
		final String trimmedName = StringUtils.stripEnd(newName, " ");
		if (SimpleTextUtils.isTextSdkValid(trimmedName)) {
			if (overwriteExistingName) {
				// removeDuplicate shifts the index down when it removes a duplicate that sat
				// before the renamed entry.
				int newIndex = removeDuplicate(index, trimmedName);
				return renameEntry(newIndex, trimmedName);
			} else {
				if (originalListContains(trimmedName)) {
					// The name matches, case-insensitively, the entry being renamed, so nothing
					// changes.
					if (getEffectiveIndexOf(trimmedName) == index) {
						return false;
					}
					
					// The dialog answers later, so this call returns false right away and any
					// rename happens inside the callback.
					getNotificationManager().showDialog(getElementWithNameExistsDialogType(), confirmed -> {
						// With override allowed, confirming overwrites and declining reopens the
						// dialog with the typed name; without it, only confirming reopens the
						// dialog.
						if (isOverrideAllowedWhenRenaming()) {
							if (confirmed) {
								renameEntry(index, trimmedName, true);
							} else {
								getScreen().showRenameDialog(index, trimmedName);
							}
						} else if (confirmed) {
							getScreen().showRenameDialog(index, trimmedName);
						}
					});
				} else {
					// No entry has this name, so the overwrite path runs and finds nothing to
					// remove.
					return renameEntry(index, trimmedName, true);
				}
			}
		} else {
			getNotificationManager().showDialog(NotificationManager.DialogType.INVALID_NAME, confirmed -> {
				if (confirmed) {
					getScreen().showRenameDialog(index, trimmedName);
				}
			});
		}
		
		return false;
	}
	
	public void onRemoveEntry(int index) {
		// Returns null for an index outside the effective list, so a stale index is ignored;
		// removeEntry writes storage.
		E element = getEffectiveEntry(index);
		if (element != null) {
			removeEntry(element, true);
		}
	}

	public void onRouteToEntry(int index) {
	}

	/**
	 * Behandelt das Austauschen von Einträgen und fügt diese in der korrekten Reihenfolge zur Liste hinzu
	 *
	 * @param oldPosition alte Position des Elements
	 * @param newEntry neuer Eintrag
	 */
	public void onReplaceEntry(int oldPosition, E newEntry) {
		// Example with [A,B,C] and oldPosition 1: inserting X gives [A,X,B,C], so the old entry is
		// now at index 2 and is removed there, first without a refresh, then with a storage write
		// and refresh.
		if (getOriginalEntry(oldPosition) != null) {
			addEntry(newEntry, oldPosition, false);
			removeEntryByOriginalIndex(oldPosition + 1, false);
			removeEntryByEffectiveIndex(oldPosition + 1, true);
		}
	}

	public void onClearPressed(String searchFilter) {
		// An empty filter turns the clear button into a back press followed by a focus request on
		// the search field.
		if (searchFilter.equals("")) {
			getScreenManager().onBackPressed();
			getScreen().requestSearchFocus();
		} else {
			getScreen().clearSearchFilter();
		}
	}
	
	public void onListScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Scroll direction comes from comparing the first visible row with the previous call's
		// value; scrolling down hides the keyboard.
		if (getDataProvider().getLastFirstVisibleItem() < firstVisibleItem) {
			getDataProvider().setScrollDirection(ScrollDirection.DOWN);
			getScreen().showKeyboard(false);
		} else if (getDataProvider().getLastFirstVisibleItem() > firstVisibleItem) {
			getDataProvider().setScrollDirection(ScrollDirection.UP);

			// Example: last first row 3, now 0, 10 of 25 rows visible and the setting on, so the
			// keyboard opens.
			boolean top = firstVisibleItem < 1;
			boolean visibleInBounds = visibleItemCount < totalItemCount;
			boolean triggerSetting = getDataProvider().getScrollTriggerKeyboard();
			boolean readyForTrigger = getDataProvider().getScrollDirection() == ScrollDirection.UP;

			if (top && visibleInBounds && triggerSetting && readyForTrigger) {
				getScreen().showKeyboard(true);
			}
		}

		// Saved on every call, including calls with no movement.
		getDataProvider().setLastFirstVisibleItem(firstVisibleItem);
	}
	
	public void updateListHeight(int listHeight) {
		// Only the first positive height is recorded; later calls just reset the scroll direction.
		if (getDataProvider().getOriginalListHeight() <= 0) {
			getDataProvider().setOriginalListHeight(listHeight);
		}
		
		getDataProvider().setScrollDirection(ScrollDirection.UNCHANGED);
	}

	/////////////
	// ÖFFENTL //
	/////////////

	public abstract String getNameOf(int index);

	public long getNextId() {
		long nextId = getDataProvider().getNextId();
		// -1 means no id is cached in the provider, so storage is asked.
		if (nextId == -1) {
			nextId = loadNextIdFromStorage();
		}

		// Returns the current id and stores the next one in both places; a cached 7 returns 7 and
		// stores 8.
		getDataProvider().setNextId(nextId + 1);
		writeNextIdToStorage(nextId + 1);
		return nextId;
	}
	
	public String getRecentSearchFilter() {
		return getDataProvider().getSearchFilter();
	}

	public void resetState() {
		getDataProvider().resetState();

		getScreen().clearSearchFilter(true);
		// Shows an empty primary list rather than the no-entries message.
		showDefaultView();
	}

	public void showDefaultView() {
		getScreen().updatePrimaryList(new ArrayList<>());
		getScreen().showPrimaryList(true);
	}

	/**
	 * Does nothing here; subclasses supply the ordering.
	 */
	public void sort(List<E> list, ListSortingMode listSortingMode) {
	}
	
	public void sort(ListSortingMode listSortingMode) {
		sort(getDataProvider().getEffectiveList(), listSortingMode);
	}
	
	public void setSortingMode(ListSortingMode sortingMode) {
		setSortingMode(sortingMode, true);
	}
	
	public boolean originalListContains(String name) {
		return getOriginalIndexOf(name) != -1;
	}

	public boolean effectiveListContains(String name) {
		return getEffectiveIndexOf(name) != -1;
	}
	
	
	public int getOriginalIndexOf(String name) {
		// Case-insensitive linear search returning the first match; which list getNameOf reads is
		// left to the subclass.
		for (int i = 0; i < getOriginalListSize(); i++) {
			if (getNameOf(i).equalsIgnoreCase(name)) {
				return i;
			}
		}
		
		return -1;
	}
	
	
	public void setScrollTriggerKeyboard(boolean onScroll) {
		getDataProvider().setScrollTriggerKeyboard(onScroll);
	}

	public int getEffectiveIndexOf(String name) {
		for (int i = 0; i < getEffectiveListSize(); i++) {
			if (getNameOf(i).equalsIgnoreCase(name)) {
				return i;
			}
		}
		
		return -1;
	}

	
	/**
	 * Entfernt Duplikat des angegebenen Namens und erhält die Position des umbenannten Werts zurück
	 * @param index Index des umbenannten Eintrags
	 * @param trimmedName normalisierter neuer Name
	 * @return Zurückgegebene neue Position des umbenannten Eintrags
	 */
	public int removeDuplicate(int index, String trimmedName) {
		// Effective-list removal comes first and writes storage; example: index 4 with a duplicate
		// at 2 returns 3.
		int duplicateEffectiveIndex = getEffectiveIndexOf(trimmedName);
		if (duplicateEffectiveIndex != -1) {
			removeEntryByEffectiveIndex(duplicateEffectiveIndex, true);
			if (duplicateEffectiveIndex < index) {
				index--;
			}
		}
		
		// The original index is looked up separately, because it can differ from the effective one
		// when a filter is active.
		int duplicateOriginalIndex = getOriginalIndexOf(trimmedName);
		if (duplicateOriginalIndex != -1) {
			removeEntryByOriginalIndex(duplicateOriginalIndex, true);
		}
		
		return index;
	}

	public long getInputDelay() {
		return getDataProvider().getInputDelay();
	}
	
	public int getOriginalListSize() {
		// May trigger a reload from the source when the original list is empty.
		validateDataExistence();
		return getDataProvider().getOriginalListSize();
	}

	public int getEffectiveListSize() {
		return getDataProvider().getEffectiveListSize();
	}

	public void onSwapped(int startIndex, int endIndex) {
		log(LogTag.GENERAL_TAG, "Trying to swap position " + startIndex + " to " + endIndex);
		// startIndex must be a valid original index, while endIndex may equal the size and then
		// means the end; example: size 4, swap 0 to 3 removes the entry and appends it at index 3
		// of the remaining three.
		if (startIndex != endIndex && startIndex >= 0 && startIndex < getOriginalListSize() && endIndex >= 0 && endIndex <= getOriginalListSize()) {
			E entry = getOriginalEntry(startIndex);
			removeEntryByOriginalIndex(startIndex, false);
			removeEntryByEffectiveIndex(startIndex, false);
			// The removals skip storage and refresh; this addEntry writes storage and refreshes
			// once for the whole move.
			addEntry(entry, endIndex, true);
		}
	}
	
	public void removeEntryByOriginalIndex(int index, boolean updateStorage) {
		// Out-of-range indexes are ignored; without updateStorage the screen is not refreshed
		// either.
		if (isOriginalIndexValid(index)) {
			getDataProvider().removeOriginalEntry(index);
			
			if (updateStorage) {
				writeListToStorage(getDataProvider().getOriginalList());
				updateList();
			}
		}
	}
	
	public void removeEntryByEffectiveIndex(int index, boolean updateStorage) {
		if (isEffectiveIndexValid(index)) {
			getDataProvider().removeEffectiveEntry(index);
	
			if (updateStorage) {
				// Writes the original list, the one that is persisted, even though only the
				// effective list changed here.
				writeListToStorage(getDataProvider().getOriginalList());
				updateList();
			}
		}
	}
	
	///////////////
	// GESCHÜTZT //
	///////////////

	protected boolean renameEntry(int index, String newName) {
		// Default performs no rename and reports failure.
		return false;
	}

	protected NotificationManager.DialogType getElementWithNameExistsDialogType() {
		// Default has no dialog type for an existing name.
		return null;
	}

	// Erlaubt das Überschreiben eines vorhandenen Eintrags beim Umbenennen
	protected boolean isOverrideAllowedWhenRenaming() {
		return true;
	}


	/////////
	// I/O //
	/////////
	
	public void loadListFromSource() {
		
	}
	
	public void writeListToStorage(List<E> list) {
		
	}

	long loadNextIdFromStorage() {
		// -1 matches the "not cached" value that getNextId checks.
		return -1L;
	}

	void writeNextIdToStorage(long newId) {

	}

	/////////////////////////
	// ÖFFENTLICH PRIVATE  //
	/////////////////////////
	
	private void validateDataExistence() {
		// An original list that is meant to be empty is reloaded on every call.
		if (getDataProvider().getOriginalList().isEmpty()) {
			loadListFromSource();
		}
	}

	/**
	 * Entfernt einen vorhandenen Eintrag von der Liste
	 */
	public void removeEntry(E element, boolean update) {
		validateDataExistence();
		getDataProvider().removeEntry(element);
		
		// update only controls the storage write; the screen is refreshed in every case.
		if (update) {
			writeListToStorage(getDataProvider().getOriginalList());
		}
		
		updateList();
	}
	
	public void addEntry(E element) {
		addEntry(element, -1, true);
	}
	
	public void addEntry(E element, boolean update) {
		addEntry(element, -1, update);
	}
	
	public void addEntry(E element, int index) {
		addEntry(element, index, true);
	}
	
	public void addEntry(E element, int index, boolean updateStorage) {
		String searchFilter = getDataProvider().getSearchFilter();
		
		// -1, or an index past the end, appends; otherwise both lists get the entry at the same
		// index.
		if (index != -1 && index <= getOriginalListSize()) {
			getDataProvider().addOriginalEntry(index, element);
			
			// With an active filter the entry reaches the effective list only if it matches; the
			// base matcher accepts everything.
			if (searchFilter == null || searchFilter.isEmpty() || entryMatchesSearchFilter(element, searchFilter)) {
				getDataProvider().addEffectiveEntry(index, element);
			}
		} else {
			getDataProvider().addOriginalEntry(element);
			
			if (searchFilter == null || searchFilter.isEmpty() || entryMatchesSearchFilter(element, searchFilter)) {
				getDataProvider().addEffectiveEntry(element);
			}
		}
		
		// Runs before the storage write, so a trimmed entry never gets stored.
		validateMaxSize();
		
		if (updateStorage) {
			writeListToStorage(getDataProvider().getOriginalList());
		}
		
		updateList();
	}
	
	public boolean entryMatchesSearchFilter(E element, String searchFilter) {
		return true;
	}

	public List<E> getOriginalList() {
		validateDataExistence();
		return getDataProvider().getOriginalList();
	}
	
	public E getOriginalEntry(int index) {
		validateDataExistence();
		if (isOriginalIndexValid(index)) {
			return getDataProvider().getOriginalEntry(index);
		}

		return null;
	}

	public E getEffectiveEntry(int index) {
		if (isEffectiveIndexValid(index)) {
			return getDataProvider().getEffectiveEntry(index);
		}

		return null;
	}

	public boolean isOriginalListEmpty() {
		return getOriginalListSize() == 0;
	}

	public void onStop() {
		
	}

	public boolean isOriginalIndexValid(int index) {
		validateDataExistence();

		// getOriginalListSize validates again, so a reload can happen before the check.
		return index >= 0 && index < getOriginalListSize();
	}

	public boolean isEffectiveIndexValid(int index) {
		return index >= 0 && index < getDataProvider().getEffectiveListSize();
	}
	
	//////////////
	// INTERNAL //
	//////////////

	private void validateMaxSize() {
		// Removes one entry at index 0 when the size exceeds the maximum; the removal refreshes
		// the screen but does not write storage, which addEntry does afterwards.
		if (getOriginalListSize() > getDataProvider().getMaxSize()) {
			removeEntry(getOriginalEntry(0), false);
		}
	}

	void updateList() {
		if (isOriginalListEmpty()) {
			// With no entries, goes through onListLoaded so the no-entries message is shown.
			onListLoaded(Collections.emptyList());
		} else {
			onListUpdated(getDataProvider().getEffectiveList());
		}
	}

	public void startSearch(String query) {
		
	}

	public void onResume() {

	}

	public void onPause() {

	}

}

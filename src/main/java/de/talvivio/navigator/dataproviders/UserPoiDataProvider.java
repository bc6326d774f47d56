package de.talvivio.navigator.dataproviders;

import de.talvivio.localion.poi.LBPoi;
import de.talvivio.localion.poi.PoiCategory;
import de.talvivio.navigator.constants.ListSortingMode;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.delegates.UserPoiDelegate;
import de.talvivio.navigator.objects.PoiAndCategoryWrapper;
import de.talvivio.navigator.objects.PoiHistoryEntry;
import de.talvivio.serviceInterface.responseTypes.SuperEntryListResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

/**
 * The selected category or group is always the last entry of the history, so navigating back means
 * removing entries.
 */
@ActivityScope
public class UserPoiDataProvider extends SortableListDataProvider<PoiAndCategoryWrapper> {

    private String selectedCategoryNames = "";
    private LinkedList<PoiHistoryEntry> history = new LinkedList<>();
    /**
     * -1 means no search is running. Volatile makes writes from another thread visible without
     * locking.
     */
    private volatile long poiTaskId = -1;
    private volatile long canceledTaskId = -1;
    private List<LBPoi> dynamicPoiList;

    @Inject
    public UserPoiDataProvider() {
        super();
        setSortingMode(ListSortingMode.DISTANCE_TO_CURRENT_POSITION);
    }
    
    @Override
    public void resetState() {
        super.resetState();
        selectedCategoryNames = "";
        history.clear();
    }

    @Override
    public void resetListContents() {
        super.resetListContents();
    }

    /**
     * Gets the current selected PoI category or group.
     *
     * @return selected category/group or null
     */
    @Override
    public PoiAndCategoryWrapper getSelectedEntry() {
        // A fresh wrapper is built on each call from the last history entry. Returns null when the
        // history is empty.
        PoiHistoryEntry historyEntry = getLastHistoryEntry();

        if (historyEntry == null)
            return null;

        SuperEntryListResponse.groupEntry groupEntry = new SuperEntryListResponse.groupEntry();
        groupEntry.entryName = historyEntry.getCategoryName();
        groupEntry.entryCategoryId = historyEntry.getCategoryId();

        // An entry whose category ID equals its group ID is a group
        groupEntry.entryIsGroup = historyEntry.getCategoryId() == historyEntry.getGroupId() ? 1 : 0;

        return historyEntry.isDynamicPOI()
                ? new PoiAndCategoryWrapper(new UserPoiDelegate.DynamicPoiCategory(groupEntry))
                : new PoiAndCategoryWrapper(new PoiCategory(groupEntry));
    }

    /**
     * Retrieves the PoI category ID of the current selected PoI category.
     *
     * @return PoI category ID or -1
     */
    public int getPoiCategoryId() {
        PoiAndCategoryWrapper entry = getSelectedEntry();

        // Returns -1 both when nothing is selected and when the wrapper holds no category.
        if (entry == null || entry.getType() != PoiAndCategoryWrapper.WrappedObjectType.CATEGORY)
            return -1;

        return entry.getCategory().getCategoryId();
    }

    /**
     * Indicates whether the current selected entry is a PoI category and not a PoI group.
     *
     * @return true, if the currently selected entry is a PoI category
     */
    public boolean isPoiCategory() {
        PoiAndCategoryWrapper entry = getSelectedEntry();

        return entry != null && entry.getType() == PoiAndCategoryWrapper.WrappedObjectType.CATEGORY
                && !entry.getCategory().isGroup();
    }

    public void addEntryToHistory(PoiHistoryEntry groupEntry) {
        // Entries already present by equals() are ignored, so the history never holds the same
        // entry twice.
        if (!history.contains(groupEntry))
            history.add(groupEntry);
    }

    public PoiHistoryEntry revertLastHistoryEntry() {
        // removeLast() throws NoSuchElementException on an empty history, so check
        // getHistorySize() first. Returns the new last entry, or null once empty.
        history.removeLast();
        return history.peekLast();
    }

    public PoiHistoryEntry getLastHistoryEntry() {
        return history.peekLast();
    }

    /**
     * Retrieves the size of the category history.
     *
     * @return size of the category history
     */
    public int getHistorySize() {
        return history.size();
    }

    /**
     * Retrieves the currently selected PoI category/group names.
     *
     * @return selected PoI category/group names
     */
    public String getSelectedCategoryNames() {
        return selectedCategoryNames;
    }

    /**
     * Sets the currently selected PoI category/group names.
     *
     * @param selectedCategoryNames selected PoI category/group names
     */
    public void setSelectedCategoryNames(String selectedCategoryNames) {
        this.selectedCategoryNames = selectedCategoryNames;
    }

    public boolean isPoiSearchInProgress() {
        // Relies on -1 as the idle value of poiTaskId.
        return getPoiTaskId() != -1;
    }

    public long getPoiTaskId() {
        return poiTaskId;
    }

    public void setPoiTaskId(long poiTaskId) {
        this.poiTaskId = poiTaskId;
    }

    public long getCanceledTaskId() {
        return canceledTaskId;
    }

    public void setCanceledTaskIdTaskId(long canceledTaskId) {
        this.canceledTaskId = canceledTaskId;
    }

    public boolean isSelectedEntryDynamicPoiCategory() {
        // Each getSelectedEntry() call builds a new wrapper. Both calls read the same last history
        // entry.
        return getSelectedEntry() != null && getSelectedEntry().getCategory() instanceof UserPoiDelegate.DynamicPoiCategory;
    }

    public void setDynamicPoiList(List<LBPoi> dynamicPoiList) {
        this.dynamicPoiList = dynamicPoiList;
    }

    /**
     * Retrieves a defensive copy of the dynamic POI list.
     *
     * @return defensive copy of the dynamic POI list or null
     */
    public List<LBPoi> getDynamicPoiListCopy() {
        // A shallow copy: the list can be iterated while it is replaced, but the LBPoi objects are
        // shared.
        return dynamicPoiList != null ? new ArrayList<>(dynamicPoiList) : null;
    }
}

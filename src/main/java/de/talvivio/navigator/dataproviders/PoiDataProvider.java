/*
 * Keeps POI browsing state for an activity scope: a history of category entries the user has
 * stepped into, the selected category names, and ids that track a running and a canceled search
 * task. The selected entry is never stored; it is rebuilt from the last history entry on each
 * call. As a result getPoiCategoryId and isPoiCategory change only through addEntryToHistory and
 * revertLastHistoryEntry. resetState runs the parent reset first, then clears the selection,
 * names, history and list contents.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.localion.poi.PoiCategory;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.delegates.UserPoiDelegate;
import de.talvivio.navigator.objects.PoiAndCategoryWrapper;
import de.talvivio.navigator.objects.PoiHistoryEntry;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.serviceInterface.responseTypes.SuperEntryListResponse;

import java.util.LinkedList;

import javax.inject.Inject;

@ActivityScope
public class PoiDataProvider extends SortableListDataProvider<PoiAndCategoryWrapper>
{
    private String selectedCategoryNames = "";
    private LinkedList<PoiHistoryEntry> history = new LinkedList<>();
    /**
     * These three fields are volatile so that writes made on a search thread are seen by other
     * threads. A task id of -1 means no task.
     */
    private volatile RunnableTerminator searchThreadTerminator = null;
    private volatile long poiTaskId = -1L;
    private volatile long canceledTaskId = -1L;

    @Inject
    public PoiDataProvider()
    {

    }

    @Override
    public void resetState()
    {
        super.resetState();
        setSelectedEntry(null);
        selectedCategoryNames = "";
        history.clear();
        resetListContents();
    }

    @Override
    public PoiAndCategoryWrapper getSelectedEntry()
    {
        PoiHistoryEntry lastEntry = getLastHistoryEntry();

        if(lastEntry == null)
        {
            return null;
        }

        // A new groupEntry is built on every call. The group flag is 1 when the category id equals
        // the group id: category 5 in group 5 gives 1, and category 7 in group 5 gives 0.
        SuperEntryListResponse.groupEntry entry = new SuperEntryListResponse.groupEntry();
        entry.entryName = lastEntry.getCategoryName();
        entry.entryCategoryId = lastEntry.getCategoryId();
        entry.entryIsGroup = lastEntry.getCategoryId() == lastEntry.getGroupId() ? 1 : 0;

        // Dynamic entries are wrapped as DynamicPoiCategory, and all other entries as PoiCategory.
        return lastEntry.isDynamicPOI() ? new PoiAndCategoryWrapper(new UserPoiDelegate.DynamicPoiCategory(entry)) : new PoiAndCategoryWrapper(new PoiCategory(entry));
    }

    public int getPoiCategoryId()
    {
        PoiAndCategoryWrapper entry = getSelectedEntry();

        // Returns -1 when the history is empty or the wrapped object is not a category.
        return entry != null && entry.getType() == PoiAndCategoryWrapper.WrappedObjectType.CATEGORY ? entry.getCategory().getCategoryId() : -1;
    }

    public boolean isPoiCategory()
    {
        PoiAndCategoryWrapper entry = getSelectedEntry();

        // True only for a category that is not a group.
        return entry != null && entry.getType() == PoiAndCategoryWrapper.WrappedObjectType.CATEGORY && !entry.getCategory().isGroup();
    }

    public void addEntryToHistory(PoiHistoryEntry entry)
    {
        // contains compares entries with equals, so an entry equal to one already in the history
        // is dropped. This holds even if the equal entry is not the last one.
        if(!history.contains(entry))
        {
            history.add(entry);
        }
    }

    public PoiHistoryEntry revertLastHistoryEntry()
    {
        // removeLast throws NoSuchElementException on an empty history. The method returns the new
        // last entry, or null when the removal emptied the list.
        history.removeLast();
        return history.peekLast();
    }

    public PoiHistoryEntry getLastHistoryEntry()
    {
        return history.peekLast();
    }

    public int getHistorySize()
    {
        return history.size();
    }

    public String getSelectedCategoryNames()
    {
        return selectedCategoryNames;
    }

    public void setSelectedCategoryNames(String selectedCategoryNames)
    {
        this.selectedCategoryNames = selectedCategoryNames;
    }

    public boolean isPoiSearchInProgress()
    {
        // A search counts as in progress until someone sets poiTaskId back to -1.
        return poiTaskId != -1L;
    }

    public RunnableTerminator getSearchThreadTerminator()
    {
        return searchThreadTerminator;
    }

    public void setSearchThreadTerminator(RunnableTerminator searchThreadTerminator)
    {
        this.searchThreadTerminator = searchThreadTerminator;
    }

    public long getPoiTaskId()
    {
        return poiTaskId;
    }

    public void setPoiTaskId(long poiTaskId)
    {
        this.poiTaskId = poiTaskId;
    }

    public long getCanceledTaskId()
    {
        return canceledTaskId;
    }

    public void setCanceledTaskIdTaskId(long canceledTaskId)
    {
        this.canceledTaskId = canceledTaskId;
    }
}

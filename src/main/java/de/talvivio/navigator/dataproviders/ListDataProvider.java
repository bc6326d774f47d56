/*
 * Keeps the state behind a list view: an original list, a separate effective list, the selected
 * entry, a search filter string, a sorting mode, scroll tracking values and an input delay. The
 * two lists change independently, and only setOriginalList, removeEntry and the reset methods
 * touch both. Nothing here recomputes the effective list when the filter or sorting mode changes.
 * Subclasses add their own fields on top of this state.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.constants.Duration;
import de.talvivio.navigator.constants.ListSortingMode;
import de.talvivio.navigator.objects.ScrollDirection;

import java.util.ArrayList;
import java.util.List;

public abstract class ListDataProvider<E> extends LBDataProvider {
    private List<E> originalList = new ArrayList<E>();
    /**
     * After setOriginalList, each list holds its own copy, so adding to or removing from one list
     * leaves the other unchanged.
     */
    private List<E> effectiveList = new ArrayList<E>();
    private E selectedEntry;
    private String searchFilter = "";
    private long nextId = -1;
    /**
     * Defaults to Integer.MAX_VALUE until setMaxSize is called.
     */
    private int maxSize = Integer.MAX_VALUE;
    private int originalListHeight = 0;
    private long inputDelay = Duration.TIME_DELAY_INPUT_COLLECTION;

    private int lastFirstVisibleItem = 0;

    private ListSortingMode sortingMode = ListSortingMode.ALPHANUMERICAL;
    private ScrollDirection scrollDirection = ScrollDirection.UNCHANGED;

    private boolean scrollTriggerKeyboard = true;

    public void addOriginalEntry(E o) {
        getOriginalList().add(o);
    }

    public void addEffectiveEntry(E o) {
        getEffectiveList().add(o);
    }

    /**
     * Index-based add and remove go straight to ArrayList, so a bad index throws
     * IndexOutOfBoundsException instead of being checked as the getters do. For add, the index may
     * equal the size, which appends.
     */
    public void addOriginalEntry(int index, E o) {
        getOriginalList().add(index, o);
    }

    public void addEffectiveEntry(int index, E o) {
        getEffectiveList().add(index, o);
    }

    public void removeOriginalEntry(int index) {
        getOriginalList().remove(index);
    }

    public void removeEffectiveEntry(int index) {
        getEffectiveList().remove(index);
    }

    /**
     * Removes by equals and only the first match in each list, so a duplicate stays; an entry
     * missing from one list is skipped there without error.
     */
    public void removeEntry(E o) {
        getOriginalList().remove(o);
        getEffectiveList().remove(o);
    }

    /**
     * Returns null rather than throwing for a bad index: with three entries, indices 0 to 2 return
     * entries, while -1 or 3 return null. A stored null entry also comes back as null.
     */
    public E getOriginalEntry(int index) {
        if (isOriginalIndexValid(index)) {
            return getOriginalList().get(index);
        } else {
            return null;
        }
    }

    public E getEffectiveEntry(int index) {
        if (isEffectiveIndexValid(index)) {
            return getEffectiveList().get(index);
        } else {
            return null;
        }
    }

    /**
     * Copies the input twice, so the caller's list and the two internal lists never share storage;
     * both lists start with the same entries in the same order. A null argument throws
     * NullPointerException.
     */
    public void setOriginalList(List<E> originalList) {
        this.originalList = new ArrayList<>(originalList);
        this.effectiveList = new ArrayList<>(originalList);
    }

    public void setEffectiveList(List<E> effectiveList) {
        this.effectiveList = new ArrayList<>(effectiveList);
    }

    /**
     * Returns the live list, so edits made through it change this provider's state directly.
     */
    public List<E> getOriginalList() {
        return originalList;
    }

    public List<E> getEffectiveList() {
        return effectiveList;
    }

    /**
     * Clears only the original list; the effective list keeps its entries.
     */
    public void clearOriginalList() {
        getOriginalList().clear();
    }

    public void clearEffectiveList() {
        getEffectiveList().clear();
    }

    public int getOriginalListSize() {
        return getOriginalList().size();
    }

    public int getEffectiveListSize() {
        return getEffectiveList().size();
    }

    public E getSelectedEntry() {
        return selectedEntry;
    }

    public void setSelectedEntry(E selectedEntry) {
        this.selectedEntry = selectedEntry;
    }

    public long getNextId() {
        return nextId;
    }

    public void setNextId(long nextId) {
        this.nextId = nextId;
    }

    public int getLastFirstVisibleItem() {
        return lastFirstVisibleItem;
    }

    public void setLastFirstVisibleItem(int lastFirstVisibleItem) {
        this.lastFirstVisibleItem = lastFirstVisibleItem;
    }

    public ScrollDirection getScrollDirection() {
        return scrollDirection;
    }

    public void setScrollDirection(ScrollDirection scrollDirection) {
        this.scrollDirection = scrollDirection;
    }

    public int getOriginalListHeight() {
        return originalListHeight;
    }

    public void setOriginalListHeight(int originalListHeight) {
        this.originalListHeight = originalListHeight;
    }

    public String getSearchFilter() {
        return searchFilter;
    }

    public void setSearchFilter(String searchFilter) {
        this.searchFilter = searchFilter;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public ListSortingMode getSortingMode() {
        return sortingMode;
    }

    public void setSortingMode(ListSortingMode sortingMode) {
        this.sortingMode = sortingMode;
    }

    public boolean isOriginalIndexValid(int index) {
        return (index >= 0 && index < getOriginalList().size());
    }

    public boolean isEffectiveIndexValid(int index) {
        return (index >= 0 && index < getEffectiveList().size());
    }

    public boolean getScrollTriggerKeyboard() {
        return scrollTriggerKeyboard;
    }

    public void setScrollTriggerKeyboard(boolean scrollTriggerKeyboard) {
        this.scrollTriggerKeyboard = scrollTriggerKeyboard;
    }

    public long getInputDelay() {
        return inputDelay;
    }

    public void setInputDelay(long delay) {
        this.inputDelay = delay;
    }

    /**
     * Clears the selection, empties the filter and both lists, but leaves the sorting mode, scroll
     * values, max size, next id and input delay as they are.
     */
    public void resetState() {
        setSelectedEntry(null);
        setSearchFilter("");
        resetListContents();
    }

    /**
     * Empties both lists in place, so references handed out earlier by the getters now see empty
     * lists.
     */
    public void resetListContents() {
        getOriginalList().clear();
        getEffectiveList().clear();
    }
}

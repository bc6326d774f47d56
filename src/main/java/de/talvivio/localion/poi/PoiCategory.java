package de.talvivio.localion.poi;

import de.talvivio.serviceInterface.responseTypes.SuperEntryListResponse;

/**
 * Wraps one groupEntry from a category list response and exposes its fields through getters; only
 * getCategoryId checks for a missing entry, returning -1.
 */
public class PoiCategory {

    private SuperEntryListResponse.groupEntry entry;

    public PoiCategory(){}
    public PoiCategory(SuperEntryListResponse.groupEntry entry)
    {
        this.entry = entry;
    }

    public String getName() { return entry.entryName; }
    public int getCategoryId() { return entry != null ? entry.entryCategoryId : -1; }
    public int getSubCount() { return entry.entrySubCount; }
    public String getInfo() { return entry.entryInfo; }
    public String getIcon() { return entry.entryIcon; }
    /**
     * entryIsGroup is an integer flag; any nonzero value marks a group.
     */
    public boolean isGroup() { return entry.entryIsGroup != 0; }

    @Override
    public String toString() {
        return "[id=" + getCategoryId() + ", name=" + getName() + ", subCount=" + getSubCount() + "]";
    }

}

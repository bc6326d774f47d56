/*
 * Keeps PoiCategory objects in an ArrayList, loads them from a SuperEntryListResponse and writes
 * them back into a new response. PoiCategoryFinder hands out copies through getCopy, so callers do
 * not hold its cached list.
 */
package de.talvivio.localion.poi;

import de.talvivio.serviceInterface.responseTypes.SuperEntryListResponse;

import java.util.ArrayList;

public class PoiCategoryList {
    private ArrayList<PoiCategory> poiCategories = new ArrayList<PoiCategory>();

    /**
     * The copy is shallow: a new list holding the same PoiCategory objects in the same order.
     */
    public PoiCategoryList getCopy() {
        PoiCategoryList list = new PoiCategoryList();
        for (int i=0; i<size(); i++)
            list.add(get(i));
        return list;
    }

    public boolean add(PoiCategory value) {
        return poiCategories.add(value);
    }
    public void add(int index, PoiCategory value) {
        poiCategories.add(index, value);
    }
    public void clear() {
        poiCategories.clear();
    }
    /**
     * An index outside the list yields null instead of an exception, which PoiCategoryFinder turns
     * into an empty name, -1 or false.
     */
    public PoiCategory get(int index) {
        PoiCategory value = null;

        try {
            value = poiCategories.get(index);
        }
        catch (IndexOutOfBoundsException e) { }
        return value;
    }
    public PoiCategory removePoi(int index) {
        return poiCategories.remove(index);
    }
    public int size() {
        return poiCategories.size();
    }

    public void loadFrom(SuperEntryListResponse result)
    {
        // Because the list is cleared first, a null response leaves it empty instead of keeping
        // the previous categories.
        poiCategories.clear();
        if (result != null)
            for (SuperEntryListResponse.groupEntry entry: result.entries)
                poiCategories.add(new PoiCategory(entry));
    }

    public SuperEntryListResponse saveTo()
    {
        SuperEntryListResponse result = new SuperEntryListResponse();
        // The array is sized to the list, so an empty list produces a zero-length entries array
        // rather than null; each entry gets only its ID, name, icon and info fields set.
        result.entries = new SuperEntryListResponse.groupEntry[poiCategories.size()];
        for (int i = 0; i < poiCategories.size(); i++) {
            SuperEntryListResponse.groupEntry entry = new SuperEntryListResponse.groupEntry();
            entry.entryCategoryId = poiCategories.get(i).getCategoryId();
            entry.entryName = poiCategories.get(i).getName();
            entry.entryIcon = "";
            entry.entryInfo = poiCategories.get(i).getIcon();
            result.entries[i] = entry;
        }
        return result;
    }
    public ArrayList<PoiCategory> getPoiCategories() {
        return poiCategories;
    }
}

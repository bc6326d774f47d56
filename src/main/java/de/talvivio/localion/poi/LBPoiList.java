/*
 * Wraps an ArrayList of LBPoi, with index access that returns null instead of throwing, and
 * rebuilds its contents from a PoiResultList by converting each entry through
 * LBPoi.loadFromResponse.
 */
package de.talvivio.localion.poi;

import de.talvivio.serviceInterface.responseTypes.PoiResultList;

import java.util.ArrayList;

public class LBPoiList
{
    private ArrayList<LBPoi> pois = new ArrayList<LBPoi>();

    /**
     * {@see java.util.ArrayList#add(Object)}
     */
    public boolean add(LBPoi value) {
        return pois.add(value);
    }
    /**
     * {@see java.util.ArrayList#add(int, Object)}
     */
    public void add(int index, LBPoi value) {
        // An index outside 0..size() leaves the list unchanged and reports no error.
        try {
            pois.add(index, value);
        }
        catch (IndexOutOfBoundsException e) {
        }
    }
    public void clear() {
        pois.clear();
    }
    public LBPoi get(int index) {
        LBPoi value = null;

        try {
            value = pois.get(index);
        }
        catch (IndexOutOfBoundsException e) {
        }

        return value;
    }
    /**
     * Bounds are checked first, so an index of -1 or size() returns null and removes nothing.
     */
    public LBPoi removePoi(int index) {
        LBPoi value = null;
        if (index >= 0 && index < size())
            value = pois.remove(index);
        return value;
    }
    public int size() {
        return pois.size();
    }

    public ArrayList<LBPoi> getArrayList() {
        // Returns the backing list itself, so changes made through it show up here until
        // createFromPoiResultList swaps in a new list.
        return pois;
    }

     /**
     * Replaces the current list with the contents of a PoiResultList object.
     */
    public void createFromPoiResultList(PoiResultList resultList) {
        // A new list replaces the old one, so a list obtained earlier from getArrayList keeps the
        // previous POIs; a null result or a null pois array leaves this list empty.
        pois = new ArrayList<LBPoi>();

        if (resultList != null)
            if (resultList.pois != null) {
                PoiResultList.PoiResultEntry[] resultEntries = resultList.pois;
                pois.ensureCapacity(resultEntries.length);
                for (PoiResultList.PoiResultEntry anEntry : resultEntries) {
                    LBPoi poi = new LBPoi();
                    poi.loadFromResponse(anEntry);
                    pois.add(poi);
                }
            }
    }
}

/*
 * Holds the category, set and POI ids, label and coordinate copied from a MapPoi response, with
 * zeros, an empty label and a (0, 0) coordinate when there is no response.
 */
package de.talvivio.localion.poi;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.serviceInterface.responseTypes.MapPoi;

public class LBMapPoi {
    public int categoryId; //POI category ID
    public int setId;      //POI set ID
    public int poiId;      //POI ID
    GeoCoord coordinate;   //Coord
    public String label;        //POI label

    /**
     * A POI counts as valid when any one of its three ids is non-zero.
     */
    public boolean isValid() { return (poiId != 0) || (categoryId != 0) || (setId != 0); }

    public LBMapPoi() {
        loadFromResponse(null);
    }

    /**
     * A null response resets every field to its empty value, which the constructor relies on.
     */
    public void loadFromResponse(MapPoi response) {
        if (response == null) {
            categoryId = 0;
            setId = 0;
            poiId = 0;
            label = "";
            coordinate = new GeoCoord(0, 0);
        }
        else {
            categoryId = response.category;
            setId = response.poiSet;
            poiId = response.poiId;
            label = response.label;
            coordinate = new GeoCoord(response.latitude, response.longitude);
        }
    }
}

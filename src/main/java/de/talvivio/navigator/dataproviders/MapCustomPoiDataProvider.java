/*
 * Keeps custom POI data for the map in one activity scope: a group id defaulting to -1 and a list
 * of dynamic POI definitions, from which it builds an array of coordinates.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.lnintents.poi.DynamicPoiDefinition;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;

import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class MapCustomPoiDataProvider extends LBDataProvider {
    private long gpsSourcePoiGroupId = -1;
    private List<DynamicPoiDefinition> poiDefinitions;

    /**
     * Dummy: Injectable constructor needed for automatic dependency generation
     */
    @Inject
    public MapCustomPoiDataProvider() {
    }

    public long getGpsSourcePoiGroupId() {
        return gpsSourcePoiGroupId;
    }

    public void setGpsSourcePoiGroupId(long gpsSourcePoiGroupId) {
        this.gpsSourcePoiGroupId = gpsSourcePoiGroupId;
    }

    public List<DynamicPoiDefinition> getPoiDefinitions() {
        return poiDefinitions;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in the coordinates.
     */
    public void setPoiDefinitions(List<DynamicPoiDefinition> poiDefinitions) {
        this.poiDefinitions = poiDefinitions;
    }

    /**
     * Needs setPoiDefinitions first, because a null list makes size() throw NullPointerException.
     * The output keeps the list order, with one GeoCoord per definition, and an empty list gives
     * an empty array.
     */
    public GeoCoord[] getDynamicPoiCoordinates() {
        int size = poiDefinitions.size();
        GeoCoord[] geoCoordArray = new GeoCoord[size];

        for (int i = 0; i < size; i++) {
            geoCoordArray[i] = new GeoCoord(poiDefinitions.get(i).getLatitude(), poiDefinitions.get(i).getLongitude());
        }
        return geoCoordArray;
    }
}

package de.talvivio.localion.poi;

import pelnotia.base.services.ACSPackage;

import de.talvivio.localion.AsynchronousFinder;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.serviceInterface.controllers.LBNPoiController;
import de.talvivio.serviceInterface.responseTypes.PoiResultList;
import de.talvivio.serviceInterface.responseTypes.SearchTaskResult;

public class PoiFinder extends AsynchronousFinder
{

    //--------------------------------------------------------------------------
    //	Local members
    //--------------------------------------------------------------------------
    private LBNPoiController poiController = null;

    public PoiFinder() {
        // Created up front. getController() creates a new one only after close() has set it to
        // null.
        this.poiController = new LBNPoiController();
    }

    private LBNPoiController getController() {
        if (poiController == null)
            poiController = new LBNPoiController();
        return poiController;
    }

    /**
     * Starts a POI search based on a "swallow" radius around a given location.
     * @param poiType
     * @param categoryFilter
     * @param filter
     * @param countryID
     * @param locationStartPoint
     * @param locationRadius
     * @param forRouting
     * @return
     */
    public long startSearch(PoiCategoryFinder.PoiTypes poiType, String categoryFilter, String filter, long countryID, GeoCoord locationStartPoint, double locationRadius, boolean forRouting) {
        // Group.ALL (-2) makes the search span every category group.
        return startSearch(poiType, PoiCategoryFinder.Group.ALL, categoryFilter, filter, countryID, locationStartPoint, locationRadius, forRouting);
   }

    /**
     * Starts a POI search based on a "swallow" radius around a given location.
     * @param poiType
     * @param categoryFilter
     * @param filter
     * @param countryID
     * @param locationStartPoint
     * @param locationRadius
     * @param forRouting
     * @return The search id.
     */
    public long startSearch(PoiCategoryFinder.PoiTypes poiType, long groupId, String categoryFilter, String filter, long countryID, GeoCoord locationStartPoint, double locationRadius, boolean forRouting) {
        // The boolean is passed on as 1 or 0.
        long ForRouting = forRouting ? 1L : 0L;
        // A null start point searches around 0,0.
        double LocationStartPointLatitude = locationStartPoint == null ? 0D : locationStartPoint.latitude;
        double LocationStartPointLongitude = locationStartPoint == null ? 0D : locationStartPoint.longitude;
        // Holds the POI type code from PoiTypeToInt(), e.g. STANDARD gives 0.
        long CategoryFilter = PoiCategoryFinder.PoiTypeToInt(poiType);
        if (filter == null)
            filter = "";

        SearchTaskResult result = getController().createTask(categoryFilter, filter, countryID, LocationStartPointLatitude, LocationStartPointLongitude, locationRadius, ForRouting, javaObjectID, CategoryFilter, groupId);

        // -1 when the controller returned no task.
        return (result == null) ? -1: result.TaskID;
    }

    public void cancelSearchTask(long taskId)
    {
        // After close() the controller is null, so cancelling does nothing.
        if (poiController != null)
            poiController.cancelTask(taskId);
    }

    /**
     * Closes the POI search finder and the underlying service.
     */
    public void close()
    {
        // First release super's internal resources.
        releaseFinder();

        // Then remove the service controller instance.
        if (poiController != null)
        {
            poiController.release();
            poiController = null;
        }
    }

/**
 * Find the nearest POI from current location
 *
 * @param location: GeoCoord     The location object to be searched for POI proximity
 * @param proximityInMeter: double
 *
 * @return
 */
public LBMapPoi getNearestPoi(GeoCoord location, double proximityInMeter) {
    // Scaled by 10 and truncated to a long: 12.34 becomes 123, and 12.36 also becomes 123.
    long  proximity = (long)(proximityInMeter * 10);
    double locationLatitude = location == null ? 0D : location.latitude;
    double locationLongitude = location == null ? 0D : location.longitude;

    LBMapPoi mapPoi = new LBMapPoi();
    // Longitude is passed before latitude in this call.
    mapPoi.loadFromResponse(getController().getNearestPoi(locationLongitude, locationLatitude, proximity));
    return mapPoi;
}

/**
 * Loads the POI identified by the parameters set and returns it.
 * @param miPOIId  ID of the POI to be loaded
 * @param miSetID  ID of the POI set
 * @param miType   Type of the POI to be loaded
 * @return the loaded POI
 */
public LBPoi getPoi(long miPOIId, long miSetID, long miType) {
       LBPoi poi = new LBPoi();
    // If the controller returns null, the POI keeps its empty values and isValid() is false.
    poi.loadFromResponse(getController().getPoi(miPOIId, miSetID, miType));
    return poi;
}
/**
 * Parses a POI search result package and notifies the listeners.
 */
@Override
protected void parse(ACSPackage result)
{
    // If parsing throws a PackageException, it is swallowed and no listener is notified for that
    // task.
    try {
        PoiResultList resultList = new PoiResultList();
        result.beginParsing("", -1L, -1L);
        int searchResult = result.readIntAttribute("SearchResult");
        // Read as an int and widened to long to match the search IDs.
        long taskId = result.readIntAttribute("taskID");
        // Only SearchResult 1 reads entries. Any other value reports an empty list, so listeners
        // are notified in both cases.
        if (searchResult == 1)
            resultList.loadFrom(result);

        else
            resultList.pois = new PoiResultList.PoiResultEntry[0];

        LBPoiList poiList = new LBPoiList();
        poiList.createFromPoiResultList(resultList);
        onSearchFinished(taskId, poiList);
    }
    catch (ACSPackage.PackageException e) {
    }
}
}

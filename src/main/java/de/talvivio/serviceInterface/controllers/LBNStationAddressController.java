package de.talvivio.serviceInterface.controllers;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSServiceManager;

import de.talvivio.serviceInterface.responseTypes.EntryListResponse;
import de.talvivio.serviceInterface.responseTypes.GetLocationByNameResponse;
import de.talvivio.serviceInterface.responseTypes.GetNearestEdgeResponse;
import de.talvivio.serviceInterface.responseTypes.ListViewEntryCountResponse;
import de.talvivio.serviceInterface.responseTypes.LocationResponse;
import de.talvivio.serviceInterface.responseTypes.SearchTaskResult;
import de.talvivio.serviceInterface.responseTypes.TextResponse;

/**
 * Handle for the station address controller: turns an address text or a coordinate into a routable
 * location (address fields plus the nearest road edge), and runs the address searches, one-line
 * (asynchronous tasks) or step by step. It registers as "StationAddressController".
 */
public class LBNStationAddressController {

    /**
     * The service-side handle id sent as the final id parameter of every query; -1 means
     * unregistered or released, and queries made then still go out carrying id=-1.
     */
    private int id = -1;

    public LBNStationAddressController() {
        // A failed registration leaves id at 0 rather than -1, so release() still sends
        // objectDestroyed(0).
        id = objectCreated("StationAddressController", -1, null);
    }

    /**
     * Unregisters the handle with the id from the constructor; queries made on this object
     * afterwards carry id=-1.
     */
    public void release() {
        if (this.id != -1) {
            objectDestroyed(id);
            // Reset so repeated release() calls send nothing.
            this.id = -1;
        }
    }

    /**
     * The country getLocationByName and the step-by-step search look in. It also returns the
     * step-by-step search to its first level.
     */
    public int setInitialCountry(long countryId) {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/setInitialCountry?countryId=" + Long.toString(countryId) + "&id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                r_p.beginParsing("", -1, -1);
                // 0 is also returned for a missing reply or a parse error, so a caller can't tell
                // these apart from a service result of 0.
                int result = (int)r_p.getIntResult();
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return 0;
    }

    /**
     * The name is inserted into the query as given, for example "Hannover Bellstieg 2". null means
     * no match, no response or a parse failure.
     */
    public GetLocationByNameResponse getLocationByName(java.lang.String name) {
        // The name reaches the query unchanged, spaces included, e.g. "Hannover Bellstieg 2" with
        // id 7 gives name=Hannover Bellstieg 2&id=7.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getLocationByName?name=" + name + "&id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                // The response object is created before parsing; if loadFrom throws, the partly
                // filled object is dropped and null is returned.
                GetLocationByNameResponse result = new GetLocationByNameResponse();
                r_p.beginParsing("", -1, -1);
                result.loadFrom(r_p);
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return null;
    }

    /**
     * The road edge nearest to the coordinate, in any direction. null when there is none.
     */
    public GetNearestEdgeResponse getNearestEdge(double latitude, double longitude) {
        // Coordinates are formatted by Double.toString, e.g. latitude 52.37 and longitude 9.73
        // give latitude=52.37&longitude=9.73, followed by the handle id.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getNearestEdge?latitude=" + Double.toString(latitude) + "&longitude=" + Double.toString(longitude) + "&id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                GetNearestEdgeResponse result = new GetNearestEdgeResponse();
                r_p.beginParsing("", -1, -1);
                result.loadFrom(r_p);
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return null;
    }

    /**
     * Like getNearestEdge, but prefers edges running in the given azimuth (radians, 0 to 2*PI);
     * -1 means no direction is known.
     */
    public GetNearestEdgeResponse getNearestEdgeAzi(double latitude, double longitude, double azimuth) {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getNearestEdgeAzi?latitude=" + Double.toString(latitude) + "&longitude=" + Double.toString(longitude) + "&azimuth=" + Double.toString(azimuth) + "&id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                GetNearestEdgeResponse result = new GetNearestEdgeResponse();
                r_p.beginParsing("", -1, -1);
                result.loadFrom(r_p);
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return null;
    }

    /**
     * Starts an address search for a one-line text such as "Clemens 3016" in the given country,
     * near the given position ((-1, -1) for none). The result arrives later through
     * searchFinished of the finder retained as javaObject, tagged with the returned task id.
     */
    public SearchTaskResult createTask(java.lang.String searchString, long countryId, double latitude, double longitude, long javaObject) {
        // Passing -1 for both coordinates puts latitude=-1.0&longitude=-1.0 into the query, the
        // value for no position.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/createTask?searchString=" + searchString + "&countryId=" + Long.toString(countryId) + "&latitude=" + Double.toString(latitude) + "&longitude=" + Double.toString(longitude) + "&javaObject=" + Long.toString(javaObject) + "&id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                SearchTaskResult result = new SearchTaskResult();
                r_p.beginParsing("", -1, -1);
                result.loadFrom(r_p);
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return null;
    }

    /**
     * Cancels a search started by createTask, identified by the task id from its SearchTaskResult;
     * a failed call returns 0.
     */
    public int cancelTask(long taskID) {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/cancelTask?taskID=" + Long.toString(taskID) + "&id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                r_p.beginParsing("", -1, -1);
                int result = (int)r_p.getIntResult();
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return 0;
    }

    /**
     * Filters the entries of the current level of the step-by-step search (place, street, house
     * number) by the given text; the text is inserted into the query as given.
     */
    public int setSuggest(java.lang.String text) {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/setSuggest?text=" + text + "&id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                r_p.beginParsing("", -1, -1);
                int result = (int)r_p.getIntResult();
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return 0;
    }

    /**
     * The entry count of the current level, which bounds the indices given to getEntries and
     * selectEntry; null on a missing reply or a parse error.
     */
    public ListViewEntryCountResponse getEntryCount() {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getEntryCount?id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                ListViewEntryCountResponse result = new ListViewEntryCountResponse();
                r_p.beginParsing("", -1, -1);
                result.loadFrom(r_p);
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return null;
    }

    /**
     * The entries from fromIndex up to, not including, toIndex. entryName holds the entry's text
     * and entryInfo its detail text.
     */
    public EntryListResponse getEntries(long fromIndex, long toIndex) {
        // For example, fromIndex 0 and toIndex 10 ask for the first ten entries, indices 0 to 9.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getEntries?fromIndex=" + Long.toString(fromIndex) + "&toIndex=" + Long.toString(toIndex) + "&id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                EntryListResponse result = new EntryListResponse();
                r_p.beginParsing("", -1, -1);
                result.loadFrom(r_p);
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return null;
    }

    /**
     * Selects an entry of the current level. Returns 1 when this completed the address (getLocation
     * then returns it), 0 when the next level was opened or nothing was selected.
     */
    public int selectEntry(long index) {
        // A failed call also returns 0, which reads the same as opening the next level.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/selectEntry?index=" + Long.toString(index) + "&id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                r_p.beginParsing("", -1, -1);
                int result = (int)r_p.getIntResult();
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return 0;
    }

    /**
     * Returns to the previous level; from a completed address, back to its last level.
     */
    public int goBackwards() {
        // The int result is 0 also when no reply arrives.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/goBackwards?id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                r_p.beginParsing("", -1, -1);
                int result = (int)r_p.getIntResult();
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return 0;
    }

    /**
     * The title of the current level, for example the name of the field the next entry fills.
     */
    public TextResponse getTitle() {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getTitle?id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                TextResponse result = new TextResponse();
                r_p.beginParsing("", -1, -1);
                result.loadFrom(r_p);
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return null;
    }

    /**
     * The address the selections completed. null when there is none yet.
     */
    public LocationResponse getLocation() {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getLocation?id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                LocationResponse result = new LocationResponse();
                r_p.beginParsing("", -1, -1);
                result.loadFrom(r_p);
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return null;
    }

    /**
     * Registers a new service object of objectType and returns its id; a null param appears in the
     * query as the text "null" through string concatenation.
     */
    public int objectCreated(java.lang.String objectType, long p_id, java.lang.String param) {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/objectCreated?objectType=" + objectType + "&id=" + Long.toString(p_id) + "&param=" + param + "&id=" + Long.toString(p_id), null);
        if (r_p != null) {
            try {
                r_p.beginParsing("", -1, -1);
                int result = (int)r_p.getIntResult();
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return 0;
    }

    /**
     * Unregisters the object with the given id; release() calls it with this handle's id.
     */
    public int objectDestroyed(long p_id) {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/objectDestroyed?id=" + Long.toString(p_id) + "&id=" + Long.toString(p_id), null);
        if (r_p != null) {
            try {
                r_p.beginParsing("", -1, -1);
                int result = (int)r_p.getIntResult();
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return 0;
    }
}

package de.talvivio.serviceInterface.controllers;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSServiceManager;

import de.talvivio.serviceInterface.responseTypes.Int64Data;
import de.talvivio.serviceInterface.responseTypes.TrafficAlternative;
import de.talvivio.serviceInterface.responseTypes.TrafficInfoResponse;
import de.talvivio.serviceInterface.responseTypes.TrafficInfoResponseList;

/**
 * Handle for the traffic controller: loads traffic messages (OpenLR files), lists them and
 * manages the traffic alternative route. It registers as "TrafficController".
 */
public class LBNTrafficController {

    /**
     * Service handle id from objectCreated, sent as the final id parameter of every query; -1
     * after release.
     */
    private int id = -1;

    public LBNTrafficController() {
        // A failed registration leaves id at 0 rather than -1, so release() still sends
        // objectDestroyed(0).
        id = objectCreated("TrafficController", -1, null);
    }

    /**
     * Call this once the controller is no longer needed; queries made afterwards carry id=-1.
     */
    public void release() {
        if (this.id != -1) {
            objectDestroyed(id);
            // Reset so repeated release() calls send nothing.
            this.id = -1;
        }
    }

    /**
     * Starts loading the file; the file name is inserted into the query as given. Returns 0 when
     * the load could not be started.
     */
    public int load(java.lang.String filename, long enableHerenShifting, long manualLaneWidth, double laneWidthOffset) {
        // The numeric arguments are sent as plain numbers, e.g. enableHerenShifting 1,
        // manualLaneWidth 0 and laneWidthOffset 0.5 give
        // &enableHerenShifting=1&manualLaneWidth=0&laneWidthOffset=0.5.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/load?filename=" + filename + "&enableHerenShifting=" + Long.toString(enableHerenShifting) + "&manualLaneWidth=" + Long.toString(manualLaneWidth) + "&laneWidthOffset=" + Double.toString(laneWidthOffset) + "&id=" + Long.toString(id), null);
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
     * Stops a load that is still running; the result is 0 also when no reply arrives.
     */
    public int cancelLoad() {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/cancelLoad?id=" + Long.toString(id), null);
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
     * Removes the loaded traffic data on the service side; 0 also on a missing reply or a parse
     * error.
     */
    public int unload() {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/unload?id=" + Long.toString(id), null);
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
     * Each count is a separate query, so consecutive count calls may see different states of a
     * load that is still running.
     */
    public int getTrafficInfoCount() {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getTrafficInfoCount?id=" + Long.toString(id), null);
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
     * Like the other counts, this gives 0 on failure as well as for an empty result.
     */
    public int getTrafficInfoParsedCount() {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getTrafficInfoParsedCount?id=" + Long.toString(id), null);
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
     * The counts are read one by one, so they are not guaranteed to come from the same moment.
     */
    public int getTrafficInfoTotalCount() {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getTrafficInfoTotalCount?id=" + Long.toString(id), null);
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
     * Changes whenever the loaded traffic data changes; callers poll it.
     */
    public int getTrafficInfoTimeStamp() {
        // A caller compares this value with the last one it saw and re-reads the list only when it
        // differs; 0 is also returned on failure.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getTrafficInfoTimeStamp?id=" + Long.toString(id), null);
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
     * Returned in an Int64Data rather than as an int result; null on a missing reply or a parse
     * error.
     */
    public Int64Data getTrafficInfoPublicationTime() {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getTrafficInfoPublicationTime?id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                Int64Data result = new Int64Data();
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
     * Gives null on a missing reply or a parse error, so null does not only mean that the traffic
     * id is unknown.
     */
    public TrafficInfoResponse getTrafficInfoFromID(long trafficID) {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getTrafficInfoFromID?trafficID=" + Long.toString(trafficID) + "&id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                TrafficInfoResponse result = new TrafficInfoResponse();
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
     * Every argument goes into the query in the listed order. A page index and size of -1 ask for
     * the whole list.
     */
    public TrafficInfoResponseList getTrafficInfoList(long typesSelection, long roadClassesSelection, long subTypesSelection, long sorting, double updateInSeconds, double longitude, double latitude, long durationInSeconds, long pageIndex, long pageSize) {
        // Here longitude comes before latitude in the query, the reverse of the latitude-first
        // order in LBNStationAddressController.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getTrafficInfoList?typesSelection=" + Long.toString(typesSelection) + "&roadClassesSelection=" + Long.toString(roadClassesSelection) + "&subTypesSelection=" + Long.toString(subTypesSelection) + "&sorting=" + Long.toString(sorting) + "&updateInSeconds=" + Double.toString(updateInSeconds) + "&longitude=" + Double.toString(longitude) + "&latitude=" + Double.toString(latitude) + "&durationInSeconds=" + Long.toString(durationInSeconds) + "&pageIndex=" + Long.toString(pageIndex) + "&pageSize=" + Long.toString(pageSize) + "&id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                TrafficInfoResponseList result = new TrafficInfoResponseList();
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
     * The enable flag is sent as a number; the result is 0 also when no reply arrives.
     */
    public int enableTrafficAlternativeCalculation(long enable) {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/enableTrafficAlternativeCalculation?enable=" + Long.toString(enable) + "&id=" + Long.toString(id), null);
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
     * The time stamp of the latest traffic alternative, 0 while there is none.
     */
    public int getTrafficAlternativeAvailable() {
        // Polling this and comparing the value with the last one seen shows when a newer
        // alternative is ready for getTrafficAlternativeInformations.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getTrafficAlternativeAvailable?id=" + Long.toString(id), null);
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
     * Read after getTrafficAlternativeAvailable reports a non-zero stamp; null on a missing reply
     * or a parse error.
     */
    public TrafficAlternative getTrafficAlternativeInformations() {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getTrafficAlternativeInformations?id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                TrafficAlternative result = new TrafficAlternative();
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
     * The unlock flag is sent as a number; the result is 0 also on failure.
     */
    public int unlockTrafficAlternative(long unlock) {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/unlockTrafficAlternative?unlock=" + Long.toString(unlock) + "&id=" + Long.toString(id), null);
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
     * imageSource and imageTarget go into the query as given, while length, roadColor and
     * roadWidth are sent as plain numbers.
     */
    public int showTrafficAlternative(long routeHandleID, java.lang.String imageSource, java.lang.String imageTarget, long length, long roadColor, long roadWidth) {
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/showTrafficAlternative?routeHandleID=" + Long.toString(routeHandleID) + "&imageSource=" + imageSource + "&imageTarget=" + imageTarget + "&length=" + Long.toString(length) + "&roadColor=" + Long.toString(roadColor) + "&roadWidth=" + Long.toString(roadWidth) + "&id=" + Long.toString(id), null);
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
     * Registers a new service object of objectType and returns its id; a null param appears in the
     * query as the text "null".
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

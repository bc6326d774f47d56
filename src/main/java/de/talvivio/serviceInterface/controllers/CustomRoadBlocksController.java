package de.talvivio.serviceInterface.controllers;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSServiceManager;

import de.talvivio.serviceInterface.responseTypes.DoubleArrayData;
import de.talvivio.serviceInterface.responseTypes.IntArray;
import de.talvivio.serviceInterface.responseTypes.SGeoRouteResponse;

public class CustomRoadBlocksController {

    /**
     * Holds the service handle, or -1 before registration and after release.
     */
    private int id = -1;

    public CustomRoadBlocksController() {
        // If the service call yields no package, objectCreated returns 0 and that value is stored
        // as the handle.
        id = objectCreated("CustomRoadBlocksController", -1, null);
    }

    public int getId() {
        return id;
    }

    protected void finalized() {
        release();
    }

    public void release() {
        // The -1 check together with the reset below makes release idempotent, so an explicit call
        // and a later cleanup do not destroy the same handle twice.
        if (this.id != -1) {
            objectDestroyed(id);
            this.id = -1;
        }
    }

    public int addEntry(long identifier, double longitude, double latitude, double angle, double length, long inbound, long outbound, long width, long height, java.lang.String name, long countryId, long tileId, long nodeId, long edgeId, java.lang.String begin, java.lang.String end, java.lang.String emergencyClass, long flags, long weekdays, long timeStart, long timeEnd, java.lang.String vehicleClass, double vehicleWidth, double vehicleHeight, double vehicleLength, double vehicleWeight, double vehicleWeightAxle, long vehicleHazardType) {
        // All 28 arguments become query values in signature order: numbers through Long.toString
        // or Double.toString, strings as given without encoding. A null string is sent as the text
        // "null", and a double such as 1.0E-5 keeps its exponent form. The handle is appended last
        // as id.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/addEntry?identifier=" + Long.toString(identifier) + "&longitude=" + Double.toString(longitude) + "&latitude=" + Double.toString(latitude) + "&angle=" + Double.toString(angle) + "&length=" + Double.toString(length) + "&inbound=" + Long.toString(inbound) + "&outbound=" + Long.toString(outbound) + "&width=" + Long.toString(width) + "&height=" + Long.toString(height) + "&name=" + name + "&countryId=" + Long.toString(countryId) + "&tileId=" + Long.toString(tileId) + "&nodeId=" + Long.toString(nodeId) + "&edgeId=" + Long.toString(edgeId) + "&begin=" + begin + "&end=" + end + "&emergencyClass=" + emergencyClass + "&flags=" + Long.toString(flags) + "&weekdays=" + Long.toString(weekdays) + "&timeStart=" + Long.toString(timeStart) + "&timeEnd=" + Long.toString(timeEnd) + "&vehicleClass=" + vehicleClass + "&vehicleWidth=" + Double.toString(vehicleWidth) + "&vehicleHeight=" + Double.toString(vehicleHeight) + "&vehicleLength=" + Double.toString(vehicleLength) + "&vehicleWeight=" + Double.toString(vehicleWeight) + "&vehicleWeightAxle=" + Double.toString(vehicleWeightAxle) + "&vehicleHazardType=" + Long.toString(vehicleHazardType) + "&id=" + Long.toString(id), null);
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

    public int addPolygonEntry(long identifier, long inbound, long outbound, java.lang.String begin, java.lang.String end, java.lang.String emergencyClass, long flags, long weekdays, long timeStart, long timeEnd, java.lang.String vehicleClass, double vehicleWidth, double vehicleHeight, double vehicleLength, double vehicleWeight, double vehicleWeightAxle, long vehicleHazardType, DoubleArrayData data) {
        // Unlike the other calls, this one sends a request body: the polygon coordinates are
        // serialized into a fresh package instead of the query string.
        ACSPackage p_p = new ACSPackage();
        // The package is opened with the type name DoubleArrayData before data writes into it.
        p_p.beginWriting("DoubleArrayData", -1, -1);
        try {
            // If saveTo throws, the exception is swallowed and the partly written package is still
            // finished and sent below.
            data.saveTo(p_p);
        }
        catch (ACSPackage.PackageException ex) {}
        ACSPackage result = null;
        try {
            // finish() closes the body before sending. A PackageException from it leaves result
            // null, so the method returns 0 without contacting the service.
            result = ACSServiceManager.executeService("lbnavigator://Core/screenService/addPolygonEntry?identifier=" + Long.toString(identifier) + "&inbound=" + Long.toString(inbound) + "&outbound=" + Long.toString(outbound) + "&begin=" + begin + "&end=" + end + "&emergencyClass=" + emergencyClass + "&flags=" + Long.toString(flags) + "&weekdays=" + Long.toString(weekdays) + "&timeStart=" + Long.toString(timeStart) + "&timeEnd=" + Long.toString(timeEnd) + "&vehicleClass=" + vehicleClass + "&vehicleWidth=" + Double.toString(vehicleWidth) + "&vehicleHeight=" + Double.toString(vehicleHeight) + "&vehicleLength=" + Double.toString(vehicleLength) + "&vehicleWeight=" + Double.toString(vehicleWeight) + "&vehicleWeightAxle=" + Double.toString(vehicleWeightAxle) + "&vehicleHazardType=" + Long.toString(vehicleHazardType) + "&id=" + Long.toString(id), p_p.finish());
        }
        catch (ACSPackage.PackageException ex) {}
        if (result != null) {
            try {
                result.beginParsing("", -1, -1);
                // rc is the service's integer answer for the polygon request. 0 is also what a
                // missing reply or a parse failure produces.
                int rc = (int)result.getIntResult();
                result.finish();
                return rc;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return 0;
    }

    public int removeSelectedEntry(long identifier) {
        // Only the entry with this identifier is addressed; the identifier is the one passed to
        // addEntry or addPolygonEntry.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/removeSelectedEntry?identifier=" + Long.toString(identifier) + "&id=" + Long.toString(id), null);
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

    public int removeAllEntries() {
        // Clears every entry of this handle's list in one request.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/removeAllEntries?id=" + Long.toString(id), null);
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

    public int getEntryCount() {
        // Same request shape as removeAllEntries but read-only; 0 also stands for a failed call.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getEntryCount?id=" + Long.toString(id), null);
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

    public SGeoRouteResponse getBoundingBox(long identifier) {
        // The reply is parsed into a new SGeoRouteResponse via loadFrom; null means no reply or a
        // parse error.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getBoundingBox?identifier=" + Long.toString(identifier) + "&id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                // A fresh response object is created per call, so callers never share one
                // instance.
                SGeoRouteResponse result = new SGeoRouteResponse();
                r_p.beginParsing("", -1, -1);
                result.loadFrom(r_p);
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return null;
    }

    public IntArray getEdgesList(long identifier) {
        // The reply is read into an IntArray via loadFrom, a list of integers keyed by the entry
        // identifier.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getEdgesList?identifier=" + Long.toString(identifier) + "&id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                IntArray result = new IntArray();
                r_p.beginParsing("", -1, -1);
                result.loadFrom(r_p);
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return null;
    }

    public int refreshScreen() {
        // Sent separately from the list edits, so several adds or removes can be followed by one
        // refresh.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/refreshScreen?id=" + Long.toString(id), null);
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

    public int objectCreated(java.lang.String objectType, long p_id, java.lang.String param) {
        // Same registration request as in the constructor. The value returned becomes a new handle
        // only when the constructor stores it.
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

    public int objectDestroyed(long p_id) {
        // Sends p_id twice under id; release is the only caller shown and passes the stored
        // handle.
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

    // Calls an arbitrary service path, appending this controller's id to its query
    public ACSPackage customCall(String path, ACSPackage parameters) {
        ACSPackage result = null;
        try {
            // Example: path "foo" with handle 7 gives ".../screenService/foo?id=7", and "foo?x=1"
            // gives ".../foo?x=1&id=7". parameters is dereferenced before the try can catch
            // anything, so a null argument throws.
            result = ACSServiceManager.executeService("lbnavigator://Core/screenService/" + path + (path.contains("?") ? "&id=" : "?id=") + Long.toString(id), parameters.finish());
        }
        catch (ACSPackage.PackageException ex) {}
        return result;
    }
}

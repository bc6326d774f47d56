package de.talvivio.serviceInterface.controllers;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSServiceManager;

import de.talvivio.serviceInterface.responseTypes.GetEdgeAddress;
import de.talvivio.serviceInterface.responseTypes.GetEdgeFootpoint;
import de.talvivio.serviceInterface.responseTypes.GetEdgeGeometrics;
import de.talvivio.serviceInterface.responseTypes.getCountriesCount;
import de.talvivio.serviceInterface.responseTypes.getCountryInfo;
import de.talvivio.serviceInterface.responseTypes.getDistance;

public class GeoDbController {

    /**
     * The remote handle; -1 before registration and after release.
     */
    private int id = -1;

    public GeoDbController() {
        // The registration result is stored even when it is the fallback 0.
        id = objectCreated("GeoDbController", -1, null);
    }

    public int getId() {
        return id;
    }

    protected void finalized() {
        release();
    }

    public void release() {
        // Resetting to -1 prevents a repeated objectDestroyed for the same handle when release
        // runs again.
        if (this.id != -1) {
            objectDestroyed(id);
            this.id = -1;
        }
    }

    public GetEdgeAddress getEdge(long countryId, long tileId, long nodeId, long edgeId, long intermediatePointId) {
        // The intermediatePointId argument travels under the query key divider. The four location
        // identifiers are sent in the same order as in getEdgeGeometrics and getEdgeFootpoint.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getEdge?countryId=" + Long.toString(countryId) + "&tileId=" + Long.toString(tileId) + "&nodeId=" + Long.toString(nodeId) + "&edgeId=" + Long.toString(edgeId) + "&divider=" + Long.toString(intermediatePointId) + "&id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                // The response object is created before parsing starts, so a PackageException
                // thrown by loadFrom discards a partly filled object and null is returned.
                GetEdgeAddress result = new GetEdgeAddress();
                r_p.beginParsing("", -1, -1);
                result.loadFrom(r_p);
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return null;
    }

    public GetEdgeGeometrics getEdgeGeometrics(long countryId, long tileId, long nodeId, long edgeId) {
        // Same edge address as getEdge but without an intermediate point, so the whole edge is
        // queried.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getEdgeGeometrics?countryId=" + Long.toString(countryId) + "&tileId=" + Long.toString(tileId) + "&nodeId=" + Long.toString(nodeId) + "&edgeId=" + Long.toString(edgeId) + "&id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                GetEdgeGeometrics result = new GetEdgeGeometrics();
                r_p.beginParsing("", -1, -1);
                result.loadFrom(r_p);
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return null;
    }

    public GetEdgeFootpoint getEdgeFootpoint(long countryId, long tileId, long nodeId, long edgeId, long intermediatePointId) {
        // Uses the same divider key as getEdge; the two calls differ only in the service method
        // and the response type parsed.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getEdgeFootpoint?countryId=" + Long.toString(countryId) + "&tileId=" + Long.toString(tileId) + "&nodeId=" + Long.toString(nodeId) + "&edgeId=" + Long.toString(edgeId) + "&divider=" + Long.toString(intermediatePointId) + "&id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                GetEdgeFootpoint result = new GetEdgeFootpoint();
                r_p.beginParsing("", -1, -1);
                result.loadFrom(r_p);
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return null;
    }

    public getCountriesCount getAvailableCountriesCount(long geoDbRealCountriesOnly) {
        // The flag is sent as a number, for example 1 or 0, and not as a boolean word.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getAvailableCountriesCount?geoDbRealCountriesOnly=" + Long.toString(geoDbRealCountriesOnly) + "&id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                getCountriesCount result = new getCountriesCount();
                r_p.beginParsing("", -1, -1);
                result.loadFrom(r_p);
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return null;
    }

    public getCountryInfo getAvailableCountry(long index, long geoDbRealCountriesOnly) {
        // index is meant to run from 0 up to the count returned by getAvailableCountriesCount for
        // the same flag value. Passing the same geoDbRealCountriesOnly keeps the index consistent
        // with that count.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/getAvailableCountry?index=" + Long.toString(index) + "&geoDbRealCountriesOnly=" + Long.toString(geoDbRealCountriesOnly) + "&id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                getCountryInfo result = new getCountryInfo();
                r_p.beginParsing("", -1, -1);
                result.loadFrom(r_p);
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return null;
    }

    public getDistance measureDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        // The first point is sent as longitude and latitude, the second as longitude2 and
        // latitude2. Double.toString may produce exponent form for very small values.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/measureDistance?longitude=" + Double.toString(longitude1) + "&latitude=" + Double.toString(latitude1) + "&longitude2=" + Double.toString(longitude2) + "&latitude2=" + Double.toString(latitude2) + "&id=" + Long.toString(id), null);
        if (r_p != null) {
            try {
                getDistance result = new getDistance();
                r_p.beginParsing("", -1, -1);
                result.loadFrom(r_p);
                r_p.finish();
                return result;
            }
            catch (ACSPackage.PackageException ex) {}
        }
        return null;
    }

    public int unload() {
        // Carries only the handle; its integer result falls back to 0 on any failure.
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

    public int load() {
        // Counterpart of unload on the same handle, with the same 0 fallback.
        ACSPackage r_p = ACSServiceManager.executeService("lbnavigator://Core/screenService/load?id=" + Long.toString(id), null);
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
        // The registration request used by the constructor; p_id appears twice as id, and a null
        // param becomes the text "null".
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
        // Called from release with the stored handle; its return value is ignored there.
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
            // Appends "&id=" when path already has a query and "?id=" otherwise. A
            // PackageException from finish() leaves result null.
            result = ACSServiceManager.executeService("lbnavigator://Core/screenService/" + path + (path.contains("?") ? "&id=" : "?id=") + Long.toString(id), parameters.finish());
        }
        catch (ACSPackage.PackageException ex) {}
        return result;
    }
}

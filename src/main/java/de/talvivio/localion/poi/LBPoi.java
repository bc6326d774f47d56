/*
 * Holds one point of interest as public address, contact and coordinate fields, filled either with
 * blanks or from a service PoiResult through loadFromResponse. A coordinate of exactly 0.0/0.0
 * counts as unset: isValid and hasEntryPoint test for it, and getEntryPointOrPoint uses that test
 * to fall back to the main point.
 */
package de.talvivio.localion.poi;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.serviceInterface.responseTypes.PoiResult;

public class LBPoi
{
    public String category;
    public String name;
    public String userData;
    public String zip;
    public String city;
    public String suburb;
    public String street;
    public String house;
    public String phone;
    public String url;
    public String email;
    public GeoCoord point;
    public GeoCoord entryPoint;

    public int type;
    public int poiId;
    public int setId;

    /**
     * Check whether a valid coordinate has been set.
     */
     public boolean isValid() {
        // One nonzero component is enough, so a point on the equator (latitude 0, longitude 8.5)
        // is valid; only the exact origin or a null point fails.
        return point != null && (point.latitude != 0.0 || point.longitude != 0.0);
    }

    /**
     * Check whether a valid entry point is set.
     */
    public boolean hasEntryPoint() {
        return entryPoint != null && (entryPoint.latitude != 0.0 || entryPoint.longitude != 0.0);
    }

    /**
     * returns the entry point. If not set it returns the normal point
     */
    public GeoCoord getEntryPointOrPoint() {
        // When no entry point is set this returns point, which can itself be the 0,0 placeholder,
        // so callers that need a usable location should also check isValid.
        return hasEntryPoint() ? entryPoint : point;
    }

    /**
     * Define an empty POI for later manipulation.
     */
    public LBPoi() {
        // Passing null takes the blank branch, so a new POI starts with empty strings and 0,0
        // coordinates instead of null fields.
        loadFromResponse(null);
    }

    /**
     * Fill POI data from a PoiResult object
     */
    public void loadFromResponse(PoiResult poiEntry) {
        if (poiEntry == null) {
            category = "";
            name = "";
            userData = "";
            zip = "";
            city = "";
            suburb = "";
            street = "";
            house = "";
            phone = "";
            url = "";
            email = "";
            point = new GeoCoord(0.0, 0.0);
            entryPoint = new GeoCoord(0.0, 0.0);
        } else {
            category = poiEntry.category;
            name = poiEntry.name;
            userData = poiEntry.userData;
            zip = poiEntry.zip;
            city = poiEntry.city;
            suburb = poiEntry.suburb;
            street = poiEntry.street;
            house = poiEntry.house;
            phone = poiEntry.phone;
            url = poiEntry.url;
            email = poiEntry.email;
            // New GeoCoord objects are built from the flat latitude and longitude values of the
            // response.
            point = new GeoCoord(poiEntry.latitude, poiEntry.longitude);
            entryPoint = new GeoCoord(poiEntry.latitudeEntry, poiEntry.longitudeEntry);
            setId = poiEntry.set;
            poiId = poiEntry.id;
            type = poiEntry.type;
        }
    }
}

/*
 * Immutable latitude/longitude pair that converts to and from the SDK's GeoCoord and JSON and
 * compares positions either exactly through equals or within a small distance through
 * aboutEqualTo. Two distance formulas exist: a spherical one used only by aboutEqualTo, and
 * distanceTo, which takes a latitude-dependent radius.
 */
package de.talvivio.navigator.models;

import de.talvivio.localion.location.GeoCoord;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoCoordinate {

    static final double COORDINATE_ABOUT_EQUALS_TOLERANCE = 0.0001;

    public final double longitude;
    public final double latitude;

    /**
     * Parameters come latitude first, the reverse of the field order.
     */
    public GeoCoordinate(double latitude, double longitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public GeoCoordinate(GeoCoord geoCoordinate) {
        this.latitude = geoCoordinate.latitude;
        this.longitude = geoCoordinate.longitude;
    }

    public GeoCoord toSdkCoordinate() {
        return new GeoCoord(latitude, longitude);
    }

    /**
     * Treats exactly (0, 0) as the unset value; a point with either part non-zero counts as valid.
     */
    public boolean isValid() {
        return longitude != 0 || latitude != 0;
    }

    /**
     * A tolerance is used instead of equals so that tiny floating-point differences still match;
     * the distance is in the unit of the radius R, so two points count as equal when they lie less
     * than 0.0001 of that unit apart.
     */
    public boolean aboutEqualTo(GeoCoordinate geoCoordinate) {
        if (geoCoordinate == null) {
            return false;
        }
        double distance = Math.abs(haversineDistance(geoCoordinate));
        return distance < COORDINATE_ABOUT_EQUALS_TOLERANCE;
    }

    /**
     * Haversine on a sphere of radius R: the half-angle sines of the latitude and longitude
     * differences give the squared half-chord, asin turns it into the central angle c, and R times
     * c is the arc length, which is never negative.
     */
    private double haversineDistance(GeoCoordinate coordinate2) {
        double lat1 = this.latitude;
        double lon1 = this.longitude;
        double lat2 = coordinate2.latitude;
        double lon2 = coordinate2.longitude;
        final int R = 6371; // Radius of the earth

        double latDistance = Math.toRadians(lat2 - lat1);
        double lonDistance = Math.toRadians(lon2 - lon1);
        double haversine = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2)
                * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        double c = 2 * Math.asin(Math.sqrt(haversine));
        double distance = R * c;
        return distance;
    }

    public double distanceTo(GeoCoordinate coordinate2) {
        double lat_a = Math.toRadians(this.latitude);
        double lat_b = Math.toRadians(coordinate2.latitude);
        // earth radius (WGS84 ellipsoid) at the mean latitude
        double meanLat = (lat_a + lat_b) / 2.0;
        double cosMeanLat = Math.cos(meanLat);
        double sinMeanLat = Math.sin(meanLat);
        // This line and the next three feed the radius formula sqrt(((a²cos)² + (b²sin)²) / ((a
        // cos)² + (b sin)²)) for the ellipsoid axes a and b, so the radius changes with the mean
        // latitude before the great-circle angle is scaled by it.
        double aSquaredCos = 4.0680631590769E13 * cosMeanLat;
        double bSquaredSin = 4.040829980355529E13 * sinMeanLat;
        double aCos = cosMeanLat * 6.378137E06;
        double bSin = sinMeanLat * 6.3567523E06;
        double earthRadius = Math.sqrt((aSquaredCos * aSquaredCos + bSquaredSin * bSquaredSin)
                / (aCos * aCos + bSin * bSin));
        // great circle formula
        return Math.acos(Math.sin(lat_a) * Math.sin(lat_b) + Math.cos(lat_a) * Math.cos(lat_b)
                * Math.cos(Math.toRadians(coordinate2.longitude - this.longitude))) * earthRadius;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("latitude", latitude);
        data.put("longitude", longitude);
        return data;
    }

    /**
     * Both keys must be present and numeric, otherwise getDouble throws JSONException.
     */
    public static GeoCoordinate fromJson(JSONObject data) throws JSONException {
        double latitude = data.getDouble("latitude");
        double longitude = data.getDouble("longitude");
        return new GeoCoordinate(latitude, longitude);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GeoCoordinate that = (GeoCoordinate) o;
        // Exact comparison through Double.compare, which keeps equals consistent with hashCode;
        // near matches need aboutEqualTo.
        return Double.compare(that.longitude, longitude) == 0 && Double.compare(that.latitude, latitude) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(longitude, latitude);
    }

    @Override
    public String toString() {
        return "GeoCoordinate{" +
                "longitude=" + longitude +
                ", latitude=" + latitude +
                '}';
    }

}

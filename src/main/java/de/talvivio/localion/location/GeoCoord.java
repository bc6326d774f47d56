/*
 * Holds a mutable latitude/longitude pair in degrees, computes distances through a native call,
 * and judges equality within a fixed tolerance rather than exactly.
 */
package de.talvivio.localion.location;

public class GeoCoord {
    // about one millimetre, in degrees at the equator
    private static final double EQUALITY_TOLERANCE = 8.983156581409857e-09;
    public double latitude;
    public double longitude;

    public GeoCoord(double lat, double lon) {
        this.latitude = lat;
        this.longitude = lon;
    }

    /**
     * Returns a new GeoCoord with the same values; it does not call Object.clone, so a subclass is
     * copied as a plain GeoCoord.
     */
    public Object clone() {
        return new GeoCoord(latitude, longitude);
    }

    protected static native double nativeDistanceBetween(double lat1, double lng1, double lat2, double lng2);

    public void set(double lat, double lon) {
        this.latitude = lat;
        this.longitude = lon;
    }

    /**
     * Shifts the point in place with no wrapping or clamping, so a longitude of 179 plus 2 leaves
     * 181.
     */
    public void add(double dlat, double dlon) {
        this.latitude += dlat;
        this.longitude += dlon;
    }

    public double distanceTo(GeoCoord otherPoint) {
        return nativeDistanceBetween(latitude, longitude, otherPoint.latitude, otherPoint.longitude);
    }

    /**
     * Both axes must differ by less than the tolerance: latitudes 50.0 and 50.000000005 count as
     * equal. Any argument that is not a GeoCoord, including null, gives false.
     */
    public boolean equals(Object object) {
        if (object instanceof GeoCoord) {
            GeoCoord other = (GeoCoord) object;
            if ((Math.abs(this.latitude - other.latitude) < EQUALITY_TOLERANCE) && (Math.abs(this.longitude - other.longitude) < EQUALITY_TOLERANCE)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}

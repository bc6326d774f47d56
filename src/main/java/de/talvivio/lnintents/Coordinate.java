/*
 * Holds one validated latitude and longitude pair. The constructor checks bounds, so every
 * instance keeps latitude within [-90, 90] and longitude within [-180, 180]. The final fields are
 * read through getters.
 */
package de.talvivio.lnintents;

public class Coordinate {
    final double latitude;
    final double longitude;

    public Coordinate(double latitude, double longitude) throws IllegalArgumentException {
        // The bounds are inclusive, so 90 and -180 pass while 90.0001 throws. NaN fails both
        // comparisons and throws. Latitude is checked first, so a pair with both values bad
        // reports latitude.
        if (latitude >= -90 && latitude <= 90) {
            this.latitude = latitude;
        } else {
            throw new IllegalArgumentException("Invalid latitude: value must be between -90 and 90");
        }

        if (longitude >= -180 && longitude <= 180) {
            this.longitude = longitude;
        } else {
            throw new IllegalArgumentException("Invalid longitude: value must be between -180 and 180");
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "Coordinate: " + this.latitude + ", " + this.longitude;
    }
}

/*
 * Keeps an ordered, growable list of GeoCoord points and measures, through a native call, the
 * distance from a given point to that list.
 */
package de.talvivio.localion.location;

import java.util.ArrayList;

public class GeoCoordList {

    /**
     * Package-private, so other classes in this package can reach the list directly.
     */
    ArrayList<GeoCoord> geoCoords = new ArrayList<GeoCoord>();

    public boolean add(GeoCoord coord) {
        return this.geoCoords.add(coord);
    }

    /**
     * Inserts at index n and shifts later points up; an n outside 0..count throws
     * IndexOutOfBoundsException.
     */
    public void add(int n, GeoCoord coord) {
        this.geoCoords.add(n, coord);
    }

    public void clear() {
        geoCoords.clear();
    }

    public GeoCoord get(int n) {
        return this.geoCoords.get(n);
    }

    public GeoCoord remove(int n) {
        return this.geoCoords.remove(n);
    }

    public int getCount() {
        return geoCoords.size();
    }

    public double GetDistanceTo(GeoCoord to) {
        // Flattens the points into lat,lon pairs for the native call: three points give [lat0,
        // lon0, lat1, lon1, lat2, lon2].
        double[] points = new double[2 * geoCoords.size()];
        for (int i = 0; i < geoCoords.size(); i++) {
            points[2 * i + 0] = geoCoords.get(i).latitude;
            points[2 * i + 1] = geoCoords.get(i).longitude;
        }
        return nativeDistanceToPoint(to.latitude, to.longitude, points);
    }

    public Object clone() {
        // Deep copy: each point is cloned, so editing the copy's points leaves the original
        // untouched.
        GeoCoordList copy = new GeoCoordList();
        for (GeoCoord geoCoord : this.geoCoords) {
            copy.add((GeoCoord) geoCoord.clone());
        }
        return copy;
    }

    protected static native double nativeDistanceToPoint(double lat, double lon, double[] points);
}

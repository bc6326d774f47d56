/*
 * Mutable holder filled step by step: name and path when the file is listed, distance and duration
 * through the setters once the GPX file has been read. Readers must treat 0 as not yet known.
 */
package de.talvivio.navigator.objects;

/**
 * A GPX track file of the track list. Distance and duration stay 0 until the file was parsed.
 */
public class TrackItem {

    /**
     * Null until setName is called.
     */
    private String name;
    private String path;
    /**
     * Straight-line distance between the first and the last waypoint in meters.
     */
    private double distance = 0;
    /**
     * Time between the first and the last time stamp in seconds.
     */
    private long duration = 0;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}

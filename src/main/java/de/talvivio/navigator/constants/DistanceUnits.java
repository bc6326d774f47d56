package de.talvivio.navigator.constants;

/**
 * Constants needed for handling different units of length.
 */

public class DistanceUnits {
    /**
     * These are only abbreviation strings and carry no conversion factors.
     */
    public static final String UNIT_DISTANCE_CENTIMETERS = "cm";
    public static final String UNIT_DISTANCE_KILOMETERS = "km";
    public static final String UNIT_DISTANCE_MILLIMETERS = "mm";
    public static final String UNIT_DISTANCE_METERS = "m";
}

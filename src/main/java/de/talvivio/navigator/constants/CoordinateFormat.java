/*
 * Coordinate display formats with explicit codes. toOrdinal gives the stored code, and fromOrdinal
 * finds the constant for a code by scanning all constants.
 */
package de.talvivio.navigator.constants;

/**
 * Formats in which coordinates are shown and entered. SimpleTextUtils formats a coordinate in each
 * of them.
 */
public enum CoordinateFormat {
    /**
     * The numbers are the positions in the coordinate format list of the settings and are stored
     * there, so 0 is the default format.
     */
    DEGREES_DECIMAL_DEGREES(0), //! < Decimal degrees with N and E.
    LAT_LONG_DEGREES(1), //! < Decimal degrees with Lat= and Long=.
    MINUTES_DECIMAL_MINUTES(2), //! < Degrees and decimal minutes.
    MINUTES_SECONDS_DECIMAL_SECONDS(3); //! < Degrees, minutes and decimal seconds.

    /**
     * This is the stored settings position, kept apart from Enum.ordinal() so that reordering the
     * constants cannot change it.
     */
    private final int ordinal;

    CoordinateFormat(int ordinal) {
        this.ordinal = ordinal;
    }

    public int toOrdinal() {
        return ordinal;
    }

    /**
     * Returns null for an unknown number, e.g. the -1 a CoordinateView gets without a format
     * attribute; such a view then follows the format set in SimpleTextUtils.
     */
    public static CoordinateFormat fromOrdinal(int ordinal) {
        // values() returns a new array on each call; the scan compares the stored codes, not the
        // declaration positions.
        for (CoordinateFormat format : CoordinateFormat.values()) {
            if (ordinal == format.toOrdinal()) {
                return format;
            }
        }

        // Example: fromOrdinal(2) returns MINUTES_DECIMAL_MINUTES, while 4 or -1 reach this line.
        // Callers must handle null here, unlike AddOnState and ThemeUpdate, which fall back to a
        // constant.
        return null;
    }
}

/*
 * Integer order values for map markers and favorites.
 */
package de.talvivio.navigator.constants;

public class PoiOrder {
    public static final int DESTINATION_MARKER = 14;
    public static final int FINAL_DESTINATION_MARKER = 11;
    public static final int ROADBLOCK_MARKER = 17;
    public static final int INTENT_MARKER = 5;
    public static final int FAVORITES = 2;
    public static final int ENTRY_POINT_MARKER = 12;
    /**
     * Shares 20 with GPS_SOURCES_MARKER, the highest value here; the next highest is
     * ROADBLOCK_MARKER at 17.
     */
    public static final int CURRENT_POSITION_MARKER = 20;
    public static final int TOUR_STATION_MARKER = 8;

    // As current positon marker
    public static final int GPS_SOURCES_MARKER = 20;
}

/*
 * Six marker kinds as enum constants: destinations, entry points, roadblocks and tour stations.
 */
package de.talvivio.navigator.constants;

public enum DynamicPoiType {

    DESTINATION_MARKER,
    FINAL_DESTINATION_MARKER,
    ENTRY_POINT_MARKER,
    FINAL_ENTRY_POINT_MARKER,
    ROADBLOCK_MARKERS,
    TOUR_STATION_MARKERS
}

/*
 * Defines the kinds of search a navigation screen can offer, each tied to a lowercase string
 * identifier, plus four preset selections. Each preset comes in a plain form and a form that adds
 * USER_POI. The standard presets include TOUR, and the station-adding presets include MAP instead.
 * findByIdentifier maps a stored identifier back to its constant.
 */
package de.talvivio.navigator.objects;

import java.util.EnumSet;
import java.util.Set;

/**
 * Enumeration of possible navigation search types
 */
public enum SearchSelectionEntry {

    MAP("map"),
    ADDRESS("address"),
    FAVORITES("favorites"),
    RECENT("recent"),
    COORDINATE("coordinate"),
    POI("poi"),
    USER_POI("user_poi"),
    TOUR("tour");

    /**
     * EnumSet iterates in declaration order, not in the order listed here, so ADD_STATION_ENTRIES
     * yields MAP first.
     */
    public static final Set<SearchSelectionEntry> STANDARD_ENTRIES = EnumSet.of(ADDRESS, FAVORITES, RECENT, COORDINATE, POI, TOUR);
    public static final Set<SearchSelectionEntry> STANDARD_ENTRIES_WITH_USER_POIS = EnumSet.of(ADDRESS, FAVORITES, RECENT, COORDINATE, POI, USER_POI, TOUR);
    public static final Set<SearchSelectionEntry> ADD_STATION_ENTRIES = EnumSet.of(ADDRESS, FAVORITES, RECENT, COORDINATE, POI, MAP);
    public static final Set<SearchSelectionEntry> ADD_STATION_ENTRIES_WITH_USER_POIS = EnumSet.of(ADDRESS, FAVORITES, RECENT, COORDINATE, POI, USER_POI, MAP);

    private final String identifier;

    SearchSelectionEntry(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Linear scan with exact, case-sensitive matching: "user_poi" gives USER_POI, while
     * "USER_POI", an unknown text or null gives null.
     */
    public static SearchSelectionEntry findByIdentifier(String name) {
        for (SearchSelectionEntry searchSelectionEntry : SearchSelectionEntry.values()) {
            if (searchSelectionEntry.identifier.equals(name)) {
                return searchSelectionEntry;
            }
        }
        return null;
    }

}

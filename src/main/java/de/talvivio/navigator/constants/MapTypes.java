/*
 * Holds integer ids and lowercase string names for the map types.
 */
package de.talvivio.navigator.constants;

/**
 * Different Map types available in the application.
 */
public class MapTypes {
    /**
     * Equals MAP_TYPE_WORLD_MAP (-1), so an int of -1 alone cannot say which of the two is meant.
     */
    public static final int MAP_TYPE_UNKNOWN = -1;

    // Backends
    public static final int MAP_TYPE_WORLD_MAP = -1;

    // Frontends.
    public static final int MAP_TYPE_BASE = 0;
    public static final int MAP_TYPE_FORESTRY = 65536;
    public static final int MAP_TYPE_ADDRESS_POINTS = 11;

    public static final int MAP_TYPE_AGRICULTURE = 9;
    public static final int MAP_TYPE_HOUSE_BORDERS = 12;

    public static final String MAP_TYPE_NAME_BASE = "base";
    public static final String MAP_TYPE_NAME_FORESTRY = "forestry";
    /**
     * Shares 9 with MAP_TYPE_AGRICULTURE and MAP_TYPE_NLF; the string names "plus" and "nlf"
     * differ though the ids match.
     */
    public static final int MAP_TYPE_PLUS = 9;
    public static final String MAP_TYPE_NAME_PLUS = "plus";
    public static final int MAP_TYPE_NLF = 9;
    public static final String MAP_TYPE_NAME_NLF = "nlf";
}

/*
 * String keys for stored settings, grouped as a category string followed by the keys kept under
 * it.
 */
package de.talvivio.navigator.constants;

public class Preferences {
    // Vehicle settings.
    public static final String VEHICLE_SETTINGS = "RoutingVehicleProfiles";
    /**
     * Same string as VEHICLE_SETTINGS, so the category and the profile list key are both
     * "RoutingVehicleProfiles".
     */
    public static final String VEH_SET_PROFILES = "RoutingVehicleProfiles"; // Same as category (sic!)
    public static final String VEH_SET_CURRENT_PROFILE_NAME = "VehicleProfile";

    // Advanced settings.
    public static final String ADVANCED_SETTINGS = "RoutingPref";
    /**
     * ADVANCED_SETTINGS and MAP_SETTINGS are both "RoutingPref", so the keys of both groups share
     * one category and must not repeat across them.
     */
    public static final String ADV_SET_SPEED_LIMIT = "speed_limit";
    public static final String ADV_SET_TRAFFIC_ENABLED = "enable_traffic";
    public static final String ADV_SET_TRAFFIC_INTERVAL = "traffic_interval";
    public static final String ADV_SET_TRAFFIC_BOUNDING = "traffic_bounding";

    // Map settings.
    public static final String MAP_SETTINGS = "RoutingPref";
    public static final String MAP_SET_AUTO_ZOOM = "autoZoom";
    /**
     * The stored key is "dayTime", not a night-mode string; look it up by this literal.
     */
    public static final String MAP_SET_NIGHT_MODE = "dayTime";
    public static final String MAP_SET_COMPASS = "compass";
    public static final String MAP_SET_BUILDINGS = "buildings";
    public static final String MAP_SET_PERSPECTIVE = "viewMode";
    public static final String MAP_SET_ALIGNMENT = "alignment";
    public static final String MAP_SET_MAP_STYLE = "mapStyle";
    public static final String MAP_SET_USER_OBJECTS = "userObjects";
    public static final String MAP_SET_USER_OBJECT_NAMES = "userObjectNames";
    public static final String MAP_SET_BUTTON_SIZE = "buttonSize";
    public static final String MAP_SET_INFO_TYPE = "infoBar";
    public static final String MAP_SET_SCALE_BAR = "scaleBar";
    public static final String MAP_SET_SLOPE_SYMBOLS = "slopeSymbols";
    public static final String MAP_SET_CONTOUR_METERS = "contourMeters";
    public static final String MAP_SET_BACKGROUND = "mapBackground";

    // Recent Locations.
    public static final String RECENT_LOCATIONS_PREFERENCE = "RecentLocations";
    /**
     * The category "RecentLocations" is camel case, while its storage and ID keys are upper case.
     */
    public static final String RECENT_LOCATIONS_STORAGE_PREFERENCE = "STORED_RECENT_LOCATIONS";
    public static final String RECENT_LOCATION_ID_PREFERENCE = "STORED_RECENT_LOCATION_ID";

    // Favorites.
    public static final String FAVORITES_PREFERENCE = "favorites";
    public static final String FAVORITES_STORAGE_PREFERENCE = "STORED_FAVORITES";
    /**
     * The ID keys differ in pattern, STORED_RECENT_LOCATION_ID for recent locations and
     * NEXT_FAVORITE_ID here, so neither can be derived from the other.
     */
    public static final String FAVORITE_ID_PREFERENCE = "NEXT_FAVORITE_ID";
}

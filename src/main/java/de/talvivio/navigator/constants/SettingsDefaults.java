/*
 * Holds the fallback value for each setting that has one, grouped under the same headings as the
 * storage keys in SettingsKeys, often under a similar field name. Most fields are literal
 * constants, which Java inlines into any class that reads them, so changing one takes effect there
 * only after that class is recompiled. Four values are computed instead when this class is
 * initialized and are read at run time: both night-mode ints in the static block, and the
 * perspective and scale strings taken from enum constants.
 */
package de.talvivio.navigator.constants;

import de.talvivio.navigator.utils.Settings;

/**
 * Default, fallback values of all settings
 */
public class SettingsDefaults {

    public static final int MAP_SET_AUTO_ZOOM_DEFAULT = 2;

    /**
     * A blank final that the static block below must assign exactly once; the compiler rejects the
     * class if the block leaves it unset.
     */
    public static final int MAP_SET_NIGHT_MODE_DEFAULT;

    public static final boolean MAP_SET_CONTOUR_METERS_DEFAULT = true;

    /**
     * The same identifier exists in SettingsKeys, where it holds the storage key, so statically
     * importing both classes makes the bare name ambiguous.
     */
    public static final boolean MAP_SET_AUDIO_MUTED = false;
    public static final String MAP_SET_BACKGROUND_DEFAULT = "Localion";

    /**
     * Also a blank final that the static block assigns, with the same ordinal as the night-mode
     * default.
     */
    public static final int MAP_SET_AUTO_NIGHT_MODE_DEFAULT;

    /**
     * Shares its identifier with the storage key in SettingsKeys; this field holds the value
     * "REQUEST", not the key.
     */
    public static final String NAV_REACTION_TO_TRAFFIC_CHANGE="REQUEST";

    public static final boolean MAP_SHOW_TOUR_STATION_NAMES_ENABLED=true;

    static {
        // Both night-mode defaults take whatever ThemeUpdate.AUTO_TIME.toOrdinal() returns when
        // this class is initialized, so they always match each other.
        MAP_SET_NIGHT_MODE_DEFAULT = ThemeUpdate.AUTO_TIME.toOrdinal();
        MAP_SET_AUTO_NIGHT_MODE_DEFAULT = ThemeUpdate.AUTO_TIME.toOrdinal();
    }

    //Advanced settings
    public static final Settings.CommunicationMode ADV_SET_CONNECTIVITY_DEFAULT=Settings.CommunicationMode.ALLOWED;
    public static final int ADV_SET_SPEED_LIMIT_DEFAULT=0;
    public static final boolean ADV_SET_LOGGING_ENABLED_DEFAULT=false;
    public static final String ADV_SET_DESIGN_FILE_DEFAULT="";
    public static final boolean ADV_SET_ANDROID_POSITION_DEFAULT=true;
    public static final boolean ADV_SET_LOCAL_LOGGING_ENABLED_DEFAULT=false;
    public static final int ADV_SET_MAP_SEARCH_AROUND_RADIUS_DEFAULT=70;
    public static final boolean ADV_SET_DEVELOPER_MODE_DEFAULT=false;
    public static final boolean ADV_SET_GPS_POIS_DEFAULT=false;
    public static final boolean ADV_SET_LOGOUT_DEACTIVIATED_DEFAULT=false;
    public static final boolean ADV_SET_SPECIAL_RIGHTS_ROUTING_DEFAULT=false;
    public static final int ADV_SET_MIN_GPS_ACCURACY_DEFAULT=500;

    //Traffic
    public static final boolean ADV_SET_TRAFFIC_ENABLED_DEFAULT = true;
    public static final int ADV_SET_TRAFFIC_INTERVAL_DEFAULT=1;
    public static final int ADV_SET_TRAFFIC_BOUNDING_DEFAULT=1;
    public static final int ADV_SET_TRAFFIC_ICONS_ZOOM_MAIN_DEFAULT=12;
    public static final int ADV_SET_TRAFFIC_ICONS_ZOOM_SMALL_DEFAULT=14;
    public static final int ADV_SET_TRAFFIC_LINES_ZOOM_MAIN_DEFAULT = 10;
    public static final int ADV_SET_TRAFFIC_LINES_ZOOM_SMALL_DEFAULT = 10;
    /**
     * The width defaults keep max at or above min (16 and 10); the offset pair below is equal at
     * 1.
     */
    public static final int ADV_SET_TRAFFIC_LINES_MAX_WIDTH_DEFAULT = 16;
    public static final int ADV_SET_TRAFFIC_LINES_MIN_WIDTH_DEFAULT = 10;
    public static final int ADV_SET_TRAFFIC_LINES_MAX_OFFSET_DEFAULT = 1;
    public static final int ADV_SET_TRAFFIC_LINES_MIN_OFFSET_DEFAULT = 1;
    public static final int ADV_SET_TRAFFIC_ICONS_SIZE_MAIN_DEFAULT = 30;
    public static final int ADV_SET_TRAFFIC_ICONS_SIZE_SMALL_DEFAULT = 30;

    public static final boolean APP_RESUME_NAVIGATION_DEFAULT = false;
    public static final boolean APP_RESUME_DEMO_DEFAULT = false;
    public static final boolean APP_OPTIMIZE_LAST_POS_ROUTE_DEFAULT = true;
    public static final boolean APP_SHOW_SECURITY_HINT_DEFAULT = true;
    public static final boolean APP_SHOW_RESPONSIBILITY_HINT_DEFAULT = true;
    public static final boolean APP_NUMERIC_COORDINATE_KEYBOARD_DEFAULT = false;
    /**
     * Together with the longitude below, 0.0 is a real point on the equator, so the value alone
     * cannot tell an unset last position from that point.
     */
    public static final double APP_LAST_LATITUDE_DEFAULT=0.0;
    public static final double APP_LAST_LONGITUDE_DEFAULT=0.0;
    public static final long FAVORITES_NEXT_ID_DEFAULT=-1;
    public static final long RECENTS_NEXT_ID_DEFAULT=-1;
    public static final boolean SHOW_CURRENT_STREET_IN_CRUISING_DEFAULT = true;

    public static final boolean APP_PUSH_DIALOG_FLAGS_DEFAULT = true;
    public static final boolean APP_PUSH_PULL_SETTINGS_FLAG_DEFAULT = false;

    public static final boolean APP_REQUEST_LINK_ACTIVATION_DEFAULT=true;
    /**
     * Read from Perspective.MODE_3D.getTitle() at class initialization, so callers see the current
     * title rather than an inlined copy.
     */
    public static final String MAP_SET_PERSPECTIVE_DEFAULT = Perspective.MODE_3D.getTitle();
    public static final int MAP_SET_BUTTON_SIZE_DEFAULT=0;
    public static final String MAP_SET_MAP_STYLE_NAME_DEFAULT = "Modern";
    /**
     * Enum name() returns the constant's declared name, so this holds "SMALL" and changes if that
     * constant is renamed.
     */
    public static final String MAP_SET_SCALE_DEFAULT = Scale.SMALL.name();
    public static final boolean MAP_SET_USER_OBJECT_NAMES_DEFAULT=true;
    public static final boolean MAP_SET_USER_OBJECTS_DEFAULT=true;
    public static final boolean MAP_SET_BUILDINGS_DEFAULT=true;
    public static final boolean MAP_SET_SLOPE_SYMBOLS_DEFAULT=true;
    public static final boolean MAP_SET_WAY_RESTRICTIONS_DEFAULT=true;
    public static final boolean MAP_SET_ZOOM_BUTTONS_DEFAULT=true;
    public static final int MAP_SET_COORDINATE_FORMAT_DEFAULT=0;
    public static final boolean MAP_SET_SAFETY_POINTS_DEFAULT=true;
    public static final int ADV_SET_MAP_SIZE_FACTOR_DEFAULT=10;
    public static final int MAP_SET_ALIGNMENT_DEFAULT=1;
    public static final boolean MAP_SET_FAVOURITES_DEFAULT=true;

    //System settings
    public static final String SYS_LAST_USED_USER_NAME_DEFAULT="";
    public static final String SYS_LAST_USED_PASSWORD_DEFAULT="";

    public static final boolean APP_USER_STATS_DEFAULT=true;
    public static final int VEH_SET_JOINING_DISTANCE_DEFAULT=100;

    public static final boolean LOUD_EVENT_NOTIFICATIONS_DEFAULT=true;
    public static final int ADV_SET_MAP_LONG_PRESS_DELAY_DEFAULT=6;

    public static final boolean ADV_SET_NAVIGATION_NOTIFICATIONS_DEFAULT = false;

    public static final int ADV_SET_NAVIGATION_PANEL_WIDTH_DEFAULT=45;

    public static final boolean ADV_SET_DEVELOPER_SETTING_DEFAULT=false;

    public static final int ADV_SET_BUILDING_OUTLINES_ZOOM_LEVEL_DEFAULT=17;

    public static final int BOTTOM_PADDING_DEFAULT=0;
    public static final boolean SYS_FIRST_START=true;
    public static final String SYS_APP_VERSION="0.0.0";

    public static final String SYS_PRIVACY_POLICY_URL_DEFAULT="https://www.vendor.example/privacy-policy/";

    /**
     * The three POI sizes rise from small to large: 12, 30, 48.
     */
    public static final int DEFAULT_SMALL_POI_SIZE=12;
    public static final int DEFAULT_MEDIUM_POI_SIZE=30;
    public static final  int DEFAULT_LARGE_POI_SIZE=48;

    public static final int SYSTEM_AUTO_UPDATE_SIZE_DEFAULT=30;
}

/*
 * Names the storage entries for settings: one global name, four section names, then keys grouped
 * under section headings, with a further SYSTEM_SETTINGS name near the end. A field's name and its
 * string value often differ, for example APP_LAST_LATITUDE holds "LAST_LATITUDE", so search for
 * the string value when tracing stored data. Values are matched as exact text, so renaming a value
 * stops earlier entries stored under the old text from being found. SettingsDefaults supplies
 * fallbacks for many of these keys, but not for every one.
 */
package de.talvivio.navigator.constants;

/**
 * Storage keys for all settings
 */
public class SettingsKeys {

    /**
     * Differs from the four section names below and from SYSTEM_SETTINGS near the end.
     */
    public static final String GLOBAL_SETTING_NAME="SETTINGS";

    /**
     * The section headings below follow these four names, while roadblock and system keys fall
     * under headings of their own.
     */
    public static final String APP_SETTINGS = "APP_SETTINGS";
    public static final String MAP_SETTINGS = "MAP_SETTINGS";
    public static final String VEHICLE_SETTINGS = "VEHICLE_SETTINGS";
    public static final String ADVANCED_SETTINGS = "ADVANCED_SETTINGS";


    //Section App
    public static final String APP_LAST_LATITUDE="LAST_LATITUDE";
    public static final String APP_LAST_LONGITUDE="LAST_LONGITUDE";
    public static final String APP_SEARCH_COUNTRY = "SEARCH_COUNTRY";
    public static final String APP_RESUME_NAVIGATION = "RESUME_NAVIGATION";
    public static final String APP_RESUME_DEMO ="RESUME_DEMO";
    public static final String APP_SHOW_SECURITY_HINT="SECURITY_HINT_ENABLED";
    public static final String APP_SHOW_RESPONSIBILITY_HINT="RESPONSIBILITY_HINT_ENABLED";
    public static final String APP_PUSH_DIALOG_FLAGS="PUSH_DIALOG_FLAGS";
    /**
     * SettingsDefaults has no fallback for this key.
     */
    public static final String APP_PUSH_DOWNLOAD_DATE="PUSH_DOWNLOAD_DATE";
    public static final String APP_PUSH_PULL_SETTINGS_FLAG = "PUSH_PULL_SETTINGS_FLAG";
    public static final String APP_INCLUDE_CURRENT_POS = "INCLUDE_CURRENT_POS";
    public static final String APP_OPTIMIZE_LAST_POS = "OPTIMIZE_LAST_POS";
    /**
     * Separate from the key above; only this one has a default in SettingsDefaults, which is true.
     */
    public static final String APP_OPTIMIZE_LAST_POS_ROUTE = "OPTIMIZE_LAST_POS_ROUTE";
    public static final String APP_NUMERIC_COORDINATE_KEYBOARD="NUMERIC_COORDINATE_KEYBOARD";
    /**
     * One sorting key for each kind of list, seven in all.
     */
    public static final String APP_SORTING_POIS="SORTING_POIS";
    public static final String APP_SORTING_FAVORITES="SORTING_FAVORITES";
    public static final String APP_SORTING_RECENTS="SORTING_RECENTS";
    public static final String APP_SORTING_ROADBLOCKS="SORTING_ROADBLOCKS";
    public static final String APP_SORTING_TRAFFIC="SORTING_TRAFFIC";
    public static final String APP_SORTING_TOURS="SORTING_TOURS";
    public static final String APP_SORTING_USER_POIS="SORTING_USER_POIS";
    public static final String FAVORITES="FAVORITES";
    /**
     * Its fallback in SettingsDefaults is -1, the same as RECENTS_NEXT_ID.
     */
    public static final String FAVORITES_NEXT_ID = "FAVORITES_NEXT_ID";

    public static final String RECENTS_NEXT_ID = "RECENTS_NEXT_ID";
    public static final String RECENTS="RECENTS";

    /**
     * Unlike nearly every other value, this one is mixed case and must be matched exactly as
     * written.
     */
    public static final String APP_UPDATE_TASK ="AppUpdateTask";

    public static final String LAST_UPDATE_VERSION_SHOWN = "LAST_UPDATE_VERSION_SHOWN";
    public static final String HIDE_TUTORIALS ="HIDE_TUTORIALS";
    public static final String APP_REQUEST_LINK_ACTIVATION="REQUEST_LINK_ACTIVATION";
    /**
     * Follows the same "…_NEXT_ID" pattern as the favorites and recents counters, but
     * SettingsDefaults has no fallback for it.
     */
    public static final String APP_NEXT_TOUR_ID="TOURS_NEXT_ID";
    /**
     * The value includes a lowercase o, so it must be kept character for character.
     */
    public static final String APP_SHOW_ZOOM_BUTTONS="SHOW_ZoOM_BUTTONS";
    public static final String APP_SHOW_FAVORITE_POIS="SHOW_FAVORITES";
    /**
     * The field says inner city while the stored text says closures; go by the value.
     */
    public static final String APP_SHOW_INNER_CITY="SHOW_CLOSURES";
    public static final String BOTTOM_PADDING="BOTTOM_PADDING";
    public static final String CHANGELOG="CHANGELOG";


    //Section Map
    public static final String MAP_SET_AUTO_ZOOM="MAP_AUTO_ZOOM";

    public static final String MAP_SET_PERSPECTIVE="MAP_PERSPECTIVE";
    public static final String MAP_SET_NIGHT_MODE="NIGHT_MODE";
    /**
     * A key separate from MAP_PERSPECTIVE above; the two store different entries.
     */
    public static final String MAP_SET_PERSPECTIVE_TITLE="MAP_PERSPECTIVE_TITLE";
    public static final String MAP_SET_BUTTON_SIZE="MAP_BUTTON_SIZE";
    /**
     * Its fallback field in SettingsDefaults is named MAP_SET_MAP_STYLE_NAME_DEFAULT.
     */
    public static final String MAP_SET_MAP_STYLE="MAP_STYLE";
    public static final String MAP_SET_SCALE="MAP_SCALE";
    public static final String MAP_SET_USER_OBJECT_NAMES="USER_OBJECT_NAMES";
    public static final String MAP_SET_USER_OBJECTS="USER_OBJECTS";
    public static final String MAP_SET_BUILDINGS="BUILDINGS";
    public static final String MAP_SET_SLOPE_SYMBOLS="SLOPE_SYMBOLS";
    public static final String MAP_SET_COORDINATE_FORMAT="MAP_COORDINATE_FORMAT";
    public static final String MAP_SET_ALIGNMENT="MAP_ALIGNMENT";
    public static final String MAP_SET_AUDIO_MUTED="AUDIO_MUTED";
    public static final String MAP_SET_BACKGROUND="MAP_BACKGROUND";
    public static final String MAP_SET_CONTOUR_METERS="CONTOUR_METERS";

    //Section Vehicle
    public static final String VEH_SET_PROFILES="ROUTING_VEHICLE_PROFILES";
    public static final String VEH_SET_CURRENT_PROFILE_NAME="CURRENT_PROFILE_NAME";

    //Section advanced
    public static final String ADV_SET_SPEED_LIMIT="SPEED_LIMIT";
    public static final String ADV_SET_TOUR_POSITION ="TOUR_POSITION";

    public static final String SYSTEM_PRIVACY_POLICY_URL="SYSTEM_PRIVACY_POLICY_URL";
    /**
     * The stored text has no BACKEND word; the fallback field is ADV_SET_LOGGING_ENABLED_DEFAULT
     * (false).
     */
    public static final String ADV_SET_BACKEND_LOGGING_ENABLED ="LOGGING_ENABLED";
    public static final String ADV_SET_LOCAL_LOGGING_ENABLED="LOCAL_LOGGING_ENABLED";
    public static final String ADV_SET_DESIGN_FILE = "DESIGN_FILE";

    /**
     * Represents the preferred connectivity user setting
     */
    public static final String ADV_SET_CONNECTIVITY = "CONNECTIVITY";

    public static final String ADV_SET_ANDROID_POSITION_ENABLED = "ANDROID_POSITION_ENABLED";

    /**
     * Distinct from DEVELOPER_MODE_ENABLED further down; each has its own default in
     * SettingsDefaults, and both are false.
     */
    public static final String ADV_SET_DEVELOPER_SETTING_AVAILABLE = "DEVELOPER_SETTING_AVAILABLE";

    public static final String INSTALLED_ADDONS = "INSTALLED_ADDONS";

    //Traffic

    public static final String SYSTEM_LAST_PARSED_TRAFFIC_REQUEST = "SYSTEM_LAST_PARSED_TRAFFIC_REQUEST";
    public static final String ADV_SET_TRAFFIC_ENABLED="TRAFFIC_ENABLED";
    public static final String ADV_SET_TRAFFIC_INTERVAL="TRAFFIC_INTERVAL";
    public static final String ADV_SET_TRAFFIC_BOUNDING="TRAFFIC_BOUNDING";
    /**
     * These four values drop the ZOOM word, so "TRAFFIC_ICONS_MAIN" and "TRAFFIC_ICONS_SIZE_MAIN"
     * differ only by SIZE.
     */
    public static final String ADV_SET_TRAFFIC_ICONS_ZOOM_MAIN = "TRAFFIC_ICONS_MAIN";
    public static final String ADV_SET_TRAFFIC_ICONS_ZOOM_SMALL = "TRAFFIC_ICONS_SMALL";
    public static final String ADV_SET_TRAFFIC_LINES_ZOOM_MAIN = "TRAFFIC_LINES_MAIN";

    public static final String ADV_SET_TRAFFIC_LINES_ZOOM_SMALL = "TRAFFIC_LINES_SMALL";

    public static final String ADV_SET_TRAFFIC_LINES_MAX_WIDTH = "TRAFFIC_LINES_MAX_WIDTH";

    public static final String ADV_SET_TRAFFIC_LINES_MIN_WIDTH = "TRAFFIC_LINES_MIN_WIDTH";

    public static final String ADV_SET_TRAFFIC_LINES_MAX_OFFSET="TRAFFIC_LINES_MAX_OFFSET";

    public static final String ADV_SET_TRAFFIC_LINES_MIN_OFFSET = "TRAFFIC_LINES_MIN_OFFSET";

    public static final String ADV_SET_TRAFFIC_ICONS_SIZE_MAIN = "TRAFFIC_ICONS_SIZE_MAIN";

    public static final String ADV_SET_TRAFFIC_ICONS_SIZE_SMALL = "TRAFFIC_ICONS_SIZE_SMALL";
    /**
     * The stored text begins with DEVELOPER_, not ADV_SET_; fallback is false.
     */
    public static final String ADV_SET_SPECIAL_RIGHTS_ROUTING_ALLOWED="DEVELOPER_SPECIAL_RIGHTS_ROUTING";
    public static final String ADV_SET_ANONYMOUS_STATISTICS ="ANONYMOUS_STATISTICS";
    /**
     * The words in the value come in a different order from the field name; fallback radius is 70.
     */
    public static final String ADV_SET_MAP_SEARCH_AROUND_RADIUS = "MAP_SEARCH_RADIUS_AROUND";
    public static final String ADV_SET_DEVELOPER_GPS_POIS_ENABLED="DEVELOPER_GPS_POIS_ENABLED";
    public static final String SHOW_CURRENT_STREET_IN_CRUISING = "SHOW_CURRENT_STREET_IN_CRUISING";

    public static final String SYSTEM_AWS_USE_DEV = "SYSTEM_AWS_USE_DEV";
    public static final String SYSTEM_CONVERTED = "CONVERTED";
    public static final String LOCATIONS_CONVERTED = "LOCATIONS_CONVERTED";

    public static final String ADV_SET_CRASH_REPORTS="CRASH_REPORTS";

    /**
     * Unlike its neighbours, the value keeps a SET_ prefix; fallback is 500.
     */
    public static final String ADV_SET_MIN_GPS_ACCURACY = "SET_MIN_GPS_ACCURACY";

    public static final String COMPANY_BUNDLE_TITLE="COMPANY_BUNDLE_TITLE";

    public static final String ADV_SET_MAP_LONG_PRESS_DELAY="MAP_LONG_PRESS_DELAY";
    /**
     * Fallback is ADV_SET_MAP_SIZE_FACTOR_DEFAULT, 10; the long-press delay above falls back to 6.
     */
    public static final String ADV_SET_MAP_SIZE_FACTOR="MAP_SIZE_FACTOR";

    public static final String POI_CATEGORIES_STANDARD = "POI_CATEGORIES_STANDARD";

    public static final String POI_CATEGORIES_USER = "POI_CATEGORIES_USER";

    public static final String SYSTEM_LANGUAGE_CODE = "LANGUAGE_CODE";

    public static final String APP_SEARCH_SELECTION_ORDER = "SEARCH_SELECTION_ORDER";

    public static final String LOUD_EVENT_NOTIFICATIONS_ENABLED = "LOUD_EVENT_NOTIFICATIONS_ENABLED";

    //Companion data

    public static final String COMPANY_DATA_GROUP = "COMPANY_DATA_GROUP";
    public static final String COMPANY_ICON_FILENAME="COMPANY_ICON_FILENAME";
    public static final String COMPANY_ICON_VERSION="COMPANY_ICON_VERSION";

    public static final String COMPANY_IMAGES_GROUP="COMPANY_IMAGES_GROUP";

    public static final String SYSTEM_USE_VOLUME_LICENCE="SYSTEM_USE_VOLUME_LICENCE";

    /**
     * Fallback value is "REQUEST", held in SettingsDefaults under this same identifier.
     */
    public static final String NAV_REACTION_TO_TRAFFIC_CHANGE="REACTION_TO_TRAFFIC_CHANGE";

    public static final String SYSTEM_NETWORK_FLAGS="SYSTEM_NETWORK_FLAGS";

    public static final String ADV_SET_NAVIGATION_NOTIFICATIONS_ENABLED="NAVIGATION_NOTIFICATIONS_ENABLED";

    /**
     * The value uses OUTLINE in the singular; fallback zoom level is 17.
     */
    public static final String ADV_SET_BUILDING_OUTLINES_ZOOM_LEVEL = "BUILDING_OUTLINE_ZOOM_LEVEL";

    public static final String ADV_SET_DEVELOPER_MODE_ENABLED ="DEVELOPER_MODE_ENABLED";

    public static final String ALLOW_EMERGENCY_VEHICLES ="ALLOW_EMERGENCY_VEHICLES";

    public static final String ADV_SET_NAVIGATION_PANEL_WIDTH = "NAVIGATION_PANEL_WIDTH";

    /**
     * The value reads "LOGOUT_BUTTON_DEACTIVATED", whatever the field's spelling; fallback is
     * false.
     */
    public static final String ADV_SET_LOGOUT_DEACTIVIATED_ENABLED ="LOGOUT_BUTTON_DEACTIVATED";

    //System Section
    public static final String SYSTEM_APP_VERSION="APP_VERSION";
    public static final String SYSTEM_DOWNLOAD_PATH_PREFERENCE="DOWNLOAD_PATH";
    public static final String SYSTEM_DOWNLOAD_VERSION_PREFERENCE="DOWNLOAD_VERSION";
    public static final String SYSTEM_FIRST_START_PREFERENCE="FIRST_START";
    public static final String SYSTEM_LOG_IN_SKIPPED_PREFERENCE="LOG_IN_SKIPPED";

    public static final String SYSTEM_RESTART_COUNT="RESTART_COUNT";

    public static final String SYSTEM_RECEIVED_MARKETING_CAMPAIGNS="RECEIVED_MARKETING_CAMPAIGNS";

    /**
     * The published date of the provided data the backend has on the file system
     */
    public static final String SYSTEM_MAP_PROVIDER_DATE="SYSTEM_MAP_PROVIDER_DATE";

    public static final String SYSTEM_TRAFFIC_SERVICE_DATE="SYSTEM_TRAFFIC_SERVICE_DATE";

    public static final String SYSTEM_MAP_UPDATES = "SYSTEM_MAP_UPDATES";

    public static final String SYSTEM_MAP_RELOADS="SYSTEM_MAP_RELOADS";

    /**
     * These four field names lack the SYSTEM_ prefix that their values carry.
     */
    public static final String MARKETING_CAMPAIGNS = "SYSTEM_MARKETING_CAMPAIGNS";

    public static final String TRAFFIC_INFORMATION = "SYSTEM_TRAFFIC_INFORMATION";

    public static final String LICENSE_INFORMATION = "SYSTEM_LICENSE_INFORMATION";

    public static final String COGNITO_GROUP_INFORMATION = "SYSTEM_COGNITO_GROUP_INFORMATION";

    public static final String SYSTEM_DOWNLOADS = "SYSTEM_DOWNLOADS";

    public static final String SYSTEM_AUTO_SIGN_IN = "SYSTEM_AUTO_SIGN_IN";

    public static final String SYSTEM_SIGNED_IN_AFTER_MOBILE_CLIENT_UPDATE="SYSTEM_SIGNED_IN_AFTER_MOBILE_CLIENT_UPDATE";

    /**
     * The stored text says LAST_USER, not LAST_USED; its fallback field is
     * SYS_LAST_USED_USER_NAME_DEFAULT.
     */
    public static final String SYSTEM_LAST_USED_USERNAME="SYSTEM_LAST_USER_USERNAME";

    public static final String SYSTEM_LAST_USED_PASSWORD="SYSTEM_LAST_USER_PASSWORD";

    public static final String SYSTEM_LAST_VALID_TOKEN="SYSTEM_LAST_VALID_TOKEN";

    public static final String SYSTEM_AWS_CONFIG="SYSTEM_AWS_CONFIG";

    /**
     * The value has a SYSTEM_ prefix, while the downloaded-list key below has none.
     */
    public static final String DOWNLOAD_HASHES="SYSTEM_DOWNLOAD_HASHES";

    public static final String DOWNLOAD_DOWNLOADED_LIST="DOWNLOADED_LIST";

    public static final String SYSTEM_MAP_DESIGN_NAME_MAPPINGS="MAP_DESIGN_NAME_MAPPINGS";
    /**
     * These two mixed-case values differ in style from the upper-case keys and must be matched
     * exactly.
     */
    public static final String SYSTEM_MAP_DESIGN_NAME="DesignName";

    public static final String SYSTEM_MAP_DESIGN_IDENTIFIER="DesignIdentifier";

    /**
     * Fallback is SYSTEM_AUTO_UPDATE_SIZE_DEFAULT, 30.
     */
    public static final String SYSTEM_AUTO_UPDATE_SIZE="SYSTEM_AUTO_UPDATE_SIZE";

    //Section Roadblocks
    public static final String ROADBLOCKS="ROADBLOCKS";
    public static final String ROADBLOCK_POLYGONS="ROADBLOCK_POLYGONS";

    /**
     * Distinct from GLOBAL_SETTING_NAME ("SETTINGS") at the top of the class.
     */
    public static final String SYSTEM_SETTINGS="SYSTEM_SETTINGS";

    /**
     * Three separate counters, each under its own COMPANION_ key.
     */
    public static final String SYSTEM_COMPANION_MAP_COUNT="COMPANION_MAP_COUNT";
    public static final String SYSTEM_COMPANION_LICENSE_COUNT="COMPANION_LICENSE_COUNT";
    public static final String SYSTEM_COMPANION_CREDENTIALS_COUNT="COMPANION_CREDENTIALS_COUNT";
}

/*
 * Gathers the string constants for intents: schemes, hosts, target packages, action types, extra
 * keys, broadcast event names, URL query parameters and MIME types. Many keys are built by
 * appending a suffix to a prefix constant, so changing a prefix renames every key derived from it.
 * All fields are compile-time constants, which Java inlines into the classes that read them, so a
 * changed value only takes effect in those classes after they are recompiled.
 */
package de.talvivio.lnintents;

public class IntentConstants {
    public static final String INTENT_SCHEME_GEO = "geo";
    public static final String INTENT_SCHEME_HTTP = "http";
    public static final String INTENT_SCHEME_HTTPS = "https";
    public static final String INTENT_SCHEME_GOOGLE_NAVIGATION = "google.navigation";
    public static final String INTENT_URL_PREFIX = "://";
    /**
     * Host names contain no scheme or path, so a full URL needs a scheme and INTENT_URL_PREFIX in
     * front of them.
     */
    public static final String INTENT_HOST_LBN_DE = "www.first-host.example";
    public static final String INTENT_HOST_TALVIVIO_DE = "www.second-host.example";
    /**
     * The test host ends with the regular deep-link host, so an endsWith check on
     * app.deeplinks.example matches both.
     */
    public static final String INTENT_HOST_TALVIVIO_DEEP_LINKS = "app.deeplinks.example";
    public static final String INTENT_HOST_TALVIVIO_DEEP_LINKS_DEV = "test.app.deeplinks.example";
    /**
     * IntentBuilder.build chooses between these two packages through its storeIntent flag. True
     * selects INTENT_PACKAGE_NAVIGATOR_STORE and false selects INTENT_PACKAGE_NAVIGATOR. When the
     * flag is null, no package is set.
     */
    public static final String INTENT_PACKAGE_NAVIGATOR = "de.talvivio.navigator";
    public static final String INTENT_PACKAGE_NAVIGATOR_STORE = "de.talvivio.businessnavigator";

    /**
     * The separator is three ampersands. String.split treats its argument as a regex, but '&' has
     * no special meaning there, so the sequence matches literally.
     */
    public static final String SEPARATOR = "&&&";
    public static final String TALVIVIO_DEEP_LINK_TYPE_DESTINATION = "destination";
    public static final String TALVIVIO_DEEP_LINK_TYPE_JOB = "job";

    // Generic Action Types
    public static final String LN_MAP_DOWNLOAD_INTENT_TYPE = "app/download/maps";
    /**
     * The rotation key appends /rotation to the action type, giving map/rotate/rotation. The three
     * mode values after it contain spaces and mixed case, so they must be copied exactly.
     */
    public static final String LN_ROTATE_MAP_INTENT_TYPE = "map/rotate";
    public static final String LN_ROTATE_MAP_ROTATION = LN_ROTATE_MAP_INTENT_TYPE + "/rotation";
    public static final String LN_ROTATE_MAP_ROTATION_NORTH = "North";
    public static final String LN_ROTATE_MAP_ROTATION_VEHICLE = "Direction of travel";
    public static final String LN_ROTATE_MAP_ROTATION_3D = "3d";
    public static final String LN_UPDATE_THEME_INTENT_TYPE = "settings/theme";
    public static final String LN_SETTINGS_THEME_MODE = "themeMode";
    public static final String LN_CLOSE_APP_INTENT_TYPE ="app/close";
    public static final String LN_EMERGENCY_VEHICLE_ALLOWED_TYPE="settings/allow_emergency_vehicles";
    public static final String LN_EMERGENCY_VEHICLE_ALLOWED_EXTRA="allow";
    /**
     * Both delete keys derive from the action type, giving pois/delete/all and pois/delete/ids.
     */
    public static final String LN_DELETE_POIS_INTENT_TYPE="pois/delete";
    public static final String LN_DELETE_ALL_POIS=LN_DELETE_POIS_INTENT_TYPE+"/all";
    public static final String LN_DELETE_POIS_IDS=LN_DELETE_POIS_INTENT_TYPE+"/ids";
    public static final String LN_SETUP_PADDING_INTENT_TYPE="settings/padding";
    public static final String LN_BOTTOM_PADDING="bottomPadding";

    // Wind Information
    public static final String LN_WIND_INFORMATION_INTENT_TYPE = "information/wind";
    /**
     * The request type appends /request to the wind action type, giving information/wind/request.
     * The four wind extra keys use a separate wind/ prefix and are not built from it.
     */
    public static final String LN_WIND_INFORMATION_REQUEST_BROADCAST_TYPE = LN_WIND_INFORMATION_INTENT_TYPE + "/request";
    public static final String LN_WIND_INFORMATION_DIRECTION = "wind/direction";
    public static final String LN_WIND_INFORMATION_SPEED = "wind/speed";
    public static final String LN_WIND_INFORMATION_SPEED_UNIT = "wind/unit";
    public static final String LN_WIND_INFORMATION_UPDATE_TIME = "wind/updateTime";

    // TalviVio LBN Types
    public static final String LB_ACTION_GEO_BROADCAST = "lb/geo_broadcast_request";
    public static final String LB_TYPE_SINGLE_REQUEST = "lb/single_request";
    /**
     * The broadcast event names are readable phrases with spaces and mixed capitalization, such as
     * "Final destination Reached". Any comparison must use the exact text.
     */
    public static final String LB_BROADCAST_SINGLE_REQUEST = "Single Request";
    public static final String LB_BROADCAST_NAVIGATION_STARTED = "Navigation Started";
    public static final String LB_BROADCAST_REROUTING = "Rerouting started";
    public static final String LB_BROADCAST_ETA_UPDATED = "Estimated time of arrival changed";
    public static final String LB_BROADCAST_DESTINATION_REACHED_FINAL = "Final destination Reached";
    public static final String LB_BROADCAST_DESTINATION_REACHED_NEXT = "Next destination Reached";
    public static final String LB_BROADCAST_NAVIGATION_ENDED = "Navigation Ended";
    public static final String HIDE_NAVIGATOR_EXTRA_KEY = "general/hide_navigator";
    public static final String HIDE_DIALOG_EXTRA_KEY = "general/hide_dialog";
    /**
     * LB_TYPE_GEO_EXTENDED holds the same string as LB_GEO_INTENT, and LB_TYPE_POI the same as
     * POI_INTENT, so either name of a pair refers to the same value.
     */
    public static final String LB_TYPE_GEO_EXTENDED = "geo/extended";
    public static final String LB_TYPE_POI = "pois/multiple";

    //LBN Input Send INTENT
    public static final String LB_TYPE_SINGLE_RESPONSE = "lb/single_response";

    /* Constants, extras and results for Broadcasting intents */
    public static final String LB_KEY_EVENT_TYPE = "LB_EVENT_TYPE";
    /**
     * The broadcast keys are upper-case words rather than slash paths, unlike most keys here. The
     * current position has a combined key as well as separate latitude and longitude keys.
     */
    public static final String LB_KEY_DESTINATION = "LB_DESTINATION";
    public static final String LB_KEY_INTENT_RECEIVER_PACKAGE = "LB_INTENT_RECEIVER_PACKAGE";
    public static final String LB_KEY_INTENT_RECEIVER_CLASS = "LB_INTENT_RECEIVER_CLASS";
    public static final String LB_KEY_ETA_NEXT = "LB_ETA_NEXT";
    public static final String LB_KEY_ETA_TOTAL = "LB_ETA_TOTAL";
    public static final String LB_KEY_REMAINING_DISTANCE_NEXT = "LB_REMAINING_DISTANCE_NEXT";
    public static final String LB_KEY_REMAINING_DISTANCE_TOTAL = "LB_REMAINING_DISTANCE_TOTAL";
    public static final String LB_KEY_SPEED_LIMIT = "LB_SPEED_LIMIT";
    public static final String LB_KEY_CURRENT_SPEED = "LB_CURRENT_SPEED";
    public static final String LB_KEY_IS_NAVIGATING = "LB_IS_NAVIGATING";
    public static final String LB_KEY_CURRENT_POSITION = "LB_CURRENT_POSITION";
    public static final String LB_KEY_CURRENT_POSITION_LAT = "LB_CURRENT_POSITION_LAT";
    public static final String LB_KEY_CURRENT_POSITION_LON = "LB_CURRENT_POSITION_LON";

    // Extras for LBN intents
    public static final String LB_LOGIN_USERNAME = "login/username";
    /**
     * IntentBuilder.build puts both credential keys only when the username and password are both
     * non-null and non-empty. A single missing value leaves both out.
     */
    public static final String LB_LOGIN_PASSWORD = "login/password";

    // Roadblock Intent
    public static final String ROADBLOCK_ADD_INTENT = "roadblock/add";
    /**
     * Add, delete, enable and disable each build their extra key by appending /blocks to their
     * action, for example roadblock/delete/blocks. ROADBLOCK_ALL_EXTRA and
     * ROADBLOCK_CONFIRMATION_EXTRA stand alone.
     */
    public static final String ROADBLOCK_ADD_EXTRA= ROADBLOCK_ADD_INTENT + "/blocks";
    public static final String ROADBLOCK_ALL_EXTRA= "roadblock/all";
    public static final String ROADBLOCK_DELETE_INTENT = "roadblock/delete";
    public static final String ROADBLOCK_DELETE_EXTRA= ROADBLOCK_DELETE_INTENT + "/blocks";
    public static final String ROADBLOCK_ENABLE_INTENT = "roadblock/enable";
    public static final String ROADBLOCK_ENABLE_EXTRA= ROADBLOCK_ENABLE_INTENT + "/blocks";
    public static final String ROADBLOCK_DISABLE_INTENT = "roadblock/disable";
    public static final String ROADBLOCK_DISABLE_EXTRA= ROADBLOCK_DISABLE_INTENT + "/blocks";
    public static final String ROADBLOCK_CONFIRMATION_EXTRA= "roadblock/confirm";
    public static final String ROADBLOCK_POLYGON_ADD_INTENT = "roadblock/polygon/add";
    public static final String ROADBLOCK_POLYGON_ADD_EXTRA= ROADBLOCK_ADD_INTENT + "/blocks";

    // Geo Intent
    public static final String LB_GEO_INTENT = "geo/extended";
    /**
     * Each geo key below is built on LB_GEO_INTENT and shares the geo/extended/ prefix. The
     * entry-point key goes one level deeper through LB_GEO_LOCATION_EXTRA, giving
     * geo/extended/location/entry_point.
     */
    public static final String LB_GEO_LOCATION_EXTRA = LB_GEO_INTENT + "/location";
    public static final String LB_GEO_LOCATION_ENTRY_POINT_EXTRA = LB_GEO_LOCATION_EXTRA + "/entry_point";
    public static final String LB_GEO_OPTIONAL_NAME_EXTRA = LB_GEO_INTENT + "/name";
    public static final String LB_GEO_OPTIONAL_TEXT_EXTRA = LB_GEO_INTENT + "/optionalText";
    public static final String LB_GEO_OPTIONAL_ZOOM_LEVEL_EXTRA = LB_GEO_INTENT + "/zoomLevel";
    public static final String LB_GEO_SPECIAL_RIGHTS_ROUTING_EXTRA = LB_GEO_INTENT + "/specialRights";
    public static final String RESPONSIBILITY_HINT_EXTRA = LB_GEO_INTENT + "/responsibilityHint";
    @Deprecated
    public static final String SECURITY_HINT_EXTRA = LB_GEO_INTENT + "/securityHint";
    public static final String LB_GEO_APP_STATE_EXTRA = LB_GEO_INTENT + "/appState";
    public static final String LB_GEO_DESTINATION_INTENT_EXTRA = LB_GEO_INTENT + "/destinationIntent";
    public static final String LB_GEO_DESTINATION_ACTION_EXTRA = LB_GEO_INTENT + "/destinationAction";
    public static final String LB_GEO_DIALOG_DELAY_EXTRA = LB_GEO_INTENT + "/dialogDelay";
    public static final String LB_GEO_NAVIGATION_DELAY_EXTRA = LB_GEO_INTENT + "/navigationDelay";
    public static final String LB_GEO_INCLUDE_CURRENT_POSITION_EXTRA = LB_GEO_INTENT + "/includeCurrentPosition";
    public static final String LB_GEO_OPTIMIZE_LAST_STATION_EXTRA = LB_GEO_INTENT + "/optimizeLastStation";
    /**
     * The three optimization keys share the geo/extended/ prefix with the other geo keys, giving
     * geo/extended/optimizationSuccess and so on.
     */
    public static final String LB_GEO_OPTIMIZATION_SUCCESS_EXTRA = LB_GEO_INTENT + "/optimizationSuccess";
    public static final String LB_GEO_OPTIMIZATION_MESSAGE_EXTRA = LB_GEO_INTENT + "/optimizationMessage";
    public static final String LB_GEO_OPTIMIZATION_RECEIVER_EXTRA = LB_GEO_INTENT + "/optimizationReceiver";

    public static final String LB_ITERATIVE_ADDRESS_SEARCH_PICKER = "geo/iterative_address_picker";

    // Tour Creation Intent
    public static final String INSERT_TARGET_INTENT = "tour/intermediate";
    /**
     * The tour insertion keys are bare upper-case words with no path prefix. Intent extras live in
     * one bundle, so these keys share a namespace with any other extras on the same intent.
     */
    public static final String INSERT_TARGET_NEW_TARGET_EXTRA = "NEW_TARGET";
    public static final String INSERT_TARGET_NAME_EXTRA = "NAME";
    public static final String INSERT_TARGET_RESULT_EXTRA = "RESULT";
    public static final String INSERT_TARGET_ANSWER_INTENT_EXTRA = "ANSWER_INTENT";
    public static final String INSERT_TARGET_ADD_AS_NEXT_EXTRA = "ADD_AS_NEXT";
    public static final String INSERT_TARGET_REQUIRES_USER_ACCEPTANCE_EXTRA = "REQUIRES_USER_ACCEPTANCE";

    public static final String POI_INTENT = "pois/multiple";
    /**
     * Each POI key appends a suffix to POI_INTENT, for example pois/multiple/zoomLevel.
     */
    public static final String POI_INTENT_BUTTON_TEXT_EXTRA = POI_INTENT + "/buttonName";
    public static final String POI_INTENT_APP_URL_EXTRA = POI_INTENT + "/applicationUrl";
    public static final String POI_INTENT_NAMES_EXTRA = POI_INTENT + "/poiNames";
    public static final String POI_INTENT_COORDINATES_EXTRA = POI_INTENT + "/poiCoordinates";
    public static final String POI_INTENT_JSON_EXTRA = POI_INTENT + "/json";
    public static final String POI_INTENT_ROTATION_EXTRA = POI_INTENT +"/rotation";
    public static final String POI_INTENT_ZOOM_LEVEL_EXTRA = POI_INTENT + "/zoomLevel";
    public static final String POI_INTENT_SHOW_ON_MAP = POI_INTENT + "/showOnMap";
    /**
     * POI_INTENT_ICON_URI is the only POI key not built on POI_INTENT. It is a bare prefix ending
     * in an underscore, so a full key needs a suffix appended.
     */
    public static final String POI_INTENT_ICON_URI = "poi_icon_uri_";

    // Optimization Response Intent
    public static final String LB_TYPE_OPTIMIZATION_RESPONSE = "lb/optimization_response";

    // Reverse Geocoding Intent
    public static final String LB_REVERSE_GEOCODING_ADDRESS_PICKER = "geo/reverse_address_picker";
    /**
     * The reverse-geocoding action type sits under geo/, while its four parameter keys sit under
     * geo/reverse/, so they share no prefix with the action.
     */
    public static final String LB_REVERSE_GEOCODING_LATITUDE = "geo/reverse/latitude";
    public static final String LB_REVERSE_GEOCODING_LONGITUDE = "geo/reverse/longitude";
    public static final String LB_REVERSE_GEOCODING_RADIUS = "geo/reverse/radius";
    public static final String LB_REVERSE_GEOCODING_MAX_RESULTS = "geo/reverse/maxResults";

    // Jenkins Test Intent
    public static final String LB_TYPE_JENKINS_TEST = "jenkins/unittest";

    // Stop Navigation Intent
    public static final String LB_STOP_NAVIGATION_INTENT_TYPE = "routing/stop_navigation";

    /* Various constants */

    // URLs
    public static final String QUERY_PARAM_DESTINATION_NAVIGATION_COORDINATE = "ll";
    /**
     * These are short query parameter names. Since ll and dll differ by one letter, a parser must
     * match whole names, not prefixes.
     */
    public static final String QUERY_PARAM_DESTINATION_DISPLAY_COORDINATE = "dll";
    public static final String QUERY_PARAM_DESTINATION_DESCRIPTION = "description";
    public static final String QUERY_PARAM_DESTINATION_ACTION = "action";
    public static final String QUERY_PARAM_DESTINATION_TITLE = "title";
    public static final String QUERY_PARAM_URL_VERSION = "version";
    public static final String QUERY_PARAM_SHARED_TOUR_ID = "id";

    // MIME types
    public static final String CSV_INTENT = "text/csv";
    /**
     * CSV_INTENT and LIST_INTENT are two different MIME strings for comma-separated data. An
     * equality test against one does not match the other.
     */
    public static final String LIST_INTENT = "text/comma-separated-values";
    public static final String JSON_INTENT = "application/json";

    /**
     * FILE_INTENT is the bare content URI scheme and, like the schemes above, carries no "://".
     */
    public static final String FILE_INTENT = "content";
}

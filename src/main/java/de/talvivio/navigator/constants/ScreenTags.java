/*
 * String tags naming the screens and dialogs. Most values are the constant name without its _TAG
 * suffix, but several differ, so trace a tag by its string value. No two constants here share a
 * value, yet some values contain others, so tags must be compared with equals rather than contains
 * or startsWith.
 */
package de.talvivio.navigator.constants;

public class ScreenTags {
    /**
     * FIRST_MAP_SCREEN contains MAP_SCREEN, the MAP_SCREEN_TAG value further down, as a substring.
     */
    public static final String FIRST_MAP_SCREEN_TAG = "FIRST_MAP_SCREEN";

    // Account management.
    public static final String CUSTOMER_DATA_SCREEN_TAG = "CUSTOMER_DATA_SCREEN";
    public static final String CONFIRM_ACCOUNT_SCREEN_TAG = "CONFIRM_ACCOUNT_SCREEN";
    /**
     * PRE_REFRESH_PASSWORD_SCREEN further down contains this value, so a contains check on it
     * would also match the pre screen.
     */
    public static final String REFRESH_PASSWORD_SCREEN_TAG = "REFRESH_PASSWORD_SCREEN";

    // Sign in.
    public static final String SIGN_IN_DUMMY_TAG = "SIGN_IN_DUMMY";
    public static final String SIGN_IN_SCREEN_TAG = "SIGN_IN_SCREEN";

    //History
    public static final String RECENT_LOCATIONS_SCREEN_TAG = "RECENT_LOCATIONS_SCREEN";
    public static final String GPX_TRACKS_SCREEN_TAG = "GPX_TRACKS_SCREEN";
    /**
     * POIS_SCREEN is a substring of USER_POIS_SCREEN.
     */
    public static final String POIS_SCREEN_TAG = "POIS_SCREEN";

    // Traffic.
    public static final String TRAFFIC_SCREEN_TAG = "TRAFFIC_SCREEN";
    public static final String ROAD_BLOCKS_SCREEN_TAG = "ROAD_BLOCKS_SCREEN";

    // Settings.
    public static final String SETTINGS_TAG = "SETTINGS_SCREEN";
    /**
     * Named SETTINGS_TAG but valued SETTINGS_SCREEN, which is also the tail of
     * MAP_SETTINGS_SCREEN, ADVANCED_SETTINGS_SCREEN and the other settings values.
     */
    public static final String SHARING_SCREEN_TAG = "SHARING_SCREEN";
    public static final String MAP_SETTINGS_SCREEN_TAG = "MAP_SETTINGS_SCREEN";
    public static final String CREDENTIALS_SCREEN_TAG = "CREDENTIALS_SCREEN";
    public static final String USER_POIS_SCREEN_TAG = "USER_POIS_SCREEN";
    public static final String USER_POI_SETTINGS_SCREEN_TAG = "USER_POI_SETTINGS_SCREEN";

    // Auto configuration.
    public static final String VEHICLE_SETTINGS_SCREEN_TAG = "VEHICLE_SETTINGS_SCREEN";
    public static final String VEHICLE_PROFILES_SCREEN_TAG = "VEHICLE_PROFILES_SCREEN";

    // Help.
    public static final String INFO_SCREEN_TAG = "INFO_SCREEN";

    // Download
    public static final String DOWNLOAD_SCREEN_TAG = "DOWNLOAD_SCREEN";

    public static final String SPLASH_SCREEN_TAG = "SPLASH_SCREEN";
    /**
     * The two INVALID_ constants end in _TAG, but their values end in _SCREEN.
     */
    public static final String INVALID_SOURCES_TAG = "INVALID_SOURCES_SCREEN";
    public static final String INVALID_LICENSE_TAG = "INVALID_LICENSE_SCREEN";

    public static final String LIST_PREFERENCE_SCREEN_TAG = "LIST_PREFERENCE_SCREEN";

    // Permission dialog.
    public static final String PERMISSION_REQUEST = "PERMISSION_REQUEST";

    // POI settings.
    public static final String POI_SETTINGS_SCREEN_TAG = "POI_SETTINGS_SCREEN";

    // Updates.
    public static final String UPDATE_EXPLANATION = "UPDATE_EXPLANATION";
    /**
     * Like UPDATE_EXPLANATION, PERMISSION_REQUEST and SECURITY_HINTS, this value equals its
     * constant name exactly.
     */
    public static final String AUTOMATIC_MAP_DOWNLOAD = "AUTOMATIC_MAP_DOWNLOAD";

    // More Screen
    public static final String MORE_TAG = "MORE_SCREEN";
    /**
     * MORE_TAG and RESET_APP_TAG also map to values ending in _SCREEN rather than _TAG.
     */
    public static final String RESET_APP_TAG = "RESET_APP_SCREEN";

    // Security Screen
    public static final String SECURITY_HINTS = "SECURITY_HINTS";
    public static final String PRE_REFRESH_PASSWORD_SCREEN_TAG = "PRE_REFRESH_PASSWORD_SCREEN";
    public static final String VERIFICATION_CODE_SCREEN_TAG = "VERIFICATION_CODE_SCREEN";

    // Changelog
    public static final String CHANGELOG_SCREEN_TAG = "CHANGELOG_SCREEN";

    /**
     * This value keeps the _TAG suffix, as does SEARCH_SELECTION_SCREEN_TAG; both must be matched
     * as written, suffix included.
     */
    public static final String MARKETING_CAMPAIGNS_SCREEN_TAG = "MARKETING_CAMPAIGNS_SCREEN_TAG";

    public static final String MAP_SCREEN_TAG = "MAP_SCREEN";

    // Volume License Account.
    public static final String VOLUME_LICENSE_SIGN_IN_SCREEN_TAG = "VOLUME_LICENSE_SIGN_IN_SCREEN";
    public static final String VOLUME_LICENSE_SIGN_IN_DUMMY_TAG = "VOLUME_LICENSE_SIGN_IN_DUMMY";

    public static final String SEARCH_SELECTION_SCREEN_TAG = "SEARCH_SELECTION_SCREEN_TAG";

    public static final String ADDRESS_SEARCH_SCREEN_TAG = "ADDRESS_SEARCH_SCREEN";
    public static final String COORDINATE_SEARCH_SCREEN_TAG = "COORDINATE_SEARCH_SCREEN";

    public static final String ADDRESS_PREVIEW_SCREEN_TAG = "ADDRESS_PREVIEW_SCREEN";

    public static final String ROUTE_CONFIGURATION_SCREEN_TAG = "ROUTE_CONFIGURATION_SCREEN";

    public static final String FAVORITES_SCREEN_TAG = "FAVORITES_SCREEN";
    /**
     * ROADBLOCK is one word here, unlike ROAD_BLOCKS_SCREEN above, so the two spellings belong to
     * different tags.
     */
    public static final String ROADBLOCK_DIALOG_SCREEN_TAG = "ROADBLOCK_DIALOG_SCREEN";
    public static final String TOUR_DIALOG_SCREEN_TAG = "TOUR_DIALOG_SCREEN";
    public static final String FAVORITE_DIALOG_SCREEN_TAG = "FAVORITE_DIALOG_SCREEN";
    public static final String ADVANCED_SETTINGS_SCREEN_TAG = "ADVANCED_SETTINGS_SCREEN";
    public static final String THEME_SETTINGS_SCREEN_TAG = "THEME_SETTINGS_SCREEN";

    public static final String REVERSE_GEO_CODING_SCREEN_TAG = "REVERSE_GEO_CODING_SCREEN";
    public static final String COORDINATE_HELP_SCREEN_TAG = "COORDINATE_HELP_SCREEN";

    /**
     * The load and share tour dialogs end in _DIALOG, while the other tour values end in _SCREEN.
     */
    public static final String LOAD_TOUR_DIALOG = "LOAD_TOUR_DIALOG";
    public static final String SHARE_TOUR_DIALOG = "SHARE_TOUR_DIALOG";
    public static final String TOUR_STATION_DIALOG_SCREEN_TAG = "TOUR_STATION_DIALOG_SCREEN";
    public static final String TOUR_CONFIGURATION_SCREEN_TAG = "TOUR_CONFIGURATION_SCREEN";
    public static final String TOUR_OVERVIEW_SCREEN_TAG = "TOUR_OVERVIEW_SCREEN";
}

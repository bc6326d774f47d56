/*
 * Fallback values that match the settings in ConfigKeys by name. They are mostly booleans, with a
 * few strings and two Parcelable arrays for map lists.
 */
package de.talvivio.navigator.constants;

import android.os.Parcelable;

/**
 * Default values for constants needed for handling files from the res/values folder.
 *
 */

public class DefaultConfigs {

    /**
     * Enable switches default to true, except the two unit-test switches and the GPX tracks,
     * device ID, traffic from file, logging and wind information switches.
     */
    public static final boolean AWS_STATISTICS_DEFAULT_STATE = true;
    public static final boolean ALLOW_MOBILE_DOWNLOAD_DEFAULT = true;
    /**
     * Negatively named flags default to false. This covers this one and the responsibility hints,
     * optional permissions, sign-out button, forced download and non-iterative search flags.
     */
    public static final boolean DISABLE_MANUAL_DOWNLOADS_DEFAULT = false;
    public static final boolean CRASHLYTICS_DEFAULT_STATE = true;
    public static final boolean ALLOW_USER_CANCELLATION_DEFAULT = true;
    public static final boolean MAP_DOWNLOAD_DEFAULT_STATE = true;
    public static final boolean VEHICLE_SETTINGS_DEFAULT_STATE = true;
    public static final boolean MAP_SETTINGS_DEFAULT_STATE = true;
    public static final boolean ADVANCED_SETTINGS_DEFAULT_STATE = true;
    public static final boolean LOCALION_UNIT_TESTS_DEFAULT_STATE = false;
    public static final boolean INFO_DEFAULT_STATE = true;
    public static final boolean LOGIN_DEFAULT_STATE = true;
    public static final boolean DESTINATION_SELECTION_DEFAULT_STATE = true;
    public static final boolean NAVIGATOR_UNIT_TESTS_DEFAULT_STATE = false;
    public static final boolean MAPS_ERASABLE_DEFAULT_STATE = true;
    public static final boolean SETTINGS_REACHABLE_DEFAULT_STATE = true;
    public static final boolean DISABLE_RESPONSIBILITY_HINTS_DEFAULT = false;
    public static final boolean SHOW_SPEED_LIMIT_DEFAULT_STATE = true;
    public static final boolean ROADBLOCKS_DEFAULT_STATE = true;
    public static final boolean SIGN_IN_BUTTON_DEFAULT_STATE = true;
    public static final boolean GPX_TRACKS_DEFAULT_STATE = false;
    public static final boolean SHOW_DEVICE_ID_DEFAULT_STATE = false;
    public static final boolean TRAFFIC_DEFAULT_STATE = true;
    public static final boolean TRAFFIC_FROM_FILE_DEFAULT_STATE = false;
    public static final boolean SKIP_OPTIONAL_PERMISSIONS_DEFAULT = false;
    public static final boolean SIGN_OUT_BUTTON_DISABLED_DEFAULT = false;
    /**
     * Unlike most names here, this one lacks a DEFAULT or STATE suffix, as do the wind, special
     * rights routing and address search defaults.
     */
    public static final boolean FOLLOW_VEHICLE_DURING_CRUISING = true;
    public static final boolean LOGGING_DEFAULT_STATE = false;
    public static final boolean TOUR_OVERVIEW_DEFAULT_STATE = true;
    public static final boolean DISPLAY_WIND_INFORMATION = false;
    /**
     * These string defaults are non-null literals, so reading them never yields null.
     */
    public static final String VOLUME_LICENSE_USER_NAME_DEFAULT = "";
    public static final String VOLUME_LICENSE_PASSWORD_DEFAULT = "";
    public static final String REQUIRED_MAP_IDENTIFIER_DEFAULT = "";

    public static final boolean FORCE_AUTOMATIC_MAP_DOWNLOAD_DEFAULT = false;

    public static final boolean SPECIAL_RIGHTS_ROUTING = false;

    //VARIANT DEPENDENT SPECIALS
    public static final Parcelable[] REQUIRED_MAPS_DEFAULT = null;
    /**
     * Both map-list defaults are null rather than empty arrays, so code that falls back to them
     * must check for null before iterating.
     */
    public static final Parcelable[] HOSTED_MAPS_DEFAULT = null;
    /**
     * The matching keys in ConfigKeys drop the FILE part and are named HOSTED_MAP_URL_KEY and
     * HOSTED_MAP_NAME_KEY.
     */
    public static final String HOSTED_MAP_FILE_URL_DEFAULT = "";
    public static final String HOSTED_MAP_FILE_NAME_DEFAULT = "";
    public static final boolean NON_ITERATIVE_ADDRESS_SEARCH = false;
}

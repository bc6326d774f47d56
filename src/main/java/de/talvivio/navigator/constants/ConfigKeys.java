/*
 * String keys for reading configuration values. They cover feature switches, volume license
 * credentials, routing settings, values that depend on the variant, and keys for bundles that
 * group other settings. The literal is what gets looked up, so changing one separates code from
 * configuration already written under the old name.
 */
package de.talvivio.navigator.constants;

/**
 * Constants needed for handling files from the res/values folder.
 */

public class ConfigKeys {
    //http-aliasses
    public static final String CONNECTIVITY_SETUP_KEY = "connectivitySetup";
    //BEHAVIOURS
    public static final String BEHAVIOUR_KEY = "behaviour";
    /**
     * DefaultConfigs holds a similarly named default for most keys in this group.
     * CURRENT_STREET_VISIBLE_DEFAULT_KEY has none there.
     */
    public static final String AWS_STATISTICS_ENABLED_KEY = "awsStatisticsEnabled";
    public static final String CRASHLYTICS_ENABLED_KEY = "crashlyticsEnabled";
    public static final String MAP_DOWNLOAD_ENABLED_KEY = "mapDownloadsEnabled";
    public static final String INFO_ENABLED_KEY = "infoEnabled";
    public static final String VEHICLE_SETTINGS_ENABLED_KEY = "vehicleSettingsEnabled";
    public static final String MAP_SETTINGS_ENABLED_KEY = "mapSettingsEnabled";
    public static final String ADVANCED_SETTINGS_ENABLED_KEY = "advancedSettingsEnabled";
    public static final String LOCALION_UNIT_TESTS_ENABLED_KEY = "localionUnitTestsEnabled";
    public static final String SHOW_SPEED_LIMIT_KEY = "showSpeedLimit";
    public static final String ROADBLOCKS_ENABLED_KEY = "roadblocksEnabled";
    public static final String SHOW_DEVICE_ID_ENABLED_KEY = "showDeviceIdEnabled";
    public static final String DESTINATION_SELECTION_ENABLED_KEY = "destinationSelectionEnabled";
    public static final String NAVIGATOR_UNIT_TESTS_ENABLED_KEY = "navigatorUnitTestsEnabled";
    public static final String LOGGING_ENABLED_KEY = "loggingEnabled";
    public static final String GPX_TRACKS_ENABLED_KEY = "gpxTracksEnabled";
    /**
     * Named as a disabling flag, unlike the enable keys around it. Its default in DefaultConfigs
     * is false, as for the other disable keys here.
     */
    public static final String SIGN_OUT_BUTTON_DISABLED_KEY = "signOutButtonDisabled";
    public static final String FORCE_AUTOMATIC_MAP_DOWNLOAD_KEY = "forceAutomaticMapDownload";
    public static final String FOLLOW_DURING_CRUISING_KEY = "followDuringCruising";
    public static final String DISABLE_MANUAL_DOWNLOADS_KEY = "disableManualDownloads";
    public static final String ALLOW_MOBILE_DOWNLOAD_KEY = "allowMobileDownloads";
    /**
     * The default matching this key in DefaultConfigs is named LOGIN_DEFAULT_STATE, without the
     * prefix used here.
     */
    public static final String AWS_LOGIN_ENABLED_KEY = "awsLoginEnabled";
    public static final String SIGN_IN_BUTTON_SETTING_ENABLED_KEY = "signInButtonSettingEnabled";
    public static final String TOUR_OVERVIEW_ENABLED_KEY = "tourOverviewEnabled";
    public static final String TRAFFIC_ENABLED_KEY = "trafficEnabled";
    /**
     * The constant name ends in DEFAULT_KEY, but its literal is just currentStreetVisible.
     */
    public static final String CURRENT_STREET_VISIBLE_DEFAULT_KEY = "currentStreetVisible";
    public static final String SETTINGS_REACHABLE_KEY = "settingsReachable";
    public static final String RESPONSIBILITY_HINTS_DISABLED_KEY = "responsibilityHintsDisabled";
    public static final String DISPLAY_WIND_INFORMATION_KEY = "displayWindInformation";
    public static final String SKIP_OPTIONAL_PERMISSIONS_KEY = "skipOptionalPermissions";
    public static final String ALLOW_USER_CANCELLATION_KEY = "allowUserCancellation";
    /**
     * This key holds a string, not a flag, and its default in DefaultConfigs is a string constant.
     */
    public static final String REQUIRED_MAP_IDENTIFIER_KEY = "requiredMapIdentifier";

    //LICENSES
    public static final String VOLUME_LICENSE_USER_NAME_KEY = "volumeLicenseUserName";
    /**
     * Paired with the user name key above, and both have string defaults in DefaultConfigs.
     */
    public static final String VOLUME_LICENSE_PASSWORD_KEY = "volumeLicensePassword";

    //ROUTING SETTINGS
    public static final String MAP_PERSPECTIVE_DEFAULT_KEY = "rotation";
    public static final String MAPS_ERASABLE_KEY = "mapsErasable";
    public static final String TRAFFIC_FROM_FILE_KEY = "trafficFromFile";
    public static final String SPECIAL_RIGHTS_ROUTING_KEY = "specialRightsRouting";
    /**
     * DefaultConfigs has no default under a matching name, unlike the special rights routing key
     * just above.
     */
    public static final String ALLOW_EMERGENCY_VEHICLES_KEY = "allowEmergencyVehicles";

    //VARIANT DEPENDENT SPECIALS
    public static final String REQUIRED_MAPS_KEY = "requiredMaps";
    public static final String ADDITIONAL_MAP_ROTATIONS_KEY = "additionalMapRotations";
    /**
     * DefaultConfigs gives this key and the required maps key a null Parcelable array as their
     * default, not an empty one.
     */
    public static final String HOSTED_MAPS_KEY = "hostedMaps";
    public static final String HOSTED_MAP_NAME_KEY = "hostedMapName";
    public static final String HOSTED_MAP_URL_KEY = "hostedMapUrl";
    /**
     * The value names a bundle rather than a single setting, like the other BUNDLE_KEY constants
     * below.
     */
    public static final String ONBOARDING_BUNDLE_KEY = "onboarding";
    public static final String SUPPORT_PHONE_KEY = "supportTelephone";
    public static final String NON_ITERATIVE_ADDRESS_SEARCH_KEY = "nonIterativeAddressSearch";

    /**
     * Bundle values need not echo the constant name. For example, INFORMATION_BUNDLE_KEY reads
     * contactInformation.
     */
    public static final String APP_BEHAVIOUR_BUNDLE_KEY = "appBehaviour";
    public static final String SCREEN_AVAILABILITY_KEY = "screenAvailability";
    public static final String INFORMATION_BUNDLE_KEY = "contactInformation";
    public static final String SUPPORT_EMAIL_KEY = "supportEmail";
    public static final String DOWNLOAD_BUNDLE_KEY = "download";
    public static final String LIMITATIONS_KEY = "limitations";
    /**
     * This is the only literal in the class written in snake case. All the others are single words
     * or camel case.
     */
    public static final String DEFAULTS_KEY = "default_settings";
}

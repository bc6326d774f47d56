/*
 * Enumerates the log tags and joins all their names into one filter string, each name followed by
 * a separator.
 */
package de.talvivio.navigator.constants;

public enum LogTag {
    GENERAL_TAG,
    ACTIVITY,
    INSTALLATION_TASK,
    TOUR_IMPORT,
    MAP_TAG,
    POI_TAG,
    ADDRESS_SEARCH_TAG,
    ROUTING_TAG,
    SIGN_IN_TAG,
    VOLUME_LICENSE_SIGN_IN_TAG,
    IDENTITY_MANAGER_TAG,
    SCREEN_CHANGE,
    ROADBLOCK_TAG,
    REVERSE_GEOCODING,
    AWS_MANAGER,
    LICENSE_MANAGER,
    RESOURCE_MANAGER,
    DYNAMO_MANAGER,
    LEGACY_API_MANAGER,
    APP_SYNC,
    LOCATION_MANAGER,
    SCREEN_MANAGER,
    SIGN_IN_PROVIDER,
    TRAFFIC_TAG,
    DOWNLOAD_DELEGATE,
    NAVIGATION_DELEGATE,
    THEME_SETTINGS_DELEGATE,
    EXTRA_BUNDLE_DELEGATE,
    EXCEPTION,
    TOUR_CONFIGURATION,
    UPDATE,
    COPY_RESOURCE,
    EVENT,
    SDK,
    SDK_INTERNAL,
    TOUR_SERVICE,
    SHARE,
    MARKETING;

    /**
     * Uses ":D " as separator, so the result starts "GENERAL_TAG:D ACTIVITY:D " and ends with a
     * trailing separator after MARKETING.
     */
    public static String toLogFilter() {
        return toLogFilter(":D ");
    }

    public static String toLogFilter(String separator) {
        LogTag[] debugTags = LogTag.values();

        // Guard for an empty enum; never taken with the constants declared above.
        if (debugTags.length == 0) {
            return "";
        }

        StringBuilder prefixBuilder = new StringBuilder();

        for (LogTag debugTag : debugTags) {
            // The separator is appended after every tag, including the last one.
            prefixBuilder.append(debugTag.toString()).append(separator);
        }

        return prefixBuilder.toString();
    }
}

/*
 * Stores and reads the app's user and developer settings as named keys in one persisted group.
 * Most accessors pass one key from the "SETTINGS" group to SettingsUtils, together with a fallback
 * for when nothing is stored. Several settings are kept as small integer indexes, and their
 * getters turn those into concrete numbers or enums. The getters never write back the fallback or
 * derived value. Two instance fields hold in-memory fallbacks for the perspective title and the
 * current-street flag, so a caller who wants other fallbacks must set them on this instance before
 * reading. Apart from those two fields the class keeps no state, and its methods can be called in
 * any order.
 */
package de.talvivio.navigator.utils;

import de.talvivio.localion.SettingsManager;
import de.talvivio.navigator.constants.ListSortingMode;
import de.talvivio.navigator.constants.Perspective;
import de.talvivio.navigator.constants.Scale;
import de.talvivio.navigator.constants.SettingsDefaults;
import de.talvivio.navigator.constants.ThemeUpdate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.SearchSelectionEntry;
import de.talvivio.navigator.objects.UpdateInformationVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;

@ActivityScope
public class Settings {

    /**
     * Every key below is paired with this group name, so two constants with the same string would
     * read and write one shared value.
     */
    private static final String SETTINGS_GROUP = "SETTINGS";

    /**
     * The key strings are what gets persisted. Renaming a constant is harmless, but changing its
     * string leaves values saved under the old string unread, and the getter then returns its
     * fallback.
     */
    private static final String SETTING_TRAFFIC_ENABLED = "TRAFFIC_ENABLED";
    private static final String SETTING_LOGGING_ENABLED = "LOGGING_ENABLED";
    private static final String SETTING_TRAFFIC_INTERVAL = "TRAFFIC_INTERVAL";
    private static final String SETTING_TRAFFIC_BOUNDING = "TRAFFIC_BOUNDING";
    private static final String SETTING_DESIGN_FILE = "DESIGN_FILE";
    private static final String SETTING_SPEED_LIMIT = "SPEED_LIMIT";
    private static final String SETTING_COMMUNICATION = "CONNECTIVITY";
    private static final String SETTING_TOUR_POSITION = "TOUR_POSITION";
    private static final String SETTING_CRASH_REPORTS = "CRASH_REPORTS";
    private static final String SETTING_ANONYMOUS_STATISTICS = "ANONYMOUS_STATISTICS";
    private static final String SETTING_REACTION_TO_TRAFFIC_CHANGE = "REACTION_TO_TRAFFIC_CHANGE";
    private static final String SETTING_DEVELOPER_SETTING_AVAILABLE = "DEVELOPER_SETTING_AVAILABLE";
    private static final String SETTING_DEVELOPER_MODE_ENABLED = "DEVELOPER_MODE_ENABLED";
    private static final String SETTING_DEVELOPER_GPS_POIS_ENABLED = "DEVELOPER_GPS_POIS_ENABLED";
    private static final String SETTING_DEVELOPER_SPECIAL_RIGHTS_ROUTING = "DEVELOPER_SPECIAL_RIGHTS_ROUTING";
    private static final String SETTING_NAVIGATION_NOTIFICATIONS_ENABLED = "NAVIGATION_NOTIFICATIONS_ENABLED";
    private static final String SETTING_LOUD_EVENT_NOTIFICATIONS_ENABLED = "LOUD_EVENT_NOTIFICATIONS_ENABLED";
    private static final String SETTING_LOGOUT_BUTTON_DEACTIVATED = "LOGOUT_BUTTON_DEACTIVATED";
    private static final String SETTING_ANDROID_POSITION_ENABLED = "ANDROID_POSITION_ENABLED";
    private static final String SETTING_LOCAL_LOGGING_ENABLED = "LOCAL_LOGGING_ENABLED";
    private static final String SETTING_SMALL_ROADS_TRAFFIC_ICONS_SHOWING_ZOOM_LEVEL = "TRAFFIC_ICONS_SMALL";
    private static final String SETTING_MAIN_ROADS_TRAFFIC_ICONS_SHOWING_ZOOM_LEVEL = "TRAFFIC_ICONS_MAIN";
    private static final String SETTING_SMALL_ROADS_TRAFFIC_LINES_HIDING_ZOOM_LEVEL = "TRAFFIC_LINES_SMALL";
    private static final String SETTING_MAIN_ROADS_TRAFFIC_LINES_HIDING_ZOOM_LEVEL = "TRAFFIC_LINES_MAIN";
    private static final String SETTING_SMALL_ROADS_TRAFFIC_ICON_SIZE = "TRAFFIC_ICONS_SIZE_SMALL";
    private static final String SETTING_MAIN_ROADS_TRAFFIC_ICON_SIZE = "TRAFFIC_ICONS_SIZE_MAIN";
    private static final String SETTING_TRAFFIC_LINES_MIN_WIDTH = "TRAFFIC_LINES_MIN_WIDTH";
    private static final String SETTING_TRAFFIC_LINES_MAX_WIDTH = "TRAFFIC_LINES_MAX_WIDTH";
    private static final String SETTING_TRAFFIC_LINES_MIN_OFFSET = "TRAFFIC_LINES_MIN_OFFSET";
    private static final String SETTING_TRAFFIC_LINES_MAX_OFFSET = "TRAFFIC_LINES_MAX_OFFSET";
    private static final String SETTING_BUILDING_OUTLINE_ZOOM_LEVEL = "BUILDING_OUTLINE_ZOOM_LEVEL";
    private static final String SETTING_MAP_SIZE_FACTOR = "MAP_SIZE_FACTOR";
    private static final String SETTING_MAP_LONG_PRESS_DELAY_WEAR = "MAP_LONG_PRESS_DELAY";
    private static final String SETTING_MAP_SEARCH_RADIUS_AROUND_WEAR = "MAP_SEARCH_RADIUS_AROUND";
    private static final String SETTING_NAVIGATION_PANEL_WIDTH = "NAVIGATION_PANEL_WIDTH";
    private static final String SETTING_SET_MIN_GPS_ACCURACY = "SET_MIN_GPS_ACCURACY";
    private static final String SETTING_BOOL_CONTOUR_LINES_VISIBLE = "CONTOUR_METERS";
    private static final String SETTING_BOOL_SLOPE_SYMBOLS = "SLOPE_SYMBOLS";
    private static final String SETTING_MAP_BACKGROUND = "MAP_BACKGROUND";
    private static final String SETTING_AUTO_ZOOM_MODE = "MAP_AUTO_ZOOM";
    private static final String SETTING_THEME_UPDATE_MODE = "NIGHT_MODE";
    private static final String SETTING_PERSPECTIVE_MODE_PREFERENCE = "MAP_PERSPECTIVE";
    private static final String SETTING_MAP_STYLE_KEY = "MAP_STYLE";
    private static final String SETTING_SCALE_PREFERENCE = "MAP_SCALE";
    private static final String SETTING_COORDINATE_FORMAT_PREFERENCE = "MAP_COORDINATE_FORMAT";
    private static final String SETTING_BUILDINGS_TOGGLE_KEY = "BUILDINGS";
    private static final String SETTING_STRING_PERSPECTIVE_TITLE = "MAP_PERSPECTIVE_TITLE";
    private static final String SETTING_AUDIO_MUTED = "AUDIO_MUTED";
    private static final String SETTING_SHOW_RESPONSIBILITY_HINT = "RESPONSIBILITY_HINT_ENABLED";
    private static final String SETTING_SHOW_SECURITY_HINT = "SECURITY_HINT_ENABLED";
    private static final String SETTING_REQUEST_LINK_ACTIVATION = "REQUEST_LINK_ACTIVATION";
    private static final String SETTING_PUSH_DIALOG_FLAGS = "PUSH_DIALOG_FLAGS";
    private static final String SETTING_PUSH_PULL_SETTINGS_FLAG = "PUSH_PULL_SETTINGS_FLAG";
    private static final String SETTING_NUMERIC_COORDINATE_KEYBOARD = "NUMERIC_COORDINATE_KEYBOARD";
    private static final String SETTING_RESUME_NAVIGATION = "RESUME_NAVIGATION";
    private static final String SETTING_RESUME_DEMO = "RESUME_DEMO";
    private static final String SETTING_OPTIMIZE_LAST_POS_ROUTE = "OPTIMIZE_LAST_POS_ROUTE";
    private static final String SETTING_SEARCH_COUNTRY = "SEARCH_COUNTRY";
    private static final String SETTING_SORTING_FAVORITES = "SORTING_FAVORITES";
    private static final String SETTING_SORTING_RECENTS = "SORTING_RECENTS";
    private static final String SETTING_SORTING_ROADBLOCKS = "SORTING_ROADBLOCKS";
    private static final String SETTING_SORTING_TOURS = "SORTING_TOURS";
    private static final String SETTING_SORTING_TRAFFIC = "SORTING_TRAFFIC";
    private static final String SETTING_SORTING_POIS = "SORTING_POIS";
    private static final String SETTING_SORTING_USER_POIS = "SORTING_USER_POIS";
    private static final String SETTING_CHANGELOG = "CHANGELOG";
    private static final String SETTING_LICENCE_PUSH_DOWNLOAD_DATE = "PUSH_DOWNLOAD_DATE";
    private static final String SETTING_LAST_LATITUDE = "LAST_LATITUDE";
    private static final String SETTING_LAST_LONGITUDE = "LAST_LONGITUDE";
    private static final String SETTING_INCLUDE_CURRENT_POS = "INCLUDE_CURRENT_POS";
    private static final String SETTING_OPTIMIZE_LAST_POS = "OPTIMIZE_LAST_POS";
    private static final String SETTING_TOURS_NEXT_ID = "TOURS_NEXT_ID";
    private static final String SETTING_SHOW_CLOSURES = "SHOW_CLOSURES";
    private static final String SETTING_SHOW_FAVORITES = "SHOW_FAVORITES";
    private static final String SETTING_SHOW_ZOOM_BUTTONS = "SHOW_ZoOM_BUTTONS";
    private static final String SETTING_SEARCH_SELECTION_ORDER = "SEARCH_SELECTION_ORDER";
    private static final String SETTING_COMPANY_IMAGES_GROUP = "COMPANY_IMAGES_GROUP";
    private static final String SETTING_COMPANY_ICON_VERSION = "COMPANY_ICON_VERSION";
    private static final String SETTING_COMPANY_ICON_FILENAME = "COMPANY_ICON_FILENAME";
    private static final String SETTING_COMPANY_BUNDLE_TITLE = "COMPANY_BUNDLE_TITLE";
    private static final String SETTING_COMPANY_DATA_GROUP = "COMPANY_DATA_GROUP";
    private static final String SETTING_LAST_UPDATE_VERSION_SHOW = "LAST_UPDATE_VERSION_SHOWN";
    private static final String SETTING_HIDE_TUTORIALS = "HIDE_TUTORIALS";
    private static final String SETTING_SHOW_CURRENT_STREET_IN_CRUISING = "SHOW_CURRENT_STREET_IN_CRUISING";
    private static final String SETTING_BOTTOM_PADDING = "BOTTOM_PADDING";
    private static final String SETTING_ALLOW_EMERGENCY_VEHICLES = "ALLOW_EMERGENCY_VEHICLES";

    /**
     * Fallback title for getPerspectiveTitle while no title is stored. It lives only in memory, so
     * every new instance starts at SettingsDefaults.MAP_SET_PERSPECTIVE_DEFAULT until
     * setDefaultMapPerspective changes it.
     */
    private String defaultMapPerspective = SettingsDefaults.MAP_SET_PERSPECTIVE_DEFAULT;
    /**
     * Fallback for isShowCurrentStreetInCruising, kept in memory like defaultMapPerspective. A
     * stored value always takes precedence over it.
     */
    private boolean showCurrentStreetInCruisingDefault = true;

    /**
     * Empty so that Dagger can construct the class. No setup is needed because all settings except
     * the two fallbacks live in storage.
     */
    @Inject
    public Settings() {
    }

    public boolean isTrafficEnabled() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_TRAFFIC_ENABLED, true);
    }

    public void setTrafficEnabled(final boolean enabled) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_TRAFFIC_ENABLED, enabled);
    }

    public void setBackendLoggingEnabled(final boolean enabled) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_LOGGING_ENABLED, enabled);
    }

    /**
     * Returns the raw index that getTrafficInterval translates, 1 when nothing is stored. The
     * matching setter stores this index, not the interval itself.
     */
    public int getTrafficIntervalIdentifier() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_TRAFFIC_INTERVAL, 1);
    }

    /**
     * Maps the index to an interval: 0→5, 1→10, 2→15, 3→30. Any other index, negative ones
     * included, also gives 10. With nothing stored the index is 1, so the result is 10.
     */
    public int getTrafficInterval() {
        switch (getTrafficIntervalIdentifier()) {
            case 0:
                return 5;
            case 1:
                return 10;
            case 2:
                return 15;
            case 3:
                return 30;
            default:
                return 10;
        }
    }

    public void setTrafficIntervalIdentifier(final int identifier) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_TRAFFIC_INTERVAL, identifier);
    }

    /**
     * Raw bounding index, 1 when unset. setTrafficBoundingIdentifier writes it without checking
     * its range.
     */
    public int getTrafficBoundingIdentifier() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_TRAFFIC_BOUNDING, 1);
    }

    /**
     * Maps the index to a bounding value: 0→10, 1→25, 2→50, 3→80. With nothing stored the index is
     * 1, giving 25. An out-of-range stored index such as 4 falls to the default branch and gives
     * 50.
     */
    public int getTrafficBounding() {
        switch (getTrafficBoundingIdentifier()) {
            case 0:
                return 10;
            case 1:
                return 25;
            case 2:
                return 50;
            case 3:
                return 80;
            default:
                return 50;
        }
    }

    public void setTrafficBoundingIdentifier(final int identifier) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_TRAFFIC_BOUNDING, identifier);
    }

    public String getDesignName() {
        return SettingsUtils.getString(SETTINGS_GROUP, SETTING_DESIGN_FILE, "");
    }

    public void setDesignName(final String designName) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_DESIGN_FILE, designName);
    }

    public int getSpeedLimitIdentifier() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_SPEED_LIMIT, 0);
    }

    /**
     * Raw index for CommunicationMode. When nothing is stored, the fallback is the toOrdinal()
     * value of SettingsDefaults.ADV_SET_CONNECTIVITY_DEFAULT.
     */
    public int getCommunicationIdentifier() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_COMMUNICATION, SettingsDefaults.ADV_SET_CONNECTIVITY_DEFAULT.toOrdinal());
    }

    /**
     * Converts the index through CommunicationMode.fromOrdinal, so an unknown stored index such as
     * 9 becomes ALLOWED and does not throw.
     */
    public CommunicationMode getCommunicationMode() {
        return CommunicationMode.fromOrdinal(getCommunicationIdentifier());
    }

    /**
     * Maps the index to a limit: 1→10, 2→15, 3→20, 4→-1. Index 0, which is the stored fallback,
     * and every other index give 5. The -1 comes back unchanged, so callers that compare limits
     * against the positive values have to account for it.
     */
    public int getSpeedLimit() {
        switch (getSpeedLimitIdentifier()) {
            case 1:
                return 10;
            case 2:
                return 15;
            case 3:
                return 20;
            case 4:
                return -1;
            default:
                return 5;
        }
    }

    /**
     * Stores the raw index without validation. getCommunicationMode maps out-of-range values to
     * ALLOWED.
     */
    public void setCommunicationIdentifier(final int identifier) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_COMMUNICATION, identifier);
    }

    public void setSpeedLimitIdentifier(final int identifier) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_SPEED_LIMIT, identifier);
    }

    public boolean isTourPositionEnabled() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_TOUR_POSITION, true);
    }

    public void setTourPositionEnabled(boolean tourPositionEnabled) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_TOUR_POSITION, tourPositionEnabled);
    }

    /**
     * Returns one of the CrashHandling ints, ALLOWED (0) when nothing is stored. The setter
     * accepts any int without checking it against those constants.
     */
    public int getCrashProcessingAction() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_CRASH_REPORTS, CrashHandling.ALLOWED);
    }

    public void setCrashProcessingAction(final int identifier) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_CRASH_REPORTS, identifier);
    }

    /**
     * Returns one of the StatisticsCollection ints, ALLOWED (0) when unset. As with crash
     * handling, the setter stores any int unchecked.
     */
    public int getStatisticsCollectionIdentifier() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_ANONYMOUS_STATISTICS, StatisticsCollection.ALLOWED);
    }

    public void setStatisticsCollectionIdentifier(final int identifier) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_ANONYMOUS_STATISTICS, identifier);
    }

    /**
     * Stored as free text with "REQUEST" as the fallback. The setter writes whatever string it
     * receives, so readers must match the stored strings exactly.
     */
    public String getTrafficSituationChangedBypassSetting() {
        return SettingsUtils.getString(SETTINGS_GROUP, SETTING_REACTION_TO_TRAFFIC_CHANGE, "REQUEST");
    }

    public void setTrafficSituationChangedBypassSetting(final String reaction) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_REACTION_TO_TRAFFIC_CHANGE, reaction);
    }

    /**
     * Reads the key written by setBackendLoggingEnabled further up, which is off by default.
     */
    public boolean isBackendLoggingEnabled() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_LOGGING_ENABLED, false);
    }

    /**
     * The developer flags in this block all fall back to false, so none of them is on until
     * something is stored.
     */
    public boolean isDevelopSettingAvailable() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_DEVELOPER_SETTING_AVAILABLE, false);
    }

    public void setDevelopSettingAvailable(final boolean available) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_DEVELOPER_SETTING_AVAILABLE, available);
    }

    public boolean isDeveloperModeEnabled() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_DEVELOPER_MODE_ENABLED, false);
    }

    public void setDevelopModeEnabled(final boolean enabled) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_DEVELOPER_MODE_ENABLED, enabled);
    }

    public boolean areGpsPoisEnabled() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_DEVELOPER_GPS_POIS_ENABLED, false);
    }

    public void setGpsPoisEnabled(final boolean enabled) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_DEVELOPER_GPS_POIS_ENABLED, enabled);
    }

    public boolean isSpecialRightsRoutingAllowedFromDevSettings() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_DEVELOPER_SPECIAL_RIGHTS_ROUTING, false);
    }

    public void setSpecialRightsRoutingAllowedFromDevSettings(final boolean allowed) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_DEVELOPER_SPECIAL_RIGHTS_ROUTING, allowed);
    }

    /**
     * Plain navigation notifications default to off, while the loud event notifications below
     * default to on.
     */
    public boolean areNavigationNotificationsEnabled() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_NAVIGATION_NOTIFICATIONS_ENABLED, false);
    }

    public void setNavigationNotificationsEnabled(final boolean enabled) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_NAVIGATION_NOTIFICATIONS_ENABLED, enabled);
    }

    public boolean areLoudNavigationEventNotificationsEnabled() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_LOUD_EVENT_NOTIFICATIONS_ENABLED, true);
    }

    public void setLoudNavigationEventNotificationsEnabled(final boolean enabled) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_LOUD_EVENT_NOTIFICATIONS_ENABLED, enabled);
    }

    public boolean isLogoutDeactivated() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_LOGOUT_BUTTON_DEACTIVATED, false);
    }

    public void setLogoutDeactivated(final boolean deactivate) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_LOGOUT_BUTTON_DEACTIVATED, deactivate);
    }

    /**
     * Use of the platform position defaults to on when nothing is stored.
     */
    public boolean isAndroidPositionEnabled() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_ANDROID_POSITION_ENABLED, true);
    }

    public void setAndroidPositionEnabled(final boolean enabled) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_ANDROID_POSITION_ENABLED, enabled);
    }

    public boolean isLocalLoggingEnabled() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_LOCAL_LOGGING_ENABLED, false);
    }

    public void setLocalLoggingEnabled(final boolean enabled) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_LOCAL_LOGGING_ENABLED, enabled);
    }

    /**
     * The traffic-layer zoom levels, icon sizes and line widths that follow each return the stored
     * int or a fixed fallback. Neither getter nor setter clamps the value or keeps small-road and
     * main-road values in any relation to each other.
     */
    public int getSmallRoadsTrafficIconsHidingZoomLevel() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_SMALL_ROADS_TRAFFIC_ICONS_SHOWING_ZOOM_LEVEL, 14);
    }

    public void setSmallRoadsTrafficIconsHidingZoomLevel(final int smallRoadsTrafficSignsZoomLevel) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_SMALL_ROADS_TRAFFIC_ICONS_SHOWING_ZOOM_LEVEL, smallRoadsTrafficSignsZoomLevel);
    }

    public int getMainRoadsTrafficIconsHidingZoomLevel() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_MAIN_ROADS_TRAFFIC_ICONS_SHOWING_ZOOM_LEVEL, 12);
    }

    public void setMainRoadsTrafficIconsHidingZoomLevel(
            final int mainRoadsTrafficSignsZoomLevel) {
        SettingsUtils.put(SETTINGS_GROUP,
                SETTING_MAIN_ROADS_TRAFFIC_ICONS_SHOWING_ZOOM_LEVEL, mainRoadsTrafficSignsZoomLevel);
    }

    public int getSmallRoadsTrafficLinesHidingZoomLevel() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_SMALL_ROADS_TRAFFIC_LINES_HIDING_ZOOM_LEVEL, 10);
    }

    public void setSmallRoadsTrafficLinesHidingZoomLevel(final int smallRoadsTrafficPolylinesZoomLevel) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_SMALL_ROADS_TRAFFIC_LINES_HIDING_ZOOM_LEVEL, smallRoadsTrafficPolylinesZoomLevel);
    }

    public int getMainRoadsTrafficLinesHidingZoomLevel() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_MAIN_ROADS_TRAFFIC_LINES_HIDING_ZOOM_LEVEL, 10);
    }

    public void setMainRoadsTrafficLinesHidingZoomLevel(
            final int mainRoadsTrafficPolylinesZoomLevel) {
        SettingsUtils.put(SETTINGS_GROUP,
                SETTING_MAIN_ROADS_TRAFFIC_LINES_HIDING_ZOOM_LEVEL, mainRoadsTrafficPolylinesZoomLevel);
    }

    public int getSmallRoadsTrafficIconsSize() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_SMALL_ROADS_TRAFFIC_ICON_SIZE, 30);
    }

    public void setSmallRoadsTrafficIconsSize(final int smallRoadsTrafficIconsSize) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_SMALL_ROADS_TRAFFIC_ICON_SIZE, smallRoadsTrafficIconsSize);
    }

    public int getMainRoadsTrafficIconsSize() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_MAIN_ROADS_TRAFFIC_ICON_SIZE, 30);
    }

    public void setMainRoadsTrafficIconsSize(final int mainRoadsTrafficIconsSize) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_MAIN_ROADS_TRAFFIC_ICON_SIZE, mainRoadsTrafficIconsSize);
    }

    /**
     * Minimum and maximum width and offset are stored independently, with fallbacks of 10/16 for
     * width and 1/1 for offset. Nothing here keeps the minimum at or below the maximum, so a
     * caller setting both must keep them consistent.
     */
    public int getTrafficLinesMinWidth() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_TRAFFIC_LINES_MIN_WIDTH, 10);
    }

    public void setTrafficLinesMinWidth(final int trafficLinesMinWidth) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_TRAFFIC_LINES_MIN_WIDTH, trafficLinesMinWidth);
    }

    public int getTrafficLinesMaxWidth() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_TRAFFIC_LINES_MAX_WIDTH, 16);
    }

    public void setTrafficLinesMaxWidth(final int trafficLinesMaxWidth) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_TRAFFIC_LINES_MAX_WIDTH, trafficLinesMaxWidth);
    }

    public int getTrafficLinesMinOffset() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_TRAFFIC_LINES_MIN_OFFSET, 1);
    }

    public void setTrafficLinesMinOffset(final int trafficLinesMinOffset) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_TRAFFIC_LINES_MIN_OFFSET, trafficLinesMinOffset);
    }

    public int getTrafficLinesMaxOffset() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_TRAFFIC_LINES_MAX_OFFSET, 1);
    }

    public void setTrafficLinesMaxOffset(final int trafficLinesMaxOffset) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_TRAFFIC_LINES_MAX_OFFSET, trafficLinesMaxOffset);
    }

    /**
     * Building-outline zoom threshold, 17 when nothing is stored, with no range check on either
     * side.
     */
    public int getBuildingOutlinesHidingZoomLevel() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_BUILDING_OUTLINE_ZOOM_LEVEL, 17);
    }

    public void setBuildingOutlinesHidingZoomLevel(final int buildingOutlinesZoomLevel) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_BUILDING_OUTLINE_ZOOM_LEVEL, buildingOutlinesZoomLevel);
    }

    /**
     * Map size factor, 10 when unset. Its unit and scale are left to the callers.
     */
    public int getMapSizeFactor() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_MAP_SIZE_FACTOR, 10);
    }

    public void setMapSizeFactor(final int mapSizeFactor) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_MAP_SIZE_FACTOR, mapSizeFactor);
    }

    /**
     * Long-press delay (fallback 6) and search-around radius (fallback 70) are stored as plain
     * ints. Callers decide their units.
     */
    public int getMapLongPressDelay() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_MAP_LONG_PRESS_DELAY_WEAR, 6);
    }

    public void setMapLongPressDelay(final int mapLongPressDelay) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_MAP_LONG_PRESS_DELAY_WEAR, mapLongPressDelay);
    }

    public int getSearchAroundRadius() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_MAP_SEARCH_RADIUS_AROUND_WEAR, 70);
    }

    public void setSearchAroundRadius(final int searchRadiusAround) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_MAP_SEARCH_RADIUS_AROUND_WEAR, searchRadiusAround);
    }

    /**
     * Panel width falls back to 45 and the minimum GPS accuracy to 500. Both setters store any int
     * unchanged.
     */
    public int getNavigationPanelWidth() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_NAVIGATION_PANEL_WIDTH, 45);
    }

    public int getMinGpsAccuracy() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_SET_MIN_GPS_ACCURACY, 500);
    }

    public void setNavigationPanelWidth(final int width) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_NAVIGATION_PANEL_WIDTH, width);
    }

    public void setMinGpsAccuracy(final int minGpsAccuracy) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_SET_MIN_GPS_ACCURACY, minGpsAccuracy);
    }

    /**
     * Contour lines and slope symbols each default to visible when nothing is stored.
     */
    public boolean getContourLineVisibility() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_BOOL_CONTOUR_LINES_VISIBLE, true);
    }

    public boolean getSlopeSymbolVisibility() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_BOOL_SLOPE_SYMBOLS, true);
    }

    /**
     * Returns a constant true. No key is read and no setter exists for it.
     */
    public boolean areTrafficLightsEnabled() {
        return true;
    }

    public boolean getBuildingVisibility() {
        return true;
    }

    public String getMapBackground() {
        return SettingsUtils.getString(SETTINGS_GROUP, SETTING_MAP_BACKGROUND, "Localion");
    }

    /**
     * True only for the two north-oriented perspectives. Any other result of getPerspective,
     * including null, gives false, because the comparison uses == and never dereferences the
     * value.
     */
    public boolean isNorthAligned() {
        Perspective perspective = getPerspective();
        return perspective == Perspective.NORTH_ALIGNED || perspective == Perspective.NORTH_FIXED;
    }

    /**
     * Both of these return a constant true without reading storage.
     */
    public boolean getUserObjectNameVisibility() {
        return true;
    }

    public boolean getUserObjectVisibility() {
        return true;
    }

    /**
     * Raw auto-zoom index, 2 when unset. getAutoZoomMode and setAutoZoomMode translate between
     * this index and the enum.
     */
    public int getAutoZoomIdentifier() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_AUTO_ZOOM_MODE, 2);
    }

    /**
     * Index mapping: 0→OFF, 1→NEAR, 2→STANDARD, 3→FAR. Any other stored int also yields STANDARD,
     * as does the unset fallback 2.
     */
    public SettingsManager.MapAutozoomMode getAutoZoomMode() {
        switch (getAutoZoomIdentifier()) {
            case 0:
                return SettingsManager.MapAutozoomMode.OFF;
            case 1:
                return SettingsManager.MapAutozoomMode.NEAR;
            case 2:
                return SettingsManager.MapAutozoomMode.STANDARD;
            case 3:
                return SettingsManager.MapAutozoomMode.FAR;
            default:
                return SettingsManager.MapAutozoomMode.STANDARD;
        }
    }

    /**
     * Raw night-mode index, with SettingsDefaults.MAP_SET_NIGHT_MODE_DEFAULT as the fallback.
     */
    public int getNightModeIdentifier() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_THEME_UPDATE_MODE, SettingsDefaults.MAP_SET_NIGHT_MODE_DEFAULT);
    }

    /**
     * Turns the stored index into a ThemeUpdate through ThemeUpdate.fromOrdinal. The
     * setNightMode(ThemeUpdate) overload writes toOrdinal(), so a value round-trips through these
     * two calls.
     */
    public ThemeUpdate getNightMode() {
        return ThemeUpdate.fromOrdinal(getNightModeIdentifier());
    }

    /**
     * Compared by identity, so a null perspective simply gives false.
     */
    public boolean is3dMode() {
        return getPerspective() == Perspective.MODE_3D;
    }

    /**
     * Resolves the stored title, or defaultMapPerspective if none is stored, through
     * Perspective.forTitle. Changing defaultMapPerspective therefore alters the result only while
     * no title has been stored.
     */
    public Perspective getPerspective() {
        return Perspective.forTitle(getPerspectiveTitle());
    }

    /**
     * Reads an integer key of its own that the title-based perspective accessors never read or
     * write.
     */
    @Deprecated
    public int getPerspectiveIdentifier() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_PERSPECTIVE_MODE_PREFERENCE, 1);
    }

    public String getMapStyle(List<String> styles) {
        // A null fallback separates "never stored" from any stored string, including an empty one.
        String mapStyle = SettingsUtils.getString(SETTINGS_GROUP, SETTING_MAP_STYLE_KEY, null);

        if (mapStyle == null) {
            mapStyle = "Modern";
            // The styles list is iterated only when nothing is stored, so it must be non-null in
            // that case, and null entries are skipped. With ["Modern", "NLF Topo"] the result is
            // "NLF Topo", because its lower-cased form contains "nlf". With ["Classic"] the result
            // stays "Modern". The chosen style is not written back.
            for (String style : styles) {
                if (style != null && style.toLowerCase().contains("nlf")) {
                    mapStyle = style;
                    break;
                }
            }
        }

        return mapStyle;
    }

    /**
     * Maps the scale to an index: MEDIUM→1, LARGE→2. Every other scale, and a null from getScale,
     * gives 0.
     */
    public int getScaleIndex(Scale defaultValue) {
        Scale scale = getScale(defaultValue);
        if (scale == null) {
            return 0;
        }
        switch (scale) {
            case MEDIUM:
                return 1;
            case LARGE:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Uses SettingsDefaults.MAP_SET_SCALE_DEFAULT, parsed with Scale.fromString, as the fallback.
     */
    public Scale getScale() {
        return getScale(Scale.fromString(SettingsDefaults.MAP_SET_SCALE_DEFAULT));
    }

    /**
     * Scales are stored by enum name. A null default falls back to SMALL's name, and whichever
     * name is found is parsed with Scale.fromString, whose result getScaleIndex still null-checks.
     */
    public Scale getScale(Scale defaultValue) {
        return Scale.fromString(SettingsUtils.getString(SETTINGS_GROUP, SETTING_SCALE_PREFERENCE, (defaultValue == null ? Scale.SMALL : defaultValue).name()));
    }

    /**
     * Coordinate format is stored as a plain int, 0 when unset, and is not validated in either
     * direction.
     */
    public int getCoordinateFormat() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_COORDINATE_FORMAT_PREFERENCE, 0);
    }

    public void setContourLineVisibility(final boolean visible) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_BOOL_CONTOUR_LINES_VISIBLE, visible);
    }

    public void setSlopeSymbolVisibility(final boolean visible) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_BOOL_SLOPE_SYMBOLS, visible);
    }

    public void setBuildingVisibility(final boolean visible) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_BUILDINGS_TOGGLE_KEY, visible);
    }

    public void setMapBackground(final String mapBackgroundName) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_MAP_BACKGROUND, mapBackgroundName);
    }

    /**
     * Inverse of getAutoZoomMode: OFF→0, NEAR→1, STANDARD→2, FAR→3, so a mode written here reads
     * back as the same mode. A null argument throws NullPointerException at the switch, and any
     * constant not listed is stored as 2.
     */
    public void setAutoZoomMode(final SettingsManager.MapAutozoomMode autozoomMode) {
        switch (autozoomMode) {
            case OFF:
                setAutoZoomMode(0);
                break;
            case NEAR:
                setAutoZoomMode(1);
                break;
            case STANDARD:
                setAutoZoomMode(2);
                break;
            case FAR:
                setAutoZoomMode(3);
                break;
            default:
                setAutoZoomMode(2);
                break;
        }
    }

    /**
     * Raw overload that stores any int. getAutoZoomMode reads unknown values as STANDARD.
     */
    public void setAutoZoomMode(final int identifier) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_AUTO_ZOOM_MODE, identifier);
    }

    public void setNightMode(final int identifier) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_THEME_UPDATE_MODE, identifier);
    }

    /**
     * A null mode is ignored and leaves the stored value unchanged.
     */
    public void setNightMode(final ThemeUpdate mode) {
        if (mode != null)
            setNightMode(mode.toOrdinal());
    }

    /**
     * Once a title is stored, getPerspectiveTitle returns it instead of defaultMapPerspective.
     */
    public void setPerspectiveTitle(final String perspectiveTitle) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_STRING_PERSPECTIVE_TITLE, perspectiveTitle);
    }

    public String getPerspectiveTitle() {
        return SettingsUtils.getString(SETTINGS_GROUP, SETTING_STRING_PERSPECTIVE_TITLE, defaultMapPerspective);
    }

    public void setMapStyle(final String mapStyle) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_MAP_STYLE_KEY, mapStyle);
    }

    /**
     * The scale must be non-null, since name() is called on it. getScale parses that name back.
     */
    public void setScale(final Scale scale) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_SCALE_PREFERENCE, scale.name());
    }

    public void setCoordinateFormat(final int coordinateFormat) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_COORDINATE_FORMAT_PREFERENCE, coordinateFormat);
    }

    public boolean isAudioMuted() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_AUDIO_MUTED, false);
    }

    public void setAudioMuted(boolean muted) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_AUDIO_MUTED, muted);
    }

    /**
     * The responsibility hint, the security hint and the app-link activation request all default
     * to true, so each is shown or requested until it is switched off.
     */
    public boolean shouldResponsibilityHintBeShown() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_SHOW_RESPONSIBILITY_HINT, true);
    }

    public void setShowResponsibilityHint(boolean show) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_SHOW_RESPONSIBILITY_HINT, show);
    }

    public boolean shouldSecurityHintBeShown() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_SHOW_SECURITY_HINT, true);
    }

    public void setShowSecurityHint(boolean show) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_SHOW_SECURITY_HINT, show);
    }

    public boolean shouldAppLinkActivationBeRequested() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_REQUEST_LINK_ACTIVATION, true);
    }

    public void setRequestAppLinkActivation(boolean requestAppLinkActivation) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_REQUEST_LINK_ACTIVATION, requestAppLinkActivation);
    }

    public boolean areDialogFlagsPushable() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_PUSH_DIALOG_FLAGS, true);
    }

    public void setPushDialogFlags(boolean requestAppLinkActivation) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_PUSH_DIALOG_FLAGS, requestAppLinkActivation);
    }

    public boolean isPushPullSettingsFlag() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_PUSH_PULL_SETTINGS_FLAG, false);
    }

    public void setPushPullSettingsFlag(boolean requestAppLinkActivation) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_PUSH_PULL_SETTINGS_FLAG, requestAppLinkActivation);
    }

    public boolean isNumericKeyboardSet() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_NUMERIC_COORDINATE_KEYBOARD, false);
    }

    public void setNumericKeyboard(boolean numericKeyboard) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_NUMERIC_COORDINATE_KEYBOARD, numericKeyboard);
    }

    /**
     * Navigation resume and demo resume are two separate keys, and both default to false.
     */
    public boolean isNavigationContinuable() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_RESUME_NAVIGATION, false);
    }

    public void setNavigationContinuable(boolean navigationContinuable) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_RESUME_NAVIGATION, navigationContinuable);
    }

    public boolean isDemoNavigation() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_RESUME_DEMO, false);
    }

    public void setDemoNavigation(boolean navigationContinuable) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_RESUME_DEMO, navigationContinuable);
    }

    /**
     * Reads OPTIMIZE_LAST_POS_ROUTE, which is a different key from the OPTIMIZE_LAST_POS used by
     * isOptimizeLastDestination. Their fallbacks also differ: true here, false there.
     */
    public boolean getLastPositionOptimization() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_OPTIMIZE_LAST_POS_ROUTE, true);
    }

    public void setLastPositionOptimization(boolean optimize) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_OPTIMIZE_LAST_POS_ROUTE, optimize);
    }

    /**
     * The caller supplies the fallback, so different callers can get different results before
     * anything has been stored.
     */
    public int getSearchCountry(final int defaultValue) {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_SEARCH_COUNTRY, defaultValue);
    }

    public void setSearchCountry(final int countryCode) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_SEARCH_COUNTRY, countryCode);
    }

    /**
     * Each list type has its own sorting key and its own fallback mode. Reads go through
     * SettingsUtils.getSavableEnum with ListSortingMode.class, and writes pass the enum itself to
     * put.
     */
    public ListSortingMode getFavoritesSorting() {
        return SettingsUtils.getSavableEnum(SETTINGS_GROUP, SETTING_SORTING_FAVORITES, ListSortingMode.class, ListSortingMode.ALPHANUMERICAL);
    }

    public void setFavoritesSorting(final ListSortingMode listSortingMode) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_SORTING_FAVORITES, listSortingMode);
    }

    public ListSortingMode getRecentsSorting() {
        return SettingsUtils.getSavableEnum(SETTINGS_GROUP, SETTING_SORTING_RECENTS, ListSortingMode.class, ListSortingMode.LAST_USAGE_DATE);
    }

    public void setRecentsSorting(final ListSortingMode listSortingMode) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_SORTING_RECENTS, listSortingMode);
    }

    public ListSortingMode getRoadblocksSorting() {
        return SettingsUtils.getSavableEnum(SETTINGS_GROUP, SETTING_SORTING_ROADBLOCKS, ListSortingMode.class, ListSortingMode.CREATION_DATE);
    }

    public void setRoadblocksSorting(final ListSortingMode listSortingMode) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_SORTING_ROADBLOCKS, listSortingMode);
    }

    public ListSortingMode getTourOverviewSorting() {
        return SettingsUtils.getSavableEnum(SETTINGS_GROUP, SETTING_SORTING_TOURS, ListSortingMode.class, ListSortingMode.ALPHANUMERICAL);
    }

    public void setTourOverviewSorting(final ListSortingMode listSortingMode) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_SORTING_TOURS, listSortingMode);
    }

    public ListSortingMode getTrafficSorting() {
        return SettingsUtils.getSavableEnum(SETTINGS_GROUP, SETTING_SORTING_TRAFFIC, ListSortingMode.class, ListSortingMode.ON_ROUTE);
    }

    public void setTrafficSorting(final ListSortingMode listSortingMode) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_SORTING_TRAFFIC, listSortingMode);
    }

    public ListSortingMode getPoisSorting() {
        return SettingsUtils.getSavableEnum(SETTINGS_GROUP, SETTING_SORTING_POIS, ListSortingMode.class, ListSortingMode.DISTANCE_TO_CURRENT_POSITION);
    }

    public void setPoisSorting(final ListSortingMode listSortingMode) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_SORTING_POIS, listSortingMode);
    }

    public ListSortingMode getUserPoisSorting() {
        return SettingsUtils.getSavableEnum(SETTINGS_GROUP, SETTING_SORTING_USER_POIS, ListSortingMode.class, ListSortingMode.DISTANCE_TO_CURRENT_POSITION);
    }

    public void setUserPoisSorting(final ListSortingMode listSortingMode) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_SORTING_USER_POIS, listSortingMode);
    }

    public String getChangelog() {
        return SettingsUtils.getString(SETTINGS_GROUP, SETTING_CHANGELOG, "");
    }

    public void setChangelog(final String changelogContent) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_CHANGELOG, changelogContent);
    }

    /**
     * The caller's fallback date string is returned while no date is stored or after the setter
     * has removed it.
     */
    public String getLicencePushDownloadDate(String defaultDate) {
        return SettingsUtils.getString(SETTINGS_GROUP, SETTING_LICENCE_PUSH_DOWNLOAD_DATE, defaultDate);
    }

    /**
     * Null removes the key instead of storing null, so the next read returns the caller's
     * fallback.
     */
    public void setLicencePushDownloadDate(final String downloadDate) {
        if (downloadDate != null)
            SettingsUtils.put(SETTINGS_GROUP, SETTING_LICENCE_PUSH_DOWNLOAD_DATE, downloadDate);
        else
            SettingsUtils.remove(SETTINGS_GROUP, SETTING_LICENCE_PUSH_DOWNLOAD_DATE);
    }

    /**
     * Writes latitude first and then longitude. The two puts differ only in their last boolean
     * argument, false for latitude and true for longitude.
     */
    public void setLastCoordinate(final double latitude, double longitude) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_LAST_LATITUDE, latitude, false);
        SettingsUtils.put(SETTINGS_GROUP, SETTING_LAST_LONGITUDE, longitude, true);
    }

    /**
     * Both coordinate getters fall back to 0.0, so an unset position reads as latitude 0,
     * longitude 0, which cannot be told apart from a stored 0.0.
     */
    public double getLastLatitude() {
        return SettingsUtils.getDouble(SETTINGS_GROUP, SETTING_LAST_LATITUDE, 0.0);
    }

    public double getLastLongitude() {
        return SettingsUtils.getDouble(SETTINGS_GROUP, SETTING_LAST_LONGITUDE, 0.0);
    }

    public boolean isIncludeCurrentPositionInOptimization() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_INCLUDE_CURRENT_POS, true);
    }

    public void setIncludeCurrentPositionInOptimization(boolean include) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_INCLUDE_CURRENT_POS, include);
    }

    public boolean isOptimizeLastDestination() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_OPTIMIZE_LAST_POS, false);
    }

    public void setOptimizeLastDestination(boolean optimize) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_OPTIMIZE_LAST_POS, optimize);
    }

    /**
     * Returns -1 when no id has been stored. The setter saves whatever the caller passes, and no
     * increment happens here.
     */
    public long getNextTourId() {
        return SettingsUtils.getLong(SETTINGS_GROUP, SETTING_TOURS_NEXT_ID, -1L);
    }

    public void setNextTourId(long nextId) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_TOURS_NEXT_ID, nextId);
    }

    /**
     * Backed by the SHOW_CLOSURES key, with a fallback of false.
     */
    public boolean isShowInnerCity() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_SHOW_CLOSURES, false);
    }

    public void setShowInnerCity(boolean showInnerCity) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_SHOW_CLOSURES, showInnerCity);
    }

    public boolean isShowFavoritePois() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_SHOW_FAVORITES, true);
    }

    public void setShowFavoritePois(boolean showFavoritePois) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_SHOW_FAVORITES, showFavoritePois);
    }

    public boolean isShowZoomButtons() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_SHOW_ZOOM_BUTTONS, true);
    }

    public void setShowZoomButtons(boolean showZoomButtons) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_SHOW_ZOOM_BUTTONS, showZoomButtons);
    }

    public List<SearchSelectionEntry> getSearchSelectionOrder() {
        // A null fallback marks "never stored" and leads straight to the full default order at the
        // end of the method.
        JSONArray jsonArray = SettingsUtils.getJsonArray(SETTINGS_GROUP, SETTING_SEARCH_SELECTION_ORDER, null);
        if (jsonArray != null) {
            try {
                List<SearchSelectionEntry> selectionEntries = new ArrayList<>();
            // Identifiers that findByIdentifier does not recognise are skipped. Known ones are
            // added in their stored order, as many times as they appear.
            for(int i = 0; i < jsonArray.length(); i++){
                SearchSelectionEntry entry = SearchSelectionEntry.findByIdentifier(jsonArray.getString(i));
                if(entry!= null)
                    selectionEntries.add(entry);
            }
                // append entries missing from the stored order
                if(selectionEntries.size() < SearchSelectionEntry.values().length){
                    // EnumSet iterates in declaration order, so the missing entries follow the
                    // stored ones in that order. For example, if the constants are A, B, C and the
                    // stored order is [C, A], the result is [C, A, B].
                    Set<SearchSelectionEntry> entries = EnumSet.allOf(SearchSelectionEntry.class);
                    entries.removeAll(selectionEntries);
                    selectionEntries.addAll(entries);
                }
                return selectionEntries;
            }
            catch (JSONException ignored){}
        }
        // Reached when nothing is stored or a JSONException is thrown during the read, and any
        // partly built list is discarded. A new ArrayList of all entries in declaration order is
        // returned, so callers may modify it.
        return new ArrayList<>(Arrays.asList(SearchSelectionEntry.values()));
    }

    /**
     * Writes each entry's identifier in list order. The list and every entry in it must be
     * non-null, because getIdentifier is called on each one. An empty list stores an empty array,
     * which getSearchSelectionOrder then fills with every entry in declaration order.
     */
    public void setSearchSelectionOrder(List<SearchSelectionEntry> searchSelectionResultOrder) {
        JSONArray jsonArray = new JSONArray();
        for(SearchSelectionEntry entry : searchSelectionResultOrder)
            jsonArray.put(entry.getIdentifier());
        SettingsUtils.put(SETTINGS_GROUP, SETTING_SEARCH_SELECTION_ORDER, jsonArray);
    }

    /**
     * Company images group, bundle title and data group all fall back to null, so callers must
     * handle null before anything is stored.
     */
    public String getCompanyImagesGroup() {
        return SettingsUtils.getString(SETTINGS_GROUP, SETTING_COMPANY_IMAGES_GROUP, null);
    }

    public void setCompanyImagesGroup(String companyImagesGroup) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_COMPANY_IMAGES_GROUP, companyImagesGroup);
    }

    /**
     * Icon version falls back to -1 when nothing is stored. The filename has a fixed fallback of
     * its own.
     */
    public int getCompanyIconVersion() {
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_COMPANY_ICON_VERSION, -1);
    }

    public void setCompanyIconVersion(int companyIconVersion) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_COMPANY_ICON_VERSION, companyIconVersion);
    }

    public String getCompanyIconFilename() {
        return SettingsUtils.getString(SETTINGS_GROUP, SETTING_COMPANY_ICON_FILENAME, "company_icon.png");
    }

    public void setCompanyIconFilename(String filename) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_COMPANY_ICON_FILENAME, filename);
    }

    public String getCompanyBundleTitle() {
        return SettingsUtils.getString(SETTINGS_GROUP, SETTING_COMPANY_BUNDLE_TITLE, null);
    }

    public void setCompanyBundleTitle(String companyBundleTitle) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_COMPANY_BUNDLE_TITLE, companyBundleTitle);
    }

    public String getCompanyDataGroup() {
        return SettingsUtils.getString(SETTINGS_GROUP, SETTING_COMPANY_DATA_GROUP, null);
    }

    public void setCompanyDataGroup(String companyDataGroup) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_COMPANY_DATA_GROUP, companyDataGroup);
    }

    /**
     * Stored as the version's int, -1 when unset. Turning that int back into a version, or into
     * nothing, is left to UpdateInformationVersion.getVersionByVersionInt.
     */
    public UpdateInformationVersion getLastUpdateInformationShown() {
        return UpdateInformationVersion.getVersionByVersionInt(SettingsUtils.getInt(SETTINGS_GROUP, SETTING_LAST_UPDATE_VERSION_SHOW, -1));
    }

    /**
     * The argument must be non-null, since getVersionInt is called on it.
     */
    public void setLastUpdateInformationShown(UpdateInformationVersion lastUpdateInformationShown) {
        SettingsUtils.put(SETTINGS_GROUP, SETTING_LAST_UPDATE_VERSION_SHOW, lastUpdateInformationShown.getVersionInt());
    }

    /**
     * Stored inverted under HIDE_TUTORIALS. With nothing stored the read gives false, so tutorials
     * are shown, and setShowTutorials(false) writes true.
     */
    public boolean isShowTutorials(){
        return !SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_HIDE_TUTORIALS, false);
    }

    public void setShowTutorials(boolean enabled){
        SettingsUtils.put(SETTINGS_GROUP, SETTING_HIDE_TUTORIALS, !enabled);
    }

    /**
     * Falls back to the in-memory showCurrentStreetInCruisingDefault only while nothing is stored.
     */
    public boolean isShowCurrentStreetInCruising(){
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_SHOW_CURRENT_STREET_IN_CRUISING, showCurrentStreetInCruisingDefault);
    }

    public void setShowCurrentStreetInCruising(boolean show){
        SettingsUtils.put(SETTINGS_GROUP, SETTING_SHOW_CURRENT_STREET_IN_CRUISING, show);
    }

    /**
     * Affects reads on this instance only, and only while no title is stored. The value is not
     * persisted.
     */
    public void setDefaultMapPerspective(String defaultMapPerspective) {
        this.defaultMapPerspective = defaultMapPerspective;
    }

    /**
     * Kept in memory only, and overridden by any value stored through
     * setShowCurrentStreetInCruising.
     */
    public void setShowCurrentStreetInCruisingDefault(boolean showCurrentStreetInCruisingDefault) {
        this.showCurrentStreetInCruisingDefault = showCurrentStreetInCruisingDefault;
    }

    public void setBottomPadding(int bottomPadding){
        SettingsUtils.put(SETTINGS_GROUP, SETTING_BOTTOM_PADDING, bottomPadding);
    }

    /**
     * Bottom padding falls back to 0, and the setter stores any int unchanged.
     */
    public int getBottomPadding(){
        return SettingsUtils.getInt(SETTINGS_GROUP, SETTING_BOTTOM_PADDING, 0);
    }

    public void setAllowEmergencyVehicles(boolean allow){
        SettingsUtils.put(SETTINGS_GROUP, SETTING_ALLOW_EMERGENCY_VEHICLES, allow);
    }

    /**
     * Falls back to false and uses its own key, separate from the developer special-rights routing
     * flag.
     */
    public boolean isAllowEmergencyVehicles() {
        return SettingsUtils.getBoolean(SETTINGS_GROUP, SETTING_ALLOW_EMERGENCY_VEHICLES, false);
    }

    /**
     * Int values kept under CRASH_REPORTS. The numbers themselves are persisted, so changing one
     * would reinterpret values already saved.
     */
    public static class CrashHandling {
        public static final int ALLOWED = 0;
        public static final int ON_REQUEST = 1;
        public static final int DENIED = 2;
    }

    /**
     * Int values kept under ANONYMOUS_STATISTICS. As with CrashHandling, the numbers are what
     * storage holds.
     */
    public static class StatisticsCollection {
        public static final int ALLOWED = 0;
        public static final int DENIED = 1;
    }

    /**
     * Each constant carries an explicit identifier, and that identifier is what gets stored.
     * Because it is separate from Enum.ordinal(), reordering the constants leaves stored values
     * valid as long as the identifiers stay the same.
     */
    public enum CommunicationMode {
        ALLOWED(0),
        RECEIVE(1),
        SEND(2),
        DISABLED(3);
        /**
         * A field named ordinal, distinct from the built-in ordinal() method. toOrdinal returns
         * this field.
         */
        private final int ordinal;
        CommunicationMode(int identifier) {
            ordinal = identifier;
        }
        public int toOrdinal() {
            return ordinal;
        }
        /**
         * Null-safe form: null maps to ALLOWED's identifier, 0.
         */
        public static int toOrdinal(CommunicationMode communicationMode) {
            return (communicationMode == null) ? ALLOWED.ordinal : communicationMode.toOrdinal();
        }
        /**
         * Inverse of toOrdinal for 0 through 3. Any other int, such as -1 or 4, yields ALLOWED, so
         * a bad stored value turns into ALLOWED instead of throwing.
         */
        public static CommunicationMode fromOrdinal(int ordinal) {
            switch (ordinal) {
                case 0:
                    return ALLOWED;
                case 1:
                    return RECEIVE;
                case 2:
                    return SEND;
                case 3:
                    return DISABLED;
                default:
                    return ALLOWED;
            }
        }
    }
}

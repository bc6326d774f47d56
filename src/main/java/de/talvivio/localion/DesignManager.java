/*
 * Reads and writes map and guidance display settings through the static designService, keying most
 * of them by an integer id from the private Type table plus an index. Setters pack their arguments
 * into one string: booleans as "1"/"0", enums by constant name, multi-part values joined with "#",
 * and color groups as small JSON objects built with the append helpers. Getters fetch the string
 * through the private getSettingsValueString(s) helpers, split it on "#" where needed and parse
 * numbers with safeParseText. A missing or short value falls back to 0, 1.0, false or a default
 * enum constant. The only mutable state is a one-entry cache of the last decoded road-number
 * colors.
 */
package de.talvivio.localion;

import pelnotia.base.AColor;
import pelnotia.base.variant.AVariantList;

import de.talvivio.localion.navigation.NavigationState;
import de.talvivio.localion.poi.PoiCategory;
import de.talvivio.localion.poi.PoiCategoryList;
import de.talvivio.localion.roads.RoadClass;
import de.talvivio.serviceInterface.globalServices.Core.designService;
import de.talvivio.serviceInterface.responseTypes.GetMapDesigns;
import de.talvivio.serviceInterface.responseTypes.GetSettingsValue;

import java.util.ArrayList;

@SuppressWarnings("UnusedDeclaration")
public class DesignManager {

    /**
     * Layer names passed to designService.setSpecialMapLayer by setMapBuildingOutline. Constants
     * in a non-static inner class are allowed here because they are compile-time String constants.
     */
    public class Maplayer{
        public static final String BUILDING_OUTLINE = "BUILDING_FOOT_AREA";
        public static final String BUILDING_BLOCK_AREA = "BUILDING_BLOCK_AREA";
        public static final String CUSTOMER_AREA_9 = "CUSTOMER_AREA_9";
        public static final String ADDRESS_POINT = "SUBADDRESS_POINT";
        public static final String ADDRESS_NAME = "SUBADDRESS_NAME";
    }

    /**
     * Setting ids passed as the first argument of designService.getSettingsValue and
     * setSettingsValue. The private getters take a long, so these ints widen when passed. Each id
     * must stay paired with the string format its setter writes and its getter splits.
     */
    private class Type
    {
        private static final int NONE = 0;
        private static final int COLORS_GUIDANCE_SYMBOL = 1;
        private static final int COLORS_LANE_INFO = 2;
        private static final int NIGHT_DESIGN = 3;
        private static final int MAP_COLORS_DESIGN = 4;
        private static final int MAP_CONTOUR_LINES = 5;
        private static final int MAP_SLOPE_SYMBOLS = 6;
        private static final int MAP_PASSIVE_WAYS = 7;
        private static final int MAP_USER_OBJECTS = 8;
        private static final int MAP_USER_OBJECTS_NAME = 9;
        private static final int MAP_BUILDING_OUTLINES = 10;
        private static final int MAP_TRANSPORT = 11;
        private static final int MAP_AMBIENT_SENSOR_MINIMUM_BRIGHTNESS = 12;
        private static final int MAP_AMBIENT_SENSOR_MINIMUM_SWITCH_DELAY = 13;
        private static final int MAP_COLORS_DESIGN_FILENAME = 14;
        private static final int MAP_TRAFFIC_ICONS_SIZE = 15;
        private static final int MAP_SETUP_COMPASS_VIEW = 16;
        private static final int MAP_POI_CATEGORY_VISIBILITY = 17;
        private static final int MAP_MAIN_ROUTE_COLORS = 18;
        private static final int MAP_ALTERNATIVE_ROUTE_COLORS = 19;
        private static final int MAP_DRIVABILITY_CLASSES = 20;
        private static final int MAP_TRAFFIC_ICONS_ZOOMLEVEL = 21;
        private static final int MAP_TRAFFIC_LINES_ZOOMLEVEL = 22;
        private static final int MAP_TRAFFIC_ARROWS_ZOOMLEVEL = 23;
        private static final int COLORS_ROAD_NUMBER = 24; // countryId as index
        private static final int MAP_TRAFFIC_LIGHTS = 25;
        private static final int MAP_ROADBLOCKS_ICONS_SIZE = 26; // width, height
        private static final int MAP_ROADBLOCKS_ICONS_ZOOMLEVEL = 27; // zoomlevel
        private static final int MAP_ROADBLOCKS_LINES_ZOOMLEVEL = 28; // zoomlevel
        private static final int DISPLAY_SETTINGS_LANE_INFO = 29;
        private static final int MAP_SPECIAL_DESIGN = 30;
        private static final int MAP_TRAFFIC_LINES_WIDTH = 31;
        private static final int MAP_TRAFFIC_LINES_OFFSET = 32;
        private static final int MAP_ROADBLOCKS_LINES_WIDTH = 33;
        private static final int MAP_ROADBLOCKS_LINES_OFFSET = 34;
        private static final int MAP_TRAFFIC_LINES_BORDER_OFFSET = 35;
        private static final int MAP_ROADBLOCKS_LINES_BORDER_OFFSET = 36;
        private static final int MAP_DEFAULT_FONT_NAME = 37;
        private static final int MAP_TRAFFIC_ON_ROUTE_ICONS_ZOOMLEVEL = 38;
    }

    /**
     * Joins the parts of multi-value settings and is also the regex given to String.split when
     * reading them. "#" has no special meaning in a regex, so it splits literally.
     */
    private static final String strSeparator = "#";

    /**
     * Writes one "name": value pair with no trailing comma, so callers add the "," between pairs
     * themselves and leave it off after the last one. The key goes in between quotes as given;
     * every caller passes a fixed literal.
     */
    protected static void appendColorToJson(StringBuilder sb, String name, AColor color){
        sb.append("\"" + name + "\": " + color.toJson());
    }
    /**
     * Boolean.toString yields "true" or "false", which are valid JSON literals, so the value is
     * written without quotes.
     */
    protected static void appendBooleanToJson(StringBuilder sb, String name, boolean val) {
        sb.append("\"" + name + "\": " + new Boolean(val).toString());
    }

    @Deprecated
    public static void setColorsGuidanceSymbol(AColor colorBackground, AColor colorRouteOuter, AColor colorRouteInner, AColor colorNoRoute)
    {
        // Forwards with both flags true, so the colors apply to both the day and the night design.
        setColorsGuidanceSymbol(colorBackground, colorRouteOuter, colorRouteInner, colorNoRoute, true, true);
    }

    public static void setColorsGuidanceSymbol(AColor colorBackground, AColor colorRouteOuter, AColor colorRouteInner, AColor colorNoRoute, boolean useForDay, boolean useForNight)
    {
        // Builds a flat JSON object, e.g. {"background": <color>, "mainRoadOuter": <color>,
        // "mainRoadInner": <color>, "sideRoad": <color>, "day": true, "night": false}, where each
        // <color> is whatever AColor.toJson returns.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        appendColorToJson(sb, "background", colorBackground);  sb.append(",");
        appendColorToJson(sb, "mainRoadOuter", colorRouteOuter);  sb.append(",");
        appendColorToJson(sb, "mainRoadInner", colorRouteInner);  sb.append(",");
        appendColorToJson(sb, "sideRoad", colorNoRoute);  sb.append(",");
        appendBooleanToJson(sb, "day", useForDay);  sb.append(",");
        appendBooleanToJson(sb, "night", useForNight);
        sb.append("}");

        // Id 0 is used for every setting that exists only once. The indexed setters further down
        // pass their own index here instead.
        designService.setSettingsValue(Type.COLORS_GUIDANCE_SYMBOL, 0, sb.toString());
    }

    @Deprecated
    public static void setColorsLaneInfo(AColor colorBackground, AColor colorCurrentlyNearRoutePart, AColor colorRouteBackground, AColor colorNoRouteBackground)
    {
        // Supplies AColor.aclClearWhite as the divider color and applies the colors to both day
        // and night.
        setColorsLaneInfo(colorBackground, colorCurrentlyNearRoutePart, colorRouteBackground, colorNoRouteBackground, AColor.aclClearWhite, true, true);
    }

    @Deprecated
    public static void setColorsLaneInfo(AColor colorBackground, AColor colorCurrentlyNearRoutePart, AColor colorRouteBackground, AColor colorNoRouteBackground, AColor colorDivider)
    {
        setColorsLaneInfo(colorBackground, colorCurrentlyNearRoutePart, colorRouteBackground, colorNoRouteBackground, colorDivider, true, true);
    }

    @Deprecated
    public static void setColorsLaneInfo(AColor colorBackground, AColor colorCurrentlyNearRoutePart, AColor colorRouteBackground, AColor colorNoRouteBackground, AColor colorDivider, boolean useForDay, boolean useForNight)
    {
        // Forwards to the six-argument form, which has no near-route color parameter, so
        // colorCurrentlyNearRoutePart is not passed on.
        setColorsLaneInfo(colorBackground, colorRouteBackground, colorNoRouteBackground, colorDivider, useForDay, useForNight);
    }

    public static void setColorsLaneInfo(AColor colorBackground, AColor colorRouteBackground, AColor colorNoRouteBackground, AColor colorDivider, boolean useForDay, boolean useForNight)
    {
        // Writes the background color under five keys and the two arrow colors and the divider
        // color under their own keys, followed by the day and night flags, as a single JSON object
        // under COLORS_LANE_INFO.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        appendColorToJson(sb, "background", colorBackground);  sb.append(",");
        appendColorToJson(sb, "routeUpper", colorBackground);  sb.append(",");
        appendColorToJson(sb, "routeLower", colorBackground);  sb.append(",");
        appendColorToJson(sb, "noRouteUpper", colorBackground);  sb.append(",");
        appendColorToJson(sb, "noRouteLower", colorBackground);  sb.append(",");
        appendColorToJson(sb, "arrowRoute", colorRouteBackground);  sb.append(",");
        appendColorToJson(sb, "arrowNoRoute", colorNoRouteBackground);  sb.append(",");
        appendColorToJson(sb, "divider", colorDivider);  sb.append(",");
        appendBooleanToJson(sb, "day", useForDay);  sb.append(",");
        appendBooleanToJson(sb, "night", useForNight);
        sb.append("}");

        designService.setSettingsValue(Type.COLORS_LANE_INFO, 0, sb.toString());
    }

    public static void setDesignLaneInfo(double widthToHeightRatio, double lineWidthFactor, boolean drawDivider){
        // Stores three "#"-joined parts that the three lane-info getters read back by position.
        // For example, 1.5, 0.8 and true give "1.5#0.8#1".
        String strValue="";
        strValue += new Double(widthToHeightRatio).toString() + strSeparator;
        strValue += new Double(lineWidthFactor).toString() + strSeparator;
        strValue += ( drawDivider ? "1" : "0");
        designService.setSettingsValue(Type.DISPLAY_SETTINGS_LANE_INFO, 0, strValue);
    }

    /**
     * Returns 1.0 only when nothing is stored. A stored empty string splits to [""], and parsing
     * that yields 0.
     */
    public static double getLaneInfoWidthToHeightRatio() {
        final String[] values = getSettingsValueStrings(Type.DISPLAY_SETTINGS_LANE_INFO);
        if (values != null && values.length > 0) {
            return safeParseText(values[0]);
        }
        return 1.0;
    }

    public static double getLaneInfoLineWidthFactor() {
        final String[] values = getSettingsValueStrings(Type.DISPLAY_SETTINGS_LANE_INFO);
        if (values != null && values.length > 1) {
            return safeParseText(values[1]);
        }
        return 1.0;
    }

    /**
     * True only when a third part exists and is exactly "1". A value written by setDesignLaneInfo
     * always has that part.
     */
    public static boolean getLaneInfoDrawDivider() {
        final String[] values = getSettingsValueStrings(Type.DISPLAY_SETTINGS_LANE_INFO);
        if (values != null && values.length > 2) {
            return (values[2]).equals("1");
        }
        return false;
    }

    /**
     * The constant names are what setNightMode stores; AUTO lets the engine switch by time or light.
     */
    public enum NightMode
    {
        AUTO,
        DAY,
        NIGHT
    }

    public static void setNightMode(NightMode nMode)
    {
        // Stores the enum constant name, which getNightMode compares against the literals "DAY"
        // and "NIGHT".
        designService.setSettingsValue(Type.NIGHT_DESIGN, 0, nMode.toString());
    }

    public static NightMode getNightMode()
    {
        // getSettingsValueString returns an empty string rather than null, so equals can be called
        // directly. An empty or unrecognised value maps to AUTO.
        final String value = getSettingsValueString(Type.NIGHT_DESIGN);
        NightMode mode = NightMode.AUTO;
        if (value.equals("DAY"))
        {
            mode = NightMode.DAY;
        }
        else if (value.equals("NIGHT"))
        {
            mode = NightMode.NIGHT;
        }
        return mode;
    }

    /**
     * Writes two separate settings, each with its own id. The delay is stored in Double form, e.g.
     * 2.5 gives "2.5" and 3 gives "3.0".
     */
    public static void setupAutoNightModeByAmbientLight(int minimumBrightness, double delayInSeconds)
    {
        designService.setSettingsValue(Type.MAP_AMBIENT_SENSOR_MINIMUM_BRIGHTNESS, 0, String.valueOf(minimumBrightness));
        designService.setSettingsValue(Type.MAP_AMBIENT_SENSOR_MINIMUM_SWITCH_DELAY, 0, String.valueOf(delayInSeconds));
    }

    public static double getAutoNightModeByAmbientLightMinBrightness()
    {
        // The brightness is written as an int string but read back as a double, e.g. "40" gives
        // 40.0. Returns 0 when nothing is stored.
        final String[] values = getSettingsValueStrings(Type.MAP_AMBIENT_SENSOR_MINIMUM_BRIGHTNESS);
        if (values != null && values.length > 0)
        {
            return safeParseText(values[0]);
        }

        return 0;
    }

    public enum MapColorsDesign
    {
        STANDARD,
        G_STYLE,
        FILE
    }

    @Deprecated
    public static void setMapColorsDesign(MapColorsDesign design) {
        // deprecated and unused
    }

    @Deprecated
    public static void setMapColorsDesignFilename(String filename) {
        // deprecated and unused
    }

    public static void setMapColorsDesignName(String designName )
    {
        // The name is stored as given. getMapColorsDesignName returns it unchanged, and the
        // deprecated getMapColorsDesign maps it onto the enum.
        designService.setSettingsValue(Type.MAP_COLORS_DESIGN, 0, designName);
    }

    @Deprecated
    public static MapColorsDesign getMapColorsDesign() {
        // Maps the stored name: exactly "G_Style" gives G_STYLE, an empty string gives STANDARD,
        // and any other name gives FILE.
        final String strDesign = getSettingsValueString(Type.MAP_COLORS_DESIGN);
        MapColorsDesign design = MapColorsDesign.STANDARD;
         if ( strDesign.equals("G_Style") ) {
             design = MapColorsDesign.G_STYLE;
         } else if ( strDesign.length() == 0 ) {
             design = MapColorsDesign.STANDARD;
         } else {
             design = MapColorsDesign.FILE;
         }
        return design;
    }

    public static String getMapColorsDesignName() {
        return getSettingsValueString(Type.MAP_COLORS_DESIGN);
    }

    public static ArrayList<String> getMapColorsDesignNames() {
        ArrayList<String> list = new ArrayList<>();
        // Only the DAY field of the service response is read. It holds the names joined with "#",
        // and empty tokens such as the one produced by a leading "#" are skipped. For example,
        // "#Classic#Dark" gives [Classic, Dark]. A null response or null field gives an empty
        // list.
        GetMapDesigns mapDesigns = designService.getMapDesigns();
        if (mapDesigns != null && mapDesigns.DAY != null) {
            for (String name : mapDesigns.DAY.split(strSeparator)) {
                if (name.length() > 0) {
                    list.add(name);
                }
            }
        }
        return list;
    }

    @Deprecated
    public static ArrayList<String> getMapColorsDesignNames(String designName) {
        // The argument is ignored, and the call returns the same list as the no-argument form.
        return getMapColorsDesignNames();
    }

    public static void setMapVisibilityContourLines(boolean visible) {
        // Each visibility pair below follows the same pattern: the setter writes "1" or "0", and
        // the getter returns true only for an exact "1". An unset value reads as "" and therefore
        // as false.
        designService.setSettingsValue(Type.MAP_CONTOUR_LINES, 0, visible ? "1" : "0");
    }

    public static boolean getMapVisibilityContourLines()
    {
        return getSettingsValueString(Type.MAP_CONTOUR_LINES).equals("1");
    }

    public static void setMapVisibilitySlopeSymbols(boolean visible)
    {
        designService.setSettingsValue(Type.MAP_SLOPE_SYMBOLS, 0, visible ? "1" : "0");
    }

    public static boolean getMapVisibilitySlopeSymbols()
    {
        return getSettingsValueString(Type.MAP_SLOPE_SYMBOLS).equals("1");
    }

    public static void setMapVisibilityPassiveWays(boolean visible)
    {
        designService.setSettingsValue(Type.MAP_PASSIVE_WAYS, 0, visible ? "1" : "0");
    }

    public static boolean getMapVisibilityPassiveWays()
    {
        return getSettingsValueString(Type.MAP_PASSIVE_WAYS).equals("1");
    }

    public static void setMapVisibilityUserObjects(boolean visible)
    {
        designService.setSettingsValue(Type.MAP_USER_OBJECTS, 0, visible ? "1" : "0");
    }

    public static boolean getMapVisibilityUserObjects()
    {
        return getSettingsValueString(Type.MAP_USER_OBJECTS).equals("1");
    }

    public static void setMapVisibilityUserObjectsName(boolean visible)
    {
        designService.setSettingsValue(Type.MAP_USER_OBJECTS_NAME, 0, visible ? "1" : "0");
    }

    public static boolean getMapVisibilityUserObjectsName()
    {
        return getSettingsValueString(Type.MAP_USER_OBJECTS_NAME).equals("1");
    }

    public static void setMapVisibilityBuildingOutlines(boolean visible)
    {
        designService.setSettingsValue(Type.MAP_BUILDING_OUTLINES, 0, visible ? "1" : "0");
    }

    public static boolean getMapVisibilityBuildingOutlines()
    {
        return getSettingsValueString(Type.MAP_BUILDING_OUTLINES).equals("1");
    }
    public static void setMapVisibilityDrivabilityClasses(boolean visible)
    {
        designService.setSettingsValue(Type.MAP_DRIVABILITY_CLASSES, 0, visible ? "1" : "0");
    }

    public static boolean getMapVisibilityDrivabilityClasses()
    {
        return getSettingsValueString(Type.MAP_DRIVABILITY_CLASSES).equals("1");
    }

    public static void setMapVisibilityTrafficLights(boolean visible)
    {
        designService.setSettingsValue(Type.MAP_TRAFFIC_LIGHTS, 0, visible ? "1" : "0");
    }

    public static boolean getMapVisibilityTrafficLights()
    {
        return getSettingsValueString(Type.MAP_TRAFFIC_LIGHTS).equals("1");
    }

    public enum MapTransportMode
    {
        NONE,
        ALL,
        VEHICLE_DEPENDENT
    }

    public static void setMapTransportMode(MapTransportMode transportMode)
    {
        // Stored by constant name. getMapTransportMode matches the three names exactly.
        designService.setSettingsValue(Type.MAP_TRANSPORT, 0, transportMode.toString());
    }

    public static MapTransportMode getMapTransportMode()
    {
        // Starts from NONE, so an empty or unknown stored value also yields NONE.
        final String value = getSettingsValueString(Type.MAP_TRANSPORT);
        MapTransportMode mode = MapTransportMode.NONE;
        if (value.equals("NONE"))
        {
            mode = MapTransportMode.NONE;
        }
        else if (value.equals("ALL"))
        {
            mode = MapTransportMode.ALL;
        }
        else if (value.equals("VEHICLE_DEPENDENT"))
        {
            mode = MapTransportMode.VEHICLE_DEPENDENT;
        }
        return mode;
    }

    public static void setMapTrafficIconsSize(double width, double height) {
        // Stored as "width#height", e.g. 24.0 and 32.0 give "24.0#32.0". The two getters read
        // index 0 and index 1, and each returns 0 when its part is missing.
        designService.setSettingsValue(Type.MAP_TRAFFIC_ICONS_SIZE, 0, String.valueOf(width) + strSeparator + String.valueOf(height));
    }
    public static double getMapTrafficIconsWidth()
    {
        final String[] values = getSettingsValueStrings(Type.MAP_TRAFFIC_ICONS_SIZE);
        if (values != null && values.length > 0) {
            return safeParseText(values[0]);
        }
        return 0;
    }
    public static double getMapTrafficIconsHeight()
    {
        final String[] values = getSettingsValueStrings(Type.MAP_TRAFFIC_ICONS_SIZE);
        if (values != null && values.length > 1) {
            return safeParseText(values[1]);
        }
        return 0;
    }

    public static void setMapTrafficOnRouteIconsZoomlevel(int index, int zoomlevelForDay, int zoomlevelForNight)
    {
       // Unlike the single-instance settings, the caller's index is passed as the setting id, so
       // each index holds its own "day#night" pair.
       designService.setSettingsValue(Type.MAP_TRAFFIC_ON_ROUTE_ICONS_ZOOMLEVEL, index, String.valueOf(zoomlevelForDay) + strSeparator + String.valueOf(zoomlevelForNight));
    }

    public static int getMapTrafficOnRouteIconsZoomlevel(int index, boolean day)
    {
        final String[] values = getSettingsValueStrings(Type.MAP_TRAFFIC_ON_ROUTE_ICONS_ZOOMLEVEL, index);
        // Both parts must be present, even when only the day value is asked for. A value with a
        // single part returns 0. The parsed double is truncated by the int cast.
        if (values != null && values.length > 1) {
            return (int) safeParseText(day ? values[0] : values[1]);
        }
        return 0;
    }

    public static void setMapTrafficIconsZoomlevel(int index, int zoomlevel)
    {
        // Writes the same zoom level for day and night, e.g. 14 gives "14#14".
        setMapTrafficIconsZoomlevel(index, zoomlevel, zoomlevel);
    }
    public static void setMapTrafficIconsZoomlevel(int index, int zoomlevelForDay, int zoomlevelForNight)
    {
        designService.setSettingsValue(Type.MAP_TRAFFIC_ICONS_ZOOMLEVEL, index, String.valueOf(zoomlevelForDay) + strSeparator + String.valueOf(zoomlevelForNight));
    }
    public static int getMapTrafficIconsZoomlevel(int index)
    {
        // Returns the first part, which is the day value. After the one-level setter it equals the
        // night value too.
        final String[] values = getSettingsValueStrings(Type.MAP_TRAFFIC_ICONS_ZOOMLEVEL, index);
        if (values != null && values.length > 0) {
            return (int) safeParseText(values[0]);
        }
        return 0;
    }
    public static int getMapTrafficIconsZoomlevel(int index, boolean day)
    {
        final String[] values = getSettingsValueStrings(Type.MAP_TRAFFIC_ICONS_ZOOMLEVEL, index);
        if (values != null && values.length > 1) {
            return (int) safeParseText(day ? values[0] : values[1]);
        }
        return 0;
    }

    public static void setMapTrafficLinesZoomlevel(int index, int zoomlevel)
    {
        setMapTrafficLinesZoomlevel(index, zoomlevel, zoomlevel);
    }
    public static void setMapTrafficLinesZoomlevel(int index, int zoomlevelForDay, int zoomlevelForNight)
    {
        // Stored per index as "day#night", in the same layout as the traffic icon zoom levels
        // above.
        designService.setSettingsValue(Type.MAP_TRAFFIC_LINES_ZOOMLEVEL, index, String.valueOf(zoomlevelForDay) + strSeparator + String.valueOf(zoomlevelForNight));
    }
    public static int getMapTrafficLinesZoomlevel(int index)
    {
        final String[] values = getSettingsValueStrings(Type.MAP_TRAFFIC_LINES_ZOOMLEVEL, index);
        if (values != null && values.length > 0) {
            return (int) safeParseText(values[0]);
        }
        return 0;
    }
    public static int getMapTrafficLinesZoomlevel(int index, boolean day)
    {
        final String[] values = getSettingsValueStrings(Type.MAP_TRAFFIC_LINES_ZOOMLEVEL, index);
        if (values != null && values.length > 1) {
            return (int) safeParseText(day ? values[0] : values[1]);
        }
        return 0;
    }
    public static void setMapTrafficLinesWidth(double widthNormal, double widthNormalDetail, double widthSimple, double widthSimpleDetail)
    {
        // Four widths are joined in the order normal, normal detail, simple, simple detail, e.g.
        // "3.0#5.0#2.0#4.0".
        designService.setSettingsValue(Type.MAP_TRAFFIC_LINES_WIDTH, 0,
                String.valueOf(widthNormal) + strSeparator + String.valueOf(widthNormalDetail) + strSeparator + String.valueOf(widthSimple) + strSeparator + String.valueOf(widthSimpleDetail));
    }

    public static void setMapTrafficLinesBorderOffset(double borderFactor, double borderOffset,
                                                      RoadClass fromRoadClass)
    {
        // The road class is converted to its int code and then to double, so code 3 with factor
        // 1.2 and offset 0.5 gives "1.2#0.5#3.0".
        designService.setSettingsValue(Type.MAP_TRAFFIC_LINES_BORDER_OFFSET, 0,
                String.valueOf(borderFactor) + strSeparator + String.valueOf(borderOffset) + strSeparator +
                String.valueOf((double) NavigationState.RoadClassToRoadClassInt(fromRoadClass)));
    }

    public static void setMapRoadBlocksIconsSize(double width, double height)
    {
        designService.setSettingsValue(Type.MAP_ROADBLOCKS_ICONS_SIZE, 0, String.valueOf(width) + strSeparator + String.valueOf(height));
    }
    public static double getMapRoadBlocksIconsWidth()
    {
        final String[] values = getSettingsValueStrings(Type.MAP_ROADBLOCKS_ICONS_SIZE);
        if (values != null && values.length > 0) {
            return safeParseText(values[0]);
        }
        return 0;
    }
    public static double getMapRoadBlocksIconsHeight()
    {
        final String[] values = getSettingsValueStrings(Type.MAP_ROADBLOCKS_ICONS_SIZE);
        if (values != null && values.length > 1) {
            return safeParseText(values[1]);
        }
        return 0;
    }

    public static void setMapRoadBlocksIconsZoomlevel(int zoomlevel)
    {
        // A single value with no "#" part. The getter parses the whole string.
        designService.setSettingsValue(Type.MAP_ROADBLOCKS_ICONS_ZOOMLEVEL, 0, String.valueOf(zoomlevel));
    }
    public static int getMapRoadBlocksIconsZoomlevel()
    {
        // An unset value reads as "", which parses to 0. A fractional stored value is truncated,
        // e.g. "12.7" gives 12.
        return (int) safeParseText(getSettingsValueString(Type.MAP_ROADBLOCKS_ICONS_ZOOMLEVEL, 0));
    }

    public static void setMapRoadBlocksLinesZoomlevel(int zoomlevel)
    {
        designService.setSettingsValue(Type.MAP_ROADBLOCKS_LINES_ZOOMLEVEL, 0, String.valueOf(zoomlevel));
    }
    public static int getMapRoadBlocksLinesZoomlevel()
    {
        return (int) safeParseText(getSettingsValueString(Type.MAP_ROADBLOCKS_LINES_ZOOMLEVEL, 0));
    }

    public static void setMapRoadBlocksLinesWidth(double widthNormal, double widthDetail)
    {
        designService.setSettingsValue(Type.MAP_ROADBLOCKS_LINES_WIDTH, 0,
                String.valueOf(widthNormal) + strSeparator + String.valueOf(widthDetail));
    }

    public static void setMapRoadBlocksLinesBorderOffset(double borderFactor, double borderOffset,
                                                         RoadClass fromRoadClass)
    {
        // Uses the same three-part layout as setMapTrafficLinesBorderOffset, under the road-block
        // id.
        designService.setSettingsValue(Type.MAP_ROADBLOCKS_LINES_BORDER_OFFSET, 0,
                String.valueOf(borderFactor) + strSeparator + String.valueOf(borderOffset) + strSeparator +
                        String.valueOf((double) NavigationState.RoadClassToRoadClassInt(fromRoadClass)));
    }

    public static void setupCompassView(String nameScaleBar, String namePointOfGaze, String nameNorthView, String nameNorthOrientation)
    {
        // Joins the four names with a trailing "#". String.split drops a trailing empty part, so
        // reading the value back with the split helpers would give four elements.
        designService.setSettingsValue(Type.MAP_SETUP_COMPASS_VIEW, 0,
                nameScaleBar + strSeparator + namePointOfGaze + strSeparator + nameNorthView + strSeparator + nameNorthOrientation + strSeparator);
    }

    public static void setMapPoiCategoriesVisibility(PoiCategoryList listVisibleCategories, boolean enableCategoryLabels)
    {
        // A null list writes nothing and keeps the previous setting. An empty list stores only the
        // label flag.
        if ( listVisibleCategories != null ) {
            StringBuilder sb = new StringBuilder();
            // The label flag comes first, followed by one id per non-null category. For example,
            // labels on with ids 12 and 40 give "1#12#40".
            sb.append(enableCategoryLabels ? "1" : "0");

            PoiCategory poiCat;
            for (int i = 0; i < listVisibleCategories.size(); i++) {
                poiCat = listVisibleCategories.get(i);
                if (poiCat != null) {
                    sb.append(strSeparator);
                    sb.append(new Integer(poiCat.getCategoryId()).toString());
                }
            }

            designService.setSettingsValue( Type.MAP_POI_CATEGORY_VISIBILITY, 0, sb.toString());
        }
    }


    public static void setMapMainRouteColors(AColor colorRouteOuter, AColor colorRouteInner,
                                             AColor colorViaOuter, AColor colorViaInner,
                                             AColor colorForbiddenOuter, AColor colorForbiddenInner)
    {
        // Builds a six-key JSON object with the outer and inner colors for the route, via and
        // forbidden segments, stored under id 0.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        appendColorToJson(sb, "routeOuter", colorRouteOuter);  sb.append(",");
        appendColorToJson(sb, "routeInner", colorRouteInner);  sb.append(",");
        appendColorToJson(sb, "viaOuter", colorViaOuter);  sb.append(",");
        appendColorToJson(sb, "viaInner", colorViaInner);  sb.append(",");
        appendColorToJson(sb, "forbiddenOuter", colorForbiddenOuter);  sb.append(",");
        appendColorToJson(sb, "forbiddenInner", colorForbiddenInner);
        sb.append("}");
        designService.setSettingsValue(Type.MAP_MAIN_ROUTE_COLORS, 0, sb.toString());
    }


    public static void setMapAlternativeRouteColors(int index, AColor colorRouteOuter, AColor colorRouteInner)
    {
        StringBuilder sb = new StringBuilder();
        // The alternative-route index goes into the value string as a "n#" prefix, e.g. "2#{...}",
        // while the setting id stays 0.
        sb.append(new Integer(index).toString());  sb.append( strSeparator );
        sb.append("{");
        appendColorToJson(sb, "routeOuter", colorRouteOuter);  sb.append(",");
        appendColorToJson(sb, "routeInner", colorRouteInner);
        sb.append("}");
        designService.setSettingsValue(Type.MAP_ALTERNATIVE_ROUTE_COLORS, 0, sb.toString());
    }

    /**
     * A one-entry cache shared by all callers. sRoadNumberDesignCountryId records which country
     * the colors in sRoadNumberDesign were decoded for. The starting value of -1 marks that no
     * country has been decoded yet.
     */
    private static RoadNumberDesign sRoadNumberDesign = new RoadNumberDesign();
    private static int sRoadNumberDesignCountryId = -1;

    public static RoadNumberDesign getRoadNumberDesign(final int countryId) {
        // A repeat request for the cached country returns the same object without asking the
        // service. This also applies to a first call with -1, which returns the default colors.
        if (countryId == sRoadNumberDesignCountryId) {
            return sRoadNumberDesign;
        }
        // The country id is passed as the setting id, so each country has its own JSON value.
        final String value = getSettingsValueString(Type.COLORS_ROAD_NUMBER, countryId);
        // When no value is stored, the shared object is returned as it is: default colors or the
        // colors of whichever country was decoded last. The cached id is left unchanged, so the
        // next call queries again.
        if (value == null || value.isEmpty()) {
            return sRoadNumberDesign;
        } else {
            AVariantList vList = new AVariantList();
            vList.loadFromJsonString(value);
            // Expects a "Colors" object holding col0Outer, col0Inner, col1Outer and col1Inner.
            // Index 0 fills the motorway fields and index 1 fills the major-road fields.
            AVariantList vColors = vList.getListByName("Colors");
            AVariantList vColor0Outer = vColors.getListByName("col0Outer");
            AVariantList vColor0Inner = vColors.getListByName("col0Inner");
            AVariantList vColor1Outer = vColors.getListByName("col1Outer");
            AVariantList vColor1Inner = vColors.getListByName("col1Inner");

            // The cache id is updated before the colors are filled in. Callers holding the
            // returned object will see it change in place on a later call for another country.
            sRoadNumberDesignCountryId = countryId;

            sRoadNumberDesign.colorMotorwayArea.fromJson(vColor0Outer);
            sRoadNumberDesign.colorMotorwayText.fromJson(vColor0Inner);
            sRoadNumberDesign.colorMajorRoadArea.fromJson(vColor1Outer);
            sRoadNumberDesign.colorMajorRoadText.fromJson(vColor1Inner);

            // Releases the parsed variant list. The colors have already been copied into the
            // AColor fields by fromJson.
            vList.close();
            return sRoadNumberDesign;
        }
    }

    /**
     * A holder filled in place by getRoadNumberDesign. Callers share the one static instance.
     */
    public static class RoadNumberDesign {
        public AColor colorMotorwayArea = new AColor();
        public AColor colorMotorwayText = new AColor();
        public AColor colorMajorRoadArea = new AColor();
        public AColor colorMajorRoadText = new AColor();
    }

    public static void setMapAddressPoints(int mode) {
        // The literal matches Maplayer.ADDRESS_POINT, and the next method's literal matches
        // Maplayer.ADDRESS_NAME. Both pass 21, as the building-outline calls do.
        designService.setSpecialMapLayer("SUBADDRESS_POINT",21,mode);
    }

    public static void setMapAddressNames(int mode) {
        designService.setSpecialMapLayer("SUBADDRESS_NAME",21,mode);
    }

    public static void setMapBuildingOutline(int mode) {
        // Applies the same mode to three layers, so the building footprint, block area and
        // CUSTOMER_AREA_9 layers always change together.
        designService.setSpecialMapLayer(Maplayer.BUILDING_OUTLINE, 21, mode);
        designService.setSpecialMapLayer(Maplayer.BUILDING_BLOCK_AREA, 21, mode);
        designService.setSpecialMapLayer(Maplayer.CUSTOMER_AREA_9, 21, mode);
    }

    public static void setDefaultFontName(String fontName) {
        // A null font name is ignored, which leaves the previously stored name in place.
        if (fontName != null) {
            designService.setSettingsValue(Type.MAP_DEFAULT_FONT_NAME, 0, fontName);
        }
    }
    public static String getDefaultFontName() {
        return getSettingsValueString(Type.MAP_DEFAULT_FONT_NAME);
    }

    private static String getSettingsValueString(long type)
    {
        // Reads the id-0 instance. A null response or a null value becomes an empty string, so
        // callers can call equals or length without a null check.
        final GetSettingsValue result = designService.getSettingsValue( type, 0 );
        if ( result != null && result.value != null ) {
            return result.value;
        } else {
            return new String();  // empty string
        }
    }

    private static String[] getSettingsValueStrings(long type)
    {
        // Unlike the single-string helper, this returns null when nothing is stored, which is why
        // every caller checks for null before checking length. A stored "" splits to one empty
        // element.
        final GetSettingsValue result = designService.getSettingsValue( type, 0 );
        if ( result != null && result.value != null ) {
            return result.value.split(strSeparator);
        } else {
            return null;
        }
    }

    private static String getSettingsValueString(long type, long id)
    {
        // Indexed form of the string helper. The id selects the per-index or per-country value.
        final GetSettingsValue result = designService.getSettingsValue( type, id );
        if ( result != null && result.value != null ) {
            return result.value;
        } else {
            return new String();  // empty string
        }
    }

    private static String[] getSettingsValueStrings(long type, long id)
    {
        // Indexed form of the splitting helper, with the same null result when nothing is stored.
        final GetSettingsValue result = designService.getSettingsValue( type, id );
        if ( result != null && result.value != null ) {
            return result.value.split(strSeparator);
        } else {
            return null;
        }
    }


    /**
     * Turns a stored number into a double, treating null, empty or malformed text as 0. Commas
     * become dots first, so "1,5" gives 1.5. "1,234.5" becomes "1.234.5", which fails to parse and
     * gives 0. The exception is swallowed, so the default remains.
     */
    private static double safeParseText(String value) {
        double result = 0;
        if (value != null) {
            try {
                result = Double.parseDouble(value.replaceAll(",", "."));
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }
}

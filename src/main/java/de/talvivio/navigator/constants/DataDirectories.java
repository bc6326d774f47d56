/*
 * Relative paths and file names for app data: storage prefixes, geo and user folders, license and
 * map files, map design files, icon paths and map-provider script locations. Some constants are
 * built by concatenation from earlier ones, and others repeat the same text as literals. So
 * changing a base such as GEO_DATA_PATH moves only the derived map folders, not the literal
 * copies.
 */
package de.talvivio.navigator.constants;

public class DataDirectories {

    /**
     * Ends in an underscore rather than a slash, so whatever is appended joins the same directory
     * name instead of nesting below it.
     */
    public static final String DATA_DIRECTORY_LOCAL = "files/s3_";
    /**
     * These three end in a slash, so names can be appended to them directly as folder contents.
     */
    public static final String DATA_DIRECTORY_PRIVATE = "private/";
    public static final String DATA_DIRECTORY_PROTECTED = "protected/";
    public static final String DATA_DIRECTORY_GROUP = "group/";

    /**
     * Remote folder names for license, log and tour data. Compare them with the local User/Logs/
     * and User/Tours/ paths below.
     */
    public static final String DATA_DIRECTORY_LICENSE_S3 = "License/";
    public static final String DATA_DIRECTORY_LOGS_S3 = "Logs/";
    public static final String DATA_DIRECTORY_TOURS_S3 = "Tours/";

    /**
     * Three license file names that share one base name and differ by extension.
     */
    public static final String ENCRYPTED_LICENSE_NAME = "LBNavigator.RSAkey";
    public static final String VERSIONED_ENCRYPTED_LICENSE_NAME = "LBNavigator.license";
    public static final String FALLBACK_LICENSE_NAME = "LBNavigator.key";
    /**
     * WORLDMAP_DATA_PATH below repeats this file name inside the map data folder.
     */
    public static final String WORLDMAP_FILE_NAME = "Worldmap.db";

    public static final String TALVIVIO_PATH = "TALVIVIO/";
    public static final String NAVIGATOR = "Navigator/";
    public static final String GEO_DATA_PATH = "GeoData/";
    public static final String USER_DATA_PATH = "User/";
    public static final String LOCALE = "Locale/";
    public static final String LOCALION_M = "LocalionM/";

    /**
     * Written out as a literal, yet it equals MAP_DATA_PATH plus X_LPC_FILENAME, that is
     * GeoData/Talvivio/ plus X.lpc. Changing either one means updating this literal too.
     */
    public static final String X_LPC_DATA_PATH = "GeoData/Talvivio/X.lpc";
    public static final String X_LPC_FILENAME = "X.lpc";

    /**
     * Likewise equals MAP_DATA_PATH plus WORLDMAP_FILE_NAME, but is not built from them.
     */
    public static final String WORLDMAP_DATA_PATH = "GeoData/Talvivio/Worldmap.db";

    /**
     * Equals GEO_DATA_PATH followed by Talvivio/, written as a literal.
     */
    public static final String MAP_DATA_PATH = "GeoData/Talvivio/";
    public static final String POI_DATA_PATH = "GeoData/Custom/";

    /**
     * Every User path starts with the same text as USER_DATA_PATH, but none of them is built from
     * it.
     */
    public static final String SETTINGS_DATA_PATH = "User/Settings/";
    public static final String UPDATE_DATA_PATH = "User/Update/";
    /**
     * Has no trailing slash, unlike most folder constants, so a separator must be added before
     * appending a name.
     */
    public static final String BACKUP_DATA = "TalvivioData";
    public static final String EXTRA_DATA_DIR = "Extra/";
    public static final String MAP_DESIGN_CLASSIC = "mapdesignClassic.xmd";
    public static final String MAP_DESIGN_GREY = "mapdesignGrey.xmd";
    public static final String MAP_DESIGN_MODERN = "mapdesignModern.xmd";
    public static final String LOG_DATA_PATH = "User/Logs/";
    public static final String GPX_DATA_PATH = "User/GpxTracks/";
    /**
     * The two tour constants hold the same value, User/Tours/, so code using either one reaches
     * the same folder.
     */
    public static final String TOURS_DATA_PATH = "User/Tours/";
    public static final String TOUR_IMPORT_DATA_PATH = "User/Tours/";
    public static final String TRAFFIC_FILE_PATH = "User/Traffic/";
    public static final String USER_TMP_TOUR_IMPORT = "User/TmpTours/";
    /**
     * Prefix and postfix wrap a traffic file name. For example, an inner part abc gives
     * traffic(abc).xml.
     */
    public static final String TRAFFIC_FILE_PREFIX = "traffic(";
    public static final String TRAFFIC_FILE_POSTFIX = ").xml";
    public static final String COMPANY_ICON_BASE = "company_icon.png";
    /**
     * Icon paths begin with the same text as NAVIGATOR but are written out in full.
     */
    public static final String DESTINATION_ICON = "Navigator/Icons/DynamicPoiIcons/ic_destination.png";
    public static final String FINAL_DESTINATION_ICON = "Navigator/Icons/DynamicPoiIcons/ic_marker.png";
    public static final String FAVORITE_ICON = "Navigator/Icons/DynamicPoiIcons/favorite_marker.png";
    public static final String ENTRY_POINT_ICON = "Navigator/Icons/DynamicPoiIcons/ic_entry_point.png";
    public static final String ROADBLOCK_START = "Navigator/Icons/DynamicPoiIcons/ic_a_marker.png";
    public static final String ROADBLOCK_END = "Navigator/Icons/DynamicPoiIcons/ic_b_marker.png";
    public static final String VEHICLE_ICON = "Navigator/Icons/DynamicPoiIcons/LBNNavArrow.png";
    public static final String MODERN_MAP_STYLE_PREVIEW_ICON_NAME = "Modern_1.png";
    /**
     * Built from the name above, this gives LocalionM/Settings/Map/Modern_1.png, whose folder part
     * equals MAP_STYLES_PATH.
     */
    public static final String MODERN_MAP_STYLE_PREVIEW_ICON_PATH = "LocalionM/Settings/Map/" + MODERN_MAP_STYLE_PREVIEW_ICON_NAME;
    /**
     * The protected prefix plus the geo folder plus a subfolder gives, for example,
     * protected/GeoData/base/. Every part is a compile-time constant, so the result is one as
     * well.
     */
    public static final String MAP_DIRECTORY_BASE = DATA_DIRECTORY_PROTECTED + GEO_DATA_PATH + "base/";
    public static final String MAP_DIRECTORY_PLUS = DATA_DIRECTORY_PROTECTED + GEO_DATA_PATH + "plus/";
    public static final String MAP_DIRECTORY_NLF = DATA_DIRECTORY_PROTECTED + GEO_DATA_PATH + "nlf/";
    public static final String MAP_DIRECTORY_AGRICULTURE = DATA_DIRECTORY_PROTECTED + GEO_DATA_PATH + "agriculture/";
    public static final String MAP_DIRECTORY_FORESTRY = DATA_DIRECTORY_PROTECTED + GEO_DATA_PATH + "forestry/";
    public static final String NAVIGATOR_FILE = "LBNavigator.apk";

    /**
     * The standard MIME type for Android package archives.
     */
    public static final String APP_UPDATE_TYPE = "application/vnd.android.package-archive";
    public static final String NAVIGATOR_PACKAGE = "package:de.talvivio.navigator";

    public static final String MAP_PROVIDER_SCRIPT = "assets://MapUrlGeneratorHere.lua";
    public static final String MAP_URL_GENERATOR = "Talvivio/Map/MapUrlGenerator";

    public static final String MAP_STYLES_PATH = DataDirectories.LOCALION_M + "Settings/Map/";
    /**
     * No trailing slash here either.
     */
    public static final String QR_CODE_DIRECTORY = "QR_CODES";

    /**
     * Holds the same value as EXTRA_DATA_DIR.
     */
    public static final String EXTRA_DIRECTORY_USER = "Extra/";
}

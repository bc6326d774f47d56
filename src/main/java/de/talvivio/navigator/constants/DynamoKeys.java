/*
 * Attribute and item names, held as PascalCase string constants, for records about releases,
 * global configuration, map and provider bundles, resources, server selection, optimization,
 * traffic, users and audit logging. The class holds no logic or state. Changing a value changes
 * what every lookup that uses the constant addresses. Several constants share one value and
 * therefore address the same attribute under different Java names. Comment headings group the
 * blocks by feature.
 */
package de.talvivio.navigator.constants;

/**
 * Contains all dynamo keys.
 */
public class DynamoKeys {

    public static final String KEY_RELEASE_INFORMATION = "ReleaseInformation";
    public static final String KEY_RELEASE_VERSION = "ReleaseVersion";
    /**
     * Holds "Date", the same string as KEY_DATE, so both constants name one attribute.
     */
    public static final String KEY_RELEASE_DATE = "Date";
    public static final String KEY_CHANGELOG_DE = "ChangelogDE";
    public static final String KEY_CHANGELOG_EN = "ChangelogEN";
    /**
     * The Markdown changelogs have their own attribute names next to the plain DE and EN changelog
     * names above.
     */
    public static final String KEY_CHANGELOG_DE_MARKDOWN = "ChangelogDEMarkdown";
    public static final String KEY_CHANGELOG_EN_MARKDOWN = "ChangelogENMarkdown";

    public static final String KEY_GLOBAL_CONFIGURATION = "GlobalConfiguration";
    public static final String KEY_GLOBAL_CONFIGURATION_NAME = "ConfigurationName";
    public static final String KEY_GLOBAL_CONFIGURATION_VALUE = "ConfigurationValue";

    public static final String KEY_MAP_BUNDLE = "MapBundle";
    /**
     * Singular bundle names. KEY_MAP_BUNDLES and KEY_PROVIDER_BUNDLES below hold the plural forms
     * and are different strings.
     */
    public static final String KEY_PROVIDER_BUNDLE = "ProviderBundle";

    public static final String KEY_BUNDLE_NAME = "BundleName";
    public static final String KEY_BUNDLE_TITLE = "BundleTitle";
    public static final String KEY_BUNDLE_VERSION = "BundleVersion";
    public static final String KEY_BUNDLE_DESCRIPTION = "BundleDescription";
    public static final String KEY_DEVICE_ID = "DeviceId";
    public static final String KEY_DOWNLOAD_DATE = "DownloadDate";
    public static final String KEY_DATE = "Date";
    public static final String KEY_VERSION = "Version";

    public static final String KEY_MAP_BUNDLES = "MapBundles";
    public static final String KEY_PROVIDER_BUNDLES = "ProviderBundles";

    public static final String KEY_EXCLUDED_RESOURCES = "ExcludedResources";
    public static final String KEY_INCLUDED_RESOURCES = "IncludedResources";

    public static final String KEY_INSTALLED_MAPS = "InstalledMaps";
    public static final String KEY_INCLUDED_MAPS = "IncludedMaps";
    public static final String KEY_TILE_VERSION = "TileVersion";
    public static final String KEY_RESOURCE_PATH = "ResourcePath";

    public static final String KEY_INCLUDED_BUNDLES = "IncludedBundles";
    public static final String KEY_INCLUDED_PROVIDERS = "IncludedProviders";

    /**
     * Holds "IncludedBundles", the same string as KEY_INCLUDED_BUNDLES, so either constant reads
     * or writes the same attribute.
     */
    public static final String KEY_INCLUDED_BUNDLESS = "IncludedBundles";
    public static final String KEY_EXCLUDED_MAPS = "ExcludedMaps";
    public static final String KEY_EXCLUDED_PROVIDERS = "ExcludedProviders";

    public static final String KEY_MAP_PROVIDER_DATE = "MapProviderDate";
    public static final String KEY_PROVIDER_NAME = "ProviderName";
    public static final String KEY_RESOURCE_ID = "ResourceId";
    public static final String KEY_METHOD_NAME = "MethodName";
    public static final String KEY_RESOURCE_NAME = "ResourceName";
    /**
     * "ResourceNames" is a separate attribute from the singular "ResourceName" above, not a
     * derived form of it.
     */
    public static final String KEY_RESOURCE_NAMES = "ResourceNames";
    public static final String KEY_CREATION_DATE = "CreationDate";

    // minimum support property
    public static final String KEY_MAXIMUM_AREA = "MaximumArea";

    /**
     * Singular and plural resource bundle names are distinct strings, following the same pattern
     * as the map and provider bundle keys.
     */
    public static final String KEY_RESOURCE_BUNDLE = "ResourceBundle";
    public static final String KEY_RESOURCE_BUNDLES = "ResourceBundles";
    public static final String KEY_USER_NAME = "UserName";

    // Groups
    public static final String KEY_GROUPS = "GroupList";
    public static final String KEY_GROUP_TITLE = "GroupTitle";
    public static final String KEY_GROUP_NAME = "GroupName";

    public static final String KEY_RESOURCE_DESCRIPTION = "ResourceDescription";
    public static final String KEY_TILE_ADDRESS = "TileAddress";
    public static final String KEY_TILE_SIZE = "TileSize";
    public static final String KEY_TILE_TYPE = "TileType";
    public static final String KEY_TILE_FORMAT = "TileFormat";

    // properties for server selection
    public static final String KEY_REGION = "Region";

    public static final String KEY_END_POINT = "EndPoint";
    /**
     * A separate attribute name from "EndPoint", so the two endpoint values are stored and read
     * independently.
     */
    public static final String KEY_END_POINT_V2 = "EndPointV2";

    public static final String KEY_SERVER_COUNT = "ServerCount";
    public static final String KEY_STAGE_MAX_COUNT = "StageMaxCount";
    /**
     * Stage count and stage size limits are kept under separate names next to KEY_SERVER_COUNT.
     */
    public static final String KEY_STAGE_MAX_SIZE = "StageMaxSize";

    public static final String KEY_STAGE = "Stage";
    public static final String KEY_STAGE_NAMES = "StageNames";

    // properties for enable/disable settings push/pull
    public static final String KEY_PULL_SETTINGS_ENABLED = "PullSettings";

    // properties for security/responsibility alert
    public static final String KEY_SECURITY_HINT_ENABLED = "SecurityHintEnabled";
    /**
     * The security hint and the responsibility hint each have their own flag attribute, so one can
     * be turned on without the other.
     */
    public static final String KEY_RESPONSIBILITY_HINT_ENABLED = "ResponsibilityHintEnabled";

    // properties for optimization
    public static final String KEY_API_ID = "ApiId";
    /**
     * These constants hold only attribute names; any identifiers or keys are stored under these
     * names, not in this class.
     */
    public static final String KEY_API_KEY = "ApiKey";
    public static final String KEY_APP_ID = "AppId";
    public static final String KEY_APP_CODE = "AppCode";

    public static final String KEY_VALIDITY_DATE = "ValidityDate";
    public static final String KEY_AUTHORIZATION = "Authorization";
    public static final String KEY_CPU = "Cpu";
    public static final String KEY_RAM = "Ram";
    /**
     * CPU, RAM and timeout limits each get their own attribute name within the optimization group.
     */
    public static final String KEY_TIMEOUT = "Timeout";

    // properties for Cognito
    public static final String KEY_URL_PROTOCOL = "UrlProtocol";
    public static final String KEY_COGNITO_GROUPS = "CognitoGroups";

    // properties for traffic
    public static final String KEY_TRAFFIC_API = "TrafficApi";
    public static final String KEY_TRAFFIC_APIS = "TrafficApis";
    public static final String KEY_TRAFFIC_SERVICE_DATE = "TrafficServiceDate";

    public static final String KEY_TRAFFIC_JAM_MINIMAL_LENGTH = "TrafficJamMinimalLength";

    // properties for tour optimization
    public static final String KEY_TOUR_OPTIMIZATION_API = "TourOptimizationApi";
    /**
     * The value is "TourOptimization" with no "Apis" suffix, unlike KEY_TRAFFIC_APIS, which holds
     * "TrafficApis".
     */
    public static final String KEY_TOUR_OPTIMIZATION_APIS = "TourOptimization";
    public static final String KEY_TOUR_OPTIMIZATION_SERVICE_DATE = "TourOptimizationServiceDate";
    public static final String KEY_TOUR_OPTIMIZATION_STAGE = "TourOptimizationStage";

    // user crud
    public static final String KEY_USER_ID = "UserId";

    // audit log keys
    public static final String KEY_DEVICE_TYPE = "DeviceType";
    /**
     * This key and the keys below it, through KEY_LEGACY_DEVICE_ID, belong to the audit log group
     * that starts with KEY_DEVICE_TYPE.
     */
    public static final String KEY_ANDROID_VERSION = "AndroidVersion";
    public static final String KEY_APP_VERSION = "AppVersion";
    public static final String KEY_SERIAL = "SerialNumber";
    public static final String KEY_DEVICE_INFORMATION = "DeviceInformation";
    public static final String KEY_DISPLAY_SIZE = "DisplaySize";
    public static final String KEY_DISPLAY_RESOLUTION = "DisplayResolution";
    public static final String KEY_RE_DOWNLOAD = "ReDownload";
    public static final String KEY_OPTIMIZE_BATTERY = "OptimizeBattery";
    public static final String KEY_APP_PATH = "AppPath";
    public static final String KEY_COMPRESS = "Compress";
    public static final String KEY_BACKGROUND_RESTRICTION = "BackgroundRestriction";
    public static final String KEY_MAP_PROVIDERS = "MapProviders";
    public static final String KEY_MANUFACTURER = "Manufacturer";
    public static final String KEY_LOGGING_ENABLED = "LoggingEnabled";
    public static final String KEY_REGISTERED_USERS = "RegisteredUsers";
    /**
     * The value ends in uppercase "ID". KEY_DEVICE_ID ends in "DeviceId", so the two names never
     * match exactly.
     */
    public static final String KEY_LEGACY_DEVICE_ID = "LegacyDeviceID";

    public static final String KEY_TOUR_SYNC_DATE = "TourSyncDate";
    public static final String KEY_LICENSE_PATH = "LicensePath";

    public static final String KEY_TO_DELETE_RESOURCES = "ToDeleteResources";
}

/*
 * String keys for resource, size, file, download and extraction entries; each value is its
 * constant name without the KEY_ prefix.
 */
package de.talvivio.navigator.constants;

public class S3ItemKeys {
    public static final String KEY_RESOURCE_PATH = "RESOURCE_PATH";
    public static final String KEY_RESOURCE_NAME = "RESOURCE_NAME";
    public static final String KEY_RESOURCE_SUM = "RESOURCE_SUM";

    /**
     * ARCHIVE_SIZE and DOWNLOAD_SIZE are separate keys, so the two sizes sit under different
     * names.
     */
    public static final String KEY_ARCHIVE_SIZE = "ARCHIVE_SIZE";
    public static final String KEY_DOWNLOAD_SIZE = "DOWNLOAD_SIZE";
    public static final String KEY_LOCAL_FILENAME = "LOCAL_FILENAME";
    public static final String KEY_LAST_MODIFIED = "LAST_MODIFIED";

    public static final String KEY_MOBILE_DATA_ALLOWED = "MOBILE_DATA_ALLOWED";

    public static final String KEY_DEVICE_DIR = "DEVICE_DIR";
    public static final String KEY_DOWNLOAD_STATE = "DOWNLOAD_STATE";

    // Transfer Utility
    public static final String KEY_DOWNLOAD_ID = "DOWNLOAD_ID";

    // SideChannel
    public static final String KEY_EXTRACTED = "EXTRACTED";
    /**
     * Extraction has three keys, EXTRACTED, EXTRACTION_REQUIRED and EXTRACTION_PROGRESS, each
     * separate from DOWNLOAD_PROGRESS.
     */
    public static final String KEY_EXTRACTION_REQUIRED = "EXTRACTION_REQUIRED";
    public static final String KEY_EXTRACTION_PROGRESS = "EXTRACTION_PROGRESS";
    public static final String KEY_DOWNLOAD_PROGRESS = "DOWNLOAD_PROGRESS";

    /**
     * Deprecated keys keep their string values; references to them draw deprecation warnings at
     * compile time.
     */
    @Deprecated
    public static final String KEY_DESTINATION_PATH = "DESTINATION_PATH";
    @Deprecated
    public static final String KEY_LOCAL_NAME = "LOCAL_NAME";
    @Deprecated
    public static final String KEY_LOCAL_PATH = "LOCAL_PATH";
}

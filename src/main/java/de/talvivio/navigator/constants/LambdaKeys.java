/*
 * Three function identifier strings. Each value is its constant's leading words in PascalCase,
 * without the FUNCTION_IDENTIFIER suffix.
 */
package de.talvivio.navigator.constants;

@SuppressWarnings("unused")
public class LambdaKeys {

    public static final String CONFIG_UPLOAD_NOTIFICATION_FUNCTION_IDENTIFIER = "ConfigUploadNotification";
    public static final String DISTRIBUTION_NOTIFICATION_FUNCTION_IDENTIFIER = "DistributionNotification";
    public static final String FOLDER_DUPLICATION_FUNCTION_IDENTIFIER = "FolderDuplication";
}

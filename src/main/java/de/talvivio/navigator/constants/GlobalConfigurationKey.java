/*
 * Four configuration keys. Each constant carries its own stored entry key, read through
 * getDynamoDBEntryKey.
 */
package de.talvivio.navigator.constants;

public enum GlobalConfigurationKey {

    COUNTLY_ENDPOINT("CountlyEndpoint"),
    COUNTLY_APP_ID("CountlyAppId"),
    COUNTLY_ENABLED_VERSION("CountlyEnabledVersion"),
    /**
     * The stored key "CountlyEnabledReleaseGroups" is not derived from the constant name.
     */
    COUNTLY_ENABLED_GROUPS("CountlyEnabledReleaseGroups");

    private final String dynamoDBEntryKey;

    GlobalConfigurationKey(String dynamoDBEntryKey) {
        this.dynamoDBEntryKey = dynamoDBEntryKey;
    }

    public String getDynamoDBEntryKey() {
        return dynamoDBEntryKey;
    }
}

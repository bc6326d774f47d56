/*
 * Typed getters and setters over the SYSTEM_SETTINGS group of SettingsUtils, covering sign-in
 * data, request counters, cloud configuration, traffic and map metadata, and permission flags.
 * Every method is a single read or write under a fixed key, and each getter supplies the value
 * returned when the key was never written. The class holds no state of its own, so every instance
 * sees the same values. The group also holds the CONVERTED and LOCATIONS_CONVERTED flags of
 * SharedPreferenceConverter, so new keys must not reuse those names.
 */
package de.talvivio.navigator.utils;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.ParsingRequest;

import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scoped to the activity component for injection. All data lives in SettingsUtils, so instances
 * from different scopes read and write the same values.
 */
@ActivityScope
public class SystemSettings {

    @Inject
    public SystemSettings() {

    }

    public String getLanguageCode(String defaultValue) {
        return SettingsUtils.getString("SYSTEM_SETTINGS", "LANGUAGE_CODE", defaultValue);
    }

    public void setLanguageCode(String languageCode) {
        SettingsUtils.put("SYSTEM_SETTINGS", "LANGUAGE_CODE", languageCode);
    }

    /**
     * Returns the JSON string written by setRestartTimes, or null when none was stored, so callers
     * must handle null before parsing.
     */
    public String getRestartTimes() {
        return SettingsUtils.getString("SYSTEM_SETTINGS", "RESTART_COUNT", null);
    }

    public void setRestartTimes(String jsonString) {
        SettingsUtils.put("SYSTEM_SETTINGS", "RESTART_COUNT", jsonString);
    }

    /**
     * The three companion counters default to 0. Their setters overwrite the value, so
     * incrementing means reading first and writing back.
     */
    public int getCompanionMapRequests() {
        return SettingsUtils.getInt("SYSTEM_SETTINGS", "COMPANION_MAP_COUNT", 0);
    }

    public void setCompanionMapRequests(final int requestCount) {
        SettingsUtils.put("SYSTEM_SETTINGS", "COMPANION_MAP_COUNT", requestCount);
    }

    public int getCompanionLicenseRequests() {
        return SettingsUtils.getInt("SYSTEM_SETTINGS", "COMPANION_LICENSE_COUNT", 0);
    }

    public void setCompanionLicenseRequests(final int requestCount) {
        SettingsUtils.put("SYSTEM_SETTINGS", "COMPANION_LICENSE_COUNT", requestCount);
    }

    public int getCompanionCredentialsRequests() {
        return SettingsUtils.getInt("SYSTEM_SETTINGS", "COMPANION_CREDENTIALS_COUNT", 0);
    }

    public void setCompanionCredentialsRequests(final int requestCount) {
        SettingsUtils.put("SYSTEM_SETTINGS", "COMPANION_CREDENTIALS_COUNT", requestCount);
    }

    /**
     * With no stored value this returns the running app's version from DeviceUtils, so a never-set
     * entry reads as the current version.
     */
    public String getAppVersion() {
        return SettingsUtils.getString("SYSTEM_SETTINGS", "APP_VERSION", DeviceUtils.getUserAppVersion());
    }

    public void setAppVersion(final String appVersion) {
        SettingsUtils.put("SYSTEM_SETTINGS", "APP_VERSION", appVersion);
    }

    public String getLastUsedPassword() {
        return SettingsUtils.getString("SYSTEM_SETTINGS", "SYSTEM_LAST_USER_PASSWORD", "");
    }

    public void setLastUsedPassword(final String password) {
        SettingsUtils.put("SYSTEM_SETTINGS", "SYSTEM_LAST_USER_PASSWORD", password);
    }

    /**
     * Removes the key instead of storing an empty string; either way getLastUsedPassword then
     * returns its empty default.
     */
    public void deleteLastUsedPassword() {
        SettingsUtils.remove("SYSTEM_SETTINGS", "SYSTEM_LAST_USER_PASSWORD");
    }

    public void setAutoSignIn(final boolean autoSignIn) {
        SettingsUtils.put("SYSTEM_SETTINGS", "SYSTEM_AUTO_SIGN_IN", autoSignIn);
    }

    public boolean isAutoSignIn() {
        return SettingsUtils.getBoolean("SYSTEM_SETTINGS", "SYSTEM_AUTO_SIGN_IN", false);
    }

    /**
     * True only when both username and password are non-empty. Passing "" as the default makes a
     * missing username count as absent.
     */
    public boolean doStoredCredentialsExist() {
        return !getLastUsedUsername("").isEmpty() && !getLastUsedPassword().isEmpty();
    }

    /**
     * Defaults to true, so a device that never called setFirstStart(false) is treated as starting
     * for the first time.
     */
    public boolean isFirstStart() {
        return SettingsUtils.getBoolean("SYSTEM_SETTINGS", "FIRST_START", true);
    }

    public void setFirstStart(final boolean firstStart) {
        SettingsUtils.put("SYSTEM_SETTINGS", "FIRST_START", firstStart);
    }

    public String getLastUsedUsername(String defaultValue) {
        return SettingsUtils.getString("SYSTEM_SETTINGS", "SYSTEM_LAST_USER_USERNAME", defaultValue);
    }

    public void setLastUsedUsername(String username) {
        SettingsUtils.put("SYSTEM_SETTINGS", "SYSTEM_LAST_USER_USERNAME", username);
    }

    public boolean isUseVolumeLicenceConfiguration() {
        return SettingsUtils.getBoolean("SYSTEM_SETTINGS", "SYSTEM_USE_VOLUME_LICENCE", false);
    }

    public void setUseVolumeLicenceConfiguration(boolean useVolumeLicence) {
        SettingsUtils.put("SYSTEM_SETTINGS", "SYSTEM_USE_VOLUME_LICENCE", useVolumeLicence);
    }

    public String getAWSConfiguration() {
        return SettingsUtils.getString("SYSTEM_SETTINGS", "SYSTEM_AWS_CONFIG", "");
    }

    public void setAWSConfiguration(String configurationName) {
        SettingsUtils.put("SYSTEM_SETTINGS", "SYSTEM_AWS_CONFIG", configurationName);
    }

    public String getLastValidToken() {
        return SettingsUtils.getString("SYSTEM_SETTINGS", "SYSTEM_LAST_VALID_TOKEN", "");
    }

    public void setLastValidToken(String lastValidToken) {
        SettingsUtils.put("SYSTEM_SETTINGS", "SYSTEM_LAST_VALID_TOKEN", lastValidToken);
    }

    /**
     * Reads the same key as getAWSConfiguration; an empty stored name counts as no configuration.
     */
    public boolean doesAWSConfigurationExist() {
        return !SettingsUtils.getString("SYSTEM_SETTINGS", "SYSTEM_AWS_CONFIG", "").isEmpty();
    }

    public boolean isUseAwsDevEnvironment() {
        return SettingsUtils.getBoolean("SYSTEM_SETTINGS", "SYSTEM_AWS_USE_DEV", false);
    }

    public void setUseAwsDevEnvironment(final boolean useTestEnvironment) {
        SettingsUtils.put("SYSTEM_SETTINGS", "SYSTEM_AWS_USE_DEV", useTestEnvironment);
    }

    public boolean isSignedInAfterChangeToMobileClient() {
        return SettingsUtils.getBoolean("SYSTEM_SETTINGS", "SYSTEM_SIGNED_IN_AFTER_MOBILE_CLIENT_UPDATE", false);
    }

    public void setSignedInAfterChangeToMobileClient(final boolean isSignedIn) {
        SettingsUtils.put("SYSTEM_SETTINGS", "SYSTEM_SIGNED_IN_AFTER_MOBILE_CLIENT_UPDATE", isSignedIn);
    }

    public void setLastParsedTrafficRequest(ParsingRequest parsingRequest) {
        // A null request is passed on as a null value instead of a JSON object.
        SettingsUtils.put("SYSTEM_SETTINGS", "SYSTEM_LAST_PARSED_TRAFFIC_REQUEST", parsingRequest != null ? parsingRequest.toJson() : null);
    }

    /**
     * getJSONObject throws JSONException when the entry is missing or is not a JSON object, which
     * this method turns into a null result.
     */
    public ParsingRequest getLastParsedTrafficRequest() {
        JSONObject trafficInfo = SettingsUtils.getSettings("SYSTEM_SETTINGS");
        try {
            return ParsingRequest.fromJson(trafficInfo.getJSONObject("SYSTEM_LAST_PARSED_TRAFFIC_REQUEST"));
        } catch (JSONException ex) {
            // No stored request
        }
        return null;
    }

    public void setTrafficServiceDate(String trafficServiceDate) {
        SettingsUtils.put("SYSTEM_SETTINGS", "SYSTEM_TRAFFIC_SERVICE_DATE", trafficServiceDate);
    }

    public String getTrafficServiceDate() {
        return SettingsUtils.getString("SYSTEM_SETTINGS", "SYSTEM_TRAFFIC_SERVICE_DATE", "");
    }

    public void setMapProvideDate(String provideDate) {
        SettingsUtils.put("SYSTEM_SETTINGS", "SYSTEM_MAP_PROVIDER_DATE", provideDate);
    }

    public String getMapProvideDate() {
        return SettingsUtils.getString("SYSTEM_SETTINGS", "SYSTEM_MAP_PROVIDER_DATE", "");
    }

    public void setMapDesignNameMappings(Map<String, String> mapDesignNameMappings) {
        SettingsUtils.setMapDesignNameMappings(mapDesignNameMappings);
    }

    /**
     * Both mapping methods pass straight through to SettingsUtils, which decides the storage
     * format.
     */
    public Map<String, String> getMapDesignNameMappings() {
        return SettingsUtils.getMapDesignNameMappings();
    }

    /**
     * The permission string itself is the key in this shared group, so it must not match any fixed
     * key used here.
     */
    public boolean wasPermissionRequested(final String permission) {
        return SettingsUtils.getBoolean("SYSTEM_SETTINGS", permission, false);
    }

    /**
     * Only ever stores true; no method here clears a permission flag.
     */
    public void setPermissionRequested(final String permission) {
        SettingsUtils.put("SYSTEM_SETTINGS", permission, true);
    }

    public void setPrivacyPolicyUrl(String url) {
        SettingsUtils.put("SYSTEM_SETTINGS", "SYSTEM_PRIVACY_POLICY_URL", url);
    }

    /**
     * Falls back to a built-in default address when none was stored.
     */
    public String getPrivacyPolicyUrl() {
        return SettingsUtils.getString("SYSTEM_SETTINGS", "SYSTEM_PRIVACY_POLICY_URL",
                "https://www.vendor.example/privacy-policy/");
    }

    public void setAutoUpdateSize(int size) {
        SettingsUtils.put("SYSTEM_SETTINGS", "SYSTEM_AUTO_UPDATE_SIZE", size);
    }

    public int getAutoUpdateSize() {
        // Returns 30 when setAutoUpdateSize was never called.
        return SettingsUtils.getInt("SYSTEM_SETTINGS", "SYSTEM_AUTO_UPDATE_SIZE", 30);
    }
}

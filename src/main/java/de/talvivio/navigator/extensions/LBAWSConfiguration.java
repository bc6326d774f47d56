/*
 * Wraps an AWS SDK configuration JSON and adds readers for table, lambda, AppSync and version
 * entries stored in custom sections. The constructor that takes isCustomerApp first passes the
 * JSON through updateConfiguration, which adds Pinpoint sections when the version section reports
 * a version above 1. Each reader returns an empty string, null or 0 when its section or key is
 * absent.
 */
package de.talvivio.navigator.extensions;

import android.content.Context;

import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.regions.Regions;

import org.json.JSONException;
import org.json.JSONObject;

public class LBAWSConfiguration extends AWSConfiguration {

    /**
     * Names both the top-level section and the integer key inside it, as getConfigurationVersion
     * reads them.
     */
    public static final String VERSION_KEY = "version";

    private static final String LAMBDAS_KEY = "lambdas";
    private static final String TABLES_KEY = "tables";
    private static final String APP_SYNC_KEY = "AppSync";
    private static final String API_URL_KEY = "ApiUrl";
    private static final String REGION_KEY = "Region";

    public LBAWSConfiguration(JSONObject awsConfiguration) {
        super(awsConfiguration);
    }

    public LBAWSConfiguration(JSONObject awsConfiguration, String root, boolean isCustomerApp) {
        super(updateConfiguration(awsConfiguration, isCustomerApp), root);
    }

    /**
     * Changes the given JSON object and returns that same object. A missing inner version counts
     * as 1 here, so nothing is added. With version 2, both Pinpoint sections receive one shared
     * Default object whose app id depends on isCustomApp, with region eu-central-1.
     */
    private static JSONObject updateConfiguration(JSONObject awsConfiguration, boolean isCustomApp) {
        JSONObject pseudoConfiguration = awsConfiguration.optJSONObject("version");
        if(pseudoConfiguration != null && pseudoConfiguration.optInt("version", 1) > 1) {
            try {
                JSONObject pinpoint = new JSONObject();
                if (isCustomApp) {
                    pinpoint.put("AppId", "YOUR_PINPOINT_APP_ID_CUSTOM_APP");
                    pinpoint.put("Region", "eu-central-1");
                } else {
                    pinpoint.put("AppId", "YOUR_PINPOINT_APP_ID_DEFAULT");
                    pinpoint.put("Region", "eu-central-1");
                }
                JSONObject defaultRegion = new JSONObject();
                defaultRegion.put("Default", pinpoint);
                awsConfiguration.put("PinpointAnalytics", defaultRegion);
                awsConfiguration.put("PinpointTargeting", defaultRegion);
            } catch (JSONException exception) {
                throw new RuntimeException(exception);
            }
        }
        return awsConfiguration;
    }

    public LBAWSConfiguration(Context context, int awsConfigurationResId, String root) {
        super(context, awsConfigurationResId, root);
    }

    public String getTableName(String identifier) {
        JSONObject tables = optJsonObject(TABLES_KEY);
        if(tables != null) {
            return tables.optString(identifier, "");
        }
        return "";
    }

    public String getLambdaName(String identifier) {
        JSONObject lambdas = optJsonObject(LAMBDAS_KEY);
        if(lambdas != null) {
            return lambdas.optString(identifier, "");
        }
        return "";
    }

    public String getAppSyncEndpoint() {
        JSONObject appSyncConfiguration = optJsonObject(APP_SYNC_KEY);
        if(appSyncConfiguration != null) {
            return appSyncConfiguration.optString(API_URL_KEY, "");
        }
        return "";
    }

    /**
     * Returns null when the AppSync section or its Region is missing or empty; otherwise
     * Regions.fromName converts the name, e.g. "eu-central-1" gives EU_CENTRAL_1.
     */
    public Regions getAppSyncRegion() {
        JSONObject appSyncConfiguration = optJsonObject(APP_SYNC_KEY);
        String region = "";
        if(appSyncConfiguration != null) {
            region = appSyncConfiguration.optString(REGION_KEY, "");
        }
        return region.isEmpty() ? null : Regions.fromName(region);
    }

    /**
     * Unlike updateConfiguration, a missing inner key yields 0 here.
     */
    public int getConfigurationVersion() {
        JSONObject pseudoConfiguration = optJsonObject(VERSION_KEY);
        if(pseudoConfiguration != null) {
            return pseudoConfiguration.optInt(VERSION_KEY, 0);
        }
        return 0;
    }
}

/*
 * Reads string settings from the CognitoUserPool section of an AWSConfiguration. Each public
 * getter fetches that section and then looks up one key in it. If the section is absent, an empty
 * JSON object stands in for it. A missing section or key gives an empty string rather than an
 * exception, so callers must treat an empty result as not configured.
 */
package de.talvivio.navigator.utils;

import com.amazonaws.mobile.config.AWSConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public final class AWSConfigurationUtils {

    private static final String COGNITO_USER_POOL_KEY = "CognitoUserPool";
    private static final String COGNITO_USER_POOL_ID_KEY = "PoolId";
    private static final String COGNITO_USER_POOL_CLIENT_ID_KEY = "AppClientId";
    private static final String APP_CLIENT_SECRET_KEY = "AppClientSecret";
    private static final String REGION_KEY = "Region";

    private AWSConfigurationUtils() {
    }

    public static String getCognitoUserPoolId(final AWSConfiguration configuration) throws IllegalArgumentException {
        return getString(getUserPoolJson(configuration), COGNITO_USER_POOL_ID_KEY);
    }

    public static String getCognitoUserPoolClientId(final AWSConfiguration configuration) throws IllegalArgumentException {
        return getString(getUserPoolJson(configuration), COGNITO_USER_POOL_CLIENT_ID_KEY);
    }

    public static String getCognitoUserPoolClientSecret(final AWSConfiguration configuration) throws IllegalArgumentException {
        return getString(getUserPoolJson(configuration), APP_CLIENT_SECRET_KEY);
    }

    public static String getCognitoUserPoolRegion(final AWSConfiguration configuration) throws IllegalArgumentException {
        return getString(getUserPoolJson(configuration), REGION_KEY);
    }

    /**
     * Returns the value for key, or an empty string when the lookup throws a JSONException, after
     * printing its stack trace.
     */
    private static String getString(final JSONObject jsonObject, final String key) {
        String value = "";
        try {
            value = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Substituting an empty object keeps getString from receiving null, so every lookup on a
     * missing section falls through to the empty-string result.
     */
    private static JSONObject getUserPoolJson(final AWSConfiguration configuration) {
        JSONObject userPoolJson = configuration.optJsonObject(COGNITO_USER_POOL_KEY);
        if (userPoolJson == null) {
            userPoolJson = new JSONObject();
        }
        return userPoolJson;
    }
}

/*
 * Runs one authenticated GET call against a stage-prefixed API path and passes the response body
 * to a callback. doInBackground checks eight positional arguments, builds an LBApiClient from the
 * timeout, endpoint and region, and sends headers and query parameters. It leaves either the body
 * in result or the failure in exception. onPostExecute then passes its success flag and those two
 * fields to the handler, so both fields must be set before it runs.
 */
package de.talvivio.navigator.request;

import com.amazonaws.AmazonClientException;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;

import de.talvivio.navigator.extensions.LBApiClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VolumeLicenseCreateUserRequest extends Request<Object, Void> {

    private static final String COGNITO_TOKEN_KEY = "cognito-token";
    private static final String API_KEY_KEY = "x-api-key";

    public interface VolumeLicenseCreateUserResponseHandler {
        void onFinished(boolean hasSucceeded, String response, Exception exception);
    }

    /**
     * May be null, in which case onPostExecute delivers nothing.
     */
    private VolumeLicenseCreateUserResponseHandler resultHandler;
    private Exception exception = null;

    /**
     * Only a 200 response replaces this, so every failure path hands the handler an empty string.
     */
    private String result = "";

    public VolumeLicenseCreateUserRequest(VolumeLicenseCreateUserResponseHandler resultHandler, long timeout) {
        super(timeout);
        this.resultHandler = resultHandler;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (resultHandler != null) {
            resultHandler.onFinished(success, result, exception);
        }
    }

    @Override
    protected Boolean doInBackground(Object... args) {

        // The check comes before any cast, so a wrong count or type ends as an
        // IllegalArgumentException and false rather than a ClassCastException.
        if (!validateArguments(args)) {
            onExceptionOccurred(new IllegalArgumentException("Argument validation failed"));
            return false;
        }

        final String stageName = (String) args[0];
        final String regionName = (String) args[1];
        final String serviceEndpoint = (String) args[2];
        final String resourcePath = (String) args[3];
        final String cognitoToken = (String) args[4];
        final Map queryParams = (Map) args[5];
        // Unboxing cannot meet null here, because validation requires args[6] to be a Long and
        // instanceof is false for null.
        final long timeoutInSeconds = (Long) args[6];
        final String apiKey = (String) args[7];

        try {
            // The seconds are turned into milliseconds and narrowed to int, e.g. 30 becomes 30000;
            // the value stays exact only up to 2,147,483 seconds. An unknown region name makes
            // Regions.fromName throw IllegalArgumentException, which the catch turns into false.
            LBApiClient apiClient = new LBApiClient.LBApiClientBuilder()
                    .withClientConfiguration(createNewClientConfiguration(
                            (int) TimeUnit.SECONDS.toMillis(timeoutInSeconds)))
                    .withEndpoint(serviceEndpoint)
                    .withRegion(Region.getRegion(Regions.fromName(regionName)))
                    .build();

            if (apiClient == null) {
                onExceptionOccurred(new IllegalArgumentException("Passed argument was invalid"));
                return false;
            }

            // Stage "prod" and path "users" give "/prod/users", which serves both as the Host
            // header value and as the request path.
            final String resourcePathTransformed = "/" + stageName + "/" + resourcePath;

            // Setup header
            final Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type","application/json");
            headers.put("Host", resourcePathTransformed);
            headers.put(COGNITO_TOKEN_KEY, cognitoToken);
            headers.put(API_KEY_KEY, apiKey);

            // Build request and get response
            LBApiClient.LBApiResponse response = apiClient.execute(new LBApiRequestBuilder()
                    .withHttpMethod(HttpMethodName.GET)
                    .withHeaders(headers)
                    .withParameters(queryParams)
                    .withResourcePath(resourcePathTransformed)
                    .build());
            int responseCode = response.getHttpResponse().getStatusCode();

            // Only status 200 counts as success; any other code, including other 2xx codes, is
            // stored as an IllegalStateException naming the code.
            if (responseCode == 200) {
                result = response.getBody();
                return true;
            } else {
                onExceptionOccurred(new IllegalStateException("Authentication failed - Response Code: " + responseCode));
                return false;
            }
        } catch (AmazonClientException | IllegalArgumentException exception) {
            onExceptionOccurred(exception);
            return false;
        }
    }

    @Override
    public void onExceptionOccurred(Exception exception) {
        // Each call replaces the stored exception, so the handler sees only the latest failure.
        exception.printStackTrace();
        this.exception = exception;
    }

    /**
     * Auxiliary method to validate the passed arguments in the correct type and count.
     * @return true if validation was successful.
     */
    private boolean validateArguments(Object... args) {

        // Indexes 6 and 7 are checked only with instanceof, which also rejects null values there.
        if (args == null || args.length != 8) {
            return false;
        }

        return args[0] != null &&
                args[1] != null &&
                args[2] != null &&
                args[3] != null &&
                args[4] != null &&
                args[5] != null &&
                args[0] instanceof String &&
                args[1] instanceof String &&
                args[2] instanceof String &&
                args[3] instanceof String &&
                args[4] instanceof String &&
                args[5] instanceof Map &&
                args[6] instanceof Long &&
                args[7] instanceof String;
    }
}

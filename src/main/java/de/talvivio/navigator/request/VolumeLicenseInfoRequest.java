/*
 * Fetches information with one authenticated GET call against a stage-prefixed API path and hands
 * the body to a callback. doInBackground checks seven positional arguments, creates an LBApiClient
 * for the given endpoint, region and timeout, and sends the request with token and key headers but
 * no query parameters. Its outcome is left in result or exception. onPostExecute forwards the
 * success flag with those two fields to the handler, which is the only way the caller learns the
 * outcome.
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

public class VolumeLicenseInfoRequest extends Request<Object, Void> {

    private static final String COGNITO_TOKEN_KEY = "cognito-token";
    private static final String API_KEY_KEY = "x-api-key";

    public interface VolumeLicenseInfoResponseHandler {
        void onFinished(boolean hasSucceeded, String response, Exception exception);
    }

    /**
     * When null, the outcome is dropped without notice.
     */
    private VolumeLicenseInfoResponseHandler resultHandler;
    private Exception exception = null;

    /**
     * Replaced only by a 200 body, so failures reach the handler as an empty string.
     */
    private String result = "";

    public VolumeLicenseInfoRequest(VolumeLicenseInfoResponseHandler resultHandler, long timeout) {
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

        // Runs first so the casts below always meet the expected types; failure gives false plus a
        // stored IllegalArgumentException.
        if (!validateArguments(args)) {
            onExceptionOccurred(new IllegalArgumentException("Argument validation failed"));
            return false;
        }

        final String stageName = (String) args[0];
        final String regionName = (String) args[1];
        final String serviceEndpoint = (String) args[2];
        final String resourcePath = (String) args[3];
        final String cognitoToken = (String) args[4];
        // Validation requires a Long here, so this unboxing never sees null.
        final long timeoutInSeconds = (Long) args[5];
        final String apiKey = (String) args[6];

        try {
            // Seconds become int milliseconds, e.g. 15 gives 15000, exact only up to 2,147,483
            // seconds. An unrecognised region name throws IllegalArgumentException from
            // Regions.fromName, caught below and reported as false.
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

            // For stage "dev" and path "info" this yields "/dev/info", used as both request path
            // and Host header.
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
                    .withResourcePath(resourcePathTransformed)
                    .build());
            int responseCode = response.getHttpResponse().getStatusCode();

            // Any status other than 200 is reported as failure through an IllegalStateException
            // that includes the code.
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
        // A later call overwrites an earlier exception; only the last one reaches the handler.
        exception.printStackTrace();
        this.exception = exception;
    }

    /**
     * Auxiliary method to validate the passed arguments in the correct type and count.
     * @return true if validation was successful.
     */
    private boolean validateArguments(Object... args) {

        // The last two arguments are only type-checked; instanceof already fails for null.
        if (args == null || args.length != 7) {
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
                args[5] instanceof Long &&
                args[6] instanceof String;
    }
}

/*
 * Sends signed requests to an API Gateway endpoint and returns the raw response with its body read
 * into a string. A caller sets endpoint, region and optionally credentials, configuration and HTTP
 * client on LBApiClientBuilder, and build() creates the client with a signer set to the
 * execute-api service and that region. execute turns an ApiRequest into a DefaultRequest and runs
 * it through the SDK HTTP client with two handlers. One wraps a success in an LBApiResponse, and
 * the other turns a failure into an AmazonServiceException message.
 */
package de.talvivio.navigator.extensions;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.AmazonWebServiceClient;
import com.amazonaws.AmazonWebServiceResponse;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.DefaultRequest;
import com.amazonaws.Response;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.http.AmazonHttpClient;
import com.amazonaws.http.ExecutionContext;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.http.HttpResponse;
import com.amazonaws.http.HttpResponseHandler;
import com.amazonaws.regions.Region;
import com.amazonaws.util.IOUtils;

import de.talvivio.navigator.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.Validate;

public class LBApiClient extends AmazonWebServiceClient {

    /**
     * Holds the HTTP response with its content read fully into a string when it is constructed;
     * body is null when the response has no content.
     */
    public static class LBApiResponse {

        private final HttpResponse httpResponse;
        private final String body;

        public LBApiResponse(HttpResponse response) throws IOException {
            httpResponse = response;
            if(httpResponse.getContent() != null) {
                body = IOUtils.toString(response.getContent());
            } else {
                body = null;
            }
        }

        public HttpResponse getHttpResponse() {
            return httpResponse;
        }

        public String getBody() {
            return body;
        }
    }

    public static class LBApiClientBuilder {
        private String endpoint = "";
        private Region region;
        private AWSCredentialsProvider credentials;
        private ClientConfiguration clientConfiguration;
        private AmazonHttpClient httpClient;
        private String apiKey = "";

        public LBApiClientBuilder withEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public LBApiClientBuilder withRegion(Region region) {
            this.region = region;
            return this;
        }

        public LBApiClientBuilder withClientConfiguration(ClientConfiguration clientConfiguration) {
            this.clientConfiguration = clientConfiguration;
            return this;
        }

        public LBApiClientBuilder withCredentials(AWSCredentialsProvider credentialsProvider) {
            this.credentials = credentialsProvider;
            return this;
        }

        public LBApiClientBuilder withHttpClient(AmazonHttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public AWSCredentialsProvider getCredentials() {
            return credentials;
        }

        public AmazonHttpClient getHttpClient() {
            return httpClient;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public Region getRegion() {
            return region;
        }

        public ClientConfiguration getClientConfiguration() {
            return clientConfiguration;
        }

        /**
         * Validate.notEmpty throws NullPointerException for a null endpoint and
         * IllegalArgumentException for an empty one. The region must not be null because the
         * constructor reads its name for the signer, while credentials and HTTP client may be
         * null.
         */
        public LBApiClient build() throws  NullPointerException, IllegalArgumentException {
            Validate.notEmpty(endpoint, "Endpoint");
            Validate.notNull(region, "Region");

            return new LBApiClient(clientConfiguration, endpoint, region, credentials, httpClient);
        }
    }

    /**
     * Service name shared by the SigV4 signer, each request and getServiceNameIntern.
     */
    private static final String API_GATEWAY_SERVICE_NAME = "execute-api";
    private final AWSCredentialsProvider credentials;
    private final AWS4Signer signer;

    /**
     * Reads the whole body inside handle, so the connection does not need to stay open afterwards.
     */
    private HttpResponseHandler<AmazonWebServiceResponse<LBApiResponse>> responseHandler = new HttpResponseHandler<AmazonWebServiceResponse<LBApiResponse>>() {
        @Override
        public AmazonWebServiceResponse<LBApiResponse> handle(HttpResponse response) throws Exception {
            AmazonWebServiceResponse<LBApiResponse> webServiceResponse = new AmazonWebServiceResponse<>();
            webServiceResponse.setResult(new LBApiResponse(response));
            return webServiceResponse;
        }

        @Override
        public boolean needsConnectionLeftOpen() {
            return false;
        }
    };

    /**
     * Joins status code, status text and content on separate lines, each only when present. For
     * example, status 404 with text Not Found and no content gives "StatusCode: 404\nStatusText:
     * Not Found". If reading the content fails, the error is printed and the message built so far
     * is used.
     */
    private HttpResponseHandler<AmazonServiceException> errorResponseHandler = new HttpResponseHandler<AmazonServiceException>() {
        @Override
        public AmazonServiceException handle(HttpResponse response) {
            if (response == null) {
                return new AmazonServiceException("Empty response received");
            }

            StringBuilder message = new StringBuilder();
            if (response.getStatusCode() >= 0) {
                message.append("StatusCode: ").append(response.getStatusCode());
            }

            if (!response.getStatusText().isEmpty()) {
                if (message.length() > 0) {
                    message.append("\n");
                }
                message.append("StatusText: ").append(response.getStatusText());
            }

            try {
                if (response.getContent() != null) {
                    if (message.length() > 0) {
                        message.append("\n");
                    }
                    message.append("Content: ").append(IOUtils.toString(response.getContent()));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return new AmazonServiceException(message.toString());
        }

        @Override
        public boolean needsConnectionLeftOpen() {
            return false;
        }
    };

    /**
     * Errors from setRegion or setEndpoint are printed and do not stop construction. The signer
     * gets the same region name, and a given HTTP client replaces the base client's own.
     */
    LBApiClient(ClientConfiguration clientConfiguration, String endpoint, Region region, AWSCredentialsProvider credentialsProvider, AmazonHttpClient httpClient) throws IllegalArgumentException {
        super(clientConfiguration);
        try {
            setRegion(region);
            setEndpoint(endpoint);
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
        }

        credentials = credentialsProvider;
        signer = new AWS4Signer();
        signer.setServiceName(API_GATEWAY_SERVICE_NAME);
        signer.setRegionName(region.getName());
        if(httpClient != null) {
            client = httpClient;
        }
    }

    public LBApiResponse execute(ApiRequest apiRequest) {
        return execute(apiRequest.getHttpMethod(), apiRequest.getResourcePath(), apiRequest.getHeaders(), apiRequest.getParameters(), apiRequest.getBody(), apiRequest.isCredentialProviderAllowed());
    }

    /**
     * Uses the endpoint stored by setEndpoint plus the caller's resource path. Null headers become
     * an empty map and null parameters are left unset. A failed call surfaces as the
     * AmazonServiceException that errorResponseHandler builds.
     */
    private LBApiResponse execute(HttpMethodName method, String path, Map<String, String> headers, Map<String, String> parameters, InputStream body, boolean useCredentials) {
        ExecutionContext context = createNewExecutionContext(useCredentials);

        DefaultRequest<Void> request = new DefaultRequest<>(API_GATEWAY_SERVICE_NAME);
        request.setHttpMethod(method);
        request.setContent(body);
        request.setEndpoint(endpoint);
        request.setResourcePath(path);
        if (headers != null) {
            request.setHeaders(headers);
        } else {
            request.setHeaders(new HashMap<>());
        }
        if (parameters != null) {
            request.setParameters(parameters);
        }

        Response<LBApiResponse> response = client.execute(request, responseHandler, errorResponseHandler, context);

        return response.getAwsResponse();
    }

    /**
     * Credentials are fetched from the provider anew for each request, and only when the request
     * allows them; the signer is attached either way.
     */
    private ExecutionContext createNewExecutionContext(boolean useCredentials) {
        ExecutionContext context = new ExecutionContext(null, false, this);
        if (useCredentials && credentials != null) {
            context.setCredentials(credentials.getCredentials());
        }
        context.setSigner(signer);
        return context;
    }

    /**
     * Gives the base client the API Gateway service name.
     */
    @Override
    protected String getServiceNameIntern() {
        return API_GATEWAY_SERVICE_NAME;
    }
}

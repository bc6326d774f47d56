/*
 * Collects the parts of an API call through chained setters and turns them into an ApiRequest:
 * method, resource path, body, headers, parameters and whether to use the credentials provider.
 * Only the resource path is required.
 */
package de.talvivio.navigator.request;

import com.amazonaws.http.HttpMethodName;

import java.io.InputStream;
import java.util.Map;

import org.apache.commons.lang3.Validate;

public class LBApiRequestBuilder {
    private InputStream body;
    private Map<String, String> headers;
    private Map<String, String> parameters;
    /**
     * Defaults to GET with the credentials provider on; body, headers and parameters stay null
     * unless set.
     */
    private HttpMethodName httpMethod = HttpMethodName.GET;
    private String resourcePath;
    private boolean useCredentialsProvider = true;

    public LBApiRequestBuilder() {
    }

    public LBApiRequestBuilder withHttpMethod(HttpMethodName httpMethod) {
        this.httpMethod = httpMethod;
        return this;
    }

    public LBApiRequestBuilder withResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
        return this;
    }

    public LBApiRequestBuilder withBody(InputStream body) {
        this.body = body;
        return this;
    }

    public LBApiRequestBuilder withHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public LBApiRequestBuilder withParameters(Map<String, String> parameters) {
        this.parameters = parameters;
        return this;
    }

    public LBApiRequestBuilder withCredentialsProvider(boolean provide) {
        this.useCredentialsProvider = provide;
        return this;
    }

    public ApiRequest build() throws NullPointerException, IllegalArgumentException {
        // Validate.notEmpty throws NullPointerException for a null path and
        // IllegalArgumentException for an empty one, matching the declared throws. The other
        // values pass through unchecked.
        Validate.notEmpty(resourcePath, "Resource path");
        return new ApiRequest(httpMethod, resourcePath, body, headers, parameters, useCredentialsProvider);
    }
}

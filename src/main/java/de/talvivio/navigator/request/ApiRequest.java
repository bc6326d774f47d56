/*
 * Immutable description of one call: method, resource path, optional body stream, headers, query
 * parameters and whether credentials may be used. The constructor keeps the maps and the stream as
 * given, so later changes by the caller show through.
 */
package de.talvivio.navigator.request;

import com.amazonaws.http.HttpMethodName;

import java.io.InputStream;
import java.util.Map;

/**
 * One call of an API Gateway resource as LBApiRequestBuilder assembles it. Body, headers and
 * parameters may be null.
 */
public class ApiRequest {
    private final HttpMethodName httpMethod;
    private final String resourcePath;
    /**
     * A stream can be read only once, so a request with a body serves a single execution.
     */
    private final InputStream body;
    private final Map<String, String> headers;
    private final Map<String, String> parameters;
    private final boolean credentialProviderAllowed;

    public ApiRequest(HttpMethodName httpMethod, String resourcePath, InputStream body, Map<String, String> headers, Map<String, String> parameters, boolean credentialProviderAllowed) {
        this.httpMethod = httpMethod;
        this.resourcePath = resourcePath;
        this.body = body;
        this.headers = headers;
        this.parameters = parameters;
        this.credentialProviderAllowed = credentialProviderAllowed;
    }

    public HttpMethodName getHttpMethod() {
        return httpMethod;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public InputStream getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    /**
     * True when the request is signed with the credentials of the backend's credentials provider.
     */
    public boolean isCredentialProviderAllowed() {
        return credentialProviderAllowed;
    }
}

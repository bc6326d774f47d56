/*
 * Stand-in for AWSLambdaClient of the unserved AWS Lambda client (aws-android-sdk-lambda): invokes a function
 * over Lambda's HTTP API (POST of the payload to /2015-03-31/functions/NAME/invocations), signed with SigV4,
 * through the served AWS core's HTTP client against the endpoint set with setEndpoint.
 */
package com.amazonaws.services.lambda;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.AmazonWebServiceClient;
import com.amazonaws.AmazonWebServiceResponse;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.http.ExecutionContext;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.http.HttpResponse;
import com.amazonaws.http.HttpResponseHandler;
import com.amazonaws.http.JsonErrorResponseHandler;
import com.amazonaws.services.lambda.model.InvokeRequest;
import com.amazonaws.services.lambda.model.InvokeResult;
import com.amazonaws.transform.JsonErrorUnmarshaller;
import com.amazonaws.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;

public class AWSLambdaClient extends AmazonWebServiceClient {

    private static final String SERVICE_NAME = "lambda";

    private final AWSCredentialsProvider credentialsProvider;

    private final HttpResponseHandler<AmazonWebServiceResponse<InvokeResult>> responseHandler = new HttpResponseHandler<AmazonWebServiceResponse<InvokeResult>>() {
        @Override
        public AmazonWebServiceResponse<InvokeResult> handle(HttpResponse response) throws IOException {
            InputStream content = response.getContent();
            InvokeResult result = new InvokeResult();
            result.setPayload(ByteBuffer.wrap(content == null ? new byte[0] : IOUtils.toByteArray(content)));
            AmazonWebServiceResponse<InvokeResult> awsResponse = new AmazonWebServiceResponse<>();
            awsResponse.setResult(result);
            return awsResponse;
        }

        @Override
        public boolean needsConnectionLeftOpen() {
            return false;
        }
    };

    /**
     * Only the generic JSON error unmarshaller is used, so every Lambda error arrives as a plain
     * AmazonServiceException, where the SDK's client maps them to typed exceptions such as
     * ResourceNotFoundException.
     */
    private final HttpResponseHandler<AmazonServiceException> errorResponseHandler = new JsonErrorResponseHandler(Collections.singletonList(new JsonErrorUnmarshaller()));

    /**
     * No endpoint is preset: set the one to use with setEndpoint before invoking.
     */
    public AWSLambdaClient(AWSCredentialsProvider credentialsProvider) {
        // No endpoint is preset here, unlike the SDK's client, whose constructors set the
        // us-east-1 Lambda endpoint; invoke throws until setEndpoint has been called.
        super(new ClientConfiguration());
        this.credentialsProvider = credentialsProvider;
        this.endpointPrefix = SERVICE_NAME;
    }

    /**
     * Sends the payload and returns the function's answer. A status other than 2xx arrives as
     * AmazonServiceException, a failed transfer as AmazonClientException.
     */
    public InvokeResult invoke(InvokeRequest invokeRequest) {
        if (endpoint == null) {
            throw new AmazonClientException("The Lambda client has no endpoint");
        }
        byte[] payload = new byte[0];
        if (invokeRequest.getPayload() != null) {
            ByteBuffer buffer = invokeRequest.getPayload().duplicate();
            payload = new byte[buffer.remaining()];
            buffer.get(payload);
        }
        DefaultRequest<InvokeRequest> request = new DefaultRequest<>(invokeRequest, SERVICE_NAME);
        request.setHttpMethod(HttpMethodName.POST);
        request.setEndpoint(endpoint);
        request.setResourcePath("/2015-03-31/functions/" + invokeRequest.getFunctionName() + "/invocations");
        if (invokeRequest.getInvocationType() != null) {
            request.addHeader("X-Amz-Invocation-Type", invokeRequest.getInvocationType().toString());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Content-Length", String.valueOf(payload.length));
        request.setContent(new ByteArrayInputStream(payload));

        ExecutionContext context = createExecutionContext(invokeRequest);
        if (credentialsProvider != null) {
            context.setCredentials(credentialsProvider.getCredentials());
        }
        return client.execute(request, responseHandler, errorResponseHandler, context).getAwsResponse();
    }

    @Override
    protected String getServiceNameIntern() {
        return SERVICE_NAME;
    }
}

/*
 * Base for builders that make a Lambda payload of type RD and send it. The three-argument
 * sendRequest builds the payload with build and passes it to the subclass's four-argument
 * overload. LambdaResponse holds the single result string sent back by a call.
 */
package de.talvivio.navigator.request;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;

public abstract class LambdaRequestBuilder<RD> {

    public LambdaRequestBuilder() {
    }

    public void sendRequest(Context context, AWSCredentialsProvider credentialsProvider, LambdaRequest.ResponseHandler responseHandler) {
        sendRequest(context, credentialsProvider, responseHandler, build());
    }

    public abstract RD build();

    public abstract void sendRequest(Context context, AWSCredentialsProvider credentialsProvider, LambdaRequest.ResponseHandler responseHandler, RD data);

    public static class LambdaResponse {
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public LambdaResponse(String result) {
            this.result = result;
        }

        public LambdaResponse() {
        }
    }
}

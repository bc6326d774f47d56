/*
 * Invokes an AWS Lambda function synchronously on a background thread and delivers the decoded
 * response to a handler. The function is chosen by the LBLambdaData identifier on the payload's
 * class, which the configuration maps to a function name. The payload object is serialized to JSON
 * as the request body, and the reply payload is deserialized into a LambdaResponse. Failures leave
 * a null response, with any exception stored for onPostExecute.
 */
package de.talvivio.navigator.request;

import android.os.AsyncTask;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaJsonBinder;
import com.amazonaws.services.lambda.AWSLambdaClient;
import com.amazonaws.services.lambda.model.InvocationType;
import com.amazonaws.services.lambda.model.InvokeRequest;
import com.amazonaws.services.lambda.model.InvokeResult;

import de.talvivio.navigator.LBLambdaData;
import de.talvivio.navigator.extensions.LBAWSConfiguration;

import java.nio.ByteBuffer;
import java.util.Objects;

public class LBLambdaRequest extends AsyncTask<Object, Void, LambdaRequestBuilder.LambdaResponse> {

    private final LambdaRequest.ResponseHandler responseHandler;

    /**
     * Set by onExceptionOccurred during doInBackground and read in onPostExecute. It stays null
     * when validation fails or the call succeeds.
     */
    private Exception exception;

    public LBLambdaRequest(LambdaRequest.ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    protected LambdaRequestBuilder.LambdaResponse doInBackground(Object... objects) {
        if (validateParameters(objects)) {
            final AWSLambdaClient client = (AWSLambdaClient) objects[0];
            final LBAWSConfiguration configuration = (LBAWSConfiguration) objects[1];
            final Object data = objects[2];

            LBLambdaData lambdaData = data.getClass().getAnnotation(LBLambdaData.class);
            LambdaJsonBinder jsonBinder = new LambdaJsonBinder();
            InvokeRequest request = new InvokeRequest()
                    .withFunctionName(configuration.getLambdaName(Objects.requireNonNull(lambdaData).lambdaIdentifier()))
                    .withInvocationType(InvocationType.RequestResponse)
                    .withPayload(ByteBuffer.wrap(jsonBinder.serialize(data)));
            try {
                InvokeResult result = client.invoke(request);
                return jsonBinder.deserialize(result.getPayload().array(), LambdaRequestBuilder.LambdaResponse.class);
            } catch (Exception exception) {
                onExceptionOccurred(exception);
                return null;
            }
        } else {
            return null;
        }
    }

    void onExceptionOccurred(Exception exception) {
        this.exception = exception;
    }

    @Override
    protected void onPostExecute(LambdaRequestBuilder.LambdaResponse lambdaResponse) {
        // Runs on the main thread with either the response or null. A null response with a null
        // exception means the parameters failed validation.
        responseHandler.onResult(lambdaResponse, exception);
    }

    private boolean validateParameters(Object[] params) {
        if (params.length == 3 && params[0] instanceof AWSLambdaClient && params[1] instanceof LBAWSConfiguration) {
            Object data = params[2];
            return ((data != null) && (data.getClass().getAnnotation(LBLambdaData.class) != null));
        }
        return false;
    }
}

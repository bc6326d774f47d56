/*
 * Base for Lambda calls run as an AsyncTask, where subclasses supply executeTask. doInBackground
 * turns client and unknown-host errors into a LambdaResponse whose result is the message text,
 * instead of throwing.
 */
package de.talvivio.navigator.request;

import android.os.AsyncTask;

import com.amazonaws.AmazonClientException;

import java.net.UnknownHostException;

public abstract class LambdaRequest<RD> extends AsyncTask<RD, Void, LambdaRequestBuilder.LambdaResponse> {

    public interface ResponseHandler {
        void onResult(LambdaRequestBuilder.LambdaResponse response, Exception e);
    }

    @Override
    protected LambdaRequestBuilder.LambdaResponse doInBackground(RD... s) {
        try {
            return executeTask(s);
        } catch (AmazonClientException | UnknownHostException e) {
            e.printStackTrace();
            // For example, an UnknownHostException with message "host" becomes the result
            // "Exception: UnknownHostException - host".
            final String message = "Exception: " + e.getClass().getSimpleName() + " - " + e.getMessage();
            return new LambdaRequestBuilder.LambdaResponse(message);
        }
    }

    protected abstract LambdaRequestBuilder.LambdaResponse executeTask(RD... rd) throws AmazonClientException, UnknownHostException;
}

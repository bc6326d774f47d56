/*
 * Fetches only the metadata of one key with the client's HEAD-style lookup. It then passes the
 * ObjectMetadata, or the key with the recorded exception, to the listener on the UI thread.
 */
package de.talvivio.navigator.request;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ObjectMetadata;

import de.talvivio.navigator.S3MetaInformationListener;

/**
 * Reads the metadata of one object of the S3 bucket without loading its content. Params: [0]
 * bucket name, [1] object key, [2] the S3 client.
 */
public class S3MetaInformationRequest extends Request<Object, Void> {

    private final S3MetaInformationListener listener;

    private ObjectMetadata metadata = null;

    /**
     * Kept for the error callback; stays empty when validation failed.
     */
    private String key = "";

    public S3MetaInformationRequest(S3MetaInformationListener listener, long timeout) {
        super(timeout);
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        if (params == null || params.length != 3 || !(params[0] instanceof String) || !(params[1] instanceof String) || !(params[2] instanceof AmazonS3)) {
            onExceptionOccurred(new IllegalArgumentException("Argument validation failed"));
            return false;
        }
        key = (String) params[1];
        try {
            metadata = ((AmazonS3) params[2]).getObjectMetadata((String) params[0], key);
            // A null result counts as failure without recording an exception, so onError then
            // receives null unless the watchdog set one.
            return metadata != null;
        } catch (AmazonClientException exception) {
            // A missing key arrives here as an AmazonServiceException with status 404.
            onExceptionOccurred(exception);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (listener != null) {
            if (success) {
                listener.onSuccess(metadata);
            } else {
                listener.onError(key, getException());
            }
        }
    }
}

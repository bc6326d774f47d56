/*
 * Checks the three parameters, makes the folder path end with "/" and uploads a zero-length object
 * under that key. The outcome goes to the ResponseHandler on the UI thread, with the recorded
 * exception on failure.
 */
package de.talvivio.navigator.request;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ObjectMetadata;

import de.talvivio.navigator.ResponseHandler;

import java.io.ByteArrayInputStream;

/**
 * Creates a folder in the S3 bucket as an empty object whose key ends with "/". Params: [0] bucket
 * name, [1] folder path, [2] the S3 client.
 */
public class S3CreateFolderRequest extends Request<Object, Void> {

    private final ResponseHandler responseHandler;

    public S3CreateFolderRequest(ResponseHandler responseHandler, long timeout) {
        super(timeout);
        this.responseHandler = responseHandler;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // A wrong count or type is reported as IllegalArgumentException through
        // onExceptionOccurred, not thrown.
        if (params == null || params.length != 3 || !(params[0] instanceof String) || !(params[1] instanceof String) || !(params[2] instanceof AmazonS3)) {
            onExceptionOccurred(new IllegalArgumentException("Argument validation failed"));
            return false;
        }
        final String bucket = (String) params[0];
        final String folder = (String) params[1];
        // "private/abc/License" and "private/abc/License/" name the same folder.
        final String key = folder.endsWith("/") ? folder : folder + "/";
        try {
            ObjectMetadata metadata = new ObjectMetadata();
            // An explicit length of 0 tells the client the size of the empty stream up front.
            metadata.setContentLength(0);
            ((AmazonS3) params[2]).putObject(bucket, key, new ByteArrayInputStream(new byte[0]), metadata);
            return true;
        } catch (AmazonClientException exception) {
            // AmazonServiceException, a subclass, also lands here for errors that S3 itself
            // returns.
            onExceptionOccurred(exception);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (responseHandler != null) {
            if (success) {
                responseHandler.onSuccess();
            } else {
                // This can be a TimeoutException when the watchdog cancelled the request.
                responseHandler.onError(getException());
            }
        }
    }
}

/*
 * doInBackground picks the form from its parameters. Two values continue from a previous listing,
 * and three start a listing of a prefix, the latter only while acceptsDirectoryParameters allows
 * it. The page and the listed prefix are kept in fields and handed to the listener in
 * onPostExecute on the UI thread.
 */
package de.talvivio.navigator.request;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;

import de.talvivio.navigator.S3DirectoryListener;

/**
 * Lists one page of a directory of the S3 bucket. Params are either [0] bucket name, [1] prefix of
 * the directory and [2] the S3 client, or [0] the previous ObjectListing and [1] the S3 client to
 * load the page that follows it.
 */
public class S3LoadDirectoriesRequest extends Request<Object, Void> {

    private final S3DirectoryListener listener;

    /**
     * Stays null until a call succeeds; onPostExecute treats null as an error even when success is
     * true.
     */
    private ObjectListing listing = null;

    /**
     * The listed prefix, reported with an error.
     */
    private String path = "";

    public S3LoadDirectoriesRequest(S3DirectoryListener listener, long timeout) {
        super(timeout);
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        try {
            // The continuation form is tried first, so it works even when a subclass disallows the
            // directory form.
            if (params != null && params.length == 2 && params[0] instanceof ObjectListing && params[1] instanceof AmazonS3) {
                ObjectListing previousListing = (ObjectListing) params[0];
                // Keeps the prefix of the earlier page so that an error names the same directory.
                path = previousListing.getPrefix() != null ? previousListing.getPrefix() : "";
                listing = ((AmazonS3) params[1]).listNextBatchOfObjects(previousListing);
                return true;
            } else if (acceptsDirectoryParameters() && params != null && params.length == 3 && params[0] instanceof String
                    && params[1] instanceof String && params[2] instanceof AmazonS3) {
                path = (String) params[1];
                // Without a delimiter the result holds all keys under the prefix, including deeper
                // levels, up to one page.
                listing = ((AmazonS3) params[2]).listObjects(new ListObjectsRequest()
                        .withBucketName((String) params[0])
                        .withPrefix(path));
                return true;
            }
            onExceptionOccurred(new IllegalArgumentException("Argument validation failed"));
            return false;
        } catch (AmazonClientException | IllegalArgumentException exception) {
            // An IllegalArgumentException thrown by the client is reported the same way as a
            // client failure.
            onExceptionOccurred(exception);
            return false;
        }
    }

    /**
     * Whether a bucket and a prefix may be listed, or only the page after a previous listing.
     */
    protected boolean acceptsDirectoryParameters() {
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (listener != null) {
            if (success && listing != null) {
                listener.onSuccess(listing);
            } else {
                // path is still empty when validation failed before any parameter was read.
                listener.onError(path, getException());
            }
        }
    }
}

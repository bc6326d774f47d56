/*
 * Reuses the listing of S3LoadDirectoriesRequest but switches off the bucket-and-prefix form, so
 * only a previous ObjectListing plus a client is accepted and any other input reports an
 * IllegalArgumentException.
 */
package de.talvivio.navigator.request;

import de.talvivio.navigator.S3DirectoryListener;

/**
 * Loads the page that follows a truncated directory listing. Params: [0] the previous
 * ObjectListing, [1] the S3 client.
 */
public class S3ContinueDirectoryRequest extends S3LoadDirectoriesRequest {

    public S3ContinueDirectoryRequest(S3DirectoryListener listener, long timeout) {
        super(listener, timeout);
    }

    @Override
    protected boolean acceptsDirectoryParameters() {
        return false;
    }
}

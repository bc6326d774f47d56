/*
 * Callback for a request without a payload: it reports either plain success or the exception of
 * the failure.
 */
package de.talvivio.navigator;

/**
 * Receives the outcome of a backend request that returns no data, such as the creation of a
 * folder in the S3 bucket.
 */
public interface ResponseHandler {
    void onSuccess();
    void onError(Exception exception);
}

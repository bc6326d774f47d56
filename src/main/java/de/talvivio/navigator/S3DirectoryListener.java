/*
 * Callback for an S3 listing request: success delivers an ObjectListing page, and failure delivers
 * the requested path with the exception.
 */
package de.talvivio.navigator;

import com.amazonaws.services.s3.model.ObjectListing;

/**
 * Receives one page of a directory listing of the S3 bucket. A failure reports the listed path
 * together with the cause.
 */
public interface S3DirectoryListener {
    void onSuccess(ObjectListing listing);
    void onError(String path, Exception exception);
}

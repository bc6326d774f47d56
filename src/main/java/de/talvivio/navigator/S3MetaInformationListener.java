/*
 * Receives an S3 metadata lookup result: the metadata, or the file name and failure.
 */
package de.talvivio.navigator;

import com.amazonaws.services.s3.model.ObjectMetadata;

public interface S3MetaInformationListener {
    void onSuccess( ObjectMetadata metadata);
    void onError(String filename, Exception ex);
}

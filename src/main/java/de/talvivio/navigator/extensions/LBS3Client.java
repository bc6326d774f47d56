/*
 * Extends the S3 client with a fixed eu-central-1 region and two helpers that hand the work to
 * request objects. createFolder and getMetaData each build a request with a timeout from Duration
 * and execute it against this client. An AmazonClientException thrown while doing so is printed
 * and forwarded to the callback on the UI thread.
 */
package de.talvivio.navigator.extensions;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;

import de.talvivio.navigator.ResponseHandler;
import de.talvivio.navigator.S3MetaInformationListener;
import de.talvivio.navigator.constants.Duration;
import de.talvivio.navigator.request.S3CreateFolderRequest;
import de.talvivio.navigator.request.S3MetaInformationRequest;
import de.talvivio.navigator.utils.ThreadUtils;

public class LBS3Client extends AmazonS3Client {

    public LBS3Client(AWSCredentialsProvider credentials, ClientConfiguration configuration) {
        super(credentials, Region.getRegion("eu-central-1"), configuration);
    }

    public void createFolder(String bucket, String folder, ResponseHandler responseHandler) {
        try {
            S3CreateFolderRequest request = new S3CreateFolderRequest(responseHandler, Duration.TIME_OUT_DYNAMO_REQUEST);
            request.execute(bucket, folder, this);
        } catch (AmazonClientException exception) {
            exception.printStackTrace();
            // With a null handler the error is only printed.
            if(responseHandler != null) {
                ThreadUtils.runOnUiThread(() -> responseHandler.onError(exception));
            }
        }
    }

    public void getMetaData(String bucket, String object, S3MetaInformationListener listener) {
        try {
            S3MetaInformationRequest request = new S3MetaInformationRequest(listener, Duration.TIME_OUT_META_INFORMATION_REQUEST);
            request.execute(bucket, object, this);
        } catch (AmazonClientException exception) {
            exception.printStackTrace();
            if (listener != null) {
                // Passes the object key along with the exception, so the listener learns which
                // lookup failed.
                ThreadUtils.runOnUiThread(() -> listener.onError(object, exception));
            }
        }
    }
}

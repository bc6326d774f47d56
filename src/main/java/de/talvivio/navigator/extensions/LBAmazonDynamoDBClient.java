/*
 * Keeps the credentials provider given to the DynamoDB client so that isExpired can test whether
 * credentials can still be obtained.
 */
package de.talvivio.navigator.extensions;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;

public class LBAmazonDynamoDBClient extends AmazonDynamoDBClient {

    private AWSCredentialsProvider credentialsProvider;

    public LBAmazonDynamoDBClient(AWSCredentialsProvider awsCredentialsProvider, ClientConfiguration clientConfiguration) {
        super(awsCredentialsProvider, clientConfiguration);
        this.credentialsProvider = awsCredentialsProvider;
    }

    /**
     * Returns true when there is no provider, when getCredentials throws, or when it returns null;
     * any exception is swallowed, so the check itself never throws.
     */
    public boolean isExpired() {
        boolean expired = true;
        if (credentialsProvider != null) {
            AWSCredentials credentials = null;
            try {
                credentials = credentialsProvider.getCredentials();
            } catch (Exception e) {
            }
            if (credentials != null) {
                expired = false;
            }
        }

        return expired;
    }
}

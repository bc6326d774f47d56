/*
 * Loads one DynamoDB item of a caller-given class by hash key, optionally together with a range
 * key, and reports it to a callback. doInBackground takes positional parameters: key, client,
 * configuration and an optional range key. It builds a DynamoDBMapper whose table name comes from
 * LBTableNameResolver and stores the loaded item in a field. onPostExecute then passes the success
 * flag, that item and the recorded exception to the handler. A missing item counts as a failure.
 */
package de.talvivio.navigator.request;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapperConfig;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;

import de.talvivio.navigator.extensions.LBAWSConfiguration;

public class DynamoReadRowRequest<T> extends Request<Object, Void> {
    public interface ReadRowResponse<T> {
        void onFinished(boolean success, T result, Exception e);
    }

    private final ReadRowResponse<T> resultHandler;
    private final Class<T> classType;
    /**
     * Written by doInBackground and read by onPostExecute; it stays null when the load fails or
     * finds nothing.
     */
    private T result = null;

    public DynamoReadRowRequest(ReadRowResponse<T> resultHandler, Class<T> classType, long requestId) {
        super(requestId);
        this.resultHandler = resultHandler;
        this.classType = classType;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        try {
            if (validateArguments(params)) {
                AmazonDynamoDBClient amazonDynamoDBClient = (AmazonDynamoDBClient) params[1];
                DynamoDBMapperConfig amazonDynamoDBConfig = new DynamoDBMapperConfig.Builder().withTableNameResolver(new LBTableNameResolver((LBAWSConfiguration) params[2])).build();
                DynamoDBMapper dynamoDBMapper = DynamoDBMapper
                        .builder()
                        .dynamoDBClient(amazonDynamoDBClient)
                        .awsConfiguration((LBAWSConfiguration) params[2])
                        .dynamoDBMapperConfig(amazonDynamoDBConfig)
                        .build();
                final String defaultResponse = "";
                final String hashKey = (String) params[0];
                // The range key is optional. A missing or non-String fourth parameter becomes an
                // empty string, which selects the hash-key-only load below; for example, params
                // ("u1", client, config) load by "u1" alone.
                final String rangeKey = (params.length > 3 && (params[3] instanceof String)) ? (String) params[3] : defaultResponse;
                try {
                    T item;
                    if (rangeKey.isEmpty()) {
                        item = dynamoDBMapper.load(classType, hashKey);
                    } else {
                        item = dynamoDBMapper.load(classType, hashKey, rangeKey);
                    }
                    result = item;
                    if (result != null) {
                        return true;
                    } else {
                        // A null load means no item matched the keys. It is recorded as an
                        // IllegalStateException naming the keys and class, and the request reports
                        // false.
                        onExceptionOccurred(new IllegalStateException("Invalid key: " + hashKey + rangeKey + " for " + (classType != null ? classType.getSimpleName() : defaultResponse)));
                        return false;
                    }
                } catch (AmazonServiceException | NullPointerException exception) {
                    onExceptionOccurred(exception);
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception exception) {
            onExceptionOccurred(exception);
            return false;
        }
    }

    /**
     * Requires at least three non-null parameters: a String hash key, an AmazonDynamoDBClient and
     * an LBAWSConfiguration. Anything else makes doInBackground return false without recording an
     * exception.
     */
    private boolean validateArguments(Object... params) {
        if (params != null && params.length > 2 && params[0] != null && params[1] != null && params[2] != null) {
            return (params[0] instanceof String && params[1] instanceof AmazonDynamoDBClient && params[2] instanceof LBAWSConfiguration);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (resultHandler != null) {
            resultHandler.onFinished(success, result, getException());
        }
    }
}

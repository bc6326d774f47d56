/*
 * Saves one object to DynamoDB through a DynamoDBMapper whose table name comes from
 * LBTableNameResolver, so the object's class must carry LBDynamoDBTable. doInBackground takes the
 * object, the client and the configuration as its first three parameters and returns true once
 * save returns. onPostExecute passes that flag and the recorded exception to the handler.
 */
package de.talvivio.navigator.request;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapperConfig;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;

import de.talvivio.navigator.extensions.LBAWSConfiguration;

public class DynamoWriteRowRequest extends Request<Object, Void> {
    public interface WriteRowResponse {
        void onFinished(Boolean success, Exception e);
    }

    private WriteRowResponse resultHandler;

    public DynamoWriteRowRequest(WriteRowResponse resultHandler, long requestId) {
        super(requestId);
        this.resultHandler = resultHandler;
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
                try {
                    Object data = params[0];
                    // Service and null pointer errors from save are caught here, and any other
                    // exception falls to the outer catch. Both paths record the exception and
                    // report false.
                    dynamoDBMapper.save(data);
                    return true;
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
     * The first parameter may be any object as long as it is non-null. Only the client and the
     * configuration must match their types.
     */
    private boolean validateArguments(Object... params) {
        if (params != null && params.length > 2 && params[0] != null && params[1] != null && params[2] != null) {
            return (params[1] instanceof AmazonDynamoDBClient && params[2] instanceof LBAWSConfiguration);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (resultHandler != null) {
            resultHandler.onFinished(success, getException());
        }
    }
}

/*
 * Batch-loads DynamoDB items of one caller-given class for a list of keys and hands the collected
 * list to a callback. doInBackground reads positional parameters: a hash key collection, the
 * client, the configuration, an optional range key collection and an optional fail-on-miss flag.
 * It pairs the keys by index into KeyPairs and runs a single batchLoad through a mapper whose
 * table names come from LBTableNameResolver. The items end up in the results field, which
 * onPostExecute passes on with the success flag and the recorded exception.
 */
package de.talvivio.navigator.request;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapperConfig;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.KeyPair;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;

import de.talvivio.navigator.extensions.LBAWSConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamoReadRowsRequest<T> extends Request<Object, Void> {
    public interface ReadRowsResponse<T> {
        void onFinished(boolean success, List<T> results, Exception e);
    }

    private ReadRowsResponse<T> resultHandler;
    private Class<T> classType;
    /**
     * Filled by doInBackground and handed to the handler as is. It starts empty, so a failed
     * request reports an empty list rather than null.
     */
    private List<T> results = new ArrayList<>();
    /**
     * Set from the fifth parameter. When it is on, getting fewer items than keys records an
     * exception while the request still reports success.
     */
    private boolean failOnMiss = false;

    public DynamoReadRowsRequest(ReadRowsResponse<T> resultHandler, Class<T> classType, long requestId) {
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
                final String[] hashKeys = ((Collection<String>) params[0]).toArray(new String[0]);
                final String[] rangeKeys = (params.length > 3 && (params[3] instanceof Collection)) ? ((Collection<String>) params[3]).toArray(new String[0]) : null;
                failOnMiss = params.length > 4 && (params[4] instanceof Boolean) ? (Boolean) params[4] : false;

                final List<KeyPair> keyPairs = new ArrayList<>();
                for (int i = 0; i < hashKeys.length; i++) {
                    KeyPair keyPair = new KeyPair();
                    String hashKey = hashKeys[i];
                    // Range keys pair with hash keys by position, and a hash key with no range key
                    // at its index gets null. For example, hash keys [a, b] with range keys [x]
                    // give the pairs (a, x) and (b, null).
                    String rangeKey = rangeKeys != null && rangeKeys.length > i ? rangeKeys[i] : null;
                    keyPair.setHashKey(hashKey);
                    keyPair.setRangeKey(rangeKey);
                    keyPairs.add(keyPair);
                }

                try {
                    final Map<Class<?>, List<KeyPair>> request = new HashMap<>();
                    request.put(classType, keyPairs);
                    Map<String, List<Object>> items = dynamoDBMapper.batchLoad(request);
                    // The returned map is keyed by table and the request names a single class, so
                    // only its first value list is read.
                    if (items != null && items.values().iterator().hasNext()) {
                        results.addAll((List<T>) items.values().iterator().next());
                    }
                    // A miss is reported through the exception, the request itself still counts as done
                    if (failOnMiss && results.size() != keyPairs.size()) {
                        onExceptionOccurred(new IllegalStateException("Did not find results for all keys: " + classType.getSimpleName()));
                    }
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
     * Needs at least three non-null parameters: a Collection of hash keys, an AmazonDynamoDBClient
     * and an LBAWSConfiguration. Otherwise doInBackground returns false with no exception
     * recorded.
     */
    private boolean validateArguments(Object... params) {
        if (params != null && params.length > 2 && params[0] != null && params[1] != null && params[2] != null) {
            return (params[0] instanceof Collection && params[1] instanceof AmazonDynamoDBClient && params[2] instanceof LBAWSConfiguration);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (resultHandler != null) {
            resultHandler.onFinished(success, results, getException());
        }
    }
}

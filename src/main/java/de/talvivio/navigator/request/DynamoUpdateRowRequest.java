/*
 * Updates one DynamoDB item in place by sending an UpdateItemRequest straight through the client,
 * without the mapper or table name resolver, and reports the outcome to a callback. doInBackground
 * expects exactly five parameters: client, table name, key map, update expression and expression
 * attribute values. onPostExecute passes the success flag and the recorded exception to the
 * handler.
 */
package de.talvivio.navigator.request;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.UpdateItemRequest;
import com.amazonaws.services.dynamodbv2.model.UpdateItemResult;

import java.util.HashMap;
import java.util.Map;

public class DynamoUpdateRowRequest extends Request<Object, Void> {
    public interface UpdateRowResponse {
        void onFinished(Boolean success, Exception e);
    }

    private UpdateRowResponse resultHandler;

    public DynamoUpdateRowRequest(UpdateRowResponse resultHandler, long requestId) {
        super(requestId);
        this.resultHandler = resultHandler;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        try {
            if (params != null && params.length == 5 && params[0] != null && params[1] != null && params[2] != null && params[3] != null && params[4] != null) {
                AmazonDynamoDBClient amazonDynamoDBClient = params[0] instanceof AmazonDynamoDBClient ? (AmazonDynamoDBClient) params[0] : null;
                String tableName = params[1] instanceof String ? (String) params[1] : null;
                HashMap<String, AttributeValue> key = params[2] instanceof HashMap ? (HashMap<String, AttributeValue>) params[2] : null;
                String expression = params[3] instanceof String ? (String) params[3] : null;
                Map<String, AttributeValue> values = params[4] instanceof Map ? (Map<String, AttributeValue>) params[4] : null;
                // Each parameter was cast only if its type matched, so a wrong type shows up here
                // as null. An empty table name is also refused, and any of these cases returns
                // false without recording an exception.
                if (amazonDynamoDBClient != null && tableName != null && !tableName.isEmpty() && key != null && expression != null && values != null) {
                    UpdateItemRequest updateItemRequest = new UpdateItemRequest()
                            .withTableName(tableName)
                            .withKey(key)
                            .withUpdateExpression(expression)
                            .withExpressionAttributeValues(values);
                    try {
                        UpdateItemResult result = amazonDynamoDBClient.updateItem(updateItemRequest);
                        // Success depends only on the client returning a result. Exceptions thrown
                        // by the call are recorded and reported as false.
                        return result != null;
                    } catch (AmazonServiceException | NullPointerException exception) {
                        onExceptionOccurred(exception);
                        return false;
                    }
                }
                return false;
            }
        } catch (Exception exception) {
            onExceptionOccurred(exception);
            return false;
        }
        // Reached when the parameter count is not five or any parameter is null; no exception is
        // recorded.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (resultHandler != null) {
            resultHandler.onFinished(success, getException());
        }
    }
}

/*
 * Maps an entity class to its DynamoDB table name for the mapper. It reads the class's
 * LBDynamoDBTable identifier and asks the configuration for the matching name.
 */
package de.talvivio.navigator.request;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapperConfig;

import de.talvivio.navigator.LBDynamoDBTable;
import de.talvivio.navigator.extensions.LBAWSConfiguration;

public class LBTableNameResolver implements DynamoDBMapperConfig.TableNameResolver {
    private LBAWSConfiguration configuration;

    public LBTableNameResolver(LBAWSConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public String getTableName(Class<?> clazz, DynamoDBMapperConfig amazonDynamoDBConfig) {
        // A class without the annotation has no identifier to look up, so it is refused with an
        // IllegalArgumentException.
        if (!clazz.isAnnotationPresent(LBDynamoDBTable.class)) {
            throw new IllegalArgumentException("Illegal class given. Needs to have annotation LBDynamoDBTable");
        }
        LBDynamoDBTable annotation = clazz.getAnnotation(LBDynamoDBTable.class);
        return configuration.getTableName(annotation.identifier());
    }
}

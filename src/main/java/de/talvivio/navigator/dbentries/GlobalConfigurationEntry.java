/*
 * Maps one named configuration setting to a DynamoDB item through the mobile DynamoDB mapper
 * annotations, and carries the LBDynamoDBTable identifier "GlobalConfiguration". The name serves
 * as both the hash key and the "ConfigurationName" attribute, and the value is stored under
 * "ConfigurationValue".
 */
package de.talvivio.navigator.dbentries;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;

import de.talvivio.navigator.LBDynamoDBTable;

@DynamoDBDocument
@LBDynamoDBTable(identifier = "GlobalConfiguration")
public class GlobalConfigurationEntry extends GlobalConfiguration {
    /**
     * Both fields start as null, and the setters store whatever they are given without checks.
     */
    private String configurationName;
    private String configurationValue;

    @Override
    @DynamoDBAttribute(attributeName="ConfigurationName")
    @DynamoDBHashKey(attributeName="ConfigurationName")
    public String getConfigurationName() { return configurationName; }

    @Override
    public void setConfigurationName(String configurationName) { this.configurationName = configurationName;}

    @Override
    @DynamoDBAttribute(attributeName = "ConfigurationValue")
    public String getConfigurationValue() { return configurationValue;}
    @Override
    public void setConfigurationValue (String configurationValue) { this.configurationValue = configurationValue;}

}

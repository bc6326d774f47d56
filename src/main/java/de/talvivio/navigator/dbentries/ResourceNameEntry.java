/*
 * Maps one DynamoDB row that names and describes a resource to a bean for the DynamoDBMapper,
 * overriding LegacyResourceName's accessors. The row is keyed by its resource id alone.
 */
package de.talvivio.navigator.dbentries;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;

import de.talvivio.navigator.LBDynamoDBTable;

import org.apache.commons.lang3.builder.ToStringBuilder;

@DynamoDBDocument
@LBDynamoDBTable(identifier = "ResourceNames")
public class ResourceNameEntry extends LegacyResourceName {

    /**
     * The three fields start as the literal text unset rather than empty or null, so an entry that
     * was never filled in shows that text.
     */
    private String resourceId = "unset";
    private String resourceName = "unset";
    private String resourceDescription = "unset";

    @Override
    @DynamoDBHashKey(attributeName = "ResourceId")
    public String getResourceId() {
        return resourceId;
    }

    @Override
    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    @DynamoDBAttribute(attributeName = "ResourceName")
    public String getResourceName() {
        return resourceName;
    }

    @Override
    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    @Override
    @DynamoDBAttribute(attributeName = "ResourceDescription")
    public String getResourceDescription() {
        return resourceDescription;
    }

    @Override
    public void setResourceDescription(String resourceDescription) {
        this.resourceDescription = resourceDescription;
    }

    /**
     * Builds the text by reflection over the object's fields in the default ToStringBuilder style,
     * so new fields show up without changing this method.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}

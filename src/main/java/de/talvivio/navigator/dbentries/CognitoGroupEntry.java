/*
 * Maps one group to a DynamoDB document. The group name is the hash key, and the resource bundle
 * and title are attributes. All three fields start as "unset", which is what CachedCognitoGroups
 * leaves when a key is missing from cached JSON.
 */
package de.talvivio.navigator.dbentries;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;

import de.talvivio.navigator.LBDynamoDBTable;

@DynamoDBDocument
@LBDynamoDBTable(identifier="CognitoGroups")
public class CognitoGroupEntry extends LegacyCognitoGroup {
    private String groupName = "unset";
    private String resourceBundle = "unset";
    private String groupTitle = "unset";

    /**
     * The mapper takes attribute names from these getter annotations, so renaming a method does
     * not change the stored name.
     */
    @Override
    @DynamoDBHashKey(attributeName = "GroupName")
    public String getGroupName() {
        return groupName;
    }

    @Override
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    @DynamoDBAttribute(attributeName = "ResourceBundle")
    public String getResourceBundle() {
        return resourceBundle;
    }

    @Override
    public void setResourceBundle(String resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    @Override
    @DynamoDBAttribute(attributeName = "GroupTitle")
    public String getGroupTitle() {
        return groupTitle;
    }

    @Override
    @DynamoDBAttribute(attributeName = "ResourceBundle")
    public void setGroupTitle(String title) {
        this.groupTitle = title;
    }
}

/*
 * Maps one resource bundle row from DynamoDB to a bean for the DynamoDBMapper, overriding
 * LegacyResourceBundle's accessors. Rows are keyed by bundle name plus bundle version, so the same
 * name can exist in several versions. Each row carries the resources it includes and excludes, the
 * bundles it includes, the resources marked to delete, and a title and description. Every accessor
 * only reads or assigns its field.
 */
package de.talvivio.navigator.dbentries;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;

import de.talvivio.navigator.LBDynamoDBTable;

import java.util.List;

@LBDynamoDBTable(identifier = "ResourceBundles")
@DynamoDBDocument
public class ResourceBundleEntry extends LegacyResourceBundle {

    /**
     * Name and version start empty, but every other field, including title and description, starts
     * null until set.
     */
    private String bundleName = "";
    private String bundleVersion = "";
    private List<String> excludedResources;
    private List<String> includedBundles;
    private List<String> includedResources;
    private String bundleTitle;
    private String bundleDescription;
    /**
     * The lists are held by reference: setters keep the caller's list and getters hand the same
     * list back, so changes made on either side show in this entry.
     */
    private List<String> toDeleteResources;

    @Override
    @DynamoDBHashKey(attributeName = "BundleName")
    public String getBundleName() {
        return this.bundleName;
    }

    @Override
    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    /**
     * Range key. Together with the BundleName hash key it identifies a row, so loading needs both
     * values.
     */
    @Override
    @DynamoDBRangeKey(attributeName = "BundleVersion")
    public String getBundleVersion() {
        return this.bundleVersion;
    }

    @Override
    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    @Override
    @DynamoDBAttribute(attributeName = "ExcludedResources")
    public List<String> getExcludedResources() {
        return this.excludedResources;
    }

    @Override
    public void setExcludedResources(List<String> excludedResources) {
        this.excludedResources = excludedResources;
    }

    @Override
    @DynamoDBAttribute(attributeName = "IncludedBundles")
    public List<String> getIncludedBundles() {
        return this.includedBundles;
    }

    @Override
    public void setIncludedBundles(List<String> includedBundles) {
        this.includedBundles = includedBundles;
    }

    @Override
    @DynamoDBAttribute(attributeName = "IncludedResources")
    public List<String> getIncludedResources() {
        return this.includedResources;
    }

    @Override
    public void setIncludedResources(List<String> includedResources) {
        this.includedResources = includedResources;
    }

    @Override
    @DynamoDBAttribute(attributeName = "BundleTitle")
    public String getBundleTitle() {
        return bundleTitle;
    }

    @Override
    public void setBundleTitle(String bundleTitle) {
        this.bundleTitle = bundleTitle;
    }

    @Override
    @DynamoDBAttribute(attributeName = "BundleDescription")
    public String getBundleDescription() {
        return bundleDescription;
    }

    @Override
    public void setBundleDescription(String bundleDescription) {
        this.bundleDescription = bundleDescription;
    }

    /**
     * Stored under ToDeleteResources as a list of strings, next to the included and excluded
     * lists. This class only holds the list and does not act on it.
     */
    @Override
    @DynamoDBAttribute(attributeName = "ToDeleteResources")
    public List<String> getToDeleteResources() {
        return toDeleteResources;
    }

    @Override
    public void setToDeleteResources(List<String> toDeleteResources) {
        this.toDeleteResources = toDeleteResources;
    }
}

/*
 * Maps one row of a DynamoDB table to a Java bean for the DynamoDBMapper. Each getter names the
 * attribute it is stored under, and each setter only stores the value back, so the mapper fills an
 * instance on load and reads it on save. Rows are keyed by BundleName plus BundleVersion, so one
 * name can hold several versions. Each version has its own lists of excluded maps, included
 * bundles and included maps.
 */
package de.talvivio.navigator.dbentries;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;

import de.talvivio.navigator.LBDynamoDBTable;

import java.util.List;

@LBDynamoDBTable( identifier = "MapBundles")
@DynamoDBDocument
public class MapBundleEntry extends LegacyMapBundle {

    private String bundleName = "";
    private String bundleVersion = "";
    /**
     * The three lists stay null until set, and their setters keep the caller's list itself rather
     * than a copy.
     */
    private List<String> excludedMaps;
    private List<String> includedBundles;
    private List<String> includedMaps;

    @Override
    @DynamoDBHashKey(attributeName = "BundleName")
    public String getBundleName() {
        return bundleName;
    }

    @Override
    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    @Override
    @DynamoDBRangeKey(attributeName = "BundleVersion")
    public String getBundleVersion() {
        return bundleVersion;
    }

    @Override
    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }


    @Override
    @DynamoDBAttribute(attributeName = "ExcludedMaps")
    public List<String> getExcludedMaps() {
        return excludedMaps;
    }

    @Override
    public void setExcludedMaps(List<String> excludedMaps) {
        this.excludedMaps = excludedMaps;
    }


    @Override
    @DynamoDBAttribute(attributeName = "IncludedBundles")
    public List<String> getIncludedBundles() {
        return includedBundles;
    }

    @Override
    public void setIncludedBundles(List<String> includedBundles) {
        this.includedBundles = includedBundles;
    }

    @Override
    @DynamoDBAttribute(attributeName = "IncludedMaps")
    public List<String> getIncludedMaps() {
        return includedMaps;
    }

    @Override
    public void setIncludedMaps(List<String> includedMaps) {
        this.includedMaps = includedMaps;
    }
}

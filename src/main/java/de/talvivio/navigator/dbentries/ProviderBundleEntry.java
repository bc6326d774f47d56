/*
 * Maps one DynamoDB row of provider bundles to a bean for the DynamoDBMapper, overriding
 * LegacyProviderBundle's accessors. A bundle is found by its name alone. It lists, as plain
 * strings, the providers it includes, the providers it excludes and the other bundles it pulls in.
 */
package de.talvivio.navigator.dbentries;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;

import de.talvivio.navigator.LBDynamoDBTable;

import java.util.List;

@LBDynamoDBTable( identifier = "ProviderBundles")
@DynamoDBDocument
public class ProviderBundleEntry extends LegacyProviderBundle {

    private String bundleName = "";
    /**
     * The lists stay null until set, and the setters store the passed list itself.
     */
    private List<String> excludedProviders;
    private List<String> includedBundles;
    private List<String> includedProviders;

    /**
     * Unlike the map and resource bundles there is no BundleVersion range key, so each name has at
     * most one row.
     */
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
    @DynamoDBAttribute(attributeName = "ExcludedProviders")
    public List<String> getExcludedProviders() {
        return excludedProviders;
    }

    @Override
    public void setExcludedProviders(List<String> excludedProviders) {
        this.excludedProviders = excludedProviders;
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
    @DynamoDBAttribute(attributeName = "IncludedProviders")
    public List<String> getIncludedProviders() {
        return includedProviders;
    }

    @Override
    public void setIncludedProviders(List<String> includedProviders) {
        this.includedProviders = includedProviders;
    }
}

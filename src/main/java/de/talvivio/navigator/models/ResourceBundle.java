/*
 * Describes a named, versioned bundle through lists of resource patterns to include, exclude and
 * delete, plus the bundles it pulls in. It only stores these lists. Nothing here matches patterns,
 * splits the "name version" entries or resolves included bundles, so that work happens wherever
 * the lists are read.
 */
package de.talvivio.navigator.models;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A bundle of resources for a group. Included and excluded resources and resources to delete are
 * name patterns; included bundles are given as "name version".
 */
public class ResourceBundle {

    private String name = "";
    private String title = "";
    private String description = "";
    /**
     * Text as given; unlike Map and Resource, this class has no numeric form of it.
     */
    private String version = "";
    private List<String> includedResources = new ArrayList<>();
    /**
     * An included and an excluded list may name the same pattern; nothing here decides which wins.
     */
    private List<String> excludedResources = new ArrayList<>();
    /**
     * May be set to null by a backend answer without the list; ResourceBundleWrapper allows that.
     */
    private List<String> toDeleteResources = new ArrayList<>();
    private List<String> includedBundles = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<String> getIncludedResources() {
        return includedResources;
    }

    public void setIncludedResources(List<String> includedResources) {
        this.includedResources = includedResources;
    }

    public List<String> getExcludedResources() {
        return excludedResources;
    }

    public void setExcludedResources(List<String> excludedResources) {
        this.excludedResources = excludedResources;
    }

    public List<String> getToDeleteResources() {
        // May return null once setToDeleteResources was called with null, so read it with a null
        // check.
        return toDeleteResources;
    }

    public void setToDeleteResources(List<String> toDeleteResources) {
        this.toDeleteResources = toDeleteResources;
    }

    public List<String> getIncludedBundles() {
        return includedBundles;
    }

    public void setIncludedBundles(List<String> includedBundles) {
        this.includedBundles = includedBundles;
    }

    @Override
    public String toString() {
        // A null list prints as <null>, an empty one as [].
        return ToStringBuilder.reflectionToString(this);
    }
}

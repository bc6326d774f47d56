/*
 * Abstract accessor contract for a named, versioned resource bundle with a title, a description,
 * and string lists of included, excluded and to-delete resources and of other included bundles.
 * Its one concrete method, toString, builds a readable line from the subclass's getters.
 */
package de.talvivio.navigator.dbentries;

import java.util.List;

public abstract class LegacyResourceBundle {

    public abstract String getBundleName();

    public abstract void setBundleName(String bundleName);

    public abstract String getBundleVersion();

    public abstract void setBundleVersion(String bundleVersion);

    public abstract List<String> getExcludedResources();

    public abstract void setExcludedResources(List<String> excludedResources);

    public abstract List<String> getIncludedBundles();

    public abstract void setIncludedBundles(List<String> includedBundles);

    public abstract List<String> getIncludedResources();

    public abstract void setIncludedResources(List<String> includedResources);

    public abstract List<String> getToDeleteResources();

    public abstract void setToDeleteResources(List<String> toDeleteResources);

    public abstract String getBundleTitle();

    public abstract void setBundleTitle(String bundleTitle);

    public abstract String getBundleDescription();

    public abstract void setBundleDescription(String bundleDescription);

    @Override
    public String toString() {
        // getSimpleName takes the runtime subclass, so an instance of a subclass X prints "X:
        // BundleName: ...". Lists print through their own toString, and null values print as
        // "null".
        return this.getClass().getSimpleName() + ": " +
                "BundleName: " + this.getBundleName() + ", " +
                "BundleVersion: " + this.getBundleVersion() + ", " +
                "ExcludedResources: " + this.getExcludedResources() + ", " +
                "IncludedBundles: " + this.getIncludedBundles() + ", " +
                "IncludedResources: " + this.getIncludedResources() + ", " +
                "BundleTitle: " + this.getBundleTitle() + ", " +
                "BundleDescription: " + this.getBundleDescription();
    }

}

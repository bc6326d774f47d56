/*
 * Abstract accessor contract for a named, versioned map bundle. Its contents are string lists of
 * included maps, excluded maps and other included bundles, and no list resolution happens here.
 */
package de.talvivio.navigator.dbentries;

import java.util.List;

public abstract class LegacyMapBundle {
    public abstract String getBundleName();
    public abstract void setBundleName(String bundleName);

    public abstract String getBundleVersion();
    public abstract void setBundleVersion(String bundleVersion);

    public abstract List<String> getExcludedMaps();
    public abstract void setExcludedMaps(List<String> excludedMaps);

    public abstract List<String> getIncludedBundles();
    public abstract void setIncludedBundles(List<String> includedBundles);

    public abstract List<String> getIncludedMaps();
    public abstract void setIncludedMaps(List<String> includedMaps);
}

/*
 * Abstract accessor contract for a named provider bundle, with included providers, excluded
 * providers and other included bundles as string lists and no logic of its own.
 */
package de.talvivio.navigator.dbentries;

import java.util.List;

public abstract class LegacyProviderBundle {
    public abstract String getBundleName();
    public abstract void setBundleName(String bundleName);
    public abstract List<String> getExcludedProviders();
    public abstract void setExcludedProviders(List<String> excludedProviders);
    public abstract List<String> getIncludedBundles();
    public abstract void setIncludedBundles(List<String> includedBundles);
    public abstract List<String> getIncludedProviders();
    public abstract void setIncludedProviders(List<String> includedProviders);
}

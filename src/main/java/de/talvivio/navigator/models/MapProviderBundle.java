/*
 * Named group of map providers, with the name defaulting to empty and the list to an empty
 * ArrayList. setProviders keeps the given list itself and getProviders returns that same list, so
 * changes through either reference are shared.
 */
package de.talvivio.navigator.models;

import java.util.ArrayList;
import java.util.List;

public class  MapProviderBundle {
    private String BundleName = "";

    public String getBundleName() {
        return BundleName;
    }

    public void setBundleName(String bundleName) {
        BundleName = bundleName;
    }

    public void setProviders(List<MapProvider> providers) {
        this.providers = providers;
    }

    public List<MapProvider> getProviders() {
        return providers;
    }

    List<MapProvider> providers = new ArrayList<>();
}

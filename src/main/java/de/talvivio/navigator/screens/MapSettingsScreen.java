/*
 * Calls the settings delegate can make on the map settings page: refresh the POI summary, show or
 * hide the provider and POI entries, and supply provider names.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

import java.util.Collection;

public interface MapSettingsScreen extends LBScreen {

    void refreshUserPoiSummary();

    void showMapProviderSetting(boolean showMapProviderSetting);

    void showUserPoiSetting(boolean showUserPoiSetting);

    void updateMapProviders(Collection<String> providerNames);
}

/*
 * Connects the map settings screen to the settings controller. determineAvailableSettings decides
 * which optional settings the screen shows: the user POI setting depends on whether user POI
 * categories exist. The map provider setting is shown only when login is enabled, the user is
 * logged in, the license check answers valid and provider names exist; in every other case, a
 * failed check included, it is hidden. The remaining methods pass each changed value to the
 * settings controller or the internal communication manager. applyCurrentScale reapplies the
 * stored scale, with a default that depends on the device type.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.localion.SettingsManager;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.constants.Scale;
import de.talvivio.navigator.constants.SettingsDefaults;
import de.talvivio.navigator.constants.ThemeUpdate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.MapSettingsDataProvider;
import de.talvivio.navigator.managers.DeviceManager;
import de.talvivio.navigator.managers.NavigatorApiManager;
import de.talvivio.navigator.screens.MapSettingsScreen;

import java.util.Collection;

import javax.inject.Inject;

@ActivityScope
public class MapSettingsDelegate extends LBDelegate<MapSettingsScreen, MapSettingsDataProvider>
{
    @Inject
    public MapSettingsDelegate(MapSettingsDataProvider dataProvider)
    {
        super(dataProvider);
    }

    @Override
    public MapSettingsScreen getScreen()
    {
        return getScreenManager().getMapSettingsScreen();
    }

    @Override
    public void onStop()
    {
        // no operation required
    }

    public void determineAvailableSettings()
    {
        getScreen().showUserPoiSetting(getScreenManager().userPoiCategoriesExist());

        boolean isLoaginEnabled = getConfigurationRepository().isLoginEnabled();
        // Without login enabled and an active login no license check is made and the provider
        // setting is hidden at once.
        if (isLoaginEnabled && getBackendManager().isLoggedIn())
        {
            getLicenseManager().isMapProviderLicensed(new NavigatorApiManager.ValidityHandler()
            {
                @Override
                public void onValidityReceived(boolean valid)
                {
                    // Provider names are read when the license answer arrives, not when the check
                    // starts.
                    Collection<String> mapProviders = getSettingsController().getAvailableMapProviderNames();
                    if (valid && !mapProviders.isEmpty())
                    {
                        getScreen().showMapProviderSetting(true);
                        getScreen().updateMapProviders(mapProviders);
                    }
                    else
                    {
                        getScreen().showMapProviderSetting(false);
                    }
                }

                @Override
                public void onFailure(String reason)
                {
                    getScreen().showMapProviderSetting(false);
                }
            });
        }
        else
        {
            getScreen().showMapProviderSetting(false);
        }
    }

    public void enableScaleBarChanged()
    {
        getInternalCommunicationsManager().MapScreen_enableScaleBarChanged();
    }

    public void setMapBackground(String mapBackground)
    {
        getSettingsController().setMapBackground(mapBackground);
    }

    public void setAutoZoom(SettingsManager.MapAutozoomMode autoZoom)
    {
        getSettingsController().setAutoZoom(autoZoom);
    }

    public void setNightMode(ThemeUpdate nightMode)
    {
        getSettingsController().setNightMode(nightMode);
    }

    public void setMapStyle(String mapStyle)
    {
        getSettingsController().setMapStyle(mapStyle);
    }

    public void setScale(Scale mapScale)
    {
        getSettingsController().setScale(mapScale);
    }

    public void applyCurrentScale()
    {
        // Tablets default to MEDIUM, and other devices or a missing device manager default to
        // SMALL; this default is used only when no scale is stored.
        Scale defaultScale = getDeviceManager() != null && getDeviceManager().getDeviceType() == DeviceManager.DeviceType.TABLET ?
            Scale.MEDIUM : Scale.SMALL;
        // Without settings the scale comes from SettingsDefaults.MAP_SET_SCALE_DEFAULT via
        // Scale.fromString instead of the device-based default.
        Scale currentScale = getSettings() != null ?
            getSettings().getScale(defaultScale) : Scale.fromString(SettingsDefaults.MAP_SET_SCALE_DEFAULT);
        if (getSettingsController() != null)
        {
            getSettingsController().setScale(currentScale);
        }
    }

    public void newMapPerspectiveSet()
    {
        // Only raises a flag on the map data provider reached through the data provider component;
        // the new perspective is not applied here.
        getDataProviderComponent().mapDataProvider().setPerspectiveSettingChanged(true);
    }

    public void enableCompassChanged()
    {
        getInternalCommunicationsManager().MapScreen_enableCompassChanged();
    }
}

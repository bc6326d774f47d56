/*
 * Exposes the vehicle profile held by the settings data provider and reports edits back to the
 * profile list. routeSettingChangeApplied forwards the profile only while the save-changed flag is
 * on, and then marks the settings as changed. The flag is set and read through two pass-through
 * methods.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.localion.routing.VehicleProperties;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.VehicleSettingsDataProvider;
import de.talvivio.navigator.objects.VehicleProfile;
import de.talvivio.navigator.screens.VehicleSettingsScreen;

import javax.inject.Inject;

@ActivityScope
public class VehicleSettingsDelegate extends LBDelegate<VehicleSettingsScreen, VehicleSettingsDataProvider> {

    @Inject
    public VehicleSettingsDelegate(VehicleSettingsDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public VehicleSettingsScreen getScreen() {
        return getScreenManager().getVehicleSettingsScreen();
    }

    public VehicleProperties.VehicleClass getRoutingVehicle() {
        // Falls back to PASSENGER when no profile is held. getVehicleProfile is called twice, once
        // for the check and once for the value.
        return getVehicleProfile() != null ? getVehicleProfile().getVehicleClass() : VehicleProperties.VehicleClass.PASSENGER;
    }

    public VehicleProfile getVehicleProfile() {
        return getDataProvider().getVehicleProfile();
    }

    public void routeSettingChangeApplied() {
        // With the flag off, the change is neither forwarded nor marked.
        if(getDataProvider().getSaveChangedSetting()) {
            getInternalCommunicationsManager().VehicleProfiles_onProfileUpdated(getDataProvider().getVehicleProfile());

            getDataProvider().setSettingsChanged(true);
        }
    }

    public void setSaveChangedSetting(boolean enable) {
        getDataProvider().setSaveChangedSetting(enable);
    }

    public boolean getSaveChangedSetting() {
        return getDataProvider().getSaveChangedSetting();
    }

    @Override
    public void onResume() {}
    @Override
    public void onPause() {}
    @Override
    public void onStop() {}
}

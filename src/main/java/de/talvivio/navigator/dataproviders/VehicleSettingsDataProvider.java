package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.VehicleProfile;

import javax.inject.Inject;

/**
 * Holds the profile being edited and the action applied to it.
 */
@ActivityScope
public class VehicleSettingsDataProvider extends LBDataProvider {

    private VehicleProfile vehicleProfile;
    private ProfileAction profileAction;
    /**
     * Defaults to true, so changed settings are saved unless this is switched off.
     */
    private boolean saveChangedSetting = true;
    /**
     * Starts false and stays so until set explicitly; no setter here sets it automatically.
     */
    private boolean settingsChanged = false;

    @Inject
    public VehicleSettingsDataProvider() {
    }

    /**
     * Retrieves the last selected profile action.
     *
     * @return previously selected profile action or null
     */
    public ProfileAction getProfileAction() {
        // Null until an action is chosen.
        return profileAction;
    }

    public void setProfileAction(ProfileAction profileAction) {
        this.profileAction = profileAction;
    }

    public boolean getSaveChangedSetting() {
        return saveChangedSetting;
    }

    public void setSaveChangedSetting(boolean saveChangedSetting) {
        this.saveChangedSetting = saveChangedSetting;
    }

    /**
     * Determines whether the vehicle profile settings have been changed.
     *
     * @return true, if the user changed settings
     */
    public boolean isSettingsChanged() {
        return settingsChanged;
    }

    /**
     * Set the settings changed indicators.
     *
     * @param settingsChanged true if the user changed settings
     */
    public void setSettingsChanged(boolean settingsChanged) {
        this.settingsChanged = settingsChanged;
    }

    /**
     * Gets the VehicleProfile object.
     *
     * @return The VehicleProfile.
     */
    public VehicleProfile getVehicleProfile() {
        return vehicleProfile;
    }

    /**
     * Sets the VehicleProfile
     *
     * @param vehicleProfile The VehicleProfile.
     */
    public void setVehicleProfile(VehicleProfile vehicleProfile) {
        // Stores the reference as given, so edits to the profile are seen by every holder of it.
        this.vehicleProfile = vehicleProfile;
    }

    /**
     * Possible actions which are performed on a profile.
     */
    public enum ProfileAction {
        ADD,
        EDIT,
        DUPLICATE,
        DELETE
    }
}

/*
 * Keeps the user's list of routing vehicle profiles, stored as one JSON array in the
 * VEHICLE_SETTINGS store, and tracks the selected profile only by name under CURRENT_PROFILE_NAME.
 * On load, an empty list is seeded with car, truck and pedestrian profiles, and an emergency
 * profile is added when special-rights routing is permitted. Names resolve to indices
 * case-insensitively through getIndexOf, which falls back to 0. Selection, editing, duplication
 * and add-and-select creation go through applyEntrySelection, which saves the name, rewrites the
 * list and hands the profile to the settings controller. Create and duplicate check names first
 * and reopen their dialog with the typed name once a warning is confirmed.
 */
package de.talvivio.navigator.delegates;

import com.google.gson.Gson;

import de.talvivio.localion.routing.RouteOptions;
import de.talvivio.localion.routing.VehicleProperties;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.VehicleProfilesDataProvider;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.VehicleProfile;
import de.talvivio.navigator.screens.VehicleProfilesScreen;
import de.talvivio.navigator.utils.SettingsUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class VehicleProfilesDelegate extends SwipeableListDelegate<VehicleProfile, VehicleProfilesScreen, VehicleProfilesDataProvider> {

    /**
     * Integer codes for the three non-emergency vehicle kinds, kept as public constants apart from
     * DefaultProfile and VehicleClass.
     */
    public static final int VEHICLE_TYPE_PASSENGER = 1;
    public static final int VEHICLE_TYPE_TRUCK = 2;
    public static final int VEHICLE_TYPE_PEDESTRIAN = 3;

    /**
     * Templates read by createNewProfile; each one picks a vehicle class and an optimization mode
     * there.
     */
    public enum DefaultProfile { PASSENGER, TRUCK, PEDESTRIAN, EMERGENCY }

    @Inject
    public VehicleProfilesDelegate(VehicleProfilesDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    protected boolean isOverrideAllowedWhenRenaming() {
        return false;
    }

    @Override
    public VehicleProfilesScreen getScreen() {
        return getScreenManager().getVehicleProfilesScreen();
    }

    /**
     * Renames the entry at this effective index only when the new name differs ignoring case, so
     * renaming "Car" to "CAR" returns false and changes nothing. A missing entry also returns
     * false.
     */
    @Override
    protected boolean renameEntry(int index, String newName) {
        VehicleProfile profile = getDataProvider().getEffectiveEntry(index);

        if(profile != null && !profile.getProfileName().equalsIgnoreCase(newName)) {
            // This must be read before setProfileName: afterwards the stored selected name no
            // longer matches the entry, so the comparison would fail.
            boolean wasSelected = getNameOf(getCurrentIndex()).equals(profile.getProfileName());
            profile.setProfileName(newName);

            onListUpdated(getOriginalList());

            // For the selected profile this saves the new name as the selected one. Without it
            // CURRENT_PROFILE_NAME would keep the old name, and getIndexOf would fall back to index 0.
            if(wasSelected) {
                applyEntrySelection(profile, index, false);
            } else {
                // The selection stays as stored, so only the list is persisted.
                writeListToStorage(getOriginalList());
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean renameEntry(int index, String newName, boolean force) {
        // An index of -1 stands for the currently selected profile, resolved from its stored name
        // before the base rename logic runs.
        return super.renameEntry(index == -1 ? getIndexOf(getSelectedProfileName()) : index, newName, force);
    }

    @Override
    public void loadListFromSource() {
        List<VehicleProfile> vehicleProfiles = new ArrayList<>();

        // A missing value reads as an empty string, which leaves the list empty so that
        // onListLoaded seeds the defaults.
        String profileData = SettingsUtils.getString("VEHICLE_SETTINGS", "ROUTING_VEHICLE_PROFILES", "");

        if(!profileData.isEmpty()) {
            VehicleProfile[] profiles = new Gson().fromJson(profileData, VehicleProfile[].class);
            // Arrays.asList gives a fixed-size list, and onListLoaded adds to the list, so it is
            // wrapped in a new ArrayList.
            vehicleProfiles = new ArrayList<>(Arrays.asList(profiles));
        }

        onListLoaded(vehicleProfiles);
    }

    @Override
    public void writeListToStorage(List<VehicleProfile> vehicleProfiles) {
        // The whole list is serialized and overwrites the stored value; an empty result is not
        // written.
        String serializedProfiles = new Gson().toJson(vehicleProfiles);

        if(!serializedProfiles.isEmpty()){
            SettingsUtils.put("VEHICLE_SETTINGS", "ROUTING_VEHICLE_PROFILES", serializedProfiles);
        }
    }

    @Override
    public String getNameOf(int index) {
        // Looks up by original index and returns an empty string when there is no entry there.
        VehicleProfile profile = getOriginalEntry(index);

        return profile != null ? profile.getProfileName() : "";
    }

    @Override
    public void onEntrySelected(int index) {
        // The base handling runs first. The selection is then applied only for an index inside the
        // original list, and the settings screen is not opened.
        super.onEntrySelected(index);

        if(index >= 0 && index < getOriginalListSize()) {
            VehicleProfile profile = getVehicleProfile(index);

            applyEntrySelection(profile, index, false);
        }
    }

    @Override
    public void onListLoaded(List<VehicleProfile> vehicleProfiles) {
        // The store is written only when defaults or the emergency profile were added; an
        // unchanged loaded list is not rewritten.
        boolean writeList = false;

        if(vehicleProfiles.isEmpty()) {
            writeList = true;

            String defaultCarName = getTranslationManager().getString("lb_string_settings_default_car");
            String defaultTruckName = getTranslationManager().getString("lb_string_settings_default_truck");
            String defaultPedestrianName = getTranslationManager().getString("lb_string_settings_default_pedestrian");

            // With addAndSelect false, createNewProfile only builds the profile, and the insertion
            // happens here.
            vehicleProfiles.add(createNewProfile(defaultCarName, DefaultProfile.PASSENGER, false));
            vehicleProfiles.add(createNewProfile(defaultTruckName, DefaultProfile.TRUCK, false));
            vehicleProfiles.add(createNewProfile(defaultPedestrianName, DefaultProfile.PEDESTRIAN, false));
        }

        // Add an emergency profile once if special rights routing is allowed
        if((getConfigurationRepository().isSpecialRightsRoutingAllowed() || getSettings().isSpecialRightsRoutingAllowedFromDevSettings() || getSettings().isAllowEmergencyVehicles()) && vehicleProfiles.stream().noneMatch(vehicleProfile -> vehicleProfile != null && vehicleProfile.getVehicleClass() == VehicleProperties.VehicleClass.EMERGENCY)) {
            writeList = true;

            String emergencyVehicleName = getTranslationManager().getString("lb_string_settings_default_emergency");

            vehicleProfiles.add(createNewProfile(emergencyVehicleName, DefaultProfile.EMERGENCY, false));

            // The new emergency profile also becomes the selected one, by name.
            saveSelectedProfileName(emergencyVehicleName);
        }

        if(writeList) writeListToStorage(vehicleProfiles);

        // originalListContains and getIndexOf read the list set here, so it must be in place
        // before the views refresh.
        getDataProvider().setOriginalList(vehicleProfiles);
        onListUpdated(vehicleProfiles);
        getScreen().updateListSelection();
    }

    @Override
    public void onSwapped(int firstIndex, int secondIndex) {
        // Moves the entry at firstIndex to secondIndex. Equal indices, a missing entry or an
        // out-of-range index leave the list unchanged, and secondIndex may equal the list size.
        VehicleProfile profile = getOriginalEntry(firstIndex);
        if(firstIndex == secondIndex || profile == null || firstIndex < 0 || firstIndex >= getOriginalListSize() || secondIndex < 0 || secondIndex > getOriginalListSize()) return;

        // When nothing is stored, the profile that getIndexOf falls back to (index 0) is saved by
        // name first. The selection then follows that profile by name after the move.
        if(getSelectedProfileName().equals("")) {
            saveSelectedProfileName(getSelectedVehicleProfile().getProfileName());
        }

        // The entry is removed from the original and the effective list, then re-added at
        // secondIndex. For example, [A, B, C] with 0 and 2 becomes [B, C] and then [B, C, A].
        removeEntryByOriginalIndex(firstIndex, false);
        removeEntryByEffectiveIndex(firstIndex, true);
        addEntry(profile, secondIndex, true);

        getScreen().updateListSelection();
    }

    public VehicleProfile getSelectedVehicleProfile() {
        // An unknown stored name resolves to index 0, so this returns the first profile. It is
        // null only when the list is empty even after loading.
        return getVehicleProfile(getIndexOf(getSelectedProfileName()));
    }

    private VehicleProfile getVehicleProfile(int index) {
        // An empty list is loaded from storage first, so a call made before loading still finds
        // the profiles.
        if(getOriginalListSize() == 0) loadListFromSource();

        VehicleProfile selectedProfile = null;

        if(isOriginalIndexValid(index)) {
            selectedProfile = getOriginalEntry(index);
        }

        return selectedProfile;
    }

    private void applyEntrySelection(VehicleProfile vehicleProfile, int index, boolean openSettingsMenu) {
        // Order matters below: getCurrentIndex still reflects the old stored name until
        // saveSelectedProfileName runs, and both the changed flag and the screen selection compare
        // against it.
        if(vehicleProfile == null || index < 0 || index >= getOriginalListSize()) return;

        // Only a switch to a different profile marks the vehicle settings as changed.
        if(getCurrentIndex() != index) {
            getSharedManager().getDataProviderComponent().vehicleSettingsDataProvider().setSettingsChanged(true);
        }

        getScreen().updateListSelection(index, getCurrentIndex());
        getScreen().resetAllSwipedViews();

        saveSelectedProfileName(vehicleProfile.getProfileName());
        // The whole list is written along with the name, so the stored list and the selection stay
        // in step.
        writeListToStorage(getOriginalList());

        getSettingsController().applyVehicleProfile(vehicleProfile);

        // Only editing, duplication and add-and-select creation pass true.
        if(openSettingsMenu) {
            getScreenManager().showVehicleSettingsScreen();
        }
    }

    public String getSelectedProfileName() {
        // Returns an empty string when no profile name has been saved.
        return SettingsUtils.getString("VEHICLE_SETTINGS", "CURRENT_PROFILE_NAME", "");
    }

    public void saveSelectedProfileName(String name) {
        // Stores only the name; the list itself is not written here.
        SettingsUtils.put("VEHICLE_SETTINGS", "CURRENT_PROFILE_NAME", name);
    }

    public void onAddEntry() {
        // Opens the create dialog with no prefilled name.
        getScreen().showCreateDialog("");
    }

    public void onEditEntry(int index) {
        VehicleProfile profile = getOriginalEntry(index);

        // Selects the profile and then opens the vehicle settings screen; a null entry is ignored
        // by applyEntrySelection.
        applyEntrySelection(profile, index, true);
    }

    public void onDeleteEntry(int index, boolean confirmed) {
        // The last remaining profile can't be deleted; a dialog is shown instead. An unconfirmed
        // request for a valid index only opens the confirmation dialog.
        if(getOriginalListSize() > 1) {
            if(index >= 0 && index < getOriginalListSize()){
                if (confirmed) {
                    VehicleProfile profile = getOriginalEntry(index);
                    if (profile != null) {
                        // Deleting the selected profile first moves the selection to the first remaining profile.
                        if (getNameOf(getIndexOf(getSelectedProfileName())).equals(profile.getProfileName())) {
                            // Index 0 hands the selection to index 1, and any other index hands it
                            // to 0. Because the list has at least two entries here, both targets
                            // exist.
                            int newIndex = index == 0 ? 1 : 0;
                            applyEntrySelection(getOriginalEntry(newIndex), newIndex, false);
                        }

                        // The entry is removed only after the selection has moved, so the indices
                        // used above still refer to the unchanged list.
                        removeEntry(profile, true);

                        getScreen().updateListSelection();
                    }
                } else {
                    getScreen().showDeleteProfileDialog(index);
                }
            }
        } else {
            getNotificationManager().showDialog(NotificationManager.DialogType.VEHICLE_PROFILE_REQUIRED);
        }
    }

    public void onDuplicateEntry(int index) {
        // Only a valid index opens the duplicate dialog, with an empty prefilled name.
        if(index >= 0 && index < getOriginalListSize()){
            getScreen().showDuplicateDialog(index, "");
        }
    }

    public void duplicateEntry(int index, String newName) {
        // The name is checked before the index. An invalid name, or one already in use ignoring
        // case, shows a warning, and confirming it reopens the duplicate dialog with the typed
        // name.
        if(!SimpleTextUtils.isTextSdkValid(newName)) {
            getNotificationManager().showDialog(NotificationManager.DialogType.INVALID_NAME, confirmed -> {
                if (!confirmed) return;

                getScreen().showDuplicateDialog(index, newName);
            });

            return;
        }

        if(index >= 0 && index < getOriginalListSize()){
            if (originalListContains(newName)) {
                getNotificationManager().showDialog(NotificationManager.DialogType.VEHICLE_PROFILE_EXISTS, confirmed -> {
                    if (!confirmed) return;

                    getScreen().showDuplicateDialog(index, newName);
                });

                return;
            }

            VehicleProfile profile = getOriginalEntry(index);
            if (profile == null) return;

            VehicleProfile newProfile = new VehicleProfile(profile);
            newProfile.setProfileName(newName);

            addEntry(newProfile);
            onListUpdated(getOriginalList());
            // The new entry is selected at the last original index (size minus one), and the
            // settings screen opens.
            applyEntrySelection(newProfile, getOriginalListSize()-1, true);
        }
    }

    @Override
    public void onRenameEntry(int index) {
        // Only a valid index opens the rename dialog.
        if(index >= 0 && index < getOriginalListSize()){
            getScreen().showRenameDialog(index, "");
        }
    }

    @Override
    protected NotificationManager.DialogType getElementWithNameExistsDialogType() {
        // Rename collisions use the same dialog as the create and duplicate checks.
        return NotificationManager.DialogType.VEHICLE_PROFILE_EXISTS;
    }

    @Override
    public boolean originalListContains(String name) {
        VehicleProfilesDataProvider dataProvider = getDataProvider();

        for(VehicleProfile entry : dataProvider.getOriginalList()) {
            if(entry.getProfileName().equalsIgnoreCase(name)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onResume() {}
    @Override
    public void onPause() {}
    @Override
    public void onStop() {}

    public void onProfileUpdated(VehicleProfile profile) {
        // Replaces the entry that the stored selected name resolves to, with the same fallback to
        // index 0. A null profile is ignored.
        if(profile != null){
            onReplaceEntry(getIndexOf(getSelectedProfileName()), profile);
        }
    }

    public VehicleProfile createNewProfile(String profileName, DefaultProfile profile, boolean addAndSelect) {
        // Returns null and builds nothing when the name is invalid or already in the original
        // list. The warning's confirmation reopens the create dialog with that name.
        if(!SimpleTextUtils.isTextSdkValid(profileName)) {
            getNotificationManager().showDialog(NotificationManager.DialogType.INVALID_NAME, confirmed -> {
                if (!confirmed) return;

                getScreen().showCreateDialog(profileName);
            });

            return null;
        }

        if(originalListContains(profileName)) {
            getNotificationManager().showDialog(NotificationManager.DialogType.VEHICLE_PROFILE_EXISTS, confirmed -> {
                if (!confirmed) return;

                getScreen().showCreateDialog(profileName);
            });

            return null;
        }

        VehicleProfile vehicleProfile = new VehicleProfile();
        vehicleProfile.setProfileName(profileName);

        // Passenger and truck use OPTIMAL, pedestrian SHORT and emergency FAST. The truck template
        // also zeroes its dimensions, weight and axle load.
        switch (profile) {
            case PASSENGER:
                vehicleProfile.setOptimizationMode(RouteOptions.OptimizationModes.OPTIMAL);
                vehicleProfile.setVehicleClass(VehicleProperties.VehicleClass.PASSENGER);
                break;

            case TRUCK:
                vehicleProfile.setOptimizationMode(RouteOptions.OptimizationModes.OPTIMAL);
                vehicleProfile.setVehicleClass(VehicleProperties.VehicleClass.TRUCK);
                vehicleProfile.setWidth(0);
                vehicleProfile.setLength(0);
                vehicleProfile.setHeight(0);
                vehicleProfile.setWeight(0);
                vehicleProfile.setAxleLoad(0);
                break;

            case PEDESTRIAN:
                vehicleProfile.setOptimizationMode(RouteOptions.OptimizationModes.SHORT);
                vehicleProfile.setVehicleClass(VehicleProperties.VehicleClass.PEDESTRIAN);

                break;

            case EMERGENCY:
                vehicleProfile.setOptimizationMode(RouteOptions.OptimizationModes.FAST);
                vehicleProfile.setVehicleClass(VehicleProperties.VehicleClass.EMERGENCY);

                break;
        }

        // Every template starts with all avoidance, preference and cargo flags false.
        vehicleProfile.setAvoidHighWays(false);
        vehicleProfile.setAvoidToll(false);
        vehicleProfile.setAvoidFerries(false);
        vehicleProfile.setAvoidCarTrain(false);
        vehicleProfile.setAvoidTunnels(false);
        vehicleProfile.setPreferForestTracks(false);
        vehicleProfile.setIgnoreByWays(false);
        vehicleProfile.setAllowTurns(false);
        vehicleProfile.setDangerousCargo(false);
        vehicleProfile.setGroundWaterPollutant(false);
        vehicleProfile.setExplosiveSubstances(false);

        // Only with addAndSelect is the profile appended and selected, which opens the settings
        // screen.
        if(addAndSelect) {
            addEntry(vehicleProfile);
            applyEntrySelection(vehicleProfile, getOriginalListSize()-1, true);
        }

        return vehicleProfile;
    }

    /**
     * Matches ignoring case over the original list and skips null entries. An unknown name gives
     * 0, not -1: with [Car, Truck], "truck" gives 1 and "Bus" gives 0.
     */
    public int getIndexOf(String profileName) {
        int i = 0;

        for (VehicleProfile profile : getOriginalList()) {
            if (profile != null && profile.getProfileName().toLowerCase().equals(profileName.toLowerCase())) return i;
            i++;
        }

        return 0;
    }

    private int getCurrentIndex() {
        // Index of the stored selected name, with the same fallback to 0.
        return getIndexOf(getSelectedProfileName());
    }
}

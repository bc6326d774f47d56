/*
 * Shows and edits one vehicle profile for route calculation: name, optimization mode, vehicle
 * class, road avoidances, routing flags, truck dimensions and cargo flags. Views are found when
 * the view is built. Checkboxes and lists are filled from the delegate's VehicleProfile at that
 * point, while the number fields and the name are refilled on every start. On resume the truck
 * section and the map-dependent flags are shown or hidden. Valid checkbox, list and number changes
 * go first to the settings or routing controller, are then stored in the same VehicleProfile, and
 * end with the delegate's routeSettingChangeApplied. The delegate's save flag is off while fields
 * are filled from code, and the name watcher and number-edit handler do nothing while it is false.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import de.talvivio.localion.routing.RouteOptions;
import de.talvivio.localion.routing.VehicleProperties;
import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBCheckBoxPreference;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.base.LBListMultiPreference;
import de.talvivio.navigator.base.LBListPreference;
import de.talvivio.navigator.base.LBNumberPreference;
import de.talvivio.navigator.constants.ErrorCode;
import de.talvivio.navigator.delegates.VehicleSettingsDelegate;
import de.talvivio.navigator.dialog.LBDialog;
import de.talvivio.navigator.interfaces.OnEntrySelectedListener;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.objects.SimpleListEntry;
import de.talvivio.navigator.objects.VehicleProfile;
import de.talvivio.navigator.utils.ConvertUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * Fragment that is its own listener for every preference widget and for the name field, so each
 * callback switches on the widget id to decide which setting changed.
 */
public class VehicleSettingsFragment extends LBFragment<VehicleSettingsDelegate> implements VehicleSettingsScreen, TextWatcher, LBCheckBoxPreference.OnCheckedChangeListener, OnEntrySelectedListener, LBListMultiPreference.OnEntriesSelectedListener, LBNumberPreference.OnEntryEditedListener {

    /**
     * Root layout; only its background colour is themed.
     */
    private LinearLayout routeSettingsLayout;
    /**
     * Name field. Its tag is non-null while code writes the text, and afterTextChanged then skips
     * renaming.
     */
    private EditText profileName;
    /**
     * Optimization mode list; onEntrySelected maps positions 0, 1 and 2 to SHORT, OPTIMAL and
     * FAST.
     */
    private LBListPreference routingProfile;
    /**
     * Vehicle class list. setupListPreferences removes its emergency entry unless special-rights
     * routing or emergency vehicles are allowed.
     */
    private LBListPreference routingVehicleType;
    /**
     * Multi-selection of avoidances, read by index 0 to 4 in onEntriesSelected.
     */
    private LBListMultiPreference routingAvoidance;
    private LBCheckBoxPreference preferForestTracks;
    private LBCheckBoxPreference ignoreByWays;
    private LBCheckBoxPreference ignoreLkwByWays;
    private LBCheckBoxPreference allowTurns;
    private LBCheckBoxPreference allowRestrictionLifting;
    /**
     * Number fields for dimensions and weights. An empty field counts as 0, and a result below
     * zero opens the invalid-input dialog instead of being stored.
     */
    private LBNumberPreference width;
    private LBNumberPreference length;
    private LBNumberPreference height;
    private LBNumberPreference weight;
    private LBNumberPreference axleLoad;
    private LBCheckBoxPreference dangerousCargo;
    private LBCheckBoxPreference groundWaterPollutant;
    private LBCheckBoxPreference explosiveSubstances;
    private TextView vehicleProfileTitle;
    private TextView vehicleTitle;
    private TextView avoidanceTitle;
    private TextView specializationTitle;
    private TextView dimensionsTitle;
    private TextView weightTitle;
    private TextView cargoTitle;
    /**
     * Container of truck-only settings, shown only while the profile's vehicle class is TRUCK.
     */
    private LinearLayout truckSettings;

    /**
     * The injected delegate supplies the VehicleProfile that every handler reads and writes, and
     * the save flag that gates the text and number callbacks.
     */
    @Inject
    public VehicleSettingsFragment(VehicleSettingsDelegate delegate) {
        super(delegate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup viewGroup) {
        // Inflated without attaching to the parent; the caller receives the returned view.
        View view = inflater.inflate(R.layout.fragment_settings_vehicle, viewGroup, false);

        routeSettingsLayout = view.findViewById(R.id.settings_route_layout);
        profileName = view.findViewById(R.id.settings_route_vehicle_profile_name);
        routingProfile = view.findViewById(R.id.settings_route_routing_profile);
        routingVehicleType = view.findViewById(R.id.settings_route_routing_vehicle);
        routingAvoidance = view.findViewById(R.id.settings_route_routing_avoidance);
        preferForestTracks = view.findViewById(R.id.settings_route_prefer_forest_tracks);
        ignoreByWays = view.findViewById(R.id.settings_route_ignore_by_ways);
        ignoreLkwByWays = view.findViewById(R.id.settings_route_ignore_lkw_by_ways);
        allowTurns = view.findViewById(R.id.settings_route_allow_turns);
        allowRestrictionLifting = view.findViewById(R.id.settings_route_allow_restriction_lifting);
        width = view.findViewById(R.id.settings_route_width);
        length = view.findViewById(R.id.settings_route_length);
        height = view.findViewById(R.id.settings_route_height);
        weight = view.findViewById(R.id.settings_route_weight);
        axleLoad = view.findViewById(R.id.settings_route_axle_load);
        dangerousCargo = view.findViewById(R.id.settings_route_dangerous_cargo);
        groundWaterPollutant = view.findViewById(R.id.settings_route_ground_water_pollutant);
        explosiveSubstances = view.findViewById(R.id.settings_route_explosive_substances);

        vehicleProfileTitle = view.findViewById(R.id.settings_route_vehicle_profile_title);
        vehicleTitle = view.findViewById(R.id.settings_route_vehicle_title);
        avoidanceTitle = view.findViewById(R.id.settings_route_avoidance_title);
        specializationTitle = view.findViewById(R.id.settings_route_specialization_title);
        dimensionsTitle = view.findViewById(R.id.settings_route_dimensions_title);
        weightTitle = view.findViewById(R.id.settings_route_weight_title);
        cargoTitle = view.findViewById(R.id.settings_route_cargo_title);

        truckSettings = view.findViewById(R.id.settings_truck);

        // Themes the views just found before any of them are filled.
        updateTheme();

        // Checkboxes and lists are filled only here, while the number fields and the name are
        // filled in onStart. runOnUiThread runs at once when already on the UI thread, so in that
        // case the widgets are filled before the view is returned.
        setupCheckBoxes(getDelegate().getVehicleProfile());

        setupListPreferences(getDelegate().getVehicleProfile());

        return view;
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        super.configureToolbar(toolbar);
        // Set after super, so this title replaces any title set there.
        toolbar.setTitle(getString(R.string.lb_string_nav_vehicle_settings));
    }

    @Override
    public void onStart() {
        super.onStart(); //foreground
        // Refills width, length, height, weight, axle load and name from the profile on every
        // start, and focuses the name field.
        setupTextPreferences(getDelegate().getVehicleProfile());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a TRUCK profile shows the truck section; any other class, EMERGENCY included, hides
        // it. This matches the choice onEntrySelected makes, so the panel agrees with the stored
        // class each time the screen resumes.
        if (truckSettings != null) {
            if (getDelegate().getVehicleProfile().getVehicleClass() == VehicleProperties.VehicleClass.TRUCK)
                truckSettings.setVisibility(View.VISIBLE);
            else
                truckSettings.setVisibility(View.GONE);
        }

        // Map-dependent flags are adjusted only when an SDK manager exists; otherwise they keep
        // their current visibility.
        if (getSdkManager() != null)
            updateSettingVisibility(getSdkManager().getBestMapType());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes false and no EditText to the keyboard controller when the view is torn down.
        showKeyboard(false, null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //nop
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //nop
    }

    /**
     * Renames only when saving is on, the field exists and the typed text differs from the stored
     * name, so retyping the same name does nothing. The arguments -1 and false are passed
     * unchanged to the communications manager. This path neither writes the VehicleProfile
     * directly nor calls routeSettingChangeApplied.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (getDelegate().getSaveChangedSetting() && profileName != null && !getDelegate().getVehicleProfile().getProfileName().equals(s.toString())) {
            // The tag is non-null only around the setText in setupTextPreferences.
            if (profileName.getTag() == null) //Temporary prevent triggering
                getSharedManager().getInternalCommunicationsManager()
                        .VehicleProfiles_renameEntry(-1,s.toString(),false);
        }
    }

    /**
     * Runs on the UI thread with saving off and does nothing without a valid activity. Each
     * checkbox gets its state from the profile before this fragment is registered as its listener,
     * so the initial setState runs with no listener from this method attached.
     */
    public void setupCheckBoxes(VehicleProfile vehicleProfile) {
        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // Off for the whole fill and set back to true at its end.
                getDelegate().setSaveChangedSetting(false);
                if (preferForestTracks != null) {
                    preferForestTracks.setState(vehicleProfile.getPreferForestTracks());
                    preferForestTracks.setOnCheckedChangeListener(this);
                }
                if (allowTurns != null) {
                    allowTurns.setState(vehicleProfile.getAllowTurns());
                    allowTurns.setOnCheckedChangeListener(this);
                }
                if (allowRestrictionLifting != null) {
                    allowRestrictionLifting.setState(vehicleProfile.getAllowRestrictionLifting());
                    allowRestrictionLifting.setOnCheckedChangeListener(this);
                }
                if (ignoreByWays != null) {
                    ignoreByWays.setState(vehicleProfile.getIgnoreByWays());
                    ignoreByWays.setOnCheckedChangeListener(this);
                }
                if (ignoreLkwByWays != null) {
                    ignoreLkwByWays.setState(vehicleProfile.getIgnoreLkwByWays());
                    ignoreLkwByWays.setOnCheckedChangeListener(this);
                }
                if (dangerousCargo != null) {
                    dangerousCargo.setState(vehicleProfile.getDangerousCargo());
                    dangerousCargo.setOnCheckedChangeListener(this);
                }
                if (groundWaterPollutant != null) {
                    groundWaterPollutant.setState(vehicleProfile.getGroundWaterPollutant());
                    groundWaterPollutant.setOnCheckedChangeListener(this);
                }
                if (explosiveSubstances != null) {
                    explosiveSubstances.setState(vehicleProfile.getExplosiveSubstances());
                    explosiveSubstances.setOnCheckedChangeListener(this);
                }
                getDelegate().setSaveChangedSetting(true);
            });
        }
    }

    /**
     * Each checkbox id sends its new state to the matching controller call and then stores it in
     * the profile. The save flag is not checked here. An id matching no case changes nothing but
     * still reports a change as applied.
     */
    @Override
    public void onButtonClicked(int id, String buttonTitle, boolean state) {
        switch (id) {
            case R.id.settings_route_prefer_forest_tracks:
                getSettingsController().
                        advanceSettings(RouteOptions.AdvancedSettings.PREFER_FOREST_TRACKS, state);
                getDelegate().getVehicleProfile().setPreferForestTracks(state);
                break;
            // The general byways checkbox maps to BYWAYS_DESTINATION, while the truck byways
            // checkbox below maps to BYWAYS.
            case R.id.settings_route_ignore_by_ways:
                getSettingsController().
                        avoidSection(RouteOptions.AvoidanceCategories.BYWAYS_DESTINATION, state);
                getDelegate().getVehicleProfile().setIgnoreByWays(state);
                break;
            case R.id.settings_route_ignore_lkw_by_ways:
                getSettingsController().
                        avoidSection(RouteOptions.AvoidanceCategories.BYWAYS, state);
                getDelegate().getVehicleProfile().setIgnoreLkwByWays(state);
                break;
            case R.id.settings_route_allow_turns:
                getSettingsController().advanceSettings(RouteOptions.AdvancedSettings.ALLOW_UTURN_VIA, state);
                getDelegate().getVehicleProfile().setAllowTurns(state);
                break;
            // Restriction lifting is the one flag sent to the routing controller rather than the
            // settings controller.
            case R.id.settings_route_allow_restriction_lifting:
                getSharedManager().getRoutingController().enableRestrictionLifting(state);
                getDelegate().getVehicleProfile().setAllowRestrictionLifting(state);
                break;
            case R.id.settings_route_dangerous_cargo:
                getSettingsController().dangerousCargo(state);
                getDelegate().getVehicleProfile().setDangerousCargo(state);
                break;
            case R.id.settings_route_ground_water_pollutant:
                getSettingsController().groundWaterPollutant(state);
                getDelegate().getVehicleProfile().setGroundWaterPollutant(state);
                break;
            case R.id.settings_route_explosive_substances:
                getSettingsController().explosiveSubstances(state);
                getDelegate().getVehicleProfile().setExplosiveSubstances(state);
                break;
        }
        // Runs after every click, whatever the id.
        getDelegate().routeSettingChangeApplied();
    }

    /**
     * Fills the three list widgets from the profile on the UI thread with saving off, then
     * registers this fragment for their clicks.
     */
    public void setupListPreferences(VehicleProfile vehicleProfile) {
        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                getDelegate().setSaveChangedSetting(false);
                if (routingProfile != null) {
                    // The position from ConvertUtils must agree with the mapping in
                    // onEntrySelected (0 SHORT, 1 OPTIMAL, 2 FAST), or reselecting the shown entry
                    // would store a different mode.
                    routingProfile.setSelection(ConvertUtils.getOptimizationIndex(vehicleProfile.getOptimizationMode()));
                    routingProfile.setOnItemClickListener(this);
                }
                if (routingVehicleType != null) {
                    // removeIf works on the list that getEntries returned, and that list is then
                    // set back. The same three permission checks guard the EMERGENCY case in
                    // onEntrySelected.
                    List<SimpleListEntry> filteredList = routingVehicleType.getEntries();
                    if (getConfigurationRepository().isSpecialRightsRoutingAllowed() ||
                            getSettings().isSpecialRightsRoutingAllowedFromDevSettings() ||
                            getSettings().isAllowEmergencyVehicles())
                        routingVehicleType.setEntries(filteredList);
                    else {
                        // The emergency entry is found by comparing each title with the localized
                        // string, so an entry whose title differs from that resource is kept.
                        filteredList.removeIf(entry -> entry.getTitle().equals(getString(R.string.lb_string_settings_vehicle_emergency)));
                        routingVehicleType.setEntries(filteredList);
                    }
                    // The index comes only from the vehicle class. Since onEntrySelected places
                    // the emergency entry at position 3, removing it leaves positions 0 to 2
                    // unchanged.
                    int index = ConvertUtils.getVehicleIndex(vehicleProfile.getVehicleClass());
                    routingVehicleType.setSelection(index);
                    routingVehicleType.setOnItemClickListener(this);
                }
                if (routingAvoidance != null) {
                    // The selections come straight from the profile's stored avoid sections.
                    routingAvoidance.setSelections(vehicleProfile.getAvoidSections());
                    routingAvoidance.setOnItemClickListener(this);
                }
                getDelegate().setSaveChangedSetting(true);
            });
        }
    }

    /**
     * Turns a list position into a routing enum, sends it to the settings controller, stores it in
     * the profile and reports the change. On the vehicle list, position 1 gives TRUCK:
     * truckRouting becomes true, truck routing and truck restrictions are enabled, and the truck
     * section is shown. Position 0 gives PASSENGER, switches both off and hides the section.
     */
    @Override
    public void onEntrySelected(int id, String entryName, int position) {
        // Stays false for the routing-profile list, where it is not used.
        boolean truckRouting = false;
        switch (id) {
            case R.id.settings_route_routing_profile:
                RouteOptions.OptimizationModes mode;
                switch (position) {
                    case 0: // Short
                        mode = RouteOptions.OptimizationModes.SHORT;
                        break;
                    case 1: // Optimal
                        mode = RouteOptions.OptimizationModes.OPTIMAL;
                        break;
                    case 2: // Fast
                        mode = RouteOptions.OptimizationModes.FAST;
                        break;
                    // Any position outside 0 to 2 falls back to OPTIMAL.
                    default:
                        mode = RouteOptions.OptimizationModes.OPTIMAL;
                }
                getSettingsController().selectRoutingProfile(mode);
                getDelegate().getVehicleProfile().setOptimizationMode(mode);
                break;
            case R.id.settings_route_routing_vehicle:
                VehicleProperties.VehicleClass vehicleClass;
                truckRouting = false;
                switch (position) {
                    case 0: // PKW
                        vehicleClass = VehicleProperties.VehicleClass.PASSENGER;
                        break;
                    case 1: // LKW
                        vehicleClass = VehicleProperties.VehicleClass.TRUCK;
                        truckRouting = true;
                        break;
                    case 2:
                        vehicleClass = VehicleProperties.VehicleClass.PEDESTRIAN;
                        break;
                    case 3: // Emergency
                        // Position 3 yields EMERGENCY only under the same permissions that keep
                        // that entry in the list; otherwise it falls back to PASSENGER.
                        if (getConfigurationRepository().isSpecialRightsRoutingAllowed() ||
                                getSettings().isSpecialRightsRoutingAllowedFromDevSettings() ||
                                getSettings().isAllowEmergencyVehicles())
                            vehicleClass = VehicleProperties.VehicleClass.EMERGENCY;
                        else
                            vehicleClass = VehicleProperties.VehicleClass.PASSENGER;
                        break;
                    // Unknown positions become PASSENGER.
                    default:
                        vehicleClass = VehicleProperties.VehicleClass.PASSENGER;
                }
                getSettingsController().selectVehicleProfile(vehicleClass);
                getDelegate().getVehicleProfile().setVehicleClass(vehicleClass);
                // Truck routing and truck restrictions are switched together, and only TRUCK turns
                // them on. PASSENGER, PEDESTRIAN and EMERGENCY switch both off.
                getSettingsController().setTruckRouting(truckRouting);
                getSettingsController().enableTruckRestrictions(truckRouting);
                if (truckSettings != null)
                    truckSettings.setVisibility(truckRouting ? View.VISIBLE : View.GONE);
                break;
        }
        // Called for every id, including ids neither case handles.
        getDelegate().routeSettingChangeApplied();
    }

    /**
     * Index 0 is highways, 1 toll, 2 ferries, 3 car trains and 4 tunnels. Each is sent to the
     * settings controller and then stored in the profile. Highways use avoidHighWays with AVOID or
     * NORMAL; the rest use avoidSection with true or false. For example,
     * {true,false,false,false,true} avoids highways and tunnels and clears the other three. A null
     * or empty array skips everything but still reports a change.
     */
    @Override
    public void onEntriesSelected(int id, String entryName, Boolean[] entries) {
        if (id == R.id.settings_route_routing_avoidance) {
            if (entries != null && entries.length > 0) {
                if (entries[0]) {
                    getSettingsController().avoidHighWays(RouteOptions.HighwayModes.AVOID);
                } else {
                    getSettingsController().avoidHighWays(RouteOptions.HighwayModes.NORMAL);
                }
                getDelegate().getVehicleProfile().setAvoidHighWays(entries[0]);
                if (entries[1]) {
                    getSettingsController().avoidSection(RouteOptions.AvoidanceCategories.TOLL, true);
                } else {
                    getSettingsController().avoidSection(RouteOptions.AvoidanceCategories.TOLL, false);
                }
                getDelegate().getVehicleProfile().setAvoidToll(entries[1]);
                if (entries[2]) {
                    getSettingsController().avoidSection(RouteOptions.AvoidanceCategories.FERRY, true);
                } else {
                    getSettingsController().avoidSection(RouteOptions.AvoidanceCategories.FERRY, false);
                }
                getDelegate().getVehicleProfile().setAvoidFerries(entries[2]);
                if (entries[3]) {
                    getSettingsController().avoidSection(RouteOptions.AvoidanceCategories.CAR_TRAIN, true);
                } else {
                    getSettingsController().avoidSection(RouteOptions.AvoidanceCategories.CAR_TRAIN, false);
                }
                getDelegate().getVehicleProfile().setAvoidCarTrain(entries[3]);
                if (entries[4]) {
                    getSettingsController().avoidSection(RouteOptions.AvoidanceCategories.TUNNEL, true);
                } else {
                    getSettingsController().avoidSection(RouteOptions.AvoidanceCategories.TUNNEL, false);
                }
                getDelegate().getVehicleProfile().setAvoidTunnels(entries[4]);
            }
        }
        getDelegate().routeSettingChangeApplied();
    }

    /**
     * Fills the five number fields and the name from the profile on the UI thread with saving off,
     * then registers this fragment as edit and text listener.
     */
    public void setupTextPreferences(VehicleProfile vehicleProfile) {
        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                getDelegate().setSaveChangedSetting(false);
                if (width != null) {
                    width.setValue(vehicleProfile.getWidth());
                    width.setOnEntryEditedListener(this);
                }
                if (length != null) {
                    length.setValue(vehicleProfile.getLength());
                    length.setOnEntryEditedListener(this);
                }
                if (height != null) {
                    height.setValue(vehicleProfile.getHeight());
                    height.setOnEntryEditedListener(this);
                }
                if (weight != null) {
                    weight.setValue(vehicleProfile.getWeight());
                    weight.setOnEntryEditedListener(this);
                }
                if (axleLoad != null) {
                    axleLoad.setValue(vehicleProfile.getAxleLoad());
                    axleLoad.setOnEntryEditedListener(this);
                }
                if (profileName != null) {
                    // Marks this setText as coming from code, so afterTextChanged does not rename
                    // the profile; the tag is cleared two steps later.
                    profileName.setTag("DisableTextWatcher");
                    profileName.setText(vehicleProfile.getProfileName());
                    // Puts the cursor after the last character of the name.
                    profileName.setSelection(vehicleProfile.getProfileName().length());
                    profileName.requestFocus();
                    profileName.setTag(null);
                    profileName.addTextChangedListener(this);
                }
                getDelegate().setSaveChangedSetting(true);
            });
        }
    }

    /**
     * Ignored while saving is off, which covers the fills done from code. An empty field becomes
     * 0, and other text goes through ConvertUtils.stringToFloat with -1 as its second argument. A
     * value of 0 or more is sent to the controller and stored in the profile for the field's id;
     * for example, "2.5" in the width field sets width 2.5. A result below zero opens the
     * invalid-input dialog and stores nothing.
     */
    @Override
    public void onEntryEdited(int id, String entryName, String currentText) {
        if (getDelegate().getSaveChangedSetting()) {
            float value;
            if (currentText.isEmpty())
                value = 0f;
            else
                value = ConvertUtils.stringToFloat(currentText, -1f);
            // Zero is accepted, so emptying a field while saving is on stores 0.
            if (value >= 0f) {
                switch (id) {
                    case R.id.settings_route_width:
                        getSettingsController().setWidth(value);
                        getDelegate().getVehicleProfile().setWidth(value);
                        break;
                    case R.id.settings_route_length:
                        getSettingsController().setLength(value);
                        getDelegate().getVehicleProfile().setLength(value);
                        break;
                    case R.id.settings_route_height:
                        getSettingsController().setHeight(value);
                        getDelegate().getVehicleProfile().setHeight(value);
                        break;
                    case R.id.settings_route_weight:
                        getSettingsController().setWeight(value);
                        getDelegate().getVehicleProfile().setWeight(value);
                        break;
                    case R.id.settings_route_axle_load:
                        getSettingsController().setAxleLoad(value);
                        getDelegate().getVehicleProfile().setAxleLoad(value);
                        break;
                }
                // Reported only for accepted values, never for input that opens the dialog.
                getDelegate().routeSettingChangeApplied();
            } else
                showInvalidInputDialog(id, currentText);
        }
    }

    /**
     * Shows an error dialog that quotes the rejected text. Nothing is shown without a valid
     * activity or when the text is null.
     */
    private void showInvalidInputDialog(int id, String previousText) {
        Activity activity = getValidActivity();
        if (activity != null && previousText != null)
            activity.runOnUiThread(() -> {
                LBDialog dialog = new LBDialog(activity, getSharedManager());
                dialog.setTitle(activity.getString(R.string.lb_string_notify_invalid_vehicle_dimension_input));
                dialog.setMessage(activity.getString(R.string.lb_string_notify_invalid_input_message, previousText));
                // Cancelling also clears the field, so both ways of closing the dialog leave the
                // rejected text removed.
                dialog.addOnCancelListener(dialog1 -> clearEditText(id));
                dialog.addButton(activity.getString(R.string.lb_string_button_ok), (button, dialog1) -> {
                    dialog1.hide();
                    clearEditText(id);
                });
                dialog.setErrorCode(ErrorCode.INVALID_INPUT_VEHICLE_PROFILES);
                dialog.show();
            });
    }

    /**
     * Compares the id with each number field's view id and clears the first match; an id belonging
     * to no number field clears nothing.
     */
    private void clearEditText(int id) {
        // Saving is off around the clear. On the UI thread runOnUiThread runs the block at once,
        // so there any edit callback caused by clear() finds the flag false and stores nothing.
        getDelegate().setSaveChangedSetting(false);
        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (id == width.getId())
                    width.clear();
                else if (id == length.getId())
                    length.clear();
                else if (id == height.getId())
                    height.clear();
                else if (id == weight.getId())
                    weight.clear();
                else if (id == axleLoad.getId())
                    axleLoad.clear();
            });
        }
        getDelegate().setSaveChangedSetting(true);
    }

    private void showKeyboard(boolean toggle, EditText editText) {
        getSharedManager().getKeyboardController().showKeyboard(editText, toggle, true);
    }

    /**
     * Sets visibility by map type for the forest-tracks flag and the two byway flags. 65536 shows
     * all three; 1 shows forest tracks and general byways but hides truck byways; any other value
     * hides all three. Views that are null are skipped.
     */
    public void updateSettingVisibility(int mapType) {
        switch (mapType) {
            case 65536:
                if (preferForestTracks != null)
                    preferForestTracks.setVisibility(View.VISIBLE);
                if (ignoreByWays != null)
                    ignoreByWays.setVisibility(View.VISIBLE);
                if (ignoreLkwByWays != null)
                    ignoreLkwByWays.setVisibility(View.VISIBLE);
                break;
            case 1:
                if (preferForestTracks != null)
                    preferForestTracks.setVisibility(View.VISIBLE);
                if (ignoreByWays != null)
                    ignoreByWays.setVisibility(View.VISIBLE);
                if (ignoreLkwByWays != null)
                    ignoreLkwByWays.setVisibility(View.GONE);
                break;
            default:
                if (preferForestTracks != null)
                    preferForestTracks.setVisibility(View.GONE);
                if (ignoreByWays != null)
                    ignoreByWays.setVisibility(View.GONE);
                if (ignoreLkwByWays != null)
                    ignoreLkwByWays.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fixed tag identifying this screen.
     */
    @Override
    public String getScreenTag() {
        return "VEHICLE_SETTINGS_SCREEN";
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    /**
     * Applies background colour, text colour, text size and spacing from the design manager to
     * each bound view that is not null; the preference widgets are themed through their own
     * updateTheme.
     */
    @Override
    public void updateTheme(DesignManager<?> designManager) {
        if (routeSettingsLayout != null)
            routeSettingsLayout.setBackgroundColor(designManager.getBackgroundColor());
        if (profileName != null) {
            profileName.setTextColor(designManager.getOnBackgroundColor());
            profileName.setTextSize(designManager.getTextSizeMedium());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) profileName.getLayoutParams();
            // Large left, right and bottom margins with no top margin. The cast requires the
            // field's layout params to be LinearLayout params.
            layoutParams.setMargins(designManager.getLargeSpace(), 0, designManager.getLargeSpace(), designManager.getLargeSpace());
            profileName.setLayoutParams(layoutParams);
        }
        if (routingProfile != null)
            routingProfile.updateTheme(designManager);
        if (routingVehicleType != null)
            routingVehicleType.updateTheme(designManager);
        if (routingAvoidance != null)
            routingAvoidance.updateTheme(designManager);
        if (preferForestTracks != null)
            preferForestTracks.updateTheme(designManager);
        if (ignoreByWays != null)
            ignoreByWays.updateTheme(designManager);
        if (ignoreLkwByWays != null)
            ignoreLkwByWays.updateTheme(designManager);
        if (allowTurns != null)
            allowTurns.updateTheme(designManager);
        if (allowRestrictionLifting != null)
            allowRestrictionLifting.updateTheme(designManager);
        if (dangerousCargo != null)
            dangerousCargo.updateTheme(designManager);
        if (groundWaterPollutant != null)
            groundWaterPollutant.updateTheme(designManager);
        if (explosiveSubstances != null)
            explosiveSubstances.updateTheme(designManager);
        if (routingProfile != null)
            routingProfile.updateTheme(designManager);
        if (width != null)
            width.updateTheme(designManager);
        if (length != null)
            length.updateTheme(designManager);
        if (height != null)
            height.updateTheme(designManager);
        if (weight != null)
            weight.updateTheme(designManager);
        if (axleLoad != null)
            axleLoad.updateTheme(designManager);
        if (vehicleProfileTitle != null) {
            vehicleProfileTitle.setTextColor(designManager.getOnBackgroundColor());
            vehicleProfileTitle.setTextSize(designManager.getTextSizeMedium());
            // Section titles get large left and top padding; the dimensions, weight and cargo
            // titles below also get large bottom padding.
            vehicleProfileTitle.setPadding(designManager.getLargeSpace(), designManager.getLargeSpace(),
                    0, 0);
        }
        if (vehicleTitle != null) {
            vehicleTitle.setTextColor(designManager.getOnBackgroundColor());
            vehicleTitle.setTextSize(designManager.getTextSizeMedium());
            vehicleTitle.setPadding(designManager.getLargeSpace(), designManager.getLargeSpace(), 0, 0);
        }
        if (avoidanceTitle != null) {
            avoidanceTitle.setTextColor(designManager.getOnBackgroundColor());
            avoidanceTitle.setTextSize(designManager.getTextSizeMedium());
            avoidanceTitle.setPadding(designManager.getLargeSpace(), designManager.getLargeSpace(), 0, 0);
        }
        if (specializationTitle != null) {
            specializationTitle.setTextColor(designManager.getOnBackgroundColor());
            specializationTitle.setTextSize(designManager.getTextSizeMedium());
            specializationTitle.setPadding(designManager.getLargeSpace(), designManager.getLargeSpace(), 0, 0);
        }
        if (dimensionsTitle != null) {
            dimensionsTitle.setTextColor(designManager.getOnBackgroundColor());
            dimensionsTitle.setTextSize(designManager.getTextSizeMedium());
            dimensionsTitle.setPadding(designManager.getLargeSpace(), designManager.getLargeSpace(), 0, designManager.getLargeSpace());
        }
        if (weightTitle != null) {
            weightTitle.setTextColor(designManager.getOnBackgroundColor());
            weightTitle.setTextSize(designManager.getTextSizeMedium());
            weightTitle.setPadding(designManager.getLargeSpace(), designManager.getLargeSpace(), 0, designManager.getLargeSpace());
        }
        if (cargoTitle != null) {
            cargoTitle.setTextColor(designManager.getOnBackgroundColor());
            cargoTitle.setTextSize(designManager.getTextSizeMedium());
            cargoTitle.setPadding(designManager.getLargeSpace(), designManager.getLargeSpace(), 0, designManager.getLargeSpace());
        }

    }

    /**
     * A language change needs no action on this screen.
     */
    @Override
    public void updateLanguage(String language) {
        //nop
    }
}

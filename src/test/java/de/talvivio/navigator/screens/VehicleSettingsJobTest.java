/*
 * Drives the vehicle settings screen and the vehicle profiles list inside the running navigator,
 * started behind the licence check. Most tests open the profiles screen, edit a profile by index,
 * act on preference views and then check up to three places. These are SettingsUtils' current
 * vehicle properties, the profile list stored as JSON under VEHICLE_SETTINGS, and the request the
 * routing engine receives. Dialogs and their buttons are found by their visible texts, the buttons
 * through BackendTestSupport.dialogButton.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.RunningNavigator;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;

import de.talvivio.engine.EngineModel;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.VehicleProperties;
import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.R;
import de.talvivio.navigator.StartProgram;
import de.talvivio.navigator.base.LBListPreference;
import de.talvivio.navigator.delegates.VehicleProfilesDelegate;
import de.talvivio.navigator.managers.AndroidScreenManager;
import de.talvivio.navigator.managers.BackendTestSupport;
import de.talvivio.navigator.objects.VehicleProfile;
import de.talvivio.navigator.utils.SettingsUtils;
import de.talvivio.serviceInterface.responseTypes.TourCalculationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/** The vehicle settings screen: the user turns the selected profile into a truck and gives its weight; the next route uses it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VehicleSettingsJobTest {

    /**
     * Choosing the second routing vehicle item and typing a weight with a decimal comma must give
     * a truck of 18.5 in three places: the current properties, the first stored profile and the
     * route request. It must also reveal the truck section.
     */
    @Test
    public void vehicleChangedOnTheScreenIsStoredAndRoutedWith() throws Exception {
        VehicleSettingsFragment screen = openSettingsOfProfileBehindLicenceCheck(0);
        MainActivity activity = (MainActivity) screen.getActivity();
        View view = screen.getView();
        ((LBListPreference) view.findViewById(R.id.settings_route_routing_vehicle)).onItemClick(1, null);  // truck
        EditText weight = view.findViewById(R.id.settings_route_weight).findViewById(R.id.preference_number_value);
        // The comma serves as the decimal separator; the assertions expect "18,5" to be read as
        // 18.5.
        weight.setText("18,5");
        StartProgram.settle(1);

        assertEquals(VehicleProperties.VehicleClass.TRUCK, SettingsUtils.getVehicleProperties().vehicleClass);
        assertEquals(18.5, SettingsUtils.getVehicleProperties().weight, 1e-6);
        assertEquals(View.VISIBLE, view.findViewById(R.id.settings_truck).getVisibility());

        // the profile list in the settings file holds the changed profile
        VehicleProfile car = storedProfiles()[0];
        assertEquals(VehicleProperties.VehicleClass.TRUCK, car.getVehicleClass());
        assertEquals(18.5f, car.getWeight(), 1e-6f);

        // a route calculated now is handed the truck, and the engine drives at a truck's speed
        List<Router> finished = new ArrayList<>();
        // The finished router is collected through the callback; after settling, exactly one entry
        // means one calculation finished.
        activity.getSharedManager().getRoutingController().calculateRoute(
                new Location(52.3741, 9.7339), new Location(52.1503, 9.9516), false, finished::add);
        StartProgram.settle(2);
        assertEquals(1, finished.size());
        // The engine model keeps values per controller, and "tour" holds the request this router
        // sent, so its vehicle properties show what routing was handed.
        TourCalculationData tour = (TourCalculationData) EngineModel.get().controllers.get(finished.get(0).getId()).values.get("tour");
        assertEquals("Truck", tour.vehicleProperties.vehicleClass);
        assertEquals(18.5, tour.vehicleProperties.weight, 1e-6);
        Router.TourStatistics statistics = finished.get(0).getStatistics();
        // At a steady 80 km/h, or 80 / 3.6 ≈ 22.2 m/s, the duration is the length divided by that
        // speed, give or take 2 s. A 28 000 m route, for example, takes about 1260 s.
        assertEquals(statistics.length / (80 / 3.6), statistics.duration, 2);
    }

    /**
     * A valid width is stored first; a width with a unit appended is then refused with a notice
     * dialog, and the stored width stays as it was.
     */
    @Test
    public void invalidDimensionIsRefusedWithADialogAndNotStored() throws Exception {
        VehicleSettingsFragment screen = openSettingsOfProfileBehindLicenceCheck(0);
        MainActivity activity = (MainActivity) screen.getActivity();
        EditText width = screen.getView().findViewById(R.id.settings_route_width).findViewById(R.id.preference_number_value);
        // "2.5" is typed first so that a valid width is stored, and the refused input can be shown
        // not to overwrite it.
        width.setText("2.5");
        width.setText("2.5m");
        StartProgram.settle(1);

        View window = activity.getWindow().getDecorView();
        assertTrue(StartProgram.visibleTexts(window).contains(activity.getString(R.string.lb_string_notify_invalid_vehicle_dimension_input)));
        ArrayList<View> ok = new ArrayList<>();
        window.findViewsWithText(ok, activity.getString(R.string.lb_string_button_ok), View.FIND_VIEWS_WITH_TEXT);
        // Confirms the notice with its OK button.
        ok.get(0).performClick();
        StartProgram.settle(1);
        // the field is emptied, and emptying it is no new entry of 0
        assertEquals("", width.getText().toString());
        // The width still holds the first, valid input.
        assertEquals(2.5, SettingsUtils.getVehicleProperties().width, 1e-6);
        assertEquals(2.5f, storedProfiles()[0].getWidth(), 1e-6f);
    }

    /**
     * On the second profile, three checkboxes are ticked and the weight is set to 12. The list row
     * then ends in ", 12.0 t". Duplicating it through the row's button and confirming creates a
     * copy that carries every one of these values and a name with the copy suffix.
     */
    @Test
    public void duplicateOfAnEditedProfileKeepsAllItsSettingsAndTheListShowsTheWeightInTonnes() throws Exception {
        VehicleSettingsFragment screen = openSettingsOfProfileBehindLicenceCheck(1);  // "Truck"
        MainActivity activity = (MainActivity) screen.getActivity();
        View view = screen.getView();
        for (int box : new int[] {R.id.settings_route_allow_restriction_lifting, R.id.settings_route_allow_turns, R.id.settings_route_dangerous_cargo}) {
            CheckBox tick = view.findViewById(box).findViewById(R.id.preference_checkbox_box);
            tick.setPressed(true);  // a tap: pressed, clicked, released
            tick.performClick();
            tick.setPressed(false);
        }
        ((EditText) view.findViewById(R.id.settings_route_weight).findViewById(R.id.preference_number_value)).setText("12");
        StartProgram.settle(1);
        AndroidScreenManager screens = activity.getSharedManager().getScreenManager();
        screens.showVehicleProfilesScreen();  // back to the list (a back press is held by the start tutorial)
        StartProgram.settle(1);

        View truck = PoiJobTest.row(screens.getVehicleProfilesScreen().getView(), "Truck");
        // The row's texts serve as the failure message, so a mismatch shows what the row actually
        // showed.
        assertTrue(StartProgram.visibleTexts(truck).toString(), StartProgram.visibleTexts(truck).stream().anyMatch(t -> t.endsWith(", 12.0 t")));
        truck.findViewById(R.id.item_tour_duplicate_background).performClick();
        StartProgram.settle(1);
        BackendTestSupport.dialogButton(activity.getWindow().getDecorView(), activity.getString(R.string.lb_string_add_vehicle_ime)).performClick();
        StartProgram.settle(1);

        VehicleProfile[] stored = storedProfiles();
        // The duplicate is appended, so it is the last stored profile.
        VehicleProfile copy = stored[stored.length - 1];
        assertEquals("Truck (" + activity.getString(R.string.lb_string_settings_copy) + ")", copy.getProfileName());
        assertTrue(copy.getAllowRestrictionLifting());
        assertTrue(copy.getAllowTurns());
        assertTrue(copy.getDangerousCargo());
        assertEquals(12f, copy.getWeight(), 1e-6f);
    }

    /**
     * Typing an existing profile's name into the create dialog brings up the "profile exists"
     * notice. After OK, the create dialog must come back with the typed name still in its field.
     */
    @Test
    public void createDialogReopenedAfterATakenNameKeepsTheTypedName() throws Exception {
        MainActivity activity = RunningNavigator.startBehindLicenceCheck();
        activity.getSharedManager().getScreenManager().showVehicleProfilesScreen();
        StartProgram.settle(1);
        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_vehicle_profiles_add, 0);
        StartProgram.settle(1);
        View window = activity.getWindow().getDecorView();
        ArrayList<View> field = new ArrayList<>();
        // The name field is found by the text it shows, the new-profile string.
        window.findViewsWithText(field, activity.getString(R.string.lb_string_settings_new_profile), View.FIND_VIEWS_WITH_TEXT);
        ((EditText) field.get(0)).setText("Truck");
        BackendTestSupport.dialogButton(window, activity.getString(R.string.lb_string_add_vehicle_ime)).performClick();
        StartProgram.settle(1);
        assertTrue(StartProgram.visibleTexts(window).contains(activity.getString(R.string.lb_string_notify_vehicle_profile_exists)));
        BackendTestSupport.dialogButton(window, activity.getString(R.string.lb_string_button_ok)).performClick();
        StartProgram.settle(1);

        // the create dialog is back, its field holding the typed name
        assertTrue(StartProgram.visibleTexts(window).contains(activity.getString(R.string.lb_string_edit_vehicle)));
        // findViewsWithText adds to the list it is given, so the list is cleared before searching
        // again.
        field.clear();
        window.findViewsWithText(field, "Truck", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(field.stream().anyMatch(v -> v instanceof EditText && v.isShown() && "Truck".equals(((EditText) v).getText().toString())));
    }

    /**
     * The first profile is selected, then the second is renamed through the row's rename action.
     * The selection must stay on the first profile, and the new name must be stored at index 1.
     */
    @Test
    public void renamingAProfileThatIsNotSelectedKeepsTheSelectionAndStoresTheName() throws Exception {
        MainActivity activity = RunningNavigator.startBehindLicenceCheck();
        activity.getSharedManager().getScreenManager().showVehicleProfilesScreen();
        StartProgram.settle(1);
        VehicleProfilesDelegate profiles = activity.getSharedManager().getDelegateComponent().vehicleProfilesDelegate();
        profiles.onEntrySelected(0);  // "Car"
        StartProgram.settle(1);
        // The selected profile's name is read from the delegate, so the later check compares
        // against what it reported, not a fixed text.
        String car = profiles.getNameOf(0);
        profiles.onRenameEntry(1);  // "Truck", as the row's menu does
        StartProgram.settle(1);
        View window = activity.getWindow().getDecorView();
        ArrayList<View> field = new ArrayList<>();
        window.findViewsWithText(field, "Truck", View.FIND_VIEWS_WITH_TEXT);
        ((EditText) field.stream().filter(v -> v instanceof EditText).findFirst().get()).setText("Lorry");
        BackendTestSupport.dialogButton(window, activity.getString(R.string.lb_string_button_rename)).performClick();
        StartProgram.settle(1);

        assertEquals(car, profiles.getSelectedProfileName());
        assertEquals("Lorry", storedProfiles()[1].getProfileName());
    }

    /** The vehicle profiles as the settings file holds them. */
    private static VehicleProfile[] storedProfiles() {
        SettingsUtils.clearSettings();
        // Gson maps the stored JSON array onto profiles; when nothing is stored, the default "[]"
        // gives an empty array.
        return new Gson().fromJson(SettingsUtils.getString("VEHICLE_SETTINGS", "ROUTING_VEHICLE_PROFILES", "[]"), VehicleProfile[].class);
    }

    /** Starts behind the licence check, opens the vehicle profiles and presses the edit button of a profile (0 "Car", 1 "Truck"). */
    private static VehicleSettingsFragment openSettingsOfProfileBehindLicenceCheck(int index) throws Exception {
        MainActivity activity = RunningNavigator.startBehindLicenceCheck();
        AndroidScreenManager screens = activity.getSharedManager().getScreenManager();
        screens.showVehicleProfilesScreen();
        StartProgram.settle(1);
        activity.getSharedManager().getDelegateComponent().vehicleProfilesDelegate().onEditEntry(index);
        StartProgram.settle(1);
        // Fails here if the edit did not reach the vehicle settings screen, rather than later on a
        // null view.
        assertEquals("VEHICLE_SETTINGS_SCREEN", screens.getNameOfCurrentScreen());
        return screens.getVehicleSettingsScreen();
    }
}

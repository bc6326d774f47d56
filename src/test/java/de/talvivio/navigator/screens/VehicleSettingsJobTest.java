package de.talvivio.navigator.screens;

import de.talvivio.navigator.RunningNavigator;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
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
import de.talvivio.navigator.managers.AndroidScreenManager;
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

    @Test
    public void vehicleChangedOnTheScreenIsStoredAndRoutedWith() throws Exception {
        VehicleSettingsFragment screen = openSettingsOfFirstProfileBehindLicenceCheck();
        MainActivity activity = (MainActivity) screen.getActivity();
        View view = screen.getView();
        ((LBListPreference) view.findViewById(R.id.settings_route_routing_vehicle)).onItemClick(1, null);  // truck
        EditText weight = view.findViewById(R.id.settings_route_weight).findViewById(R.id.preference_number_value);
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
        activity.getSharedManager().getRoutingController().calculateRoute(
                new Location(52.3741, 9.7339), new Location(52.1503, 9.9516), false, finished::add);
        StartProgram.settle(2);
        assertEquals(1, finished.size());
        TourCalculationData tour = (TourCalculationData) EngineModel.get().controllers.get(finished.get(0).getId()).values.get("tour");
        assertEquals("Truck", tour.vehicleProperties.vehicleClass);
        assertEquals(18.5, tour.vehicleProperties.weight, 1e-6);
        Router.TourStatistics statistics = finished.get(0).getStatistics();
        assertEquals(statistics.length / (80 / 3.6), statistics.duration, 2);
    }

    @Test
    public void invalidDimensionIsRefusedWithADialogAndNotStored() throws Exception {
        VehicleSettingsFragment screen = openSettingsOfFirstProfileBehindLicenceCheck();
        MainActivity activity = (MainActivity) screen.getActivity();
        EditText width = screen.getView().findViewById(R.id.settings_route_width).findViewById(R.id.preference_number_value);
        width.setText("2.5");
        width.setText("2.5m");
        StartProgram.settle(1);

        View window = activity.getWindow().getDecorView();
        assertTrue(StartProgram.visibleTexts(window).contains(activity.getString(R.string.lb_string_notify_invalid_vehicle_dimension_input)));
        ArrayList<View> ok = new ArrayList<>();
        window.findViewsWithText(ok, activity.getString(R.string.lb_string_button_ok), View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        StartProgram.settle(1);
        // the field is emptied, and emptying it is no new entry of 0
        assertEquals("", width.getText().toString());
        assertEquals(2.5, SettingsUtils.getVehicleProperties().width, 1e-6);
        assertEquals(2.5f, storedProfiles()[0].getWidth(), 1e-6f);
    }

    /** The vehicle profiles as the settings file holds them. */
    private static VehicleProfile[] storedProfiles() {
        SettingsUtils.clearSettings();
        return new Gson().fromJson(SettingsUtils.getString("VEHICLE_SETTINGS", "ROUTING_VEHICLE_PROFILES", "[]"), VehicleProfile[].class);
    }

    /** Starts behind the licence check, opens the vehicle profiles and presses the edit button of the first profile ("Car"). */
    private static VehicleSettingsFragment openSettingsOfFirstProfileBehindLicenceCheck() throws Exception {
        MainActivity activity = RunningNavigator.startBehindLicenceCheck();
        AndroidScreenManager screens = activity.getSharedManager().getScreenManager();
        screens.showVehicleProfilesScreen();
        StartProgram.settle(1);
        activity.getSharedManager().getDelegateComponent().vehicleProfilesDelegate().onEditEntry(0);
        StartProgram.settle(1);
        assertEquals("VEHICLE_SETTINGS_SCREEN", screens.getNameOfCurrentScreen());
        return screens.getVehicleSettingsScreen();
    }
}

/*
 * Checks the tour order optimisation on a tour's configuration screen, for a signed-in driver with
 * and without the paid service. A helper makes a tour through its dialog and delegate and adds up
 * to four fixed stations. The paid test chooses "optimise" from the toolbar menu and its dialog,
 * and then waits for the toast and for the data provider's record of the last optimisation. It
 * then checks the saved order and checks that the calculated route ends at the stations in that
 * order. The other tests check the refusals: no menu entry and no traffic without payment, and a
 * dialog naming the minimum when the tour has too few stations.
 */
package de.talvivio.navigator.delegates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import android.view.View;

import de.talvivio.backendstub.BackendStandIn;
import de.talvivio.engine.EngineModel;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.R;
import de.talvivio.navigator.RunningNavigator;
import de.talvivio.navigator.StartProgram;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.dataproviders.TourConfigurationDataProvider;
import de.talvivio.navigator.managers.BackendTestSupport;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.objects.DrawableLocation;

import java.util.List;

/**
 * A signed-in driver who paid for it (the test's own call to the backend stand-in) has a tour's
 * order optimised from its configuration screen: the backend's optimisation API (named in the user
 * information) and the engine answer with the shortest round, the app saves the tour in that order
 * and routes it so. Without the payment neither the optimisation nor traffic is offered.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TourOptimizationTest {

    /**
     * Latitude and longitude pairs. Their indexes are what the expected order {2, 0, 1, 3} refers
     * to; count must not exceed 4.
     */
    private static final double[][] STATIONS = {{52.38300, 9.73900}, {52.37410, 9.73390}, {52.37800, 9.74300}, {52.37570, 9.73960}};

    /** A new tour made in the tour dialog, its stations added on its configuration screen. */
    private static TourConfigurationDataProvider tourWithStations(MainActivity activity, int count) throws Exception {
        // The dialog's confirmation makes the tour and opens its configuration screen. Stations
        // can only be added to the tour after that screen is shown.
        activity.getSharedManager().getDelegateComponent().tourDialogDelegate().onConfirmation("Depot round", "");
        RunningNavigator.until("the tour is opened", () -> StartProgram.shownScreens(activity).contains("TourConfigurationFragment"));
        TourConfigurationDelegate delegate = activity.getSharedManager().getDelegateComponent().tourConfigurationDelegate();
        for (int i = 0; i < count; i++) {
            // Each added station must be accepted, so a refused station fails the test here
            // instead of showing up later as a wrong count.
            assertTrue(delegate.addStation(new DrawableLocation(new GeoCoord(STATIONS[i][0], STATIONS[i][1]),
                    activity.getSharedManager().getSdkManager(), activity.getSharedManager().getTranslationManager())));
        }
        // The provider holds the selected tour and the record of the last optimisation that the
        // tests read back.
        return activity.getSharedManager().getDataProviderComponent().tourConfigurationDataProvider();
    }


    @Test
    public void aTourInAPoorOrderIsOptimisedAndTheRouteFollowsTheNewOrder() throws Exception {
        // The payment is made before the program starts. Payments made in earlier tests are undone
        // before every test, so each test that needs the service pays for it again.
        BackendStandIn.payServicesForTest("driver");  // the test's own call: driver has paid for tour optimisation
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap("driver", "Driver-Pass-1").get();
        TourConfigurationDataProvider tours = tourWithStations(activity, 4);

        // the screen's menu entry "optimise order", with the dialog's choices as they come: from the position, the last station kept last
        RunningNavigator.until("the optimisation is offered", () -> activity.getToolbar().getMenu().findItem(R.id.action_optimize_order) != null
                && activity.getToolbar().getMenu().findItem(R.id.action_optimize_order).isVisible());
        // Triggers the menu item just as a tap on it would.
        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_optimize_order, 0);
        String optimize = activity.getString(R.string.lb_string_tours_optimize_tour);
        // dialogButton returns null until the choice dialog is on screen.
        RunningNavigator.until("the choices are shown", () -> BackendTestSupport.dialogButton(activity.getWindow().getDecorView(), optimize) != null);
        BackendTestSupport.dialogButton(activity.getWindow().getDecorView(), optimize).performClick();
        String optimized = activity.getString(R.string.lb_string_notify_tour_optimized);
        // the on-device optimisation runs alongside; the first answer is saved, the backend's is awaited too
        RunningNavigator.until("the tour is optimised", () -> optimized.equals(ShadowToast.getTextOfLatestToast())
                && tours.getLastOptimizationOfLocalionB() != null);

        // the shortest way from the position through all four: 2.3 km instead of 2.9 km
        assertEquals(Boolean.TRUE, tours.getLastOptimizationOfLocalionB());
        // Expected order: saved position 0 holds STATIONS[2], position 1 holds STATIONS[0], and so
        // on.
        int[] order = {2, 0, 1, 3};
        Tour tour = tours.getSelectedTour();
        assertEquals(4, tour.stations.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(STATIONS[order[i]][0], tour.stations.get(i).location.coordinate.latitude, 1e-6);
            assertEquals(STATIONS[order[i]][1], tour.stations.get(i).location.coordinate.longitude, 1e-6);
        }

        // Showing the tour calculates its route; statistics stay null until that calculation is
        // done.
        activity.findViewById(R.id.tour_configuration_show_tour_button).performClick();
        RoutingController routing = activity.getSharedManager().getRoutingController();
        RunningNavigator.until("the route is calculated", () -> routing.getStatistics() != null);
        GeoCoord[] route = routing.getStatistics().routeCoordinates;
        // The route's last four coordinates must be the stations in the new order. With 10
        // coordinates, indexes 6 to 9 are compared with STATIONS[2], [0], [1] and [3].
        for (int i = 0; i < 4; i++) {
            assertEquals(STATIONS[order[i]][0], route[route.length - 4 + i].latitude, 1e-6);
            assertEquals(STATIONS[order[i]][1], route[route.length - 4 + i].longitude, 1e-6);
        }
    }

    @Test
    public void unpaidOptimisationAndTrafficStayRefused() throws Exception {
        // No payment is made in this test, so the driver has neither optimisation nor traffic.
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap("driver", "Driver-Pass-1").get();
        tourWithStations(activity, 4);
        // The menu entry must exist but be hidden; a missing entry would not count as refused.
        RunningNavigator.until("the optimisation is not offered", () -> activity.getToolbar().getMenu().findItem(R.id.action_optimize_order) != null
                && !activity.getToolbar().getMenu().findItem(R.id.action_optimize_order).isVisible());

        activity.getSharedManager().getScreenManager().showTrafficScreen();
        StartProgram.settle(5);
        View screen = activity.getSharedManager().getScreenManager().getTrafficScreen().getView();
        // Even after five settle rounds the traffic screen shows only its loading text, and the
        // engine holds no traffic messages.
        assertEquals(List.of(activity.getString(R.string.lb_string_list_loading_data)), StartProgram.visibleTexts(screen));
        assertTrue(EngineModel.get().traffic.isEmpty());
    }

    @Test
    public void aTourTooSmallToOptimiseIsRefusedWithTheMinimum() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap("driver", "Driver-Pass-1").get();
        // Three stations, one fewer than the minimum named in the refusal.
        TourConfigurationDataProvider tours = tourWithStations(activity, 3);

        // the last station stays last: four stations are the least to optimise
        activity.getSharedManager().getDelegateComponent().tourConfigurationDelegate().optimizeOrder(false, false);
        // Waits for any dialog, then checks that the first one carries the minimum formatted with
        // "4".
        RunningNavigator.until("the refusal is shown", () -> !BackendTestSupport.shownDialogs(activity).isEmpty());

        String dialog = BackendTestSupport.shownDialogs(activity).get(0);
        assertTrue(dialog, dialog.contains(activity.getString(R.string.lb_string_notify_optimization_too_small, "4")));
        // A refused optimisation is recorded as FALSE, while null means none has ended yet; the
        // wait in the first test relies on that difference.
        assertEquals(Boolean.FALSE, tours.getLastOptimizationOfLocalionB());
    }
}

/*
 * Checks how traffic messages change routes for a driver who paid for traffic. The startAt helper
 * pays, starts the navigator and opens the traffic screen until both messages are loaded into the
 * engine model. It then returns to the map and sets a GPS fix. Only after this may a test send a
 * destination intent: one test asks for a route and reads its delay, the other starts navigation
 * and waits for the detour toast. startAt must run first, because it sets the controller and
 * activity fields.
 */
package de.talvivio.navigator.delegates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import de.talvivio.backendstub.BackendStandIn;
import de.talvivio.engine.EngineModel;
import de.talvivio.lnintents.GeoIntentAppState;
import de.talvivio.lnintents.lngeo.LNGeoIntentBuilder;
import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.R;
import de.talvivio.navigator.RunningNavigator;
import de.talvivio.navigator.StartProgram;
import de.talvivio.navigator.controllers.RoutingController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Routes through the traffic messages that a driver who paid for traffic (the test's own call to the backend
 * stand-in) has looked at: along the jammed Hildesheimer Straße the routing panel shows the jam's delay; navigating
 * along the closed Vahrenwalder Straße, the navigator takes the detour around the closure at once.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TrafficOnRouteJobTest {

    /**
     * Set by startAt and used by the test that called it.
     */
    private ActivityController<? extends Activity> controller;
    private MainActivity activity;

    @Test
    public void aRouteAlongAJamShowsItsDelay() throws Exception {
        startAt(52.36400, 9.74600);  // where the jam begins
        // INTENT_ROUTE only shows the route, while the second test's INTENT_NAV starts navigation.
        controller.newIntent(destination("52.34600|9.75700", GeoIntentAppState.INTENT_ROUTE));
        RunningNavigator.until("the route is shown", () -> activity.getSharedManager().getDataProviderComponent().mapDataProvider().isRouteVisible());
        StartProgram.settle(2);

        // The panel writes the delay with a non-breaking space between number and unit. 12 min is
        // 720 s, which is checked against the statistics with a tolerance of 1 s.
        assertTrue(StartProgram.visibleTexts(activity.getWindow().getDecorView()).contains("+ 12\u00A0min"));
        assertEquals(720, activity.getSharedManager().getRoutingController().getStatistics().duration
                - activity.getSharedManager().getRoutingController().getStatistics().durationWithoutTraffic, 1);
    }

    @Test
    public void theNavigationBypassesAClosureOnTheRoute() throws Exception {
        startAt(52.38300, 9.73900);  // south of the closure
        RoutingController routing = activity.getSharedManager().getRoutingController();
        controller.newIntent(destination("52.40500|9.73200", GeoIntentAppState.INTENT_NAV));
        RunningNavigator.until("the navigation runs", routing::isNavigationInProgress);
        String bypassing = activity.getString(R.string.lb_string_nav_bypassing_traffic_closure);
        RunningNavigator.until("the closure is bypassed", () -> bypassing.equals(ShadowToast.getTextOfLatestToast()));

        // The engine model's route marked as navigating. Empty traffic on it means the detour no
        // longer passes the closure.
        EngineModel.Route route = EngineModel.get().routes.values().stream().filter(navigating -> navigating.navigating).findFirst().get();
        assertTrue("the route no longer leads through the closure", route.traffic.isEmpty());
        assertTrue(routing.isNavigationInProgress());
    }

    /** Started on the map at the position, the traffic messages around it looked at on the traffic screen. */
    private void startAt(double latitude, double longitude) throws Exception {
        BackendStandIn.payServicesForTest("driver");
        controller = RunningNavigator.startOnMap("driver", "Driver-Pass-1");
        activity = (MainActivity) controller.get();
        // Opening the traffic screen is what loads the messages. Both must be in the engine model
        // before the map is shown again, or routing would not see them.
        activity.getSharedManager().getScreenManager().showTrafficScreen();
        RunningNavigator.until("the traffic messages are loaded", () -> EngineModel.get().traffic.size() == 2);
        activity.getSharedManager().getScreenManager().returnToMapScreen();
        RunningNavigator.gpsFix(latitude, longitude);
        // The fix counts as taken once the reported latitude is within 0.001 degrees of the one
        // given.
        RunningNavigator.until("the position is known", () -> Math.abs(activity.getSharedManager().getLocationManager().getCurrentCoordinate().latitude - latitude) < 1e-3);
    }

    /**
     * The location is written as "latitude|longitude".
     */
    private static Intent destination(String location, GeoIntentAppState state) {
        return new LNGeoIntentBuilder(new Intent()).setLocation(location).setName("Destination").setAppStateValue(state).build();
    }
}

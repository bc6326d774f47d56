/*
 * Sends geo intents to the program already on the map and checks what its routing controller and
 * views make of them. The cases are navigation to a coordinate, navigation after a delay with the
 * route shown first, a second destination that waits for the user to stop the running navigation,
 * a refused address text, and a destination given with the launch intent. The looper is paused, so
 * nothing runs until RunningNavigator.until or StartProgram.settle advances it, and every check
 * waits for its condition first. Locations are written as latitude and longitude separated by a
 * bar.
 */
package de.talvivio.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import de.talvivio.lnintents.GeoIntentAppState;
import de.talvivio.lnintents.lngeo.LNGeoIntentBuilder;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.managers.BackendTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** Another app sends the running navigator a destination (geo/extended) to navigate to. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GeoIntentNavigationTest {

    /** Podbielskistraße 200, Hannover, in the engine stand-in's addresses; 2.8 km from the GPS fix. */
    private static final String DEPOT = "52.39283|9.77195";
    /** Marktplatz 7, Hildesheim. */
    private static final String MARKET = "52.15037|9.95138";

    @Test
    public void navIntentRoutesToTheCoordinateAndStartsNavigation() throws Exception {
        // No user name, so sign-in is skipped and the program is on the map with the GPS fix in
        // Hannover.
        ActivityController<? extends Activity> controller = RunningNavigator.startOnMap(null, null);
        RoutingController routing = ((MainActivity) controller.get()).getSharedManager().getRoutingController();

        // newIntent delivers the intent to the activity that is already running, as when another
        // app sends it.
        controller.newIntent(geoIntent(DEPOT, "Depot", GeoIntentAppState.INTENT_NAV).build());
        RunningNavigator.until("the navigation runs", routing::isNavigationInProgress);

        assertEquals("Depot", routing.getDestinationTitle());
        assertEquals(52.39283, routing.getNavigationDestination().latitude, 1e-5);
        assertEquals(9.77195, routing.getNavigationDestination().longitude, 1e-5);
        // Route length in metres, within 100 of the 2.8 km from the GPS fix to the depot.
        assertEquals(2810, routing.getStatistics().length, 100);
    }

    @Test
    public void delayedNavIntentShowsTheRouteAndNavigatesAfterTheDelay() throws Exception {
        ActivityController<? extends Activity> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = (MainActivity) controller.get();
        RoutingController routing = activity.getSharedManager().getRoutingController();

        // INTENT_NAV_DELAY first shows the route; navigation starts only once the delay set here
        // has passed.
        controller.newIntent(geoIntent(MARKET, "Market", GeoIntentAppState.INTENT_NAV_DELAY).setNavigationDelayValue(3000).build());
        RunningNavigator.until("the route is shown", () -> activity.getSharedManager().getDataProviderComponent().mapDataProvider().isRouteVisible());
        // Checked right after the route appears, while the delay is still running.
        assertFalse("no navigation before the delay", routing.isNavigationInProgress());
        assertEquals("Market", routing.getDestinationTitle());

        RunningNavigator.until("the navigation runs after the delay", routing::isNavigationInProgress);
        // The route from the GPS fix to the market is about 28.9 km, accepted within 600 m.
        assertEquals(28900, routing.getStatistics().length, 600);
        // Lets the navigation views update before their texts are read. Value and unit are two
        // separate views, joined here with a space.
        StartProgram.settle(2);
        assertEquals("28 km", ((TextView) activity.findViewById(R.id.txt_navigation_remaining_distance)).getText() + " "
                + ((TextView) activity.findViewById(R.id.txt_navigation_remaining_distance_unit)).getText());
    }

    @Test
    public void navIntentDuringNavigationReplacesTheDestinationOnlyWhenTheUserStopsTheNavigation() throws Exception {
        ActivityController<? extends Activity> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = (MainActivity) controller.get();
        RoutingController routing = activity.getSharedManager().getRoutingController();
        controller.newIntent(geoIntent(DEPOT, "Depot", GeoIntentAppState.INTENT_NAV).build());
        RunningNavigator.until("the navigation runs", routing::isNavigationInProgress);

        controller.newIntent(geoIntent(MARKET, "Market", GeoIntentAppState.INTENT_NAV).build());
        // A second destination during navigation asks the user first; until then the first
        // destination stays.
        RunningNavigator.until("the user is asked", () -> BackendTestSupport.dialogButton(activity.getWindow().getDecorView(), "Stop navigation") != null);
        assertEquals("Depot", routing.getDestinationTitle());

        BackendTestSupport.dialogButton(activity.getWindow().getDecorView(), "Stop navigation").performClick();
        // Both conditions are required together, so the wait does not end on the navigation to the
        // depot that was already running.
        RunningNavigator.until("the navigation goes to the market", () -> routing.isNavigationInProgress() && "Market".equals(routing.getDestinationTitle()));
        assertEquals(52.15037, routing.getNavigationDestination().latitude, 1e-5);
    }

    @Test
    public void addressTextIsRefusedWhileOneLineAddressSearchIsOff() throws Exception {
        ActivityController<? extends Activity> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = (MainActivity) controller.get();

        // An address text in place of coordinates.
        controller.newIntent(geoIntent("Hildesheim Marktplatz 7", "Market", GeoIntentAppState.INTENT_NAV).build());
        RunningNavigator.until("a dialog is shown", () -> !BackendTestSupport.shownDialogs(activity).isEmpty());

        String dialog = BackendTestSupport.shownDialogs(activity).get(0);
        // The dialog text begins with its kind; the whole text is passed as the failure message.
        assertTrue(dialog, dialog.startsWith("NO_ACTIVITY"));
        assertFalse(activity.getSharedManager().getRoutingController().isNavigationInProgress());
        // The intent is refused before any destination is set, so nothing of it remains.
        assertNull(activity.getSharedManager().getRoutingController().getDestinationLocation());
    }

    @Test
    public void destinationGivenAtAColdStartIsShownOnceTheMapIsReached() throws Exception {
        // The intent is the launch intent here, so startOnMap skips the sign-in step and the
        // intent is handled after the safety hints.
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null,
                geoIntent(DEPOT, "Depot", GeoIntentAppState.INTENT_DESTINATION).build()).get();

        // The panel view may not exist until the map shows it, hence the null check before
        // isShown.
        RunningNavigator.until("the destination is shown", () -> activity.findViewById(R.id.map_destination_panel_title) != null
                && activity.findViewById(R.id.map_destination_panel_title).isShown());
        assertEquals("Depot", ((TextView) activity.findViewById(R.id.map_destination_panel_title)).getText().toString());
    }

    private static LNGeoIntentBuilder geoIntent(String location, String name, GeoIntentAppState state) {
        // Returns the builder rather than the intent, so a test can add settings such as the
        // navigation delay before build.
        return new LNGeoIntentBuilder(new Intent()).setLocation(location).setName(name).setAppStateValue(state);
    }
}

/*
 * Sends tours to a navigator already running on the map, as station lists built with
 * LNTourIntentBuilder, and checks what the routing controller and the map data provider make of
 * them. Each test starts the navigator, delivers the tour through newIntent, then waits in
 * RunningNavigator.until for a visible route or a shown dialog before asserting. Under paused
 * looper mode, work posted to the main looper runs only when the looper is advanced. The tests
 * cover coordinate tours, the stations screen of a routed tour, address tours that need the
 * one-line address search, and a refused single station.
 */
package de.talvivio.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import de.talvivio.lnintents.TourIntentAppState;
import de.talvivio.lnintents.lngeo.LNTourIntentBuilder;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.managers.BackendTestSupport;

import java.util.ArrayList;
import java.util.List;

/** A tour that another app sends as a station list: the running navigator routes it, stations in the given order. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TourIntentTest {

    /**
     * Stations are joined by &&&, each given as latitude|longitude or as address text. Names use
     * the same separator and order, or are null when the stations are addresses. Every test's
     * intent carries the app state value INTENT_TOUR_CREATED.
     */
    private static Intent tourIntent(String stations, String names) {
        return new LNTourIntentBuilder(new Intent())
                .setTourStations(stations)
                .setName(names)
                .setAppStateValue(TourIntentAppState.INTENT_TOUR_CREATED)
                .build();
    }

    @Test
    public void stationListIsRoutedAsTourInItsOrder() throws Exception {
        // The routing controller is fetched before the intent arrives, and the assertions read the
        // tour from this same object.
        ActivityController<?> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = (MainActivity) controller.get();
        RoutingController routing = activity.getSharedManager().getRoutingController();

        controller.newIntent(tourIntent("52.38300|9.73900&&&52.37410|9.73390&&&52.37800|9.74300",
                "Depot&&&Georgstraße&&&Lister Meile"));
        // A visible route is the sign that the tour was handled; asserting straight after
        // newIntent could read the state before the intent ran.
        RunningNavigator.until("the tour is routed", () -> activity.getSharedManager().getDataProviderComponent().mapDataProvider().isRouteVisible());

        assertEquals(RoutingController.RouteType.TOUR_ROUTE, routing.getRouteType());
        Tour tour = routing.getTour();
        // the current position leads the tour, then the stations as sent
        assertEquals(4, tour.getLocationCount());
        // Location 0 holds none of the sent latitudes (52.383, 52.3741, 52.378). This shows the
        // stations were shifted one place back, behind the current position.
        assertEquals(52.37630, tour.getLocation(0).getPoint().latitude, 1e-6);
        String[] names = {"Depot", "Georgstraße", "Lister Meile"};
        double[][] points = {{52.38300, 9.73900}, {52.37410, 9.73390}, {52.37800, 9.74300}};
        // Stations are compared at i + 1: sent station 0, Depot, must be tour location 1, and so
        // on up to Lister Meile at 3. Names and both coordinates must match within 1e-6.
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tour.getLocation(i + 1).getName());
            assertEquals(points[i][0], tour.getLocation(i + 1).getPoint().latitude, 1e-6);
            assertEquals(points[i][1], tour.getLocation(i + 1).getPoint().longitude, 1e-6);
        }
        // The map counts 3 stations while the tour holds 4 locations, so the leading current
        // position is not among the drawn stations.
        assertEquals(3, activity.getSharedManager().getDataProviderComponent().mapDataProvider().getStationCount());
    }

    @Test
    public void stationsButtonOfTheRoutedTourListsItsStationsAndAddsOne() throws Exception {
        ActivityController<?> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = (MainActivity) controller.get();
        controller.newIntent(tourIntent("52.38300|9.73900&&&52.37410|9.73390&&&52.37800|9.74300",
                "Depot&&&Georgstraße&&&Lister Meile"));
        RunningNavigator.until("the tour is routed", () -> activity.getSharedManager().getDataProviderComponent().mapDataProvider().isRouteVisible());

        // the route panel's button, found by its label as a screen reader finds it
        ArrayList<View> buttons = new ArrayList<>();
        // The list is cleared on each pass because findViewsWithText appends to it. Only the first
        // match is checked for being shown and is then clicked.
        RunningNavigator.until("the route panel offers the stations", () -> {
            buttons.clear();
            activity.getWindow().getDecorView().findViewsWithText(buttons, activity.getString(R.string.lb_string_tours_stations), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !buttons.isEmpty() && buttons.get(0).isShown();
        });
        buttons.get(0).performClick();
        // All three sent names must be visible at once in the stations list.
        RunningNavigator.until("the stations are listed", () -> StartProgram.visibleTexts(activity.getWindow().getDecorView())
                .containsAll(List.of("Depot", "Georgstraße", "Lister Meile")));

        // The add-station action is triggered through the toolbar menu by its id. The wait that
        // follows expects a SearchSelectionFragment among the shown screens.
        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_add_tour_station, 0);
        RunningNavigator.until("the new station's place is asked", () -> StartProgram.shownScreens(activity).contains("SearchSelectionFragment"));
    }

    @Test
    public void addressListIsSearchedAndRoutedThroughEveryAddress() throws Exception {
        // The customization that turns on the one-line address search is written before
        // startOnMap.
        RunningNavigator.writeCustomization("{\"limitations\": {\"nonIterativeAddressSearch\": true}}");
        ActivityController<?> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = (MainActivity) controller.get();

        // Two address texts with no coordinates and no names; each has to be searched before the
        // tour can be routed.
        controller.newIntent(tourIntent("Hildesheim Almsstraße 12&&&Hildesheim Marktplatz 7", null));
        RunningNavigator.until("the tour is routed", () -> activity.getSharedManager().getDataProviderComponent().mapDataProvider().isRouteVisible());

        // the current position leads the tour, then each address as found
        Tour tour = activity.getSharedManager().getRoutingController().getTour();
        // 3 locations are the current position plus the two addresses. Latitudes are checked with
        // the looser 2e-4 because they come from the search, not from the intent.
        assertEquals(3, tour.getLocationCount());
        assertEquals(52.15210, tour.getLocation(1).getPoint().latitude, 2e-4);
        assertEquals(52.15030, tour.getLocation(2).getPoint().latitude, 2e-4);
    }

    @Test
    public void aSingleStationIsNoTourAndIsRefused() throws Exception {
        ActivityController<?> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = (MainActivity) controller.get();

        // A single station in the same latitude|longitude form the first test accepts for three
        // stations.
        controller.newIntent(tourIntent("52.38300|9.73900", "Depot"));
        RunningNavigator.until("the refusal is shown", () -> !BackendTestSupport.shownDialogs(activity).isEmpty());

        // The dialog text serves as the failure message, so a wrong dialog shows what appeared
        // instead. No route may have been drawn.
        assertTrue(BackendTestSupport.shownDialogs(activity).get(0), BackendTestSupport.shownDialogs(activity).get(0).startsWith("INVALID_INTENT_DATA"));
        assertFalse(activity.getSharedManager().getDataProviderComponent().mapDataProvider().isRouteVisible());
    }
}

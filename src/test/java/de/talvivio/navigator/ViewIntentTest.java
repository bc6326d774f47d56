/*
 * Opens links in a navigator already running on the map, each sent as an ACTION_VIEW intent
 * through newIntent. The tests check which destination, route, navigation, dialog or search screen
 * follows. open starts the navigator lazily on a test's first call and keeps the controller,
 * activity and routing controller in fields, so later calls in the same test reach the same
 * activity. Results are read through destinationPanelTitle, the map data provider and the routing
 * controller, after RunningNavigator.until has waited for them, since the paused looper runs
 * posted work only when advanced.
 */
package de.talvivio.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import de.talvivio.lnintents.lnurl.LNDestinationUrlIntentBuilder;
import de.talvivio.lnintents.lnurl.LNUrlIntentBuilder;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.managers.BackendTestSupport;

/** Links that other apps open in the running navigator: geo: and google.navigation: URIs, web links, a search. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ViewIntentTest {

    /**
     * This is null at the start of every test because JUnit builds a new instance per test method.
     * open fills it together with the two fields below.
     */
    private ActivityController<?> controller;
    private MainActivity activity;
    private RoutingController routing;

    /** Another app opens the link (none: a VIEW intent without data) in the navigator, started on the map first. */
    private void open(String uri) throws Exception {
        if (controller == null) {
            controller = RunningNavigator.startOnMap(null, null);
            activity = (MainActivity) controller.get();
            routing = activity.getSharedManager().getRoutingController();
        }
        // A null uri gives a VIEW intent with no data at all, not one holding an empty Uri.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, uri == null ? null : Uri.parse(uri)));
    }

    /**
     * Returns null when the title view is missing or not shown, so the text of a hidden panel is
     * never taken for a shown destination. Callers compare with "x".equals(...) so that this null
     * is handled.
     */
    private String destinationPanelTitle() {
        TextView title = activity.findViewById(R.id.map_destination_panel_title);
        return title != null && title.isShown() ? title.getText().toString() : null;
    }

    /**
     * Waits for any dialog, then requires the first one to start with the given type. The dialog
     * text doubles as the failure message.
     */
    private void assertDialogShown(String type) throws Exception {
        RunningNavigator.until("a dialog is shown", () -> !BackendTestSupport.shownDialogs(activity).isEmpty());
        assertTrue(BackendTestSupport.shownDialogs(activity).get(0), BackendTestSupport.shownDialogs(activity).get(0).startsWith(type));
    }

    @Test
    public void geoUriShowsTheLabelledCoordinateAsDestination() throws Exception {
        // The coordinate inside q, not the 0,0 before it, becomes the destination, and the label
        // in parentheses becomes the panel title.
        open("geo:0,0?q=52.39283,9.77195(Depot)");
        RunningNavigator.until("the destination is shown", () -> "Depot".equals(destinationPanelTitle()));
        assertEquals(9.77195, activity.getSharedManager().getDataProviderComponent().mapDataProvider().getDrawableLocation().getLongitude(), 1e-5);
    }

    @Test
    public void addressesAreSearchedWhereTheFleetAllowsTheOneLineAddressSearch() throws Exception {
        // Without this customization, the address text of a geo URI is refused, as the test after
        // this one checks.
        RunningNavigator.writeCustomization("{\"limitations\": {\"nonIterativeAddressSearch\": true}}");
        // house 12 of Almsstraße, Hildesheim, in the engine stand-in's addresses, searched near the town's centre
        open("geo:52.15,9.95?q=Almsstraße 12(Shop)");
        // The label Shop titles the found address. Its latitude is checked within 2e-4, looser
        // than the 1e-5 used for coordinates given outright.
        RunningNavigator.until("the address is shown", () -> "Shop".equals(destinationPanelTitle()));
        assertEquals(52.15210, activity.getSharedManager().getDataProviderComponent().mapDataProvider().getDrawableLocation().getLatitude(), 2e-4);
        // A google.navigation: address carries the town in its own text and goes straight into
        // navigation rather than into the destination panel.
        open("google.navigation:q=Hildesheim Almsstraße 12");
        RunningNavigator.until("the navigation runs", routing::isNavigationInProgress);
        assertEquals(9.94832, routing.getNavigationDestination().longitude, 2e-4);
    }

    @Test
    public void geoAddressTextIsRefusedWhileOneLineAddressSearchIsOff() throws Exception {
        // This is the address form of the allowed case, but with the one-line address search left
        // at its default. A dialog refuses it and no destination panel appears.
        open("geo:0,0?q=Hildesheim Marktplatz 7");
        assertDialogShown("INVALID_INTENT_DATA");
        assertNull(destinationPanelTitle());
    }

    @Test
    public void googleNavigationUriStartsTheNavigationToTheCoordinate() throws Exception {
        // Unlike a geo URI, google.navigation: starts navigation at once, to the exact coordinate
        // in q.
        open("google.navigation:q=52.39283,9.77195");
        RunningNavigator.until("the navigation runs", routing::isNavigationInProgress);
        assertEquals(52.39283, routing.getNavigationDestination().latitude, 1e-5);
        assertEquals(9.77195, routing.getNavigationDestination().longitude, 1e-5);
    }

    @Test
    public void destinationLinkRoutesToItsCoordinateShownAtItsEntryPoint() throws Exception {
        // The link carries two coordinates: the navigation coordinate, where the route leads, and
        // the display coordinate, which becomes the destination location. The ROUTE action shows
        // the route without starting navigation, as the last assert checks.
        open(new LNDestinationUrlIntentBuilder().setNavigationCoordinate("52.15037", "9.95138").setDisplayCoordinate("52.15100", "9.95000")
                .setTitle("Market hall").setAction(LNDestinationUrlIntentBuilder.DestinationAction.ROUTE).constructUrl("https", "routes-app.example"));
        RunningNavigator.until("the route is shown", () -> activity.getSharedManager().getDataProviderComponent().mapDataProvider().isRouteVisible());
        assertEquals("Market hall", routing.getDestinationTitle());
        assertEquals(52.15037, routing.getNavigationDestination().latitude, 1e-5);
        assertEquals(52.15100, routing.getDestinationLocation().getLatitude(), 1e-5);
        assertFalse(routing.isNavigationInProgress());
    }

    @Test
    public void sharedLocationLinkShowsTheLocationOnTheMap() throws Exception {
        // The link is built as an https URL. Its title is checked in the panel and its latitude on
        // the map.
        open(new LNUrlIntentBuilder().setLocation(52.39283, 9.77195).setTitle("Depot").setDescription("Gate 2").constructUrl("https", "share.placelinks.example"));
        RunningNavigator.until("the location is shown", () -> "Depot".equals(destinationPanelTitle()));
        assertEquals(52.39283, activity.getSharedManager().getDataProviderComponent().mapDataProvider().getDrawableLocation().getLatitude(), 1e-5);
        // titles whose codes hold a "/" (...ciBHcm/DnyYmJg==) and a "+" (...V2VyayA+IFRvciAyJiYm)
        for (String title : new String[] {"Müller Groß", "Werk > Tor 2"}) {
            // These intents come from build() rather than from a constructed URL. Each title must
            // arrive unchanged, and the location must stay at 52.37, 9.73.
            controller.newIntent(new LNUrlIntentBuilder().setLocation(52.37, 9.73).setTitle(title).build());
            RunningNavigator.until(title + " is shown", () -> title.equals(destinationPanelTitle()));
            assertEquals(52.37, activity.getSharedManager().getDataProviderComponent().mapDataProvider().getDrawableLocation().getLatitude(), 1e-5);
            assertEquals(9.73, activity.getSharedManager().getDataProviderComponent().mapDataProvider().getDrawableLocation().getLongitude(), 1e-5);
        }
    }

    @Test
    public void jobLinkAsksToSignInFirst() throws Exception {
        // Opening a job link here must end in the TOUR_LOAD_NEED_TO_SIGN_IN dialog.
        open("https://routes-app.example/job?id=fleet-42");
        assertDialogShown("TOUR_LOAD_NEED_TO_SIGN_IN");
    }

    @Test
    public void searchIntentOpensTheAddressSearchAndFillsInItsQuery() throws Exception {
        // A VIEW intent without data opens the search screen. The link that follows holds only a
        // query, which must land in that screen's search field.
        open(null);
        RunningNavigator.until("the search is shown", () -> StartProgram.shownScreens(activity).contains("SearchFragment"));
        open("?q=Hildesheim");
        // The instanceof check is false while action_search is absent or not an EditText, so the
        // poll keeps waiting instead of failing on the cast.
        RunningNavigator.until("the query is in the search field", () -> activity.findViewById(R.id.action_search) instanceof EditText
                && "Hildesheim".equals(((EditText) activity.findViewById(R.id.action_search)).getText().toString()));
    }
}

/*
 * Tests the coordinate search and the route configuration screen on a program started on the map
 * with no user signed in. A tour is handed to the running activity as a tour intent: stations are
 * "lat|lng" pairs and names are joined with "&&&". Once its route is visible, the route screen is
 * opened and stations are deleted, dragged or added. Each test waits on the shared
 * RoutingController until the tour is recalculated. The controller's tour holds one location ahead
 * of the stations, so three stations give a location count of 4, and route lengths are compared in
 * metres with a tolerance.
 */
package de.talvivio.navigator.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import de.talvivio.lnintents.TourIntentAppState;
import de.talvivio.lnintents.lngeo.LNTourIntentBuilder;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.R;
import de.talvivio.navigator.RunningNavigator;
import de.talvivio.navigator.StartProgram;
import de.talvivio.navigator.adapters.TourStationOldAdapter;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.managers.BackendTestSupport;
import de.talvivio.navigator.objects.SearchSelectionEntry;

import java.util.List;

/** A typed coordinate is shown on the map; a station deleted on the route screen is routed without it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CoordinateSearchAndRouteOptionsJobTest {

    @Test
    public void typedCoordinateIsShownOnTheMap() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        search(activity, "52.37410", "9.73390");
        RunningNavigator.until("the coordinate is shown on the map", () -> activity.findViewById(R.id.map_destination_panel_title) != null
                && activity.findViewById(R.id.map_destination_panel_title).isShown());
        // The panel title formats the typed decimal degrees with hemisphere letters, so "52.37410"
        // and "9.73390" become "N 52.37410 E 9.73390".
        assertEquals("N 52.37410 E 9.73390", ((TextView) activity.findViewById(R.id.map_destination_panel_title)).getText().toString());
        GeoCoord shown = activity.getSharedManager().getDataProviderComponent().mapDataProvider().getDrawableLocation().getCoordinate();
        // Compared with a 1e-6 tolerance, because the typed text is parsed into doubles.
        assertTrue(Math.abs(shown.latitude - 52.37410) < 1e-6 && Math.abs(shown.longitude - 9.73390) < 1e-6);
    }

    @Test
    public void textThatIsNoCoordinateIsRefusedAndTheScreenStays() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        // Neither field holds a number, so the search must refuse the input rather than look up a
        // place.
        search(activity, "Hannover", "Mitte");
        RunningNavigator.until("a dialog is shown", () -> !BackendTestSupport.shownDialogs(activity).isEmpty());
        // The dialog's text begins with the error key NO_VALID_FORMAT.
        assertTrue(BackendTestSupport.shownDialogs(activity).get(0).startsWith("NO_VALID_FORMAT"));
        // Exactly one screen, the coordinate search, must remain shown, so the user can correct
        // the input.
        assertEquals("[CoordinateSearchFragment]", StartProgram.shownScreens(activity).toString());
    }

    @Test
    public void stationDeletedOnTheRouteScreenIsRoutedWithoutIt() throws Exception {
        MainActivity activity = tourOnRouteScreen("52.38300|9.73900&&&52.37410|9.73390&&&52.37800|9.74300", "Depot&&&Georgstraße&&&Lister Meile");
        RoutingController routing = activity.getSharedManager().getRoutingController();
        // The full three-station route must be 2556 m long, give or take 20 m, before anything is
        // deleted; this makes the shorter length checked after the deletion meaningful.
        assertEquals(2556, routing.getStatistics().length, 20);
        // Rows are counted from 0, so position 1 is Georgstraße.
        deleteStation(activity, 1);
        // Three locations means one location ahead of the two remaining stations; the text check
        // also requires the route screen to have dropped Georgstraße's row.
        RunningNavigator.until("the route is calculated without Georgstraße", () -> routing.getTour() != null && routing.getTour().getLocationCount() == 3
                && !StartProgram.visibleTexts(activity.getWindow().getDecorView()).contains("Georgstraße"));
        // Index 2 is now the last location, so Lister Meile has moved up directly behind Depot.
        assertEquals("Lister Meile", routing.getTour().getLocation(2).getName());
        // fix, Depot, Lister Meile: 0.75 km + 0.62 km
        RunningNavigator.until("the new route's length", () -> Math.abs(routing.getStatistics().length - 1372) < 20);
    }

    @Test
    public void deletingOneOfTwoStationsRoutesStraightToTheOther() throws Exception {
        MainActivity activity = tourOnRouteScreen("52.38300|9.73900&&&52.37800|9.74300", "Depot&&&Lister Meile");
        RoutingController routing = activity.getSharedManager().getRoutingController();
        // Deleting Depot at row 0 leaves a single station, so no tour remains to route.
        deleteStation(activity, 0);
        // no tour is left: a plain route from the fix to Lister Meile, 0.25 km
        RunningNavigator.until("the plain route is calculated", () -> routing.getRouteType() == RoutingController.RouteType.SINGLE_ROUTE
                && routing.getStatistics() != null && Math.abs(routing.getStatistics().length - 250) < 10);
        // The remaining station's name becomes the plain route's destination title.
        assertEquals("Lister Meile", routing.getDestinationTitle());
    }

    @Test
    public void firstStationDraggedToTheThirdPlaceIsListedOnceInTheNewOrder() throws Exception {
        MainActivity activity = tourOnRouteScreen("52.38300|9.73900&&&52.37410|9.73390&&&52.37800|9.74300", "Depot&&&Georgstraße&&&Lister Meile");
        RoutingController routing = activity.getSharedManager().getRoutingController();
        // The order action switches the route screen to its editable, draggable list.
        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_order_tour, 0);
        StartProgram.settle(1);
        DragListView list = activity.findViewById(R.id.list_results_editable);
        // The right icon of the first row, which holds Depot, is the drag handle.
        View grab = list.getRecyclerView().getChildAt(0).findViewById(R.id.item_default_list_right_icon);
        float x = list.getWidth() / 2f;
        // The drag starts halfway down the first row, since that row's top sits at 0.
        float from = list.getRecyclerView().getChildAt(0).getBottom() / 2f;
        // One pixel above the third row's bottom, so the dragged row lands in the third place.
        float to = list.getRecyclerView().getChildAt(2).getBottom() - 1;
        // ACTION_DOWN goes to the handle itself and uses the handle's own coordinates, so the list
        // starts the drag.
        grab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, grab.getWidth() / 2f, grab.getHeight() / 2f, 0));
        // Moves of 10 px each, from the start to the target, let the list follow the finger step
        // by step instead of jumping.
        for (float y = from; y < to; y += 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, to, 0));
        // Depot at index 3, the last location, confirms that the recalculated tour uses the new
        // order.
        RunningNavigator.until("the route is calculated in the new order", () -> routing.getTour().getLocationCount() == 4
                && "Depot".equals(routing.getTour().getLocation(3).getName()));
        StartProgram.settle(1);
        // Only station names are kept from the list's texts, so a row shown twice after the drag
        // would break the expected order of three.
        assertEquals(List.of("Georgstraße", "Lister Meile", "Depot"), StartProgram.visibleTexts(list).stream()
                .filter(t -> List.of("Depot", "Georgstraße", "Lister Meile").contains(t)).toList());
    }

    @Test
    public void stationAddedOnTheRouteScreenWithoutNavigationJoinsTheTour() throws Exception {
        MainActivity activity = tourOnRouteScreen("52.38300|9.73900&&&52.37410|9.73390&&&52.37800|9.74300", "Depot&&&Georgstraße&&&Lister Meile");
        RoutingController routing = activity.getSharedManager().getRoutingController();
        // The add-station action opens a choice of search kinds; the coordinate entry is selected
        // by its index in the list actually offered.
        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_add_tour_station, 0);
        StartProgram.settle(1);
        activity.getSharedManager().getDelegateComponent().searchSelectionDelegate().onEntrySelected(activity.getSharedManager()
                .getDataProviderComponent().searchSelectionDataProvider().getEffectiveList().indexOf(SearchSelectionEntry.COORDINATE));
        // The search shows the new coordinate on the map, and its panel's route button then asks
        // where the station should go.
        search(activity, "52.37000", "9.73500");
        RunningNavigator.until("the coordinate is shown on the map", () -> activity.findViewById(R.id.map_destination_panel_route_button) != null
                && activity.findViewById(R.id.map_destination_panel_route_button).isShown());
        activity.findViewById(R.id.map_destination_panel_route_button).performClick();
        String last = activity.getString(R.string.lb_string_route_add_last);
        RunningNavigator.until("the place of the station is asked", () -> BackendTestSupport.dialogButton(activity.getWindow().getDecorView(), last) != null);
        // Answering with "add last" appends the station behind the tour's existing stations.
        BackendTestSupport.dialogButton(activity.getWindow().getDecorView(), last).performClick();
        // fix, Depot, Georgstraße, Lister Meile, the new station
        RunningNavigator.until("the tour is routed with the new station", () -> routing.getTour().getLocationCount() == 5);
        // A station made from a coordinate search is named by its formatted coordinate.
        assertEquals(List.of("Depot", "Georgstraße", "Lister Meile", "N 52.37000 E 9.73500"), List.of(routing.getTour().getLocation(1).getName(),
                routing.getTour().getLocation(2).getName(), routing.getTour().getLocation(3).getName(), routing.getTour().getLocation(4).getName()));
    }

    private static MainActivity tourOnRouteScreen(String stations, String names) throws Exception {
        // Started without a user, so the tour is routed without signing in.
        ActivityController<?> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = (MainActivity) controller.get();
        // newIntent hands the tour to the already running activity, the way another app's tour
        // intent would reach it.
        controller.newIntent(new LNTourIntentBuilder(new Intent()).setTourStations(stations).setName(names)
                .setAppStateValue(TourIntentAppState.INTENT_TOUR_CREATED).build());
        // The route screen is opened only after the tour's route is visible, so it lists stations
        // that are already routed.
        RunningNavigator.until("the tour is routed", () -> activity.getSharedManager().getDataProviderComponent().mapDataProvider().isRouteVisible());
        activity.getSharedManager().getScreenManager().showRouteConfigurationScreen();
        // Waits for the last name, which is found after the last '&':
        // "Depot&&&Georgstraße&&&Lister Meile" yields "Lister Meile". A name containing '&' would
        // cut that name short.
        RunningNavigator.until("the route screen lists the stations", () -> StartProgram.visibleTexts(activity.getWindow().getDecorView())
                .contains(names.substring(names.lastIndexOf('&') + 1)));
        return activity;
    }

    /** The row's swipe button "delete", then "delete" in the question that follows. */
    private static void deleteStation(MainActivity activity, int position) throws InterruptedException {
        ((RouteConfigurationFragment) activity.getSharedManager().getScreenManager().getRouteConfigurationScreen())
                .onSwipeButtonClicked(position, TourStationOldAdapter.Button.DELETE);
        // The swipe gesture is skipped by calling the fragment's swipe handler directly; the
        // question's button is then found by the delete label.
        String delete = activity.getString(R.string.lb_string_button_delete);
        RunningNavigator.until("the deletion is asked", () -> BackendTestSupport.dialogButton(activity.getWindow().getDecorView(), delete) != null);
        BackendTestSupport.dialogButton(activity.getWindow().getDecorView(), delete).performClick();
    }

    /** The coordinate search with the typed latitude and longitude, started. */
    public static void search(MainActivity activity, String latitude, String longitude) throws InterruptedException {
        activity.getSharedManager().getScreenManager().showCoordinateSearchScreen();
        RunningNavigator.until("the coordinate search is shown", () -> StartProgram.shownScreens(activity).contains("CoordinateSearchFragment"));
        ((EditText) activity.findViewById(R.id.coordinate_search_lat)).setText(latitude);
        ((EditText) activity.findViewById(R.id.coordinate_search_lng)).setText(longitude);
        // Only starts the search; callers wait for the map panel or the error dialog themselves,
        // and the method is public so other screen tests can reuse it.
        activity.findViewById(R.id.coordinate_search_start).performClick();
    }
}

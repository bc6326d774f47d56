/*
 * Runs the address search from the map and checks three outcomes: routing to the found address,
 * the back step from streets to towns, and the answer to another app's address picker intent.
 * searchAndPick handles each step. It types a filter, waits until the search data provider reports
 * that filter and the result list holds exactly one row with the expected text, and clicks that
 * row. list and row read the search screen's RecyclerView. After the search, each test waits with
 * RunningNavigator.until for a view or screen to appear before it asserts.
 */
package de.talvivio.navigator.delegates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.lnintents.lngeo.LNIterativeSearchIntentBuilder;
import de.talvivio.localion.routing.Router;
import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.R;
import de.talvivio.navigator.RunningNavigator;
import de.talvivio.navigator.StartProgram;
import de.talvivio.navigator.dataproviders.SearchDataProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** An address found step by step in the search screen (town, street, house number), then routed to from the map. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AddressSearchRouteJobTest {

    @Test
    public void addressFoundStepByStepIsRoutedAndTheRoutePanelShowsLengthAndTime() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        activity.getSharedManager().getScreenManager().showAddressSearchScreen();
        // Three filter and row pairs, one each for town, street and house number; each click moves
        // the search on to the next list.
        searchAndPick(activity, "hild", "Hildesheim", "markt", "Marktplatz", "7", "7");

        // The null check comes first because the panel may not be inflated yet; until keeps
        // evaluating until both parts hold.
        RunningNavigator.until("the address is shown on the map", () -> activity.findViewById(R.id.map_destination_panel_title) != null
                && "Marktplatz 7".equals(((TextView) activity.findViewById(R.id.map_destination_panel_title)).getText().toString()));
        activity.findViewById(R.id.map_destination_panel_route_button).performClick();
        RunningNavigator.until("the route panel shows the route", () -> activity.findViewById(R.id.route_panel_top_stats) != null
                && activity.findViewById(R.id.route_panel_top_stats).isShown());
        TextView stats = activity.findViewById(R.id.route_panel_top_stats);

        // The statistics length is in metres. The 600 m tolerance lets the routed length differ
        // from the expected 28,900 m.
        Router.TourStatistics route = activity.getSharedManager().getRoutingController().getStatistics();
        // from the GPS fix at Ernst-August-Platz, Hannover, to Marktplatz 7, Hildesheim: 28.9 km as the crow flies
        assertEquals(28900, route.length, 600);
        // 28.9 km at the default vehicle's 130 km/h take 13 minutes
        assertEquals("13 min (28 km)", stats.getText().toString());
        // Only the start of the destination text is checked, so text that follows the street and
        // number does not fail the test.
        String destination = ((TextView) activity.findViewById(R.id.route_panel_top_destination_value)).getText().toString();
        assertTrue(destination, destination.startsWith("Marktplatz 7"));
    }

    @Test
    public void backInTheStreetListReturnsToTheTownListWithTheTownFilter() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        activity.getSharedManager().getScreenManager().showAddressSearchScreen();
        // Only the town step is taken, so the street list of Hildesheim stays open for the back
        // press.
        searchAndPick(activity, "hild", "Hildesheim");
        RunningNavigator.until("the streets of Hildesheim are listed", () -> row(activity, "Almsstraße") != null);

        activity.onBackPressed();
        // Back must bring the town list back with exactly one row, Hildesheim, and the search
        // field must again hold the town filter typed before.
        RunningNavigator.until("the town is listed again", () -> list(activity).getChildCount() == 1 && row(activity, "Hildesheim") != null);
        assertEquals("hild", ((EditText) activity.findViewById(R.id.action_search)).getText().toString());
        assertNull(row(activity, "Almsstraße"));
    }

    @Test
    public void addressPickerIntentAnswersTheCallingAppWithTheChosenAddress() throws Exception {
        ActivityController<? extends Activity> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = (MainActivity) controller.get();
        // newIntent hands the picker intent to the running activity. The search then ends on
        // AddressPreviewFragment rather than the map panel.
        controller.newIntent(new LNIterativeSearchIntentBuilder(new Intent()).build());
        searchAndPick(activity, "hann", "Hannover", "georg", "Georgstraße", "10", "10");

        RunningNavigator.until("the address preview is shown", () -> StartProgram.shownScreens(activity).contains("AddressPreviewFragment"));
        activity.findViewById(R.id.preview_ok_button).performClick();
        StartProgram.settle(1);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result extra is JSON text with an address object. The street, house number and
        // postcode are checked as quoted values inside it.
        String address = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("result")).getJSONObject("address").toString();
        assertTrue(address, address.contains("\"Georgstraße\"") && address.contains("\"10\"") && address.contains("\"30159\""));
        assertTrue(activity.isFinishing());
    }

    /** Types each filter into the search field and picks the one row that the app then lists, which has the following text. */
    private static void searchAndPick(MainActivity activity, String... filtersAndRows) throws InterruptedException {
        // filtersAndRows must alternate filter and row text. An odd count makes the last filter
        // read past the array end and throw.
        SearchDataProvider search = activity.getSharedManager().getDataProviderComponent().searchDataProvider();
        for (int i = 0; i < filtersAndRows.length; i += 2) {
            String filter = filtersAndRows[i];
            String rowText = filtersAndRows[i + 1];
            // The field is waited for on every round, because each click shows the next list and
            // the field is checked for being shown each time.
            RunningNavigator.until("the search field is shown", () -> activity.findViewById(R.id.action_search) instanceof EditText
                    && activity.findViewById(R.id.action_search).isShown());
            ((EditText) activity.findViewById(R.id.action_search)).setText(filter);
            // Requiring the reported filter to equal the typed one keeps the previous step's rows
            // from being mistaken for this step's result.
            RunningNavigator.until("only " + rowText + " is listed for " + filter, () -> filter.equals(search.getSearchFilter())
                    && list(activity).getChildCount() == 1 && row(activity, rowText) != null);
            // The row is looked up again after the wait instead of reusing the one found inside
            // the condition.
            row(activity, rowText).performClick();
        }
    }

    private static RecyclerView list(MainActivity activity) {
        return activity.getSharedManager().getScreenManager().getSearchScreen().getView().findViewById(R.id.list_results);
    }

    /**
     * Scans only the child views the RecyclerView currently holds, not every adapter item. It
     * returns the first child whose visible texts contain exactly the text, or null if none does.
     */
    private static View row(MainActivity activity, String text) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartProgram.visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}

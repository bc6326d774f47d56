/*
 * Checks the one-line address search, which is enabled through the customization written before
 * each test. One test types a whole address into the search, checks the single result row, and
 * clicks it to show the address in the map's destination panel. The other sends another app's geo
 * intent carrying address text and a navigation request, then checks the navigation destination
 * and title.
 */
package de.talvivio.navigator.delegates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.lnintents.GeoIntentAppState;
import de.talvivio.lnintents.lngeo.LNGeoIntentBuilder;
import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.R;
import de.talvivio.navigator.RunningNavigator;
import de.talvivio.navigator.StartProgram;
import de.talvivio.navigator.controllers.RoutingController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/** Whole addresses in one line, where the fleet's customization allows the one-line address search. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OneLineAddressSearchJobTest {

    @Before
    public void allowOneLineAddressSearch() throws Exception {
        // JUnit runs this before every test, so the customization is written before the app is
        // started.
        RunningNavigator.writeCustomization("{\"limitations\": {\"nonIterativeAddressSearch\": true}}");
    }

    @Test
    public void wholeAddressTypedInTheSearchIsListedAndShownOnTheMap() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        activity.getSharedManager().getScreenManager().showAddressSearchScreen();
        RunningNavigator.until("the search field is shown", () -> activity.findViewById(R.id.action_search) instanceof EditText
                && activity.findViewById(R.id.action_search).isShown());

        ((EditText) activity.findViewById(R.id.action_search)).setText("Hildesheim Almsstraße 12");
        RecyclerView list = activity.getSharedManager().getScreenManager().getSearchScreen().getView().findViewById(R.id.list_results);
        // Waiting for the reported filter to equal the whole text ensures that the single row
        // comes from the full address and not from a partial filter.
        RunningNavigator.until("the address is listed", () -> "Hildesheim Almsstraße 12".equals(
                activity.getSharedManager().getDataProviderComponent().searchDataProvider().getSearchFilter()) && list.getChildCount() == 1);
        // no town is called so, so the one row is the whole address with its distance from the GPS fix in Hannover
        List<String> row = StartProgram.visibleTexts(list.getChildAt(0));
        // Visible texts come in layout order: street and number, then postcode and town, then the
        // distance, which has a no-break space before km.
        assertEquals(List.of("Almsstraße 12", "31134 Hildesheim"), row.subList(0, 2));
        assertEquals("28\u00a0km", row.get(2));

        list.getChildAt(0).performClick();
        RunningNavigator.until("the address is shown on the map", () -> activity.findViewById(R.id.map_destination_panel_title) != null
                && activity.findViewById(R.id.map_destination_panel_title).isShown());
        // The panel shows the same two lines as the row, as title and description.
        assertEquals("Almsstraße 12", ((TextView) activity.findViewById(R.id.map_destination_panel_title)).getText().toString());
        assertEquals("31134 Hildesheim", ((TextView) activity.findViewById(R.id.map_destination_panel_description)).getText().toString());
    }

    @Test
    public void addressTextOfAnotherAppIsSearchedAndNavigatedTo() throws Exception {
        ActivityController<? extends Activity> controller = RunningNavigator.startOnMap(null, null);
        RoutingController routing = ((MainActivity) controller.get()).getSharedManager().getRoutingController();

        // The location is address text rather than coordinates, and INTENT_NAV asks for navigation
        // to start after the address is resolved.
        controller.newIntent(new LNGeoIntentBuilder(new Intent()).setLocation("Hildesheim Almsstraße 12")
                .setAppStateValue(GeoIntentAppState.INTENT_NAV).build());
        RunningNavigator.until("the navigation runs", routing::isNavigationInProgress);

        // house 12 of 1 to 70 along Almsstraße in the engine stand-in's addresses
        assertEquals(52.15210, routing.getNavigationDestination().latitude, 2e-4);
        assertEquals(9.94832, routing.getNavigationDestination().longitude, 2e-4);
        // Only the start of the title is checked, and the title itself is the failure message.
        assertTrue(routing.getDestinationTitle(), routing.getDestinationTitle().startsWith("Almsstraße"));
    }
}

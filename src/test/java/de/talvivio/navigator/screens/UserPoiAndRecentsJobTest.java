/*
 * Runs the navigator on the map and works its lists through the shared manager's delegates and
 * screen manager, not through touch events. Each step is followed by settle or by polling until a
 * screen, a panel title or a route appears. The private helpers build on one another: choose
 * reaches the search selection, openUserPois and openRecents use it to reach a list and return its
 * texts through rowTexts, and routeTo and panelTitle select a place and read the destination
 * panel. Settings checks read stored values through SettingsUtils, and the engine's side through
 * EngineModel's design map.
 */
package de.talvivio.navigator.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import de.talvivio.engine.EngineModel;

import de.talvivio.lnintents.poi.DeletePoisIntentBuilder;
import de.talvivio.lnintents.poi.DynamicPoiDefinition;
import de.talvivio.lnintents.poi.PoiIntentBuilder;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.R;
import de.talvivio.navigator.RunningNavigator;
import de.talvivio.navigator.StartProgram;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.SearchSelectionEntry;
import de.talvivio.navigator.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The user's own POIs (sent to the navigator) listed, shown on the map and deleted; recent destinations listed and picked again. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserPoiAndRecentsJobTest {

    /** The app's category of the POIs that other apps send. */
    private static final String DYNAMIC = "Dynamic points of interest";

    @Test
    public void userPoisAreListedNearestFirstShownOnTheMapAndDeleted() throws Exception {
        // The controller is kept so further intents can reach the running activity.
        ActivityController<? extends Activity> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = (MainActivity) controller.get();
        AndroidManager app = activity.getSharedManager();
        // Two POIs sent in one intent with ids 11 and 12; the ids are what the delete intent below
        // uses.
        controller.newIntent(new PoiIntentBuilder(new Intent())
                .addPoi(new DynamicPoiDefinition(11, "Depot", true, (String) null, 52.38300, 9.73900))
                .addPoi(new DynamicPoiDefinition(12, "Customer", true, (String) null, 52.37800, 9.74300)).build());
        // Taking the POIs happens after newIntent returns, so the test waits for the count.
        RunningNavigator.until("the POIs are taken", () -> app.getDynamicPoiController().getDynamicPoiCount() == 2);

        // Each POI row flattens to name, category, address and distance; Customer at 249 m comes
        // before Depot at 752 m, the reverse of the order sent.
        assertEquals("[Customer, " + DYNAMIC + ", 30161 Hannover, Lister Meile 1, 249 m, Depot, " + DYNAMIC + ", 30165 Hannover, Vahrenwalder Straße 1, 752 m]",
                openUserPois(activity).toString());
        // Row 1 of the sorted list is Depot.
        app.getDelegateComponent().userPoiDelegate().onEntrySelected(1);
        RunningNavigator.until("the POI is shown on the map", () -> "Depot".equals(panelTitle(activity)));

        // Deletes by the id given in the definition: 11 is Depot.
        controller.newIntent(new DeletePoisIntentBuilder(new Intent()).setPoisToDelete(new long[] {11}).build());
        RunningNavigator.until("the POI is deleted", () -> app.getDynamicPoiController().getDynamicPoiCount() == 1);
        // Only Customer is left, with the same texts as before.
        assertEquals("[Customer, " + DYNAMIC + ", 30161 Hannover, Lister Meile 1, 249 m]", openUserPois(activity).toString());
    }

    @Test
    public void companyPoiCategoryHiddenInTheUserPoiSettingsIsStoredAndHandedToTheEngine() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        AndroidManager app = activity.getSharedManager();
        app.getScreenManager().showMapSettingsScreen();
        StartProgram.settle(1);
        // The preference row of own POI categories in the map settings opens their settings
        // screen.
        activity.findViewById(R.id.settings_map_custom_poi_categories).performClick();
        StartProgram.settle(1);
        assertEquals("USER_POI_SETTINGS_SCREEN", app.getScreenManager().getNameOfCurrentScreen());
        View list = app.getScreenManager().getUserPoiSettingsScreen().getView().findViewById(R.id.settings_poi_list);
        // A single category row, so the one checkbox found below belongs to it.
        assertEquals("[Standorte]", rowTexts(list).toString());
        CheckBox box = list.findViewById(R.id.preference_checkbox_box);
        assertTrue(box.isChecked());
        box.setPressed(true);  // a tap: pressed, clicked, released
        box.performClick();
        box.setPressed(false);
        StartProgram.settle(1);

        // The read follows clearSettings and defaults to true, so false can only come from a
        // stored value.
        SettingsUtils.clearSettings();
        assertFalse(SettingsUtils.getBoolean("POI_CATEGORIES_USER", "Standorte", true));
        // The engine's design map holds at key 17/0 the value that the assertion message calls
        // hidden.
        assertEquals("hidden: the company's sites", "0#50", EngineModel.get().design.get("17/0"));
    }

    @Test
    public void companyPoiCategoryClearedIsHiddenAgainAtStartAndRestoreDefaultsShowsItInTheMapSettings() throws Exception {
        // Clears every category on a first run, then takes that activity through pause, stop and
        // destroy so the second launch starts again from stored settings.
        ActivityController<? extends Activity> first = RunningNavigator.startOnMap(null, null);
        openUserPoiSettings((MainActivity) first.get());
        ((MainActivity) first.get()).getToolbar().getMenu().performIdentifierAction(R.id.action_poi_settings_clear_selection, 0);
        StartProgram.settle(1);
        first.pause().stop().destroy();

        // The second launch goes through the safety hints to the map, as a real restart does.
        MainActivity activity = (MainActivity) RunningNavigator.launchWithLocationAccess(null).get();
        RunningNavigator.until("the safety hints are shown", () -> StartProgram.shownScreens(activity).contains("SecurityHintFragment"));
        activity.findViewById(R.id.explanation_button).performClick();
        RunningNavigator.until("the map is shown", () -> StartProgram.shownScreens(activity).contains("MapFragment"));
        // The same engine value as right after the category was hidden, now set during the start.
        assertEquals("hidden again: the company's sites", "0#50", EngineModel.get().design.get("17/0"));
        // The summary view is kept and read again after restoring defaults and going back.
        TextView summary = openUserPoiSettings(activity);
        assertEquals("No categories selected", summary.getText().toString());
        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_poi_settings_restore_defaults, 0);
        StartProgram.settle(1);
        // Back from the POI settings returns to the map settings, where the kept summary now lists
        // the category.
        activity.onBackPressed();
        StartProgram.settle(1);
        assertEquals("MAP_SETTINGS_SCREEN", activity.getSharedManager().getScreenManager().getNameOfCurrentScreen());
        assertEquals("Standorte", summary.getText().toString());
    }

    @Test
    public void theCategoryOfTheSentPoisIsFoundByItsNameWithCapitals() throws Exception {
        ActivityController<? extends Activity> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = (MainActivity) controller.get();
        AndroidManager app = activity.getSharedManager();
        controller.newIntent(new PoiIntentBuilder(new Intent())
                .addPoi(new DynamicPoiDefinition(11, "Depot", true, (String) null, 52.38300, 9.73900)).build());
        RunningNavigator.until("the POI is taken", () -> app.getDynamicPoiController().getDynamicPoiCount() == 1);
        // Opens the user POIs and waits for the search field in the toolbar before typing into it.
        choose(activity, SearchSelectionEntry.USER_POI);
        RunningNavigator.until("the search field is shown", () -> activity.findViewById(R.id.action_search) instanceof EditText
                && activity.findViewById(R.id.action_search).isShown());
        ((EditText) activity.findViewById(R.id.action_search)).setText("Dynamic");
        // The typed text starts the search, which runs on after setText returns; the test waits
        // until the filter holds the text and no search is running.
        RunningNavigator.until("the search is done", () -> "Dynamic".equals(app.getDataProviderComponent().userPoiDataProvider().getSearchFilter())
                && !app.getDataProviderComponent().userPoiDataProvider().isPoiSearchInProgress());
        StartProgram.settle(1);
        // One row: the category's name, its kind and its count of POIs.
        assertEquals("[" + DYNAMIC + ", Own category, 1]", rowTexts(app.getScreenManager().getUserPoiScreen().getView()).toString());
    }

    @Test
    public void recentDestinationsAreListedNewestFirstAndAPickedOneIsRoutedToAgain() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        AndroidManager app = activity.getSharedManager();
        // Two routes from the current position; the newer one is listed first, 28 km before 2.8
        // km.
        routeTo(activity, new GeoCoord(52.39283, 9.77195));
        routeTo(activity, new GeoCoord(52.15037, 9.95138));
        assertEquals("[N 52.15037° E 9.95138°, Coordinate, 28 km, N 52.39283° E 9.77195°, Coordinate, 2.8 km]", openRecents(activity).toString());

        app.getDelegateComponent().recentLocationDelegate().onEntrySelected(1);  // the older one, shown on the map again
        RunningNavigator.until("the recent location is shown on the map", () -> "N 52.39283° E 9.77195°".equals(panelTitle(activity)));
        activity.findViewById(R.id.map_destination_panel_route_button).performClick();
        // A route length within 100 m of 2810 m matches the 2.8 km listed for the older
        // destination.
        RunningNavigator.until("the route goes there", () -> app.getRoutingController().getStatistics() != null
                && Math.abs(app.getRoutingController().getStatistics().length - 2810) < 100);
        // listed once, now first
        assertEquals("[N 52.39283° E 9.77195°, Coordinate, 2.8 km, N 52.15037° E 9.95138°, Coordinate, 28 km]", openRecents(activity).toString());
    }

    @Test
    public void recentDestinationSavedAsAFavouriteThatIsDeletedIsOfferedAsANewFavouriteAgain() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        AndroidManager app = activity.getSharedManager();
        // A single recent, so row 0 picked below is this coordinate.
        routeTo(activity, new GeoCoord(52.39283, 9.77195));
        openRecents(activity);
        app.getDelegateComponent().recentLocationDelegate().onEntrySelected(0);
        RunningNavigator.until("the recent location is shown on the map", () -> "N 52.39283° E 9.77195°".equals(panelTitle(activity)));
        // Opens the favourite dialog for the place shown in the panel.
        app.getDelegateComponent().mapDestinationDelegate().favoriteButtonClicked();
        StartProgram.settle(1);
        ((EditText) activity.findViewById(R.id.favorite_dialog_title_input)).setText("Depot");
        // Item 0 of the favourite dialog's menu saves the title.
        activity.getToolbar().getMenu().performIdentifierAction(activity.getToolbar().getMenu().getItem(0).getItemId(), 0);
        StartProgram.settle(1);
        activity.findViewById(R.id.map_destination_panel_route_button).performClick();  // to the new favourite
        RunningNavigator.until("the route is shown", () -> app.getDataProviderComponent().mapDataProvider().isRouteVisible());
        app.getScreenManager().showFavoriteScreen();
        StartProgram.settle(2);
        app.getDelegateComponent().favoriteDelegate().onRemoveEntry(0);  // the favourite's delete button
        StartProgram.settle(1);
        // After the favourite is deleted, the recents hold both the entry titled Depot and the
        // plain coordinate.
        assertEquals("[Depot, Coordinate, 2.8 km, N 52.39283° E 9.77195°, Coordinate, 2.8 km]", openRecents(activity).toString());

        app.getDelegateComponent().recentLocationDelegate().onEntrySelected(1);  // the coordinate, saved as a favourite no more
        RunningNavigator.until("the recent location is shown on the map", () -> "N 52.39283° E 9.77195°".equals(panelTitle(activity)));
        app.getDelegateComponent().mapDestinationDelegate().favoriteButtonClicked();
        StartProgram.settle(1);
        // The dialog titled New favourite shows that the coordinate is no longer linked to the
        // deleted favourite.
        assertEquals("FAVORITE_DIALOG_SCREEN", app.getScreenManager().getNameOfCurrentScreen());
        assertEquals("New favourite", activity.getToolbar().getTitle().toString());
    }

    @Test
    public void deleteAllEmptiesTheRecentsOnlyAfterConfirmation() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        routeTo(activity, new GeoCoord(52.39283, 9.77195));
        openRecents(activity);
        // Delete all only asks for confirmation; the one stored recent is still there before it is
        // given.
        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_delete_all, 0);
        StartProgram.settle(1);
        assertEquals(1, SettingsUtils.getJsonArray("RECENTS", "RECENTS", null).length());

        ArrayList<View> confirm = new ArrayList<>();
        // The confirm button is found by its text; the last match is clicked as the dialog's
        // button, because the text can occur more than once in the view tree.
        activity.getWindow().getDecorView().findViewsWithText(confirm, activity.getString(R.string.lb_string_delete_all_dialog_confirm_text), View.FIND_VIEWS_WITH_TEXT);
        confirm.get(confirm.size() - 1).performClick();
        StartProgram.settle(1);
        // Only the list's heading is left.
        assertEquals("[Your recent destinations]", openRecents(activity).toString());
        SettingsUtils.clearSettings();
        // Read after clearSettings, so the empty list is what is stored, not only what the screen
        // shows.
        assertEquals(0, SettingsUtils.getJsonArray("RECENTS", "RECENTS", null).length());
    }

    /** Opens the map settings and from there the settings of own POI categories; the map settings' summary of them. */
    private static TextView openUserPoiSettings(MainActivity activity) throws Exception {
        activity.getSharedManager().getScreenManager().showMapSettingsScreen();
        StartProgram.settle(1);
        // The preference view is kept, because the summary is looked up inside it after the click
        // has left the map settings.
        View preference = activity.findViewById(R.id.settings_map_custom_poi_categories);
        preference.performClick();
        StartProgram.settle(1);
        return preference.findViewById(R.id.preference_list_multi_summary);
    }

    /** Opens the user POIs from the map's search selection and the category of the POIs sent; the rows' texts. */
    private static List<String> openUserPois(MainActivity activity) throws Exception {
        choose(activity, SearchSelectionEntry.USER_POI);
        AndroidManager app = activity.getSharedManager();
        StartProgram.settle(3);
        // Entering the category turns the list from categories into their POIs.
        app.getDelegateComponent().userPoiDelegate().onEntrySelected(0);  // the one category
        StartProgram.settle(2);
        return rowTexts(app.getScreenManager().getUserPoiScreen().getView());
    }

    /**
     * Opens the recent destinations from the map's search selection; returns the texts of the
     * rows.
     */
    private static List<String> openRecents(MainActivity activity) throws Exception {
        choose(activity, SearchSelectionEntry.RECENT);
        StartProgram.settle(2);
        return rowTexts(activity.getSharedManager().getScreenManager().getRecentLocationScreen().getView());
    }

    /** Presses the map's search button and picks the entry in the search selection. */
    private static void choose(MainActivity activity, SearchSelectionEntry entry) throws Exception {
        AndroidManager app = activity.getSharedManager();
        // Returns to the map first, so the search button is reached from whatever screen is open.
        app.getScreenManager().returnToMapScreen();
        app.getDelegateComponent().mapCruisingDelegate().searchButtonPressed();
        StartProgram.settle(1);
        // The entry's index is looked up in the effective list instead of fixed, so it follows the
        // list's current order.
        app.getDelegateComponent().searchSelectionDelegate().onEntrySelected(
                app.getDataProviderComponent().searchSelectionDataProvider().getEffectiveList().indexOf(entry));
    }

    /** Selects the place on the map and presses the route button of its panel. */
    private static void routeTo(MainActivity activity, GeoCoord place) throws Exception {
        AndroidManager app = activity.getSharedManager();
        // Selecting the place shows it on the map with its destination panel.
        app.getScreenManager().showSelectedLocationOnMap(new DrawableLocation(place, app.getSdkManager(), app.getTranslationManager()));
        RunningNavigator.until("the place is shown on the map", () -> panelTitle(activity) != null);
        activity.findViewById(R.id.map_destination_panel_route_button).performClick();
        // Waits for the route to be drawn, so the destination is recorded before the next step.
        RunningNavigator.until("the route is shown", () -> app.getDataProviderComponent().mapDataProvider().isRouteVisible());
    }

    /** The screen's visible texts, spaces as plain spaces. */
    private static List<String> rowTexts(View screen) {
        // \h matches any horizontal whitespace, no-break spaces included, so the expected strings
        // can use plain spaces.
        return StartProgram.visibleTexts(screen).stream().map(t -> t.replaceAll("\\h", " ")).collect(Collectors.toList());
    }

    private static String panelTitle(MainActivity activity) {
        TextView title = activity.findViewById(R.id.map_destination_panel_title);
        // Null while the panel title is missing or hidden, which the polling callers treat as not
        // shown yet.
        return title != null && title.isShown() ? title.getText().toString().replaceAll("\\h", " ") : null;
    }
}

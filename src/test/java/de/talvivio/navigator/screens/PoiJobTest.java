/*
 * Drives the POI screen the way a user reaches it: from the map's search button, through the POI
 * row, into a group ("Verkehr") and a category ("Bahnhof"). Checks are made on the texts visible
 * on screen and on the engine's model. The tests cover nearest-first listing with distances, a
 * picked station centred and selected on the map, an alphabetical order that survives reopening,
 * and an empty search. The POI settings test checks that a tapped category group is both stored in
 * settings and handed to the engine's design, and that "clear selection" undoes both. The helpers
 * `openPoiScreen`, `openRailwayStations`, `stations` and `row` wait for each level to be listed
 * before the next click. `row` is also used by the traffic tests.
 */
package de.talvivio.navigator.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.engine.EngineModel;
import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.R;
import de.talvivio.navigator.RunningNavigator;
import de.talvivio.navigator.StartProgram;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.objects.SearchSelectionEntry;
import de.talvivio.navigator.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/** The POI screen: POIs of a category listed with their distance, one picked and shown on the map; the POI settings screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PoiJobTest {

    @Test
    public void railwayStationsAreListedNearestFirstAndThePickedOneIsShownOnTheMap() throws Exception {
        // Starts with no user signed in.
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        AndroidManager app = openPoiScreen(activity);
        openRailwayStations(app);
        // Distances contain horizontal whitespace such as a no-break space, so `\h` is normalised
        // to a plain space before matching "63 m". Only station names and "<digits> m/km" texts
        // are kept. The first six are three stations, each followed by its distance, and their
        // order proves nearest first.
        assertEquals(List.of("Hannover Hauptbahnhof", "63 m", "Hildesheim Hauptbahnhof", "28 km", "Hamburg Hauptbahnhof", "132 km"),
                StartProgram.visibleTexts(poiScreen(app).getView()).stream().map(t -> t.replaceAll("\\h", " "))
                        .filter(t -> t.endsWith("Hauptbahnhof") || t.matches("[0-9]+ k?m")).limit(6).toList());

        // Picking a station leaves the POI screen for the map.
        row(poiScreen(app).getView(), "Hannover Hauptbahnhof").performClick();
        StartProgram.settle(2);
        assertEquals("MAP_SCREEN", app.getScreenManager().getNameOfCurrentScreen());
        List<String> panel = StartProgram.visibleTexts(activity.getWindow().getDecorView());
        // This coordinate text is compared with its no-break spaces intact, since the panel texts
        // are not normalised here.
        assertTrue(panel.toString(), panel.containsAll(List.of("Hannover Hauptbahnhof", "Bahnhof", "N\u00A052.37660° E\u00A09.74140°")));
        // Takes the first map view state in the engine model as the visible map.
        EngineModel.MapViewState map = EngineModel.get().mapViews.values().iterator().next();
        // Tolerance 1e-6 degrees on both centre values.
        assertArrayEquals("the map's centre", new double[] {52.3766, 9.7414}, new double[] {map.lat, map.lon}, 1e-6);
        assertArrayEquals("type standard, POI set 1, POI 1", new int[] {0, 1, 1}, map.selectedPoi);
    }

    @Test
    public void alphabeticalOrderChosenOnThePoiScreenIsKeptWhenItIsOpenedAgain() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        AndroidManager app = openPoiScreen(activity);
        // The sort order is chosen on the POI screen before any category is opened.
        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_sort_alphabetical, 0);
        StartProgram.settle(2);
        openRailwayStations(app);
        // `subList(0, 2)` throws if fewer than two stations are listed.
        assertEquals(List.of("Berlin Hauptbahnhof", "Frankfurt (Main) Hauptbahnhof"), stations(app).subList(0, 2));

        // Leaving for the map and reopening from scratch shows whether the chosen order is kept
        // rather than held only by the open screen.
        app.getScreenManager().returnToMapScreen();
        StartProgram.settle(2);
        openRailwayStations(openPoiScreen(activity));
        assertEquals(List.of("Berlin Hauptbahnhof", "Frankfurt (Main) Hauptbahnhof"), stations(app).subList(0, 2));
    }

    @Test
    public void searchWithoutAMatchShowsNoResults() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        AndroidManager app = openPoiScreen(activity);
        // The `instanceof` test covers both a missing view and a different view type before the
        // cast in the next step.
        RunningNavigator.until("the search field is shown", () -> activity.findViewById(R.id.action_search) instanceof EditText
                && activity.findViewById(R.id.action_search).isShown());
        ((EditText) activity.findViewById(R.id.action_search)).setText("qqq");
        // Both conditions are needed. The filter shows that "qqq" reached the provider, and the
        // finished flag keeps the check from seeing a list that is still being searched.
        RunningNavigator.until("the search is done", () -> "qqq".equals(app.getDataProviderComponent().poiDataProvider().getSearchFilter())
                && !app.getDataProviderComponent().poiDataProvider().isPoiSearchInProgress());
        StartProgram.settle(1);

        // The search field itself shows "qqq" as visible text, so it is filtered out. The
        // no-results message must be the only text left.
        assertEquals(List.of(activity.getString(R.string.lb_string_list_no_results)), StartProgram.visibleTexts(poiScreen(app).getView()).stream()
                .filter(t -> !t.equals("qqq")).toList());
    }

    @Test
    public void categoriesChosenInThePoiSettingsAreStoredAndHandedToTheEngine() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        AndroidManager app = openPoiScreen(activity);
        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_visibility_setting, 0);
        StartProgram.settle(2);
        assertEquals("POI_SETTINGS_SCREEN", app.getScreenManager().getNameOfCurrentScreen());
        View list = app.getScreenManager().getPoiSettingsScreen().getView().findViewById(R.id.settings_poi_list);
        CheckBox box = row(list, "Verkehr").findViewById(R.id.preference_checkbox_box);
        // Setting pressed before and after the click makes it a full tap, not just a click.
        box.setPressed(true);  // a tap: pressed, clicked, released
        box.performClick();
        box.setPressed(false);
        StartProgram.settle(1);
        // Called before each read-back. The reads that follow still find the stored value, so the
        // check covers what the tap persisted.
        SettingsUtils.clearSettings();
        assertTrue(SettingsUtils.getBoolean("POI_CATEGORIES_STANDARD", "Verkehr", false));
        // The message states which engine design value the group's categories must produce.
        assertEquals("shown: the group's categories Bahnhof and Flughafen", "1#1#2", EngineModel.get().design.get("17/0"));

        // The settings screen's "clear selection" menu action must reset both the stored flag and
        // the engine design.
        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_poi_settings_clear_selection, 0);
        StartProgram.settle(1);
        SettingsUtils.clearSettings();
        assertFalse(SettingsUtils.getBoolean("POI_CATEGORIES_STANDARD", "Verkehr", true));
        assertEquals("hidden: all categories", "0#1#2#3", EngineModel.get().design.get("17/0"));
        // The row is looked up again in the list, and its checkbox must now show unchecked.
        assertFalse(((CheckBox) row(list, "Verkehr").findViewById(R.id.preference_checkbox_box)).isChecked());
    }

    /** The map's search button, then the row "Points of interest" (below the screen's fold). */
    private static AndroidManager openPoiScreen(MainActivity activity) throws Exception {
        AndroidManager app = activity.getSharedManager();
        // The search button leads to the search selection screen, whose POI entry is chosen next.
        app.getDelegateComponent().mapCruisingDelegate().searchButtonPressed();
        StartProgram.settle(2);
        // The POI entry's position is looked up in the effective list rather than fixed, so the
        // selection follows whatever entries that list holds.
        app.getDelegateComponent().searchSelectionDelegate().onEntrySelected(
                app.getDataProviderComponent().searchSelectionDataProvider().getEffectiveList().indexOf(SearchSelectionEntry.POI));
        // The group "Verkehr" being visible marks the POI screen as ready.
        RunningNavigator.until("the POI groups are listed", () -> StartProgram.visibleTexts(poiScreen(app).getView()).contains("Verkehr"));
        return app;
    }

    private static void openRailwayStations(AndroidManager app) throws Exception {
        // Two levels: the group, then the category. Each click waits until the next level's text
        // is visible.
        row(poiScreen(app).getView(), "Verkehr").performClick();
        RunningNavigator.until("the categories are listed", () -> StartProgram.visibleTexts(poiScreen(app).getView()).contains("Bahnhof"));
        row(poiScreen(app).getView(), "Bahnhof").performClick();
        RunningNavigator.until("the stations are listed", () -> !stations(app).isEmpty());
    }

    private static List<String> stations(AndroidManager app) {
        // Keeps the visible texts ending in "Hauptbahnhof" in screen order, so it is empty until
        // stations are listed.
        return StartProgram.visibleTexts(poiScreen(app).getView()).stream().filter(t -> t.endsWith("Hauptbahnhof")).toList();
    }

    private static PoiFragment poiScreen(AndroidManager app) {
        // The screen manager's POI screen is cast to `PoiFragment`, whose view the helpers search.
        return (PoiFragment) app.getScreenManager().getPoiScreen();
    }

    /** The list row that shows the text. */
    static View row(View list, String text) {
        // `findViewsWithText` fills the list with views whose text contains the given text, in
        // view-tree order.
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match. `get(0)` throws `IndexOutOfBoundsException` when no view shows
        // the text.
        View row = found.get(0);
        // Climbs from the text view to the direct child of the `RecyclerView`, which is the list
        // item that receives the click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}

/*
 * Drives road blocks in the program on the map in two ways. Intents from another app add a block
 * at a point, add a polygon, and delete, disable and enable blocks by id; the user also sets
 * blocks by tapping the map panel after a coordinate search. Each test compares two sorted texts:
 * the engine model's blocks with the street names of their edges, and the app's road block list
 * with each block's enabled flag. A block can be in the app's list while absent from the engine,
 * which is how disabling shows. Dialog and panel buttons are looked up by their text.
 */
package de.talvivio.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.stream.Collectors;

import de.talvivio.engine.EngineData;
import de.talvivio.engine.EngineModel;
import de.talvivio.lnintents.Coordinate;
import de.talvivio.lnintents.roadblock.DeleteRoadblockIntentBuilder;
import de.talvivio.lnintents.roadblock.DisableRoadblockIntentBuilder;
import de.talvivio.lnintents.roadblock.EnableRoadblockIntentBuilder;
import de.talvivio.lnintents.roadblock.RoadblockIntentBuilder;
import de.talvivio.lnintents.roadblock.RoadblockPolygonIntentBuilder;
import de.talvivio.navigator.managers.BackendTestSupport;
import de.talvivio.navigator.objects.RoadBlockWrapper;
import de.talvivio.navigator.screens.CoordinateSearchAndRouteOptionsJobTest;

/** Road blocks that another app adds as polygons, deletes, disables and enables in the running navigator; blocks the user sets on the map. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RoadblockIntentTest {

    /** The blocks on the engine's map: the streets each blocks, by id. */
    private static String engineBlocks() {
        // Street names are sorted per block and ids by the TreeMap, so the text does not depend on
        // engine order; toMap throws on duplicate ids.
        return new TreeMap<>(EngineModel.get().roadBlocks.values().stream().collect(Collectors.toMap(block -> block.id,
                block -> block.edges.stream().map(i -> EngineData.get().street(i).name).sorted().toList()))).toString();
    }

    /** The app's road block list: each id and whether it is enabled. */
    private static String appBlocks(MainActivity activity) {
        // getOriginalList is read, so disabled blocks still appear, with false.
        return new TreeMap<>(activity.getSharedManager().getDataProviderComponent().roadBlockDataProvider().getOriginalList().stream()
                .collect(Collectors.toMap(RoadBlockWrapper::getId, RoadBlockWrapper::isEnabled))).toString();
    }

    /** The shown button with the given text (a dialog's). */
    private static Button shownButton(MainActivity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the given text, ignoring case.
        // The stream therefore keeps only shown buttons whose text is exactly equal.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns null when no such button is shown, which lets until poll for it.
        return (Button) views.stream().filter(v -> v instanceof Button && v.isShown() && text.contentEquals(((Button) v).getText())).findFirst().orElse(null);
    }

    /** The button of the map panel's button row above the shown label with the given text; null while there is none. */
    private static View panelButton(MainActivity activity, String label) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        View shown = views.stream().filter(v -> v.isShown() && label.contentEquals(((TextView) v).getText())).findFirst().orElse(null);
        // Takes the sibling just before the label in the same parent, the button the label belongs
        // to; null while the label is not shown.
        return shown == null ? null : ((ViewGroup) shown.getParent()).getChildAt(((ViewGroup) shown.getParent()).indexOfChild(shown) - 1);
    }

    /** A typed coordinate shown on the map, then the panel's "Block" and "Both directions". */
    private static void blockBothDirectionsAt(MainActivity activity, String latitude, String longitude) throws Exception {
        // Shows the typed coordinate on the map, which opens the panel offering to block the
        // point.
        CoordinateSearchAndRouteOptionsJobTest.search(activity, latitude, longitude);
        RunningNavigator.until("the point is offered to be blocked", () -> panelButton(activity, "Block") != null);
        panelButton(activity, "Block").performClick();
        RunningNavigator.until("the road block view is shown", () -> activity.findViewById(R.id.roadblock_block_both_button) != null
                && activity.findViewById(R.id.roadblock_block_both_button).isShown());
        activity.findViewById(R.id.roadblock_block_both_button).performClick();
        // One step, so the block reaches the app and the engine before the caller checks.
        StartProgram.settle(1);
    }

    /** The running navigator with block 7 on Georgstraße and polygon 8 around the station square (Bahnhofstraße, Ernst-August-Platz). */
    private static ActivityController<?> startWithTwoBlocks() throws Exception {
        ActivityController<?> controller = RunningNavigator.startOnMap(null, null);
        // Block 7 on the point in Georgstraße; the further values are passed as the builder takes
        // them.
        controller.newIntent(new RoadblockIntentBuilder(new Intent()).addRoadblock(7, 52.37350, 9.73780, 90, 0, null, null).build());
        // The ring of five points closes on its first point and spans 52.375 to 52.377 north and
        // 9.7385 to 9.7415 east.
        controller.newIntent(new RoadblockPolygonIntentBuilder(new Intent()).addRoadblockPolygon(8, Arrays.asList(
                new Coordinate(52.37500, 9.73850), new Coordinate(52.37700, 9.73850), new Coordinate(52.37700, 9.74150),
                new Coordinate(52.37500, 9.74150), new Coordinate(52.37500, 9.73850)), false, false, 0, null, null).build());
        // Waits for both blocks in the engine, since the two intents are handled on the looper
        // after newIntent returns.
        RunningNavigator.until("both blocks are on the map", () -> EngineModel.get().roadBlocks.size() == 2);
        return controller;
    }

    @Test
    public void polygonOfAnotherAppBlocksTheStreetsInside() throws Exception {
        MainActivity activity = (MainActivity) startWithTwoBlocks().get();

        // The polygon blocks every street with an edge inside it, here two.
        assertEquals("{7=[Georgstraße], 8=[Bahnhofstraße, Ernst-August-Platz]}", engineBlocks());
        assertEquals("{7=true, 8=true}", appBlocks(activity));
    }

    @Test
    public void secondBlockTheUserSetsOnAnotherStreetIsAddedBesideTheFirst() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        blockBothDirectionsAt(activity, "52.37410", "9.73390");
        // Back closes the road block view, so the second search starts again from the map.
        activity.getSharedManager().getScreenManager().onBackPressed();
        StartProgram.settle(1);
        blockBothDirectionsAt(activity, "52.37800", "9.74300");

        // Blocks the user sets are numbered by the app from 0, in the order set.
        assertEquals("{0=[Georgstraße], 1=[Lister Meile]}", engineBlocks());
        assertEquals("{0=true, 1=true}", appBlocks(activity));
    }

    @Test
    public void blockOnTheShownRouteKeepsTheDestinationInTheRoutePanel() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        CoordinateSearchAndRouteOptionsJobTest.search(activity, "52.38300", "9.73900");
        RunningNavigator.until("the point is offered to be routed to", () -> activity.findViewById(R.id.map_destination_panel_route_button) != null
                && activity.findViewById(R.id.map_destination_panel_route_button).isShown());
        activity.findViewById(R.id.map_destination_panel_route_button).performClick();
        RunningNavigator.until("the route panel is shown", () -> routePanelDestination(activity) != null);
        String destination = routePanelDestination(activity);
        // The panel uses non-breaking spaces in the coordinate text; they are replaced before
        // comparing with the prefix.
        assertTrue(destination, destination.replace('\u00a0', ' ').startsWith("N 52.38300° E 9.73900°"));

        // The block lies on the route to the shown destination.
        blockBothDirectionsAt(activity, "52.37800", "9.74300");
        RunningNavigator.until("the route panel is shown again", () -> routePanelDestination(activity) != null);
        assertEquals("{0=[Lister Meile]}", engineBlocks());
        // The destination text is the same as before the block.
        assertEquals(destination, routePanelDestination(activity));
    }

    /** The destination the shown route panel names; null while none is shown. */
    private static String routePanelDestination(MainActivity activity) {
        TextView value = activity.findViewById(R.id.route_panel_top_destination_value);
        return value != null && value.isShown() ? value.getText().toString() : null;
    }

    @Test
    public void deleteIntentRemovesTheNamedBlock() throws Exception {
        ActivityController<?> controller = startWithTwoBlocks();

        // Only block 8 is named; block 7 stays in both the engine and the app list.
        controller.newIntent(new DeleteRoadblockIntentBuilder(new Intent()).addRoadblockId(8).build());
        StartProgram.settle(1);

        assertEquals("{7=[Georgstraße]}", engineBlocks());
        assertEquals("{7=true}", appBlocks((MainActivity) controller.get()));
    }

    @Test
    public void disableAllAfterTheUserConfirmsThenEnableOne() throws Exception {
        ActivityController<?> controller = startWithTwoBlocks();
        MainActivity activity = (MainActivity) controller.get();

        // With confirmation required, the blocks stay enabled until the user confirms.
        controller.newIntent(new DisableRoadblockIntentBuilder(new Intent()).disableAllRoadblocks().requireConfirmation().build());
        RunningNavigator.until("the user is asked", () -> shownButton(activity, "Disable") != null);
        assertEquals("{7=true, 8=true}", appBlocks(activity));
        shownButton(activity, "Disable").performClick();
        StartProgram.settle(1);
        // Disabled blocks leave the engine model but stay in the app's list as disabled.
        assertEquals("{}", engineBlocks());
        assertEquals("{7=false, 8=false}", appBlocks(activity));

        controller.newIntent(new EnableRoadblockIntentBuilder(new Intent()).addRoadblockId(8).build());
        StartProgram.settle(1);
        // Enabling puts only block 8 back into the engine; block 7 stays disabled.
        assertEquals("{8=[Bahnhofstraße, Ernst-August-Platz]}", engineBlocks());
        assertEquals("{7=false, 8=true}", appBlocks(activity));
    }

    @Test
    public void deleteIntentNamingNoBlockIsRefused() throws Exception {
        ActivityController<?> controller = startWithTwoBlocks();
        MainActivity activity = (MainActivity) controller.get();

        // A delete intent that names no id.
        controller.newIntent(new DeleteRoadblockIntentBuilder(new Intent()).build());
        RunningNavigator.until("the refusal is shown", () -> !BackendTestSupport.shownDialogs(activity).isEmpty());

        String dialog = BackendTestSupport.shownDialogs(activity).get(0);
        assertTrue(dialog, dialog.startsWith("INVALID_INTENT_DATA"));
        // The refused intent leaves both blocks enabled.
        assertEquals("{7=true, 8=true}", appBlocks(activity));
    }
}

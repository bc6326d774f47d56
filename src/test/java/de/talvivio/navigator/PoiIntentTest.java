/*
 * Sends POIs from another app to the program on the map and reads them back from the engine
 * model's dynamic POI groups and from the app's dynamic POI controller. It then deletes one POI by
 * id. The engine-side view becomes a sorted text, so one string comparison checks ids, labels and
 * positions at once.
 */
package de.talvivio.navigator;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.Map;
import java.util.TreeMap;

import de.talvivio.engine.EngineModel;
import de.talvivio.lnintents.poi.DeletePoisIntentBuilder;
import de.talvivio.lnintents.poi.DynamicPoiDefinition;
import de.talvivio.lnintents.poi.PoiIntentBuilder;

/** POIs that another app sends: the running navigator shows them on the map as dynamic POIs, and removes them on request. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PoiIntentTest {

    /** The labelled dynamic POIs on the engine's map (the app's own position marker has no label): label and position by id. */
    private static Map<Long, String> poisOnMap() {
        // A TreeMap keeps the ids in ascending order, so toString gives a fixed text such as
        // {11=Depot 52.383|9.739}.
        Map<Long, String> pois = new TreeMap<>();
        for (EngineModel.DynamicPoiGroupState group : EngineModel.get().dynamicPoiGroups.values()) {
            for (EngineModel.DynamicPoiState poi : group.pois.values()) {
                // Entries with an empty label are skipped, which leaves out the app's own position
                // marker.
                if (!poi.label.isEmpty()) {
                    // Doubles print without trailing zeros, so 52.38300 becomes 52.383 in the
                    // text.
                    pois.put(poi.id, poi.label + " " + poi.lat + "|" + poi.lon);
                }
            }
        }
        return pois;
    }

    @Test
    public void poisOfAnotherAppAreShownOnTheMapAndDeletedAgain() throws Exception {
        ActivityController<?> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = (MainActivity) controller.get();

        controller.newIntent(new PoiIntentBuilder(new Intent())
                .addPoi(new DynamicPoiDefinition(11, "Depot", true, (String) null, 52.38300, 9.73900))
                .addPoi(new DynamicPoiDefinition(12, "Customer", true, (String) null, 52.37800, 9.74300))
                .setButtonText("Back to dispatch")
                .setShowPoisOnMap(true)
                .build());
        // Waits until both POIs reach the engine model; the controller's count is checked after.
        RunningNavigator.until("the POIs are on the map", () -> poisOnMap().size() == 2);

        assertEquals("{11=Depot 52.383|9.739, 12=Customer 52.378|9.743}", poisOnMap().toString());
        assertEquals(2, activity.getSharedManager().getDynamicPoiController().getDynamicPoiCount());
        // The button text sent with the POIs must appear as an entry of the navigation drawer.
        RunningNavigator.until("the drawer leads back to the other app", () -> StartProgram.visibleTexts(
                activity.getNavigationView().findViewById(R.id.nav_drawer_list)).contains("Back to dispatch"));

        // Only id 11 is named, so POI 12 must remain on the map and in the controller.
        controller.newIntent(new DeletePoisIntentBuilder(new Intent()).setPoisToDelete(new long[] {11}).build());
        RunningNavigator.until("the deleted POI is off the map", () -> poisOnMap().size() == 1);

        assertEquals("{12=Customer 52.378|9.743}", poisOnMap().toString());
        assertEquals(1, activity.getSharedManager().getDynamicPoiController().getDynamicPoiCount());
    }
}

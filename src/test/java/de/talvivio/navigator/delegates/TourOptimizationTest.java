package de.talvivio.navigator.delegates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.R;
import de.talvivio.navigator.RunningNavigator;
import de.talvivio.navigator.StartProgram;
import de.talvivio.navigator.dataproviders.TourConfigurationDataProvider;
import de.talvivio.navigator.managers.BackendTestSupport;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.objects.DrawableLocation;

/**
 * A signed-in driver has a tour's order optimised from its configuration screen: the backend's
 * optimisation API (named in the user information) answers, and the app saves the tour in the
 * answered order (the backend stand-in answers with the order given).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TourOptimizationTest {

    private static final double[][] STATIONS = {{52.38300, 9.73900}, {52.37410, 9.73390}, {52.37800, 9.74300}, {52.37570, 9.73960}};

    /** A new tour made in the tour dialog, its stations added on its configuration screen. */
    private static TourConfigurationDataProvider tourWithStations(MainActivity activity, int count) throws Exception {
        activity.getSharedManager().getDelegateComponent().tourDialogDelegate().onConfirmation("Depot round", "");
        RunningNavigator.until("the tour is opened", () -> StartProgram.shownScreens(activity).contains("TourConfigurationFragment"));
        TourConfigurationDelegate delegate = activity.getSharedManager().getDelegateComponent().tourConfigurationDelegate();
        for (int i = 0; i < count; i++) {
            assertTrue(delegate.addStation(new DrawableLocation(new GeoCoord(STATIONS[i][0], STATIONS[i][1]),
                    activity.getSharedManager().getSdkManager(), activity.getSharedManager().getTranslationManager())));
        }
        return activity.getSharedManager().getDataProviderComponent().tourConfigurationDataProvider();
    }


    @Test
    public void theBackendsOrderIsSavedAsTheTour() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap("driver", "Driver-Pass-1").get();
        TourConfigurationDataProvider tours = tourWithStations(activity, 4);

        // the screen's menu entry "optimise order"
        activity.getSharedManager().getDelegateComponent().tourConfigurationDelegate().onOptimizeOrder();
        String optimize = activity.getString(R.string.lb_string_tours_optimize_tour);
        RunningNavigator.until("the optimisation is offered", () -> BackendTestSupport.dialogButton(activity.getWindow().getDecorView(), optimize) != null);
        BackendTestSupport.dialogButton(activity.getWindow().getDecorView(), optimize).performClick();
        String optimized = activity.getString(R.string.lb_string_notify_tour_optimized);
        // the on-device optimisation runs alongside; the first answer is saved, the backend's is awaited too
        RunningNavigator.until("the tour is optimised", () -> optimized.equals(ShadowToast.getTextOfLatestToast())
                && tours.getLastOptimizationOfLocalionB() != null);

        assertEquals(Boolean.TRUE, tours.getLastOptimizationOfLocalionB());
        Tour tour = tours.getSelectedTour();
        assertEquals(4, tour.stations.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(STATIONS[i][0], tour.stations.get(i).location.coordinate.latitude, 1e-6);
            assertEquals(STATIONS[i][1], tour.stations.get(i).location.coordinate.longitude, 1e-6);
        }
    }

    @Test
    public void aTourTooSmallToOptimiseIsRefusedWithTheMinimum() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap("driver", "Driver-Pass-1").get();
        TourConfigurationDataProvider tours = tourWithStations(activity, 3);

        // the last station stays last: four stations are the least to optimise
        activity.getSharedManager().getDelegateComponent().tourConfigurationDelegate().optimizeOrder(false, false);
        RunningNavigator.until("the refusal is shown", () -> !BackendTestSupport.shownDialogs(activity).isEmpty());

        String dialog = BackendTestSupport.shownDialogs(activity).get(0);
        assertTrue(dialog, dialog.contains(activity.getString(R.string.lb_string_notify_optimization_too_small, "4")));
        assertEquals(Boolean.FALSE, tours.getLastOptimizationOfLocalionB());
    }
}

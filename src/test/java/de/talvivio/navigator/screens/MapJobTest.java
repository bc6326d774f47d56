/*
 * Checks two behaviours of the map screen in a Robolectric run with a paused main looper. The
 * first test drags the map away from the GPS fix with a synthetic one-finger gesture, then checks
 * that the position button brings it back. The second feeds a routing progress value straight to
 * the router and checks the bar it ends up in. Each test starts its own activity, and
 * `RunningNavigator.until` waits until an asserted state is reached.
 */
package de.talvivio.navigator.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.R;
import de.talvivio.navigator.RunningNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The map screen: following the own position, and the progress of a route calculation. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MapJobTest {

    /** The GPS fix of RunningNavigator. */
    private static final GeoCoord FIX = new GeoCoord(52.37630, 9.74060);

    @Test
    public void positionButtonBringsTheMapBackToTheFixAfterTheUserDraggedIt() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        MapViewController map = activity.getSharedManager().getScreenManager().getMapScreen().getMapViewController();
        // Waiting for the map to follow the fix first is what makes the later "more than 100 m
        // away" check prove that the drag moved the map.
        RunningNavigator.until("the map follows the fix", () -> map.getLocation().distanceTo(FIX) < 1);

        // one finger drags the map down by 200 pixels
        View mapView = activity.findViewById(R.id.mapView);
        // All three events of one gesture share this down time. Their event times step 0, 100 and
        // 200 ms after it.
        long down = SystemClock.uptimeMillis();
        float x = mapView.getWidth() / 2f;
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 100, 0));
        // The finger moves from y = 100 to y = 300 with x unchanged, which is a 200-pixel drag
        // downward. The last argument, 0, is the meta state.
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x, 300, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, 300, 0));
        View position = activity.findViewById(R.id.map_position_button);
        // The button showing up is the sign that the drag ended the map's following of the fix.
        RunningNavigator.until("the position button is shown", position::isShown);
        assertTrue("the map was dragged away from the fix", map.getLocation().distanceTo(FIX) > 100);

        position.performClick();
        // The map must be back on the fix before the button can be expected to hide again.
        RunningNavigator.until("the map is back on the fix", () -> map.getLocation().distanceTo(FIX) < 1);
        RunningNavigator.until("the position button is hidden while the map follows", () -> !position.isShown());
    }

    @Test
    public void progressOfTheRouteCalculationReachesTheBar() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        // what the router reports to its listeners while the engine calculates, 42 percent done
        activity.getSharedManager().getRoutingController().getRouter().onRoutingProgress(0.42f);
        // The progress bar view may not exist before progress is reported, so the null check comes
        // before `isShown`.
        RunningNavigator.until("the progress panel is shown", () -> activity.findViewById(R.id.map_progressbar) != null
                && activity.findViewById(R.id.map_progressbar).isShown());
        ProgressBar bar = activity.findViewById(R.id.map_progressbar);
        // Only a determinate bar carries a meaningful `getProgress`, so this is checked before the
        // value.
        assertFalse(bar.isIndeterminate());
        assertEquals(42, bar.getProgress());
    }
}

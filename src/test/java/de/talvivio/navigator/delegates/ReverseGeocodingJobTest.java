/*
 * Checks that a point's addresses appear in two places: on the map after a long press, and in the
 * address picker that another app opens with a reverse geocoding intent. Each test starts the
 * navigator on the map, then drives it through touch events, menu-less clicks or a new intent.
 * Each test then polls until the expected screen or view appears. The picker tests also read the
 * activity's result through Robolectric shadows, which shows what the calling app would get back
 * when the activity finishes.
 */
package de.talvivio.navigator.delegates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.lnintents.lngeo.LNReverseGeocodingIntentBuilder;
import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.R;
import de.talvivio.navigator.RunningNavigator;
import de.talvivio.navigator.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

/** Addresses found for a point: a long press on the map, and the address picker that other apps open. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReverseGeocodingJobTest {

    @Test
    public void longPressOnTheMapShowsTheAddressAtThatPoint() throws Exception {
        // Both arguments that other tests fill with a user name and password are null here, so the
        // test runs without signing in.
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        // Centres the map on the current GPS fix; settle(2) gives the camera move time to finish
        // before the touch lands on the centre.
        activity.findViewById(R.id.map_position_button).performClick();
        StartProgram.settle(2);

        // the map is centred on the GPS fix at Ernst-August-Platz; the finger stays down for a second
        View map = activity.findViewById(R.id.mapView);
        // In paused looper mode no time passes by itself. The press is therefore built by hand: a
        // down event at the view's centre, one second of main-looper time so the long-press
        // timeout runs out, then an up event at the same spot that carries the same down time.
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));

        // The panel's views may not be inflated yet, so the lookup is checked for null before
        // isShown is asked.
        RunningNavigator.until("an address is shown", () -> activity.findViewById(R.id.map_destination_panel_title) != null
                && activity.findViewById(R.id.map_destination_panel_title).isShown());
        assertEquals("Ernst-August-Platz 6", ((TextView) activity.findViewById(R.id.map_destination_panel_title)).getText().toString());
        assertEquals("30159 Hannover", ((TextView) activity.findViewById(R.id.map_destination_panel_description)).getText().toString());
    }

    @Test
    public void addressPickerListsTheAddressesAroundThePointAndAnswersWithTheChosenOne() throws Exception {
        // The controller is kept so the picker request can arrive through newIntent, as it would
        // reach an activity that is already running.
        ActivityController<? extends Activity> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = (MainActivity) controller.get();

        // between Georgstraße and Bahnhofstraße, Hannover
        controller.newIntent(new LNReverseGeocodingIntentBuilder(new Intent()).setLatitude(52.37350).setLongitude(9.73780)
                .setRadius(300).setMaxResults(5).build());
        // Waits only until the first row appears. The exact count of 2 is then checked even though
        // up to 5 results were allowed within 300 m.
        RunningNavigator.until("the addresses are listed", () -> list(activity) != null && list(activity).getChildCount() > 0);
        assertEquals(2, list(activity).getChildCount());
        assertTrue(StartProgram.visibleTexts(list(activity).getChildAt(0)).contains("Georgstraße"));
        assertTrue(StartProgram.visibleTexts(list(activity).getChildAt(1)).contains("Bahnhofstraße"));

        // Choosing the second row, Bahnhofstraße, opens its preview; only the preview's OK button
        // sends the answer back.
        list(activity).getChildAt(1).performClick();
        RunningNavigator.until("the address preview is shown", () -> StartProgram.shownScreens(activity).contains("AddressPreviewFragment"));
        activity.findViewById(R.id.preview_ok_button).performClick();
        StartProgram.settle(1);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String answer = shadowOf(activity).getResultIntent().getStringExtra("result");
        // The answer is a text in which the street and the city appear in quotes; passing it as
        // the message shows the whole answer if the check fails.
        assertTrue(answer, answer.contains("\"Bahnhofstraße\"") && answer.contains("\"Hannover\""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheAddressPickerAnswersThatTheUserCancelled() throws Exception {
        ActivityController<? extends Activity> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = (MainActivity) controller.get();
        // No radius or result limit is set here, since only the back path is tested.
        controller.newIntent(new LNReverseGeocodingIntentBuilder(new Intent()).setLatitude(52.37350).setLongitude(9.73780).build());
        RunningNavigator.until("the address picker is shown", () -> StartProgram.shownScreens(activity).contains("ReverseGeoCodingFragment"));

        activity.onBackPressed();
        StartProgram.settle(1);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // On cancel a result intent is still set, but it carries no "result" extra.
        assertNull(shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns null while the picker screen has no view yet, so callers check for null before
     * counting rows.
     */
    private static RecyclerView list(MainActivity activity) {
        View screen = activity.getSharedManager().getScreenManager().getReverseGeoCodingScreen().getView();
        return screen == null ? null : screen.findViewById(R.id.list_results);
    }
}

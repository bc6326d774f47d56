/*
 * Starts MainActivity from the manifest behind a passed licence check, waits until start-up shows
 * a screen other than the splash screen, and then asks the screen manager for the settings screen.
 * The fragment found under the SETTINGS_SCREEN tag must be visible. Its list must fill with rows
 * while the title string appears somewhere in the window. Each view id that the fragment and its
 * row layout use is then checked against the view class expected there. runUntil drives the paused
 * main looper in 50 ms steps, in step with the wall clock.
 */
package de.talvivio.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.backendstub.BackendStandIn;
import de.talvivio.engine.EngineModel;
import de.talvivio.navigator.managers.AndroidScreenManager;
import de.talvivio.navigator.screens.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app's manifest and resources at work: MainActivity started from the manifest opens the settings
 * screen through its screen manager, and the views its fragment and list adapter look up exist in
 * the inflated layouts with the classes the code casts them to.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsScreenResourcesTest {

    @Test
    public void settingsScreenShowsItsViews() throws Exception {
        BackendStandIn.start();
        // Without a passed licence check, start-up stops on the sign-in screen, as StartTest
        // shows, and the settings screen would not be reached.
        EngineModel.get().passLicenceCheckForTest("Test fleet", "31 December 2099");
        MainActivity activity = (MainActivity) StartProgram.launch(null, false).get();
        AndroidScreenManager screens = activity.getSharedManager().getScreenManager();
        // An empty name means no screen is shown yet, so both it and the splash screen count as
        // still starting; the visible fragments go into the failure message.
        assertTrue("start-up left the splash screen: " + StartProgram.shownScreens(activity), runUntil(() ->
                !screens.getNameOfCurrentScreen().isEmpty() && !"SPLASH_SCREEN".equals(screens.getNameOfCurrentScreen()), 30));

        screens.showSettingsScreen();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("SETTINGS_SCREEN");
        assertTrue("settings screen shown: " + StartProgram.shownScreens(activity),
                fragment instanceof SettingsFragment && fragment.isVisible());
        assertEquals("SETTINGS_SCREEN", screens.getNameOfCurrentScreen());

        View view = fragment.getView();
        RecyclerView list = view.findViewById(R.id.list_results);
        String title = activity.getString(R.string.lb_string_nav_settings);
        // Rows are bound on later looper passes, so a check made right after showing the screen
        // could still see zero children.
        assertTrue("category rows and the screen title shown", runUntil(() -> list.getChildCount() > 0
                && StartProgram.visibleTexts(activity.getWindow().getDecorView()).contains(title), 10));
        assertTrue(view.findViewById(R.id.list_layout) instanceof ViewGroup);
        assertTrue(view.findViewById(R.id.list_no_results) instanceof TextView);
        assertTrue(view.findViewById(R.id.list_no_entries) instanceof TextView);
        assertTrue(view.findViewById(R.id.list_loading_data) instanceof TextView);

        // Only the first row is checked; the wait above makes sure it exists.
        View row = list.getChildAt(0);
        assertTrue(row.findViewById(R.id.item_default_list_layout) instanceof ViewGroup);
        assertTrue(row.findViewById(R.id.item_default_list_left_icon) instanceof ImageView);
        assertTrue(row.findViewById(R.id.item_default_list_right_icon) instanceof ImageView);
        assertTrue(row.findViewById(R.id.item_default_list_extension) instanceof TextView);
        TextView rowTitle = row.findViewById(R.id.item_default_list_title);
        TextView rowDescription = row.findViewById(R.id.item_default_list_description);
        assertFalse("row title text", rowTitle.getText().toString().isEmpty());
        assertFalse("row description text", rowDescription.getText().toString().isEmpty());
    }

    /**
     * Runs the main looper, its paused clock moving on with real time so that delayed posts run too,
     * until the condition holds or the seconds have passed.
     */
    private static boolean runUntil(BooleanSupplier condition, long seconds) throws InterruptedException {
        // Example: with 10 seconds the deadline lies ten seconds of wall time ahead, and each
        // round idles 50 ms of looper time and sleeps 50 ms, so there are at most about 200
        // rounds.
        long end = System.currentTimeMillis() + seconds * 1000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The condition is read once more so that a state reached in the last round still counts
        // as met.
        return condition.getAsBoolean();
    }
}

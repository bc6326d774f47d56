/*
 * Drives the running app through its map settings and checks that each chosen setting takes effect
 * and is read back from storage. Each test starts the app, then calls a delegate, taps a shown
 * text or picks a list preference item. It lets queued work run with StartProgram.settle or waits
 * with RunningNavigator.until, then asserts on the design manager, the engine's map view flags or
 * the coordinate formatter. Where storage is checked, SettingsUtils.clearSettings runs before the
 * value is read again. The private tap helper turns a visible text into a click on the nearest
 * ancestor that has a click listener.
 */
package de.talvivio.navigator.controllers;

import de.talvivio.navigator.RunningNavigator;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import de.talvivio.engine.EngineModel;
import de.talvivio.localion.DesignManager;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.R;
import de.talvivio.navigator.StartProgram;
import de.talvivio.navigator.base.LBListPreference;
import de.talvivio.navigator.constants.CoordinateFormat;
import de.talvivio.navigator.constants.ThemeUpdate;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.BackendTestSupport;
import de.talvivio.navigator.utils.SettingsUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Map settings chosen on the app's screens: the settings controller applies them to the engine and the app,
 * and they are stored so that the app applies them again from the settings file.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MapSettingsJobTest {

    @Test
    public void nightModeOfTheMapAppearancePanelTurnsTheAppDarkAndIsStored() throws Exception {
        AndroidManager app = RunningNavigator.startBehindLicenceCheck().getSharedManager();
        // the panel's "never dark" button, then its "always dark" button
        app.getDelegateComponent().adjustMapAppearanceDelegate().nightModeToggled(ThemeUpdate.DAY);
        // Under the paused looper, posted work does not run by itself, so the toggle's effect is
        // checked only after settle has let queued work run.
        StartProgram.settle(2);
        // Confirming day first shows that the night state asserted below comes from the NIGHT
        // toggle and not from how the app started.
        assertFalse(app.getDesignManager().isNight());
        app.getDelegateComponent().adjustMapAppearanceDelegate().nightModeToggled(ThemeUpdate.NIGHT);
        StartProgram.settle(2);

        // Both the static night mode and the design manager instance are checked, because the map
        // and the app's theme each have to follow the toggle.
        assertEquals(DesignManager.NightMode.NIGHT, DesignManager.getNightMode());
        assertTrue("the map reports night and the app's theme follows", app.getDesignManager().isNight());
        // The settings are cleared before getNightMode is read, so NIGHT must be read back from
        // storage rather than taken from state left over from the toggle.
        SettingsUtils.clearSettings();
        assertEquals(ThemeUpdate.NIGHT, app.getSettings().getNightMode());
    }

    @Test
    public void viewModeChosenInTheMapSettingsReachesTheMap() throws Exception {
        // startOnMap returns the activity controller; get gives the activity, which is already
        // showing the map.
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        AndroidManager app = activity.getSharedManager();
        app.getScreenManager().showMapSettingsScreen();
        StartProgram.settle(1);
        tap(activity, "View mode");
        StartProgram.settle(1);
        List<String> shown = StartProgram.visibleTexts(activity.getWindow().getDecorView());
        // The joined list is the failure message, so a missing option shows what was actually
        // visible.
        assertTrue(shown.toString(), shown.containsAll(List.of("North up", "Direction of travel", "3D view")));
        // Takes the first map view state the engine model holds. Its FIXED_DIRECTION flag starts
        // false, so the true asserted at the end is caused by choosing North up.
        EngineModel.MapViewState map = EngineModel.get().mapViews.values().iterator().next();
        assertFalse(map.flags.get("FIXED_DIRECTION"));

        tap(activity, "North up");
        // Each time until evaluates the condition, it presses back once, so the test backs out of
        // however many settings screens are stacked until MapFragment is shown.
        RunningNavigator.until("the map is shown again", () -> {
            app.getScreenManager().onBackPressed();
            return StartProgram.shownScreens(activity).contains("MapFragment");
        });
        StartProgram.settle(1);
        // The same map state object fetched before the choice is read again, so the assertion sees
        // the engine's updated flag for that view.
        assertTrue("the map points north", map.flags.get("FIXED_DIRECTION"));
    }

    @Test
    public void rowOfTheAdvancedSettingsOpensItsChoiceUnderItsTitle() throws Exception {
        MainActivity activity = RunningNavigator.startBehindLicenceCheck();
        activity.getSharedManager().getScreenManager().showAdvancedSettingsScreen();
        StartProgram.settle(1);
        // Tapping the row should open one choice dialog whose text includes the row's own title.
        tap(activity, "Speed limit warning");
        StartProgram.settle(1);
        List<String> dialogs = BackendTestSupport.shownDialogs(activity);
        assertEquals(dialogs.toString(), 1, dialogs.size());
        assertTrue(dialogs.toString(), dialogs.get(0).contains("Speed limit warning"));
    }

    /** Taps the shown text: the view around it that takes the click. */
    private static void tap(MainActivity activity, String text) {
        // FIND_VIEWS_WITH_TEXT matches views whose displayed text contains the given string,
        // ignoring case, so several views may be found.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Hidden matches are skipped. If no match is shown, orElseThrow ends the test with
        // NoSuchElementException.
        View view = found.stream().filter(View::isShown).findFirst().orElseThrow();
        // Climbs parents until one has a click listener. If none has one, the decor view's parent
        // is not a View, and the cast throws ClassCastException.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void coordinateFormatOfTheAdvancedSettingsIsAppliedAndReappliedFromTheSettingsFile() throws Exception {
        MainActivity activity = RunningNavigator.startBehindLicenceCheck();
        AndroidManager app = activity.getSharedManager();
        app.getScreenManager().showAdvancedSettingsScreen();
        StartProgram.settle(1);
        // With the default format, the expected text has a no-break space after each hemisphere
        // letter and five decimals, so 52.3741 prints as 52.37410.
        GeoCoord hannover = new GeoCoord(52.3741, 9.7339);
        assertEquals("N\u00A052.37410° E\u00A09.73390°", SimpleTextUtils.getFormattedCoordinate(hannover));

        LBListPreference format = activity.findViewById(R.id.settings_map_coordinate_format);
        // Passing the format's ordinal as the item position selects that entry as a tap on the
        // list would; the view argument is unused here and passed as null.
        format.onItemClick(CoordinateFormat.MINUTES_DECIMAL_MINUTES.toOrdinal(), null);
        // The expected text comes from the formatter with the format given explicitly, so the test
        // checks only that the default has switched, not the exact output.
        String minutes = SimpleTextUtils.getFormattedCoordinate(hannover, CoordinateFormat.MINUTES_DECIMAL_MINUTES);
        assertEquals(minutes, SimpleTextUtils.getFormattedCoordinate(hannover));

        // read back from the settings file and applied again as when the map is set up
        SettingsUtils.clearSettings();
        // The in-memory format is reset to decimal degrees, so only applyStoredMapSettings reading
        // storage can bring minutes back.
        SimpleTextUtils.setCoordinateFormat(CoordinateFormat.DEGREES_DECIMAL_DEGREES);
        app.getSettingsController().applyStoredMapSettings();
        assertEquals(minutes, SimpleTextUtils.getFormattedCoordinate(hannover));
    }

}

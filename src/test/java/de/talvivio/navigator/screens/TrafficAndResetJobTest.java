/*
 * Drives the traffic screen and the reset screen. The traffic tests start signed in or signed out,
 * optionally switch traffic off or pay for it first, then read the screen's visible texts and
 * click rows. Those row clicks use `PoiJobTest.row` and check the map screen's panel and the
 * engine model's centre. The reset test creates a favourite and a tour file, confirms the
 * user-data reset twice through dialogs found by their button text, and checks that both are gone.
 * Every test starts its own activity, and `StartProgram.settle` or `RunningNavigator.until` runs
 * after each action before anything is asserted.
 */
package de.talvivio.navigator.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import de.talvivio.backendstub.BackendStandIn;
import de.talvivio.engine.EngineModel;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.R;
import de.talvivio.navigator.RunningNavigator;
import de.talvivio.navigator.StartProgram;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.BackendTestSupport;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The traffic screen: the messages around the position listed for a user who paid for traffic (the test's own call to
 * the backend stand-in) and one shown on the map, switched-off traffic turned on from the screen, and a user who is not
 * signed in asked to sign in. The reset screen: user data removed after both confirmations.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TrafficAndResetJobTest {

    @Test
    public void trafficSwitchedOffIsTurnedOnFromTheScreen() throws Exception {
        // Starts signed in with a user name and password.
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap("driver", "Driver-Pass-1").get();
        AndroidManager app = activity.getSharedManager();
        // Traffic must be off before the screen opens, so the screen shows its "switched off"
        // text.
        app.getSettings().setTrafficEnabled(false);  // the advanced settings' traffic toggle
        app.getScreenManager().showTrafficScreen();
        StartProgram.settle(3);
        View screen = app.getScreenManager().getTrafficScreen().getView();
        View offText = screen.findViewById(R.id.list_traffic_disabled);
        assertTrue(offText.isShown());

        // Tapping the "switched off" text is the screen's way to turn traffic on.
        offText.performClick();
        StartProgram.settle(3);
        assertFalse(offText.isShown());
        // Called before reading back the setting. The read that follows must find traffic enabled.
        SettingsUtils.clearSettings();
        assertTrue(app.getSettings().isTrafficEnabled());
        // the screen waits for the first traffic data
        assertEquals("[" + activity.getString(R.string.lb_string_list_loading_data) + "]", StartProgram.visibleTexts(screen).toString());
    }

    @Test
    public void trafficScreenListsTheMessagesAroundThePositionAndShowsOneOnTheMap() throws Exception {
        // The helper returns only once "Road closed" is listed, so the full list below is
        // complete.
        MainActivity activity = showTrafficScreenListing("Road closed");
        AndroidManager app = activity.getSharedManager();
        View screen = app.getScreenManager().getTrafficScreen().getView();

        // the seed's jam and closure in Hannover, not its slow traffic in Berlin
        assertEquals(List.of("2 reports", "+12 min", "B6Hannover, Hildesheimer Straße", "Stationary traffic", "Length: 2.1 km", "in 1.4 km",
                "B3Hannover, Vahrenwalder Straße", "Road closed", "Length: 700 m", "in 1.4 km"),
                StartProgram.visibleTexts(screen).stream().map(text -> text.replaceAll("\\h", " ")).toList());

        // Traffic messages are rows of a `RecyclerView` too, so the POI test's `row` finds the
        // clickable item.
        PoiJobTest.row(screen, "Road closed").performClick();
        StartProgram.settle(3);
        assertEquals("MAP_SCREEN", app.getScreenManager().getNameOfCurrentScreen());
        // Horizontal whitespace is normalised to plain spaces, as for the list, before the panel
        // texts are compared.
        List<String> panel = StartProgram.visibleTexts(activity.getWindow().getDecorView()).stream().map(text -> text.replaceAll("\\h", " ")).toList();
        // The panel must show the closure's title, its distance and length, and its description.
        assertTrue(panel.toString(), panel.containsAll(List.of("Road closed", "in 1.4 km - Length 700 m", "Road closed because of a burst water main")));
        EngineModel.MapViewState map = EngineModel.get().mapViews.values().iterator().next();
        // Tolerance 1e-6 degrees on the centre.
        assertArrayEquals("the map's centre: the closure's middle", new double[] {52.392, 9.736135}, new double[] {map.lat, map.lon}, 1e-6);
    }

    @Test
    public void aJamShownOnTheMapOffersItsDelayOnTheTrafficButton() throws Exception {
        MainActivity activity = showTrafficScreenListing("Stationary traffic");
        AndroidManager app = activity.getSharedManager();
        View screen = app.getScreenManager().getTrafficScreen().getView();

        // Clicking the jam moves to the map with the jam as the shown destination.
        PoiJobTest.row(screen, "Stationary traffic").performClick();
        StartProgram.settle(3);
        assertEquals("MAP_SCREEN", app.getScreenManager().getNameOfCurrentScreen());
        // the destination panel's traffic button, labelled with the jam's delay
        List<String> panel = StartProgram.visibleTexts(activity.getWindow().getDecorView()).stream().map(text -> text.replaceAll("\\h", " ")).toList();
        // The delay "+12 min" matches the one the list showed for this jam.
        assertTrue(panel.toString(), panel.contains("+12 min"));
    }

    @Test
    public void trafficScreenAsksAUserWhoIsNotSignedInToSignIn() throws Exception {
        // Starts with no user signed in, which the traffic screen has to report.
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        activity.getSharedManager().getScreenManager().showTrafficScreen();
        StartProgram.settle(3);
        // Exactly one dialog must be up, and its text must start with "NOT_SIGNED_IN".
        assertTrue(activity.findViewById(R.id.download_failure_text).isShown());
        assertEquals(1, BackendTestSupport.shownDialogs(activity).size());
        assertTrue(BackendTestSupport.shownDialogs(activity).get(0).startsWith("NOT_SIGNED_IN"));

        // The dialog's sign-up button must lead to the sign-in screen.
        clickButton(activity, R.string.title_activity_sign_up);
        RunningNavigator.until("the sign-in screen is shown", () -> StartProgram.shownScreens(activity).contains("SignInFragment"));
    }

    @Test
    public void userDataResetTwiceConfirmedRemovesFavouritesAndTours() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        AndroidManager app = activity.getSharedManager();
        // A favourite gives the "FAVORITES" setting content, which the reset must empty.
        app.getFavoriteController().addFavorite(new DrawableLocation(new GeoCoord(52.3741, 9.7339), app.getSdkManager(), app.getTranslationManager()));
        File tour = new File(app.getPublicDataPath() + "User/Tours/depot.json");
        tour.getParentFile().mkdirs();
        // `createNewFile` returns false if the file already exists, so `isFile` accepts one left
        // in place.
        assertTrue(tour.createNewFile() || tour.isFile());
        // Precondition: without a stored favourite, the empty check after the reset would prove
        // nothing.
        assertFalse(SettingsUtils.getString("FAVORITES", "FAVORITES", "").isEmpty());

        openResetScreen(activity);
        View list = app.getScreenManager().getResetAppScreen().getView();
        // The reset screen's list shows this same text, which is why `clickButton` skips views
        // that are not clickable.
        assertTrue(StartProgram.visibleTexts(list).contains(activity.getString(R.string.lb_string_reset_user_data_title_button)));
        app.getDelegateComponent().resetAppDelegate().onEntrySelected(1);  // the row "user data"
        StartProgram.settle(1);
        // Two clicks with the same label, one per confirmation dialog. `clickButton` settles after
        // each, so the second dialog is up before the second click.
        clickButton(activity, R.string.lb_string_reset_user_data_title_button);
        clickButton(activity, R.string.lb_string_reset_user_data_title_button);
        StartProgram.settle(3);

        SettingsUtils.clearSettings();
        // After the reset the favourites setting reads back empty, and the whole tours folder is
        // gone, not just the file.
        assertEquals("", SettingsUtils.getString("FAVORITES", "FAVORITES", ""));
        assertFalse(tour.getParentFile().exists());
    }

    /** The advanced settings' reset button, the way the settings lead there. */
    /** Starts as the driver who has paid for traffic, opens the traffic screen and waits until the message is listed. */
    private static MainActivity showTrafficScreenListing(String message) throws Exception {
        // Paying happens before the activity starts, so the traffic screen sees a paid user from
        // the first request.
        BackendStandIn.payServicesForTest("driver");  // the test's own call: driver has paid for traffic
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap("driver", "Driver-Pass-1").get();
        activity.getSharedManager().getScreenManager().showTrafficScreen();
        View screen = activity.getSharedManager().getScreenManager().getTrafficScreen().getView();
        // The wait ends once the given message is among the visible texts.
        RunningNavigator.until("the messages are listed", () -> StartProgram.visibleTexts(screen).contains(message));
        return activity;
    }

    private static void openResetScreen(MainActivity activity) throws Exception {
        activity.getSharedManager().getScreenManager().showResetAppScreen();
        // The reset screen is identified by its fragment class among the shown screens.
        RunningNavigator.until("the reset screen is shown", () -> StartProgram.shownScreens(activity).contains("ResetAppFragment"));
        StartProgram.settle(1);
    }

    /** Clicks the dialog button with the given text. */
    private static void clickButton(MainActivity activity, int text) throws Exception {
        ArrayList<View> buttons = new ArrayList<>();
        // Searches the whole window, so dialog buttons are found along with any screen text that
        // shows the same label.
        activity.getWindow().getDecorView().findViewsWithText(buttons, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        View shown = null;
        for (View button : buttons) {
            // The last view that is both shown and clickable wins. Hidden views and plain labels
            // with the same text are passed over.
            if (button.isShown() && button.isClickable()) {
                shown = button;
            }
        }
        shown.performClick();
        // Settles so a dialog opened by the click is up before the caller continues.
        StartProgram.settle(1);
    }
}

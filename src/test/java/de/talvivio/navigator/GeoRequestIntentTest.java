/*
 * Sends request intents to the program on the map and reads its answers. The answer to a single
 * request is an activity start aimed at the requesting app's screen, captured through the
 * Robolectric shadow of the activity; refusals show as dialogs. The requesting app exists only as
 * an ActivityInfo registered with the shadow package manager, and whether it is exported decides
 * whether it is answered. The looper is paused, so each check waits for its condition or settles a
 * fixed number of steps.
 */
package de.talvivio.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import de.talvivio.lnintents.GeoIntentAppState;
import de.talvivio.lnintents.lngeo.LNGeoBroadcast;
import de.talvivio.lnintents.lngeo.LNGeoIntentBuilder;
import de.talvivio.lnintents.lngeo.LNGeoRequestIntentBuilder;
import de.talvivio.lnintents.lngeo.LNIterativeSearchIntentBuilder;
import de.talvivio.navigator.managers.BackendTestSupport;

/** Another app asks the running navigator where it is and where it goes, or lets the user pick an address for it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GeoRequestIntentTest {

    /**
     * Package and class of the screen that receives the answer; together they form the component
     * the answer must name.
     */
    private static final String DISPATCH = "org.example.dispatch";
    private static final String ANSWER_SCREEN = "org.example.dispatch.PositionActivity";

    @Test
    public void singleRequestDuringNavigationIsAnsweredWithPositionDestinationAndDistance() throws Exception {
        ActivityController<? extends Activity> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = (MainActivity) controller.get();
        // Exported, so the answer may be sent to this screen.
        installDispatchApp(true);
        // Podbielskistraße 200, Hannover, 2.8 km from the GPS fix at Ernst-August-Platz
        controller.newIntent(new LNGeoIntentBuilder(new Intent()).setLocation("52.39283|9.77195").setName("Depot")
                .setAppStateValue(GeoIntentAppState.INTENT_NAV).build());
        RunningNavigator.until("the navigation runs", () -> activity.getSharedManager().getRoutingController().isNavigationInProgress());

        // Taken before the request, so the expected arrival time below counts from the moment of
        // asking.
        long asked = System.currentTimeMillis();
        controller.newIntent(new LNGeoRequestIntentBuilder().setResponseClass(ANSWER_SCREEN).setResponsePackage(DISPATCH).build());
        // peek leaves the started intent in place; get on the next line consumes it.
        RunningNavigator.until("the answer is sent", () -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DISPATCH + "/" + ANSWER_SCREEN, sent.getComponent().flattenToString());
        assertEquals("lb/single_response", sent.getType());
        LNGeoBroadcast answer = new LNGeoBroadcast(sent);
        assertEquals("Single Request", answer.getEventType());
        // The position of the GPS fix that RunningNavigator sets, checked as text with four
        // decimals and as numbers.
        assertEquals("52.3763, 9.7406", answer.getPosition());
        assertEquals(52.3763, answer.getLatitude(), 1e-6);
        assertEquals(9.7406, answer.getLongitude(), 1e-6);
        assertTrue(answer.isNavigating());
        assertEquals("Depot", answer.getDestinations());
        // Metres, within 100 of the route to the depot.
        assertEquals(2810, answer.getDistanceTotal(), 100);
        // 2.8 km at the default vehicle's 130 km/h take 78 s
        assertEquals(asked + 78_000, answer.getEtaTotal(), 5_000);
        assertFalse("the navigator stays open", activity.isFinishing());
    }

    @Test
    public void singleRequestWithoutReceiverPackageIsRefusedAndOneToAHiddenScreenIsNotAnswered() throws Exception {
        ActivityController<? extends Activity> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = (MainActivity) controller.get();
        // The screen is not exported to other apps.
        installDispatchApp(false);

        controller.newIntent(new LNGeoRequestIntentBuilder().setResponseClass(ANSWER_SCREEN).setResponsePackage(DISPATCH).build());
        // Nothing is expected to happen, so the test can only settle for a fixed time and then
        // check that neither an answer nor a dialog appeared.
        StartProgram.settle(2);
        assertNull("a screen the app does not export gets no answer", shadowOf(activity).peekNextStartedActivity());
        assertTrue(BackendTestSupport.shownDialogs(activity).isEmpty());

        // Without a response package the request is refused with a dialog rather than answered.
        controller.newIntent(new LNGeoRequestIntentBuilder().setResponseClass(ANSWER_SCREEN).build());
        RunningNavigator.until("a dialog is shown", () -> !BackendTestSupport.shownDialogs(activity).isEmpty());
        String dialog = BackendTestSupport.shownDialogs(activity).get(0);
        assertTrue(dialog, dialog.startsWith("INVALID_INTENT_DATA"));
        // The refusal starts no activity either.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void backOnTheIterativeAddressPickerAnswersThatTheUserCancelled() throws Exception {
        ActivityController<? extends Activity> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = (MainActivity) controller.get();
        // An iterative search intent opens the address search screen for the user to pick an
        // address.
        controller.newIntent(new LNIterativeSearchIntentBuilder(new Intent()).build());
        RunningNavigator.until("the address search is shown", () -> StartProgram.shownScreens(activity).contains("SearchFragment"));

        // Pressing back on the address search ends it without a pick.
        activity.onBackPressed();
        StartProgram.settle(1);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // The result intent exists but carries no "result" extra.
        assertNull(shadowOf(activity).getResultIntent().getStringExtra("result"));
        // The program finishes, handing control back to the app that asked.
        assertTrue(activity.isFinishing());
    }

    /** The dispatch app with the screen that takes the navigator's answer, exported to other apps or not. */
    private static void installDispatchApp(boolean exported) {
        // Only package, class and export flag are set; these are all the checks above depend on.
        ActivityInfo screen = new ActivityInfo();
        screen.packageName = DISPATCH;
        screen.name = ANSWER_SCREEN;
        screen.exported = exported;
        // addOrUpdateActivity replaces an entry of the same component, so a second call in one
        // test changes the export flag.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(screen);
    }
}

/*
 * Tests sharing from the sharing screens, reading the intent the app hands to Android's chooser. A
 * place shared as a QR picture must offer a PNG under the QR file provider with a fixed name. A
 * tour's QR picture must have a "code_" name, the same URI in data and stream. A shared link,
 * delivered back to the running activity as `ACTION_VIEW`, must show the shared place again.
 * Before each test the QR file provider is attached by hand. `shareDepot` and `show` put a place
 * on the map, and `sharedWith` pulls the chooser intent from the activities Robolectric recorded
 * as started.
 */
package de.talvivio.navigator.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.widget.TextView;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.R;
import de.talvivio.navigator.RunningNavigator;
import de.talvivio.navigator.StartProgram;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.providers.QRCodeFileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.UUID;

/** A place or a tour shared with other apps, as a QR picture or as a link, from the sharing screens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SharingJobTest {

    /**
     * Content URI prefix of the files the QR provider serves. Its authority is the same one
     * resolved in `attachQrCodeProvider`.
     */
    private static final String QR_CODES = "content://de.talvivio.navigator.qrcodes.fileprovider/qr_codes/";

    /** Android attaches the manifest's providers as the process starts (a new cache folder each test here); Robolectric leaves it to the test. */
    @Before
    public void attachQrCodeProvider() {
        // Looks up the manifest's provider entry by its authority so the provider can be created
        // with its real `ProviderInfo`.
        ProviderInfo provider = RuntimeEnvironment.getApplication().getPackageManager().resolveContentProvider("de.talvivio.navigator.qrcodes.fileprovider", 0);
        Robolectric.buildContentProvider(QRCodeFileProvider.class).create(provider);
    }

    @Test
    public void placeIsSharedAsQrPicture() throws Exception {
        // The depot is selected and its sharing screen opened before the QR button is pressed.
        MainActivity activity = shareDepot(RunningNavigator.startOnMap(null, null));
        activity.findViewById(R.id.sharing_qr_code_button).performClick();

        Intent shared = sharedWith(activity);
        assertEquals("image/png", shared.getType());
        // A single place is always written to this same file name.
        assertEquals(QR_CODES + "singleLocationShareQR.png", shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).toString());
    }

    @Test
    public void tourIsSharedAsQrPicture() throws Exception {
        // Starts signed in with a user name and password.
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap("driver", "Driver-Pass-1").get();
        AndroidManager app = activity.getSharedManager();
        // a new tour of two stations, shared from its configuration screen's menu
        app.getDelegateComponent().tourDialogDelegate().onConfirmation("Depot round " + UUID.randomUUID(), "");
        RunningNavigator.until("the tour is opened", () -> StartProgram.shownScreens(activity).contains("TourConfigurationFragment"));
        // Two stations are added so the shared tour has content to encode.
        app.getDelegateComponent().tourConfigurationDelegate().addStation(new DrawableLocation(new GeoCoord(52.38300, 9.73900), app.getSdkManager(), app.getTranslationManager()));
        app.getDelegateComponent().tourConfigurationDelegate().addStation(new DrawableLocation(new GeoCoord(52.37410, 9.73390), app.getSdkManager(), app.getTranslationManager()));
        app.getDelegateComponent().tourConfigurationDelegate().showShareTour();
        RunningNavigator.until("the share screen is shown", () -> StartProgram.shownScreens(activity).contains("ShareTourFragment"));
        activity.findViewById(R.id.share_tour_share_qr_code).performClick();

        Intent shared = sharedWith(activity);
        assertEquals("image/png", shared.getType());
        // Only the "code_" prefix is fixed, since the rest of a tour's file name varies, as the
        // `startsWith` check allows.
        assertTrue(shared.getData().toString(), shared.getData().toString().startsWith(QR_CODES + "code_"));
        // The picture's URI has to be both the intent's data and its stream extra.
        assertEquals(shared.getData(), shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void sharedLinkOpenedWithTheNavigatorShowsThePlace() throws Exception {
        // The controller is kept so the link can later be delivered to this same activity with
        // `newIntent`.
        ActivityController<? extends Activity> controller = RunningNavigator.startOnMap(null, null);
        MainActivity activity = shareDepot(controller);
        activity.findViewById(R.id.sharing_location_button).performClick();
        // The link travels as the send intent's text extra.
        String link = sharedWith(activity).getStringExtra(Intent.EXTRA_TEXT);
        // the user goes on to look at another place, then opens the link
        show(activity, new GeoCoord(52.15037, 9.95138), "Market");

        // Delivers the link to the running activity as a view intent, as when another app opens it
        // with the navigator.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        RunningNavigator.until("the place is shown", () -> "Depot".equals(((TextView) activity.findViewById(R.id.map_destination_panel_title)).getText().toString()));
        // The depot's latitude, 52.39283, must come back within 1e-5 degrees.
        assertEquals(52.39283, activity.getSharedManager().getDataProviderComponent().mapDataProvider().getDrawableLocation().getLatitude(), 1e-5);
    }

    /** Selects the depot on the map and presses its share button, which opens the sharing screen. */
    private static MainActivity shareDepot(ActivityController<? extends Activity> controller) throws Exception {
        MainActivity activity = (MainActivity) controller.get();
        // The destination panel showing "Depot" is the precondition for its share button.
        show(activity, new GeoCoord(52.39283, 9.77195), "Depot");
        activity.getSharedManager().getDelegateComponent().mapDestinationDelegate().shareButtonClicked();
        // The sharing screen is named by its fragment class among the shown screens.
        RunningNavigator.until("the sharing screen is shown", () -> StartProgram.shownScreens(activity).contains("SharingFragment"));
        return activity;
    }

    private static void show(MainActivity activity, GeoCoord place, String title) throws Exception {
        AndroidManager app = activity.getSharedManager();
        // Wraps the place and title in a `DrawableLocation` and asks the screen manager to show
        // it.
        app.getScreenManager().showSelectedLocationOnMap(new DrawableLocation(title, place, app.getSdkManager(), app.getTranslationManager()));
        // All three conditions guard one another: the panel must exist, be shown, and carry this
        // title, not an earlier one.
        RunningNavigator.until(title + " is shown", () -> activity.findViewById(R.id.map_destination_panel_title) != null
                && activity.findViewById(R.id.map_destination_panel_title).isShown()
                && title.equals(((TextView) activity.findViewById(R.id.map_destination_panel_title)).getText().toString()));
    }

    /** What the app offers to the chooser it starts. */
    private static Intent sharedWith(MainActivity activity) throws Exception {
        // A one-element array lets the lambda store its find, since captured locals must be
        // effectively final.
        Intent[] chooser = new Intent[1];
        RunningNavigator.until("the chooser is started", () -> {
            // Drains started intents one by one, dropping any that is not `ACTION_CHOOSER`. It
            // stops on the first chooser or when none are left; in the latter case the wait tries
            // again.
            for (Intent next; chooser[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                chooser[0] = Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : null;
            }
            return chooser[0] != null;
        });
        // The chooser wraps the app's own intent in `EXTRA_INTENT`, and that wrapped intent is
        // what the tests check.
        Intent shared = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        return shared;
    }
}

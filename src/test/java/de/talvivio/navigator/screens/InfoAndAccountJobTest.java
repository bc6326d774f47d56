/*
 * Runs the Info screen, the invalid-licence screen, signing out from the drawer and a pushed
 * marketing campaign through the program's real views. Two kinds of start are used: startOnMap
 * ends on the map, with or without a user, while signInWithoutLicence starts the backend, launches
 * and signs in so the program stops on the invalid-licence screen. openDrawer, click and
 * clickDialogButton are package-private and shared with the other screen tests. Each of them ends
 * with StartProgram.settle, so the next step sees the effects of the tap.
 */
package de.talvivio.navigator.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.talvivio.backendstub.BackendStandIn;
import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.PushNotificationService;
import de.talvivio.navigator.R;
import de.talvivio.navigator.RunningNavigator;
import de.talvivio.navigator.StartProgram;
import de.talvivio.navigator.managers.BackendTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * The Info screen with its change log and credits, the invalid-licence screen's "Send data" and "Reset app", and a
 * marketing campaign that arrives as a push message, each as the user `driver` of the backend stand-in meets them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InfoAndAccountJobTest {

    @Test
    public void changeLogOfTheRunningReleaseIsShown() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap("driver", "Driver-Pass-1").get();
        openInfoScreen(activity);
        // The Info screen shows the signed-in user's name.
        assertEquals("driver", ((TextView) activity.findViewById(R.id.info_username_value)).getText().toString());

        activity.findViewById(R.id.info_changelog_button).performClick();
        // "Bug fixes" is a line from the change log, so its appearance shows the log was loaded;
        // the next line also requires that the change log's error text is absent.
        RunningNavigator.until("the change log is shown", () -> StartProgram.visibleTexts(activity.getWindow().getDecorView()).contains("Bug fixes"));
        assertFalse(StartProgram.visibleTexts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.lb_string_changlog_error)));
    }

    @Test
    public void creditsListTheLibrariesWithTheirLicences() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap(null, null).get();
        openInfoScreen(activity);
        TextView thirdParty = activity.findViewById(R.id.info_third_party);
        ((Spanned) thirdParty.getText()).getSpans(0, thirdParty.length(), ClickableSpan.class)[0].onClick(thirdParty);  // "Libraries"
        // The first clickable span in the third-party text opens the credits screen.
        RunningNavigator.until("the credits are shown", () -> StartProgram.shownScreens(activity).contains("CredentialsFragment"));
        // The list's rows are filled after the screen is shown, so one settle round passes before
        // the texts are read.
        StartProgram.settle(1);
        List<String> texts = StartProgram.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("AndroidX", "Material Components for Android", "1.9.0", "AWS SDK for Android")));

        click(activity, "AWS SDK for Android");
        String dialog = BackendTestSupport.shownDialogs(activity).toString();
        // All dialog texts are joined into one string, so the licence text may come from any of
        // them.
        assertTrue(dialog, dialog.contains("Apache License") && dialog.contains("Version 2.0, January 2004"));
    }

    @Test
    public void resetAppOnTheInvalidLicenceScreenAsksTwiceAndResets() throws Exception {
        MainActivity activity = signInWithoutLicence();
        activity.findViewById(R.id.invalid_license_factory_reset_button).performClick();
        StartProgram.settle(1);
        // The first confirmation only leads to a second question.
        clickDialogButton(activity, R.string.lb_string_factory_reset_title_button);
        // what Android's ActivityManager clears for the activity
        List<String> cleared = ((ShadowApplicationPackageManager) Shadow.extract(activity.getPackageManager())).getClearedApplicationUserDataPackages();
        // Nothing may be cleared after the first confirmation alone.
        assertEquals(List.of(), cleared);
        clickDialogButton(activity, R.string.lb_string_factory_reset_title_button);
        // The list read before the second confirmation is checked again after it; it must now name
        // this app's own package.
        assertEquals(List.of(activity.getPackageName()), cleared);
    }

    @Test
    public void sendDataOnTheInvalidLicenceScreenAsksAndUploadsTheConfiguration() throws Exception {
        MainActivity activity = signInWithoutLicence();
        // Each configuration upload notification is appended as one JSON line to this file in the
        // backend's store.
        File notifications = new File(BackendStandIn.storeFolder(), "lambda/config-uploads.jsonl");
        // The length before the tap is recorded so lines from earlier runs do not count;
        // File.length gives 0 if the file does not exist yet.
        long before = notifications.length();
        activity.findViewById(R.id.invalid_licence_send_data_button).performClick();
        StartProgram.settle(1);
        clickDialogButton(activity, R.string.lb_string_button_submit);

        // The file growing shows that a new notification was written.
        RunningNavigator.until("the support is notified of the upload", () -> notifications.length() > before);
        List<String> lines = Files.readAllLines(notifications.toPath());
        // The newest notification is the file's last line.
        JsonObject upload = JsonParser.parseString(lines.get(lines.size() - 1)).getAsJsonObject();
        assertEquals("driver", upload.get("userName").getAsString());
        // The upload must have stored at least one object.
        assertTrue(upload.toString(), upload.get("objectCount").getAsInt() > 0);
    }

    @Test
    public void signingInFromTheInvalidLicenceScreenShowsTheUserAndSendData() throws Exception {
        // Started directly here because this test goes through the sign-in screen itself rather
        // than using signInWithoutLicence.
        BackendStandIn.start();
        MainActivity activity = (MainActivity) StartProgram.launch(null, false).get();
        RunningNavigator.until("the sign-in screen is shown", () -> StartProgram.shownScreens(activity).contains("SignInFragment"));
        // Skipping the sign-in also lands on the invalid-licence screen, but without a user.
        activity.findViewById(R.id.sign_in_skip).performClick();
        RunningNavigator.until("the invalid-licence screen is shown", () -> StartProgram.shownScreens(activity).contains("InvalidLicenseFragment"));
        StartProgram.settle(2);
        // With nobody signed in, "Send data" stays hidden.
        assertFalse(activity.findViewById(R.id.invalid_licence_send_data_button).isShown());

        activity.findViewById(R.id.invalid_licence_sign_in_again_button).performClick();
        RunningNavigator.until("the sign-in screen is shown", () -> StartProgram.shownScreens(activity).contains("SignInFragment"));
        ((TextView) activity.findViewById(R.id.sign_in_username_editText)).setText("driver");
        ((TextView) activity.findViewById(R.id.sign_in_password_editText)).setText("Driver-Pass-1");
        activity.findViewById(R.id.sign_in_enter_button).performClick();
        RunningNavigator.until("the invalid-licence screen is shown", () -> StartProgram.shownScreens(activity).contains("InvalidLicenseFragment"));
        StartProgram.settle(2);
        assertEquals("driver", ((TextView) activity.findViewById(R.id.invalid_license_user_name_value)).getText().toString());
        // After signing in from that screen, the same screen shows the user and offers "Send
        // data".
        assertTrue(activity.findViewById(R.id.invalid_licence_send_data_button).isShown());
    }

    @Test
    public void signingOutFromTheDrawerOffersToSignInThere() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap("driver", "Driver-Pass-1").get();
        openDrawer(activity);
        // The drawer lists the signed-in user's name as an entry, and tapping it asks whether to
        // sign out.
        click(activity, "driver");
        clickDialogButton(activity, R.string.lb_string_aws_logout);
        // The sign-out finishes asynchronously, so the wait is on the backend manager's state
        // rather than on the screen.
        RunningNavigator.until("the user is signed out", () -> !activity.getBackendManager().isLoggedIn());
        openDrawer(activity);
        List<String> menu = StartProgram.visibleTexts(activity.getNavigationView());
        // The reopened menu must offer signing up and no longer show the user's name.
        assertTrue(menu.toString(), menu.contains(activity.getString(R.string.title_activity_sign_up)) && !menu.contains("driver"));
    }

    @Test
    public void pushedCampaignIsInTheDrawerAndItsButtonOpensTheLink() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap("driver", "Driver-Pass-1").get();
        // The push service is created by Robolectric and called directly, as if a message had
        // arrived.
        PushNotificationService service = Robolectric.setupService(PushNotificationService.class);
        service.onMessageReceived(new RemoteMessage.Builder("navigator@fcm.googleapis.com").addData("campaignId", "winter-check").build());
        StartProgram.settle(3);
        openDrawer(activity);
        assertFalse(StartProgram.visibleTexts(activity.getNavigationView()).contains("Winter check"));  // not a campaign id: ignored

        // A valid campaign id with an expiry a week ahead; withNano(0) keeps fractions of a second
        // out of the timestamp text.
        service.onMessageReceived(new RemoteMessage.Builder("navigator@fcm.googleapis.com")
                .addData("campaignId", "0b7f3c52-8d4e-4f1a-9c6b-2e5d7a1f0c31")
                .addData("expiration", LocalDateTime.now().plusDays(7).withNano(0).toString()).build());
        // The campaign is loaded in the background, so the drawer is polled until its title
        // appears.
        RunningNavigator.until("the campaign is in the drawer", () -> StartProgram.visibleTexts(activity.getNavigationView()).contains("Winter check"));
        click(activity, "Winter check");
        RunningNavigator.until("the campaign is shown", () -> StartProgram.shownScreens(activity).contains("MarketingCampaignsFragment"));

        // A browser on the device
        ActivityInfo browser = new ActivityInfo();
        // A browser activity with a default VIEW filter for https is registered so the campaign
        // link's intent has an activity to start.
        browser.applicationInfo = new ApplicationInfo();
        browser.packageName = browser.applicationInfo.packageName = "org.example.browser";
        browser.name = "org.example.browser.Browser";
        browser.exported = true;
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName(browser.packageName, browser.name), links);
        // Drains the recorded starts until none are left, so the next recorded start can only come
        // from the campaign's button.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // earlier starts are not the campaign's
        }
        click(activity, "Book a winter check for your truck");
        // The button opens the link as a plain VIEW intent.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.vendor.example/winter-check/", opened.getDataString());
    }

    /** The drawer's Information entry. */
    private static void openInfoScreen(MainActivity activity) throws Exception {
        openDrawer(activity);
        click(activity, activity.getString(R.string.lb_string_nav_info));
        RunningNavigator.until("the info screen is shown", () -> StartProgram.shownScreens(activity).contains("InfoFragment"));
        StartProgram.settle(1);
    }

    /** The map's drawer button; the host draws no frames, so the drawer's slide is ended at once. */
    static void openDrawer(MainActivity activity) throws Exception {
        // The button's own click does not finish opening the drawer, so openDrawer with animation
        // off opens it at once.
        activity.findViewById(R.id.map_cruising_panel_drawer_button).performClick();
        activity.getDrawerLayout().openDrawer(Gravity.START, false);
        StartProgram.settle(1);
    }

    /** Signs in as driver, whose licence the stand-in refuses, and returns the program on the invalid-licence screen. */
    private static MainActivity signInWithoutLicence() throws Exception {
        BackendStandIn.start();
        MainActivity activity = (MainActivity) StartProgram.launch(null, false).get();
        RunningNavigator.until("the sign-in screen is shown", () -> StartProgram.shownScreens(activity).contains("SignInFragment"));
        activity.getSharedManager().getScreenManager().getSignInScreen().signIn("driver", "Driver-Pass-1");
        // The backend refuses this user's licence, so the sign-in ends on the invalid-licence
        // screen rather than on the map.
        RunningNavigator.until("the invalid-licence screen is shown", () -> StartProgram.shownScreens(activity).contains("InvalidLicenseFragment"));
        // Two settle rounds let the screen fill its fields before callers read them.
        StartProgram.settle(2);
        return activity;
    }

    /** Clicks the shown view with the given text, or the row or entry that holds it, as a tap on it does. */
    static void click(MainActivity activity, String text) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        // Collects every view in the window whose text matches, shown or not.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = null;
        // Hidden matches are skipped; if several visible views match, the last one found wins.
        for (View candidate : found) {
            if (candidate.isShown()) {
                view = candidate;
            }
        }
        // Climbs from the text view to the nearest ancestor with a click listener, e.g. the list
        // row or drawer entry that holds the label.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        StartProgram.settle(1);
    }

    static void clickDialogButton(MainActivity activity, int text) throws Exception {
        // The dialog's button is found by the text of the given string resource.
        BackendTestSupport.dialogButton(activity.getWindow().getDecorView(), activity.getString(text)).performClick();
        StartProgram.settle(1);
    }
}

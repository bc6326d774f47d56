/*
 * Runs the program through its real screens to check how maps required by the managed
 * configuration are handled. The first test marks a map as required before launching, signs in,
 * accepts the offered download and passes the permission screen. Once the map screen appears, it
 * checks the installed list, then destroys that activity and launches again to confirm that
 * nothing is reported missing and that the safety hints lead straight to the map. The second test
 * downloads every listed map, signs out and checks that the installed maps still appear on the
 * download screen. Taps, drawer and dialog answers go through InfoAndAccountJobTest's shared
 * helpers.
 */
package de.talvivio.navigator.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static de.talvivio.navigator.screens.InfoAndAccountJobTest.click;
import static de.talvivio.navigator.screens.InfoAndAccountJobTest.clickDialogButton;
import static de.talvivio.navigator.screens.InfoAndAccountJobTest.openDrawer;

import android.app.Activity;

import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.R;
import de.talvivio.navigator.RunningNavigator;
import de.talvivio.navigator.StartProgram;
import de.talvivio.navigator.objects.AddOn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/** The automatic download of the maps that the fleet's managed configuration requires, at the start of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AutomaticDownloadJobTest {

    @Test
    public void requiredMapIsDownloadedAtStartAndNotOfferedOnTheNextStart() throws Exception {
        // Set before the first launch, so that start already finds the map required and offers the
        // download after sign-in.
        RunningNavigator.requireMap("lux_ob");
        ActivityController<? extends Activity> first = RunningNavigator.launchWithLocationAccess(null);
        MainActivity activity = (MainActivity) first.get();
        RunningNavigator.until("the sign-in screen is shown", () -> StartProgram.shownScreens(activity).contains("SignInFragment"));
        activity.getSharedManager().getScreenManager().getSignInScreen().signIn("driver", "Driver-Pass-1");
        // The button must exist and also be shown, because findViewById can return a view that is
        // still hidden.
        RunningNavigator.until("the download is offered", () -> activity.findViewById(R.id.automatic_download_download_button) != null
                && activity.findViewById(R.id.automatic_download_download_button).isShown());
        activity.findViewById(R.id.automatic_download_download_button).performClick();
        RunningNavigator.until("the permission screen is shown", () -> StartProgram.shownScreens(activity).contains("PermissionRequestFragment"));
        // The permission screen's secondary button lets the start go on without the request, which
        // the next wait proves by reaching the map.
        activity.findViewById(R.id.explanation_secondary_button).performClick();
        RunningNavigator.until("the map is shown", () -> StartProgram.shownScreens(activity).contains("MapFragment"));
        // The installed list is searched for the full identifier "lux_ob_19301", while the
        // requirement above names only "lux_ob".
        assertTrue(activity.getSharedManager().getDownloadManager().createInstalledMapsList().stream()
                .map(AddOn::getIdentifier).anyMatch("lux_ob_19301"::equals));

        // The first activity is paused, stopped and destroyed before the second launch, so the
        // second start must rely on what was stored and not on the first activity's objects.
        first.pause().stop().destroy();
        MainActivity second = (MainActivity) StartProgram.launch(null, false).get();
        RunningNavigator.until("the safety hints are shown", () -> StartProgram.shownScreens(second).contains("SecurityHintFragment"));
        // Checked while the safety hints are still shown, before they are dismissed, so a missing
        // map would already be reported at this point.
        assertFalse(second.getSharedManager().getDownloadManager().areRequiredMapsMissing());
        second.findViewById(R.id.explanation_button).performClick();
        RunningNavigator.until("the map is shown", () -> StartProgram.shownScreens(second).contains("MapFragment"));
    }

    @Test
    public void mapsDownloadedFromTheListAreListedOfflineAfterSigningOut() throws Exception {
        MainActivity activity = (MainActivity) RunningNavigator.startOnMap("driver", "Driver-Pass-1").get();
        openMapDownload(activity);
        // "Download all" raises two questions in turn: the first confirms the download and the
        // second is answered on the next line.
        click(activity, activity.getString(R.string.lb_string_download_all));
        clickDialogButton(activity, R.string.lb_string_button_download);
        clickDialogButton(activity, R.string.lb_string_button_download);  // no Wi-Fi: over mobile data
        // A count of zero available maps means every listed map has moved to the installed side.
        RunningNavigator.until("both maps are installed", () -> texts(activity).contains("Available maps (0)"));
        openDrawer(activity);
        click(activity, activity.getString(R.string.lb_string_aws_logout));
        // The drawer entry only asks; this second click confirms the sign-out.
        clickDialogButton(activity, R.string.lb_string_aws_logout);

        // Opened again after signing out, so the list can only come from what is installed on the
        // device.
        openMapDownload(activity);
        List<String> texts = texts(activity);
        // Each installed map shows the base map line once, so a count of 2 means both downloads
        // are still listed.
        assertEquals(texts.toString(), 2, texts.stream().filter("Base map (OpenStreetMap, 24.3.1)"::equals).count());
        assertTrue(texts.toString(), texts.containsAll(List.of("Belgium", "Luxembourg")));
        // The empty-list title must not appear even though no user is signed in any more.
        assertFalse(texts.contains(activity.getString(R.string.lb_string_download_no_maps_title)));
    }

    /** The drawer's Settings entry, then the settings' Map download entry. */
    private static void openMapDownload(MainActivity activity) throws Exception {
        openDrawer(activity);
        click(activity, activity.getString(R.string.lb_string_nav_settings));
        click(activity, activity.getString(R.string.lb_string_nav_map_download));
        RunningNavigator.until("the download screen is shown", () -> StartProgram.shownScreens(activity).contains("DownloadFragment"));
        // Extra settle rounds give the download list time to fill before callers read its texts.
        StartProgram.settle(3);
    }

    private static List<String> texts(MainActivity activity) {
        // Collects the texts visible in the whole window, including dialogs and the drawer.
        return StartProgram.visibleTexts(activity.getWindow().getDecorView());
    }
}

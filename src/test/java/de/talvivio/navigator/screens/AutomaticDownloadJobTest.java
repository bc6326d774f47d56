package de.talvivio.navigator.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** The automatic download of the maps that the fleet's managed configuration requires, at the start of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AutomaticDownloadJobTest {

    @Test
    public void requiredMapIsDownloadedAtStartAndNotOfferedOnTheNextStart() throws Exception {
        RunningNavigator.requireMap("lux_ob");
        ActivityController<? extends Activity> first = RunningNavigator.launchWithLocationAccess(null);
        MainActivity activity = (MainActivity) first.get();
        RunningNavigator.until("the sign-in screen is shown", () -> StartProgram.shownScreens(activity).contains("SignInFragment"));
        activity.getSharedManager().getScreenManager().getSignInScreen().signIn("driver", "Driver-Pass-1");
        RunningNavigator.until("the download is offered", () -> activity.findViewById(R.id.automatic_download_download_button) != null
                && activity.findViewById(R.id.automatic_download_download_button).isShown());
        activity.findViewById(R.id.automatic_download_download_button).performClick();
        RunningNavigator.until("the permission screen is shown", () -> StartProgram.shownScreens(activity).contains("PermissionRequestFragment"));
        activity.findViewById(R.id.explanation_secondary_button).performClick();
        RunningNavigator.until("the map is shown", () -> StartProgram.shownScreens(activity).contains("MapFragment"));
        assertTrue(activity.getSharedManager().getDownloadManager().createInstalledMapsList().stream()
                .map(AddOn::getIdentifier).anyMatch("lux_ob_2403"::equals));

        first.pause().stop().destroy();
        MainActivity second = (MainActivity) StartProgram.launch(null, false).get();
        RunningNavigator.until("the safety hints are shown", () -> StartProgram.shownScreens(second).contains("SecurityHintFragment"));
        assertFalse(second.getSharedManager().getDownloadManager().areRequiredMapsMissing());
        second.findViewById(R.id.explanation_button).performClick();
        RunningNavigator.until("the map is shown", () -> StartProgram.shownScreens(second).contains("MapFragment"));
    }
}

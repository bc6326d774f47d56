package de.talvivio.navigator.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.talvivio.navigator.base.LBActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import static de.talvivio.navigator.managers.BackendTestSupport.await;
import static de.talvivio.navigator.managers.BackendTestSupport.signIn;
import static de.talvivio.navigator.managers.BackendTestSupport.startProgram;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app update search of AwsManager against the backend stand-in: the release that the user
 * information names (seed.json: 2.6.6, newer than the app's 2.6.5-2503121057) is found,
 * and with the dialog suppressed, as after a sign-in for an update, its app package is loaded
 * from the bucket.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppUpdateSearchTest {

    @Test
    public void theReleaseOfTheUserInformationIsFoundAndItsAppPackageLoaded() throws Exception {
        LBActivity activity = startProgram();
        signIn(activity, "driver", "Driver-Pass-1");
        // A device on Wi-Fi with room for the update.
        ShadowStatFs.registerStats(activity.getSharedManager().getPrivateDataPath(), 1_000_000, 1_000_000, 1_000_000);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        activity.getBackendManager().searchForAppUpdate(true, true);

        String seeded = "Stand-in app package of release 2.6.6 of the backend stand-in: it holds no app.\n";
        // The path is built by plain concatenation, so getPublicDataPath is expected to end with a
        // separator.
        File appPackage = new File(activity.getSharedManager().getPublicDataPath() + "User/Update/LBNavigator.apk");
        // Waits until at least the expected number of bytes is on disk, so a file still being
        // written is not compared too early.
        await("the app package of the release is loaded", () -> appPackage.length() >= seeded.length());
        assertEquals(seeded, new String(Files.readAllBytes(appPackage.toPath()), StandardCharsets.UTF_8));
    }
}

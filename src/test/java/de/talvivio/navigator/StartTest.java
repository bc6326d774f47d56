/*
 * Starts MainActivity the way Android would, through StartProgram.launch, after the @Before method
 * has started the backend for each test. The main looper is paused, so work posted during the
 * start only runs inside StartProgram.settle, and each check comes after a settle. The checks look
 * at the fragments shown and at what the SDK manager reports. The three tests cover a start
 * without a licence, a start with a roadblock intent from another app after the engine's licence
 * check is passed, and old data on external storage at start.
 */
package de.talvivio.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.file.Files;

import de.talvivio.backendstub.BackendStandIn;
import de.talvivio.engine.EngineModel;
import de.talvivio.lnintents.roadblock.RoadblockIntentBuilder;
import de.talvivio.localion.roads.RoadBlockManager;

/** The program started the way Android starts it, with and without an intent from another app. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

    /**
     * Runs before every test, so each launch below finds the backend to answer its requests.
     */
    @Before
    public void startBackend() {
        BackendStandIn.start();
    }

    @Test
    public void withoutLicenceTheStartEndsOnTheSignInScreen() throws Exception {
        MainActivity activity = (MainActivity) StartProgram.launch(null, false).get();
        // Lets the posted start-up work run; without it the activity would still be in the middle
        // of its start when the checks run.
        StartProgram.settle(8);

        // SDK initialization was attempted but left the SDK not ready, because no licence passed
        // the check; sign-in is then the only screen shown.
        assertTrue(activity.getSharedManager().getSdkManager().wasSdkInitializationTried());
        assertFalse(activity.getSharedManager().getSdkManager().isSdkReady());
        assertEquals("[SignInFragment]", StartProgram.shownScreens(activity).toString());
    }

    @Test
    public void roadblockIntentOfAnotherAppIsAddedOnceTheSdkRuns() throws Exception {
        // The test begins behind the engine's licence check; the program never makes this call.
        EngineModel.get().passLicenceCheckForTest("Test fleet", "31 December 2099");
        // The roadblock's id, 4711, is the key used below both in the communication manager and
        // for the road edges in the SDK.
        Intent intent = new RoadblockIntentBuilder(new Intent()).addRoadblock(4711, 52.37410, 9.73390, 90, 0, null, null).build();

        MainActivity activity = (MainActivity) StartProgram.launch(intent, false).get();
        StartProgram.settle(8);
        // the safety hints come first; the intent is parsed once the user has read them
        assertEquals("[SecurityHintFragment]", StartProgram.shownScreens(activity).toString());
        // Dismissing the hints lets the start go on, and only then is the pending intent parsed.
        activity.findViewById(R.id.explanation_button).performClick();
        StartProgram.settle(4);

        assertNotNull(activity.getSharedManager().getInternalCommunicationsManager().RoadBlock_findRoadBlockById(4711));
        RoadBlockManager roadBlocks = activity.getSharedManager().getSdkManager().getRoadBlockManager();
        // The block must also map to at least one road edge, which shows its coordinate was
        // matched to the road network and not only stored by id.
        assertTrue(roadBlocks.getRoadBlockEdges(4711).length > 0);
    }

    @Test
    public void dataOnExternalStorageKeepsItsFoldersWhenMovedToTheAppStorage() throws Exception {
        // data of an older version on the external storage, in a folder below User
        File old = new File(Environment.getExternalStorageDirectory(), "TALVIVIO/User/Tours/monday.json");
        // A nested Tours folder below User, so the move has a sub-folder whose structure must be
        // kept.
        old.getParentFile().mkdirs();
        Files.writeString(old.toPath(), "monday");

        StartProgram.launch(null, false);
        StartProgram.settle(8);

        // The same relative path User/Tours below getExternalFilesDir(null), without the TALVIVIO
        // prefix; reading back the content shows the file itself was moved, not only a folder
        // created.
        File moved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "User/Tours/monday.json");
        assertEquals("monday", Files.readString(moved.toPath()));
    }
}

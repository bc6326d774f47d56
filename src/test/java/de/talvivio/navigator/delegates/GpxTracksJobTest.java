/*
 * Imports a GPX track on the GPX screen through the system file picker, then checks the track list
 * and playback of the track as the position source. Each test writes TRACK to a file in the cache
 * directory and opens the GPX screen. pick presses the toolbar's add button, takes the activity
 * the app started for a result, and feeds back RESULT_OK with the file's URI. The tests then check
 * GpxDelegate's track list, the rows shown on the screen, and the play and pause toggle.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.RunningNavigator;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import de.talvivio.engine.EngineModel;
import de.talvivio.localion.location.GpsManager;
import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.R;
import de.talvivio.navigator.StartProgram;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.objects.TrackItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/** A GPX track imported on the GPX screen through the file picker, found in the track list and played back as the position source. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GpxTracksJobTest {

    /**
     * Three points one second apart, so the duration is 2 s. The first and last points differ by
     * 0.0013° latitude (about 145 m) and 0.008° longitude (about 544 m at 52.37°N), which gives
     * about 562 m in a straight line.
     */
    private static final String TRACK = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n"
            + " <wpt lat=\"52.37410\" lon=\"9.73390\"><time>2024-05-01T10:00:00Z</time></wpt>\n"
            + " <wpt lat=\"52.37345\" lon=\"9.73790\"><time>2024-05-01T10:00:01Z</time></wpt>\n"
            + " <wpt lat=\"52.37280\" lon=\"9.74190\"><time>2024-05-01T10:00:02Z</time></wpt>\n"
            + "</gpx>\n";

    @Test
    public void importedTrackIsListedAndPlayedBack() throws Exception {
        MainActivity activity = RunningNavigator.startBehindLicenceCheck();
        AndroidManager app = activity.getSharedManager();
        // The file is named Georgstrasse.gpx, and the listed track name is expected without the
        // extension.
        File picked = new File(activity.getCacheDir(), "Georgstrasse.gpx");
        Files.write(picked.toPath(), TRACK.getBytes(StandardCharsets.UTF_8));
        app.getScreenManager().showGpxScreen();
        StartProgram.settle(1);

        Menu menu = activity.getToolbar().getMenu();
        // pick returns the intent the add button started, which must ask for content with
        // ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick(activity, picked).getAction());

        GpxDelegate gpx = app.getDelegateComponent().gpxDelegate();
        assertEquals(1, gpx.getTrackList().size());
        TrackItem track = gpx.getTrackList().get(0);
        assertEquals("Georgstrasse", track.getName());
        assertTrue(new File(track.getPath()).isFile());
        assertEquals(2, track.getDuration());
        assertEquals(562, track.getDistance(), 5);    // straight line from the first to the last point
        assertTrue(StartProgram.visibleTexts(app.getScreenManager().getGpxScreen().getView()).contains("Georgstrasse"));

        // the row is selected and played: the track is handed to the engine as the position source
        app.getScreenManager().getGpxScreen().onItemClick(0, track);
        // One menu id both plays and pauses. The first press must turn GPX mode on, load the file,
        // and give the engine this track's path.
        menu.performIdentifierAction(R.id.action_gpx_play_pause, 0);
        StartProgram.settle(1);
        assertTrue(gpx.isGpXModeActive());
        assertTrue(GpsManager.isGpxFileLoaded());
        assertEquals(track.getPath(), EngineModel.get().gpxFile);

        // The second press of the same id must turn GPX mode off and unload the file.
        menu.performIdentifierAction(R.id.action_gpx_play_pause, 0);
        StartProgram.settle(1);
        assertFalse(gpx.isGpXModeActive());
        assertFalse(GpsManager.isGpxFileLoaded());
    }

    @Test
    public void importingTheSameFileTwiceListsItOnce() throws Exception {
        MainActivity activity = RunningNavigator.startBehindLicenceCheck();
        AndroidManager app = activity.getSharedManager();
        File picked = new File(activity.getCacheDir(), "Georgstrasse.gpx");
        Files.write(picked.toPath(), TRACK.getBytes(StandardCharsets.UTF_8));
        app.getScreenManager().showGpxScreen();
        StartProgram.settle(1);

        pick(activity, picked);
        // The same file is picked twice. The delegate and the screen must each list it once.
        pick(activity, picked);

        assertEquals(1, app.getDelegateComponent().gpxDelegate().getTrackList().size());
        assertEquals(1, Collections.frequency(StartProgram.visibleTexts(app.getScreenManager().getGpxScreen().getView()), "Georgstrasse"));
    }

    @Test
    public void trackIsListedBesideAShortFolderName() throws Exception {
        MainActivity activity = RunningNavigator.startBehindLicenceCheck();
        AndroidManager app = activity.getSharedManager();
        File picked = new File(activity.getCacheDir(), "Georgstrasse.gpx");
        Files.write(picked.toPath(), TRACK.getBytes(StandardCharsets.UTF_8));
        // mkdirs returns false if the folder already exists, so the assertion also requires a
        // fresh folder. The short folder name "old" is then listed beside the imported track.
        assertTrue(new File(app.getPublicDataPath() + "User/GpxTracks/old").mkdirs());
        app.getScreenManager().showGpxScreen();
        StartProgram.settle(1);

        pick(activity, picked);

        assertTrue(StartProgram.visibleTexts(app.getScreenManager().getGpxScreen().getView()).contains("Georgstrasse"));
    }

    /** The toolbar's add button opens the system file picker; the user picks the file. Returns the picker's intent. */
    private static Intent pick(MainActivity activity, File picked) throws Exception {
        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_gpx_add_file, 0);
        // Returns the intent passed to startActivityForResult. If the add button started nothing,
        // the call gives null and reading intent throws.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Delivers the picker's answer as if the user picked the file, with its file URI as the
        // result data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        StartProgram.settle(1);
        return pick;
    }

}

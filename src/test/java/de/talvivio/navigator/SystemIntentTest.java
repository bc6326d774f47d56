/*
 * Starts the program on the map through RunningNavigator, then delivers system intents built with
 * the intent library to the running MainActivity through newIntent, as another app would. Each
 * test checks the effect where the program keeps it: view padding, the selected vehicle profile,
 * the engine model's map view state, the activity and process ending, map files on disk, or the
 * dialog shown. Tests that wait on asynchronous work poll with RunningNavigator.until; the others
 * settle for one second. start sets the controller and activity fields for the test that calls it.
 */
package de.talvivio.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Process;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowProcess;


import de.talvivio.engine.EngineModel;
import de.talvivio.lnintents.GeoIntentAppState;
import de.talvivio.lnintents.lngeo.LNGeoIntentBuilder;
import de.talvivio.lnintents.map.RotateMapIntentBuilder;
import de.talvivio.lnintents.routing.StopNavigationIntentBuilder;
import de.talvivio.lnintents.system.CloseAppIntentBuilder;
import de.talvivio.lnintents.system.DownloadMapsIntentBuilder;
import de.talvivio.lnintents.system.EmergencyVehicleAllowedIntentBuilder;
import de.talvivio.lnintents.system.SetupPaddingIntentBuilder;
import de.talvivio.localion.routing.VehicleProperties;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.managers.BackendTestSupport;

/** System intents of other apps to the running navigator: padding, emergency vehicles, map rotation, close, map download, stop navigation. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SystemIntentTest {

    /**
     * JUnit creates a new instance for each test method, so these fields never carry over between
     * tests.
     */
    private ActivityController<?> controller;
    private MainActivity activity;

    @Test
    public void paddingIntentPadsTheAppAtTheBottomAndKeepsTheValue() throws Exception {
        start(null);
        controller.newIntent(new SetupPaddingIntentBuilder(new Intent()).setBottomPadding(120).build());
        StartProgram.settle(1);
        // The padding must reach both the merged map layout and the drawer layout, and the same
        // value is stored in the settings.
        assertEquals(120, activity.findViewById(R.id.main_merged_rel_layout).getPaddingBottom());
        assertEquals(120, activity.findViewById(R.id.drawer_layout).getPaddingBottom());
        assertEquals(120, activity.getSharedManager().getSettings().getBottomPadding());
    }

    @Test
    public void emergencyVehicleIntentAddsAndSelectsTheEmergencyProfile() throws Exception {
        start(null);
        controller.newIntent(new EmergencyVehicleAllowedIntentBuilder(new Intent()).setAllowed(true).build());
        RunningNavigator.until("the emergency profile is selected", () -> activity.getSharedManager().getDelegateComponent()
                .vehicleProfilesDelegate().getSelectedVehicleProfile().getVehicleClass() == VehicleProperties.VehicleClass.EMERGENCY);
        assertTrue(activity.getSharedManager().getSettings().isAllowEmergencyVehicles());
    }

    @Test
    public void rotateIntentTurnsTheMapToTheConfiguredFixedRotation() throws Exception {
        // The customization is written before start so that the program reads the East rotation of
        // 90 at start-up; the intent names that rotation only by its title.
        RunningNavigator.writeCustomization("{\"behaviour\":{\"additionalMapRotations\":{\"East\":90}}}");
        start(null);
        // The engine model records what the program set on each map view; the view is found by the
        // id of the map screen's controller.
        EngineModel.MapViewState map = EngineModel.get().mapViews.get(
                activity.getSharedManager().getScreenManager().getMapScreen().getMapViewController().getId());
        controller.newIntent(new RotateMapIntentBuilder(new Intent()).setMapRotation("East").build());
        StartProgram.settle(1);
        // The configured 90 degrees reach the engine in radians, about 1.5708; the tolerance
        // allows only for rounding.
        assertEquals(Math.toRadians(90), map.direction, 1e-9);
        assertEquals(Boolean.TRUE, map.flags.get("FIXED_DIRECTION"));
        assertFalse(map.mode3d);
        assertEquals("East", activity.getSharedManager().getSettings().getPerspectiveTitle());
    }

    @Test
    public void closeIntentEndsTheApp() throws Exception {
        start(null);
        controller.newIntent(new CloseAppIntentBuilder(new Intent()).build());
        StartProgram.settle(1);
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill, so the test sees the process end without the JVM
        // exiting.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void downloadIntentOfASignedInUserDownloadsTheRequiredMap() throws Exception {
        // The user driver signs in with the backend password, and bel_ob becomes required only
        // while the program runs, so no download screen shows at start.
        requireMapOnceRunning(start("driver"), "bel_ob");
        controller.newIntent(new DownloadMapsIntentBuilder(new Intent()).build());
        RunningNavigator.until("the download is offered", () -> activity.findViewById(R.id.automatic_download_download_button) != null
                && activity.findViewById(R.id.automatic_download_download_button).isShown());
        activity.findViewById(R.id.automatic_download_download_button).performClick();
        RunningNavigator.until("the map is shown again", () -> !StartProgram.shownScreens(activity).contains("AutomaticDownloadFragment"));
        assertFalse(activity.getSharedManager().getDownloadManager().areRequiredMapsMissing());
        // The downloaded map must exist at this exact path under the public data path's GeoData
        // folder.
        assertTrue(new File(activity.getSharedManager().getPublicDataPath() + "GeoData/Talvivio/bel_ob_19301.db").isFile());
    }

    @Test
    public void downloadIntentWithoutSignInAsksToSignIn() throws Exception {
        // Without sign-in, a required map makes the program ask for sign-in instead of
        // downloading, and the app keeps running.
        requireMapOnceRunning(start(null), "DEU-Hamburg");
        controller.newIntent(new DownloadMapsIntentBuilder(new Intent()).build());
        RunningNavigator.until("a dialog is shown", () -> !BackendTestSupport.shownDialogs(activity).isEmpty());
        String dialog = BackendTestSupport.shownDialogs(activity).get(0);
        // Dialogs are matched by prefix only, so any text after the identifier doesn't matter.
        assertTrue(dialog, dialog.startsWith("DOWNLOAD_REQUIRES_SIGN_IN"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void stopNavigationIntentStopsTheRunningNavigation() throws Exception {
        RoutingController routing = start(null).getSharedManager().getRoutingController();
        // A geo intent with INTENT_NAV to a coordinate given as latitude|longitude starts the
        // navigation that the stop intent then ends.
        controller.newIntent(new LNGeoIntentBuilder(new Intent()).setLocation("52.39283|9.77195").setName("Depot")
                .setAppStateValue(GeoIntentAppState.INTENT_NAV).build());
        RunningNavigator.until("the navigation runs", routing::isNavigationInProgress);
        controller.newIntent(new StopNavigationIntentBuilder(new Intent()).build());
        RunningNavigator.until("the navigation is stopped", () -> !routing.isNavigationInProgress());
        String dialog = BackendTestSupport.shownDialogs(activity).get(0);
        assertTrue(dialog, dialog.startsWith("NAVIGATION_STOPPED_BY_OTHER_APP"));
    }

    /** The program on the map, signed in as the given backend user (password Driver-Pass-1) or with sign-in skipped. */
    private MainActivity start(String user) throws Exception {
        controller = RunningNavigator.startOnMap(user, user == null ? null : "Driver-Pass-1");
        return activity = (MainActivity) controller.get();
    }

    /** The fleet's managed configuration of the running app changes: it now requires the given map. */
    private static void requireMapOnceRunning(MainActivity running, String identifier) throws InterruptedException {
        // The managed configuration is changed first; the restrictions-changed broadcast, which
        // the system sends on such a change, makes the running app read it again.
        RunningNavigator.requireMap(identifier);
        running.sendBroadcast(new Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
        StartProgram.settle(1);
        // The download screen must not come up by itself, so only the intent that follows can
        // bring it up.
        assertFalse(StartProgram.shownScreens(running).contains("AutomaticDownloadFragment"));
    }
}

/*
 * Static helpers that bring the program to a given state in a Robolectric test. startOnMap walks
 * from launch through safety hints, sign-in or its skip, and the permission screen to the map,
 * then feeds a GPS fix. The other helpers set up what the program reads at start, such as a
 * customization file or the managed configuration. until advances the paused main looper step by
 * step while polling a condition. The backend and the engine's licence state must be set before
 * the launch, which is why the launch helpers do that first.
 */
package de.talvivio.navigator;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowRestrictionsManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import de.talvivio.backendstub.BackendStandIn;
import de.talvivio.engine.EngineModel;

/**
 * The program started behind the engine's licence check and brought to the map the way a user
 * gets there: the safety hints read, sign-in skipped (or done), the optional app-link step of the
 * permission screen declined. The device has granted location access and has a GPS fix in Hannover,
 * where the engine stand-in's map data lies.
 */
public final class RunningNavigator {

    /**
     * No instances; all members are static.
     */
    private RunningNavigator() {
    }

    /** Starts the program and returns it on the map; with a user name it signs in instead of skipping. */
    public static ActivityController<? extends Activity> startOnMap(String user, String password) throws Exception {
        return startOnMap(user, password, null);
    }

    /** As above, with the intent that Android launches the program with (null: the launcher's, with the sign-in step). */
    public static ActivityController<? extends Activity> startOnMap(String user, String password, Intent launch) throws Exception {
        // The launch comes first so the activity exists; every later step polls it through until.
        ActivityController<? extends Activity> controller = launchWithLocationAccess(launch);
        MainActivity activity = (MainActivity) controller.get();
        until("the safety hints are shown", () -> StartProgram.shownScreens(activity).contains("SecurityHintFragment"));
        activity.findViewById(R.id.explanation_button).performClick();
        // an intent given at the start is handled right after the hints, in place of the sign-in screen
        if (launch == null) {
            until("the sign-in screen is shown", () -> StartProgram.shownScreens(activity).contains("SignInFragment"));
            if (user == null) {
                activity.findViewById(R.id.sign_in_skip).performClick();
            } else {
                // Signs in through the screen object rather than its views, then waits for the
                // backend manager's logged-in state.
                activity.getSharedManager().getScreenManager().getSignInScreen().signIn(user, password);
                until("the user is signed in", () -> activity.getBackendManager().isLoggedIn());
            }
        }
        until("the permission screen is shown", () -> StartProgram.shownScreens(activity).contains("PermissionRequestFragment"));
        // The secondary button declines the optional step; the primary one is never pressed here.
        activity.findViewById(R.id.explanation_secondary_button).performClick();
        until("the map is shown", () -> StartProgram.shownScreens(activity).contains("MapFragment"));
        // Sent only once the map is shown. The position is at Ernst-August-Platz in Hannover, the
        // coordinate the request tests expect as the program's position.
        gpsFix(52.37630, 9.74060);
        // Waits until the program's location manager has taken the fix, so tests start with a
        // known position.
        until("the GPS fix has arrived", () -> activity.getSharedManager().getLocationManager().getCurrentCoordinate() != null);
        return controller;
    }

    /** Launches the program behind the engine's licence check on a device that has granted location access. */
    public static ActivityController<? extends Activity> launchWithLocationAccess(Intent launch) throws Exception {
        // Started before the launch so the program finds the backend when it starts.
        BackendStandIn.start();
        Application application = RuntimeEnvironment.getApplication();
        // Granted before the launch so the program sees them at its first permission check.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // The test begins behind the engine's licence check; the program never makes this call.
        EngineModel.get().passLicenceCheckForTest("Test fleet", "31 December 2099");
        // Returns the controller without waiting; the caller drives the screens from here.
        return StartProgram.launch(launch, false);
    }

    /** Starts the program behind the engine's licence check and reads the safety hints, leaving it on the sign-in screen. */
    public static MainActivity startBehindLicenceCheck() throws Exception {
        // Unlike launchWithLocationAccess, this grants no location permissions.
        BackendStandIn.start();
        // The test begins behind the engine's licence check; the program never makes this call.
        EngineModel.get().passLicenceCheckForTest("Test fleet", "31 December 2099");
        MainActivity activity = (MainActivity) StartProgram.launch(null, false).get();
        // Uses fixed numbers of settle steps instead of polling, so the hints must be shown within
        // eight steps.
        StartProgram.settle(8);
        activity.findViewById(R.id.explanation_button).performClick();
        StartProgram.settle(4);
        return activity;
    }

    /** The fleet's customization file, where the app reads it at start. */
    public static void writeCustomization(String json) throws IOException {
        // The file lies under the app's external files directory, in User/Configs.
        File customization = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "User/Configs/customization.json");
        // Creates missing folders; writeString then replaces any previous content of the file.
        customization.getParentFile().mkdirs();
        Files.writeString(customization.toPath(), json);
    }

    /** The fleet's managed configuration requires the given map (the app reads it at start and on its change broadcast). */
    public static void requireMap(String identifier) {
        // Nested as the app reads it: the restrictions, then "onboarding", then "requiredMaps", an
        // array holding one bundle with the map's identifier.
        Bundle map = new Bundle();
        map.putString("requiredMapIdentifier", identifier);
        Bundle onboarding = new Bundle();
        onboarding.putParcelableArray("requiredMaps", new Bundle[] {map});
        Bundle restrictions = new Bundle();
        restrictions.putBundle("onboarding", onboarding);
        ShadowRestrictionsManager manager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(RestrictionsManager.class));
        // Replaces any restrictions set earlier in the test.
        manager.setApplicationRestrictions(restrictions);
    }

    /** A fix of the device's GPS receiver, delivered to whoever listens to Android's location service. */
    public static void gpsFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Accuracy is in metres, so the fix reads as precise to 5 m.
        fix.setAccuracy(5);
        // Stamped with the current wall clock and elapsed time, as a fix just received.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation delivers the fix through the shadow location manager to its registered
        // listeners.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /** Runs the main looper (its clock with the wall clock) until the condition holds, at most a minute. */
    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any step, so a condition that already holds returns at
        // once.
        for (int second = 0; !condition.getAsBoolean(); second++) {
            // After 60 steps without success the test fails, naming the awaited state; fail
            // throws, which ends the loop.
            if (second == 60) {
                fail("Timed out waiting until " + what);
            }
            StartProgram.settle(1);
        }
    }
}

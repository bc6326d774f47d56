/*
 * Drives a navigator that is already running on the map with intents from a pretend sending app
 * named by SENDER, by passing each one to ActivityController.newIntent. Files arrive as content
 * URIs backed by registered byte streams, and answers are read back from the application's
 * broadcast intents or from the activities it starts. start() must run first in every test,
 * because every helper reads the controller and activity fields it sets. After each intent the
 * tests poll RunningNavigator.until for a routing state, a shown screen or a dialog, and then
 * check the resulting tours, routes or refusal codes.
 */
package de.talvivio.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.Menu;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import de.talvivio.lnintents.TourIntentAppState;
import de.talvivio.lnintents.lngeo.LNTourIntentBuilder;
import de.talvivio.lnintents.tour.InsertTargetIntentBuilder;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.managers.BackendTestSupport;

/**
 * Stations, job files and tours to optimise that other apps hand to the running navigator. The optimisation is a
 * paid service that no user of the backend stand-in has, so a request for it ends in the refusal sent back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TourImportIntentTest {

    /**
     * Four coordinates addressed by index: target() picks one, tour() takes the first count of
     * them in order, and optimisationRequestsAreAnsweredToTheSender joins all four into a station
     * list.
     */
    private static final double[][] STATIONS = {{52.38300, 9.73900}, {52.37410, 9.73390}, {52.37800, 9.74300}, {52.37570, 9.73960}};
    /**
     * The sending app's package; it makes up the answer broadcast action, the content authority of
     * offered files and the component that receives optimisation results.
     */
    private static final String SENDER = "de.example.dispatch";
    /**
     * Set by start() and used by all helpers, so start() must come before any of them.
     */
    private ActivityController<?> controller;
    private MainActivity activity;

    @Test
    public void intermediateTargetsStartTheNavigationThenJoinTheRunningTourAsNext() throws Exception {
        RoutingController routing = start().getSharedManager().getRoutingController();
        // The first target intent starts a navigation to the depot.
        controller.newIntent(target(0, "Depot").build());
        RunningNavigator.until("the navigation runs", routing::isNavigationInProgress);
        // the receiver reports a fix each second while the navigation runs
        RunningNavigator.until("the navigation heads for the depot", () -> {
            RunningNavigator.gpsFix(52.37640, 9.74050);
            return routing.getNextDestinationIndex() == 0;
        });
        // setAddAsNextTarget(true) asks for the station to be inserted ahead of the current
        // destination rather than replacing the tour.
        controller.newIntent(target(1, "Georgstraße").setAddAsNextTarget(true).build());
        // A count of three, with Georgstraße at index 1 ahead of Depot at index 2 below, shows the
        // new target was placed before the depot; index 0 is not checked.
        RunningNavigator.until("the station joins the route", () -> routing.getTour().getLocationCount() == 3 && routing.isNavigationInProgress());

        assertEquals("Georgstraße", routing.getTour().getLocation(1).getName());
        assertEquals("Depot", routing.getTour().getLocation(2).getName());
        // One RESULT per target intent, in the order they were sent: both were accepted.
        assertEquals(Arrays.asList(true, true), answers());
    }

    @Test
    public void aTargetWithoutLongitudeIsRefusedAndAnsweredSo() throws Exception {
        start();
        // setTarget with a single string carries only a latitude, so the target has no longitude.
        controller.newIntent(target(0, "Depot").setTarget("52.38300").build());
        RunningNavigator.until("the refusal is shown", () -> !BackendTestSupport.shownDialogs(activity).isEmpty());

        // The dialog text begins with the error code; exactly one false answer goes back to
        // SENDER, and no navigation starts.
        assertTrue(BackendTestSupport.shownDialogs(activity).get(0).startsWith("INVALID_INTENT_DATA"));
        assertEquals(Arrays.asList(false), answers());
        assertFalse(activity.getSharedManager().getRoutingController().isNavigationInProgress());
    }

    @Test
    public void aJobFileSharedWithTheNavigatorJoinsTheTours() throws Exception {
        start();
        // The job file arrives as EXTRA_STREAM of ACTION_SEND; the next test hands the same bytes
        // as ACTION_VIEW data, and both must end in the same import.
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("application/json").putExtra(Intent.EXTRA_STREAM, offered("round.json", jobFile())));
        assertImported();
    }

    @Test
    public void aJobFileOpenedWithTheNavigatorJoinsTheTours() throws Exception {
        start();
        controller.newIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(offered("round.json", jobFile()), "application/json"));
        assertImported();
    }

    @Test
    public void aCsvFileSentToTheNavigatorJoinsTheToursWithItsStations() throws Exception {
        start();
        // Each line is name, latitude, longitude, with an optional fourth field that becomes the
        // description; the second line has none, so its description prints as null below.
        String csv = "Depot,52.38300,9.73900,Gate 2\nGeorgstraße,52.37410,9.73390\n";
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/csv").putExtra(Intent.EXTRA_STREAM, offered("morning.csv", csv.getBytes(StandardCharsets.UTF_8))));
        RunningNavigator.until("the tours are shown", () -> StartProgram.shownScreens(activity).contains("TourOverviewFragment"));

        // The first entry of the tour list; its title is the file name morning.csv without the
        // extension.
        de.talvivio.navigator.models.Tour tour = activity.getSharedManager().getDataProviderComponent().tourOverviewDataProvider().getOriginalList().get(0);
        assertEquals("morning", tour.title);
        // Latitudes print as doubles, so 52.38300 reads 52.383 and 52.37410 reads 52.3741.
        assertEquals(Arrays.asList("Depot Gate 2 52.383", "Georgstraße null 52.3741"), tour.stations.stream()
                .map(station -> station.title + " " + station.description + " " + station.location.coordinate.latitude).collect(Collectors.toList()));
    }

    @Test
    public void aFileStationAwayFromTheStreetsIsRefusedAsATypedPointIsNotRoutedThroughZeroZero() throws Exception {
        start();
        // The import of this file itself succeeds; the refusal is only expected once the tour is
        // shown on the map, below.
        String csv = "Depot,52.38300,9.73900\nField,52.3895,9.7047\nGeorgstraße,52.37410,9.73390\n";
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/csv").putExtra(Intent.EXTRA_STREAM, offered("field.csv", csv.getBytes(StandardCharsets.UTF_8))));
        RunningNavigator.until("the tours are shown", () -> StartProgram.shownScreens(activity).contains("TourOverviewFragment"));
        // The tour list is the RecyclerView inside the DragListView; waiting for exactly one child
        // makes sure the imported tour is bound before it is clicked.
        RecyclerView tours = ((DragListView) activity.findViewById(R.id.list_results_editable)).getRecyclerView();
        RunningNavigator.until("the tour is listed", () -> tours.getChildCount() == 1);
        tours.getChildAt(0).performClick();
        RunningNavigator.until("the tour is shown", () -> activity.findViewById(R.id.tour_configuration_show_tour_button) != null);
        // Showing the tour asks for a route through its stations, and that request is answered
        // with the dialog checked below.
        activity.findViewById(R.id.tour_configuration_show_tour_button).performClick();
        RunningNavigator.until("a dialog is shown", () -> !BackendTestSupport.shownDialogs(activity).isEmpty());

        assertTrue(BackendTestSupport.shownDialogs(activity).get(0).startsWith("NO_VALID_DESTINATION"));
        // Besides the refusal code, no route may be drawn after the refused request.
        assertFalse(activity.getSharedManager().getDataProviderComponent().mapDataProvider().isRouteVisible());
    }

    @Test
    public void aCsvFileWithALineThatIsNoStationIsRefused() throws Exception {
        start();
        // The second line's latitude is not a number, so the whole file is refused and no tour is
        // kept, although the first line is valid.
        String csv = "Depot,52.38300,9.73900\nGeorgstraße,north,9.73390\n";
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/csv").putExtra(Intent.EXTRA_STREAM, offered("morning.csv", csv.getBytes(StandardCharsets.UTF_8))));
        RunningNavigator.until("the refusal is shown", () -> !BackendTestSupport.shownDialogs(activity).isEmpty());

        assertTrue(BackendTestSupport.shownDialogs(activity).get(0).startsWith("INVALID_INTENT_DATA"));
        assertTrue(activity.getSharedManager().getDataProviderComponent().tourOverviewDataProvider().getOriginalList().isEmpty());
    }

    @Test
    public void aFileThatHoldsNoTourIsRefused() throws Exception {
        start();
        // Valid JSON that holds no tour is refused in the same way as a malformed CSV line.
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("application/json").putExtra(Intent.EXTRA_STREAM, offered("notes.json", "{\"note\": 1}".getBytes(StandardCharsets.UTF_8))));
        RunningNavigator.until("the refusal is shown", () -> !BackendTestSupport.shownDialogs(activity).isEmpty());

        assertTrue(BackendTestSupport.shownDialogs(activity).get(0).startsWith("INVALID_INTENT_DATA"));
        assertTrue(activity.getSharedManager().getDataProviderComponent().tourOverviewDataProvider().getOriginalList().isEmpty());
    }

    @Test
    public void aTourRenamedToATitleTooLongForAFileNameKeepsItsFile() throws Exception {
        start();
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("application/json").putExtra(Intent.EXTRA_STREAM, offered("round.json", jobFile())));
        RunningNavigator.until("the tours are shown", () -> StartProgram.shownScreens(activity).contains("TourOverviewFragment"));
        RecyclerView tours = ((DragListView) activity.findViewById(R.id.list_results_editable)).getRecyclerView();
        RunningNavigator.until("the tour is listed", () -> tours.getChildCount() == 1);
        tours.getChildAt(0).performClick();
        // The rename action only appears in the toolbar menu once the tour's screen is open, so
        // the test waits for it.
        RunningNavigator.until("the renaming is offered", () -> activity.getToolbar().getMenu().findItem(R.id.action_rename_tour) != null);
        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_rename_tour, 0);
        RunningNavigator.until("the title is asked for", () -> activity.findViewById(R.id.favorite_dialog_title_input) != null);
        // a title longer than the 255 bytes a file name may have: the tour's file cannot take it
        ((EditText) activity.findViewById(R.id.favorite_dialog_title_input)).setText("Depot round " + "x".repeat(300));
        Menu menu = activity.getToolbar().getMenu();
        // Item 0 of the dialog's toolbar menu is taken as its confirming action.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        StartProgram.settle(2);

        // The file is still found under the name the job file gave the tour, so the refused title
        // did not move or lose it.
        assertTrue(new File(activity.getSharedManager().getPublicDataPath() + "User/Tours/Depot round.json").exists());
    }

    @Test
    public void optimisationRequestsAreAnsweredToTheSender() throws Exception {
        start();
        File file = new File(activity.getCacheDir(), "round.xmt");
        // A four-station tour saved by the engine into the cache; its bytes are offered below as a
        // file of the sender.
        tour(4).saveToFile(file.getPath());
        // For example, the first station becomes 52.383|9.739, and the four are joined with &&&.
        String list = Arrays.stream(STATIONS).map(station -> station[0] + "|" + station[1]).collect(Collectors.joining("&&&"));

        // a station list and a readable tour file reach the service check; a file that is gone is refused before
        assertEquals("false License could not be validated", optimise(new LNTourIntentBuilder(new Intent()).setTourStations(list), TourIntentAppState.INTENT_TOUR_CREATED_RETURN));
        assertEquals("false License could not be validated", optimise(new LNTourIntentBuilder(new Intent())
                .setTourUri(offered("round.xmt", Files.readAllBytes(file.toPath()))), TourIntentAppState.INTENT_TOUR_IMPORTED_RETURN));
        // Uri.fromFile points at a file never written, so the tour cannot be read and the request
        // fails before any licence check.
        assertEquals("false Invalid intent data", optimise(new LNTourIntentBuilder(new Intent())
                .setTourUri(Uri.fromFile(new File(activity.getCacheDir(), "gone.xmt"))), TourIntentAppState.INTENT_TOUR_IMPORTED_RETURN));
    }

    private MainActivity start() throws Exception {
        controller = RunningNavigator.startOnMap(null, null);
        // Keeps both the controller, for newIntent, and the activity it holds.
        return activity = (MainActivity) controller.get();
    }

    private void assertImported() throws Exception {
        // Shared by both job-file tests: waits for the tour overview, then checks the success
        // toast and exactly one tour, with the title and stations that jobFile() gives it.
        RunningNavigator.until("the tours are shown", () -> StartProgram.shownScreens(activity).contains("TourOverviewFragment"));
        assertEquals(activity.getString(R.string.lb_string_notify_tour_import_succeeded), ShadowToast.getTextOfLatestToast());
        List<de.talvivio.navigator.models.Tour> tours = activity.getSharedManager().getDataProviderComponent().tourOverviewDataProvider().getOriginalList();
        assertEquals(1, tours.size());
        assertEquals("Depot round", tours.get(0).title);
        assertEquals(Arrays.asList("Stop 1", "Stop 2", "Stop 3"), tours.get(0).stations.stream().map(station -> station.title).collect(Collectors.toList()));
    }

    /** The RESULT of each answer sent to the sending app. */
    private List<Boolean> answers() {
        // Only broadcasts with the answer action count; one without RESULT maps to null, so it
        // still takes a place in the list and fails an equality check.
        return shadowOf(activity.getApplication()).getBroadcastIntents().stream().filter(sent -> (SENDER + ".ANSWER").equals(sent.getAction()))
                .map(sent -> sent.hasExtra("RESULT") ? sent.getBooleanExtra("RESULT", false) : null).collect(Collectors.toList());
    }

    private InsertTargetIntentBuilder target(int station, String name) {
        // FLAG_MUTABLE lets the navigator add the RESULT extra when it sends the answer back.
        PendingIntent answer = PendingIntent.getBroadcast(activity, 0, new Intent(SENDER + ".ANSWER"), PendingIntent.FLAG_MUTABLE);
        // The coordinates come from STATIONS[station]; the answer intent is what answers() later
        // filters on.
        return new InsertTargetIntentBuilder(new Intent()).setTarget(STATIONS[station][0], STATIONS[station][1]).setName(name).setAnswerIntent(answer);
    }

    /** Asks for an optimisation; returns what the sender's result activity is started with (success and message). */
    private String optimise(LNTourIntentBuilder request, TourIntentAppState state) throws Exception {
        // A result activity in SENDER's package is registered with a filter for ACTION_SEND of
        // type lb/optimization_response, so the navigator finds a component to start with the
        // result.
        ComponentName results = new ComponentName(SENDER, SENDER + ".OptimizationResults");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("lb/optimization_response");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(results);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(results, filter);
        // The app state tells which kind of request this is; the optimisation receiver tells which
        // package gets the result.
        controller.newIntent(request.setAppStateValue(state).setOptimizationReceiver(SENDER).build());
        // A one-element array lets the lambda store the intent it finds.
        Intent[] started = new Intent[1];
        RunningNavigator.until("the sender gets the result", () -> {
            // Each poll drains the started activities and keeps only one aimed at SENDER with the
            // response type; other started intents are skipped and lost.
            for (Intent next; started[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                started[0] = "lb/optimization_response".equals(next.getType()) && SENDER.equals(next.getPackage()) ? next : null;
            }
            return started[0] != null;
        });
        // A missing success extra reads as true, so a false can only come from the navigator
        // setting it.
        return started[0].getBooleanExtra("geo/extended/optimizationSuccess", true) + " " + started[0].getStringExtra("geo/extended/optimizationMessage");
    }

    /** A job file as the navigator writes its tours, of three stations. */
    private byte[] jobFile() {
        Tour job = tour(3);
        // The name becomes the title that assertImported checks.
        job.name = "Depot round";
        // Converted to the app's own tour model and its JSON, the form the navigator writes its
        // tours in.
        return de.talvivio.navigator.models.Tour.fromSdkTour(job, null).toJson().toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A tour of the first stations, as the program's engine holds it. */
    private Tour tour(int count) {
        // Locations are created through the SDK manager and named Stop 1, Stop 2 and so on, in
        // station order.
        Tour tour = activity.getSharedManager().getSdkManager().createNewTour();
        for (int i = 0; i < count; i++) {
            tour.addLocation(activity.getSharedManager().getSdkManager().createNewLocation(new GeoCoord(STATIONS[i][0], STATIONS[i][1]), "Stop " + (i + 1)));
        }
        return tour;
    }

    /** A file the sending app offers through its content provider. */
    private Uri offered(String name, byte[] content) {
        // A content URI under SENDER's authority; the registered supplier builds a new stream over
        // the bytes on every open, so a second read still gets the full content.
        Uri uri = Uri.parse("content://" + SENDER + ".files/jobs/" + name);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(content));
        return uri;
    }
}

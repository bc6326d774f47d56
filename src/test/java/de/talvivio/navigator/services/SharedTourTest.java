/*
 * Signs in, waits for the tour service's first list of local tours, and shares a new tour with two
 * stations. The test then checks the result three ways. The returned tour carries a backend id and
 * a share link built from it and the share id. The online list fetched through the API manager
 * contains it. Loading it by those two ids returns a copy with equal stations. Each callback
 * result goes into an AtomicReference that await polls until it is set.
 */
package de.talvivio.navigator.services;

import de.talvivio.engine.EngineModel;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.models.GeoCoordinate;
import de.talvivio.navigator.models.Location;
import de.talvivio.navigator.models.RichLocation;
import de.talvivio.navigator.models.Tour;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Triple;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static de.talvivio.navigator.managers.BackendTestSupport.await;
import static de.talvivio.navigator.managers.BackendTestSupport.signIn;
import static de.talvivio.navigator.managers.BackendTestSupport.startProgram;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Sharing a tour through TourService and the AppSync API of the backend stand-in, and loading it
 * back by its share link's ids. The tour service keeps local tours only once the SDK is ready, so
 * the test begins behind the engine's licence check. Each run shares a tour of its own title.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SharedTourTest {

    @Test
    public void aSharedTourIsListedOnlineAndLoadsBackByItsLink() throws Exception {
        EngineModel.get().passLicenceCheckForTest("Test fleet", "31 December 2099");
        LBActivity activity = startProgram();
        signIn(activity, "driver", "Driver-Pass-1");
        TourService tours = activity.getSharedManager().getTourService();
        AtomicReference<List<Tour>> localTours = new AtomicReference<>();
        // The listener delivers the local list; waiting for it means the tours stored on the
        // device are known before sharing.
        tours.registerListOfToursListener(localTours::set);
        await("the local tours are loaded", () -> localTours.get() != null);

        Tour tour = new Tour("Depot round " + UUID.randomUUID(), "Morning deliveries", Arrays.asList(
                new RichLocation(new Location(new GeoCoordinate(52.3759, 9.7320)), RichLocation.Type.Coordinate.INSTANCE, "Depot", "Gate 2"),
                new RichLocation(new Location(new GeoCoordinate(52.5200, 13.4050)), RichLocation.Type.Coordinate.INSTANCE, "Customer", "Back door")));
        AtomicReference<Object> shared = new AtomicReference<>();
        tours.shareTour(tour, new TourService.ShareTourResultHandler() {
            @Override
            public void onResult(Tour result) {
                // A null result is stored as "failed", so await still ends and the assertion below
                // shows the outcome instead of timing out.
                shared.set(result != null ? result : "failed");
            }

            @Override
            public void nameAlreadyExists() {
                shared.set("name exists");
            }
        });
        await("the tour is shared", () -> shared.get() != null);
        // String.valueOf gives the message "failed" or "name exists" when sharing did not return a
        // Tour.
        assertTrue(String.valueOf(shared.get()), shared.get() instanceof Tour);
        Tour sharedTour = (Tour) shared.get();
        assertNotNull(sharedTour.backendId);
        // The link ends in the backend id and the share id joined by a hyphen; loadTourBy below
        // takes the same two ids.
        assertEquals("https://app.example/?version=1&id=" + sharedTour.backendId + "-" + sharedTour.shareId, sharedTour.shareLink);

        // What the next sign-in on any device fetches.
        AtomicReference<List<Tour>> online = new AtomicReference<>();
        activity.getNavigatorApiManager().getAllSharedTours(online::set);
        await("the shared tours are fetched", () -> online.get() != null);
        assertTrue(online.get().stream().anyMatch(onlineTour -> sharedTour.shareId.equals(onlineTour.shareId) && tour.title.equals(onlineTour.title)));

        AtomicReference<Triple<TourService.LoadTourResult, Tour, String>> loaded = new AtomicReference<>();
        tours.loadTourBy(sharedTour.backendId, sharedTour.shareId, loaded::set);
        await("the tour is loaded", () -> loaded.get() != null);
        // The shared tour is stored on this device already, so the loaded copy gets a title of its own.
        assertEquals(TourService.LoadTourResult.SUCCESS_BUT_TOUR_TITLE_CHANGED, loaded.get().getLeft());
        // The clash is resolved by appending " (1)" to the original title.
        assertEquals(tour.title + " (1)", loaded.get().getMiddle().title);
        assertEquals(tour.description, loaded.get().getMiddle().description);
        assertEquals(stations(tour), stations(loaded.get().getMiddle()));
    }

    /**
     * Reduces each station to its coordinates, title and description, so two tours compare by
     * content. The first station, for example, gives "52.3759,9.732 Depot Gate 2", since a double
     * prints without the trailing zero.
     */
    private static List<String> stations(Tour tour) {
        return tour.stations.stream().map(station -> station.location.coordinate.latitude + "," + station.location.coordinate.longitude
                + " " + station.title + " " + station.description).collect(Collectors.toList());
    }
}

/*
 * Computes a truck route between two cities with Router and checks its statistics. The finished
 * listener runs only when the main looper is driven, so the test advances the looper before it
 * reads any result, and it closes the router at the end.
 */
package de.talvivio.localion.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.talvivio.localion.SdkBehindLicenceCheck;
import de.talvivio.localion.location.Location;

/** A route as the routing controller computes it: started, finished through the listener, then its statistics read. */
@RunWith(RobolectricTestRunner.class)
public class RouteCalculationTest {

    @Before
    public void loadSdk() throws Exception {
        SdkBehindLicenceCheck.load();
    }

    @Test
    public void finishedRouteReportsItsLengthAndDuration() throws Exception {
        Tour tour = new Tour();
        tour.addLocation(new Location(52.3741, 9.7339));   // Hannover, Georgstraße
        tour.addLocation(new Location(52.1503, 9.9516));   // Hildesheim, Marktplatz
        VehicleProperties truck = new VehicleProperties(VehicleProperties.VehicleClass.TRUCK);
        truck.maxSpeed = 72;
        List<Router> finished = new ArrayList<>();
        Router router = new Router();
        // The listener receives the router that finished, so collecting those routers shows how
        // often and for which router it fired.
        router.addOnFinishedListener(finished::add);

        router.startRouteCalculation(tour, new RouteOptions(), truck);
        // Work posted to the main looper runs only when Robolectric's looper is idled; without
        // this the listener would never be called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Exactly one call, with this router, is expected.
        assertEquals(List.of(router), finished);
        assertEquals(0, router.getError());
        Router.TourStatistics statistics = router.getStatistics();
        assertNotNull(statistics);
        // Hannover to Hildesheim is about 29 km as the crow flies
        assertEquals(29000, statistics.length, 1500);
        // A route along roads can never be shorter than the straight line between its ends.
        assertTrue(statistics.length >= statistics.directLine);
        // 72 km/h is 20 m/s, so with the length in metres and the truck kept at its cap, the
        // duration in seconds comes to about length / 20.
        assertEquals(statistics.length / 20.0, statistics.duration, 2);
        router.close();
    }
}

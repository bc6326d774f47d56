/*
 * Resolves two place names through AddressFinder into a Tour, routes that tour twice with
 * different optimization modes through MultiRouter, and checks that the results differ. execute
 * branches on GetStep(). Step 1 creates the finder and the tour. Steps 2 to 4 start each search
 * and poll until the tour holds one location, then two. Step 5 starts both route calculations,
 * step 6 polls until both statistics have arrived, and step 7 compares them. The two listener
 * callbacks fill the shared fields tour, stat1 and stat2, which the polling steps read.
 */
package de.talvivio.localion.routing;

import pelnotia.base.unittest.AUnitTestJava;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.LocationList;
import de.talvivio.localion.search.AddressFinder;

import java.util.Locale;

/*
				Test MultiRouter class
 */
public class MultiRouterTest extends AUnitTestJava implements AddressFinder.OnFinishedListener,
        MultiRouter.OnFinishedListener {

    private AddressFinder 	addressFinder;
    private Tour 			tour;
    /**
     * Id of the newest search; onSearchFinished drops results with any other id, so only the
     * latest search can add to the tour.
     */
    private long 			searchId;
    private MultiRouter		routeAlter 	= null;
    /**
     * Filled by onRoutingsFinished from router index 0 (stat1) and index 1 (stat2); step 6 waits
     * while either is null.
     */
    private Router.TourStatistics stat1	= null;
    private Router.TourStatistics stat2	= null;

    public MultiRouterTest(long ANumber) {
        super(ANumber,  "de.talvivio.localionm.routing.multiroutertest.java",
                "Tests routing with alternatives and different parameters", 20, "java;localionm;routing;multirouter");
    }

    @Override
    public void execute() {
        if (GetStep() == 1) {
            addressFinder = new AddressFinder();
            addressFinder.addOnFinishedListener(this);

            tour = new Tour();
            // Cleared here so that step 6 only passes once onRoutingsFinished has stored both
            // values.
            stat1	= null;
            stat2	= null;
        }

        // Search Hannover
        if (GetStep() == 2) {
            GeoCoord gc = new GeoCoord(0, 0);
            searchId = addressFinder.startSearch("Hannover", 0, gc);
            UTLog("+++ Searching for Hannover");
        }

        // wait for search result
        if (GetStep() == 3) {
            if (tour.getLocationCount() != 1) {
                // Each turn sleeps 0.01 seconds, so the limit of 10 * 100 turns is reported as 10
                // seconds, and GetTurn() / 100.0 turns 250 turns into 2.5 seconds.
                if (GetTurn() < (10 * 100)) {
                    KeepStep();
                    SleepSeconds(0.01);
                    return;
                } else {
                    AutAssert(false, String.format(Locale.US, "Exceeded timeout of %1$.1f while waiting %2$.1f seconds (Waiting for address search result)", (double) 10, GetTurn() / 100.0));
                    return;
                }
            }
            AutAssert(true, String.format(Locale.US, "Successfully finished (Waiting for address search result) within %1$.1f of a maximum of %2$.1f seconds", GetTurn() / 100.0, (double) 10));

            // Search Hildesheim
            GeoCoord gc = new GeoCoord(0, 0);
            // Started only after the Hannover result is in the tour, so the tour holds Hannover
            // first and Hildesheim second, and the searchId check cannot drop the Hannover result.
            searchId = addressFinder.startSearch("Hildesheim", 0, gc);
            UTLog("+++ Searching for Hildesheim");
        }

        // wait for search result
        if (GetStep() == 4) {
            if (tour.getLocationCount() != 2) {
                if (GetTurn() < (10 * 100)) {
                    KeepStep();
                    SleepSeconds(0.01);
                    return;
                } else {
                    AutAssert(false, String.format(Locale.US, "Exceeded timeout of %1$.1f while waiting %2$.1f seconds (Waiting for address search result)", (double) 10, GetTurn() / 100.0));
                    return;
                }
            }
            AutAssert(true, String.format(Locale.US, "Successfully finished (Waiting for address search result) within %1$.1f of a maximum of %2$.1f seconds", GetTurn() / 100.0, (double) 10));
        }

        // route multiple alternatives
        if (GetStep() == 5) {
            routeAlter = new MultiRouter();
            routeAlter.addOnFinishedListener(this);
            RouteOptions options = new RouteOptions();
            VehicleProperties props = new VehicleProperties();
            // The first route uses OPTIMAL and the second a fresh RouteOptions set to SHORT, while
            // both share the same tour and VehicleProperties.
            options.optimization = RouteOptions.OptimizationModes.OPTIMAL;
            routeAlter.addRoute(tour, options, props);

            options = new RouteOptions();
            options.optimization = RouteOptions.OptimizationModes.SHORT;
            routeAlter.addRoute(tour, options, props);

            UTLog("+++ Start routing with alternatives and different parameters");
            try {
                routeAlter.startRouteCalculation();
            } catch (Router.RoutingException e) {
                // On a RoutingException the failure is asserted and the call returns before the
                // success path.
                AutAssert(false, String.format(Locale.US, "Routing Exception %d (Hannover - Hildesheim)", GetTurn()));
                return;
            }
        }

        // wait for routing
        if (GetStep() == 6) {
            if ((stat1 == null) || (stat2 == null)) {
                // Routing gets 20 * 100 turns, which are reported as 20 seconds.
                if (GetTurn() < (20 * 100)) {
                    KeepStep();
                    SleepSeconds(0.01);
                    return;
                } else {
                    AutAssert(false, String.format(Locale.US, "Exceeded timeout of %1$.1f while waiting %2$.1f seconds (Waiting for routing with alternatives)", (double) 20, GetTurn() / 100.0));
                    return;
                }
            }
            AutAssert(true, String.format(Locale.US, "Successfully finished (Waiting for routing with alternatives) within %1$.1f of a maximum of %2$.1f seconds", GetTurn() / 100.0, (double) 20));
        }

        // check results
        if (GetStep() == 7) {
            String s = String.format(Locale.US, "Routing with alternatives length: %1$.1f - %2$.1f duration: %3$.1f - %4$.1f",
                    stat1.length, stat2.length, stat1.duration, stat2.duration);
            // True only when both length and duration differ; lengths of 30.1 and 28.4 with equal
            // durations of 25.0 make b false.
            boolean b = !(stat1.length == stat2.length || stat1.duration == stat2.duration);
            AutAssert(b, s);

            SetDone();
        }
    }

    // Callback from addressfinder
    @Override
    public void onSearchFinished(AddressFinder addressFinder, long id, LocationList list) {
        if (searchId == id) {
            // Only the first hit is added; an empty result adds nothing, so the waiting step runs
            // until its timeout.
            if (list.getLocationCount() > 0) {
                tour.addLocation(list.getLocation(0));
            }
        }
    }

    // Callback from router
    @Override
    public void onRoutingsFinished(MultiRouter router) {
        for (int i = 0; i < 2; i++) {
            // Reads the routers from the routeAlter field rather than the router parameter; a null
            // router leaves its statistic null, so step 6 keeps waiting.
            Router r = routeAlter.getRouter(i);
            if (r != null) {
                if (i == 0) {
                    stat1 = r.getStatistics();
                } else {
                    stat2 = r.getStatistics();
                }
            }
        }
    }
}

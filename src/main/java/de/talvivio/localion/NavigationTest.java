/*
 * Step-driven test that calculates a route over three points, then starts navigation and checks
 * the reported navigation state. The framework calls execute repeatedly and GetStep selects the
 * work. KeepStep repeats the current step, which turns steps 2 and 5 into polling loops with time
 * limits. routingFinished links the router callback to the polling in step 2, and mTickStart is
 * reset at steps 0 and 3 to time each phase.
 */
package de.talvivio.localion;

import pelnotia.base.unittest.AUnitTestJava;

import de.talvivio.localion.location.Location;
import de.talvivio.localion.navigation.NavigationState;
import de.talvivio.localion.routing.RouteOptions;
import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.Tour;
import de.talvivio.localion.routing.VehicleProperties;

public class NavigationTest extends AUnitTestJava implements Router.OnFinishedListener, Router.OnProgressListener {
    private long mTickStart = 0;

    private Router mRouter;

    private boolean routingFinished = false;

    public NavigationTest(long handle) {
        super(handle, "de.talvivio.localion.routing.router.java", "Tests the navigation functionality", 8, "java;localionm;navigation;routing");
    }

    @Override
    public void execute() {
        // Step numbers without a case, such as 1 and 4, do nothing in execute.
        switch (GetStep()) {
            case 0:
                UTLog("Testing navigation Garbsen:");

                mRouter = new Router();
                mRouter.addOnFinishedListener(this);
                mRouter.addOnProgressListener(this);

                // Test-Route
                Tour tour = new Tour();
                tour.addLocation(new Location(52.449222, 9.600954));
                tour.addLocation(new Location(52.425778, 9.603458));
                tour.addLocation(new Location(52.405506, 9.619054));
                VehicleProperties vehicleProperties = new VehicleProperties();
                RouteOptions routeOptions = new RouteOptions();
                routingFinished = false;
                mTickStart = System.currentTimeMillis();
                try {
                    mRouter.startRouteCalculation(tour, routeOptions, vehicleProperties);
                }
                catch (Router.RoutingException e) {}
                break;
            case 2:
                if (!routingFinished) {
                    // Polls every 0.1 s until onRoutingFinished sets the flag; after 30 000 ms
                    // since step 0 the test fails.
                    if (System.currentTimeMillis() < mTickStart + 30*1000) {
                        SleepSeconds(.1);
                        KeepStep();
                    }
                    else {
                        AutAssert(false, "Error, route timed out");
                    }
                }
                break;
            case 3:
                mTickStart = System.currentTimeMillis();
                mRouter.startNavigating(0, true, 2);
                break;
            case 5:
                NavigationState state = NavigationState.getInstance();
                state.updateNavigationState();

                // Keeps polling while the state does not show location index 2 or still reports a
                // time to destination of 0, for up to 5 000 ms after navigation started in step 3.
                if (state.indexOfLocation != 2 || state.timeToDestination == 0) {
                    if (System.currentTimeMillis() < mTickStart + 5 * 1000) {
                        SleepSeconds(.1);
                        KeepStep();
                    }
                    else {
                        AutAssert(false, "Error, navigation timed out");
                    }
                }

                break;
            case 6:
                // Elapsed time counts from the start of navigation in step 3, so it includes the
                // polling in step 5.
                int timeUsed = (int)(System.currentTimeMillis() - mTickStart);
                UTLog("Testing cur location within [ms]: " + ((Integer)timeUsed).toString());
                state = NavigationState.getInstance();
                state.updateNavigationState();
                AutAssert(state.indexOfLocation == 2, "Current location is 2");
                AutAssert(state != null && state.timeToDestination > 0, "timeToDestination > 0");
                break;
            case 7:
                UTLog("done");
                SetDone();
                // Navigation is stopped and listeners removed before close, so no callback reaches
                // this test after the router is released.
                mRouter.stopNavigating();
                mRouter.clearAllListeners();
                mRouter.close();
                break;
        }
    }

    @Override
    public void onRoutingProgress(Router router, float progress) {

    }

    @Override
    public void onRoutingFinished(Router router) {
        routingFinished = true;
    }
}

/*
 * Runs a multi-route test over several steps: it builds a two-stop tour, queues three routes with
 * different optimisation modes on one MultiRouter, and starts them together. The test registers
 * itself as the router's finished listener, and the callback only increments a counter that a
 * waiting step polls. Once that counter is non-zero, later steps show all routes on the map and
 * bring each router to the top in turn. The last step unregisters and closes the router. Fields
 * carry the router and tour between steps, so the steps depend on running in order.
 */
package de.talvivio.localion.map;

import pelnotia.base.unittest.AUnitTestJava;

import de.talvivio.localion.location.Location;
import de.talvivio.localion.routing.MultiRouter;
import de.talvivio.localion.routing.RouteOptions;
import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.Tour;
import de.talvivio.localion.routing.VehicleProperties;

public class MapMultiRouterTest extends AUnitTestJava implements MultiRouter.OnFinishedListener
{

    private MapView mpview;

    /**
     * Created in step 0 and used until step 9 closes it.
     */
    private MultiRouter router = null;
    /**
     * Written by onRoutingsFinished and read by step 2.
     */
    private int routeFinishedCount;
    private Tour tour;

    /**
     * Default example test constructor
     *
     * @param testid     Unique test id - specify your own id
     *
     */
    public MapMultiRouterTest(long testid, MapView mpview)
    {
        super(testid,
                "de.talvivio.localionm.map.mapmultiroutertest.java",
                "Tests the map MultiRouter functionality",
                10,
                "java;localionm;map;router");
        this.mpview = mpview;
    }

    @Override
    public void execute()
    {
        int taskid = GetStep();

        switch (taskid)
        {
            // Tour and router are built here, but calculation starts only in step 1 after the
            // routes are queued.
            case 0: // routing
                UTLog("Start routing Langenhagen -> Garbsen with alternatives");
                tour = new Tour();
                tour.addLocation(new Location(52.440664, 9.739426));
                tour.addLocation(new Location(52.420511, 9.598479));

                router = new MultiRouter();
                router.addOnFinishedListener(this);

                break;
            case 1:
                AutAssert(mpview != null, "MapView exists");

                VehicleProperties vhlc = new VehicleProperties();

                RouteOptions options1 = new RouteOptions();
                options1.optimization = RouteOptions.OptimizationModes.OPTIMAL;
                // The same tour and vehicle are used for all three routes and only the options
                // differ; later steps address the routers by index 0 to 2.
                router.addRoute(tour, options1, vhlc);

                RouteOptions options2 = new RouteOptions();
                options2.optimization = RouteOptions.OptimizationModes.FAST;
                router.addRoute(tour, options2, vhlc);

                RouteOptions options3 = new RouteOptions();
                options3.optimization = RouteOptions.OptimizationModes.SHORT;
                options3.setAvoidanceCategory(RouteOptions.AvoidanceCategories.ROUTING_THROUGH_RC6, false);
                options3.setAvoidanceCategory(RouteOptions.AvoidanceCategories.ROUTING_THROUGH_RC7, false);
                router.addRoute(tour, options3, vhlc);

                // Reset before starting so step 2 waits only for callbacks from this calculation.
                routeFinishedCount = 0;
                try {
                    router.startRouteCalculation();
                } catch (Router.RoutingException e) {
                    UTLog(e.toString());
                    AutAssert(false, "RoutingException");
                }
                break;
            case 2:
                // While no finished callback has arrived the step calls KeepStep, so moving past
                // it depends on onRoutingsFinished having run.
                if (routeFinishedCount == 0) {
                    KeepStep();
                }
                break;

            case 3:
                UTLog("MultiRouter ready show alternatives");

                MapViewController contrViewMap = mpview.getController();
                // The overview is fitted to the first router before all routes are made visible
                // and that router is placed on top.
                contrViewMap.setRouteOverviewMode(router.getRouter(0), false, 30, 30, 30, 30, 1.0, -1);

                router.setRoutesVisibility(contrViewMap, true);
                contrViewMap.setRouteVisibilityTopmost(router.getRouter(0));
                break;

            // Steps 4, 6 and 8 fall to default, so each topmost route stays shown for an extra
            // step before the next one is raised.
            case 5:
                contrViewMap = mpview.getController();
                contrViewMap.setRouteVisibilityTopmost(router.getRouter(1));
                break;
            case 7:
                contrViewMap = mpview.getController();
                contrViewMap.setRouteVisibilityTopmost(router.getRouter(2));
                break;
            case 9:
                // Unregistering comes before close, matching the registration in step 0.
                router.removeOnFinishedListener(this);
                router.close();
                break;
            default:
                break;
        }

    }

    @Override
    public void onRoutingsFinished(MultiRouter router)
    {
        // Counts calls rather than setting a flag; step 2 only checks for zero.
        routeFinishedCount++;
    }
}

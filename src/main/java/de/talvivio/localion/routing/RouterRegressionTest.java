/*
 * Runs a step-driven regression check that routes each tour in a fixed list of two-point tours and
 * compares the reported route length with an expected range. Step 1 builds the tour list once,
 * then starts a fresh MultiRouter for the tour at routeIndex. The onRoutingsFinished callback sets
 * routingFinished, which step 2 polls before it reads the statistics. Step 40 advances routeIndex
 * and resets the step so that the next tour runs.
 */
package de.talvivio.localion.routing;

import pelnotia.base.unittest.AUnitTestJava;

import de.talvivio.localion.location.Location;

import java.util.ArrayList;

public class RouterRegressionTest extends AUnitTestJava implements MultiRouter.OnFinishedListener {

	private MultiRouter router;
	
	public RouterRegressionTest(long test) {
		super( test, "de.talvivio.localionm.routing.routerregressiontest.java", "Executes a router regression test to compare the results of this device to results of other devices", 50, "java;localionm;routing;regression" );
	}
	
	public ArrayList<TestableTour> routes = new ArrayList<TestableTour>();
	
	/**
	 * toursReady stops setupTours from running again after ResetStep, which would append a second
	 * copy of every tour; routingFinished is cleared before each start and set only by
	 * onRoutingsFinished.
	 */
	private boolean toursReady = false, routingFinished = false;
	/**
	 * repetition counts finished tours and routeIndex selects the current one; with 12 tours, step
	 * 40 moves routeIndex up to 11 and returns on the twelfth call, so each tour runs once.
	 */
	private int repetition = 0, routeIndex = 0;
	
	public TestableTour setupRoute(int routeId, double lat1, double long1, double lat2, double long2, int minTime, int maxTime, TestableTourProfile profile) {
		Location loc1 = new Location(lat1, long1);
		Location loc2 = new Location(lat2, long2);
		TestableTour testRoute = new TestableTour();
		// Each route gets its own profile so that its expected lengths are kept
		TestableTourProfile routeProfile = new TestableTourProfile();
		// Options and vehicle are shared by reference with the base profile, so every route built
		// from it sees later changes to them.
		routeProfile.setOptions(profile.getOptions());
		routeProfile.setVehicle(profile.getVehicle());
		testRoute.setProfile(routeProfile);
		testRoute.setRouteId(routeId);
		// The minTime and maxTime arguments become the accepted length bounds, which step 2
		// compares against the router's length.
		testRoute.setEstimatedLengthMin(minTime);
		testRoute.setEstimatedLengthMax(maxTime);
		testRoute.addLocation(loc1);
		testRoute.addLocation(loc2);
		return testRoute;
	}
	
	public void setupTours() {
		TestableTourProfile profile = new TestableTourProfile();
		profile.getVehicle().setDefaultProperties( VehicleProperties.VehicleClass.PASSENGER );
		
		TestableTourProfile profileTruck = new TestableTourProfile();
		profileTruck.getVehicle().setDefaultProperties( VehicleProperties.VehicleClass.TRUCK );
		
		
		routes.add(setupRoute(0, 47.66021, 12.541454, 47.655997, 12.546307, 1400, 1500, profile));
		routes.add(setupRoute(1, 47.66021, 12.541454, 47.655997, 12.546307, 1400, 1500, profileTruck));
		routes.add(setupRoute(2, 52.434989, 9.7161, 52.436238, 9.723996, 1700, 1800, profile));
		routes.add(setupRoute(3, 52.434989, 9.7161, 52.436238, 9.723996, 1700, 1800, profileTruck));
		routes.add(setupRoute(4, 52.430859, 9.621434, 52.430120, 9.621858, 1700, 1800, profile));
		routes.add(setupRoute(5, 52.430859, 9.621434, 52.430120, 9.621858, 1700, 1800, profileTruck));
		routes.add(setupRoute(6, 52.370706, 9.755151, 52.370355, 9.759340, 1200, 1300, profile));
		routes.add(setupRoute(7, 52.370706, 9.755151, 52.370355, 9.759340, 1200, 1300, profileTruck));
		routes.add(setupRoute(8, 52.397670, 9.676658, 52.395526, 9.676658, 800, 900, profile));
		routes.add(setupRoute(9, 52.397670, 9.676658, 52.395526, 9.676658, 800, 900, profileTruck));
		routes.add(setupRoute(10, 52.372264, 9.746614, 52.372288, 9.744803, 500, 600, profile));
		// Routes come in passenger and truck pairs over the same points with equal bounds, except
		// the last pair, where the truck range of 1300 to 1400 lies above the passenger range of
		// 500 to 600.
		routes.add(setupRoute(11, 52.372264, 9.746614, 52.372288, 9.744803, 1300, 1400, profileTruck));
	}
	
	@Override
	public void execute() {

		if (GetStep() == 1) {
			if (!toursReady) {
				setupTours();
				
				toursReady = true;
			}
			
			routingFinished = false;
			
			router = new MultiRouter();
			router.addOnFinishedListener(this);
			
			TestableTour tour = routes.get(routeIndex);
			router.addRoute(tour, tour.getOptions(), tour.getVehicle());
			
			try {
				router.startRouteCalculation();
			} catch (Router.RoutingException e) {
				e.printStackTrace();
			}
		}

		if (GetStep() == 2) {
			if (routingFinished) {
				
				TestableTour tour = routes.get(routeIndex);
				// Each MultiRouter holds only the one route added in step 1, so index 0 is that
				// route's router.
				Router.TourStatistics t = router.getRouter(0).getStatistics();
				UTLog("******************");
				UTLog( "regression test route: " + tour.getRouteId() );
				
					UTLog( "Length of tour: " + t.length );
					// The range is inclusive: for route 0 with bounds 1400 and 1500, a length of
					// 1500 passes, while 1520 fails and is logged as too long.
					if (!(tour.getLengthMinAwaited() <= t.length && t.length <= tour.getLengthMaxAwaited())) {
						SetFailed();
						if (t.length < tour.getLengthMinAwaited() )
							UTLogError("Length is too short. LengthMin: " + tour.getLengthMinAwaited() );
						if (t.length > tour.getLengthMaxAwaited() )
							UTLogError("Length is too long. LengthMax: " + tour.getLengthMaxAwaited() );
					} else {
						UTLog("Length: ok");
					}
										
				UTLog("******************");
			} else {
				// Until the finish callback arrives, KeepSleep(0.1) is requested while GetTurn()
				// is below 50; from 50 on, the test fails with a timeout.
				if (GetTurn() < 50.0)
					KeepSleep( 0.1 );
				else {
					SetFailed();
					UTLogError("Routing timeout");
				}
			}
		}
		
		if (GetStep() == 40) {
			repetition++;
			
			if (repetition >= routes.size()) return;
			
			routeIndex++;
			
			ResetStep();
		}
	}

	@Override
	public void onRoutingsFinished(MultiRouter sender) {
		routingFinished = true;
	}

}

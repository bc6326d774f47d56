/*
 * Builds a seven-stop tour and routes it twice through a MultiRouter with tour optimization and a
 * fixed seed, first without and then with setTourOptimizeFinalDestination. For each run the test
 * registers itself as listener, and onRoutingsFinished stores the first router's statistics in the
 * statistics field. The wait steps poll that field within a 20-second budget. The check steps then
 * test the optimized length and, for the first run, the exact via order from getViaTable(0). Steps
 * 11 to 18 fall to the default branch, and step 19 ends the test.
 */
package de.talvivio.localion.routing;

import pelnotia.base.unittest.AUnitTestJava;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;

import java.util.Locale;

public class TourOptimizationTest extends AUnitTestJava implements MultiRouter.OnFinishedListener
	{
	private Tour tour;
	private MultiRouter multiRouter = null;
	/**
	 * Stays null until a run finishes; step 6 resets it so that step 8 waits for the second run's
	 * result instead of seeing the first one's.
	 */
	private Router.TourStatistics statistics = null;

	public TourOptimizationTest(long id)
		{
		super(id, "de.talvivio.localionm.routing.touroptimization.java", "Tests tour optimizations", 20, "java;localionm;routing;optimization");
		}

	@Override
	public void execute()
		{
		switch (GetStep())
			{
			case 1: // create a tour with a number of locations in Kaiserslautern
				tour = new Tour();

				Location loc = new Location(new GeoCoord(49.456034, 7.800699));
				// A location that fails isValid() is not added, while the via check in step 5
				// reads seven entries.
				if (loc.isValid()) tour.addLocation(loc);

				loc = new Location(new GeoCoord(49.467499, 7.829999));
				if (loc.isValid()) tour.addLocation(loc);

				loc = new Location(new GeoCoord(49.471943, 7.851665));
				if (loc.isValid()) tour.addLocation(loc);

				loc = new Location(new GeoCoord(49.474721, 7.863887));
				if (loc.isValid()) tour.addLocation(loc);

				loc = new Location(new GeoCoord(49.483054, 7.852498));
				if (loc.isValid()) tour.addLocation(loc);

				loc = new Location(new GeoCoord(49.507498, 7.867497));
				if (loc.isValid()) tour.addLocation(loc);

				loc = new Location(new GeoCoord(49.492221, 7.861109));
				if (loc.isValid()) tour.addLocation(loc);
				break;
			case 2: // set up and start the multirouter
				multiRouter = new MultiRouter();
				multiRouter.addOnFinishedListener(this);

				RouteOptions options = new RouteOptions();
				options.setAdvancedSetting(RouteOptions.AdvancedSettings.ALLOW_UTURN_VIA, true);
				options.setTourOptimization(true);
				// The same seed is used in both runs; step 5 asserts one exact via order for it.
				options.setTourOptimizationSeed(2563);

				VehicleProperties veh = new VehicleProperties(VehicleProperties.VehicleClass.TRACTOR);
				multiRouter.addRoute(tour, options, veh);

				try
					{
					multiRouter.startRouteCalculation();
					}
				catch (Router.RoutingException ex)
					{
					AutAssert(false, String.format(Locale.US, "Routing Exception %d (Tour optimization with fixed destination)", GetTurn()));
					return;
					}
				break;
			case 3: // wait
				if (statistics == null)
					{
					// Each repeated turn sleeps 0.01 s, so 20 * 100 turns make up the 20-second
					// limit; a result seen on turn 350 is reported as 3.5 seconds.
					if (GetTurn() < 20 * 100) // 20 seconds
						{
						KeepStep();
						SleepSeconds(0.01);
						return;
						}
					// Once the limit is reached, only the failed assertion is recorded, and
					// KeepStep is not called.
					AutAssert(false, String.format(Locale.US, "Exceeded timeout of %1$.1f while waiting %2$.1f seconds (Waiting for tour optimization with fixed destination)", 20.0, GetTurn() / 100.0));
					return;
					}
				AutAssert(true, String.format(Locale.US, "Successfully finished (Waiting for tour optimization with fixed destination) within %1$.1f of a maximum of %2$.1f seconds", GetTurn() / 100.0, 20.0));
				break;
			case 4: // check statistics of last step
				// Accepts a length within 10 % of 26625, since 2662.5 is a tenth of it: 24500
				// passes (difference 2125) and 23900 fails (difference 2725).
				AutAssert(Math.abs(26625.0 - statistics.length) < 2662.5, String.format(Locale.US, "Expected length: %1$.2f Real length: %2$.2f", 26625.0, statistics.length));
				break;
			case 5: // check the optimal order of vias in last step
				int[] viaTable = multiRouter.getViaTable(0);

				int size = viaTable.length;
				// Entry 0 must be 0, so the start stays first; indices 1 to 6 must read
				// 3,2,1,4,5,6.
				int e0 = viaTable[0];
				int e1 = viaTable[1];
				int e2 = viaTable[2];
				int e3 = viaTable[3];
				int e4 = viaTable[4];
				int e5 = viaTable[5];
				int e6 = viaTable[6];
				AutAssert(size == 7 && e0 == 0 && e1 == 3 && e2 == 2 && e3 == 1 && e4 == 4 && e5 == 5 && e6 == 6, String.format(Locale.US, "Expected via order: 3,2,1,4,5,6 (7) Real order: %d,%d,%d,%d,%d,%d (%d)", e1, e2, e3, e4, e5, e6, size));
				break;
			case 6: // tidy up after last step
				// Only the listener is removed here; step 7 replaces multiRouter with a new
				// instance.
				multiRouter.removeOnFinishedListener(this);
				statistics = null;
				break;
			case 7: // set up and start the multirouter
				multiRouter = new MultiRouter();
				multiRouter.addOnFinishedListener(this);

				// All cases share one switch-block scope, so options and veh declared in step 2,
				// and later viaTable, size and e0 to e6 from step 5, are reused here; each is
				// assigned before it is read.
				options = new RouteOptions();
				options.setTourOptimization(true);
				options.setTourOptimizeFinalDestination(true);
				options.setTourOptimizationSeed(2563);
				// Unlike the first run, routing through RC6 and RC7 is not avoided and the final
				// destination is optimized too; step 9 checks only that the length is below 24000.
				options.setAvoidanceCategory(RouteOptions.AvoidanceCategories.ROUTING_THROUGH_RC6, false);
				options.setAvoidanceCategory(RouteOptions.AvoidanceCategories.ROUTING_THROUGH_RC7, false);
				options.setAdvancedSetting(RouteOptions.AdvancedSettings.ALLOW_UTURN_VIA, true);

				veh = new VehicleProperties(VehicleProperties.VehicleClass.TRACTOR);
				multiRouter.addRoute(tour, options, veh);

				try
					{
					multiRouter.startRouteCalculation();
					}
				catch (Router.RoutingException ex)
					{
					AutAssert(false, String.format(Locale.US, "Routing Exception %d (Tour optimization with loose final destination)", GetTurn()));
					return;
					}
				break;
			case 8: // wait
				if (statistics == null)
					{
					if (GetTurn() < 20 * 100) // 20 seconds
						{
						KeepStep();
						SleepSeconds(0.01);
						return;
						}
					AutAssert(false, String.format(Locale.US, "Exceeded timeout of %1$.1f while waiting %2$.1f seconds (Waiting for tour optimization with loose final destination)", 20.0, GetTurn() / 100.0));
					return;
					}
				AutAssert(true, String.format(Locale.US, "Successfully finished (Waiting for tour optimization with loose final destination) within %1$.1f of a maximum of %2$.1f seconds", GetTurn() / 100.0, 20.0));
				break;
			case 9: // check statistics of last step
				AutAssert(statistics.length < 24000.0, String.format(Locale.US, "Expected length: %1$.2f Real length: %2$.2f", 24000.0, statistics.length));
				break;
			case 10: // read the order of vias in last step
				viaTable = multiRouter.getViaTable(0);

				size = viaTable.length;
				e0 = viaTable[0];
				e1 = viaTable[1];
				e2 = viaTable[2];
				e3 = viaTable[3];
				e4 = viaTable[4];
				e5 = viaTable[5];
				e6 = viaTable[6];
				String.format(Locale.US, "Expected via order: 2,3,1,4,5,6 Real order: %d,%d,%d,%d,%d,%d", e1, e2, e3, e4, e5, e6);
				break;
			// Steps 11 to 18 land here and do nothing.
			default:
				break;
			case 19:
				SetDone();
				break;
			}
		}

	/***********************************************************************************************
	 * onRoutingsFinished
	 * @param sender MultiRouter
	 * this event is called once the multirouter has finished calculating all routes
	 */
	@Override
	public void onRoutingsFinished(MultiRouter sender)
		{
		// A single route was added, so only router 0's statistics are copied; this assignment is
		// what ends the wait loops.
		for (int i = 0; i < sender.size(); i++)
			{
			Router rou = sender.getRouter(i);
			if (rou != null && i == 0) statistics = rou.getStatistics();
			}
		}

	}

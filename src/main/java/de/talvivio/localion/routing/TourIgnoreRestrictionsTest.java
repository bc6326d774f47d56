/*
 * Drives the router through six restriction-ignore scenarios, each spread over three steps. A
 * setup step changes the locations' ignore types, the route options or the vehicle and starts a
 * calculation. A wait step repeats until onRoutingFinished sets routingFinished. A check step then
 * asserts on the router's error code and warnings. The router, options, vehicle and first tour are
 * created once in step 1 and then changed in place, so each scenario inherits every earlier
 * change. Step 19 unregisters the listener and closes the router before marking the test done.
 */
package de.talvivio.localion.routing;

import pelnotia.base.unittest.AUnitTestJava;

import de.talvivio.localion.location.Location;

public class TourIgnoreRestrictionsTest extends AUnitTestJava implements Router.OnFinishedListener
{
public TourIgnoreRestrictionsTest(long id)
	{
	super(id, "de.talvivio.localionm.routing.TourIgnoreRestrictionsTest.java", "Tests ignore restrictions", 20, "java;localionm;routing");
	}

	/**
	 * One router serves every scenario and is closed only in step 19.
	 */
	private Router testRouter;
	private RouteOptions routeOptions;
	private VehicleProperties vehicle;
	private Tour tour1;
	private Tour tour2;
	/**
	 * Cleared before each calculation start and set by onRoutingFinished; the wait steps poll it.
	 */
	private boolean routingFinished;

	@Override
	public void execute()
		{
		Router.RoutingException rex;
		// GetStep() selects the scenario phase; a step that calls KeepStep() is run again on the
		// next turn instead of advancing.
		switch (GetStep())
			{
			case 1: // Grumbach/Stockborn 1
				testRouter = new Router();
				testRouter.addOnFinishedListener(this);
				routingFinished = false;

				Location grumbach = new Location(49.733412, 7.873744);
				// The start ignores type 4 within distance bounds 600 to 800, and the destination
				// ignores type 8 within 1000 to 1500; later steps remove and re-add these types to
				// switch the ignoring off and on.
				grumbach.addRestrictionIgnoreType(4);
				grumbach.setRestrictionIgnoreDistanceMin(600);
				grumbach.setRestrictionIgnoreDistanceMax(800);
				Location stockborn = new Location(0, "Stockborn 26, Stockborn");
				stockborn.addRestrictionIgnoreType(8);
				stockborn.setRestrictionIgnoreDistanceMin(1000);
				stockborn.setRestrictionIgnoreDistanceMax(1500);

				tour1 = new Tour();
				tour1.addLocation(grumbach);
				tour1.addLocation(stockborn);

				// The truck's length 10.01 and weight 3501 are kept on this one object; steps 7
				// and 10 change them in place rather than creating a new vehicle.
				vehicle = new VehicleProperties(VehicleProperties.VehicleClass.TRUCK);
				vehicle.length = 10.01f;
				vehicle.weight = 3501.0f;
				vehicle.setHazardousMaterialType(2);
				vehicle.addHazardousMaterialType(1);

				// Default options with truck routing off, so step 3 expects error 0 for this
				// vehicle.
				routeOptions = new RouteOptions();
				UTLog("Grumbach to Stockborn 1 (without truck routing)");
				try
					{
					testRouter.startRouteCalculation(tour1, routeOptions, vehicle);
					}
				catch (Router.RoutingException ex)
					{
					rex = ex;
					}
				break;

			case 2: // wait
				// There is no sleep, so the step is re-run each turn until the listener fires.
				if (!routingFinished) KeepStep();
				break;

			case 3: // check the result: expecting sunshine
				AutAssert(testRouter.getError() == 0, "Sunshine without truckrouting");
				break;

			case 4: // Grumbach/Stockborn 2
				tour1.getLocation(0).removeRestrictionIgnoreType(4);
				tour1.getLocation(1).removeRestrictionIgnoreType(8);
				// Both ignore types are gone and truck routing is now on; it stays on for every
				// later scenario, and step 6 expects a nonzero error.
				routeOptions.setAdvancedSetting(RouteOptions.AdvancedSettings.TRUCK_ROUTING, true);
				UTLog("Grumbach to Stockborn 2 (with truck routing)");
				routingFinished = false;
				try
					{
					testRouter.startRouteCalculation(tour1, routeOptions, vehicle);
					}
				catch (Router.RoutingException ex)
					{
					rex = ex;
					}
				break;

			case 5: // wait
				if (!routingFinished) KeepStep();
				break;

			case 6: // check the result: expecting a rain
				AutAssert(testRouter.getError() != 0, "Rain with truckrouting");
				break;

			case 7: // Grumbach/Stockborn 3
				tour1.getLocation(0).addRestrictionIgnoreType(4);
				// Only the weight drops, to 1000, while the length stays 10.01 and the start
				// ignores type 4 again; step 9 expects error 0 with at least one warning whose
				// first string is non-empty.
				vehicle.weight = 1000.0f;
				UTLog("Grumbach to Stockborn 3 (ignoring start length restriction)");
				routingFinished = false;
				try
					{
					testRouter.startRouteCalculation(tour1, routeOptions, vehicle);
					}
				catch (Router.RoutingException ex)
					{
					rex = ex;
					}
				break;

			case 8: // wait
				if (!routingFinished) KeepStep();
				break;

			case 9: // check the result: expecting sunshine with warnings because start ignores the length restriction
				AutAssert(testRouter.getError() == 0, "Sunshine with IgnoreRoadRestriction start");
				AutAssert(testRouter.getWarningsCount() > 0, "WarningsCount > 0");
				AutAssert(testRouter.getWarningsString(0).length() > 0, "Warnings string filled");
				break;

			case 10: // Grumbach/Stockborn 4
				tour1.getLocation(0).removeRestrictionIgnoreType(4);
				// Unlike the other steps this uses setRestrictionIgnoreType, not add. Compared
				// with step 4, the destination again ignores type 8 and the length is 10.0 instead
				// of 10.01.
				tour1.getLocation(1).setRestrictionIgnoreType(8);
				vehicle.length = 10.0f;
				vehicle.weight = 3501.0f;
				UTLog("Grumbach to Stockborn 4 (ignoring destination weight restriction)");
				routingFinished = false;
				try
					{
					testRouter.startRouteCalculation(tour1, routeOptions, vehicle);
					}
				catch (Router.RoutingException ex)
					{
					rex = ex;
					}
				break;

			case 11: // wait
				if (!routingFinished) KeepStep();
				break;

			case 12: // check the result: expecting sunshine with warnings because destination ignores the weight restriction
				AutAssert(testRouter.getError() == 0, "Sunshine with IgnoreRoadRestriction destination");
				AutAssert(testRouter.getWarningsCount() > 0, "WarningsCount > 0");
				AutAssert(testRouter.getWarningsString(0).length() > 0, "Warnings string filled");
				break;

			case 13:
				// The second tour reuses the router, the truck-routing options and the vehicle as
				// step 10 left them (length 10.0, weight 3501). Its start sets only a minimum
				// distance and no ignore type.
				Location kaiserslauternGW1 = new Location(49.448840, 7.740787);
				kaiserslauternGW1.setRestrictionIgnoreDistanceMin(600);
				Location kaiserslauternGW2 = new Location(49.437516, 7.810524);
				kaiserslauternGW2.addRestrictionIgnoreType(64);
				kaiserslauternGW2.setRestrictionIgnoreDistanceMin(500);

				tour2 = new Tour();
				tour2.addLocation(kaiserslauternGW1);
				tour2.addLocation(kaiserslauternGW2);
				UTLog("Kaiserslautern Groundwater 1 (destination cannot be reached)");
				routingFinished = false;
				try
					{
					testRouter.startRouteCalculation(tour2, routeOptions, vehicle);
					}
				catch (Router.RoutingException ex)
					{
					rex = ex;
					}
				break;

			case 14:
				if (!routingFinished) KeepStep();
				break;

			case 15: // check the result: expecting a rain because the destination is unreachable due to groundwater protection
				// With only type 64 ignored at the destination, a nonzero error is expected
				// together with zero warnings and an empty first warning string.
				AutAssert(testRouter.getError() != 0, "Rain with ignore groundwater destination");
				AutAssert(testRouter.getWarningsCount() == 0, "WarningsCount > 0");
				AutAssert(testRouter.getWarningsString(0).length() == 0, "Warnings string filled");
				break;

			case 16:
				// Adds type 32 alongside the destination's existing 64; step 18 expects error 0
				// with warnings.
				tour2.getLocation(1).addRestrictionIgnoreType(32);
				UTLog("Kaiserslautern Groundwater 2 (destination can now be reached)");
				routingFinished = false;
				try
					{
					testRouter.startRouteCalculation(tour2, routeOptions, vehicle);
					}
				catch (Router.RoutingException ex)
					{
					rex = ex;
					}
				break;

			case 17:
				if (!routingFinished) KeepStep();
				break;

			case 18: // check the result: expecting sunshine because the destination becomes reachable due to additionally ignoring another restriction
				AutAssert(testRouter.getError() == 0, "Sunshine with ignore groundwater + dangerous");
				AutAssert(testRouter.getWarningsCount() > 0, "WarningsCount > 0");
				AutAssert(testRouter.getWarningsString(0).length() > 0, "Warnings string filled");
				break;

			case 19:
				// The listener is removed before close() so this test no longer receives callbacks
				// from the router.
				testRouter.removeOnFinishedListener(this);
				testRouter.close();
				SetDone();
				break;

			}
		}

	@Override
	public void onRoutingFinished(Router sender)
		{
		// Steps 6 and 15 expect an error and still wait on this flag, so the router must call this
		// method after failed calculations as well as successful ones.
		routingFinished = true;
		}
	}

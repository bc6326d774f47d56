/*
 * Step-driven unit test that calculates a two-point route in Bremen, starts navigating it, then
 * loads an OpenLR file through TrafficManager and checks that traffic data arrives and that a
 * traffic alternative is reported. The test's own listener callbacks set the flags that the
 * waiting steps poll, and the last step tears down manager and router.
 */
package de.talvivio.localion;

import pelnotia.base.unittest.AUnitTestJava;

import de.talvivio.localion.location.Location;
import de.talvivio.localion.routing.RouteOptions;
import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.Tour;
import de.talvivio.localion.routing.VehicleProperties;

import java.util.ArrayList;

public class TrafficManagerNavigationTest extends AUnitTestJava implements TrafficManager.OnTrafficChangedListener, TrafficManager.OnTrafficAlternativeAvailableListener, Router.OnFinishedListener {

	private Router mRouter;
		private TrafficManager mTrafficManager = null;
		/**
		 * Reused: it holds the routing start time in step 0, then the traffic-load start in step
		 * 4, from which the 20-second wait in step 7 also measures.
		 */
		private long mTickStart = 0;
		/**
		 * Captured before the file is loaded, so onTrafficChanged only counts a change after that
		 * point.
		 */
		private int mStartTimeStamp = 0;
		private boolean mTrafficSituationChanged = false;
		private boolean mTrafficAlternativeAvailable = false;

	public TrafficManagerNavigationTest(long ID) {
		super(ID, "de.talvivio.localionm.trafficmanager.java", "Tests the traffic and navigation functionality", 12, "java;localionm;trafficmanager;routing");
	}

	private boolean routingFinished = false;
	
	@Override
	public void execute() {
		// Steps with no case, such as 1, 9 and 10, do nothing here.
		switch (GetStep()) {
			case 0:
				{
					UTLog("Testing route Bremen:");
					
					mRouter = new Router();
					mRouter.addOnFinishedListener(this);
					Tour tour = new Tour();
					tour.addLocation(new Location(53.166934, 8.702219));
					tour.addLocation(new Location(53.141542, 8.713898));
					
					VehicleProperties properties = new VehicleProperties();
					RouteOptions options = new RouteOptions();
					
					routingFinished = false;
					mTickStart = System.currentTimeMillis();

					// A RoutingException is swallowed, so a failed start shows up only as the
					// 30-second timeout in step 2.
					try {
						mRouter.startRouteCalculation(tour, options, properties);
					} catch (Router.RoutingException e) {}	
				} break;
			case 2: 
				{
					if (routingFinished == false) {
						// Polls every 0.1 s for up to 30 s after step 0 started routing.
						if (System.currentTimeMillis() < (mTickStart + (30 * 1000))) {
							SleepSeconds(0.1);
							KeepStep();
						} else {
							AutAssert(false, "Error, route timed out");
						}
					}
				} break;

			case 3: mRouter.startNavigating(0, true); break;

			case 4: 
				{
					UTLog("Testing Traffic Manager:");
					mTrafficManager = new TrafficManager();
					mStartTimeStamp = mTrafficManager.getTrafficInfoTimeStamp();
					mTickStart = System.currentTimeMillis();
					// Both listeners are added before the load so a change during loading is not
					// missed; adding the first one also starts the manager's poll timer.
					mTrafficManager.addOnTrafficChangedListener(this);
					mTrafficManager.addOnTrafficAlternativeAvailableListener(this);
					mTrafficSituationChanged = false;
					AutAssert(mTrafficManager.loadOpenLrFile(SdkManager.getBigDataPath() + "/UnitTestData/SDK/OpenLR/content.xml", true), "OpenLR content.xml exists");
				} break;

			case 5:
				{
					if (mTrafficSituationChanged == false) {
						if (System.currentTimeMillis() < (mTickStart + (5 * 1000))) {
							SleepSeconds(0.2);
							KeepStep();
						} else {
							AutAssert(false, "Error, content.xml timed out");
						}
					}
				} break;
			case 6:
                    UTLog("mTrafficManager is ready");
                    AutAssert ( (mTrafficManager.getTrafficInfosCount()>0), "getTrafficInfosCount() > 0");

                    // Type selection 1 is TypesSelection.DANGER.
                    ArrayList<TrafficInfo> trafficInfoList = mTrafficManager.getTrafficInfoList(1);
                    AutAssert ( (trafficInfoList != null && trafficInfoList.size() > 0), "getTrafficInfoList().size() is > 0");
                    AutAssert ( (trafficInfoList.get(0) != null && trafficInfoList.get(0).getType() == 6), "TrafficInfo.type is Stop&Go");
					UTLog("Navigating 20 secs");
					break;
			case 7:
				{
					// The 20-second window counts from step 4, so time spent in steps 5 and 6 is
					// included; once the flag is set the step ends without asserting.
					if (System.currentTimeMillis() < (mTickStart + (20 * 1000))) {
						if (mTrafficAlternativeAvailable == false) {
							SleepSeconds(0.2);
							KeepStep();
						}
					} else {
						AutAssert(false, "Error, onTrafficAlternativeAvailable timed out");
					}
				} break;
			case 8:
				{
					// Elapsed milliseconds since step 4, cast to int.
					String msg = "onTrafficAlternativeAvailable event received in ms: " + Integer.valueOf((int)(System.currentTimeMillis() - mTickStart)).toString();
					AutAssert(mTrafficAlternativeAvailable == true, msg);
				} break;
			case 11:
				{
					UTLog("done");
					SetDone();
					// Only the traffic-changed listener is removed explicitly; close() clears both
					// lists because the controller exists by now.
					mTrafficManager.removeOnTrafficChangedListener(this);
					mTrafficManager.close();
					mRouter.stopNavigating();
					mRouter.close();
				} break;
		}
	}

	@Override
	public void onTrafficChanged(TrafficManager trafficManager, int infosParsed, int totalInfos) {
		if (mStartTimeStamp != mTrafficManager.getTrafficInfoTimeStamp()) {
			mTrafficSituationChanged = true;
		}
	}

	@Override
	public void onTrafficAlternativeAvailable(TrafficManager trafficManager) {
		mTrafficAlternativeAvailable = true;
	}

	@Override
	public void onRoutingFinished(Router router) {
		routingFinished = true;		
	}
}

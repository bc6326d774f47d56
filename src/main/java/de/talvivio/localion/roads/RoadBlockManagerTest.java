/*
 * Runs a numbered, step-by-step test of RoadBlockManager against a live Router, executing one
 * switch case per execute call. Step 1 builds a two-stop tour, a router, route options and
 * passenger vehicle properties, and every later step reuses them. Steps 6 to 8 record an unblocked
 * route length as the baseline, and later checks compare against it. Each scenario then follows
 * the same three-step cycle: add a block and start routing, wait in an odd step until
 * onRoutingFinished sets the shared flag, then assert on the router's statistics or error and set
 * up the next block.
 */
package de.talvivio.localion.roads;

import pelnotia.base.unittest.AUnitTestJava;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.routing.RouteOptions;
import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.Tour;
import de.talvivio.localion.routing.VehicleProperties;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Implements the router's finish listener so the router built in step 1 can report through
 * onRoutingFinished. All state lives in fields because each step runs in its own execute call.
 */
public class RoadBlockManagerTest extends AUnitTestJava implements Router.OnFinishedListener
{
  /**
   * Shared by all steps. A block stays in place until it is removed by ID or by clear, so each
   * step depends on what earlier steps left in the manager.
   */
  private RoadBlockManager roadBlockManager = new RoadBlockManager();
  /**
   * Reset to false right before each route start and set to true by onRoutingFinished. The wait
   * steps read it through isRoutingRunning.
   */
  private boolean routingFinished;
  private Tour tour = null;
  private Router router = null;
  private RouteOptions routeOptions = null;
  private VehicleProperties vehicleProperties = null;
  /**
   * Block IDs passed to add and remove. The circle ID is one above the point-block ID (4711001),
   * so the two kinds of block never share an ID.
   */
  private int ID_TEST_CALENBERGER = 4711000;
  private int ID_TEST_CIRCLE_HANNOVER = (ID_TEST_CALENBERGER + 1);
  /**
   * Unblocked route length, cast to int in step 8. Every later length check compares against it
   * with == or >.
   */
  private int distanceWithoutRoadblocks = 0;
  private boolean routingTimedOut = false;
  private long millisRoutingStart = 0;

  /// SECTION Public Constructors
  public RoadBlockManagerTest(long msTimeout)
  {
    // msTimeout is passed straight through. The strings give the test's identifier, its
    // description and its tags.
    super(msTimeout,
          "de.talvivio.localionm.roads.roadBlockManager",
          "Tests the RoadBlockManager's functionality",
          50,
          "java;localionm;roadblocks");
  }

  @Override
  public void execute()
  {
    // Exactly one case runs per call, chosen by the current step number. Steps with no case, such
    // as 45 to 48, do nothing.
    switch(GetStep())
    {
      case 1:
        // Builds the objects that every later step reuses. The tour gets its two stops in
        // start-then-target order before routing begins.
        tour = new Tour();
        Location startLocation = new Location(52.36988, 9.723611);
        Location targetLocation = new Location(52.369955, 9.725099);
        tour.addLocation( startLocation );
        tour.addLocation( targetLocation );
        router = new Router();
        // Registers this test so onRoutingFinished can end each wait step. Step 49 unregisters it
        // before the router is closed.
        router.addOnFinishedListener(this);
        routingFinished = false;
        routeOptions = new RouteOptions();
        vehicleProperties = new VehicleProperties(VehicleProperties.VehicleClass.PASSENGER);
        break;

      case 2: // Test addRoadBlock (simple) / ...
        // Blocks the point with angle -1 and expects two edges. Step 4 uses the same point with
        // angle π/2 and expects one edge. The longitude-like value comes first here, the reverse
        // of the order used for Location and GeoCoord.
        AutAssert(roadBlockManager.addRoadBlock(ID_TEST_CALENBERGER, 9.724264, 52.369921, -1, 1, RoadBlockManager.RoadBlockPassage.RB_PASSAGE_ALL_CLOSED)==2, "nEdges == 2");
        break;

      case 3: // ... and removeRoadBlockID (simple)
        // The count is taken before removal and checked relative to it, so the assertion holds
        // even if the manager already held other edges.
        int nEdgesPlus2 = roadBlockManager.getRoadBlockEdgesCount();
        roadBlockManager.removeRoadBlockID(ID_TEST_CALENBERGER);
        AutAssert(roadBlockManager.getRoadBlockEdgesCount()==(nEdgesPlus2-2), "nEdges == (old-2)");
        break;

      case 4: // Test addRoadBlock (angle)
        AutAssert(roadBlockManager.addRoadBlock(ID_TEST_CALENBERGER, 9.724264, 52.369921, Math.PI / 2, 1, RoadBlockManager.RoadBlockPassage.RB_PASSAGE_ALL_CLOSED)==1, "nEdges == 1");
        break;

      case 5: // ... and removeRoadBlockID (angle)
        int nEdgesPlus1 = roadBlockManager.getRoadBlockEdgesCount();
        roadBlockManager.removeRoadBlockID(ID_TEST_CALENBERGER);
        AutAssert(roadBlockManager.getRoadBlockEdgesCount()==(nEdgesPlus1-1), "nEdges == (old-1)");
        break;

      case 6:
        UTLog("Calenberger Str (without roadblock)");
        routingFinished = false;
        try
        {
          millisRoutingStart = System.currentTimeMillis();
          // No block exists yet, so this run yields the baseline length that step 8 reads.
          router.startRouteCalculation( tour, routeOptions, vehicleProperties );
        }
        catch ( Router.RoutingException ex )
        {}
        break;

      case 7:
        // Stays on this step while the route is being computed. Every odd step from 7 to 43
        // repeats this wait.
        if ( isRoutingRunning() ) KeepStep();
        break;

      case 8:
        // Reads the unblocked result before any block is added, because every later comparison
        // needs this value.
        distanceWithoutRoadblocks = (int) router.getStatistics().length;
        // Re-adds the one-edge block from step 4, so the same tour has to route around it.
        roadBlockManager.addRoadBlock(ID_TEST_CALENBERGER, 9.724264, 52.369921, Math.PI / 2, 1, RoadBlockManager.RoadBlockPassage.RB_PASSAGE_ALL_CLOSED);
        UTLog("Calenberger Str (with roadblock)");
        routingFinished = false;
        try
        {
          millisRoutingStart = System.currentTimeMillis();
          router.startRouteCalculation( tour, routeOptions, vehicleProperties );
        }
        catch ( Router.RoutingException ex )
        {}
        break;

      case 9:
        if ( isRoutingRunning() ) KeepStep();
        break;

      case 10:
        // A longer route than the baseline shows that the block forced a detour.
        AutAssert(((int) router.getStatistics().length) > distanceWithoutRoadblocks, "distanceWithRoadblocks > distanceWithoutRoadblocks");
        roadBlockManager.clear();
        // Confirms that clear drops every edge, so the passage-class tests start with only their
        // own block.
        AutAssert(roadBlockManager.getRoadBlockEdgesCount()==0, "nEdges == 0");
        roadBlockManager.addRoadBlock(ID_TEST_CALENBERGER, 9.724264, 52.369921, Math.PI / 2, 1, RoadBlockManager.RoadBlockPassage.RB_PASSAGE_6);
        UTLog("Calenberger Str (with roadblock and slippery passage class)");
        routingFinished = false;
        // The block carries RB_PASSAGE_6 while the route runs with RB_PASSAGE_5. Step 12 expects
        // the baseline length for this pair.
        routeOptions.passageClass = RoadBlockManager.RoadBlockPassage.RB_PASSAGE_5;
        try
        {
          millisRoutingStart = System.currentTimeMillis();
          router.startRouteCalculation( tour, routeOptions, vehicleProperties );
        }
        catch ( Router.RoutingException ex )
        {}
        // Set only after the start call returns. Every later route start uses RB_PASSAGE_9 unless
        // a step changes it again.
        routeOptions.passageClass = RoadBlockManager.RoadBlockPassage.RB_PASSAGE_9;
        break;

      case 11:
        if ( isRoutingRunning() ) KeepStep();
        break;

      case 12:
        AutAssert((int) router.getStatistics().length == distanceWithoutRoadblocks, "distanceWithRoadblocks == distanceWithoutRoadblocks");
        UTLog("Calenberger Str (with roadblock and same passage class)");
        routingFinished = false;
        // The route class now equals the block's RB_PASSAGE_6, and step 14 expects a longer route.
        routeOptions.passageClass = RoadBlockManager.RoadBlockPassage.RB_PASSAGE_6;
        try
        {
          millisRoutingStart = System.currentTimeMillis();
          router.startRouteCalculation( tour, routeOptions, vehicleProperties );
        }
        catch ( Router.RoutingException ex )
        {}
        routeOptions.passageClass = RoadBlockManager.RoadBlockPassage.RB_PASSAGE_9;
        break;

      case 13:
        if ( isRoutingRunning() ) KeepStep();
        break;

      case 14:
        AutAssert(((int) router.getStatistics().length) > distanceWithoutRoadblocks, "distanceWithRoadblocks > distanceWithoutRoadblocks");
        roadBlockManager.clear();
        AutAssert(roadBlockManager.getRoadBlockEdgesCount()==0, "nEdges == 0");
        UTLog("Calenberger Str (with roadblock and GregorianCalendar start now)");
        GregorianCalendar gregorianCalendarStartNow = new GregorianCalendar();
        // The start time is two seconds in the past, so the block is already active when routing
        // runs. Step 16 expects a detour.
        gregorianCalendarStartNow.setTimeInMillis(System.currentTimeMillis()-2000);
        RoadBlockManager.RoadBlockManagerSettings blockmanStartNow = new RoadBlockManager.RoadBlockManagerSettings();
        blockmanStartNow.dtStart = gregorianCalendarStartNow;
        // This overload takes a settings object instead of a passage value. Fields that are not
        // assigned keep the values a new settings object has.
        roadBlockManager.addRoadBlock(ID_TEST_CALENBERGER, 9.724264, 52.369921, Math.PI / 2, 1, blockmanStartNow);
        routingFinished = false;
        try
        {
          millisRoutingStart = System.currentTimeMillis();
          router.startRouteCalculation( tour, routeOptions, vehicleProperties );
        }
        catch ( Router.RoutingException ex )
        {}
        break;

      case 15:
        if ( isRoutingRunning() ) KeepStep();
        break;

      case 16:
        AutAssert(((int) router.getStatistics().length) > distanceWithoutRoadblocks, "distanceWithRoadblocks > distanceWithoutRoadblocks");
        UTLog("Calenberger Str (with roadblock and GregorianCalendar end now)");
        // Removes the block that is already active, so only the ended block added below can affect
        // the next route.
        roadBlockManager.removeRoadBlockID(ID_TEST_CALENBERGER);
        GregorianCalendar gregorianCalendarEndNow = new GregorianCalendar();
        // The end time is two seconds ago, so the block has already ended. Step 18 expects the
        // baseline length.
        gregorianCalendarEndNow.setTimeInMillis(System.currentTimeMillis()-2000);
        RoadBlockManager.RoadBlockManagerSettings blockmanEndNow = new RoadBlockManager.RoadBlockManagerSettings();
        blockmanEndNow.dtEnd = gregorianCalendarEndNow;
        roadBlockManager.addRoadBlock(ID_TEST_CALENBERGER, 9.724264, 52.369921, Math.PI / 2, 1, blockmanEndNow);
        routingFinished = false;
        try
        {
          millisRoutingStart = System.currentTimeMillis();
          router.startRouteCalculation( tour, routeOptions, vehicleProperties );
        }
        catch ( Router.RoutingException ex )
        {}
        break;

      case 17:
        if ( isRoutingRunning() ) KeepStep();
        break;

      case 18:
        AutAssert((int) router.getStatistics().length == distanceWithoutRoadblocks, "distanceWithRoadblocks == distanceWithoutRoadblocks");
        roadBlockManager.removeRoadBlockID(ID_TEST_CALENBERGER);
        UTLog("Calenberger Str (with roadblock and vehicle type truck)");
        RoadBlockManager.RoadBlockManagerSettings blockmanVehicleTypeTruck = new RoadBlockManager.RoadBlockManagerSettings();
        // The block applies only to TRUCK, while the vehicle is still the PASSENGER class from
        // step 1. Step 20 expects no detour.
        blockmanVehicleTypeTruck.vehicleClass = VehicleProperties.VehicleClass.TRUCK;
        roadBlockManager.addRoadBlock(ID_TEST_CALENBERGER, 9.724264, 52.369921, Math.PI / 2, 1, blockmanVehicleTypeTruck);
        routingFinished = false;
        try
        {
          millisRoutingStart = System.currentTimeMillis();
          router.startRouteCalculation( tour, routeOptions, vehicleProperties );
        }
        catch ( Router.RoutingException ex )
        {}
        break;

      case 19:
        if ( isRoutingRunning() ) KeepStep();
        break;

      case 20:
        AutAssert((int) router.getStatistics().length == distanceWithoutRoadblocks, "distanceWithRoadblocks == distanceWithoutRoadblocks");
        roadBlockManager.removeRoadBlockID(ID_TEST_CALENBERGER);
        UTLog("Calenberger Str (with roadblock and vehicle type passenger)");
        RoadBlockManager.RoadBlockManagerSettings blockmanVehicleTypePassenger = new RoadBlockManager.RoadBlockManagerSettings();
        // The block's class now matches the vehicle's PASSENGER class, and step 22 expects a
        // detour.
        blockmanVehicleTypePassenger.vehicleClass = VehicleProperties.VehicleClass.PASSENGER;
        roadBlockManager.addRoadBlock(ID_TEST_CALENBERGER, 9.724264, 52.369921, Math.PI / 2, 1, blockmanVehicleTypePassenger);
        routingFinished = false;
        try
        {
          millisRoutingStart = System.currentTimeMillis();
          router.startRouteCalculation( tour, routeOptions, vehicleProperties );
        }
        catch ( Router.RoutingException ex )
        {}
        break;

      case 21:
        if ( isRoutingRunning() ) KeepStep();
        break;

      case 22:
        AutAssert(((int) router.getStatistics().length) > distanceWithoutRoadblocks, "distanceWithRoadblocks > distanceWithoutRoadblocks");
        UTLog("Calenberger Str (with roadblock and vehicle height too high)");
        // The vehicle is 4.11 high and weighs 4000, against block values of 4.1 and 4001. Only the
        // height is greater than the block value, and step 24 expects a longer route.
        vehicleProperties.height = 4.11f;
        vehicleProperties.weight = 4000;
        RoadBlockManager.RoadBlockManagerSettings blockmanVehicleTooTall = new RoadBlockManager.RoadBlockManagerSettings();
        blockmanVehicleTooTall.vehicleHeight = 4.1f;
        blockmanVehicleTooTall.vehicleWeight = 4001;
        roadBlockManager.addRoadBlock(ID_TEST_CALENBERGER, 9.724264, 52.369921, Math.PI / 2, 1, blockmanVehicleTooTall);
        routingFinished = false;
        try
        {
          millisRoutingStart = System.currentTimeMillis();
          router.startRouteCalculation( tour, routeOptions, vehicleProperties );
        }
        catch ( Router.RoutingException ex )
        {}
        break;

      case 23:
        if ( isRoutingRunning() ) KeepStep();
        break;

      case 24:
        AutAssert(((int) router.getStatistics().length) > distanceWithoutRoadblocks, "distanceWithRoadblocks > distanceWithoutRoadblocks");
        UTLog("Calenberger Str (with roadblock and vehicle height and weight too low)");
        RoadBlockManager.RoadBlockManagerSettings blockmanVehicleTooFlat = new RoadBlockManager.RoadBlockManagerSettings();
        // The block values now equal the vehicle's 4.11 and 4000 exactly. Step 26 expects the
        // baseline length, so the test treats equal values as not blocking.
        blockmanVehicleTooFlat.vehicleHeight = 4.11f;
        blockmanVehicleTooFlat.vehicleWeight = 4000;
        roadBlockManager.addRoadBlock(ID_TEST_CALENBERGER, 9.724264, 52.369921, Math.PI / 2, 1, blockmanVehicleTooFlat);
        routingFinished = false;
        try
        {
          millisRoutingStart = System.currentTimeMillis();
          router.startRouteCalculation( tour, routeOptions, vehicleProperties );
        }
        catch ( Router.RoutingException ex )
        {}
        // Height and weight are zeroed once the start call returns, so later route starts run
        // without them.
        vehicleProperties.height = 0;
        vehicleProperties.weight = 0;
        break;

      case 25:
        if ( isRoutingRunning() ) KeepStep();
        break;

      case 26:
        AutAssert((int) router.getStatistics().length == distanceWithoutRoadblocks, "distanceWithRoadblocks == distanceWithoutRoadblocks");
        UTLog("Calenberger Str (with roadblock and vehicle hazard type)");
        RoadBlockManager.RoadBlockManagerSettings blockmanVehicleHazard = new RoadBlockManager.RoadBlockManagerSettings();
        // Block hazard value 3 against vehicle hazardCategory 2. Step 28 expects a detour.
        blockmanVehicleHazard.vehicleHazardType = 3;
        roadBlockManager.addRoadBlock(ID_TEST_CALENBERGER, 9.724264, 52.369921, Math.PI / 2, 1, blockmanVehicleHazard);
        vehicleProperties.hazardCategory = 2;
        routingFinished = false;
        try
        {
          millisRoutingStart = System.currentTimeMillis();
          router.startRouteCalculation( tour, routeOptions, vehicleProperties );
        }
        catch ( Router.RoutingException ex )
        {}
        break;

      case 27:
        if ( isRoutingRunning() ) KeepStep();
        break;

      case 28:
        AutAssert(((int) router.getStatistics().length) > distanceWithoutRoadblocks, "distanceWithRoadblocks > distanceWithoutRoadblocks");
        UTLog("Calenberger Str (with roadblock and vehicle explosive type)");
        // Same block, but the vehicle's hazardCategory is now 4. Step 30 expects the baseline
        // length, and the category is reset to 0 after the start call.
        vehicleProperties.hazardCategory = 4;
        routingFinished = false;
        try
        {
          millisRoutingStart = System.currentTimeMillis();
          router.startRouteCalculation( tour, routeOptions, vehicleProperties );
        }
        catch ( Router.RoutingException ex )
        {}
        vehicleProperties.hazardCategory = 0;
        break;

      case 29:
        if ( isRoutingRunning() ) KeepStep();
        break;

      case 30:
        AutAssert((int) router.getStatistics().length == distanceWithoutRoadblocks, "distanceWithRoadblocks == distanceWithoutRoadblocks");
        UTLog("Calenberger Str (with roadblock on this day of week)");
        RoadBlockManager.RoadBlockManagerSettings blockmanThisDay = new RoadBlockManager.RoadBlockManagerSettings();
        GregorianCalendar gregorianCalendarThisDay = new GregorianCalendar();
        gregorianCalendarThisDay.setTimeInMillis(System.currentTimeMillis());
        int dayOfWeekToday = gregorianCalendarThisDay.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7. Each branch passes 1 << (day
        // - 1), so Wednesday (4) gives 8 and Sunday (1) gives 1.
        if (dayOfWeekToday == 2) blockmanThisDay.setDaysOfBlockage(2);
        else if (dayOfWeekToday == 3) blockmanThisDay.setDaysOfBlockage(4);
        else if (dayOfWeekToday == 4) blockmanThisDay.setDaysOfBlockage(8);
        else if (dayOfWeekToday == 5) blockmanThisDay.setDaysOfBlockage(16);
        else if (dayOfWeekToday == 6) blockmanThisDay.setDaysOfBlockage(32);
        else if (dayOfWeekToday == 7) blockmanThisDay.setDaysOfBlockage(64);
        else if (dayOfWeekToday == 1) blockmanThisDay.setDaysOfBlockage(1);
        roadBlockManager.addRoadBlock(ID_TEST_CALENBERGER, 9.724264, 52.369921, Math.PI / 2, 1, blockmanThisDay);
        routingFinished = false;
        try
        {
          millisRoutingStart = System.currentTimeMillis();
          router.startRouteCalculation( tour, routeOptions, vehicleProperties );
        }
        catch ( Router.RoutingException ex )
        {}
        break;

      case 31:
        if ( isRoutingRunning() ) KeepStep();
        break;

      case 32:
        AutAssert(((int) router.getStatistics().length) > distanceWithoutRoadblocks, "distanceWithRoadblocks > distanceWithoutRoadblocks");
        UTLog("Calenberger Str (with roadblock on another day of week)");
        RoadBlockManager.RoadBlockManagerSettings blockmanOtherDay = new RoadBlockManager.RoadBlockManagerSettings();
        GregorianCalendar gregorianCalendarOtherDay = new GregorianCalendar();
        gregorianCalendarOtherDay.setTimeInMillis(System.currentTimeMillis());
        int dayOfWeekNow = gregorianCalendarOtherDay.get(Calendar.DAY_OF_WEEK);
        // Each branch passes the value for the day two after today, wrapping around the week. For
        // example, Friday (6) gives 1, which is Sunday's value in step 30.
        if (dayOfWeekNow == 2) blockmanOtherDay.setDaysOfBlockage(8);
        else if (dayOfWeekNow == 3) blockmanOtherDay.setDaysOfBlockage(16);
        else if (dayOfWeekNow == 4) blockmanOtherDay.setDaysOfBlockage(32);
        else if (dayOfWeekNow == 5) blockmanOtherDay.setDaysOfBlockage(64);
        else if (dayOfWeekNow == 6) blockmanOtherDay.setDaysOfBlockage(1);
        else if (dayOfWeekNow == 7) blockmanOtherDay.setDaysOfBlockage(2);
        else if (dayOfWeekNow == 1) blockmanOtherDay.setDaysOfBlockage(4);
        roadBlockManager.addRoadBlock(ID_TEST_CALENBERGER, 9.724264, 52.369921, Math.PI / 2, 1, blockmanOtherDay);
        routingFinished = false;
        try
        {
          millisRoutingStart = System.currentTimeMillis();
          router.startRouteCalculation( tour, routeOptions, vehicleProperties );
        }
        catch ( Router.RoutingException ex )
        {}
        break;

      case 33:
        if ( isRoutingRunning() ) KeepStep();
        break;

      case 34:
        router.getStatistics();
        // Removes the day-of-week block under the shared ID before the daily-window block is added
        // with the same ID.
        roadBlockManager.removeRoadBlockID(ID_TEST_CALENBERGER);
        UTLog("Calenberger Str (with daily time one hour too early)");
        RoadBlockManager.RoadBlockManagerSettings blockmanTooEarly = new RoadBlockManager.RoadBlockManagerSettings();
        GregorianCalendar gregorianCalendarTooEarly = new GregorianCalendar();
        gregorianCalendarTooEarly.setTimeInMillis(System.currentTimeMillis());
        // Only the hour of the local time is used, and the minutes are dropped.
        int now_tempTooEarly = gregorianCalendarTooEarly.get(Calendar.HOUR_OF_DAY);
        blockmanTooEarly.setDailyStartOfBlockage(0, 0);
        // The window runs from 00:00 to the current hour at minute 0, so it ends at or before now.
        // At 14:30 it covers 00:00 to 14:00.
        blockmanTooEarly.setDailyEndOfBlockage(now_tempTooEarly, 0);
        roadBlockManager.addRoadBlock(ID_TEST_CALENBERGER, 9.724264, 52.369921, Math.PI / 2, 1, blockmanTooEarly);
        routingFinished = false;
        try
        {
          millisRoutingStart = System.currentTimeMillis();
          router.startRouteCalculation( tour, routeOptions, vehicleProperties );
        }
        catch ( Router.RoutingException ex )
        {}
        break;

      case 35:
        if ( isRoutingRunning() ) KeepStep();
        break;

      case 36:
        router.getStatistics();
        roadBlockManager.removeRoadBlockID(ID_TEST_CALENBERGER);
        UTLog("Calenberger Str (with daily time one-two hour too late)");
        RoadBlockManager.RoadBlockManagerSettings blockmanTooLate = new RoadBlockManager.RoadBlockManagerSettings();
        GregorianCalendar gregorianCalendarTooLate = new GregorianCalendar();
        gregorianCalendarTooLate.setTimeInMillis(System.currentTimeMillis());
        int now_tempTooLate = gregorianCalendarTooLate.get(Calendar.HOUR_OF_DAY) + 1;
        // The next hour is capped at 23, so at 23:xx the start is 23:59 instead of an invalid hour
        // 24.
        if (now_tempTooLate >= 24) now_tempTooLate = 23;
        // The start is the next hour at minute 59 and the end is 00:00. At 14:30 the start is
        // 15:59, which lies after now.
        blockmanTooLate.setDailyStartOfBlockage(now_tempTooLate, 59);
        blockmanTooLate.setDailyEndOfBlockage(0, 0);
        roadBlockManager.addRoadBlock(ID_TEST_CALENBERGER, 9.724264, 52.369921, Math.PI / 2, 1, blockmanTooLate);
        routingFinished = false;
        try
        {
          millisRoutingStart = System.currentTimeMillis();
          router.startRouteCalculation( tour, routeOptions, vehicleProperties );
        }
        catch ( Router.RoutingException ex )
        {}
        break;

      case 37:
        if ( isRoutingRunning() ) KeepStep();
        break;

      case 38:
        int distanceTempLate = (int) router.getStatistics().length;
        // For the late window, step 38 expects the baseline length.
        AutAssert(distanceTempLate == distanceWithoutRoadblocks, "distanceWithRoadblocks == distanceWithoutRoadblocks");
        roadBlockManager.removeRoadBlockID(ID_TEST_CALENBERGER);
        UTLog("Calenberger Str (with daily time that applies)");
        RoadBlockManager.RoadBlockManagerSettings blockmanThatApplies = new RoadBlockManager.RoadBlockManagerSettings();
        GregorianCalendar gregorianCalendarThatApplies = new GregorianCalendar();
        gregorianCalendarThatApplies.setTimeInMillis(System.currentTimeMillis());
        int now_temp = gregorianCalendarThatApplies.get(Calendar.HOUR_OF_DAY);
        int now_plus1hour_temp = gregorianCalendarThatApplies.get(Calendar.HOUR_OF_DAY) + 1;
        // Same cap as step 36: at 23:xx the end becomes 23:59.
        if (now_plus1hour_temp >= 24) now_plus1hour_temp = 23;
        // The window runs from the current hour at minute 0 to the next hour at minute 59. At
        // 14:30 that is 14:00 to 15:59, which contains now, so step 40 expects a detour.
        blockmanThatApplies.setDailyStartOfBlockage(now_temp, 0);
        blockmanThatApplies.setDailyEndOfBlockage(now_plus1hour_temp, 59);
        roadBlockManager.addRoadBlock(ID_TEST_CALENBERGER, 9.724264, 52.369921, Math.PI / 2, 1, blockmanThatApplies);
        routingFinished = false;
        try
        {
          millisRoutingStart = System.currentTimeMillis();
          router.startRouteCalculation( tour, routeOptions, vehicleProperties );
        }
        catch ( Router.RoutingException ex )
        {}
        break;

      case 39:
        if ( isRoutingRunning() ) KeepStep();
        break;

      case 40:
        AutAssert(((int) router.getStatistics().length) > distanceWithoutRoadblocks, "distanceWithRoadblocks > distanceWithoutRoadblocks");
        roadBlockManager.removeRoadBlockID(ID_TEST_CALENBERGER);
        UTLog("Calenberger Str (circle blocked hard)");
        RoadBlockManager.RoadBlockManagerSettings blockmanCircleBlockedHard = new RoadBlockManager.RoadBlockManagerSettings();
        // A circle of radius 60 centred on the tour's target coordinates, with default settings.
        // Step 42 expects router error 1 for this hard circle.
        roadBlockManager.addRoadBlockCircle(ID_TEST_CIRCLE_HANNOVER, new GeoCoord(52.369955, 9.725099), 60, true, false, blockmanCircleBlockedHard);
        routingFinished = false;
        try
        {
          millisRoutingStart = System.currentTimeMillis();
          router.startRouteCalculation( tour, routeOptions, vehicleProperties );
        }
        catch ( Router.RoutingException ex )
        {}
        break;

      case 41:
        if ( isRoutingRunning() ) KeepStep();
        break;

      case 42:
        AutAssert(router.getError() == 1, "routeFailed == 1");
        UTLog("Calenberger Str (circle blocked soft)");
        // The hard circle is removed first, so only the soft circle added under the same ID is
        // present for the next route.
        roadBlockManager.removeRoadBlockID(ID_TEST_CIRCLE_HANNOVER);
        RoadBlockManager.RoadBlockManagerSettings blockmanCircleBlockedSoft = new RoadBlockManager.RoadBlockManagerSettings();
        // Same circle, but with softBlockage set. Step 44 expects getError to return 0.
        blockmanCircleBlockedSoft.softBlockage = true;
        roadBlockManager.addRoadBlockCircle(ID_TEST_CIRCLE_HANNOVER, new GeoCoord(52.369955, 9.725099), 60, true, false, blockmanCircleBlockedSoft);
        routingFinished = false;
        try
        {
          millisRoutingStart = System.currentTimeMillis();
          router.startRouteCalculation( tour, routeOptions, vehicleProperties );
        }
        catch ( Router.RoutingException ex )
        {}
        break;

      case 43:
        if ( isRoutingRunning() ) KeepStep();
        break;

      case 44:
        AutAssert(router.getError() == 0, "routeFailed == 0");
        roadBlockManager.removeRoadBlockID(ID_TEST_CIRCLE_HANNOVER);
        break;

      case 49:
        // Final cleanup: removes every block, then detaches this listener and closes the router.
        roadBlockManager.clear();
        router.removeOnFinishedListener(this);
        router.close();
        break;
    }
  }

  private boolean isRoutingRunning()
  {
    // A finished route or a timeout ends the wait. Otherwise the wait step stays on its step.
    if (routingFinished) return false;
    if (routingTimedOut) return false;
    return true;
  }

  @Override
  public void onRoutingFinished( Router source )
  {
    // Only sets the flag, and source is not used. Route results are read from the router field in
    // the following evaluation step.
    routingFinished = true;
  }
}

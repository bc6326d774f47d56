/*
 * Runs a fixed suite of checks against the routing, address search, POI, data file and map overlay
 * APIs, and counts each outcome in success and error counters plus a list of failed test names.
 * startTests resets the tallies and runs the synchronous checks in order; the map overlay checks
 * run only when a MapViewController was passed in. It then hands control to a timer whose callback
 * drives the single asynchronous address search across calls. The search result comes back through
 * onSearchFinished, which stores it in fields that the callback compares with the started search's
 * ID. Once the asynchronous test count is reached, the timer is cancelled, the final state is set
 * and every registered listener is notified.
 */
package de.talvivio.localion.tests;

import pelnotia.aqua.objects.AQSTimer;

import de.talvivio.localion.GeoDbManager;
import de.talvivio.localion.SdkManager;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.location.LocationList;
import de.talvivio.localion.map.MapOverlayGroup;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.localion.map.MultilineOverlay;
import de.talvivio.localion.map.PolygonOverlay;
import de.talvivio.localion.poi.LBMapPoi;
import de.talvivio.localion.poi.LBPoi;
import de.talvivio.localion.poi.PoiCategory;
import de.talvivio.localion.poi.PoiCategoryFinder;
import de.talvivio.localion.poi.PoiCategoryList;
import de.talvivio.localion.poi.PoiFinder;
import de.talvivio.localion.roads.RoadBlockManager;
import de.talvivio.localion.routing.RouteOptions;
import de.talvivio.localion.routing.RouteStep;
import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.Tour;
import de.talvivio.localion.routing.VehicleProperties;
import de.talvivio.localion.search.AddressFinder;
import de.talvivio.localion.search.AddressFinderIterative;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Implements the address finder's completion callback so that testAddressSearch can register this
 * instance as the listener.
 */
public class SdkPlusTests implements AddressFinder.OnFinishedListener{
    /**
     * initTests sets UNKNOWN, startTests then sets RUNNING, and only the timer callback sets
     * SUCCESS or ERROR, chosen by whether errorsCount is zero.
     */
    public enum TestsState {
        UNKNOWN,
        RUNNING,
        SUCCESS,
        ERROR
    }
    /**
     * Package-private with no initializer, so it stays null, and getState returns null, until
     * startTests runs.
     */
    TestsState state;

    /**
     * Each recorded result increments exactly one of these two counters, so their sum is the
     * number of addTestResult calls in the run.
     */
    private int successCount = 0;
    private int errorsCount = 0;
    /**
     * Holds failed test names in the order they fail. Duplicates occur, because some names are
     * shared by several checks and testPoiCategories runs twice.
     */
    private ArrayList<String> strErrorList = new ArrayList<>();

    /**
     * Null entries can be added, and sendTestCasesFinished skips them.
     */
    private ArrayList<OnTestCasesFinishedListener> onTestCasesFinishedListeners = new ArrayList<>();

    /**
     * Index of the asynchronous test in progress; testAddressSearch advances it once its result is
     * in, and the timer callback finishes the run when it reaches asynchronousTestsCount.
     */
    private int currentAsynchronousTest = 0;
    /**
     * Set to 1 by startAsynchronousTests, since the address search is the only asynchronous test.
     */
    private int asynchronousTestsCount = 0;

    /**
     * Set back to null after cancel, so the callback never cancels the same timer twice.
     */
    private AQSTimer asynchronousTimer; // timer which executes the asynchronous tests

    // Address search
    private AddressFinder addressFinder;
    /**
     * False means the next testAddressSearch call starts a search; true means it checks whether
     * that search has reported back.
     */
    private boolean addressSearchRunning = false;
    /**
     * Task ID returned by startSearch. The search counts as finished once onSearchFinished reports
     * the same ID in addressResultTaskID.
     */
    private long addressSearchID;
    private long addressResultTaskID;
    private LocationList addressResultLocations;

    /**
     * May be null, in which case startTests skips both map overlay tests.
     */
    private MapViewController mapViewController;

    public SdkPlusTests(MapViewController mapViewController) {
        this.mapViewController = mapViewController;
    }

    /**
     * Boxes the int counter into an Integer on each call.
     */
    public Integer getSuccessCount() {
        return successCount;
    }

    public Integer getErrorsCount() {
        return errorsCount;
    }

    /**
     * Returns the live internal list rather than a copy, so a caller sees later failures and the
     * clear done by the next initTests.
     */
    public ArrayList<String> getErrorList() {
        return strErrorList;
    }

    public TestsState getState() {
        return state;
    }

    /**
     * Resets only the tallies and state. Listeners and the asynchronous test fields are left
     * alone; startAsynchronousTests resets the latter itself.
     */
    private void initTests() {
        successCount = 0;
        errorsCount = 0;
        strErrorList.clear();
        state = TestsState.UNKNOWN;
    }

    /**
     * Central sink for every check: a pass only counts, and a failure also stores its name. The
     * zero-length sleep follows each result, and an InterruptedException from it is swallowed so
     * the run goes on.
     */
    private void addTestResult(boolean testResult, String testName) {
        if (testResult) {
            successCount++;
        } else {
            errorsCount++;
            strErrorList.add(testName);
        }
        try {
            Thread.sleep(0);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Returns while the state is still RUNNING. The final SUCCESS or ERROR and the listener
     * notification come later from the timer callback. testPoiCategories is called twice, so its
     * result is counted twice.
     */
    public void startTests() {
        initTests();
        state = TestsState.RUNNING;

        testRouting();
        testRoutingExcludeNonNavigableRoads();
        testRoutingExcludeNonNavigableRoadsSlips();
        testRouteSteps();
        testLocation();
        testIterativeSearch();
        testPoiCategories();
        testPoiCategories();
        testGetPoi();
        testDataFilesCopy();

        if (mapViewController != null) {
            testMapOverlay();
            testMapOverlayDouglasPeucker();
        }

        startAsynchronousTests();
    }

    /**
     * Builds a new timer on every call and resets the asynchronous counters. On the first callback
     * currentAsynchronousTest is 0, so the address search is started. Later callbacks, with the
     * index still 0, check for the result. When the result arrives, testAddressSearch raises the
     * index to 1, which reaches the count of 1, so that same callback cancels the timer, sets the
     * state and notifies the listeners.
     */
    public void startAsynchronousTests() {
        currentAsynchronousTest = 0;
        asynchronousTestsCount = 1;

        // Gives the anonymous listener a named reference to this instance for reading and writing
        // its fields.
        final SdkPlusTests tests = this;

        asynchronousTimer = new AQSTimer();

        asynchronousTimer.setOnTimer(new AQSTimer.OnTimerListener() {
            @Override
            public void onTimer() {
                if (tests.currentAsynchronousTest == 0) {
                    testAddressSearch();
                }

                if (tests.currentAsynchronousTest >= tests.asynchronousTestsCount) {
                    if (tests.asynchronousTimer != null) {
                        tests.asynchronousTimer.cancel();
                        tests.asynchronousTimer = null;
                    }

                    // errorsCount covers both the synchronous results and the address search
                    // result, so one failure anywhere yields ERROR.
                    tests.state = (errorsCount == 0 ? TestsState.SUCCESS : TestsState.ERROR);

                    sendTestCasesFinished();
                }
            }
        });

        asynchronousTimer.schedule();
    }

    /**
     * First checks that a long route has more than 10 steps. Then it routes the same short tour
     * again and again with one router and one options object. Before each calculation it adds a
     * circular road block under the same ID with different time windows and passage classes, and
     * records the route length each time. The final comparisons expect each new add under that ID
     * to be the block in force for the next calculation. They also expect the block-free run to be
     * the shorter baseline.
     */
    private void testRouting() {
        Router router = new Router();
        // All lengths start at 0.0 and stay there when routing fails or reports an error, so each
        // check's "> 0.0" condition turns a failed calculation into a failed test.
        double routeDistanceBlocked = 0.0, routeDistanceStartNow = 0.0, routeDistanceStartFuture = 0.0;
        double routeDistanceExpiryNow = 0.0, routeDistanceExpiryFuture = 0.0;
        double routeDistancePassageFree = 0.0, routeDistancePassageBlocked = 0.0, routeDistanceUnblocked = 0.0;
        Router.TourStatistics stats;
        RouteOptions options;

        Tour tour = new Tour();
        tour.addLocation(new Location(52.37434, 9.721616));
        tour.addLocation(new Location(49.457017, 7.801109));

        options = new RouteOptions();
        options.setAvoidanceCategory(RouteOptions.AvoidanceCategories.CAR_TRAIN, true);

        VehicleProperties vehicleProperties = new VehicleProperties();

        boolean bTestResult;

        // Calculate the route
        try {
            router.calculateRoute(tour, options, vehicleProperties);
            int steps = router.getRouteStepsCount(0, 0);

            bTestResult = (steps > 10);
        } catch (Router.RoutingException e) {
            bTestResult = false;
        }

        addTestResult(bTestResult, "Routing");

        // calculate a route where there is a road block
        RoadBlockManager roadBlockManager = new RoadBlockManager();
        // The location is built from a name, not coordinates; its resolved latitude and longitude
        // become the centre of every circular block below.
        Location nienburgPointOn = new Location(0, "Nienburg (Weser)");
        RoadBlockManager.RoadBlockPassage roadBlockPassageCarTruck = RoadBlockManager.RoadBlockPassage.RB_PASSAGE_ALL_CLOSED;
        // The same ID is used for every block variant below and is removed before the unblocked
        // baseline run.
        long roadBlockID = 4799;
        boolean isValid;

        // A 5000 radius, closed to all passage, with no time window; the route computed next gives
        // the blocked reference length.
        roadBlockManager.addRoadBlockCirclePolygon(roadBlockID, new GeoCoord(nienburgPointOn.getLatitude(), nienburgPointOn.getLongitude()), 5000, true, false, roadBlockPassageCarTruck);

        Tour tour2 = new Tour();
        tour2.addLocation(new Location(52.37434, 9.721616));
        tour2.addLocation(new Location(0, "Eystrup"));

        try {
            router.calculateRoute(tour2, options, vehicleProperties);
            stats = router.getStatistics();
            // The length is taken only when getError reports 0 and statistics exist; otherwise the
            // 0.0 set just before is kept.
            routeDistanceBlocked = 0.0;
            if (router.getError() == 0 && stats != null) {
                routeDistanceBlocked = stats.length;
            }
        } catch (Router.RoutingException e) {
            routeDistanceBlocked = 0.0;
        }

        GregorianCalendar start = new GregorianCalendar();
        GregorianCalendar down = new GregorianCalendar();

        Date startDate = new Date();
        // 2*60*60*1000 = 7,200,000 ms, which fits in int arithmetic before being added to the long
        // timestamp.
        Date endDate = new Date(startDate.getTime() + 2*60*60*1000); // + 2 hours
        start.setTime(startDate);
        down.setTime(endDate);

        // Window from now until now + 2 h, expected to be active, so routeDistanceStartNow must
        // equal the blocked length.
        roadBlockManager.addRoadBlockCirclePolygon(roadBlockID, new GeoCoord(nienburgPointOn.getLatitude(), nienburgPointOn.getLongitude()),
                5000, true, false, roadBlockPassageCarTruck, start, true, down, false); // Now till 2 hours

        try {
            router.calculateRoute(tour2, options, vehicleProperties);
            stats = router.getStatistics();
            if (router.getError() == 0 && stats != null) {
                routeDistanceStartNow = stats.length;
            }
        } catch (Router.RoutingException e) {
            routeDistanceStartNow = 0.0;
        }

        // Start in the future, expire in the future
        roadBlockManager.addRoadBlockCirclePolygon(roadBlockID, new GeoCoord(nienburgPointOn.getLatitude(), nienburgPointOn.getLongitude()),
                5000, true, false, roadBlockPassageCarTruck, down, true, down, false);

        try {
            router.calculateRoute(tour2, options, vehicleProperties);
            stats = router.getStatistics();
            if (router.getError() == 0 && stats != null) {
                routeDistanceStartFuture = stats.length;
            }
        } catch (Router.RoutingException e) {
            routeDistanceStartFuture = 0.0;
        }

        // Start unlimited, expire now
        roadBlockManager.addRoadBlockCirclePolygon(roadBlockID, new GeoCoord(nienburgPointOn.getLatitude(), nienburgPointOn.getLongitude()),
                5000, true, false, roadBlockPassageCarTruck, null, false, start, true);

        try {
            router.calculateRoute(tour2, options, vehicleProperties);
            stats = router.getStatistics();
            if (router.getError() == 0 && stats != null) {
                routeDistanceExpiryNow = stats.length;
            }
        } catch (Router.RoutingException e) {
            routeDistanceExpiryNow = 0.0;
        }

        // Start unlimited, expire in the future
        roadBlockManager.addRoadBlockCirclePolygon(roadBlockID, new GeoCoord(nienburgPointOn.getLatitude(), nienburgPointOn.getLongitude()),
                5000, true, false, roadBlockPassageCarTruck, null, false, down, true);

        try {
            router.calculateRoute(tour2, options, vehicleProperties);
            stats = router.getStatistics();
            if (router.getError() == 0 && stats != null) {
                routeDistanceExpiryFuture = stats.length;
            }
        } catch (Router.RoutingException e) {
            routeDistanceExpiryFuture = 0.0;
        }

        // Passage
        options.passageClass = RoadBlockManager.RoadBlockPassage.RB_PASSAGE_1; // free
        roadBlockManager.addRoadBlockCirclePolygon(roadBlockID, new GeoCoord(nienburgPointOn.getLatitude(), nienburgPointOn.getLongitude()),
                5000, true, false, RoadBlockManager.RoadBlockPassage.RB_PASSAGE_2, null, false, down, true);

        try {
            router.calculateRoute(tour2, options, vehicleProperties);
            stats = router.getStatistics();
            if (router.getError() == 0 && stats != null) {
                routeDistancePassageFree = stats.length;
            }
        } catch (Router.RoutingException e) {
            routeDistancePassageFree = 0.0;
        }

        roadBlockManager.addRoadBlockCirclePolygon(roadBlockID, new GeoCoord(nienburgPointOn.getLatitude(), nienburgPointOn.getLongitude()),
                5000, true, false, RoadBlockManager.RoadBlockPassage.RB_PASSAGE_1, null, false, down, true);

        try {
            router.calculateRoute(tour2, options, vehicleProperties);
            stats = router.getStatistics();
            if (router.getError() == 0 && stats != null) {
                routeDistancePassageBlocked = stats.length;
            }
        } catch (Router.RoutingException e) {
            routeDistancePassageBlocked = 0.0;
        }

        // Passage class 9 is set and the block is removed, so this run gives the unblocked
        // baseline that the other results are compared against.
        options.passageClass = RoadBlockManager.RoadBlockPassage.RB_PASSAGE_9;
        roadBlockManager.removeRoadBlockID(roadBlockID);

        try {
            router.calculateRoute(tour2, options, vehicleProperties);
            stats = router.getStatistics();
            if (router.getError() == 0 && stats != null) {
                routeDistanceUnblocked = stats.length;
            }
        } catch (Router.RoutingException e) {
            routeDistanceUnblocked = 0.0;
        }

        // Lengths are compared with exact double equality, so a matching case must produce an
        // identical length, not just a close one.
        isValid = (routeDistanceUnblocked > 0.0 && routeDistanceUnblocked < routeDistanceBlocked);
        addTestResult(isValid, "RoutingBlocked");
        isValid = (routeDistanceStartNow > 0.0 && routeDistanceStartNow == routeDistanceBlocked);
        addTestResult(isValid, "RoutingBlocked start now");
        isValid = (routeDistanceStartFuture > 0.0 && routeDistanceStartFuture == routeDistanceUnblocked);
        addTestResult(isValid, "RoutingBlocked start future");
        isValid = (routeDistanceExpiryNow > 0.0 && routeDistanceExpiryNow == routeDistanceUnblocked);
        addTestResult(isValid, "RoutingBlocked expiry now");
        isValid = (routeDistanceExpiryFuture > 0.0 && routeDistanceExpiryFuture == routeDistanceBlocked);
        addTestResult(isValid, "RoutingBlocked expiry future");
        isValid = (routeDistancePassageFree > 0.0 && routeDistancePassageFree == routeDistanceUnblocked);
        addTestResult(isValid, "RoutingBlocked passage class free");
        isValid = (routeDistancePassageBlocked > 0.0 && routeDistancePassageBlocked == routeDistanceBlocked);
        addTestResult(isValid, "RoutingBlocked passage class blocked");

        router.close();
    }

    /**
     * Runs only if the country entry with id 0 has bit 0x01 set in its data content. If no entry
     * with id 0 exists, the loop never clears bSetupOK and the test goes ahead. It routes a short
     * tour with non-navigable roads first included and then excluded. The excluded route must be
     * shorter and have exactly 2 steps fewer; for example, 5 steps when excluded need 7 when
     * included.
     */
    private void testRoutingExcludeNonNavigableRoads() {
        double routeLength1 = 0.0, routeLength2 = 0.0;
        int routeSteps1 = 0, routeSteps2 = 0;
        boolean bSetupOK = true;
        Router router;
        Router.TourStatistics statistics;
        RouteOptions options;

        GeoDbManager geoDbManager = new GeoDbManager();
        int dataContent = 0;

        for (int i = 0; i < geoDbManager.getAvailableCountriesCount(); i++) {
            GeoDbManager.CountryInfo countryInfo = geoDbManager.getAvailableCountryInfo(i);
            if (countryInfo != null && countryInfo.id == 0) {
                dataContent = countryInfo.dataContent;
                if ((dataContent & 0x01) == 0) {
                    bSetupOK = false;
                    break;
                }
            }
        }

        if (!bSetupOK) {
            addTestResult(false, "D-PLUS missing");
            return;
        }

        // Records a failure but does not return, so the routing check below still runs.
        if (geoDbManager.getAdditionalDatabasesCount() == 0) {
            addTestResult(false, "Worldmap missing");
        }

        router = new Router();

        Tour tour = new Tour();
        tour.addLocation(new Location(49.458857, 7.80441));
        tour.addLocation(new Location(49.455093, 7.80309));

        options = new RouteOptions();

        VehicleProperties vehicleProperties = new VehicleProperties();
        vehicleProperties.setExcludeNonNavigableRoads(false);

        boolean isValid;

        // Calculate the route
        try {
            router.calculateRoute(tour, options, vehicleProperties);
            statistics = router.getStatistics();
            if (router.getError() == 0 && statistics != null) {
                routeLength1 = statistics.length;
                routeSteps1 = router.getRouteStepsCount(0, 0);
            }
        } catch (Router.RoutingException e) {
            routeLength1 = 0.0;
            routeSteps1 = 0;
        }

        vehicleProperties.setExcludeNonNavigableRoads(true);

        try {
            router.calculateRoute(tour, options, vehicleProperties);

            statistics = router.getStatistics();
            if (router.getError() == 0 && statistics != null) {
                routeLength2 = statistics.length;
                routeSteps2 = router.getRouteStepsCount(0, 0);
            }

        } catch (Router.RoutingException e) {
            routeLength2 = 0.0;
            routeSteps2 = 0;
        }

        // The step comparison runs only after the length checks pass. routeSteps2 is shifted by 2
        // before the equality test.
        isValid = ((routeLength2 > 0.0) && (routeSteps2 > 0) && (routeLength1 > routeLength2));
        if (isValid) {
            routeSteps2 += 2;
            isValid = (routeSteps1 == routeSteps2);
        }
        addTestResult(isValid, "RoutingExcludeNonNavigableRoads");

        router.close();
    }

    /**
     * The same comparison as the previous test but with the default tractor vehicle profile, and
     * here the included route must have exactly one step more than the excluded one.
     */
    private void testRoutingExcludeNonNavigableRoadsSlips() {
        double routeLength1 = 0.0;
        double routeLength2 = 0.0;
        int routeSteps1 = 0;
        int routeSteps2 = 0;

        Router router;
        Tour tour;
        Router.TourStatistics statistics;
        RouteOptions options;

        boolean isValid;

        router = new Router();

        tour = new Tour();
        tour.addLocation(new Location(49.475150, 7.649617));
        tour.addLocation(new Location(49.475899, 7.643748));

        options = new RouteOptions();

        VehicleProperties vehicleProps = new VehicleProperties();
        vehicleProps.setDefaultProperties(VehicleProperties.VehicleClass.TRACTOR);
        vehicleProps.setExcludeNonNavigableRoads(false);

        try {
            router.calculateRoute(tour, options, vehicleProps);

            statistics = router.getStatistics();
            if (router.getError() == 0 && statistics != null) {
                routeLength1 = statistics.length;
                routeSteps1 = router.getRouteStepsCount(0, 0);
            }
        } catch (Router.RoutingException e) {
            routeLength1 = 0.0;
            routeSteps1 = 0;
        }

        vehicleProps.setExcludeNonNavigableRoads(true);

        try {
            router.calculateRoute(tour, options, vehicleProps);

            statistics = router.getStatistics();
            if (router.getError() == 0 && statistics != null) {
                routeLength2 = statistics.length;
                routeSteps2 = router.getRouteStepsCount(0, 0);
            }
        } catch (Router.RoutingException e) {
            routeLength2 = 0.0;
            routeSteps2 = 0;
        }

        isValid = ((routeLength2 > 0.0) && (routeSteps2 > 0) && (routeLength1 > routeLength2));
        if (isValid) {
            routeSteps2 += 1;
            isValid = (routeSteps1 == routeSteps2);
        }
        addTestResult(isValid, "RoutingExcludeNonNavigableRoadsSlips");

        router.close();
    }

    /**
     * Builds a five-point tour whose two middle points are marked silent. "RouteSteps 1" requires
     * the step counts for leg -1 and leg 0 to both be 8, and the counts of legs 1 to 4 to add up
     * to 8. "RouteSteps 2" sums distanceToDestination over the steps from leg -1 and compares it
     * with the same sum over legs 1 to 4. The sums must exceed 1000 and match exactly.
     */
    private void testRouteSteps() {
        Router router;
        RouteStep routeStep;
        RouteOptions options;
        Tour tour;
        double distance;

        double tourLength = 0;

        boolean isValid;

        tour = new Tour();
        tour.addLocation(new Location(49.468336, 7.844085));
        Location siloPoint1 = new Location(49.461194, 7.825835);
        siloPoint1.setSilent(true);
        tour.addLocation(siloPoint1);
        Location siloPoint2 = new Location(49.460872, 7.824756);
        siloPoint2.setSilent(true);
        tour.addLocation(siloPoint2);
        tour.addLocation(new Location(49.460374, 7.807456));
        tour.addLocation(new Location(49.456342, 7.801251));

        router = new Router();
        options = new RouteOptions();
        options.setAvoidanceCategory(RouteOptions.AvoidanceCategories.CAR_TRAIN, true);

        VehicleProperties vehicleProps = new VehicleProperties();

        try {
            router.calculateRoute(tour, options, vehicleProps);

            int legStepsStart = router.getRouteStepsCount(-1, 0);
            int leg0Steps = router.getRouteStepsCount(0, 0);
            int leg1Steps = router.getRouteStepsCount(1, 0);
            int leg2Steps = router.getRouteStepsCount(2, 0);
            int leg3Steps = router.getRouteStepsCount(3, 0);
            int leg4Steps = router.getRouteStepsCount(4, 0);

            isValid = ((legStepsStart == leg0Steps) && (leg0Steps == 8) && (leg1Steps + leg2Steps + leg3Steps + leg4Steps == 8));
        } catch (Router.RoutingException e) {
            isValid = false;
        }
        addTestResult(isValid, "RouteSteps 1");

        // Now check with given steps
        int tourSteps = router.getRouteStepsCount(0, 0);

        distance = 0;
        for (int i = 0; i < tourSteps; i++) {
            // Iterates leg -1 with the step count read from leg 0; "RouteSteps 1" expects these
            // two counts to be equal.
            routeStep = router.getRouteStep(-1, 0, i);
            if (routeStep != null) {
                distance += routeStep.distanceToDestination;
            }
        }

        // tourSteps is reused as the location count. With 5 locations the loop visits legs 1 to 4,
        // the same legs summed in the first check.
        tourSteps = tour.getLocationCount();
        tourLength = 0;
        for (int i = 1; i < tourSteps; i++) {
            int legSteps = router.getRouteStepsCount(i, 0);

            for (int j = 0; j < legSteps; j++) {
                routeStep = router.getRouteStep(i, 0, j);
                if (routeStep != null) {
                    tourLength += routeStep.distanceToDestination;
                }
            }
        }

        // Exact double equality, so both passes must add the same step values with the same
        // rounding.
        isValid = (distance > 1000 && distance == tourLength);

        addTestResult(isValid, "RouteSteps 2");

        router.close();
    }

    private void testLocation() {
        Location location = new Location(52.37434, 9.721616);
        GeoCoord geoCoord = location.getPointMatched();

        // A null result, or a point at exactly latitude 0 and longitude 0, counts as not matched.
        boolean bResult = (geoCoord != null && (geoCoord.latitude != 0.0 || geoCoord.longitude != 0.0));

        addTestResult(bResult, "Location.getPointMatched");
    }

    /**
     * Narrows the search in three levels; each level sets the search text and then selects the
     * entry with that content. A failed selection at any level skips the rest and leaves isValid
     * false. The finder is closed in every case that gets past the search calls.
     */
    private void testIterativeSearch() {
        AddressFinderIterative addressFinderIterative = new AddressFinderIterative();

        boolean isValid = false;
        Location location;
        addressFinderIterative.setCountry(0);
        addressFinderIterative.setSearchText("Ahlen");
        if (addressFinderIterative.selectByContent("Ahlen")) {
            addressFinderIterative.setSearchText("Alter Postweg");
            if (addressFinderIterative.selectByContent("Alter Postweg")) {
                addressFinderIterative.setSearchText("19");
                if (addressFinderIterative.selectByContent("19")) {
                    location = addressFinderIterative.getLocation();
                    if (location != null) {
                        // The house number is compared as an int, so the returned location must
                        // carry 19 as a number.
                        if (location.getHouseNumber() == 19) {
                            isValid = true;
                        }
                    }
                }
            }
        }

        addressFinderIterative.close();

        addTestResult(isValid, "AddressFinderIterative search for Ahlen, Alter Postweg 19");
    }

    /**
     * Requests categories with an empty filter and needs at least 30 entries that include names
     * exactly equal to "Airport" and "Restaurant" (case-sensitive). A null list or a short list
     * records a failure under its own name and returns early.
     */
    private void testPoiCategories() {
        PoiCategoryFinder categoryFinder = new PoiCategoryFinder();

        boolean poiCategoryFound = false;

        PoiCategoryList poiCategoryList = categoryFinder.getEntries("");
        if (poiCategoryList == null) {
            addTestResult(false, "testPoiCategories: not found");
            return;
        }

        if (poiCategoryList.size() < 30) {
            addTestResult(false, "testPoiCategories: number of categories too small");
            return;
        }

        ArrayList<String> list = new ArrayList<>(poiCategoryList.size());

        boolean airportFound = false;
        boolean restaurantFound = false;

        for (int i = 0; i < poiCategoryList.size(); i++) {
            PoiCategory poiCategory = poiCategoryList.get(i);
            list.add(poiCategory.getName());
            if (poiCategory.getName().equals("Airport")) {
                airportFound = true;
            }
            if (poiCategory.getName().equals("Restaurant")) {
                restaurantFound = true;
            }
        }

        poiCategoryFound = airportFound && restaurantFound;

        addTestResult(poiCategoryFound, "testPoiCategories");

        categoryFinder.close();
    }

    /**
     * Looks up the nearest POI within 1000 of a fixed coordinate, then loads its full record by
     * set, POI and category IDs. It passes only if both lookups are valid and the record's name is
     * not empty.
     */
    private void testGetPoi() {
        PoiFinder poiFinder = new PoiFinder();
        LBPoi poi = null;

        GeoCoord geoCoord = new GeoCoord(52.372009, 9.738257);
        LBMapPoi lbMapPoi = poiFinder.getNearestPoi(geoCoord, 1000);

        boolean poiFound = false;

        if (lbMapPoi.isValid()) {
            poi = poiFinder.getPoi(lbMapPoi.setId, lbMapPoi.poiId, lbMapPoi.categoryId);

            if (poi.isValid()) {
                poiFound = !poi.name.isEmpty();
            }
        }

        addTestResult(poiFound, "testGetPoi");

        poiFinder.close();
    }

    private void testDataFilesCopy() {
        String bigDataPath = SdkManager.getBigDataPath();
        String worldmapSourcePath = bigDataPath + "/" + "Geodata/Talvivio/Worldmap.db";
        String dplusSourcePath = bigDataPath + "/" + "Geodata/Talvivio/X.lpc";
        String worldmapDestPath = bigDataPath + "/" + "Worldmap.db";
        String dplusDestPath = bigDataPath + "/" + "X.lpc";

        ArrayList<String> sourcePaths = new ArrayList<>();
        sourcePaths.add(worldmapSourcePath);
        sourcePaths.add(dplusSourcePath);

        // The files are copied from the Geodata/Talvivio subfolder into the bigDataPath root. Only
        // the copies at the destination paths are deleted afterwards, so the sources remain.
        boolean result = SdkManager.copyDataFiles(bigDataPath, sourcePaths, false, false);

        addTestResult(result, "copyDataFiles");

        // The same list is reused, now holding the destination paths for the delete.
        sourcePaths.clear();
        sourcePaths.add(worldmapDestPath);
        sourcePaths.add(dplusDestPath);

        result = SdkManager.deleteDataFiles(sourcePaths);

        addTestResult(result, "deleteDataFiles");
    }

    /**
     * True once onSearchFinished has reported the task ID that startSearch returned.
     */
    private boolean isAddressSearchFinished(long taskID) {
        return (addressResultTaskID == taskID);
    }

    @Override
    public void onSearchFinished(AddressFinder searcher, long taskID, LocationList locationList) {
        addressResultTaskID = taskID;
        addressResultLocations = locationList;
    }

    /**
     * Works in two phases over successive timer callbacks. The first call creates the finder,
     * registers this instance and starts the search. Later calls wait until the matching task ID
     * has been reported. The test passes only if the first location has city "Hannover" and street
     * "Clemensstr." It then advances the asynchronous index and releases the finder, the listener
     * and the results. While the result is missing, each call does nothing.
     */
    private void testAddressSearch() {
        if (!addressSearchRunning) {
            addressSearchRunning = true;

            if (addressFinder == null) {
                addressFinder = new AddressFinder();
                addressFinder.addOnFinishedListener(this);
            }
            addressSearchID = addressFinder.startSearch("Clemens 3016", 0, new GeoCoord(0, 0));
        } else {
            if (isAddressSearchFinished(addressSearchID)) {
                addressSearchRunning = false;
                // This increment is what lets the timer callback see that the asynchronous test
                // count has been reached and end the run.
                currentAsynchronousTest++;

                boolean isValid = false;
                Location location;

                if (addressResultLocations != null && addressResultLocations.getLocationCount() > 0) {
                    location = addressResultLocations.getLocation(0);
                    if (location != null) {
                        isValid = (location.getCity().equals("Hannover") && location.getStreet().equals("Clemensstr."));
                    }
                }

                addTestResult(isValid, "Clemens 3016");

                addressFinder.removeOnFinishedListener(this);
                addressFinder.close();
                addressFinder = null;
                addressResultLocations = null;
            }
        }
    }

    /**
     * Uses one new overlay group and wraps each check in lock and unlock. The checks cover an
     * exact round trip of polygon coordinates, removal of a polygon and of a multiline after
     * invalidateElement, getFeatures on a PolygonOverlay built from the group and object IDs, and
     * a round trip of the order index. The final double invalidateElements records only a failure
     * on an exception, never a success.
     */
    private void testMapOverlay() {
        MapOverlayGroup group = mapViewController.createOverlayGroup();
        PolygonOverlay overlay;

        boolean isValid;
        GeoCoord[] coords;

        try {
            group.lock();
            overlay = group.addPolygon(group.createGenericId());
            // Four rectangle corners about 0.1 apart in both latitude and longitude, without
            // repeating the first point; the check expects exactly these 4 points back in the same
            // order.
            coords = new GeoCoord[] { new GeoCoord(52.174339999999994, 9.721616), new GeoCoord(52.174339999999994, 9.821615999999999),
                    new GeoCoord(52.07434, 9.821615999999999), new GeoCoord(52.07434, 9.721616) };
            overlay.setCoordinates(coords);

            GeoCoord[] coords2 = overlay.getCoordinates();
            boolean sameCoords = true;

            if (coords2 != null && coords2.length == 4) {
                for (int i = 0; i < coords2.length; i++) {
                    if ((coords2[i].longitude != coords[i].longitude) || (coords2[i].latitude != coords[i].latitude)) {
                        sameCoords = false;
                        break;
                    }
                }
            } else {
                sameCoords = false;
            }
            addTestResult(sameCoords, "PolygonOverlay.getCoordinates");
            group.unlock();
        } catch (MapOverlayGroup.MapOverlayException e) {
            addTestResult(false, "PolygonOverlay.getCoordinates");
        }

        try {
            group.lock();
            overlay = group.addPolygon(group.createGenericId());
            group.invalidateElement(overlay.getObjectId());
            // After invalidation, looking up the polygon by its ID is expected to return null.
            isValid = (group.getPolygonById(overlay.getObjectId()) == null);
            addTestResult(isValid, "MapOverlayGroup.invalidateElement");
            group.unlock();
        } catch (MapOverlayGroup.MapOverlayException e) {
            addTestResult(false, "MapOverlayGroup.invalidateElement");
        }

        try {
            group.lock();
            MultilineOverlay overlayM = group.addMultiline(group.createGenericId());
            group.invalidateElement(overlayM.getObjectId());
            isValid = (group.getMultilineById(overlayM.getObjectId()) == null);
            addTestResult(isValid, "MapOverlayGroup.invalidateElement");
            group.unlock();
        } catch (MapOverlayGroup.MapOverlayException e) {
            addTestResult(false, "MapOverlayGroup.invalidateElement");
        }

        try {
            group.lock();
            overlay = group.addPolygon(group.createGenericId());
            // A fresh PolygonOverlay is constructed from the controller, group ID and object ID,
            // and its getFeatures result is used directly as the test result.
            isValid = (new PolygonOverlay(mapViewController, group.getGroupId(), overlay.getObjectId()).getFeatures());
            addTestResult(isValid, "Polygon.getFeatures");
            group.unlock();
        } catch (MapOverlayGroup.MapOverlayException e) {
            addTestResult(false, "Polygon.getFeatures");
        }

        try {
            group.lock();
            group.setOrderIndex(4711);
            isValid = (group.getOrderIndex() == 4711);
            addTestResult(isValid, "getOrderIndex");
            group.unlock();
        } catch (MapOverlayGroup.MapOverlayException e) {
            addTestResult(false, "getOrderIndex");
        }

        try {
            group.lock();
            group.invalidateElements();
            group.invalidateElements(); // again on an already invalid group
            group.unlock();
        } catch (MapOverlayGroup.MapOverlayException e) {
            addTestResult(false, "invalidateElements");
        }
    }

    /**
     * Builds a closed polygon of 501 points: 500 samples of a sine curve with two full periods and
     * amplitude 0.00036 in latitude, spread over 0.0018 in longitude, plus the first point
     * repeated at the end. For example, i = 125 gives angle 4π·125/500 = π, a zero crossing, at
     * longitude offset 0.0018·125/500 = 0.00045. The stored coordinates must come back reduced to
     * between 21 and 29 points, with the first and last points still equal.
     */
    private void testMapOverlayDouglasPeucker() {
        MapOverlayGroup group = mapViewController.createOverlayGroup();
        PolygonOverlay overlay;

        boolean isValid;

        try {
            group.lock();
            overlay = group.addPolygon(group.createGenericId());
            GeoCoord coord1 = new GeoCoord(52.477501, 9.336545);
            double height = 0.00035999999999999997;
            double width = 0.0018;
            int coordsCount = 500;
            GeoCoord[] coords = new GeoCoord[coordsCount + 1];
            double x, y;
            for (int i = 0; i < coordsCount; i++) {
                x = (double)i;
                y = height * Math.sin(Math.PI * 4 * x / coordsCount);
                coords[i] = new GeoCoord(coord1.latitude + y, coord1.longitude + (width * x / coordsCount));
            }
            coords[coordsCount] = coords[0]; // we need to append the first coord as last coord to get a closed polygon
            overlay.setCoordinates(coords);

            GeoCoord[] coords2 = overlay.getCoordinates();
            isValid = (coords2 != null && coords2.length > 20 && coords2.length < 30 &&
                    coords2[0].latitude == coords2[coords2.length - 1].latitude &&
                    coords2[0].longitude == coords2[coords2.length - 1].longitude);
            addTestResult(isValid, "DouglasPeucker");

            // The group is invalidated while it is still locked, before the unlock.
            group.invalidate();

            group.unlock();
        } catch (MapOverlayGroup.MapOverlayException e) {
            addTestResult(false, "DouglasPeucker exception");
        }
    }

    /**
     * Called from the timer callback after the asynchronous test ends, and skips null listeners.
     */
    public void sendTestCasesFinished() {
        for (OnTestCasesFinishedListener onTestCasesFinishedListener : onTestCasesFinishedListeners) {
            if (onTestCasesFinishedListener != null) {
                onTestCasesFinishedListener.onTestCasesFinished();
            }
        }
    }

    /**
     * Duplicates are kept, so a listener added twice is notified twice.
     */
    public void addOnTestCasesFinishedListener(OnTestCasesFinishedListener onTestCasesFinishedListener) {
        onTestCasesFinishedListeners.add(onTestCasesFinishedListener);
    }

    /**
     * ArrayList.remove(Object) removes only the first matching entry, so a listener added twice
     * needs two calls.
     */
    public void removeOnTestsFinishedListener(OnTestCasesFinishedListener onTestCasesFinishedListener) {
        onTestCasesFinishedListeners.remove(onTestCasesFinishedListener);
    }

    /**
     * Called after the whole run, both synchronous and asynchronous, has finished and the final
     * state has been set.
     */
    public interface OnTestCasesFinishedListener {
        void onTestCasesFinished();
    }
}

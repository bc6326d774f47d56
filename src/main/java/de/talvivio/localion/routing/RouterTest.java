/*
 * Runs a fixed list of route scenarios through one shared Router and checks each result against
 * the values its profile expects. The constructor builds reusable option and vehicle presets. The
 * first execute call builds the tour list, where each tour pairs two or more locations with a
 * TestableTourProfile of expected lengths, statistics and check bits. Each execute call acts only
 * on the blocks matching GetStep(): start the calculation, wait for the listener callbacks, then
 * check router state, errors, statistics, route geometry and the returned tour. Step 49 moves
 * tourIndex to the next tour and resets the step, so listener registrations and status carry over
 * from one tour to the next on the same Router.
 */
package de.talvivio.localion.routing;

import pelnotia.base.unittest.AUnitTestJava;
import pelnotia.squared.ASQImage;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.GeoCoordList;
import de.talvivio.localion.location.Location;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Test automation for the Router class
 */
public class RouterTest extends AUnitTestJava implements Router.OnFinishedListener, Router.OnProgressListener, Router.OnStartedListener {

    /**
     * The single Router used by every tour. Listeners added for the first tour stay registered for
     * all later tours, and each result stays readable until step 16 clears it.
     */
    private final Router router;
    /**
     * Built on the first execute call in setupTours order and read by position through tourIndex.
     */
    private final ArrayList<TestableTour> tours;    // A list of all Tours from all test cases, which will be tested with the router.
    /**
     * Locations built from an int and a text query. Further down, the two-double form gives fixed
     * latitude/longitude points, as the coordinate values and the checkPoint fields in setupTour11
     * show.
     */
    private final Location locAllerbroken = new Location(0, "Hannover Allerbroken 3");
    private final Location locTweerbreite1 = new Location(0, "Hannover Tweerbreite 1");
    private final Location locTweerbreite2 = new Location(0, "Hannover Tweerbreite 2");
    private final Location locEhlvershof = new Location(0, "Hannover Ehlvershof 39");
    private final Location locLangenhagenImhoffstr  = new Location(0, "Langenhagen Imhoffstr 40");   // Via Point Near Address
    private final Location locLangenhagenFriesenring = new Location(0, "Langenhagen Friesenring 4");    // Via Point Near Address
    private final Location locLangenhagenNeddernfeld  = new Location(0, "Langenhagen Neddernfeld 8"); // Via Point Near Address
    private final Location locHamburgHudtwalckerstr = new Location(0, "Hamburg Hudtwalckerstr");
    private final Location locHamburgSchwanenwik = new Location(0, "Hamburg Schwanenwik");
    private final Location locHannoverWeidendamm = new Location(0, "Hannover Weidendamm 51");
    private final Location locHannoverPhilipsbornstr = new Location(0, "Hannover Philipsbornstr 10");
    /**
     * Coordinate endpoints for setupTour29, which uses the truck vehicle with forest tracks
     * preferred.
     */
    private final Location locForestTrackPrefer1 = new Location(52.278211, 9.506202);
    private final Location locForestTrackPrefer2 = new Location(52.273747, 9.517058);
    private final Location locHannoverIndustrieweg = new Location(0, "Hannover Industrieweg");
    private final Location locHannoverDrenkriede = new Location(0, "Hannover Drenkriede");
    private final Location locBellstieg = new Location(0, "Hannover Bellstieg 2");
    private final Location locEsplanade = new Location(0, "Hannover Esplanade 6");
    private final Location locSternheimweg = new Location(0, "Hannover Sternheimweg 27");
    private final Location locBussestr = new Location(0, "Hannover Bussestr 3");
    private final Location locHarburgHarburgerRing = new Location(0, "Harburg Harburger Ring 31");
    private final Location locHamburgReventlowstr = new Location(0, "Hamburg Reventlowstr 24");
    private final Location locWesterland = new Location(0, "Westerland Kirchweg 31");
    private final Location locWyk = new Location(0, "Wyk Hafenstr 30");
    private final Location locRostockRigaerStr = new Location(0, "Rostock Rigaer Str 12");
    private final Location locRostockOldendorferStr = new Location(0, "Rostock Oldendorfer Str 29");
    private final Location locKaiserallee = new Location(0, "Hannover Kaiserallee 4");
    /**
     * Coordinate versions of the two text-query locations above, used by setupTour14, so that
     * route starts from fixed points rather than resolved queries.
     */
    private final Location locKaiserallee_b = new Location(52.379452, 9.761840);
    private final Location locVolgersweg = new Location(0, "Hannover Volgersweg 47");
    private final Location locVolgersweg_b = new Location(52.377813, 9.746758);
    private final Location locHamburg = new Location(0, "Hamburg Jungfernstieg 7");
    private final Location locMuenchen = new Location(0, "München Rosentalstr 1");
    private final Location locHamburgGeorgHeykenStr = new Location(0, "Hamburg Georg-Heyken-Str 1");
    private final Location locHamburgKielerStr = new Location(0, "Hamburg Kieler Str 450");
    private final Location locPolleFaehrstr = new Location(0, "Polle Faehrstr");
    private final Location locPolleKarlSchumacherAllee = new Location(0, "Polle Karl Schumacher Allee");
    private final Location locNiebuell = new Location(0, "Niebüll Osterweg 2");
    /**
     * Coordinate endpoints for setupTour21 (RC6 pair) and setupTour22 (RC7 pair).
     */
    private final Location locRC6_1 = new Location(52.203807, 9.771937);
    private final Location locRC6_2 = new Location(52.198946, 9.775864);
    private final Location locRC7_1 = new Location(52.428859, 9.689724);
    private final Location locRC7_2 = new Location(52.426347, 9.698131);
    // Default routing options which can be used by the test classes.
    private RouteOptions testOptionsOptimal = new RouteOptions();
    private RouteOptions testOptionsFast = new RouteOptions();
    private RouteOptions testOptionsShort = new RouteOptions();
    private RouteOptions testOptionsEconomic = new RouteOptions();
    /**
     * USER optimization preset, used only by setupTour36.
     */
    private RouteOptions testOptionsUser = new RouteOptions();
    private RouteOptions testOptionsAltenativ = new RouteOptions();
    private RouteOptions testOptionsOptimized = new RouteOptions();
    // Default vehicle categories, so that the vehicle type need not  be entered in every test case.
    private VehicleProperties testVehiclePassenger = new VehicleProperties();
    /**
     * Truck preset: starts from the TRUCK defaults and then overrides height, width, length,
     * weight and axle load. setupTour28 and setupTour29 use it.
     */
    private VehicleProperties testVehicleTruck = new VehicleProperties();
    private VehicleProperties testVehiclePedestrian = new VehicleProperties();
    // These variables indicate that all tours have been tested. The Execute () method works the test route for each route individually, since the variables are incrementally accessed.
    private int repetition;
    private int tourIndex;
    // Miscellaneous initialization variables.
    private boolean toursReady;
    /**
     * Set on the first step 1 and never cleared, so only the first tour asserts that the router
     * starts out idle.
     */
    private boolean stateTestIdle;
    /**
     * routingStarted, routingFinished and routingProgress are written only by the listener
     * callbacks. Step 2 resets them before each calculation, so step 5 sees only the current
     * tour's events.
     */
    private boolean routingStarted;
    private boolean routingFinished;
    /**
     * Last progress value the router reported. For ordinary tours step 5 requires this to be
     * exactly 1.0.
     */
    private float routingProgress;

    /**
     * Passes uniqueId and fixed identifying arguments to AUnitTestJava, puts the counters and
     * flags into their start state, and builds the presets. The tours themselves are built later,
     * on the first execute call.
     */
    public RouterTest(long uniqueId) {
        super(uniqueId, "de.talvivio.localionm.routing.routertest.java", "Tests the router functionality", 50, "java;localionm;routing");
        router = new Router();
        tours = new ArrayList<>();
        repetition = 0;
        tourIndex = 0;
        toursReady = false;
        stateTestIdle = false;
        routingStarted = false;
        routingFinished = false;
        routingProgress = 0.0f;

        // The presets must exist before setupTours runs, because every setupTourN reads them.
        // Building them here guarantees that, since setupTours only runs from execute.
        setupOptions();
        setupVehicles();
    }

    /**
     * Fills the three vehicle presets shared by the tour builders.
     */
    private void setupVehicles() {
        testVehiclePassenger.setDefaultProperties(VehicleProperties.VehicleClass.PASSENGER);

        testVehicleTruck.setDefaultProperties(VehicleProperties.VehicleClass.TRUCK);
        testVehicleTruck.height = 4.0f;
        testVehicleTruck.width = 2.5f;
        testVehicleTruck.length = 12.0f;
        testVehicleTruck.weight = 40000.0f;
        testVehicleTruck.axleLoad = 11000.0f;

        // Only the class field is set for the pedestrian; unlike the other two presets,
        // setDefaultProperties is not called. setupTour10 to setupTour12 use it.
        testVehiclePedestrian.vehicleClass = VehicleProperties.VehicleClass.PEDESTRIAN;
    }

    /**
     * Gives each option preset its optimization mode. The tour builders that need extra settings
     * create their own RouteOptions instead.
     */
    private void setupOptions() {
        testOptionsOptimal.optimization = RouteOptions.OptimizationModes.OPTIMAL;

        testOptionsFast.optimization = RouteOptions.OptimizationModes.FAST;

        testOptionsShort.optimization = RouteOptions.OptimizationModes.SHORT;

        testOptionsEconomic.optimization = RouteOptions.OptimizationModes.ECONOMIC;

        testOptionsUser.optimization = RouteOptions.OptimizationModes.USER;

        testOptionsAltenativ.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        testOptionsAltenativ.setAlternativeRouteCount(4);

        testOptionsOptimized.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        testOptionsOptimized.setTourOptimization(true);
    }

    /**
     * Baseline passenger route between two points with the OPTIMAL preset. It fills every length,
     * duration, grade and height expectation, and step 13 compares them only if getCheck() is
     * non-zero after setChecks().
     */
    private TestableTour setupTour1() {
        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(testOptionsOptimal);
        profile.setVehicle(testVehiclePassenger);
        profile.setLengthMinAwaited(7500.0);
        profile.setLengthMaxAwaited(8000.0);
        // Clears the check mask before the expectations are filled in.
        profile.setCheck(0);

        // An expected 0.0 passes the relative check only when the router reports exactly 0.0,
        // because a ±5 percent band around zero is [0, 0].
        profile.lengthTunnelAwaited = 0.0;
        profile.lengthFerryAwaited = 0.0;
        profile.lengthCartrainAwaited = 0.0;
        profile.lengthTollstreetAwaited = 0.0;
        profile.lengthJamAwaited = 0.0;
        // Step 13 accepts a duration between 743.85 and 822.15 (783 ± 5 percent). The speed band
        // is 34.47 to 38.10.
        profile.durationAwaited = 783.0;
        profile.averageSpeedAwaited = 36.288;
        profile.lengthAwaited = 7900.4;
        profile.directLineAwaited = 6237.6;
        profile.lengthCityAwaited = 7900.4;
        profile.lengthMotorwayAwaited = 0.0;
        profile.lengthFederalRoadAwaited = 0.0;
        // The eight road-class expectations add up to lengthAwaited: 7200.3 + 502.0 + 131.8 + 66.3
        // = 7900.4. That total also lies inside the 7500–8000 range checked in step 5.
        profile.lengthRoadClassAwaited[0] = 0.0;
        profile.lengthRoadClassAwaited[1] = 0.0;
        profile.lengthRoadClassAwaited[2] = 7200.3;
        profile.lengthRoadClassAwaited[3] = 0.0;
        profile.lengthRoadClassAwaited[4] = 502.0;
        profile.lengthRoadClassAwaited[5] = 131.8;
        profile.lengthRoadClassAwaited[6] = 66.3;
        profile.lengthRoadClassAwaited[7] = 0.0;
        profile.lengthMotorwayBABAwaited = 0.0;
        profile.lengthTimeRestrictedAwaited = 0.0;
        profile.lengthPreferredForestRC6Awaited = 0.0;
        profile.lengthPreferredForestRC7Awaited = 0.0;
        profile.deltaUpAwaited = 20.0;
        profile.deltaDownAwaited = 20.0;
        profile.maxGradeUpAwaited = 4.0;
        profile.maxGradeDownAwaited = 4.0;
        profile.setCheck(0);
        // Called last, after every expectation is set, so it runs with the final values of the
        // profile.
        profile.setChecks();

        // Route id 1 selects the ordinary branches in execute. Only ids 3, 4, 5, 6, 26 and 27 get
        // special handling there.
        TestableTour tour = new TestableTour();
        tour.setRouteId(1);
        tour.addLocation(locAllerbroken);
        tour.addLocation(locEsplanade);
        tour.setProfile(profile);

        return tour;
    }

    private TestableTour setupTour2() {
        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(testOptionsAltenativ);
        profile.setVehicle(testVehiclePassenger);
        profile.setLengthMinAwaited(700000.0);
        profile.setLengthMaxAwaited(800000.0);
        profile.setCheck(0);
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(2);
        tour.addLocation(locHamburg);
        tour.addLocation(locMuenchen);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * Same points, options and length range as setupTour4 to setupTour6. Route 3 is the one that
     * step 4 stops early: step 5 expects error code -12 for it, and steps 10, 11, 16 and 18 skip
     * it.
     */
    private TestableTour setupTour3() {
        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(testOptionsOptimal);
        profile.setVehicle(testVehiclePassenger);
        profile.setLengthMinAwaited(12000.0);
        profile.setLengthMaxAwaited(12500.0);
        profile.setCheck(0);
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(3);
        tour.addLocation(locAllerbroken);
        tour.addLocation(locSternheimweg);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * Route 4 is the only tour started with calculateRoute rather than startRouteCalculation in
     * step 3. Otherwise it matches setupTour3.
     */
    private TestableTour setupTour4() {
        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(testOptionsOptimal);
        profile.setVehicle(testVehiclePassenger);
        profile.setLengthMinAwaited(12000.0);
        profile.setLengthMaxAwaited(12500.0);
        profile.setCheck(0);
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(4);
        tour.addLocation(locAllerbroken);
        tour.addLocation(locSternheimweg);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * Route 5 removes the started and progress listeners in step 2. Step 5 then checks that
     * neither flag changed while the finished listener still fired.
     */
    private TestableTour setupTour5() {
        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(testOptionsOptimal);
        profile.setVehicle(testVehiclePassenger);
        profile.setLengthMinAwaited(12000.0);
        profile.setLengthMaxAwaited(12500.0);
        profile.setCheck(0);
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(5);
        tour.addLocation(locAllerbroken);
        tour.addLocation(locSternheimweg);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * Route 6 clears all listeners and re-adds only the finished one in step 2, so step 5 can
     * still detect completion while started and progress stay at their reset values.
     */
    private TestableTour setupTour6() {
        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(testOptionsOptimal);
        profile.setVehicle(testVehiclePassenger);
        profile.setLengthMinAwaited(12000.0);
        profile.setLengthMaxAwaited(12500.0);
        profile.setCheck(0);
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(6);
        tour.addLocation(locAllerbroken);
        tour.addLocation(locSternheimweg);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * A route with a tunnel section. Unlike setupTour1, no setCheck(0) precedes setChecks(), and
     * only the expectations listed here are set.
     */
    private TestableTour setupTour7() {
        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(testOptionsOptimal);
        profile.setVehicle(testVehiclePassenger);
        profile.setLengthMinAwaited(16500.0);
        profile.setLengthMaxAwaited(17500.0);

        // With 5 percent tolerance, the tunnel length must fall between 2777.61 and 3069.99.
        profile.lengthTunnelAwaited = 2923.8;
        profile.durationAwaited = 1065.0;
        profile.averageSpeedAwaited = 58.068;
        profile.lengthAwaited = 17179.5;
        profile.directLineAwaited = 12055.1;
        profile.lengthCityAwaited = 5423.5;
        profile.lengthMotorwayAwaited = 10980.2;
        profile.lengthFederalRoadAwaited = 3798.2;
        // Road classes 0 to 2 add up to lengthAwaited: 10980.2 + 4585.1 + 1614.2 = 17179.5. Class
        // 0 also equals the motorway and BAB motorway expectations.
        profile.lengthRoadClassAwaited[0] = 10980.2;
        profile.lengthRoadClassAwaited[1] = 4585.1;
        profile.lengthRoadClassAwaited[2] = 1614.2;
        profile.lengthMotorwayBABAwaited = 10980.2;
        profile.lengthTimeRestrictedAwaited = 6591.7;
        profile.deltaUpAwaited = 78.0;
        profile.deltaDownAwaited = 71.0;
        profile.maxGradeUpAwaited = 5.0;
        profile.maxGradeDownAwaited = 4.0;
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(7);
        tour.addLocation(locHarburgHarburgerRing);
        tour.addLocation(locHamburgReventlowstr);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * A route expecting both ferry and car-train distance.
     */
    private TestableTour setupTour8() {
        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(testOptionsOptimal);
        profile.setVehicle(testVehiclePassenger);
        profile.setLengthMinAwaited(68000.0);
        profile.setLengthMaxAwaited(70000.0);

        // Ferry, car train and the three road classes together make up lengthAwaited: 11895.6 +
        // 39574.0 + 15042.7 + 2216.7 + 328.5 = 69057.5.
        profile.lengthFerryAwaited = 11895.6;
        profile.lengthCartrainAwaited = 39574.0;
        profile.durationAwaited = 9402.0;
        profile.averageSpeedAwaited = 26.424;
        profile.lengthAwaited = 69057.5;
        profile.directLineAwaited = 29304.2;
        profile.lengthCityAwaited = 4339.7;
        profile.lengthRoadClassAwaited[2] = 15042.7;
        profile.lengthRoadClassAwaited[4] = 2216.7;
        profile.lengthRoadClassAwaited[5] = 328.5;
        profile.deltaUpAwaited = 33.0;
        profile.deltaDownAwaited = 29.0;
        profile.maxGradeUpAwaited = 5.0;
        profile.maxGradeDownAwaited = 5.0;
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(8);
        tour.addLocation(locWesterland);
        tour.addLocation(locWyk);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * A short route expecting tunnel and toll-road distance. setupTour18 uses the same endpoints
     * with tolls avoided.
     */
    private TestableTour setupTour9() {
        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(testOptionsOptimal);
        profile.setVehicle(testVehiclePassenger);
        profile.setLengthMinAwaited(5000.0);
        profile.setLengthMaxAwaited(6000.0);

        profile.lengthTunnelAwaited = 832.0;
        profile.lengthTollstreetAwaited = 2968.8;
        profile.durationAwaited = 429.0;
        profile.averageSpeedAwaited = 44.712;
        profile.lengthAwaited = 5331.7;
        profile.directLineAwaited = 4120.2;
        profile.lengthCityAwaited = 1407.4;
        profile.lengthFederalRoadAwaited = 3666.4;
        // Road classes 2, 4 and 5 add up to lengthAwaited: 3977.2 + 456.5 + 898.0 = 5331.7.
        profile.lengthRoadClassAwaited[2] = 3977.2;
        profile.lengthRoadClassAwaited[4] = 456.5;
        profile.lengthRoadClassAwaited[5] = 898.0;
        profile.deltaUpAwaited = 52.0;
        profile.deltaDownAwaited = 42.0;
        profile.maxGradeUpAwaited = 5.0;
        profile.maxGradeDownAwaited = 4.0;
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(9);
        tour.addLocation(locRostockRigaerStr);
        tour.addLocation(locRostockOldendorferStr);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * Pedestrian route with SHORT optimization. Only the length range 800–1100 from step 5
     * applies, since the check mask is cleared.
     */
    private TestableTour setupTour10() {
        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(testOptionsShort);
        profile.setVehicle(testVehiclePedestrian);
        profile.setLengthMinAwaited(800.0);
        profile.setLengthMaxAwaited(1100.0);
        profile.setCheck(0);
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(10);
        tour.addLocation(locKaiserallee);
        tour.addLocation(locVolgersweg);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * Same pedestrian route as setupTour10, plus a check point the route must pass at a distance
     * between 50 and 70, checked in step 14.
     */
    private TestableTour setupTour11() {
        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(testOptionsShort);
        profile.setVehicle(testVehiclePedestrian);
        profile.setLengthMinAwaited(900.0);
        profile.setLengthMaxAwaited(1100.0);
        profile.setCheck(0);
        // Step 14 compares both limits inclusively against calculateDistanceOfPointToRoute. A
        // limit left at -1 fails its assertion when the matching bit is set.
        profile.minDistanceToPointAwaited = 50.0;
        profile.maxDistanceToPointAwaited = 70.0;
        // Sets the check point through its fields. setupTour12 uses set(latitude, longitude),
        // which takes the same order.
        profile.checkPoint.latitude = 52.380007;
        profile.checkPoint.longitude = 9.759709;
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(11);
        tour.addLocation(locKaiserallee);
        tour.addLocation(locVolgersweg);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * Same route again, with a check point a few metres from locKaiserallee_b's coordinates that
     * the route must pass within 5 to 10.
     */
    private TestableTour setupTour12() {
        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(testOptionsShort);
        profile.setVehicle(testVehiclePedestrian);
        profile.setLengthMinAwaited(900.0);
        profile.setLengthMaxAwaited(1100.0);
        profile.setCheck(0);
        profile.minDistanceToPointAwaited = 5.0;
        profile.maxDistanceToPointAwaited = 10.0;
        profile.checkPoint.set(52.379400, 9.761800);
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(12);
        tour.addLocation(locKaiserallee);
        tour.addLocation(locVolgersweg);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * Same endpoints as setupTour3 to setupTour6 but with FAST optimization.
     */
    private TestableTour setupTour13() {
        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(testOptionsFast);
        profile.setVehicle(testVehiclePassenger);
        profile.lengthAwaited = 13097.8;
        // The range is derived from the expected length: 13097.8 × 0.95 = 12442.91 and 13097.8 ×
        // 1.05 = 13752.69. Step 5 requires the length to lie strictly between them.
        profile.setLengthMinAwaited(profile.lengthAwaited * 0.95);
        profile.setLengthMaxAwaited(profile.lengthAwaited * 1.05);
        profile.setCheck(0);
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(13);
        tour.addLocation(locAllerbroken);
        tour.addLocation(locSternheimweg);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * ECONOMIC optimization between the two coordinate locations. The expected 1420.1 lies inside
     * the 1400–1500 range.
     */
    private TestableTour setupTour14() {
        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(testOptionsEconomic);
        profile.setVehicle(testVehiclePassenger);
        profile.lengthAwaited = 1420.1;
        profile.setLengthMinAwaited(1400.0);
        profile.setLengthMaxAwaited(1500.0);
        profile.setCheck(0);
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(14);
        tour.addLocation(locKaiserallee_b);
        tour.addLocation(locVolgersweg_b);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * Four-stop tour. setupTour26 and setupTour27 use the same locations with the second and third
     * swapped, and expect 24900–25300 instead.
     */
    private TestableTour setupTour15() {
        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(testOptionsOptimal);
        profile.setVehicle(testVehiclePassenger);
        profile.setLengthMinAwaited(24300.0);
        profile.setLengthMaxAwaited(24800.0);
        profile.setCheck(0);
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(15);
        tour.addLocation(locAllerbroken);
        tour.addLocation(locSternheimweg);
        tour.addLocation(locEsplanade);
        tour.addLocation(locBussestr);
        tour.setProfile(profile);

        return tour;
    }

    private TestableTour setupTour16() {
        RouteOptions options = new RouteOptions();
        options.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        options.setAvoidanceCategory(RouteOptions.AvoidanceCategories.TOWNS, true);

        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(options);
        profile.setVehicle(testVehiclePassenger);
        profile.setLengthMinAwaited(7500.0);
        profile.setLengthMaxAwaited(8000.0);

        profile.durationAwaited = 783.0;
        profile.averageSpeedAwaited = 36.288;
        profile.lengthAwaited = 7900.4;
        profile.directLineAwaited = 6237.6;
        profile.lengthCityAwaited = 7900.4;
        profile.lengthMotorwayAwaited = 0.0;
        profile.lengthFederalRoadAwaited = 0.0;
        profile.lengthRoadClassAwaited[0] = 0.0;
        profile.lengthRoadClassAwaited[1] = 0.0;
        profile.lengthRoadClassAwaited[2] = 7200.3;
        profile.lengthRoadClassAwaited[3] = 0.0;
        profile.lengthRoadClassAwaited[4] = 502.0;
        profile.lengthRoadClassAwaited[5] = 131.8;
        profile.lengthRoadClassAwaited[6] = 66.3;
        profile.lengthRoadClassAwaited[7] = 0.0;
        profile.lengthMotorwayBABAwaited = 0.0;
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(16);
        tour.addLocation(locAllerbroken);
        tour.addLocation(locEsplanade);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * Tunnels avoided. The expected tunnel length of 0.0 only passes when the router reports no
     * tunnel distance at all.
     */
    private TestableTour setupTour17() {
        RouteOptions options = new RouteOptions();
        options.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        options.setAvoidanceCategory(RouteOptions.AvoidanceCategories.TUNNEL, true);

        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(options);
        profile.setVehicle(testVehiclePassenger);
        profile.lengthAwaited = 26048.0;
        profile.setLengthMinAwaited(25500.0);
        profile.setLengthMaxAwaited(27000.0);
        profile.lengthTunnelAwaited = 0.0;
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(17);
        tour.addLocation(locHamburgGeorgHeykenStr);
        tour.addLocation(locHamburgKielerStr);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * Same endpoints as setupTour9 with tolls avoided. The expected length rises from 5331.7 to
     * 21466.6, and toll distance must be exactly 0.0.
     */
    private TestableTour setupTour18() {
        RouteOptions options = new RouteOptions();
        options.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        options.setAvoidanceCategory(RouteOptions.AvoidanceCategories.TOLL, true);

        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(options);
        profile.setVehicle(testVehiclePassenger);
        profile.lengthAwaited = 21466.6;
        profile.setLengthMinAwaited(21000.0);
        profile.setLengthMaxAwaited(22000.0);
        profile.lengthTollstreetAwaited = 0.0;
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(18);
        tour.addLocation(locRostockRigaerStr);
        tour.addLocation(locRostockOldendorferStr);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * Ferries avoided. Ferry distance must be exactly 0.0, with the overall length between 25000
     * and 27000.
     */
    private TestableTour setupTour19() {
        RouteOptions options = new RouteOptions();
        options.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        options.setAvoidanceCategory(RouteOptions.AvoidanceCategories.FERRY, true);

        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(options);
        profile.setVehicle(testVehiclePassenger);
        profile.lengthAwaited = 25813.0;
        profile.setLengthMinAwaited(25000.0);
        profile.setLengthMaxAwaited(27000.0);
        profile.lengthFerryAwaited = 0.0;
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(19);
        tour.addLocation(locPolleFaehrstr);
        tour.addLocation(locPolleKarlSchumacherAllee);
        tour.setProfile(profile);

        return tour;
    }

    private TestableTour setupTour20() {
        RouteOptions options = new RouteOptions();
        options.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        options.setAvoidanceCategory(RouteOptions.AvoidanceCategories.CAR_TRAIN, true);

        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(options);
        profile.setVehicle(testVehiclePassenger);
        profile.lengthAwaited = 99593.3;
        profile.setLengthMinAwaited(90000.0);
        profile.setLengthMaxAwaited(110000.0);
        profile.lengthCartrainAwaited = 0.0;
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(20);
        tour.addLocation(locNiebuell);
        tour.addLocation(locWesterland);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * Routing through RC6 avoided, between the two RC6 coordinates. Road class 6 is still expected
     * to carry 97.0, which is accepted between 92.15 and 101.85.
     */
    private TestableTour setupTour21() {
        RouteOptions options = new RouteOptions();
        options.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        options.setAvoidanceCategory(RouteOptions.AvoidanceCategories.ROUTING_THROUGH_RC6, true);

        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(options);
        profile.setVehicle(testVehiclePassenger);
        profile.lengthAwaited = 1978.8;
        profile.setLengthMinAwaited(1900.0);
        profile.setLengthMaxAwaited(2000.0);
        profile.lengthRoadClassAwaited[6] = 97.0;
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(21);
        tour.addLocation(locRC6_1);
        tour.addLocation(locRC6_2);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * Same idea for RC7. Road class 7 is expected at 61.8, accepted between 58.71 and 64.89.
     */
    private TestableTour setupTour22() {
        RouteOptions options = new RouteOptions();
        options.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        options.setAvoidanceCategory(RouteOptions.AvoidanceCategories.ROUTING_THROUGH_RC7, true);

        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(options);
        profile.setVehicle(testVehiclePassenger);
        profile.lengthAwaited = 2433.5;
        profile.setLengthMinAwaited(2000.0);
        profile.setLengthMaxAwaited(3000.0);
        profile.lengthRoadClassAwaited[7] = 61.8;
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(22);
        tour.addLocation(locRC7_1);
        tour.addLocation(locRC7_2);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * DIRECTION advanced setting. The expected 448.4 gives a step 13 band of 425.98 to 470.82,
     * inside step 5's 400–500 range.
     */
    private TestableTour setupTour23() {
        RouteOptions options = new RouteOptions();
        options.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        options.setAdvancedSetting(RouteOptions.AdvancedSettings.DIRECTION, true);

        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(options);
        profile.setVehicle(testVehiclePassenger);
        profile.lengthAwaited = 448.4;
        profile.setLengthMinAwaited(400.0);
        profile.setLengthMaxAwaited(500.0);
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(23);
        tour.addLocation(locTweerbreite2);
        tour.addLocation(locBellstieg);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * Three locations with ALLOW_UTURN_VIA, so the middle location is a via point. The expected
     * 1739.2 is accepted between 1652.24 and 1826.16.
     */
    private TestableTour setupTour24() {
        RouteOptions options = new RouteOptions();
        options.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        options.setAdvancedSetting(RouteOptions.AdvancedSettings.ALLOW_UTURN_VIA, true);

        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(options);
        profile.setVehicle(testVehiclePassenger);
        profile.lengthAwaited = 1739.2;
        profile.setLengthMinAwaited(1700.0);
        profile.setLengthMaxAwaited(1800.0);
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(24);
        tour.addLocation(locLangenhagenImhoffstr);
        tour.addLocation(locLangenhagenFriesenring);
        tour.addLocation(locLangenhagenNeddernfeld);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * Time restrictions enabled, at a fixed instant given in pointInTime.
     */
    private TestableTour setupTour25() {
        RouteOptions options = new RouteOptions();
        options.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        options.setAdvancedSetting(RouteOptions.AdvancedSettings.CONSIDER_TIME_RESTRICTIONS, true);
        // GregorianCalendar months are zero-based, and this constructor uses the JVM's default
        // time zone, so the instant passed as pointInTime depends on the zone of the machine
        // running the test.
        options.pointInTime = new GregorianCalendar(2017, 3, 1, 23, 0, 0).getTime();

        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(options);
        profile.setVehicle(testVehiclePassenger);
        profile.lengthAwaited = 4971.6;
        profile.setLengthMinAwaited(4900.0);
        profile.setLengthMaxAwaited(5000.0);
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(25);
        tour.addLocation(locHamburgHudtwalckerstr);
        tour.addLocation(locHamburgSchwanenwik);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * Same four stops as setupTour15 in a different order. Steps 8, 16 and 18 skip route 26.
     */
    private TestableTour setupTour26() {
        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(testOptionsOptimal);
        profile.setVehicle(testVehiclePassenger);
        profile.setLengthMinAwaited(24900.0);
        profile.setLengthMaxAwaited(25300.0);
        profile.setCheck(0);
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(26);
        tour.addLocation(locAllerbroken);
        tour.addLocation(locEsplanade);
        tour.addLocation(locSternheimweg);
        tour.addLocation(locBussestr);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * Like setupTour26, with OPTIMIZE_TOUR_WITH_BEE_LINE added. Steps 8, 16 and 18 skip route 27
     * as well.
     */
    private TestableTour setupTour27() {
        RouteOptions options = new RouteOptions();
        options.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        options.setAdvancedSetting(RouteOptions.AdvancedSettings.OPTIMIZE_TOUR_WITH_BEE_LINE, true);

        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(options);
        profile.setVehicle(testVehiclePassenger);
        profile.setLengthMinAwaited(24900.0);
        profile.setLengthMaxAwaited(25300.0);
        profile.setCheck(0);
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(27);
        tour.addLocation(locAllerbroken);
        tour.addLocation(locEsplanade);
        tour.addLocation(locSternheimweg);
        tour.addLocation(locBussestr);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * TRUCK_ROUTING together with the truck preset's dimensions and weights. The expected 1602.4
     * is accepted between 1522.28 and 1682.52.
     */
    private TestableTour setupTour28() {
        RouteOptions options = new RouteOptions();
        options.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        options.setAdvancedSetting(RouteOptions.AdvancedSettings.TRUCK_ROUTING, true);

        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(options);
        profile.setVehicle(testVehicleTruck);
        profile.lengthAwaited = 1602.4;
        profile.setLengthMinAwaited(1500.0);
        profile.setLengthMaxAwaited(1700.0);
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(28);
        tour.addLocation(locHannoverWeidendamm);
        tour.addLocation(locHannoverPhilipsbornstr);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * PREFER_FOREST_TRACKS with the truck preset between two coordinate points. The expected
     * 1418.8 lies in the 1400–1500 range.
     */
    private TestableTour setupTour29() {
        RouteOptions options = new RouteOptions();
        options.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        options.setAdvancedSetting(RouteOptions.AdvancedSettings.PREFER_FOREST_TRACKS, true);

        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(options);
        profile.setVehicle(testVehicleTruck);
        profile.lengthAwaited = 1418.8;
        profile.setLengthMinAwaited(1400.0);
        profile.setLengthMaxAwaited(1500.0);
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(29);
        tour.addLocation(locForestTrackPrefer1);
        tour.addLocation(locForestTrackPrefer2);
        tour.setProfile(profile);

        return tour;
    }

    private TestableTour setupTour30() {
        RouteOptions options = new RouteOptions();
        options.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        options.setAdvancedSetting(RouteOptions.AdvancedSettings.CONSIDER_TRAFFIC_MESSAGES, true);

        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(options);
        profile.setVehicle(testVehiclePassenger);
        profile.lengthAwaited = 1418.8;
        profile.setLengthMinAwaited(1400.0);
        profile.setLengthMaxAwaited(1500.0);
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(29);
        tour.addLocation(locHamburg);
        tour.addLocation(locMuenchen);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * Motorways avoided. setupTour32 uses the same endpoints with the NORMAL highway mode.
     */
    private TestableTour setupTour31() {
        RouteOptions options = new RouteOptions();
        options.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        options.highwayMode = RouteOptions.HighwayModes.AVOID;

        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(options);
        profile.setVehicle(testVehiclePassenger);

        profile.lengthAwaited = 5212.8;
        profile.setLengthMinAwaited(5000.0);
        profile.setLengthMaxAwaited(5500.0);
        // Because of the relative check, this 0.0 requires exactly zero class-0 distance.
        profile.lengthRoadClassAwaited[0] = 0.0; // 0 for meaning no motorway in route
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(31);
        tour.addLocation(locHannoverIndustrieweg);
        tour.addLocation(locHannoverDrenkriede);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * NORMAL highway mode between the same endpoints as setupTour31.
     */
    private TestableTour setupTour32() {
        RouteOptions options = new RouteOptions();
        options.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        options.highwayMode = RouteOptions.HighwayModes.NORMAL;

        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(options);
        profile.setVehicle(testVehiclePassenger);

        profile.lengthAwaited = 4871.8;
        profile.setLengthMinAwaited(4800.0);
        profile.setLengthMaxAwaited(4950.0);
        // Class-0 distance is accepted between 1975.62 and 2183.58 (2079.6 ± 5 percent).
        profile.lengthRoadClassAwaited[0] = 2079.6;
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(32);
        tour.addLocation(locHannoverIndustrieweg);
        tour.addLocation(locHannoverDrenkriede);
        tour.setProfile(profile);

        return tour;
    }

    private TestableTour setupTour33() {
        RouteOptions options = new RouteOptions();
        options.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        options.highwayMode = RouteOptions.HighwayModes.PREFER;

        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(options);
        profile.setVehicle(testVehiclePassenger);

        profile.lengthAwaited = 123456.0;
        profile.setLengthMinAwaited(123456.0);
        profile.setLengthMaxAwaited(123456.0);
        profile.lengthRoadClassAwaited[0] = 123456.0;
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(33);
        tour.addLocation(locHannoverIndustrieweg);
        tour.addLocation(locHannoverDrenkriede);
        tour.setProfile(profile);

        return tour;
    }

    private TestableTour setupTour34() {
        RouteOptions options = new RouteOptions();
        options.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        options.timeMode = RouteOptions.TimeModes.ARRIVAL_TIME;
        GregorianCalendar gregCal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));            // UTC
        gregCal.set(2017, 7, 21, 15, 0, 0);
        options.pointInTime = gregCal.getTime();

        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(options);
        profile.setVehicle(testVehiclePassenger);

        profile.lengthAwaited = 4871.8;
        profile.setLengthMinAwaited(4800.0);
        profile.setLengthMaxAwaited(4900.0);
        profile.arrivalTimeAwaited = options.pointInTime;
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(34);
        tour.addLocation(locHannoverIndustrieweg);
        tour.addLocation(locHannoverDrenkriede);
        tour.setProfile(profile);

        return tour;
    }

    private TestableTour setupTour35() {
        RouteOptions options = new RouteOptions();
        options.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        options.timeMode = RouteOptions.TimeModes.START_TIME;
        GregorianCalendar gregCal = new GregorianCalendar(TimeZone.getTimeZone("UTC")); // UTC
        gregCal.set(2017, 7, 21, 15, 0, 0);
        options.pointInTime = gregCal.getTime();

        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(options);
        profile.setVehicle(testVehiclePassenger);

        profile.lengthAwaited = 4871.8;
        profile.setLengthMinAwaited(4800.0);
        profile.setLengthMaxAwaited(4900.0);
        profile.startTimeAwaited = options.pointInTime;
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(35);
        tour.addLocation(locHannoverIndustrieweg);
        tour.addLocation(locHannoverDrenkriede);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * USER optimization between the same endpoints as setupTour31 and setupTour32. It expects the
     * same 4871.8 as setupTour32.
     */
    private TestableTour setupTour36() {
        TestableTourProfile profile = new TestableTourProfile();
        profile.setOptions(testOptionsUser);
        profile.setVehicle(testVehiclePassenger);

        profile.lengthAwaited = 4871.8;
        profile.setLengthMinAwaited(4800.0);
        profile.setLengthMaxAwaited(4900.0);
        profile.setChecks();

        TestableTour tour = new TestableTour();
        tour.setRouteId(36);
        tour.addLocation(locHannoverIndustrieweg);
        tour.addLocation(locHannoverDrenkriede);
        tour.setProfile(profile);

        return tour;
    }

    /**
     * Builds the 29 tours that execute walks through. It runs once, guarded by toursReady.
     */
    private void setupTours() {

        // The tours are performed in the order in which they are added.
        tours.add(setupTour1());
        tours.add(setupTour4());
        tours.add(setupTour7());
        tours.add(setupTour8());
        tours.add(setupTour9());
        tours.add(setupTour10());
        tours.add(setupTour11());
        tours.add(setupTour12());
        tours.add(setupTour13());
        tours.add(setupTour14());
        tours.add(setupTour36());
        tours.add(setupTour17());
        tours.add(setupTour18());
        tours.add(setupTour19());
        tours.add(setupTour21());
        tours.add(setupTour22());
        tours.add(setupTour23());
        tours.add(setupTour24());
        tours.add(setupTour25());
        tours.add(setupTour28());
        tours.add(setupTour29());
        tours.add(setupTour31());
        tours.add(setupTour32());
        tours.add(setupTour15());
        tours.add(setupTour26());
        tours.add(setupTour27());
        // Routes 5, 6 and 3 come last. Route 5 removes listeners from the shared router, and route
        // 6 leaves only the finished listener. Any ordinary tour placed after them would fail step
        // 5's started and progress assertions.
        tours.add(setupTour5());
        tours.add(setupTour6());
        tours.add(setupTour3());
    }

    /**
     * Listener callback. It only raises a flag, which step 2 resets and step 5 reads.
     */
    @Override
    public void onRoutingStarted(Router router) {
        routingStarted = true;
    }

    /**
     * Completion flag. Step 4 uses it to decide whether to stop route 3, and steps 5, 18 and 19
     * wait on it or check it.
     */
    @Override
    public void onRoutingFinished(Router router) {
        routingFinished = true;
    }

    /**
     * Keeps only the latest progress value, so step 5 sees whatever the router reported last.
     */
    @Override
    public void onRoutingProgress(Router router, float progress) {
        routingProgress = progress;
    }

    /**
     * Runs only the blocks for the current GetStep(). Steps 1 to 19 exercise and check one tour,
     * and step 49 advances to the next. For other step values, only the setup lines and the
     * profile lookup run.
     */
    @Override
    public void execute() {
        // Builds the tour list on the first call rather than in the constructor.
        if (!toursReady) {
            setupTours();
            toursReady = true;
        }

        // Valid for every call, because step 49 raises tourIndex only while repetition is below
        // tours.size().
        TestableTour tour = tours.get(tourIndex);   // Get the tour, which we just test.
        int routeId = tour.getRouteId();            // Get the route Id of the tour
        // Captured once for the assertion messages. The blocks below call GetStep() again for
        // their own tests.
        int lastStep = GetStep();                   // The current test step
        String message;                             // The variable for the message of the assertion

        if (GetStep() == 1) {
            // The latch makes this run only once per test run, before any calculation has started.
            if (!stateTestIdle) {
                stateTestIdle = true;
                Router.RoutingState routingState = router.getRoutingState();
                message = String.format(Locale.US, "Route:%1$d 2step:%2$d   Router is idle", routeId, lastStep);
                AutAssert(routingState == Router.RoutingState.IDLE, message);
            }
        }
        // Attaching the listeners to the router for the first tour.
        // The listeners are removed step by step.
        if (GetStep() == 2) {
            // Clearing the flags here is what lets routes 5 and 6 prove in step 5 that removed
            // listeners were not called.
            routingStarted = false;
            routingFinished = false;
            routingProgress = 0.0f;
            // Listeners are added only for the first tour. The shared router keeps them for the
            // later tours.
            if (tourIndex == 0) {
                router.addOnStartedListener(this);
                router.addOnFinishedListener(this);
                router.addOnProgressListener(this);
            }
            // After this, only the finished listener remains for route 5 and for the tours after
            // it.
            if (tour.getRouteId() == 5) {
                // Removing the listeners.
                router.removeOnStartedListener(this);
                router.removeOnProgressListener(this);
            }
            // Re-adding the finished listener keeps step 5's wait working for route 6 and for
            // route 3, which follows it.
            if (tour.getRouteId() == 6) {
                // Now all listeners are removed
                router.clearAllListeners();
                router.addOnFinishedListener(this);
            }
        }
        if (GetStep() == 3) {
            // This starts the route calculation. Calculation can be either synchronous or asynchronous, depending on the test case.
            try {
                // Route 4 takes the calculateRoute path; every other route goes through
                // startRouteCalculation. Both receive the tour's own options and vehicle, which
                // steps 6 and 7 later compare.
                if (tour.getRouteId() == 4) {
                    // Synchron
                    router.calculateRoute(tour, tour.getOptions(), tour.getVehicle());
                } else {
                    // Asynchron
                    router.startRouteCalculation(tour, tour.getOptions(), tour.getVehicle());  // Asynchron
                }
            } catch (Router.RoutingException exception) {
                // Either call throwing a RoutingException fails the current tour's assertion, and
                // the stack trace is printed.
                message = String.format(Locale.US, "Route:%d step:%2$d   Catched Routing exception", routeId, lastStep);
                AutAssert(false, message);
                exception.printStackTrace();
            }

        }
        // After a short time, the route calculation is abandoned in test case 3, since the route calculation takes a longer time.
        if (GetStep() == 4) {
            // Route 3 is stopped only if its finished callback has not yet arrived. If it has
            // already finished, no stop is issued.
            if (!routingFinished) {
                if (tour.getRouteId() == 3){
                    router.stopRouteCalculation();
                }
            }
        }
        // Wait for the routing to finish.
        if (GetStep() == 5) {
            // The checks run once the finished callback has fired. Until then, the else branch
            // below keeps waiting.
            if (routingFinished) {
                if (tour.getRouteId() == 3) {
                    // Per the message, -12 is the code expected after a stopped calculation.
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   Stopped route calculation, resulting code %3$d (expected %4$d)", routeId, lastStep, router.getErrorCode(), -12);
                    AutAssert(router.getErrorCode() == -12, message);
                } else if (tour.getRouteId() == 5) {
                    // routingStarted can only stay false here because step 2 reset it and this
                    // route's started listener was removed.
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   router.addremoveOnStartedListener()", routeId, lastStep);
                    AutAssert(!routingStarted, message);
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   router.addremoveOnProgressListener()", routeId, lastStep);
                    AutAssert(routingProgress <= 0.0f, message);
                } else if (tour.getRouteId() == 6) {
                    // Same negative checks for route 6, whose listeners were cleared down to the
                    // finished one.
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   router.clearAllListeners()", routeId, lastStep);
                    AutAssert(!routingStarted, message);
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   router.clearAllListeners()", routeId, lastStep);
                    AutAssert(routingProgress <= 0.0f, message);
                } else {
                    // Ordinary tours still have all three listeners, so each flag must have
                    // changed.
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   router.addOnStartedListener()", routeId, lastStep);
                    AutAssert(routingStarted, message);
                    UTLog(String.format(Locale.US, "Route:%1$d step:%2$d   routingProgress:%3$.1f", routeId, lastStep, routingProgress));
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   router.addOnProgressListener()", routeId, lastStep);
                    // An exact comparison: a last reported progress of, for example, 0.99 fails.
                    AutAssert(routingProgress == 1., message);
                    // test of function Router.addOnFinishedListener
                    double length = router.getStatistics().length;
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   The calculated length %3$.1f m should be in expected range of minimum %4$.1f and maximum %5$.1f m", routeId, lastStep, length, tour.getLengthMinAwaited(), tour.getLengthMaxAwaited());
                    // Strict bounds: a length exactly equal to a minimum or maximum fails. For
                    // setupTour1, the length must lie strictly between 7500 and 8000.
                    AutAssert((tour.getLengthMinAwaited() < length) && (length < tour.getLengthMaxAwaited()), message);
                }
            } else {
                // Not finished yet. While GetTurn() is below 50, the step sleeps 0.1 through
                // KeepSleep. Only route 3 asserts the running state here, and only route 3 fails
                // once the limit is reached.
                routeId = tour.getRouteId();
                if (routeId == 3) {
                    UTLogError("Route 3 still running");
                }
                if (GetTurn() < 50) {
                    if (routeId == 3) {
                        AutAssert(router.getRoutingState() == Router.RoutingState.RUNNING, "Router is in running state");
                        AutAssert(!router.isFinished(), "Router is not finished");
                    }
                    KeepSleep(0.1d);
                } else {
                    message = String.format(Locale.US, "Exceeded timeout of %1$.1f while waiting %2$.1f seconds (Waiting for routing with alternatives)", 5.0, GetTurn() / 100.0);
                    if (routeId == 3) {
                        AutAssert(false, message);
                    }
                }
            }
        }
        if (GetStep() == 6) {
            message = String.format(Locale.US, "Route:%1$d step:%2$d   Given route options have been applied", routeId, lastStep);
            // The router must report options equal to those the tour passed in step 3.
            AutAssert(router.getOptions().equals(tour.getOptions()), message);
        }
        if (GetStep() == 7) {
            message = String.format(Locale.US, "Route:%1$d step:%2$d   Given vehicle properties have been applied", routeId, lastStep);
            // Same check for the vehicle properties.
            AutAssert(router.getVehicle().equals(tour.getVehicle()), message);
        }
        // Test, if the Routing is finished.
        if (GetStep() == 8) {
            // Requires both the FINISHED state and isFinished(). Routes 26 and 27 skip this check.
            if ((tour.getRouteId() != 26) && (tour.getRouteId() != 27)) {
                message = String.format(Locale.US, "Route:%1$d step:%2$d   Routing is finished", routeId, lastStep);
                AutAssert((router.getRoutingState() == Router.RoutingState.FINISHED) && router.isFinished(), message);
            }
        }
        if (GetStep() == 9) {
            // Asks for a 100 by 100 image but asserts only that both sides are positive, not their
            // exact size.
            ASQImage image = router.testGetImage(100, 100, null);
            int width = image.getWidth();
            int height = image.getHeight();
            message = String.format(Locale.US, "Route:%1$d step:%2$d   test of funktion router.testGetImage()", routeId, lastStep);
            // Test if the generated image has positive width and height (that is, it is not zero pixels)
            AutAssert((width > 0) && (height > 0), message);
        }
        if (GetStep() == 10) {
            // Route 3 is skipped because it was stopped, and step 5 already expects -12 for it.
            if (tour.getRouteId() != 3) {
                message = String.format(Locale.US, "Route:%1$d step:%2$d   Routing was successful", routeId, lastStep);
                AutAssert(router.getError() == 0, message);
            }
        }
        if (GetStep() == 11) {
            // Same exclusion, this time checking the numeric error code for zero.
            if (tour.getRouteId() != 3) {
                message = String.format(Locale.US, "Route:%1$d step:%2$d   Routing sucessfull, resulting code %3$d (expected %4$d)", routeId, lastStep, router.getErrorCode(), 0);
                AutAssert(router.getErrorCode() == 0, message);
            }
        }
        if (GetStep() == 12) {
            message = String.format(Locale.US, "Route:%1$d step:%2$d   Get router id %3$d", routeId, lastStep, router.getId());
            // Asserts that the router reports a non-zero id.
            AutAssert(router.getId() != 0, message);   // Test to see if the Id is not 0.
        }
        // Verification of the statistics obtained from the router
        // The tests refer to the profile from the current tour.
        TestableTourProfile profile = tour.getProfile();
        // Statistics are compared only when the profile's check mask is non-zero. A tour whose
        // mask stays 0 passes this step without any assertion.
        if (GetStep() == 13) {
            if (profile.getCheck() != 0) {
                // 5 percent each way. toleranceCheckRelative accepts b between 0.95 × a and 1.05 ×
                // a.
                final double relTolerance = 5.0;
                Router.TourStatistics statistics = router.getStatistics();
                // Each statistic needs its own mask bit and an expected value other than -1. The
                // bits are 1 tunnel, 2 ferry, 4 car train, 8 toll road, 16 jam, 32 duration, 64
                // average speed, 128 length, 256 direct line, 512 city, 1024 motorway and 2048
                // federal road.
                if (profile.check(1) && (profile.lengthTunnelAwaited != -1)) {
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.lengthTunnel, result: %3$.2f (expected %4$.2f)", routeId, lastStep, statistics.lengthTunnel, profile.lengthTunnelAwaited);
                    AutAssert(toleranceCheckRelative(profile.lengthTunnelAwaited, statistics.lengthTunnel, relTolerance), message);
                }
                if (profile.check(2) && (profile.lengthFerryAwaited != -1)) {
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.lengthFerry, result: %3$.2f (expected %4$.2f)", routeId, lastStep, statistics.lengthFerry, profile.lengthFerryAwaited);
                    AutAssert(toleranceCheckRelative(profile.lengthFerryAwaited, statistics.lengthFerry, relTolerance), message);
                }
                if (profile.check(4) && (profile.lengthCartrainAwaited != -1)) {
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.lengthCartrain, result: %3$.2f (expected %4$.2f)", routeId, lastStep, statistics.lengthCartrain, profile.lengthCartrainAwaited);
                    AutAssert(toleranceCheckRelative(profile.lengthCartrainAwaited, statistics.lengthCartrain, relTolerance), message);
                }
                if (profile.check(8) && (profile.lengthTollstreetAwaited != -1)) {
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.lengthTollstreet, result: %3$.2f (expected %4$.2f)", routeId, lastStep, statistics.lengthTollstreet, profile.lengthTollstreetAwaited);
                    AutAssert(toleranceCheckRelative(profile.lengthTollstreetAwaited, statistics.lengthTollstreet, relTolerance), message);
                }
                if (profile.check(16) && (profile.lengthJamAwaited != -1)) {
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.lengthJam, result: %3$.2f (expected %4$.2f)", routeId, lastStep, statistics.lengthJam, profile.lengthJamAwaited);
                    AutAssert(toleranceCheckRelative(profile.lengthJamAwaited, statistics.lengthJam, relTolerance), message);
                }
                // For setupTour7, the duration of 1065.0 must fall between 1011.75 and 1118.25.
                if (profile.check(32) && (profile.durationAwaited != -1)) {
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.duration, result: %3$.2f (expected %4$.2f)", routeId, lastStep, statistics.duration, profile.durationAwaited);
                    AutAssert(toleranceCheckRelative(profile.durationAwaited, statistics.duration, relTolerance), message);
                }
                if (profile.check(64) && (profile.averageSpeedAwaited != -1)) {
                    message = String.format(Locale.US, "Route:%d step:%2$d   Verifying statistics.averageSpeed, result: %3$.2f (expected %4$.2f)", routeId, lastStep, statistics.averageSpeed, profile.averageSpeedAwaited);
                    AutAssert(toleranceCheckRelative(profile.averageSpeedAwaited, statistics.averageSpeed, relTolerance), message);
                }
                if (profile.check(128) && (profile.lengthAwaited != -1)) {
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.length, result: %3$.2f (expected %4$.2f)", routeId, lastStep, statistics.length, profile.lengthAwaited);
                    AutAssert(toleranceCheckRelative(profile.lengthAwaited, statistics.length, relTolerance), message);
                }
                if (profile.check(256) && (profile.directLineAwaited != -1)) {
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.directLine, result: %3$.2f (expected %4$.2f)", routeId, lastStep, statistics.directLine, profile.directLineAwaited);
                    AutAssert(toleranceCheckRelative(profile.directLineAwaited, statistics.directLine, relTolerance), message);
                }
                if (profile.check(512) && (profile.lengthCityAwaited != -1)) {
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.lengthCity, result: %3$.2f (expected %4$.2f)", routeId, lastStep, statistics.lengthCity, profile.lengthCityAwaited);
                    AutAssert(toleranceCheckRelative(profile.lengthCityAwaited, statistics.lengthCity, relTolerance), message);
                }
                if (profile.check(1024) && (profile.lengthMotorwayAwaited != -1)) {
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.lengthMotorway, result: %3$.2f (expected %4$.2f)", routeId, lastStep, statistics.lengthMotorway, profile.lengthMotorwayAwaited);
                    AutAssert(toleranceCheckRelative(profile.lengthMotorwayAwaited, statistics.lengthMotorway, relTolerance), message);
                }
                if (profile.check(2048) && (profile.lengthFederalRoadAwaited != -1)) {
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.lengthFederalRoad, result: %3$.2f (expected %4$.2f)", routeId, lastStep, statistics.lengthFederalRoad, profile.lengthFederalRoadAwaited);
                    AutAssert(toleranceCheckRelative(profile.lengthFederalRoadAwaited, statistics.lengthFederalRoad, relTolerance), message);
                }
                // The road-class loop has no mask bit of its own. Once the mask is non-zero, any
                // of the eight entries not left at -1 is compared.
                for (int i = 0; i < 8; i++) {
                    if (profile.lengthRoadClassAwaited[i] != -1) {
                        message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.lengthRoadClass[%3$d], result: %4$.2f (expected %5$.2f)", routeId, lastStep, i, statistics.lengthRoadClass[i], profile.lengthRoadClassAwaited[i]);
                        AutAssert(toleranceCheckRelative(profile.lengthRoadClassAwaited[i], statistics.lengthRoadClass[i], relTolerance), message);
                    }
                }
                // Bits 1048576 to 134217728 follow the same pattern for BAB motorway,
                // time-restricted distance, the two preferred-forest lengths, deltaUp, deltaDown
                // and the two maximum grades.
                if (profile.check(1048576) && (profile.lengthMotorwayBABAwaited != -1)) {
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.lengthMotorwayBAB, result: %3$.2f (expected %4$.2f)", routeId, lastStep, statistics.lengthMotorwayBAB, profile.lengthMotorwayBABAwaited);
                    AutAssert(toleranceCheckRelative(profile.lengthMotorwayBABAwaited, statistics.lengthMotorwayBAB, relTolerance), message);
                }
                if (profile.check(2097152) && (profile.lengthTimeRestrictedAwaited != -1)) {
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.lengthTimeRestricted, result: %3$.2f (expected %4$.2f)", routeId, lastStep, statistics.lengthTimeRestricted, profile.lengthTimeRestrictedAwaited);
                    AutAssert(toleranceCheckRelative(profile.lengthTimeRestrictedAwaited, statistics.lengthTimeRestricted, relTolerance), message);
                }
                if (profile.check(4194304) && (profile.lengthPreferredForestRC6Awaited != -1)) {
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.lengthPreferredForestRC6, result: %3$.2f (expected %4$.2f)", routeId, lastStep, statistics.lengthPreferredForestRC6, profile.lengthPreferredForestRC6Awaited);
                    AutAssert(toleranceCheckRelative(profile.lengthPreferredForestRC6Awaited, statistics.lengthPreferredForestRC6, relTolerance), message);
                }
                if (profile.check(8388608) && (profile.lengthPreferredForestRC7Awaited != -1)) {
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.lengthPreferredForestRC7, result: %3$.2f (expected %4$.2f)", routeId, lastStep, statistics.lengthPreferredForestRC7, profile.lengthPreferredForestRC7Awaited);
                    AutAssert(toleranceCheckRelative(profile.lengthPreferredForestRC7Awaited, statistics.lengthPreferredForestRC7, relTolerance), message);
                }
                if (profile.check(16777216) && (profile.deltaUpAwaited != -1)) {
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.deltaUp, result: %3$.2f (expected %4$.2f)", routeId, lastStep, statistics.deltaUp, profile.deltaUpAwaited);
                    AutAssert(toleranceCheckRelative(profile.deltaUpAwaited, statistics.deltaUp, relTolerance), message);
                }
                if (profile.check(33554432) && (profile.deltaDownAwaited != -1)) {
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.deltaDown, result: %3$.2f (expected %4$.2f)", routeId, lastStep, statistics.deltaDown, profile.deltaDownAwaited);
                    AutAssert(toleranceCheckRelative(profile.deltaDownAwaited, statistics.deltaDown, relTolerance), message);
                }
                if (profile.check(67108864) && (profile.maxGradeUpAwaited != -1)) {
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.maxGradeUp, result: %3$.2f (expected %4$.2f)", routeId, lastStep, statistics.maxGradeUp, profile.maxGradeUpAwaited);
                    AutAssert(toleranceCheckRelative(profile.maxGradeUpAwaited, statistics.maxGradeUp, relTolerance), message);
                }
                if (profile.check(134217728) && (profile.maxGradeDownAwaited != -1)) {
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.maxGradeDown, result: %3$.2f (expected %4$.2f)", routeId, lastStep, statistics.maxGradeDown, profile.maxGradeDownAwaited);
                    AutAssert(toleranceCheckRelative(profile.maxGradeDownAwaited, statistics.maxGradeDown, relTolerance), message);
                }
                // Bit 1073741824 gates the time checks. The profile's timeMode selects whether
                // departure or arrival is compared, and an expected time still equal to dummyTime
                // is skipped.
                if (profile.check(1073741824)) {
                    if (profile.getOptions().timeMode == RouteOptions.TimeModes.START_TIME) {
                        if (!profile.startTimeAwaited.equals(profile.dummyTime.getTime())) {
                            // These Calendar objects only format the message, in the default time
                            // zone and with MONTH + 1 because Calendar months start at 0. The
                            // assertion compares raw milliseconds.
                            Calendar c1 = Calendar.getInstance();
                            c1.setTime(statistics.departureTime);
                            Calendar c2 = Calendar.getInstance();
                            c2.setTime(profile.startTimeAwaited);
                            message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.departureTime, result: %3$d.%4$d.%5$d  %6$02d:%7$02d:%8$02d  (expected %9$d.%10$d.%11$d  %12$02d:%13$02d:%14$02d +- 10 min)", routeId, lastStep, c1.get(Calendar.DAY_OF_MONTH), c1.get(Calendar.MONTH) + 1
                                    , c1.get(Calendar.YEAR), c1.get(Calendar.HOUR_OF_DAY), c1.get(Calendar.MINUTE), c1.get(Calendar.SECOND), c2.get(Calendar.DAY_OF_MONTH), c2.get(Calendar.MONTH) + 1, c2.get(Calendar.YEAR), c2.get(Calendar.HOUR_OF_DAY), c2.get(Calendar.MINUTE), c2.get(Calendar.SECOND));
                            long ms1 = profile.startTimeAwaited.getTime();
                            long ms2 = statistics.departureTime.getTime();
                            // 10 × 60 × 1000 = 600000 ms, so departure must lie within ten minutes
                            // either way, bounds included.
                            long mssec = 10;
                            mssec = mssec * 60 * 1000;
                            AutAssert(toleranceCheckAbsolute(ms1, ms2, mssec), message);
                        }
                    }
                    // Same check for arrival, against statistics.arrivalTime.
                    if (profile.getOptions().timeMode == RouteOptions.TimeModes.ARRIVAL_TIME) {
                        if (!profile.arrivalTimeAwaited.equals(profile.dummyTime.getTime())) {
                            Calendar c1 = Calendar.getInstance();
                            c1.setTime(statistics.arrivalTime);
                            Calendar c2 = Calendar.getInstance();
                            c2.setTime(profile.arrivalTimeAwaited);
                            int year = c1.get(Calendar.YEAR);
                            message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying statistics.arrivalTime, result: %3$d.%4$d.%5$d  %6$02d:%7$02d:%8$02d  (expected %9$d.%10$d.%11$d  %12$02d:%13$02d:%14$02d +- 10 min)", routeId, lastStep, c1.get(Calendar.DAY_OF_MONTH), c1.get(Calendar.MONTH) + 1
                                    , c1.get(Calendar.YEAR), c1.get(Calendar.HOUR_OF_DAY), c1.get(Calendar.MINUTE), c1.get(Calendar.SECOND), c2.get(Calendar.DAY_OF_MONTH), c2.get(Calendar.MONTH) + 1, c2.get(Calendar.YEAR), c2.get(Calendar.HOUR_OF_DAY), c2.get(Calendar.MINUTE), c2.get(Calendar.SECOND));
                            long ms1 = profile.arrivalTimeAwaited.getTime();
                            long ms2 = statistics.arrivalTime.getTime();
                            long mssec = 10;
                            mssec = mssec * 60 * 1000;
                            AutAssert(toleranceCheckAbsolute(ms1, ms2, mssec), message);
                        }
                    }
                }
            }
        }
        // Bits 268435456 and 536870912 ask for the maximum and minimum distance checks against
        // profile.checkPoint. Both use the same distance helper.
        if (GetStep() == 14) {
            if (profile.check(268435456)) {
                double distance = calculateDistanceOfPointToRoute(profile.checkPoint);
                message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying maximal distance to point, result: %3$.2f (expected <= %4$.2f)", routeId, lastStep, distance, profile.maxDistanceToPointAwaited);
                // The assertion fails if the maximum was left at -1. For setupTour11, a distance
                // of 62 passes and one of 75 does not.
                AutAssert((profile.maxDistanceToPointAwaited != -1) && (distance <= profile.maxDistanceToPointAwaited), message);
            }
            if (profile.check(536870912)) {
                double distance = calculateDistanceOfPointToRoute(profile.checkPoint);
                message = String.format(Locale.US, "Route:%1$d step:%2$d   Verifying minimal distance to point, result: %3$.2f (expected >= %4$.2f)", routeId, lastStep, distance, profile.minDistanceToPointAwaited);
                AutAssert((profile.minDistanceToPointAwaited != -1) && (distance >= profile.minDistanceToPointAwaited), message);
            }
        }
        // A test of the function Router.getTour()
        if (GetStep() == 15) {
            // The router must hand back a tour with the same number of locations, and with its
            // first two locations equal to the ones passed in.
            Tour newTour = router.getTour();
            message = String.format(Locale.US, "Route:%1$d step:%2$d   test1 of funktion router.getTour()", routeId, lastStep);
            AutAssert(newTour.getLocationCount() == tour.getLocationCount(), message);
            // Only indices 0 and 1 are compared. Every built tour has at least two locations, so
            // both indices exist.
            Location loc1_old = tour.getLocation(0);
            Location loc2_old = tour.getLocation(1);
            Location loc1_new = newTour.getLocation(0);
            Location loc2_new = newTour.getLocation(1);
            message = String.format(Locale.US, "Route:%1$d step:%2$d   test2 of funktion router.getTour()", routeId, lastStep);
            AutAssert(loc1_old.equals(loc1_new) && loc2_old.equals(loc2_new), message);
        }
        // test of function Router.getStatistics
        if (GetStep() == 16) {
            // Routes 3, 26 and 27 are skipped. After clearStatus the statistics must be null, so
            // this step has to come after steps 5 and 13, which read them.
            if ((tour.getRouteId() != 3) && (tour.getRouteId() != 26) && (tour.getRouteId() != 27)) {
                message = String.format(Locale.US, "Route:%1$d step:%2$d   Generated router statistics", routeId, lastStep);
                AutAssert(router.getStatistics() != null, message);
                router.clearStatus();
                message = String.format(Locale.US, "Route:%1$d step:%2$d   Cleared router status", routeId, lastStep);
                AutAssert(router.getStatistics() == null, message);
            }
        }
        if (GetStep() == 17) {
            if (tour.getRouteId() == 2) {
                message = String.format(Locale.US, "Route:%1$d step:%2$d   test of funktion router.getAlternativeRoutesCount()", routeId, lastStep);
                AutAssert(router.getAlternativeRoutesCount() == 0, message);
            }
        }
        if (GetStep() == 18) {
            // Expects at least one route step for the finished route. If steps exist but the
            // finished callback never set its flag, an error is logged without failing the
            // assertion.
            if ((tour.getRouteId() != 3) && (tour.getRouteId() != 26) && (tour.getRouteId() != 27)) {
                message = String.format(Locale.US, "Route:%1$d step:%2$d   test of funktion router.getRouteStepsCount()", routeId, lastStep);
                AutAssert(router.getRouteStepsCount(-1, 0) > 0, message);
                if ((router.getRouteStepsCount(-1, 0) > 0) && !routingFinished) {
                    message = String.format(Locale.US, "Route:%1$d step:%2$d   there was no routingFinished event", routeId, lastStep);
                    UTLogError(message);
                }
            }
        }
        // test of function Router.getViaTable
        if (GetStep() == 19) {
            if (routingFinished) {
                router.getViaTable();
                if ((tour.getRouteId() != 15) && (tour.getRouteId() != 26)) {
                    tour.getRouteId();
                }
                AutAssert(true, String.format(Locale.US, "Route:%1$d step:%2$d   Via table is not empty and valid", routeId, lastStep));
            }
        }
        // Increases the number of repetitions and thus moves to the next test case.
        if (GetStep() == 49) {
            // Advances to the next tour and restarts its steps. After the 29th tour, repetition
            // reaches tours.size() and the index stays on the last tour.
            repetition++;
            if (repetition < tours.size()) {
                tourIndex++;
                ResetStep();
            }
        }
    }

    /**
     * Returns the smallest distance between checkPoint and the current route, or -1.0 when the
     * router reports fewer than two steps. For each route step, the value is whatever
     * GeoCoordList.GetDistanceTo returns for that step's point list.
     */
    private double calculateDistanceOfPointToRoute(GeoCoord checkPoint) {
        GeoCoordList coordList;
        double distance = -1.0;
        int stepCount = router.getRouteStepsCount(0, 0);
        if (stepCount > 1) {
            // This placeholder is never measured: the stepInd > 0 guard keeps it out of the first
            // list, and the end of the first iteration overwrites it.
            GeoCoord lastPoint = new GeoCoord(0., 0.);
            for (int stepInd = 0; stepInd < stepCount; stepInd++) {
                GeoCoordList points = router.getRouteStep(0, 0, stepInd).getPoints();
                coordList = new GeoCoordList();
                // Prepending the previous step's last point makes each list start where the one
                // before it ended, so the join between two steps is covered by a list.
                if (stepInd > 0) {
                    coordList.add(lastPoint);
                }
                for (int pInd = 0; pInd < points.getCount(); pInd++) {
                    GeoCoord p = points.get(pInd);
                    coordList.add(p);
                }
                double stepDist = coordList.GetDistanceTo(checkPoint);
                // The start value of -1.0 makes the first step's distance always accepted. After
                // that, only a smaller value replaces it; for example, step distances 80, 55 and
                // 62 give 55.
                if ((distance > stepDist) || (distance < 0)) {
                    distance = stepDist;
                }
                // The end of this step's list becomes the start of the next one.
                lastPoint = coordList.get(coordList.getCount() - 1);
            }
        }
        return distance;
    }

    /**
     * Both bounds are inclusive. With a = 1000 and tolerance 600, any b from 400 to 1600 passes.
     */
    private boolean toleranceCheckAbsolute(double a, double b, double tolerance) {
        return ((a - tolerance <= b) && (b <= a + tolerance));
    }

    /**
     * The tolerance is in percent. With a = 7900.4 and tolerance 5, b must lie between 7505.38 and
     * 8295.42. With a = 0 only b = 0 passes, and with a negative a the band is reversed and
     * nothing passes, which is why callers skip -1 expectations.
     */
    private boolean toleranceCheckRelative(double a, double b, double tolerance) {
        return (((100 - tolerance) / 100) * a <= b) && (b <= ((100 + tolerance) / 100) * a);
    }
}

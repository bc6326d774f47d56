/*
 * Wraps a lazily created route controller to run route calculations and navigation, and turns its
 * response packages into Java objects. startRouteCalculation checks the tour, options and vehicle,
 * notifies started listeners, resets status and sends a request package. A timer then polls the
 * routing status, reports progress as a fraction from 0 to 1, and on a ready status marks the
 * route valid or failed, notifies finished listeners and cancels itself. calculateRoute blocks by
 * ticking that same timer in a loop. Once a route is valid, the statistics, step, warning and
 * image methods query the controller on demand.
 */
package de.talvivio.localion.routing;

import pelnotia.aqua.objects.AQSTimer;
import pelnotia.base.system.AOSApplication;
import pelnotia.base.system.AObject;
import pelnotia.squared.ASQImage;

import de.talvivio.localion.TrafficInfoOnRoute;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;
import de.talvivio.serviceInterface.controllers.RouteController;
import de.talvivio.serviceInterface.responseTypes.GetLaneInfoImage;
import de.talvivio.serviceInterface.responseTypes.GetRouteAlternativesCount;
import de.talvivio.serviceInterface.responseTypes.GetRouteDataResponse;
import de.talvivio.serviceInterface.responseTypes.GetRouteStep;
import de.talvivio.serviceInterface.responseTypes.GetRouteStepImage;
import de.talvivio.serviceInterface.responseTypes.GetRouteStepsCount;
import de.talvivio.serviceInterface.responseTypes.GetRouteViaOrder;
import de.talvivio.serviceInterface.responseTypes.GetRoutingStatusResponse;
import de.talvivio.serviceInterface.responseTypes.GetRoutingWarningResponse;
import de.talvivio.serviceInterface.responseTypes.LaneInfoMacroList;
import de.talvivio.serviceInterface.responseTypes.TourCalculationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class Router {

    /**
     * Flattened snapshot of one calculated route, filled from a route data response. It is an
     * inner (non-static) class, so creating one needs an enclosing Router instance; getStatistics
     * does this for callers.
     */
    public class TourStatistics {
        /**
         * Fixes the size of lengthRoadClass; slots the response does not supply stay at 0.0.
         */
        public static final int ROAD_CLASS_COUNT = 8;

        /**
         * The total length of this route (in meters)
         */
        public double length = 0.0;

        /**
         * The total duration in seconds to go this route
         */
        public double duration = 0.0;

        /**
         * The total duration in seconds to go this route but not using critical traffic information
         */
        public double durationWithoutTraffic = 0.0;

        /**
         * The length of a direct line from the start to the destination
         */
        public double directLine = 0.0;

        /**
         * The length of this route which goes along Autobahns (in meters)
         */
        public double lengthMotorway = 0.0;

        /**
         * The length of this route which goes along Bundesstraßen (in meters)
         */
        public double lengthFederalRoad = 0.0;

        /**
         * The length of this route for each road class (in meters)
         */
        public double[] lengthRoadClass = new double[ROAD_CLASS_COUNT];

        /**
         * The length of this route which goes along streets within >> settlements <<(in meters)
         */
        public double lengthCity = 0.0;

        /**
         * The length of this route where a ferry is used
         */
        public double lengthFerry = 0.0;

        /**
         * The length of this route through a tunnel (in meters)
         */
        public double lengthTunnel = 0.0;

        /**
         * The length of this route which is a toll street (in meteres)
         */
        public double lengthTollstreet = 0.0;

        /**
         * The length of this route where a car train is used
         */
        public double lengthCartrain = 0.0;

        /**
         * All the special attributes collected from the information about the parts of the route
         */
        public EnumSet<RouteAttributes>	attributes = null;

        /**
         * Average speed of this route (in km/h)
         */
        public float averageSpeed = 0;

        /**
         * The length of this route that is affected by traffic jams (in meters)
         */
        public double lengthJam = 0.0;

        /**
         * The length of Autobahns excluding Landstrassen sections or in feet
         */
        public double lengthMotorwayBAB = 0.0;

        /**
         * The time restricted part of this route in meters
         */
        public double lengthTimeRestricted = 0.0;

        /**
         * The length of the "preferred forest" RoadClass 6
         */
        public double lengthPreferredForestRC6 = 0.0;

        /**
         * The length of the "preferred forest" RoadClass 7
         */
        public double lengthPreferredForestRC7 = 0;

        /**
         * The total of all uphill elevations in this route (in feet)
         */
        public double deltaUp = 0.0;

        /**
         * The total of all downhill elevations in this route (in feet)
         */
        public double deltaDown = 0.0;

        /**
         * The maximum grade of uphill elevations in this route (in percent)
         */
        public float maxGradeUp = 0;

        /**
         * The maximum grade of downhill elevations in this route (in percent)
         */
        public float maxGradeDown = 0;

        /**
         * The "geometry" of this route, i.e. the sequence of Locations representing the
         * shape of this route
         */
        public GeoCoord[] routeCoordinates = null;

        /**
         * The time of departure as specified in the tour
         */
        public Date departureTime;

        /**
         * The time of arrival at the destination of the route as specified in the tour
         */
        public Date arrivalTime;

        /**
         * List of traffic information instances on this route
         */
        public ArrayList<TrafficInfoOnRoute> trafficInfosOnRoute;

        /**
         * Leaves every field at its default, with attributes, routeCoordinates and
         * trafficInfosOnRoute null and both dates unset.
         */
        public TourStatistics() {
        }

        /**
         * Constructs a TourStatistics instance and loads its parameters from the given parameter data object.
         *
         * @param getRouteDataResponse	Container instance that holds the parameter data to load.
         */
        public TourStatistics(GetRouteDataResponse getRouteDataResponse) {
            // Scalar values are copied one to one; the float fields are narrowed from the
            // response's wider values by explicit casts.
            length				= getRouteDataResponse.distance;
            directLine			= getRouteDataResponse.directLine;
            lengthCartrain		= getRouteDataResponse.lengthCartrain;
            lengthCity			= getRouteDataResponse.lengthCity;
            lengthMotorway		= getRouteDataResponse.lengthMotorway;
            lengthFederalRoad	= getRouteDataResponse.lengthFederal;

            // A null road-class array leaves all slots at 0.0; otherwise each entry is copied to
            // the slot with the same index.
            if (getRouteDataResponse.lengthRC != null){
                for (int i=0;i<getRouteDataResponse.lengthRC.length;i++){
                    lengthRoadClass[i]	= getRouteDataResponse.lengthRC[i];
                }
            }

            lengthFerry			= getRouteDataResponse.lengthFerry;
            lengthJam			= getRouteDataResponse.lengthJam;
            lengthTollstreet	= getRouteDataResponse.lengthTollstreet;
            lengthTunnel		= getRouteDataResponse.lengthTunnel;
            duration			= getRouteDataResponse.duration;
            durationWithoutTraffic = getRouteDataResponse.durationWithoutTraffic;
            averageSpeed		= (float)getRouteDataResponse.averageSpeed;
            lengthMotorwayBAB	= getRouteDataResponse.lengthMotorwayBAB;
            lengthTimeRestricted = getRouteDataResponse.lengthTimeRestricted;
            lengthPreferredForestRC6 = getRouteDataResponse.lengthPreferredForestRC6;
            lengthPreferredForestRC7 = getRouteDataResponse.lengthPreferredForestRC7;
            deltaUp				= getRouteDataResponse.deltaUp;
            deltaDown			= getRouteDataResponse.deltaDown;
            maxGradeUp			= (float)getRouteDataResponse.maxGradeUp;
            maxGradeDown		= (float)getRouteDataResponse.maxGradeDown;

            // below: data types must be converted properly (time_t in seconds -> Date)

            departureTime = new Date();
            // The seconds are a long, so values beyond about
            // 2,147,483 do not overflow int when turned into milliseconds; e.g. 1,700,000,000 s
            // becomes 1,700,000,000,000 ms.
            departureTime.setTime(getRouteDataResponse.departureTime * 1000);

            // Converted the same way as the departure time, seconds times 1000.
            arrivalTime = new Date();
            arrivalTime.setTime(getRouteDataResponse.arrivalTime * 1000);

            // attributes are returned as string, so the string must be parsed first:

            attributes = null; // delete current attributes if any, then create a new attributes object.
            // The limit of -1 keeps empty tokens, including trailing ones, which the length check
            // below then skips. For example, "FERRY|toll||XYZ" yields FERRY and TOLL: matching
            // ignores case, the empty token is skipped and XYZ maps to NONE and is dropped. When
            // no token matches, attributes stays null rather than becoming an empty set.
            String[]routeAttributes = getRouteDataResponse.attributes.split("\\|", -1);
            for (String routeAttributeString: routeAttributes){
                if (routeAttributeString != null && routeAttributeString.length() != 0){
                    RouteAttributes routeAttribute = RouteAttributes.fromString(routeAttributeString);
                    if (routeAttribute != RouteAttributes.NONE){ // attribute could be converted to enum value
                        // EnumSet.of creates the set on the first recognised attribute, so
                        // attributes stays null until one is found.
                        if (attributes == null){
                            attributes = EnumSet.of(routeAttribute);
                        } else {
                            attributes.add(routeAttribute);
                        }
                    }
                }
            }

            // The points array interleaves two values per coordinate, and integer division drops
            // an odd trailing value. For example, 5 values give 2 coordinates.
            int routePathCoordsCount = getRouteDataResponse.points.length/ 2;
            routeCoordinates = new GeoCoord[routePathCoordsCount];
            for (int i=0; i<routePathCoordsCount; i++) {
                // The value at the odd index is passed as the first GeoCoord argument and the
                // even-index value as the second, so {a, b, c, d} becomes (b, a) and (d, c).
                routeCoordinates[i] = new GeoCoord(getRouteDataResponse.points[i*2+1], (getRouteDataResponse.points[i*2]));
            }

            // Stays null when the response has no jam list or an empty one; the count and index
            // accessors below treat null as zero entries.
            trafficInfosOnRoute = null;
            if (getRouteDataResponse.jamsOnRoute != null && getRouteDataResponse.jamsOnRoute.elements != null &&
                    getRouteDataResponse.jamsOnRoute.elements.length > 0){
                trafficInfosOnRoute = new ArrayList<TrafficInfoOnRoute>();
                for (int i=0;i<getRouteDataResponse.jamsOnRoute.elements.length;i++){
                    GetRouteDataResponse.JamsOnRouteList2.JamEntry2 jam = getRouteDataResponse.jamsOnRoute.elements[i];
                    // Only the jam IDs of the overlapping entries are kept, in their original
                    // order.
                    Integer[] overlappingJamIds = new Integer[jam.overlappingElements.length];
                    for (int j=0;j<jam.overlappingElements.length;j++){
                        overlappingJamIds[j] = jam.overlappingElements[j].jamID;
                    }

                    // The integer flags affects and usedForRouting become booleans by comparing
                    // with 1, so any other value, 2 included, reads as false.
                    TrafficInfoOnRoute trafficInfo = new TrafficInfoOnRoute(
                            jam.id, jam.type, jam.distance, jam.length, jam.lossOfTime, jam.realLossOfTime, jam.affects == 1,
                            overlappingJamIds, jam.usedForRouting == 1, jam.via,
                            jam.relevance
                    );

                    trafficInfosOnRoute.add(trafficInfo);
                }
            }
        }

        /**
         * False when no attributes were parsed; otherwise true if the road is closed either up to
         * or after a via point.
         */
        public boolean isRoadClosed(){
            return (attributes != null &&
                    (attributes.contains(RouteAttributes.ROAD_CLOSED_TO_VIA)
                            || attributes.contains(RouteAttributes.ROAD_CLOSED_AFTER_VIA)));
        }

        public int	getTrafficInfosOnRouteCount(){
            // Guards against the null list that the constructor leaves when there are no jams.
            return trafficInfosOnRoute == null ? 0 : trafficInfosOnRoute.size();
        }

        public TrafficInfoOnRoute getTrafficInfoOnRoute(int index){
            // Out-of-range or negative indices return null instead of throwing, so callers must
            // check the result.
            if (index < 0 || index >= getTrafficInfosOnRouteCount()){
                return null;
            }
            return trafficInfosOnRoute.get(index);
        }
    }

    /**
     * Thrown by startRouteCalculation when its checks fail. The index points at the offending tour
     * location, or is -1 when no single location is to blame.
     */
    public class RoutingException extends Exception {
        private static final long serialVersionUID = 2772448946309084959L;

        private RoutingExceptionTypes type;
        private int index;

        public RoutingException(RoutingExceptionTypes type, int index) {
            super();
            this.type = type;
            this.index = index;
        }

        /**
         * Used for errors that are not tied to a location, so the index is set to -1.
         */
        public RoutingException(RoutingExceptionTypes type) {
            super();
            this.type = type;
            this.index = -1;
        }

        public RoutingExceptionTypes getType() {
            return type;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Each value names the check that failed in startRouteCalculation; only
     * INVALID_LOCATION_PASSED carries a location index.
     */
    public enum RoutingExceptionTypes {
        INSUFFICIENT_LOCATION_COUNT, INVALID_LOCATION_PASSED, INVALID_TOUR, INVALID_VEHICLE, INVALID_OPTIONS, ALREADY_RUNNING,
    }

    public interface OnFinishedListener {
        public void onRoutingFinished(Router router);
    }

    public interface OnStartedListener {
        public void onRoutingStarted(Router router);
    }

    public interface OnProgressListener {
        public void onRoutingProgress(Router router, float progress);
    }

    /**
     * Derived in getRoutingState from the internal flags rather than stored, so FINISHED also
     * covers a failed calculation.
     */
    public enum RoutingState {
        IDLE, RUNNING, FINISHED,
    }


    /**
     * Matched by name, ignoring case, against the tokens of the route data attribute string. NONE
     * is the fallback for unknown tokens and is never added to a route's attribute set.
     */
    public enum RouteAttributes {
        NONE,
        FERRY,
        TOLL,
        CARTRAIN,
        TUNNEL,
        START_RESTRICTED,
        END_RESTRICTED,
        END_BLOCKED,
        BORDER_CROSSING,
        TIME_RESTRICTED,
        NOT_ROUTABLE,
        TRUCK_NO_TURNING,
        VEHICLE_NOT_ALLOWED,
        TRUCK_DESTINATION_HARD,
        VEHICLE_NOT_ALLOWED_START,
        ROAD_CLOSED_TO_VIA,
        ROAD_CLOSED_AFTER_VIA,

        ;

        /**
         * Linear scan over all values, comparing with each enum's name. Returns NONE for null or
         * unmatched input instead of throwing, so callers test for NONE.
         */
        public static RouteAttributes fromString(String identifier) {
            if (identifier != null) {
                for (RouteAttributes state : RouteAttributes.values()) {
                    if (identifier.equalsIgnoreCase(state.toString())) {
                        return state;
                    }
                }
            }
            return NONE;
        }

    };

   /**
    * Built only by getWarningsObject, which, as the outer class, writes these private fields
    * directly; there are no setters, so instances are read-only to callers.
    */
   public class RoutingWarning {
        /**
         * Holds one of the RoutingWarningsTypes constants, WARN_NONE until a warning package is
         * loaded.
         */
        private int	type = RoutingWarningsTypes.WARN_NONE;
        private int	restriction = 0;
        private int	distance = 0;
        private int	length = 0;
        private int locationIndex = 0;
        /**
         * Parallel arrays from the warning package, read index by index through the accessors
         * below, which return -1 instead of throwing.
         */
        private int[] movedLocations;
        private int[] movedDistances;

        public int	getType() {
            return type;
        }
        public int	getRestriction() {
            return restriction;
        }
        public int getDistance(){
            return distance;
        }
        public int	getLength() {
            return length;
        }
        public int	getLocationIndex() {
            return locationIndex;
        }
        public int	getNumberOfMovedLocations() {
            // A null array counts as zero moved locations, so loops over this count never touch
            // the array.
            return movedLocations == null ? 0 : movedLocations.length;
        }
        /**
         * Returns -1 for a null array or an index outside 0 to length-1, so -1 doubles as "no
         * entry".
         */
        public int	getMovedLocationIndex(int index) {
            int retVal = -1;
            if (movedLocations!= null && index >= 0 && index < movedLocations.length){
                retVal = movedLocations[index];
            }
            return retVal;
        }
        /**
         * Same bounds rule as getMovedLocationIndex, applied to the distance array.
         */
        public int	getMovedDistance(int index){
            int retVal = -1;
            if (movedDistances!= null && index >= 0 && index < movedDistances.length){
                retVal = movedDistances[index];
            }
            return retVal;
        }
    };

    /**
     * Integer constants matching the type value in a RoutingWarning.
     */
    public class RoutingWarningsTypes {
        /**
         * Default value, no warning was generated/occurred.
         */
        public final static int WARN_NONE = 0;
        /**
         * First transit point / start became unrestricted while driving to first via point.
         */
        public final static int WARN_START_RESTRICTION_LIFTED = 1;
        /**
         * An intermediate via point / destination became unrestricted while driving to the next associated destination point.
         */
        public final static int WARN_DEST_RESTRICTION_LIFTED = 2;
        /**
         * The vehicle ist not allowed on the way to the associated final destination.
         */
        public final static int WARN_DEST_VEHICLE_NOT_ALLOWED = 3;
        /**
         * The vehicle is not allowed on the way to/from an intermediate via point.
         */
        public final static int WARN_MID_VEHICLE_NOT_ALLOWED = 4;
        /**
         * A destination was moved to fix its position on the street network.
         */
        public final static int WARN_DEST_MOVED = 5;
    };

    /**
     * Integer constants for where a symbol sits vertically.
     */
    public class InstructionSymbolVerticalAlignment {
        public static final int Center = 0;
        public static final int Top = 1;
        public static final int Bottom = 2;
    }

    /**
     * Single-bit values that can be combined with bitwise OR. For example, IGNRR_WIDTH |
     * IGNRR_HEIGHT gives 3, and each bit is tested with AND. The values are not declared in
     * ascending order: IGNRR_DANGEROUS is 32, between AXLE_LOAD and GROUNDWATER.
     */
    public class IgnoredRoadRestrictionFlags {
        public static final int IGNRR_NONE = 0;
        public static final int IGNRR_WIDTH = 1;
        public static final int IGNRR_HEIGHT = 2;
        public static final int IGNRR_LENGTH = 4;
        public static final int IGNRR_WEIGHT = 8;
        public static final int IGNRR_AXLE_LOAD = 16;
        public static final int IGNRR_GROUNDWATER = 64;
        public static final int IGNRR_EXPLOSIVE	= 128;
        public static final int IGNRR_DANGEROUS	= 32;
        public static final int IGNRR_TUNNEL = 256;
        public static final int IGNRR_UPHILL_GRADE = 512;
        public static final int IGNRR_DOWNHILL_GRADE = 1024;
    }

    /**
     * Status codes returned by the routing status poll. Their numeric order matters, because the
     * timer treats every status above CALCULATING as the end of a calculation.
     */
    protected class RouteCalculationStatus {
        public static final int UNKNOWN = 0;
        public static final int WAITING_FOR_GPS = 1;
        public static final int CALCULATING = 2;
        public static final int READY_OK = 3;
        public static final int READY_ERROR = 4;
        public static final int NAVIGATING = 5;
        public static final int NAVIGATING_PAUSED = 6;
    }

    /**
     * Named negative codes, with NO_ERROR at 0; getErrorCode returns the raw error value reported
     * with a READY_ERROR status.
     */
    public class RoutingErrorTypes {
        public static final int NO_ERROR = 0;
        public static final int INVALID_HANDLE = -1;
        public static final int INVALID_PARAMETER = -2;
        public static final int STILL_RUNNING	=	-3;
        public static final int NOT_RUNNING	=	-4;
        public static final int NO_GEOBASE	=	-5;
        public static final int NO_GEOSESSION	=	-6;
        public static final int NO_GEOEDGE	=	-7;
        public static final int ROUTING_ABORTED	=	-8;
        public static final int VERSION_NOT_SUPPORTED	=	-9;
        public static final int NO_VEHICLE	=	-10;
        public static final int NO_OPTIONS	=	-11;
        public static final int NO_ROUTE	=	-12;
        public static final int	NO_STATIONS	=	-13;
        public static final int	TOO_MANY_STATIONS	=	-14;
        public static final int TOO_MANY_STATIONS_FOR_OPTIMIZATION	=	-15;
        public static final int	COULDNOT_REACH_ALL_STATIONS	=	-16;
        public static final int	ARRIVAL_WITH_TIMERESTRICTION	=	-17;
        public static final int	NO_ROUTE_MEMORY	=	-18;
        public static final int	TOO_LESS_ROUTE_MEMORY	=	-19;
        public static final int	INVALID_STOPOVER	=	-20;
        public static final int	INVALID_EDGEREF	=	-21;
        public static final int	INVALID_TERMIN	=	-22;
        public static final int	INVALID_DIVIDER	=	-23;
        public static final int	INVALID_OPTIMIZE_TOUR	=	-24;
        public static final int	INVALID_OPTIMIZATION	=	-25;
        public static final int	INVALID_VEHICLE_TYPE	=	-26;
        public static final int	INVALID_SPEED	=	-27;
        public static final int	INVALID_CONSUMPTION	=	-28;
        public static final int	INVALID_TANKVOLUME	=	-29;
        public static final int	INVALID_EDGEREF_IN_ROADBLOCKS	=	-30;
        public static final int	INVALID_ROADBLOCK_SPEED	=	-31;
        public static final int	NO_MEMORY	=	-32;
        public static final int	INVALID_LOCATION_TYPE	=	-33;
        public static final int	INVALID_COUNTRY	=	-34;
        public static final int	INVALID_VERSION	=	-35;
        public static final int	UNKNOWN_ERROR	=	-36;
        public static final int	ROUTER_NOT_CREATED	=	-37;
        public static final int	INVALID_ROUTE_INDEX	=	-38;
        public static final int	DESTINATION_HAS_TRANSPORTRESTRICTION	=	-39;
        public static final int	UNKNOWEN_PROFILE	=	-40;
        public static final int	INVALID_LICENCE	=	-41;
        public static final int	ALTERNATIVROUTING_AND_SIMPLEROUTING	=	-42;
        public static final int	TSP_FAILED	=	-43;
    };


    /**
     * Copy-on-write lists let a listener add or remove listeners while a notification is running;
     * each dispatch loop iterates over a snapshot taken when the loop starts.
     */
    private CopyOnWriteArrayList<OnStartedListener> onStartedListeners = new CopyOnWriteArrayList<OnStartedListener>();
    private CopyOnWriteArrayList<OnFinishedListener> onFinishedListeners = new CopyOnWriteArrayList<OnFinishedListener>();
    private CopyOnWriteArrayList<OnProgressListener> onProgressListeners = new CopyOnWriteArrayList<OnProgressListener>();

    /**
     * Created by setupTimer when a calculation starts; it cancels itself and is set back to null
     * once the status poll reports an end state.
     */
    private AQSTimer timer = null;

    /**
     * Set only after the request has been sent and cleared only by the timer, so it tracks whether
     * polling is still needed. clearStatus leaves it unchanged.
     */
    private boolean routingInProgress = false;
    private boolean routeIsValid = false;
    private boolean routeFailed = false;
    private int	routeFailedErrorCode = 0;
    private int warningsCount = 0;
    /**
     * Set to -1 by clearStatus so that the first polled value, even 0.0, counts as a change and is
     * reported to progress listeners.
     */
    private float lastProgress = 0.0f;
    private int	alternativeRoutesCount = 0;

    private Tour tour = null;
    private RouteOptions options = null;
    private VehicleProperties vehicle = null;
    private RouteController routeController = null;

    public Router(){
    }

    /**
     * Releases the navigator handle and then the controller only if one was ever created; the
     * reference is kept afterwards.
     */
    public void close() {
        if (routeController != null) {
            routeController.releaseNavigatorHandle();
            routeController.release();
        }
    }

    /**
     * Stops navigation first and then any running calculation, so the controller is idle before
     * its state is cleared and tour, options and vehicle are dropped.
     */
    public void clear() {

        if (isNavigating()) {
            stopNavigating();
        }
        stopRouteCalculation();

        clearStatus();

        tour = null;
        options = null;
        vehicle = null;

        if (routeController != null) {
            routeController.clear();
        }
    }

    /**
     * Resets result flags and counters for a new calculation. routingInProgress is left alone, so
     * a running poll is not stopped by this call.
     */
    public void clearStatus(){
        routeIsValid = false;
        routeFailed = false;
        routeFailedErrorCode = 0;
        warningsCount = 0;
        lastProgress = -1.0f;
        alternativeRoutesCount = 0;
    }

    public void setTour(Tour tour) {
        this.tour = tour;
    }

    public Tour getTour() {
        return this.tour;
    }

    /**
     * Creates the controller on first use, so every public query also works before any calculation
     * has started.
     */
    protected RouteController getRouteController(){
        if (routeController == null) {
            routeController = new  RouteController();
        }
        return routeController;
    }

    public RouteOptions getOptions(){
        return options;
    }

    public void setOptions(RouteOptions options){
        this.options = options;
    }

    public VehicleProperties getVehicle() {
        return vehicle;
    }

    public void setVehicle(VehicleProperties vehicle) {
        this.vehicle = vehicle;
    }

    /**
     * A result flag wins over routingInProgress, so a route that became valid or failed reports
     * FINISHED even before the timer clears the running flag.
     */
    public RoutingState getRoutingState(){
        if (routeFailed || routeIsValid){
            return RoutingState.FINISHED;
        } else if (routingInProgress){
            return RoutingState.RUNNING;
        }
        return RoutingState.IDLE;
    }

    public boolean isFinished(){
        return routeIsValid || routeFailed;
    }

    public int getError(){
        // Reports only whether the last calculation failed, as 1 or 0; the actual error value
        // comes from getErrorCode.
        return routeFailed ? 1 : 0;
    }

    public int getWarningsCount(){
        return warningsCount;
    }

    /**
     * Returns the empty string when there is no package or the controller reports success as 0.
     */
    public String getWarningsString(int index){
        GetRoutingWarningResponse getRoutingWarningPackage = getRouteController().getRoutingWarning(index);
        return (getRoutingWarningPackage != null && getRoutingWarningPackage.success != 0 ? getRoutingWarningPackage.warnings : "");
    }

    /**
     * Returns null when the package is missing or unsuccessful. Otherwise each package field is
     * copied into a new RoutingWarning, with the two arrays assigned by reference.
     */
    public RoutingWarning getWarningsObject(int index) {
        GetRoutingWarningResponse getRoutingWarningPackage = getRouteController().getRoutingWarning(index);
        RoutingWarning retval = null;
        if (getRoutingWarningPackage != null && getRoutingWarningPackage.success != 0){
            retval = new RoutingWarning();
            retval.type = getRoutingWarningPackage.type;
            retval.restriction = getRoutingWarningPackage.restriction;
            retval.distance = getRoutingWarningPackage.distance;
            retval.length = getRoutingWarningPackage.length;
            retval.locationIndex = getRoutingWarningPackage.location;
            retval.movedLocations = getRoutingWarningPackage.movedLocations;
            retval.movedDistances = getRoutingWarningPackage.movedDistances;
        }

        return retval;
    }

    public int	getErrorCode(){
        return routeFailedErrorCode;
    }

    /**
     * Hides the -1 marker set by clearStatus, so callers always get a value of 0 or more.
     */
    public float getProgress(){
        if (lastProgress < 0){
            return 0.0f;
        } else {
            return lastProgress;
        }
    }

    public int getId(){
        return getRouteController().getId();
    }

    public boolean isNavigating(){
        return getRouteController().isNavigating() != 0;
    }

    /**
     * Called by the timer on READY_OK. It marks the route valid and refreshes the alternative
     * count, which keeps its previous value if the controller returns no package.
     */
    public void updateRouteData(){
        routeIsValid = true;
        GetRouteAlternativesCount response = getRouteController().getRouteAlternativesCount();
        if (response != null) {
            setAlternativeRoutesCount(response.entryCount);
        }
    }

    public TourStatistics getStatistics(){
        // Passes -1 as the route id and 0 as the alternative.
        return getStatistics(-1, 0);
    }

    /**
     * Returns null until a calculation has succeeded, or when the controller has no data. Note
     * that the controller takes the alternative id before the route id.
     */
    public TourStatistics getStatistics(int routeId, int alternativeId){

        TourStatistics retval = null;
        if (routeIsValid){
            GetRouteDataResponse response = getRouteController().getRouteData(alternativeId, routeId);
            if (response != null) {
                retval = new TourStatistics(response);
            }
        }

        return retval;
    }

    @Deprecated
    public void selectAlternativeRoute(int index) {
        getRouteController().selectRouteAlternative(index);
    }


    private void setAlternativeRoutesCount(int count){
        alternativeRoutesCount = count;
    }

    public int	getAlternativeRoutesCount() {
        return alternativeRoutesCount;
    }

    /**
     * Always asks for alternative 0 and returns 0 when no package is returned.
     */
    public int getRouteStepsCount(int nSop) {
        GetRouteStepsCount getRouteStepsCountPackage = getRouteController().getRouteStepsCount(0, nSop);
        return (getRouteStepsCountPackage != null ? getRouteStepsCountPackage.entryCount : 0);
    }

    public int getRouteStepsCount(int sopId, int alternativeId){
        GetRouteStepsCount getRouteStepsCountPackage = getRouteController().getRouteStepsCount(alternativeId, sopId);
        return (getRouteStepsCountPackage != null ? getRouteStepsCountPackage.entryCount : 0);
    }

    /**
     * Returns null when the controller gives no package; otherwise a new RouteStep loads its
     * fields from the package.
     */
    public RouteStep getRouteStep(int sopId, int alternativeId, int stepId) {

        RouteStep step = null;
        GetRouteStep getRouteStepPackage = getRouteController().getRouteStep(alternativeId, sopId, stepId);
        if (getRouteStepPackage != null) {
            step = new RouteStep();
            step.loadFrom(getRouteStepPackage);
        }

        return step;
    }

    /**
     * Returns the controller's via-order table as is, or null when there is no package.
     */
    public int[] getViaTable(){
        int[] retval = null;
        GetRouteViaOrder getRouteViaOrderPackage = getRouteController().getRouteViaOrder();
        if (getRouteViaOrderPackage != null) {
            retval = getRouteViaOrderPackage.table;
        }
        return retval;
    }


    /**
     * Cancels the running route calculation.
     */
    @Deprecated
    public void cancelRouting(){
        // Calls the controller without checking routingInProgress, unlike stopRouteCalculation.
        getRouteController().stopRouteCalculation();
    }

    /**
     * Starts an asynchronous route calculation with the given tour, options and vehicle.
     *
     * Use addOnFinishedListener to get informed about the status of the process or call isFinished.
     *
     * @throws RoutingException if the sanity checks on this Router fail.
     *
     */
    public void startRouteCalculation(Tour lTour, RouteOptions lOptions, VehicleProperties lVehicle) throws RoutingException {
        // Checked before the setters run, so a running calculation keeps its tour, options and
        // vehicle instead of having them replaced.
        if (routingInProgress) {
            throw new RoutingException(RoutingExceptionTypes.ALREADY_RUNNING);
        }
        this.setTour(lTour);
        this.setOptions(lOptions);
        this.setVehicle(lVehicle);

        this.startRouteCalculation();
    }

    /**
     * Starts an asynchronous route calculation with the tour, options and vehicle set on this Router.
     *
     * Use addOnFinishedListener to get informed about the status of the process or call isFinished.
     *
     * @throws RoutingException if the sanity checks on this Router fail.
     *
     */
    public void startRouteCalculation() throws RoutingException {

        // Checks run in a fixed order: tour, options, vehicle, at least two locations, not already
        // running, then each location. The first failure decides the exception type.
        if (tour == null) {
            throw new RoutingException(RoutingExceptionTypes.INVALID_TOUR);
        }

        if (options == null) {
            throw new RoutingException(RoutingExceptionTypes.INVALID_OPTIONS);
        }

        if (vehicle == null) {
            throw new RoutingException(RoutingExceptionTypes.INVALID_VEHICLE);
        }

        if (tour.getLocationCount() < 2) {
            throw new RoutingException(RoutingExceptionTypes.INSUFFICIENT_LOCATION_COUNT);
        }

        // route calculation is already in progress
        if (routingInProgress) {
            throw new RoutingException(RoutingExceptionTypes.ALREADY_RUNNING);
        }

        int n = tour.getLocationCount();
        // Throws on the first null or invalid location and carries its index. For example, a tour
        // whose location 2 is invalid fails with index 2, even if later locations are also
        // invalid.
        for (int i = 0; i < n; i++) {

            if (tour.getLocation(i) == null || !tour.getLocation(i).isValid()) {
                throw new RoutingException(RoutingExceptionTypes.INVALID_LOCATION_PASSED, i);
            }

        }

        // Started listeners are notified before the status is reset and before the request is
        // sent, so they still see the previous result flags.
        onRoutingStarted();

        alternativeRoutesCount = 0;
        clearStatus();

        // The request goes out before routingInProgress is set and the timer is created, so the
        // first poll can only happen after the request exists.
        sendRouteCalculationRequest(tour, options, vehicle);
        routingInProgress = true;

        setupTimer();
    }

    /**
     * Sends the request only when both arguments are non-null. Unlike startRouteCalculation, it
     * sets no running flag and starts no timer.
     */
    public void startReRouteCalculation(RouteOptions options, VehicleProperties vehicleProperties) {
        if (options != null && vehicleProperties != null) {
            sendReRouteCalculationRequest(options, vehicleProperties);
        }
    }

    /**
     * Stops a running calculation.
     */
    public void stopRouteCalculation(){
        // Only forwards the stop request; the flags change later, when the timer sees an end
        // status.
        if (routingInProgress) {
            getRouteController().stopRouteCalculation();
        }
    }

    /**
     * Calculates a route. Blocks caller until calculation is done.
     *
     * The Event on Finished is called with a finished state.
     * Routing status will be FINISHED
     */
    public void calculateRoute(Tour lTour, RouteOptions lOptions, VehicleProperties lVehicle) throws RoutingException {


        // Throws the same RoutingException as startRouteCalculation before any waiting starts.
        startRouteCalculation(lTour, lOptions, lVehicle);

        // wait until route calculation is finished/aborted
        while (!this.isFinished()) {
            // sleep a little so there is no cpu overuse
            try { Thread.sleep(0); } catch (InterruptedException e) { }
            // Lets the application handle pending native messages on this thread, since the loop
            // would otherwise keep it busy.
            AOSApplication.getSharedApplication().processNativeMessages();
            // the main monitor/timer has to be called or the whole thing won't work
            if (timer != null) {
                // Ticks the polling timer directly, so this loop drives the status poll that
                // eventually sets a result flag and ends the wait.
                timer.tick();
            }
        }
    }

    /**
     * Each notifier skips null entries and passes this Router to every listener in the order they
     * were added.
     */
    public void onRoutingStarted() {
        for (OnStartedListener listener : onStartedListeners) {
            if (listener!=null){ listener.onRoutingStarted(this); }
        }
    }

    public void onRoutingFinished() {
        for (OnFinishedListener listener : onFinishedListeners) {
            if (listener!=null){ listener.onRoutingFinished(this); }
        }
    }

    public void onRoutingProgress(float progress) {
        for (OnProgressListener listener : onProgressListeners) {
            if (listener!=null){ listener.onRoutingProgress(this, progress); }
        }
    }

    public void addOnStartedListener(OnStartedListener listener) {
        // Duplicates, judged by equals, are ignored, so a listener is notified at most once per
        // event.
        if (!onStartedListeners.contains(listener)) {
            onStartedListeners.add(listener);
        }
    }

    public void addOnFinishedListener(OnFinishedListener listener) {
        if (!onFinishedListeners.contains(listener)) {
            onFinishedListeners.add(listener);
        }
    }

    public void addOnProgressListener(OnProgressListener listener) {
        if (!onProgressListeners.contains(listener)) {
            onProgressListeners.add(listener);
        }
    }


    public void removeOnStartedListener(OnStartedListener listener) {
        onStartedListeners.remove(listener);
    }

    public void removeOnFinishedListener(OnFinishedListener listener) {
        onFinishedListeners.remove(listener);
    }

    public void removeOnProgressListener(OnProgressListener listener) {
        onProgressListeners.remove(listener);

    }

    public void clearAllListeners() {
        onStartedListeners.clear();
        onFinishedListeners.clear();
        onProgressListeners.clear();
    }

    /**
     * Build package for Routing.
     */
    private void sendRouteCalculationRequest(Tour tour, RouteOptions options, VehicleProperties vehicleSettings) {

        TourCalculationData tourCalculationPackage = new TourCalculationData();
        tourCalculationPackage.options = new TourCalculationData.TourRouteOptions();
        // Options, vehicle and tour each write themselves into their own sub-package, which is
        // then sent as one request.
        options.saveTo(tourCalculationPackage.options);
        tourCalculationPackage.vehicleProperties = new TourCalculationData.TourVehicleData();
        vehicleSettings.saveTo(tourCalculationPackage.vehicleProperties);

        tourCalculationPackage.tour = new TourCalculationData.TourResponseData();
        tour.saveTo(tourCalculationPackage.tour);
        // The route id sent to the controller is derived from the tour's hashCode.
        tourCalculationPackage.tour.routenID = tour.hashCode();

        // send order
        getRouteController().startRouteCalculation(0, tourCalculationPackage);
    }

    /**
     * Build package for Routing.
     */
    private void sendReRouteCalculationRequest(RouteOptions options, VehicleProperties vehicleSettings) {

        TourCalculationData tourCalculationPackage = new TourCalculationData();
        tourCalculationPackage.options = new TourCalculationData.TourRouteOptions();
        options.saveTo(tourCalculationPackage.options);
        tourCalculationPackage.vehicleProperties = new TourCalculationData.TourVehicleData();
        vehicleSettings.saveTo(tourCalculationPackage.vehicleProperties);

        // A reroute sends a placeholder tour holding a single default Location in place of the
        // caller's tour.
        Tour tour = new Tour();
        tour.addLocation(new Location());

        tourCalculationPackage.tour = new TourCalculationData.TourResponseData();
        tour.saveTo(tourCalculationPackage.tour);
        tourCalculationPackage.tour.routenID = tour.hashCode();

        // send order
        getRouteController().startRouteCalculation(1, tourCalculationPackage);
    }

    public ASQImage getRouteStepImage(int sopId, int nStep, int symbolType, int width, int height, Object glContext) {
        // Passes 0 for the draw-text flags.
        return getRouteStepImage(sopId, nStep, symbolType, width, height, 0, glContext);
    }

    /**
     * Renders the symbol of a route step, into the given GL context if present, otherwise as RGBA image data.
     */
    public ASQImage getRouteStepImage(int sopId, int nStep, int symbolType, int width, int height, int drawTextFlags, Object glContext) {

        ASQImage image = null;

        // The GL context is retained only for the duration of the controller call and released
        // afterwards. A context of 0 means RGBA pixel data is returned instead.
        long contextNative = 0;
        if (glContext != null) {
            contextNative = AObject.retain(glContext);
        }

        GetRouteStepImage getRouteStepImagePackage =
                getRouteController().getRouteStepSymbol(sopId, nStep, symbolType, width, height, drawTextFlags,
                        0, 0, 0, 0, contextNative, 1);
        if (getRouteStepImagePackage != null && getRouteStepImagePackage.image != null) {
            if (glContext != null) {
                // With a GL context, the returned data is wrapped against that context. Without
                // one, it becomes an RGBA image sized by the width and height the controller
                // reports, not the requested ones.
                image = new ASQImage(glContext, getRouteStepImagePackage.image);
            }else{
                image = new ASQImage(getRouteStepImagePackage.width, getRouteStepImagePackage.height, ASQImage.Format.RGBA, getRouteStepImagePackage.image);
            }
        }

        // Releases the handle retained above on every path, including when no image was produced.
        if (contextNative != 0) {
            AObject.release(contextNative);
        }

        return image;
    }

    /**
     * Renders a navigation symbol, into the given GL context if present, otherwise as RGBA image data.
     */
    public ASQImage getNavigationSymbol(int symbolType, int width, int height, Object glContext){
        ASQImage image = null;

        long contextNative = 0;
        if (glContext != null) {
            contextNative = AObject.retain(glContext);
        }

        // Passes -1 in the three leading step-selection slots so the controller draws a symbol
        // that is not tied to a route step.
        GetRouteStepImage getRouteStepImagePackage =
                getRouteController().getRouteStepSymbol(-1, -1, -1, symbolType, width, height, 0,
                        0, 0, 0, contextNative, 1);
        if (getRouteStepImagePackage != null && getRouteStepImagePackage.image != null) {
            if (glContext != null) {
                image = new ASQImage(glContext, getRouteStepImagePackage.image);
            }else{
                image = new ASQImage(getRouteStepImagePackage.width, getRouteStepImagePackage.height, ASQImage.Format.RGBA, getRouteStepImagePackage.image);
            }
        }

        if (contextNative != 0) {
            AObject.release(contextNative);
        }

        return image;
    }

    /**
     * Renders a navigation symbol, into the given GL context if present, otherwise as RGBA image data.
     */

    public ASQImage getNavigationSymbol(int symbolType, int width, Object glContext){
        ASQImage image = null;

        long contextNative = 0;
        if (glContext != null) {
            contextNative = AObject.retain(glContext);
        }

        // Same as the four-argument overload, but with height 0.
        GetRouteStepImage getRouteStepImagePackage =
                getRouteController().getRouteStepSymbol(-1, -1, -1, symbolType, width, 0, 0,
                        0, 0, 0, contextNative, 1);
        if (getRouteStepImagePackage != null && getRouteStepImagePackage.image != null) {
            if (glContext != null) {
                image = new ASQImage(glContext, getRouteStepImagePackage.image);
            }else{
                image = new ASQImage(getRouteStepImagePackage.width, getRouteStepImagePackage.height, ASQImage.Format.RGBA, getRouteStepImagePackage.image);
            }
        }

        if (contextNative != 0) {
            AObject.release(contextNative);
        }

        return image;
    }

    public void setSilentNavigationSymbolsSimplified(boolean active){
        // Converts the boolean to the controller's 1 or 0 flag.
        getRouteController().setSilentNavigationSymbolsSimplified(active ? 1 : 0);
    }

    /**
     * Renders the lane info symbol, into the given GL context if present, otherwise as RGBA image data.
     */
    public ASQImage getLaneInfoSymbol(int width, int height, Object gl_context_p){

        ASQImage image = null;


        long gl_context_p_native = 0;
        if (gl_context_p != null) {
            gl_context_p_native = AObject.retain(gl_context_p);
        }

        // Retains and releases the GL context exactly as the step symbol methods do; all other
        // numeric arguments are passed as 0.
        GetLaneInfoImage getLaneInfoImagePackage =
                getRouteController().getLaneInfoSymbol(width, height, gl_context_p_native, 0,
                        0, 0, 0, 0, 0, 0,0);
        if (getLaneInfoImagePackage != null && getLaneInfoImagePackage.image != null) {
            if (gl_context_p != null) {
                image = new ASQImage(gl_context_p, getLaneInfoImagePackage.image);
            }else{
                image = new ASQImage(getLaneInfoImagePackage.width, getLaneInfoImagePackage.height, ASQImage.Format.RGBA, getLaneInfoImagePackage.image);
            }
        }

        if (gl_context_p_native != 0) {
            AObject.release(gl_context_p_native);
        }

        return image;
    }

    public LaneInfoList getLaneInfoList(){
        LaneInfoList retval = null;

        LaneInfoMacroList laneInfoMacroList = getRouteController().getLaneInfoMacro();
        // Always returns a new list, even when the controller's macro package is null, leaving
        // that case to loadFromPackage.
        retval = new LaneInfoList();
        retval.loadFromPackage(laneInfoMacroList);

        return retval;
    }


    // all of the following functions simply call the same functions in the RouteController

    public void startNavigating(int id, boolean simulated) {
        // Passes -1 as the start position.
        getRouteController().startNavigating(id, simulated == true ? 1 : 0, -1);
    }

    public void startNavigating(int id, boolean simulated, int startAtMeters) {
        getRouteController().startNavigating(id, simulated == true ? 1 : 0, startAtMeters);
    }

    public void pauseNavigating() {
        getRouteController().pauseNavigating();
    }

    public void resumeNavigating() {
        getRouteController().resumeNavigating();
    }

    public void stopNavigating() {
        getRouteController().stopNavigating();
    }

    public void stopDemoMode() {
        getRouteController().stopSimulation();
    }

    public boolean skipCurrentDestination() {
        // True only when the controller returns exactly 1.
        return (getRouteController().skipCurrentDestination() == 1);
    }

    public boolean setCurrentDestination(int destinationIndex) {
        return (getRouteController().setCurrentDestination(destinationIndex) == 1);
    }

    public void enableMapMatchingForMapDisplay(boolean enable){
        getRouteController().enableMapMatching(enable == true ? 1 : 0);
    }



    private void setupTimer(){

        if (timer == null) {
            // Captures this Router so the anonymous listener can call its notifier and update
            // methods.
            final Router router = this;
            timer = new AQSTimer();
            timer.setOnTimer(new AQSTimer.OnTimerListener(){

                public void onTimer() {
                    // Does nothing once routingInProgress is false, so stray ticks after the end
                    // status are harmless.
                    if (routingInProgress){
                        GetRoutingStatusResponse getRoutingStatusPackage = getRouteController().getRoutingStatus();
                        if (getRoutingStatusPackage != null){

                            switch(getRoutingStatusPackage.status){
                                case RouteCalculationStatus.UNKNOWN:
                                case RouteCalculationStatus.WAITING_FOR_GPS:
                                    break;
                                case RouteCalculationStatus.CALCULATING:
                                case RouteCalculationStatus.READY_OK:
                                    // Converts the controller's percentage into a fraction, so 45
                                    // becomes 0.45. Listeners are called only when the value
                                    // changes, which avoids repeat notifications between polls.
                                    float progress =  (getRoutingStatusPackage.progress)/ 100.0f;
                                    if (progress != lastProgress){
                                        lastProgress = progress;
                                        if (onProgressListeners != null) {
                                            router.onRoutingProgress(lastProgress);
                                        }
                                    }

                                    // READY_OK falls through from the progress case, so the final
                                    // progress value is reported before the route is marked valid
                                    // and finished listeners run.
                                    if (getRoutingStatusPackage.status == RouteCalculationStatus.READY_OK){
                                        router.updateRouteData();

                                        // The warning count is stored before finished listeners
                                        // run, so they can read it.
                                        if (!routeFailed){
                                            warningsCount = getRoutingStatusPackage.warnings;
                                            router.onRoutingFinished();
                                        }
                                    }
                                    break;
                                case RouteCalculationStatus.READY_ERROR:
                                    // The failure flag and code are set before listeners are
                                    // notified, so getRoutingState already returns FINISHED inside
                                    // the callback.
                                    routeFailed = true;
                                    routeFailedErrorCode = getRoutingStatusPackage.error;
                                    router.onRoutingFinished();
                                    break;
                            }

                            // Any status above CALCULATING ends the poll: READY_OK, READY_ERROR
                            // and the two navigating values. UNKNOWN and WAITING_FOR_GPS keep it
                            // running.
                            if (getRoutingStatusPackage.status > RouteCalculationStatus.CALCULATING){
                                routingInProgress = false;

                                // Setting the timer to null lets the next calculation's setupTimer
                                // create a fresh one. It also stops calculateRoute from ticking a
                                // cancelled timer.
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                            }
                        }
                    }
                }

            });
            // The timer is only scheduled when it was just created, so a calculation started while
            // one is still polling does not add a second timer.
            timer.schedule();
        }
    }

    @Deprecated
    public ASQImage testGetImage(int width, int height, Object glContext) {
        // Deprecated and always returns null; none of its arguments are used.
        return null;
    }
}

/*
 * Holds one shared snapshot of navigation data (position, GPS quality, current and next street,
 * distances, durations, arrival times and traffic on the route) and passes navigation events on to
 * per-kind listener lists. A timer set up in the constructor polls a RouteController and drains
 * its queued events. On the first event of each batch, updateNavigationState and loadFrom copy a
 * GetNavigationState response into the public fields. raiseNavEvent then routes each event value
 * to a private on... method, which calls every non-null listener of one list with this object, so
 * listeners read the fields rather than event arguments. The sendingEvents flag blocks refreshes
 * while a batch is delivered, onPause and onResume stop and restart draining, and static helpers
 * convert road classes between ints and RoadClass.
 */
package de.talvivio.localion.navigation;

import pelnotia.aqua.objects.AQSTimer;
import pelnotia.base.time.ATime;

import de.talvivio.localion.TrafficInfoOnRoute;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.GpsManager;
import de.talvivio.localion.roads.RoadClass;
import de.talvivio.serviceInterface.controllers.RouteController;
import de.talvivio.serviceInterface.responseTypes.GetNavigationState;
import de.talvivio.serviceInterface.responseTypes.NavigationEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Führende Klasse zur Navigation. Diese Klasse ist ein Singleton,
 * d.h. diese Klasse darf nur einmal instanziert werden.
 */
public class NavigationState {
	// Statischer Instanzholder für das Singleton.
    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first touched, which is the first getInstance call; class
         * initialization runs the constructor exactly once, and that constructor already creates
         * the RouteController and schedules the event timer.
         */
        private final static NavigationState sInstance = new NavigationState();
    }

    /**
     * navigationstatus flags
     */
    public class NAVIGATION_STATE_FLAGS {
        /**
         * Bit masks for the flags field filled by loadFrom; several can be set at once, so test
         * them with & and compare to zero, as the is...Closed methods do.
         */
        public static final int NM_NAVSTATE_LOUD = 0x001;
        public static final int NM_NAVSTATE_NEXT_IS_MOTORWAY = 0x002; ///< next street is a motorway
        public static final int NM_NAVSTATE_IN_BUILDUP = 0x004;
        public static final int NM_NAVSTATE_NEXT_IS_FEDERAL = 0x008; ///< next street is a federal road
        public static final int NM_NAVSTATE_OFFROAD = 0x010; ///< we are offroad
        /**
         * 0x00A is 0x008 | 0x002, the federal and motorway bits together, so (flags &
         * NM_NAVSTATE_NEXT_IS_FEDERAL_EX) != 0 is true when either of those bits is set.
         */
        public static final int NM_NAVSTATE_NEXT_IS_FEDERAL_EX = 0x00A; ///< next street is a federal road
        /**
         * The closure bits 0x100, 0x200 and 0x800 are the only masks of this group read in this
         * class, by isRoadToNextDestinationClosed, isRoadAfterNextDestinationClosed and
         * isNextDestinationClosed.
         */
        public static final int NM_NAVSTATE_CLOSED_TO_VIA = 0x100;
        public static final int NM_NAVSTATE_CLOSED_AFTER_VIA = 0x200;
        public static final int NM_NAVSITUATION_VIA_CLOSED_AREA = 0x800;
    }

    /**
     * rdf street flags
     */
    public class RDF_STREETFLAGS {
        /**
         * Bit values for the streetFlags field, which loadFrom copies unchanged from the response;
         * nothing in this class decodes them.
         */
        public static final int RDF_BACK_ROAD = 1;
        public static final int RDF_PARALLEL_ROAD = 2; ///< parallelstraßen
        public static final int RDF_MULTILANE_ROAD = 4; ///< mehrspurige straßen
        public static final int RDF_PARKING_ENTRY_ROAD = 8; ///< parkplatz-einfahrt
        public static final int RDF_TUNNEL_FROM_START = 32; ///< tunnel - start
        public static final int RDF_TUNNEL_UNTIL_END = 64; ///< tunnel - end
        public static final int RDF_TUNNEL_END_SHORTDISTANCE = 128; ///< tunnel - shortdistance
    }

    /**
     * Autobahn exit types used for ::GetNavigationState().exitType
     */
    public class FREEWAY_EXIT_TYPES {
        /**
         * Values the exitType field can hold; loadFrom copies exitType straight from the response
         * without checking it against this list.
         */
        public static final int FET_UNKNOWN = 0; ///< Invalid junction
        public static final int FET_JUNCTION = 1; ///< Motorway Junction
        public static final int FET_INTERCHANGE = 2;    ///< Motorway Interchange
        public static final int FET_3LEG_INTERCHANGE = 3;    ///< 3 leg motorway interchange
        public static final int FET_4LEG_INTERCHANGE = 4;    ///< 4 leg motorway interchange
        public static final int FET_AUXILIARY_JUNCTION = 5;    ///< Auxiliary Junction
    }

    /**
     * The event ids delivered by the route controller's navigation events.
     */
    public class NavEventTypes {
        /**
         * Event ids as returned in NavigationEvent.value and switched on by raiseNavEvent; value 0
         * ends the timer's drain loop, and addOnPositionChangedListener passes POSITION_CHANGED as
         * the literal 1L. Although private, the enclosing class may use them because Java grants
         * an outer class access to private members of its nested classes.
         */
        private static final int
                UNKNOWN = 0,   ///< unknown event */
                POSITION_CHANGED = 1,  ///< position changed */
                DISTANCE_TEXT_CHANGED = 2,  ///< distance changed */
                REROUTING_STARTED = 3,  ///< route calculation started */
                REROUTING_ENDED = 4,  ///< route calculation ended */
                SYMBOL_LOUD = 5,  ///< rather loud turn signal */
                SYMBOL_SILENT = 6,  ///< rather silent turn signal */
                VIA_REACHED_LOUD = 7,  ///< rather loud event for reached via */
                VIA_REACHED_SILENT = 8,  ///< rather silent event for reached via */
                DESTINATION_REACHED = 9,  ///< destination reached */
                NAMES_CHANGED = 10, ///< Names changed */
                MAP_DESIGN_DAY = 11, ///< Switch to day design */
                MAP_DESIGN_NIGHT = 12, ///< Switch to night design */
                LANE_INFO_SHOW = 13, ///< Show lane information */
                LANE_INFO_HIDE = 14, ///< Hide lane information */
                NEW_ROUTE_STEP = 15, ///< route step changed */
                GUIDING_MODE_STARTED = 16, ///< guiding mode started */
                GUIDING_MODE_ENDED = 17, ///< guiding mode ended */
                NEW_DESTINATION = 18,  ///< new destination was set */
                ETA_CHANGED = 19,  ///< eta changed */
                TRAFFIC_CHANGED = 20,  ///< traffic information changed */
                GPS_QUALITY_CHANGED = 21,  ///< GPS quality changed */
                TRAFFIC_DANGER_SPOKEN = 22,  ///< User is informed about traffic danger */
                TRAFFIC_DANGER_OVER = 23;  ///< User is informed about traffic danger over */
    }

    /* attributes */
    public GpsManager.GpsQuality gpsQuality = GpsManager.GpsQuality.UNKNOWN;
    /**
     * gpsQuality and this provider start with these defaults so they are never null before the
     * first load.
     */
    public GpsManager.LocationProvider locationProvider = GpsManager.LocationProvider.AQ_LP_GPS;
    /**
     * Raw position built from latGps and lonGps, while positionMatch comes from latMatch and
     * lonMatch; both stay null until the first successful loadFrom and are replaced by new
     * GeoCoord objects on every load.
     */
    public GeoCoord positionGps;
    public GeoCoord positionMatch;
    /**
     * -1.0 marks that no state has been loaded yet; after loadFrom it holds the response's
     * gpsAccuracy as is.
     */
    public double gpsAccuracy = -1.0;
    public float speed;
    public float speedLimit;
    public float angle;
    public float angleSensor;
    public int altitude;
    /**
     * gpsTimeInt and gpsDateInt are the packed integers from the response, copied without
     * conversion; unlike the local and ETA values, no Date is derived from them.
     */
    public int gpsTimeInt;
    public int gpsDateInt;
    /**
     * -1 until the first load replaces it with countryId; tile, node and edge start at 0 and then
     * take tileId, nodeId and edgeId.
     */
    public int country = -1;
    public int tile = 0;
    public int node = 0;
    public int edge = 0;
    /**
     * Packed as HHmmss and ddMMyyyy, the layout getDate reads; localTime is derived from them in
     * loadFrom.
     */
    public int localTimeInt;
    public int localDateInt;
    public Date localTime;
    /**
     * 0 means 24-hour time, 1 am and 2 pm, as getDate reads it; the ETA fields use the same
     * coding.
     */
    public int localAmPm = 0;
    public int localUtcOffset = 0;
    public String strStreet;
    public String strStreetNumber;
    public int streetNumberDesign;
    /**
     * Set from the response's roadNumberDesign, the same raw value kept in streetNumberDesign
     * above; nextRoadClass and nextStreetNumberDesign follow the same pattern.
     */
    public RoadClass roadClass;
    public int streetFlags;
    public String strCity;
    public String strDistrict;
    /**
     * Non-zero while a route exists: isNavigating tests it, and the ETA string getters and
     * getEtaDate return empty strings or null when it is 0.
     */
    public int routeTimeStamp;
    /**
     * indexOfLocation holds the response's via, the two decision point indices its step and
     * stepAbs.
     */
    public int indexOfLocation;
    public int indexOfDecisionPoint;
    public int indexOfDecisionPointAbsolute;
    /**
     * Bit set of NAVIGATION_STATE_FLAGS values, copied whole from the response on each load.
     */
    public int flags;
    /**
     * Numeric distances from distanceDecision, distanceVia and distanceFinal; logNavigationState
     * labels them in metres, and the display texts are kept apart in the str... fields below.
     */
    public double distanceToDecisionPoint;
    public double distanceToDestination;
    public double distanceToFinalDestination;
    /**
     * Durations from durationVia, durationFinal and their without-traffic variants, stored as
     * received.
     */
    public int timeToDestination;
    public int timeToDestinationWithoutTraffic;
    public int timeToFinalDestination;
    public int timeToFinalDestinationWithoutTraffic;
    /**
     * ETA to the next destination in the packed form getDate reads; etaTime is null when
     * routeTimeStamp or etaDateInt is 0, and the ...Final group below repeats this for the final
     * destination.
     */
    public int etaTimeInt;
    public int etaDateInt;
    public Date etaTime;
    public int etaAmPm = 0;
    public int etaUtcOffset = 0;
    public int etaTimeIntFinal;
    public int etaDateIntFinal;
    public Date etaTimeFinal;
    public int etaAmPmFinal = 0;
    public int etaUtcOffsetFinal = 0;
    public String strNextStreet;
    public String strNextStreetNumber;
    public int nextStreetNumberDesign;
    public RoadClass nextRoadClass;
    public int exitType;
    public String strExitNumber;
    public String strExitName;
    public String strSignPost;
    /**
     * Preformatted distance texts and their units taken from the response; this class never builds
     * them from the numeric distances.
     */
    public String strDistanceToDecisionPoint;
    public String strDistanceToDecisionPointUnit;
    public String strDistanceToDestination;
    public String strDistanceToDestinationUnit;
    public String strDistanceToFinalDestination;
    public String strDistanceToFinalDestinationUnit;
    /**
     * Created by setupTimer and cleared by cancelTimer; while non-null, further setupTimer calls
     * do nothing.
     */
    private AQSTimer eventTimer = null;
    /**
     * Lazily created by getRouteController and then reused for state queries, event enabling and
     * event polling.
     */
    private RouteController routeController = null;
    /**
     * Tick of the last timer run that passed the throttle check; starting at 0 lets the first run
     * through as soon as getTick exceeds 100000.
     */
    private long lastTimerTick = 0;
    /**
     * Set when a position listener enables the position event, so removeAllListeners knows to
     * switch that event off again.
     */
    private boolean positionEventRequested = false;
    /**
     * While true the timer keeps firing but fetches no events; set by onPause and cleared by
     * onResume.
     */
    private boolean pausing = false;
    /**
     * True from the first dispatched event of a batch until the timer loop ends; while set,
     * updateNavigationState does nothing, so every listener in one batch reads the same snapshot.
     */
    private boolean sendingEvents = false;

    /**
     * One copy-on-write list per event kind: iteration works on a snapshot, so a listener may add
     * or remove listeners during dispatch without a ConcurrentModificationException and without
     * changing the running loop. The lists accept duplicates, and a listener added twice is called
     * twice.
     */
    private CopyOnWriteArrayList<NavigationState.OnPositionChangedListener> onPositionChangedListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<NavigationState.OnGpsQualityChangedListener> onGpsQualityChangedListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<NavigationState.OnDistanceTextChangedListener> onDistanceTextChangedListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<NavigationState.OnNamesChangedListener> onNamesChangedListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnReRoutingStartedListener> onReRoutingStartedListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnReRoutingEndedListener> onReRoutingEndedListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnNavigationSymbolLoudListener> onNavigationSymbolLoudListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnNavigationSymbolSilentListener> onNavigationSymbolSilentListeners =
            new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnNavigationViaReachedLoudListener> onNavigationViaReachedLoudListeners =
            new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnNavigationViaReachedSilentListener> onNavigationViaReachedSilentListeners =
            new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnNavigationDestinationReachedListener> onNavigationDestinationReachedListeners =
            new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnNavigationNewDestinationListener> onNavigationNewDestinationListeners =
            new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnNavigationNewTrafficListener> onNavigationNewTrafficListeners =
            new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnNavigationNewRouteStepListener> onNavigationNewRouteStepListeners =
            new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnMapDesignDayListener> onMapDesignDayListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnMapDesignNightListener> onMapDesignNightListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnLaneInfoShowListener> onLaneInfoShowListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnLaneInfoHideListener> onLaneInfoHideListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnGuidingModeStartedListener> onGuidingModeStartedListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnGuidingModeEndedListener> onGuidingModeEndedListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnTrafficDangerSpokenListener> onTrafficDangerSpokenListeners =
            new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnTrafficDangerOverListener> onTrafficDangerOverListeners =
            new CopyOnWriteArrayList<>();

    /**
     * Null when the last load had no jams; otherwise loadFrom fills it in place and keeps the same
     * list object, so a reference from getTrafficInfosOnRoute sees later updates until a load
     * without jams sets the field to null.
     */
    public ArrayList<TrafficInfoOnRoute> trafficInfosOnRoute;

    /* methods */
    private NavigationState() {
        // Starting the timer here means event polling begins as soon as the singleton exists,
        // before any listener is added; the add methods call setupTimer again, which only acts
        // after cancelTimer has run.
        setupTimer();
    }

    public static NavigationState getInstance() {
        return InstanceHolder.sInstance;
    }

    @Deprecated
    public static NavigationState getNavigationState() {
        // Returns the same singleton as getInstance.
        return NavigationState.getInstance();
    }

    public void updateNavigationState() {
        // Any exception from the RouteController or from loadFrom is swallowed and the fields keep
        // whatever they held, so a failed refresh goes unnoticed by callers.
        try {
            // Skipped while events are being dispatched, so a listener calling this during a batch
            // cannot change the snapshot the other listeners of that batch read.
            if (!sendingEvents) {
                RouteController rC = getRouteController();
                GetNavigationState navigationState = rC.getNavigationState();
                loadFrom(navigationState);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a multi-line debug text: pos adds accuracy and both positions, nav adds decision
     * point, distances, flags, streets, exit and city. With pos true it needs a loaded state,
     * because positionGps and positionMatch are null before the first loadFrom and are
     * dereferenced here.
     */
    public String logNavigationState(boolean pos, boolean nav) {
        StringBuilder strBuf = new StringBuilder();
        if (pos) {
            strBuf.append("Acc: " + gpsAccuracy + ", " + gpsQuality + "\n");
            // Each position is printed longitude first, then latitude, the raw GPS one before the
            // matched one.
            strBuf.append(positionGps.longitude + "|" + positionGps.latitude + ", " + positionMatch.longitude + "|" + positionMatch.latitude).append("\n");
        }
        if (nav) {
            strBuf.append("decision=" + indexOfDecisionPoint + ": " + distanceToDecisionPoint + " [m], " + distanceToFinalDestination + " [m], flags=" + flags).append("\n");
            strBuf.append("street=" + strStreet + " (" + strStreetNumber + "), next=" + strNextStreet + " (" + strNextStreetNumber + ")").append("\n");
            strBuf.append("exit=" + exitType + "(" + strExitNumber + ")" + strExitName + ", sign=" + strSignPost + ", city=" + strCity
                    + ", district=" + strDistrict).append("\n");
        }
        return strBuf.toString();
    }


    public boolean isNavigating() {
        // Only as current as the last loadFrom; a routeTimeStamp of 0 means no route.
        return routeTimeStamp != 0;
    }


    public void onPause() {
        // Only stops event fetching in the timer; the timer keeps firing and every listener stays
        // registered.
        pausing = true;
    }

    public void onResume(boolean clearEvents) {
        // Does nothing unless onPause came first, so clearEvents has no effect on a state that was
        // never paused.
        if (pausing) {
            if (clearEvents) {
                // Discards the events the route controller queued during the pause, so the next
                // timer run does not deliver them.
                getRouteController().clearNavigationEvents();
            }
            pausing = false;
        }
    }

    public String getEtaTimeString() {
        String str = "";
        if (routeTimeStamp != 0 && etaDateInt != 0) {
            // Splits HHmmss by division: for etaTimeInt 143005, u = 14, h = 30 and m = 5 fill the
            // hour, minute and second slots, giving "14:30:05". The result stays empty without a
            // route or when etaDateInt is 0, even if etaTimeInt is set.
            int u = etaTimeInt / 10000;
            int h = (etaTimeInt / 100) % 100;
            int m = (etaTimeInt % 100);
            str = String.format("%02d:%02d:%02d", u, h, m);
            if (etaAmPm != 0) {
                // Code 1 appends " am" and any other non-zero code " pm"; 0 keeps the 24-hour
                // form.
                str += (etaAmPm == 1) ? " am" : " pm";
            }
        }
        return str;
    }

    public String getEtaTimeStringFinal() {
        String str = "";
        // Same formatting as getEtaTimeString, applied to the final-destination values and guarded
        // by etaDateIntFinal.
        if (routeTimeStamp != 0 && etaDateIntFinal != 0) {
            int u = etaTimeIntFinal / 10000;
            int h = (etaTimeIntFinal / 100) % 100;
            int m = (etaTimeIntFinal % 100);
            str = String.format("%02d:%02d:%02d", u, h, m);
            if (etaAmPmFinal != 0) {
                str += (etaAmPmFinal == 1) ? " am" : " pm";
            }
        }
        return str;
    }

    public String getEtaDateString() {
        String str = "";
        if (routeTimeStamp != 0 && etaDateInt != 0) {
            // Splits ddMMyyyy: dividing by 1000000 gives the day, the middle two digits the month
            // and the last four the year; a one-digit day only shortens the leading part, so the
            // split still holds.
            int t = etaDateInt / 1000000;
            int m = (etaDateInt / 10000) % 100;
            int y = (etaDateInt % 10000);
            // Output is day.month.year; %4d pads a short year with spaces, not zeros.
            str = String.format("%02d.%02d.%4d", t, m, y);
        }
        return str;
    }

    public String getEtaDateStringFinal() {
        String str = "";
        if (routeTimeStamp != 0 && etaDateIntFinal != 0) {
            int t = etaDateIntFinal / 1000000;
            int m = (etaDateIntFinal / 10000) % 100;
            int y = (etaDateIntFinal % 10000);
            str = String.format("%02d.%02d.%4d", t, m, y);
        }
        return str;
    }

    public int getTrafficInfosOnRouteCount() {
        // 0 both for a null list and for an empty one, so callers need not check for null first.
        return (this.trafficInfosOnRoute == null) ? 0 : this.trafficInfosOnRoute.size();
    }

    public ArrayList<TrafficInfoOnRoute> getTrafficInfosOnRoute() {
        // Returns the live list, not a copy; it is null when no jams were loaded, and loadFrom
        // rewrites its contents on each load.
        return this.trafficInfosOnRoute;
    }

    public TrafficInfoOnRoute getTrafficInfoOnRoute(int idx) {
        // Out-of-range indexes, and any index while the list is null, give null instead of
        // throwing.
        return (idx < 0 || idx >= getTrafficInfosOnRouteCount()) ? null : this.trafficInfosOnRoute.get(idx);
    }

    public boolean isRoadToNextDestinationClosed() {
        return ((flags & NAVIGATION_STATE_FLAGS.NM_NAVSTATE_CLOSED_TO_VIA) != 0);
    }

    public boolean isRoadAfterNextDestinationClosed() {
        return ((flags & NAVIGATION_STATE_FLAGS.NM_NAVSTATE_CLOSED_AFTER_VIA) != 0);
    }

    public boolean isNextDestinationClosed() {
        return ((flags & NAVIGATION_STATE_FLAGS.NM_NAVSITUATION_VIA_CLOSED_AREA) != 0);
    }

    // date as ddMMyyyy, time as HHmmss, ampm == 2 means pm
    private Date getDate(int date, int time, int ampm) {
        // Returns null when date is 0. With a non-zero ampm, hour 12 counts as 0, and with ampm 2,
        // 12 is added to the hour, so time 73015 becomes
        // 19:30:15. A one-digit day leaves a seven-digit date, which still splits correctly
        // because the day is taken by dividing by 1000000. The calendar uses the default time
        // zone.
        Date d = null;
        if (date != 0) {
            int hh = time / 10000;
            int hh2 = (ampm != 0) ? hh % 12 : hh;
            if (ampm == 2) {
                hh2 = hh2 + 12;
            }
            int mm = (time / 100) % 100;
            int ss = (time % 100);
            int dd = date / 1000000;
            int mon = (date / 10000) % 100;
            int jj = (date % 10000);
            // GregorianCalendar months are zero-based
            GregorianCalendar cal = new GregorianCalendar(jj, mon - 1, dd, hh2, mm, ss);
            d = cal.getTime();
        }
        return d;
    }

    private Date getEtaDate(int navTimestamp, int date, int time, int ampm) {
        Date d = null;
        // Without a route (timestamp 0) the ETA is null even when a date is present; otherwise
        // getDate still yields null for date 0.
        if (navTimestamp != 0) {
            d = getDate(date, time, ampm);
        }
        return d;
    }

    private RouteController getRouteController() {
        // Created on first use and kept for the life of the singleton; the constructor's
        // setupTimer call is that first use.
        if (this.routeController == null) {
            this.routeController = new RouteController();
        }
        return this.routeController;
    }


    private void setupTimer() {
        // Guarded so repeated calls from the add methods create at most one timer while eventTimer
        // is set.
        if (this.eventTimer == null) {
            // Drops events queued before the timer exists, so the first drain only sees events
            // raised after setup.
            getRouteController().clearNavigationEvents();
            final NavigationState state = this;
            this.eventTimer = new AQSTimer();
            // The callback reaches the singleton through state, because inside the anonymous class
            // this refers to the listener object.
            this.eventTimer.setOnTimer(new AQSTimer.OnTimerListener() {
                public void onTimer() {
                    long elapsed = ATime.getTick();
                    // Throttle: acts only when more than 100000 units of ATime.getTick have passed
                    // since the last accepted run; runs in between return at once.
                    if (elapsed - state.lastTimerTick > 100000) {
                        // The tick is recorded even while pausing, so after onResume the next
                        // fetch waits for a full interval from this run.
                        state.lastTimerTick = elapsed;
                        if (!state.pausing) {
                            // isFirstEvent makes raiseNavEvent refresh the snapshot once per
                            // batch, before the first listener call; later events in the batch
                            // reuse it.
                            boolean isFirstEvent = true;
                            while (true) {
                                NavigationEvent navigationEvent = getRouteController().getNavigationEvent();
                                // Drains the queue until the controller returns null or an event
                                // with value 0; values with no case in raiseNavEvent are consumed
                                // and dropped.
                                if (navigationEvent == null || navigationEvent.value == 0) {
                                    break;
                                } else {
                                    raiseNavEvent(state, navigationEvent.value, isFirstEvent);
                                    isFirstEvent = false;
                                }
                            }
                            // Lets updateNavigationState load again after the batch; this also
                            // runs when no event arrived, where the flag was already false.
                            state.sendingEvents = false;
                        }
                    }
                }
            });
            this.eventTimer.schedule();
        }
    }


    private void cancelTimer() {
        // Nulling the field lets a later setupTimer build and schedule a fresh timer.
        if (this.eventTimer != null) {
            this.eventTimer.cancel();
            this.eventTimer = null;
        }
    }


    private void onPositionChanged() {
        // Each private on... method below follows this shape: iterate one list and pass this, so
        // listeners read the public fields rather than receiving event data.
        for (NavigationState.OnPositionChangedListener view : this.onPositionChangedListeners) {
            // Null entries are skipped, since the add methods store whatever they receive, null
            // included.
            if (view != null) {
                view.onPositionChanged(this);
            }
        }
    }

    private void onGpsQualityChanged() {
        for (NavigationState.OnGpsQualityChangedListener view : this.onGpsQualityChangedListeners) {
            if (view != null) {
                view.onGpsQualityChanged(this);
            }
        }
    }


    private void onDistanceTextChanged() {
        for (NavigationState.OnDistanceTextChangedListener view : this.onDistanceTextChangedListeners) {
            if (view != null) {
                view.onDistanceTextChanged(this);
            }
        }
    }


    private void onNamesChanged() {
        for (NavigationState.OnNamesChangedListener view : this.onNamesChangedListeners) {
            if (view != null) {
                view.onNamesChanged(this);
            }
        }
    }


    private void onReRoutingStarted() {
        for (NavigationState.OnReRoutingStartedListener view : this.onReRoutingStartedListeners) {
            if (view != null) {
                view.onReRoutingStarted(this);
            }
        }
    }


    private void onReRoutingEnded() {
        for (NavigationState.OnReRoutingEndedListener view : this.onReRoutingEndedListeners) {
            if (view != null) {
                view.onReRoutingEnded(this);
            }
        }
    }

    private void onNavigationSymbolLoud() {
        for (NavigationState.OnNavigationSymbolLoudListener view : this.onNavigationSymbolLoudListeners) {
            if (view != null) {
                view.onNavigationSymbolLoud(this);
            }
        }
    }


    private void onNavigationSymbolSilent() {
        for (NavigationState.OnNavigationSymbolSilentListener view : this.onNavigationSymbolSilentListeners) {
            if (view != null) {
                view.onNavigationSymbolSilent(this);
            }
        }
    }

    private void onNavigationViaReachedSilent() {
        for (NavigationState.OnNavigationViaReachedSilentListener view : this.onNavigationViaReachedSilentListeners) {
            if (view != null) {
                view.onNavigationViaReachedSilent(this);
            }
        }
    }

    private void onNavigationViaReachedLoud() {
        for (NavigationState.OnNavigationViaReachedLoudListener view : this.onNavigationViaReachedLoudListeners) {
            if (view != null) {
                view.onNavigationViaReachedLoud(this);
            }
        }
    }

    private void onNavigationDestinationReached() {
        for (NavigationState.OnNavigationDestinationReachedListener view : this.onNavigationDestinationReachedListeners) {
            if (view != null) {
                view.onNavigationDestinationReached(this);
            }
        }
    }


    private void onNavigationNewDestination() {
        for (NavigationState.OnNavigationNewDestinationListener view : this.onNavigationNewDestinationListeners) {
            if (view != null) {
                view.onNavigationNewDestination(this);
            }
        }
    }

    private void onNavigationNewTraffic() {
        for (NavigationState.OnNavigationNewTrafficListener view : this.onNavigationNewTrafficListeners) {
            if (view != null) {
                view.onNavigationNewTraffic(this);
            }
        }
    }

    private void onNavigationNewRouteStep() {
        for (NavigationState.OnNavigationNewRouteStepListener view : this.onNavigationNewRouteStepListeners) {
            if (view != null) {
                view.onNavigationNewRouteStep(this);
            }
        }
    }

    private void onMapDesignDay() {
        for (NavigationState.OnMapDesignDayListener view : this.onMapDesignDayListeners) {
            if (view != null) {
                view.onMapDesignDay(this);
            }
        }
    }

    private void onMapDesignNight() {
        for (NavigationState.OnMapDesignNightListener view : this.onMapDesignNightListeners) {
            if (view != null) {
                view.onMapDesignNight(this);
            }
        }
    }

    private void onLaneInfoShow() {
        for (NavigationState.OnLaneInfoShowListener view : this.onLaneInfoShowListeners) {
            if (view != null) {
                view.onLaneInfoShow(this);
            }
        }
    }

    private void onLaneInfoHide() {
        for (NavigationState.OnLaneInfoHideListener view : this.onLaneInfoHideListeners) {
            if (view != null) {
                view.onLaneInfoHide(this);
            }
        }
    }

    private void onGuidingModeStarted() {
        for (NavigationState.OnGuidingModeStartedListener view : this.onGuidingModeStartedListeners) {
            if (view != null) {
                view.onGuidingModeStarted(this);
            }
        }
    }

    private void onGuidingModeEnded() {
        for (NavigationState.OnGuidingModeEndedListener view : this.onGuidingModeEndedListeners) {
            if (view != null) {
                view.onGuidingModeEnded(this);
            }
        }
    }

    private void onTrafficDangerSpoken() {
        for (NavigationState.OnTrafficDangerSpokenListener view : this.onTrafficDangerSpokenListeners) {
            if (view != null) {
                view.onTrafficDangerSpoken(this);
            }
        }
    }

    private void onTrafficDangerOver() {
        for (NavigationState.OnTrafficDangerOverListener view : this.onTrafficDangerOverListeners) {
            if (view != null) {
                view.onTrafficDangerOver(this);
            }
        }
    }

    /* event handling */
    public void addOnPositionChangedListener(NavigationState.OnPositionChangedListener listener, double a, double b, double c) {
        this.onPositionChangedListeners.add(listener);
        // Remembered so removeAllListeners switches the event off; removeOnPositionChangedListener
        // does not touch it, so the event stays enabled after the last position listener is
        // removed.
        this.positionEventRequested = true;
        // Enables event type 1 (POSITION_CHANGED) in the route controller; a is multiplied by 10
        // before it is passed, while b and c go through unchanged. removeAllListeners later sends
        // the same id with zeros.
        getRouteController().enableNavigationEvent(1L, 1L, a * 10.0, b, c);
        // Only the position, GPS quality, distance text and names listeners register with
        // addNavigationStateListener; the other add methods only make sure the timer exists.
        navigationStateListenerAdded();
        // A no-op while the timer exists; it only rebuilds a timer removed by cancelTimer.
        setupTimer();
    }

    public void addOnGpsQualityChangedListener(NavigationState.OnGpsQualityChangedListener listener) {
        this.onGpsQualityChangedListeners.add(listener);
        navigationStateListenerAdded();
        setupTimer();
    }

    public void addOnDistanceTextChangedListener(NavigationState.OnDistanceTextChangedListener listener) {
        this.onDistanceTextChangedListeners.add(listener);
        // Switches on DISTANCE_TEXT_CHANGED in the route controller; ETA_CHANGED events also reach
        // these listeners through raiseNavEvent. Neither removing this listener nor
        // removeAllListeners switches the event off again.
        getRouteController().enableNavigationEvent(NavEventTypes.DISTANCE_TEXT_CHANGED, 1, 0, 0, 0);
        navigationStateListenerAdded();
        setupTimer();
    }

    public void addOnNamesChangedListener(NavigationState.OnNamesChangedListener listener) {
        this.onNamesChangedListeners.add(listener);
        navigationStateListenerAdded();
        setupTimer();
    }

    public void addOnReRoutingStartedListener(NavigationState.OnReRoutingStartedListener listener) {
        this.onReRoutingStartedListeners.add(listener);
        setupTimer();
    }

    public void addOnReRoutingEndedListener(NavigationState.OnReRoutingEndedListener listener) {
        this.onReRoutingEndedListeners.add(listener);
        setupTimer();
    }

    public void addOnNavigationSymbolLoudListener(NavigationState.OnNavigationSymbolLoudListener listener) {
        this.onNavigationSymbolLoudListeners.add(listener);
        setupTimer();
    }

    public void addOnNavigationSymbolSilentListener(NavigationState.OnNavigationSymbolSilentListener listener) {
        this.onNavigationSymbolSilentListeners.add(listener);
        setupTimer();
    }

    public void addOnNavigationViaReachedLoudListener(NavigationState.OnNavigationViaReachedLoudListener listener) {
        this.onNavigationViaReachedLoudListeners.add(listener);
        setupTimer();
    }

    public void addOnNavigationViaReachedSilentListener(NavigationState.OnNavigationViaReachedSilentListener listener) {
        this.onNavigationViaReachedSilentListeners.add(listener);
        setupTimer();
    }

    public void addOnNavigationDestinationReachedListener(NavigationState.OnNavigationDestinationReachedListener listener) {
        this.onNavigationDestinationReachedListeners.add(listener);
        setupTimer();
    }

    public void addOnNavigationNewDestinationListener(NavigationState.OnNavigationNewDestinationListener listener) {
        this.onNavigationNewDestinationListeners.add(listener);
        setupTimer();
    }

    public void addOnNavigationNewTrafficListener(NavigationState.OnNavigationNewTrafficListener listener) {
        this.onNavigationNewTrafficListeners.add(listener);
        setupTimer();
    }

    public void addOnNavigationNewRouteStepListener(NavigationState.OnNavigationNewRouteStepListener listener) {
        this.onNavigationNewRouteStepListeners.add(listener);
        setupTimer();
    }

    public void addOnMapDesignDayListener(NavigationState.OnMapDesignDayListener listener) {
        this.onMapDesignDayListeners.add(listener);
        setupTimer();
    }

    public void addOnMapDesignNightListener(NavigationState.OnMapDesignNightListener listener) {
        this.onMapDesignNightListeners.add(listener);
        setupTimer();
    }

    public void addOnLaneInfoShowListener(NavigationState.OnLaneInfoShowListener listener) {
        this.onLaneInfoShowListeners.add(listener);
        setupTimer();
    }

    public void addOnLaneInfoHideListener(NavigationState.OnLaneInfoHideListener listener) {
        this.onLaneInfoHideListeners.add(listener);
        setupTimer();
    }

    public void addOnGuidingModeStartedListener(NavigationState.OnGuidingModeStartedListener listener) {
        this.onGuidingModeStartedListeners.add(listener);
        setupTimer();
    }

    public void addOnGuidingModeEndedListener(NavigationState.OnGuidingModeEndedListener listener) {
        this.onGuidingModeEndedListeners.add(listener);
        setupTimer();
    }

    public void addOnTrafficDangerSpokenListener(NavigationState.OnTrafficDangerSpokenListener listener) {
        this.onTrafficDangerSpokenListeners.add(listener);
        setupTimer();
    }

    public void addOnTrafficDangerOverListener(NavigationState.OnTrafficDangerOverListener listener) {
        this.onTrafficDangerOverListeners.add(listener);
        setupTimer();
    }

    private void navigationStateListenerAdded() {
        // Called on every add of those four listener kinds, not only the first, so the controller
        // gets one call per added listener.
        getRouteController().addNavigationStateListener();
    }


    public void removeOnPositionChangedListener(NavigationState.OnPositionChangedListener listener) {
        // Removes the first equal entry only, so a listener added twice must be removed twice. The
        // route controller is not told, and matching events are still drained, just not passed to
        // this listener.
        this.onPositionChangedListeners.remove(listener);
    }

    public void removeOnGpsQualityChangedListener(NavigationState.OnGpsQualityChangedListener listener) {
        this.onGpsQualityChangedListeners.remove(listener);
    }

    public void removeOnDistanceTextChangedListener(NavigationState.OnDistanceTextChangedListener listener) {
        this.onDistanceTextChangedListeners.remove(listener);
    }

    public void removeOnNamesChangedListener(NavigationState.OnNamesChangedListener listener) {
        this.onNamesChangedListeners.remove(listener);
    }

    public void removeOnReRoutingStartedListener(NavigationState.OnReRoutingStartedListener listener) {
        this.onReRoutingStartedListeners.remove(listener);
    }

    public void removeOnReRoutingEndedListener(NavigationState.OnReRoutingEndedListener listener) {
        this.onReRoutingEndedListeners.remove(listener);
    }

    public void removeOnNavigationSymbolLoudListener(NavigationState.OnNavigationSymbolLoudListener listener) {
        this.onNavigationSymbolLoudListeners.remove(listener);
    }

    public void removeOnNavigationSymbolSilentListener(NavigationState.OnNavigationSymbolSilentListener listener) {
        this.onNavigationSymbolSilentListeners.remove(listener);
    }

    public void removeOnNavigationViaReachedLoudListener(NavigationState.OnNavigationViaReachedLoudListener listener) {
        this.onNavigationViaReachedLoudListeners.remove(listener);
    }

    public void removeOnNavigationViaReachedSilentListener(NavigationState.OnNavigationViaReachedSilentListener listener) {
        this.onNavigationViaReachedSilentListeners.remove(listener);
    }

    public void removeOnNavigationDestinationReachedListener(NavigationState.OnNavigationDestinationReachedListener listener) {
        this.onNavigationDestinationReachedListeners.remove(listener);
    }

    public void removeOnNavigationNewRouteStepListener(NavigationState.OnNavigationNewRouteStepListener listener) {
        this.onNavigationNewRouteStepListeners.remove(listener);
    }

    public void removeOnMapDesignDayListenersListener(NavigationState.OnMapDesignDayListener listener) {
        this.onMapDesignDayListeners.remove(listener);
    }

    public void removeOnMapDesignNightListenersListener(NavigationState.OnMapDesignNightListener listener) {
        this.onMapDesignNightListeners.remove(listener);
    }

    public void removeOnLaneInfoShowListener(NavigationState.OnLaneInfoShowListener listener) {
        this.onLaneInfoShowListeners.remove(listener);
    }

    public void removeOnLaneInfoHideListener(NavigationState.OnLaneInfoHideListener listener) {
        this.onLaneInfoHideListeners.remove(listener);
    }

    public void removeOnGuidingModeStartedListener(NavigationState.OnGuidingModeStartedListener listener) {
        this.onGuidingModeStartedListeners.remove(listener);
    }

    public void removeOnGuidingModeEndedListener(NavigationState.OnGuidingModeEndedListener listener) {
        this.onGuidingModeEndedListeners.remove(listener);
    }

    public void removeOnTrafficDangerSpokenListener(NavigationState.OnTrafficDangerSpokenListener listener) {
        this.onTrafficDangerSpokenListeners.remove(listener);
    }

    public void removeOnTrafficDangerOverListener(NavigationState.OnTrafficDangerOverListener listener) {
        this.onTrafficDangerOverListeners.remove(listener);
    }

    public void removeOnNavigationNewTrafficListener(NavigationState.OnNavigationNewTrafficListener listener) {
        this.onNavigationNewTrafficListeners.remove(listener);
    }

    public void removeAllListeners() {
        // Position listeners are cleared first and the position event is disabled only if an add
        // enabled it; resetting positionEventRequested means a second call sends nothing.
        this.onPositionChangedListeners.clear();
        if (this.positionEventRequested) {
            this.positionEventRequested = false;
            getRouteController().enableNavigationEvent(NavEventTypes.POSITION_CHANGED, 0, 0, 0, 0);
        }
        // The remaining lists are only emptied; events switched on in the route controller, such
        // as DISTANCE_TEXT_CHANGED, stay enabled and the timer keeps running.
        this.onGpsQualityChangedListeners.clear();
        this.onDistanceTextChangedListeners.clear();
        this.onNamesChangedListeners.clear();
        this.onReRoutingStartedListeners.clear();
        this.onReRoutingEndedListeners.clear();
        this.onNavigationSymbolLoudListeners.clear();
        this.onNavigationSymbolSilentListeners.clear();
        this.onNavigationViaReachedLoudListeners.clear();
        this.onNavigationViaReachedSilentListeners.clear();
        this.onNavigationDestinationReachedListeners.clear();
        this.onNavigationNewDestinationListeners.clear();
        this.onNavigationNewTrafficListeners.clear();
        this.onNavigationNewRouteStepListeners.clear();
        this.onMapDesignDayListeners.clear();
        this.onMapDesignNightListeners.clear();
        this.onLaneInfoShowListeners.clear();
        this.onLaneInfoHideListeners.clear();
        this.onGuidingModeStartedListeners.clear();
        this.onGuidingModeEndedListeners.clear();
        this.onTrafficDangerSpokenListeners.clear();
        this.onTrafficDangerOverListeners.clear();
    }


    private void raiseNavEvent(NavigationState s, int eventValue, boolean isFirstEvent) {
        // A null s ends the call before the refresh and before sendingEvents is set.
        if (s == null) return;

        // The refresh must come before sendingEvents is set, because updateNavigationState does
        // nothing while that flag is true.
        if (isFirstEvent) {
            updateNavigationState();
        }
        // From here until the timer loop ends, further updateNavigationState calls are ignored.
        this.sendingEvents = true;
        // Values without a case, such as UNKNOWN, match nothing and notify no one.
        switch (eventValue) {
            case NavEventTypes.POSITION_CHANGED:
                s.onPositionChanged();
                break;
            // ETA_CHANGED has no list of its own; it is reported to the distance text listeners.
            case NavEventTypes.ETA_CHANGED:
            case NavEventTypes.DISTANCE_TEXT_CHANGED:
                s.onDistanceTextChanged();
                break;
            case NavEventTypes.REROUTING_STARTED:
                s.onReRoutingStarted();
                break;
            case NavEventTypes.REROUTING_ENDED:
                s.onReRoutingEnded();
                break;
            case NavEventTypes.SYMBOL_LOUD:
                s.onNavigationSymbolLoud();
                break;
            case NavEventTypes.SYMBOL_SILENT:
                s.onNavigationSymbolSilent();
                break;
            case NavEventTypes.VIA_REACHED_LOUD:
                s.onNavigationViaReachedLoud();
                break;
            case NavEventTypes.VIA_REACHED_SILENT:
                s.onNavigationViaReachedSilent();
                break;
            case NavEventTypes.DESTINATION_REACHED:
                s.onNavigationDestinationReached();
                break;
            case NavEventTypes.NAMES_CHANGED:
                s.onNamesChanged();
                break;
            case NavEventTypes.MAP_DESIGN_DAY:
                s.onMapDesignDay();
                break;
            case NavEventTypes.MAP_DESIGN_NIGHT:
                s.onMapDesignNight();
                break;
            case NavEventTypes.LANE_INFO_SHOW:
                s.onLaneInfoShow();
                break;
            case NavEventTypes.LANE_INFO_HIDE:
                s.onLaneInfoHide();
                break;
            case NavEventTypes.GUIDING_MODE_STARTED:
                s.onGuidingModeStarted();
                break;
            case NavEventTypes.GUIDING_MODE_ENDED:
                s.onGuidingModeEnded();
                break;
            case NavEventTypes.NEW_ROUTE_STEP:
                s.onNavigationNewRouteStep();
                break;
            case NavEventTypes.TRAFFIC_CHANGED:
                s.onNavigationNewTraffic();
                break;
            case NavEventTypes.NEW_DESTINATION:
                s.onNavigationNewDestination();
                break;
            case NavEventTypes.GPS_QUALITY_CHANGED:
                s.onGpsQualityChanged();
                break;
            case NavEventTypes.TRAFFIC_DANGER_SPOKEN:
                s.onTrafficDangerSpoken();
                break;
            case NavEventTypes.TRAFFIC_DANGER_OVER:
                s.onTrafficDangerOver();
                break;
        }
    }


    private void loadFrom(GetNavigationState naviState) {
        // A null response leaves every field unchanged.
        if (naviState == null) return;

        // Codes outside 0 to 6 match no case and keep the previous gpsQuality; provider codes
        // outside 0 to 2 below likewise keep the previous provider.
        switch (naviState.gpsQuality) {
            case 0:
                this.gpsQuality = GpsManager.GpsQuality.UNKNOWN;
                break;
            case 1:
                this.gpsQuality = GpsManager.GpsQuality.NO_COM;
                break;
            case 2:
                this.gpsQuality = GpsManager.GpsQuality.NO_DATA;
                break;
            case 3:
                this.gpsQuality = GpsManager.GpsQuality.QUAL_RED;
                break;
            case 4:
                this.gpsQuality = GpsManager.GpsQuality.QUAL_YELLOW;
                break;
            case 5:
                this.gpsQuality = GpsManager.GpsQuality.QUAL_GREEN;
                break;
            case 6:
                this.gpsQuality = GpsManager.GpsQuality.QUAL_SIMULATING;
                break;
        }

        switch (naviState.locationProvider) {
            case 0:
                this.locationProvider = GpsManager.LocationProvider.AQ_LP_GPS;
                break;
            case 1:
                this.locationProvider = GpsManager.LocationProvider.AQ_LP_NETWORK;
                break;
            case 2:
                this.locationProvider = GpsManager.LocationProvider.AQ_LP_EXTERNAL;
                break;
        }

        this.gpsAccuracy = naviState.gpsAccuracy;
        this.gpsTimeInt = naviState.gpsTime;
        this.gpsDateInt = naviState.gpsDate;
        // Latitude is passed first to GeoCoord for both positions.
        this.positionGps = new GeoCoord(naviState.latGps, naviState.lonGps);
        this.positionMatch = new GeoCoord(naviState.latMatch, naviState.lonMatch);
        this.speed = naviState.speed;
        this.speedLimit = naviState.speedLimit;
        this.angle = (float) naviState.angle;
        this.angleSensor = (float) naviState.angleSensor;
        this.altitude = naviState.altitude;
        // Codes below 0 or above 6 become OTHER_ROAD, so roadClass is never null after a load.
        this.roadClass = RoadClassIntToRoadClass(naviState.roadNumberDesign);
        this.streetFlags = naviState.streetFlags;
        this.country = naviState.countryId;
        this.tile = naviState.tileId;
        this.node = naviState.nodeId;
        this.edge = naviState.edgeId;
        this.localTimeInt = naviState.localTime;
        this.localDateInt = naviState.localDate;
        this.localAmPm = naviState.localTimeAm; // AM/PM usage
        // Built from the packed local values; when localDateInt is 0 getDate returns null and the
        // current system time is used instead, so after any load localTime is set.
        this.localTime = getDate(this.localDateInt, this.localTimeInt, this.localAmPm);
        if (this.localTime == null) {
            this.localTime = new Date();
        }
        this.localUtcOffset = naviState.localUtcOffset;
        this.strStreet = naviState.street;
        this.strStreetNumber = naviState.roadNumber;
        this.streetNumberDesign = naviState.roadNumberDesign;
        this.flags = naviState.flags;
        this.strCity = naviState.cityName;
        this.strDistrict = naviState.cityPartName;

        // routeTimeStamp is copied before the ETA dates below, because getEtaDate checks it to
        // decide whether to build them.
        this.routeTimeStamp = naviState.routeTimeStamp;
        this.indexOfLocation = naviState.via;
        this.indexOfDecisionPoint = naviState.step;
        this.indexOfDecisionPointAbsolute = naviState.stepAbs;

        this.distanceToDecisionPoint = naviState.distanceDecision;
        this.distanceToDestination = naviState.distanceVia;
        this.distanceToFinalDestination = naviState.distanceFinal;

        this.timeToDestination = naviState.durationVia;
        this.timeToDestinationWithoutTraffic = naviState.durationViaWithoutTraffic;
        this.timeToFinalDestination = naviState.durationFinal;
        this.timeToFinalDestinationWithoutTraffic = naviState.durationFinalWithoutTraffic;

        this.etaTimeInt = naviState.etaTime;
        this.etaDateInt = naviState.etaDate;
        this.etaAmPm = naviState.etaTimeAm;
        this.etaUtcOffset = naviState.etaUtcOffset;
        // The Date is built in the default time zone by getDate; etaUtcOffset is stored but not
        // applied to it.
        this.etaTime = getEtaDate(this.routeTimeStamp, this.etaDateInt, this.etaTimeInt, this.etaAmPm);

        this.etaTimeIntFinal = naviState.etaTimeFinal;
        this.etaDateIntFinal = naviState.etaDateFinal;
        this.etaAmPmFinal = naviState.etaTimeAmFinal;
        this.etaUtcOffsetFinal = naviState.etaUtcOffsetFinal;
        this.etaTimeFinal = getEtaDate(this.routeTimeStamp, this.etaDateIntFinal, this.etaTimeIntFinal, this.etaAmPmFinal);

        this.strNextStreet = naviState.nextStreet;
        this.strNextStreetNumber = naviState.nextRoadNumber;
        this.nextStreetNumberDesign = naviState.nextRoadNumberDesign;
        this.nextRoadClass = RoadClassIntToRoadClass(naviState.nextRoadNumberDesign);

        this.exitType = naviState.exitType;
        this.strExitNumber = naviState.exitNumber;
        this.strExitName = naviState.exit;
        this.strSignPost = naviState.signPost;

        this.strDistanceToDecisionPoint = naviState.strDistanceToDecisionPoint;
        this.strDistanceToDecisionPointUnit = naviState.strDistanceToDecisionPointUnit;
        this.strDistanceToDestination = naviState.strDistanceToDestination;
        this.strDistanceToDestinationUnit = naviState.strDistanceToDestinationUnit;
        this.strDistanceToFinalDestination = naviState.strDistanceToDestinationFinal;
        this.strDistanceToFinalDestinationUnit = naviState.strDistanceToDestinationUnitFinal;


        // A missing jam list, a missing elements array or an empty one all set the list to null,
        // which getTrafficInfosOnRouteCount reports as 0.
        if (naviState.jamsOnRoute == null || naviState.jamsOnRoute.elements == null || naviState.jamsOnRoute.elements.length == 0) {
            this.trafficInfosOnRoute = null;
        } else {
            // The list object is created only when needed and then kept across loads.
            if (this.trafficInfosOnRoute == null) {
                this.trafficInfosOnRoute = new ArrayList<>();
            }
            // With an unchanged count each slot is replaced through set, keeping the list size and
            // object; otherwise the list is cleared and rebuilt in response order. Both paths end
            // with the same entries.
            if (this.trafficInfosOnRoute.size() == naviState.jamsOnRoute.elements.length) {
                for (int i = 0; i < this.trafficInfosOnRoute.size(); ++i) {
                    GetNavigationState.JamsOnRouteList.JamEntry e = naviState.jamsOnRoute.elements[i];
                    // Only the jamID of each overlapping element is kept, in the same order; an
                    // entry with no overlaps gets an empty array.
                    Integer[] overLappers = new Integer[e.overlappingElements.length];
                    for (int j = 0; j < e.overlappingElements.length; ++j) {
                        overLappers[j] = e.overlappingElements[j].jamID;
                    }
                    // affects and usedForRouting arrive as ints and become true only when exactly
                    // 1; any other value, 2 included, is false.
                    trafficInfosOnRoute.set(i, new TrafficInfoOnRoute(e.id, e.type, e.distance,
                            e.length, e.lossOfTime, e.realLossOfTime, (e.affects == 1), overLappers,
                            (e.usedForRouting == 1), e.via, e.relevance));
                }
            } else {
                // Clearing before adding makes the list hold exactly the new elements, for example
                // 3 entries after a previous load that left 5.
                this.trafficInfosOnRoute.clear();
                for (int i = 0; i < naviState.jamsOnRoute.elements.length; ++i) {
                    GetNavigationState.JamsOnRouteList.JamEntry e = naviState.jamsOnRoute.elements[i];
                    Integer[] overLappers = new Integer[e.overlappingElements.length];
                    for (int j = 0; j < e.overlappingElements.length; ++j) {
                        overLappers[j] = e.overlappingElements[j].jamID;
                    }
                    this.trafficInfosOnRoute.add(new TrafficInfoOnRoute(e.id, e.type, e.distance,
                            e.length, e.lossOfTime, e.realLossOfTime, (e.affects == 1), overLappers,
                            (e.usedForRouting == 1), e.via, e.relevance));
                }
            }
        }
    }

    /**
     * Maps the road class codes 0 to 6 to their constants; 7 and every other code, negative ones
     * included, give OTHER_ROAD, so this never returns null.
     */
    public static RoadClass RoadClassIntToRoadClass(int rci) {
        switch (rci) {
            case 0:
                return RoadClass.MOTORWAY;
            case 1:
                return RoadClass.MAJOR_ROAD;
            case 2:
                return RoadClass.ADD_MAJOR_ROADS;
            case 3:
                return RoadClass.LOCAL_CONNECTING_ROAD;
            case 4:
                return RoadClass.LOCAL_PRIORITY_ROAD;
            case 5:
                return RoadClass.LOCAL_ROAD;
            case 6:
                return RoadClass.LOCAL_MINOR_ROAD;
            case 7:
            default:
                return RoadClass.OTHER_ROAD;
        }
    }

    public static int RoadClassToRoadClassInt(RoadClass roadClass) {
        // Inverse of RoadClassIntToRoadClass for the eight named constants, so converting one of
        // them to an int and back gives the same constant. A null argument throws
        // NullPointerException, since switching on a null enum reference does that in Java.
        switch (roadClass) {
            case MOTORWAY:
                return 0;
            case MAJOR_ROAD:
                return 1;
            case ADD_MAJOR_ROADS:
                return 2;
            case LOCAL_CONNECTING_ROAD:
                return 3;
            case LOCAL_PRIORITY_ROAD:
                return 4;
            case LOCAL_ROAD:
                return 5;
            case LOCAL_MINOR_ROAD:
                return 6;
            case OTHER_ROAD:
            default:
                return 7;
        }
    }

    /**
     * Each listener interface has one method that receives the singleton itself; the event carries
     * no data, so implementations read the public fields, which are refreshed once per batch
     * before the first callback.
     */
    public interface OnPositionChangedListener {
        public void onPositionChanged(NavigationState s);
    }

    public interface OnGpsQualityChangedListener {
        public void onGpsQualityChanged(NavigationState s);
    }

    public interface OnDistanceTextChangedListener {
        public void onDistanceTextChanged(NavigationState s);
    }

    public interface OnNamesChangedListener {
        public void onNamesChanged(NavigationState s);
    }

    public interface OnReRoutingStartedListener {
        public void onReRoutingStarted(NavigationState s);
    }

    public interface OnReRoutingEndedListener {
        public void onReRoutingEnded(NavigationState s);
    }

    public interface OnNavigationSymbolLoudListener {
        public void onNavigationSymbolLoud(NavigationState s);
    }

    public interface OnNavigationSymbolSilentListener {
        public void onNavigationSymbolSilent(NavigationState s);
    }

    public interface OnNavigationViaReachedLoudListener {
        public void onNavigationViaReachedLoud(NavigationState s);
    }

    public interface OnNavigationViaReachedSilentListener {
        public void onNavigationViaReachedSilent(NavigationState s);
    }

    public interface OnNavigationDestinationReachedListener {
        public void onNavigationDestinationReached(NavigationState s);
    }

    public interface OnNavigationNewDestinationListener {
        public void onNavigationNewDestination(NavigationState s);
    }

    public interface OnNavigationNewTrafficListener {
        public void onNavigationNewTraffic(NavigationState s);
    }

    public interface OnNavigationNewRouteStepListener {
        public void onNavigationNewRouteStep(NavigationState s);
    }

    public interface OnMapDesignDayListener {
        public void onMapDesignDay(NavigationState s);
    }

    public interface OnMapDesignNightListener {
        public void onMapDesignNight(NavigationState s);
    }

    public interface OnLaneInfoShowListener {
        public void onLaneInfoShow(NavigationState s);
    }

    public interface OnLaneInfoHideListener {
        public void onLaneInfoHide(NavigationState s);
    }

    public interface OnGuidingModeStartedListener {
        public void onGuidingModeStarted(NavigationState s);
    }

    public interface OnGuidingModeEndedListener {
        public void onGuidingModeEnded(NavigationState s);
    }

    public interface OnTrafficDangerSpokenListener {
        public void onTrafficDangerSpoken(NavigationState s);
    }

    public interface OnTrafficDangerOverListener {
        public void onTrafficDangerOver(NavigationState s);
    }
}

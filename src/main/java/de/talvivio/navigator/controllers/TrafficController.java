/*
 * Downloads traffic data for an area around the current position or along the active route, has
 * the traffic manager parse it, and passes progress and detour offers on to the rest of the app.
 * setupService schedules executeSingleRequest, which builds a bounding-box TrafficRequest, and
 * executeInternalRequest checks the licence before asking the backend for the file.
 * onTrafficDataAvailable then starts parsing through loadOpenLRFile, and onTrafficChanged reports
 * parse progress. Downloading and parsing each hold one in-flight slot and one queue slot, in
 * which a newer request overwrites an older one. currentServiceRequestDone and
 * currentParsingRequestDone free a slot and start whatever is queued.
 */
package de.talvivio.navigator.controllers;

import de.talvivio.localion.TrafficInfo;
import de.talvivio.localion.TrafficInfoOnRoute;
import de.talvivio.localion.TrafficManager;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.base.LBController;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.constants.AnalyticEvents;
import de.talvivio.navigator.constants.Duration;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.managers.NavigatorApiManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.models.TrafficApi;
import de.talvivio.navigator.objects.AlternativeRoute;
import de.talvivio.navigator.objects.ParsingRequest;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.objects.TrafficRequest;
import de.talvivio.navigator.utils.ConvertUtils;
import de.talvivio.navigator.utils.DataUtils;
import de.talvivio.navigator.utils.DateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

@ActivityScope
public class TrafficController extends LBController<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> implements TrafficManager.OnTrafficChangedListener, TrafficManager.OnTrafficAlternativeAvailableListener {

    /**
     * Fallback area passed to the route bounding calculation when the traffic API reports a
     * maximum area of 0.
     */
    private static final int DEFAULT_TRAFFIC_FOR_ROUTE_AREA = 10000;
    /**
     * Upper limit on the margin added around a route box; it is compared with the route distance
     * divided by 1000.
     */
    private static final int MAX_TOUR_BOUNDING = 10;
    /**
     * 300, compared with the difference between the original and alternative durations that the
     * traffic manager reports.
     */
    public static final long TIME_THRESHOLD_FOR_REROUTING = TimeUnit.MINUTES.toSeconds(5);
    /**
     * 2000 ms; progress events that arrive sooner than this after the last forwarded one are
     * dropped unless parsing has finished.
     */
    private static final long TIME_THRESHOLD_FOR_EVENT_PROCESSING = TimeUnit.SECONDS.toMillis(2);
    /**
     * 300000 ms; a download or parse whose timestamp is older than this is treated as stalled by
     * validateQueue and released.
     */
    private static final long MAX_EXECUTION_TIME = TimeUnit.MINUTES.toMillis(5);

    /**
     * Last progress counts from onTrafficChanged, exposed through the getters.
     */
    private int processedEntries;
    private int totalEntries;
    private TrafficManager trafficManager;
    /**
     * Handle of the scheduled request task; null means nothing is scheduled, and setupService's
     * one-shot branch relies on that.
     */
    private RunnableTerminator updateTrafficTaskTerminator = null;
    /**
     * Handle of the pending single retry scheduled by requestRefreshAfterFailure.
     */
    private RunnableTerminator failedTrafficTaskTerminator = null;
    /**
     * A value of 0 or less disables periodic loading, so setupService runs just one request.
     */
    private int interval = 15; // in minutes
    /**
     * Half-width of the box around the position, passed as the radius to getX1/getX2/getY1/getY2.
     */
    private double boundingBox = 10.0; //in kilometer
    /**
     * Keyed by TrafficInfo id; loadTrafficInfos replaces the whole map rather than updating it.
     */
    private Map<Integer, TrafficInfo> trafficInfos = new HashMap<>();
    /**
     * Last completed download; used to skip requests whose area it already covers and to time the
     * next scheduled run.
     */
    private volatile TrafficRequest previousServiceRequest = null;
    /**
     * Download in flight; while it is non-null, new requests go into queuedServiceRequest instead.
     */
    private volatile TrafficRequest currentServiceRequest = null;

    /**
     * Parse in flight; while it is non-null, loadOpenLRFile queues instead of loading.
     */
    private volatile ParsingRequest currentParsingRequest = null;
    /**
     * Single-slot queues: a later request replaces an earlier one that has not started yet.
     */
    private volatile TrafficRequest queuedServiceRequest = null;
    private volatile ParsingRequest queuedParsingRequest = null;
    /**
     * Running counter handed to each new TrafficRequest; it starts at -1, so the first
     * pre-increment yields 0.
     */
    private volatile int totalRequests = -1;
    private boolean serviceEnabled = false;
    /**
     * Time in ms of the last progress event forwarded to listeners.
     */
    private long lastUpdate = 0L;
    /**
     * Set by each forwarded progress event and cleared by loadTrafficInfos, so getTrafficInfos
     * reloads only when needed.
     */
    private boolean newInformationAvailable = false;
    /**
     * Checked by onResume before re-enabling the service.
     */
    private boolean trafficAllowed = false;
    /**
     * Last alternative the user decided on; starts with zero savings, and new offers must beat it.
     */
    private AlternativeRoute recentAlternative = new AlternativeRoute(0, 0, 0);

    // Delays the next scheduled request by a full interval
    private boolean startLoadingDelayed = false;

    // region *** Constructors ***
    @Inject
    public TrafficController() {
    }
    // endregion

    // region *** Share manager *** //
    @Override
    public void setSharedManager(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> sharedManager) {
        super.setSharedManager(sharedManager);
    }
    // endregion *** Share manager ***

    // region *** Lifecycle ***
    @Override
    public void onPause() {
        // keep service running if in navigation
        if (!getRoutingController().isNavigationInProgress()) {
            serviceEnabled = false;
            stopTrafficProcessing(false);
            // When pausing with no download in flight, the first run after resume waits a full
            // interval instead of starting at once.
            startLoadingDelayed = currentServiceRequest == null;
            log(LogTag.TRAFFIC_TAG, "startLoadingDelayed: " + startLoadingDelayed);
            // Both slots and both queues are emptied, so queued requests are dropped and nothing
            // stale blocks new requests after resume.
            currentServiceRequest = null;
            currentParsingRequest = null;
            queuedServiceRequest = null;
            queuedParsingRequest = null;
            // Pairs with the registration in onResume.
            if (getLivingInstance() != null)
                getLivingInstance().removeSignOutAction(signOutAction);
        }
    }

    @Override
    public void onResume() {
        // enable(true) does nothing itself if the service is already enabled or the SDK is not
        // ready.
        if (trafficAllowed)
            enable(true);

        if (getLivingInstance() != null)
            getLivingInstance().registerSignOutAction(signOutAction);
    }

    @Override
    public void onStop() {
    }
    // endregion

    // region *** Listener ***
    /**
     * Function triggered by traffic manager whenever information about the current situation changed
     *
     * @param trafficManager Current traffic manager which gets called for new information
     * @param processed      Already processed traffic entries
     * @param total          Total number of traffic entries which will be loaded
     */
    @Override
    public void onTrafficChanged(TrafficManager trafficManager, int processed, int total) {
        // The 0/0 call made by enable(false) also counts as finished.
        boolean trafficProcessed = processed >= total;

        if (processed >= total)
            log(LogTag.TRAFFIC_TAG, "Parsed all traffic situations - " + processed + "/" + total + " ( " + DateUtils.getCurrentDate() + ")");

        totalEntries = total;
        processedEntries = processed;

        // Frees the parse slot, records the request as last parsed, and may start a queued parse.
        if (processed >= total)
            currentParsingRequestDone();

        // Example: lastUpdate 10000 and now 11500 gives 1500 < 2000, so updateNeeded is false and
        // the event is dropped unless parsing is complete.
        boolean updateNeeded = !(System.currentTimeMillis() - lastUpdate < TIME_THRESHOLD_FOR_EVENT_PROCESSING);

        // The counters and parse slot are still updated above, even when a null manager or a
        // throttled event returns here.
        if (trafficManager == null || (!trafficProcessed && !updateNeeded))
            return;

        // Only events that pass the throttle move lastUpdate forward.
        lastUpdate = System.currentTimeMillis();
        newInformationAvailable = true;

        if (isServiceEnabled()) {
            // The cached map is reloaded eagerly only while the traffic screen shows; otherwise
            // getTrafficInfos reloads it lazily.
            if ("TRAFFIC_SCREEN".equals(getScreenManager().getNameOfCurrentScreen()))
                loadTrafficInfos();

            this.getInternalCommunicationsManager().MapScreen_onTrafficAvailable();
            // Uses the field rather than the parameter, so listeners get the manager created by
            // getTrafficManager.
            if (this.trafficManager != null)
                this.getInternalCommunicationsManager().Traffic_onTrafficChanged(
                        new ArrayList<>(trafficInfos.values()),
                        this.trafficManager,
                        processed,
                        total);
        }
    }

    @Override
    public void onTrafficAlternativeAvailable(TrafficManager trafficManager) {
        TrafficManager.RoutingAlternativeInformation routingAlternativeInformation = trafficManager.getTrafficAlternativeInformation();
        // Positive savings mean the alternative is shorter. Example: original 1800 and alternative
        // 1400 give 400 >= 300, so the alternative is offered.
        int timeSaving = routingAlternativeInformation.originalDuration - routingAlternativeInformation.alternativeDuration;
        int distanceSaving = routingAlternativeInformation.originalDistance - routingAlternativeInformation.alternativeDistance;

        log(LogTag.TRAFFIC_TAG, "Alternative route available with following time to save: " + timeSaving);

        // A closed original route is bypassed without asking; each branch answers the manager
        // through unlockTrafficAlternative, directly or from the dialog callback.
        if (routingAlternativeInformation.originalRouteClosed) {
            log(LogTag.TRAFFIC_TAG, "Immediately activate alternative because of closure");
            getNotificationManager().showToast(NotificationManager.ToastType.BYPASSING_TRAFFIC_CLOSURE);
            trafficManager.unlockTrafficAlternative(true);
        } else {
            if (timeSaving >= TIME_THRESHOLD_FOR_REROUTING)
                offerAlternativeRoute(timeSaving, distanceSaving, false, trafficManager);
            else {
                log(LogTag.TRAFFIC_TAG, "Immediately discard alternative because not enough time saved");
                trafficManager.unlockTrafficAlternative(false);
            }
        }
    }

    private void offerAlternativeRoute(int timeSaving, int distanceSaving, boolean forced, TrafficManager trafficManager) {
        // The current time is stored with the savings so that AlternativeRoute.isBetterThan can
        // compare offers.
        AlternativeRoute newRoute = new AlternativeRoute(System.currentTimeMillis(), timeSaving, distanceSaving);

        // recentAlternative changes only inside the callback, whether the user accepts or
        // declines, so a later offer must beat the last decided one.
        if (newRoute.isBetterThan(recentAlternative))
            getNotificationManager()
                    .showBypassDecisionDialog(
                            newRoute,
                            result -> {
                                trafficManager.unlockTrafficAlternative(result);
                                this.recentAlternative = newRoute;
                            });
        else trafficManager.unlockTrafficAlternative(false);
    }

    /**
     * Drops the remembered alternative that offerAlternativeRoute passes to isBetterThan as the
     * comparison base.
     */
    public void resetDeclinedAlternative() {
        log(LogTag.TRAFFIC_TAG, "resetDeclinedAlternative ");
        this.recentAlternative = null;
    }

    // endregion

    public boolean onTrafficDataAvailable(TrafficRequest request, String path) {
        // The download slot is freed first, which may start a queued download, before the
        // downloaded file is parsed.
        currentServiceRequestDone();
        this.getInternalCommunicationsManager().TrafficDelegate_onTrafficDataAvailable();

        ParsingRequest parsingRequest = new ParsingRequest(request, path);

        return this.loadOpenLRFile(parsingRequest);
    }

    public boolean loadOpenLRFile(ParsingRequest request) {
        // Only one parse runs at a time; the queued request is overwritten and true is returned
        // although nothing was loaded yet.
        if (currentParsingRequest != null) {
            queuedParsingRequest = request;
            // Timestamped when queued.
            queuedParsingRequest.setTimeStamp(System.currentTimeMillis());
            return true;
        }

        // The slot is claimed before any I/O, so calls that arrive during this load go to the
        // queue.
        currentParsingRequest = request;

        // A null request gives an empty path; opening it fails and the load is treated as not XML.
        String path = request != null ? request.getPath() : "";
        boolean isXML = false;

        // Sniffs the first five characters and accepts only an "<?xml" prefix. Fewer than five
        // characters read, a missing file or any IOException leaves isXML false;
        // try-with-resources closes the reader.
        try (FileReader frd = openFileReader(path)) {
            char[] buf = new char[5];
            int bytesRead = frd.read(buf);
            isXML = bytesRead == 5 && new String(buf).startsWith("<?xml");
        } catch (IOException ignored) {
        }

        // Short-circuits, so the traffic manager is never given a file that failed the sniff.
        boolean loaded = isXML && getTrafficManager().loadOpenLrFile(path, false, 50, 2.0);

        // On success the parse slot stays taken until onTrafficChanged reports processed >= total,
        // stopTrafficParsing runs, or validateQueue finds it stalled.
        if (loaded) {
            Map<String, Double> params = new HashMap<>();
            if (request != null) {
                params.put(AnalyticEvents.Param.TRAFFIC_EAST_EDGE.name(), request.getLongitude2());
                params.put(AnalyticEvents.Param.TRAFFIC_WEST_EDGE.name(), request.getLongitude1());
                params.put(AnalyticEvents.Param.TRAFFIC_SOUTH_EDGE.name(), request.getLatitude2());
                params.put(AnalyticEvents.Param.TRAFFIC_NORTH_EDGE.name(), request.getLatitude1());
            }
            getSharedManager().logEvent(AnalyticEvents.Event.TRAFFIC_LOAD_SUCCESSFUL.name(), null, null, params);
            log(LogTag.TRAFFIC_TAG, "Load traffic file for " + (request != null ? request.toString() : "null") + " from " + path + " ( " + DateUtils.getCurrentDate() + ")");
        } else {
            log(LogTag.TRAFFIC_TAG, "Loading traffic file for " + (request != null ? request.toString() : "null") + " from " + path + " failed ( " + DateUtils.getCurrentDate() + ") - cur: " + currentParsingRequest);
            // A failed load frees the slot at once and moves on to any queued parse;
            // currentParsingRequestDone also saves this failed request as the last parsed one.
            currentParsingRequestDone();
        }

        return loaded;
    }

    /**
     * Protected, so a subclass can change how the file is opened.
     */
    protected FileReader openFileReader(String path) throws FileNotFoundException {
        return new FileReader(path);
    }

    // region *** Service help functions ***

    public void setupService(boolean osParam) {
        // Does nothing while the service is disabled.
        if (this.serviceEnabled) {
            // Cancels the current schedule and any pending retry before building a new schedule.
            if (updateTrafficTaskTerminator != null)
                stopTrafficProcessing(false);

            // Read in new interval from settings and updates it.
            updateInterval(getSettings().getTrafficInterval(), false);

            // Read in new bounding from settings and updates it.
            updateBoundingBox(getSettings().getTrafficBounding(), false);

            synchronized (this) {
                if (interval > 0) {
                    long delay = 0;
                    // Set by onPause when it found no download in flight.
                    if (startLoadingDelayed)
                        delay = TimeUnit.MINUTES.toMillis(interval);

                    // Unless an immediate update is requested, wait for the rest of the interval since the previous request
                    if (!osParam && delay == 0 && previousServiceRequest != null) {
                        delay = TimeUnit.MINUTES.toMillis(interval) - (System.currentTimeMillis() - previousServiceRequest.getTimeStamp());
                    }

                    log(LogTag.TRAFFIC_TAG, "Setup traffic service with interval " + interval + " and bounding box " + boundingBox);

                    updateTrafficTaskTerminator = new RunnableTerminator();

                    log(LogTag.TRAFFIC_TAG, "startLoadingDelayed in setup: " + startLoadingDelayed);

                    // Repeats every interval minutes after the first delay; the handle lets
                    // stopTrafficUpdates cancel it.
                    this.getSharedManager().runOnOSThread(this::executeSingleRequest, delay, TimeUnit.MINUTES.toMillis(interval), updateTrafficTaskTerminator, true);
                } else if (updateTrafficTaskTerminator == null) {
                    updateTrafficTaskTerminator = new RunnableTerminator();

                    log(LogTag.TRAFFIC_TAG, "Execute single request since regular loading is disabled");
                    this.getSharedManager().runOnOSThread(this::executeSingleRequest, 0L, updateTrafficTaskTerminator);
                }
            }
        }
    }

    public void updateInterval(int interval) {
        updateInterval(interval, true);
    }

    public void updateInterval(int interval, boolean restartService) {
        // The service restarts only when the value actually changes; a new interval keeps the
        // remaining-wait rule (osParam false).
        boolean intervalUpdated = interval != this.interval;
        this.interval = interval;

        if (intervalUpdated && restartService) {
            setupService(false);
        }
    }

    public void updateBoundingBox(int bounding) {
        updateBoundingBox(bounding, true);
    }

    public void updateBoundingBox(int bounding, boolean restartService) {
        // int compared with double, so 10 and 10.0 count as unchanged.
        boolean boundingUpdated = bounding != this.boundingBox;
        this.boundingBox = bounding;

        if (boundingUpdated && restartService) {
            // A new box size fetches at once (osParam true) instead of waiting out the interval.
            setupService(true);
        }
    }

    public void stopTrafficProcessing(boolean resetOpenLR) {
        // Only when asked does this also cancel the running parse in the traffic manager.
        if (resetOpenLR)
            stopTrafficParsing();

        stopTrafficUpdates();
        stopFailureRequest();
    }

    private void stopTrafficUpdates() {
        if (updateTrafficTaskTerminator != null) {
            updateTrafficTaskTerminator.cancelExecution();
            updateTrafficTaskTerminator = null;
        }
    }

    private void stopFailureRequest() {
        if (failedTrafficTaskTerminator != null) {
            failedTrafficTaskTerminator.cancelExecution();
            failedTrafficTaskTerminator = null;
        }
    }

    /**
     * After cancelling, currentParsingRequestDone still saves the current request as last parsed
     * and starts any queued parse.
     */
    public void stopTrafficParsing() {
        if (trafficManager != null) {
            trafficManager.cancelLoad();
            currentParsingRequestDone();
        }
    }

    /**
     * Leaves previousServiceRequest and the scheduled tasks untouched.
     */
    public void clearData() {
        trafficInfos.clear();
        currentServiceRequest = null;
        currentParsingRequest = null;
        queuedServiceRequest = null;
        queuedParsingRequest = null;
    }

    public void enable(boolean triggered) {
        // A true call needs the service to be disabled and the SDK to be ready; otherwise it does
        // nothing. getTrafficManager is called for its listener registration.
        if (triggered && !serviceEnabled && getSdkManager().isSdkReady()) {
            serviceEnabled = true;
            getTrafficManager();
            reloadLastTrafficRequestIfValid();
            setupService(false);
        } else if (!triggered) {
            if (serviceEnabled) {
                getTrafficManager().unload();
                getInternalCommunicationsManager().MapDelegate_recalculateRoute();
            }

            serviceEnabled = false;
            previousServiceRequest = null;
            startLoadingDelayed = false;
            stopTrafficProcessing(false);
            clearData();
            // Passes 0 here, where each finished request passes 2.
            deleteOutdatedFiles(0);
            getSystemSettings().setLastParsedTrafficRequest(null);
            // Resets the progress counters to 0/0 and frees the parse slot; the null manager makes
            // it return before notifying listeners.
            onTrafficChanged(null, 0, 0);
        }
    }

    public void reloadLastTrafficRequestIfValid() {
        // Load recent traffic request
        ParsingRequest recentParsingRequest = getSystemSettings().getLastParsedTrafficRequest();
        // Reuses the saved file only if it still exists and is younger than one interval. Example:
        // interval 15, parsed 10 minutes ago → reloaded; 20 minutes ago → skipped. An interval of
        // 0 never reuses.
        if (recentParsingRequest != null && new File(recentParsingRequest.getPath()).exists()
                && TimeUnit.MINUTES.toMillis(this.interval) > (System.currentTimeMillis() - recentParsingRequest.getTimeStamp())) {

            log(LogTag.TRAFFIC_TAG, "load old traffic file: " + recentParsingRequest);

            loadOpenLRFile(recentParsingRequest);
            // Marks the reloaded area as already fetched, so coverage and timing checks take it
            // into account.
            previousServiceRequest = recentParsingRequest;
            totalRequests = 1;
        }
    }

    /**
     * On the first fix, fetches only if nothing was fetched yet or the position lies outside the
     * previous box.
     */
    public void executeRequestAfterFirstGps(final GeoCoord currentPosition) {
        if (previousServiceRequest == null) {
            executeSingleRequest();
        } else {
            boolean isValid = ConvertUtils.isCoordinateInsideBounding(
                    currentPosition,
                    new GeoCoord(previousServiceRequest.getLatitude1(), previousServiceRequest.getLongitude1()),
                    new GeoCoord(previousServiceRequest.getLatitude2(), previousServiceRequest.getLongitude2()));

            if (!isValid) {
                executeSingleRequest();
            }
        }
    }

    public void executeSingleRequest() {
        // Stalled slots are released first so they cannot block this request.
        validateQueue();

        startLoadingDelayed = false;
        executeSingleRequestInternal();
    }

    public void executeRequestForRoute() {
        executeRequestForRoute(false);
    }

    private void validateQueue() {
        if (!serviceEnabled)
            return;

        if (currentServiceRequest != null && System.currentTimeMillis() - currentServiceRequest.getTimeStamp() > MAX_EXECUTION_TIME) {
            log(LogTag.TRAFFIC_TAG, "Detected traffic request queue stop");
            currentServiceRequestDone();
        }

        if (currentParsingRequest != null && System.currentTimeMillis() - currentParsingRequest.getTimeStamp() > MAX_EXECUTION_TIME) {
            log(LogTag.TRAFFIC_TAG, "Detected traffic parsing queue stop");
            currentParsingRequestDone();
        }

    }

    private void executeSingleRequestInternal() {
        // While navigating, a route request is forced even when the previous request covers the
        // route.
        if (getRoutingController().isNavigationInProgress())
            executeRequestForRoute(true);
        else {
            // Without a living instance, or when it expects a navigation request, no position
            // request is made.
            if (getSharedManager().getLivingInstance() != null && !getSharedManager().getLivingInstance().noStandardTrafficRequest())
                executeRequestForPosition();
            else
                log(LogTag.TRAFFIC_TAG, "Do not start a request because navigation request is expected");
        }
    }

    private void executeRequestForRoute(boolean overrideExistingRequest) {
        // A null API manager means no request; only a log line.
        if (getNavigatorApiManager() != null) {
            final Tour tour = getRoutingController().getUnmodifiedTour();
            // For a multi-stop tour this starts at the next destination (negative indexes clamp to
            // 0); otherwise it starts at index 1.
            final List<GeoCoord> coords = ConvertUtils.tourToCoordinates(
                    tour,
                    getRoutingController().isTour() ? Math.max(0, getRoutingController().getNextDestinationIndex()) : 1,
                    tour.getLocationCount());
            // The current position is put first so the box spans from here to the remaining stops.
            coords.add(0, getLocationManager().getLastKnownCoordinates());
            getSharedManager().runOnNonOSThread(() -> getNavigatorApiManager()
                    .getTrafficApiInformation(new LBInterfaces.ResultListener<TrafficApi>() {
                        @Override
                        public void onResult(TrafficApi trafficApi) {
                            // A null API result ends the request silently, without calling
                            // requestForRouteStarted.
                            if (trafficApi != null)
                                action(trafficApi.getMaximumArea() != 0 ? trafficApi.getMaximumArea() : TrafficController.DEFAULT_TRAFFIC_FOR_ROUTE_AREA);
                        }

                        private void action(int area) {
                            // Returns null for an empty route; otherwise the code reads two
                            // corners, p1 and p2.
                            List<GeoCoord> bounding = ConvertUtils.getBoundingForCoordinatesWithMaxArea(coords, area);
                            if (bounding == null)
                                log(LogTag.TRAFFIC_TAG, "Route request could not be processed because route was empty");
                            else {
                                // Skipped when the previous request covers this box and is younger
                                // than one interval, unless overriding.
                                if (overrideExistingRequest || !doesPreviousRequestCoverNewBounding(bounding)) {
                                    // To stick to the bounding pattern as sent from the TRAFFIC_API request we have to limit the maximum size of the bounding box
                                    GeoCoord p1 = bounding.get(0);
                                    GeoCoord p2 = bounding.get(1);

                                    List<GeoCoord> locationBounding = getBoundingBoxAroundCurrentPosition();

                                    // Use bounding around position when it is bigger
                                    if (ConvertUtils.isBoundingInsideBounding(p1, p2, locationBounding.get(0), locationBounding.get(1)))
                                        executeRequestForPosition();
                                    else {

                                        double maxDistance = ConvertUtils.getDistanceForCoordinates(coords);

                                        // Example: a distance of 4500 gives a radius of 4.5, 25000
                                        // is capped at 10, and 0 gives 0.
                                        double radius = Math.min(MAX_TOUR_BOUNDING, maxDistance != 0 ? maxDistance / 1000.0 : 0.0);

                                        // Moves p1 down and left and p2 up and right by the
                                        // radius.
                                        double x1 = getX1(p1, radius);
                                        double x2 = getX2(p2, radius);
                                        double y1 = getY1(p1, radius);
                                        double y2 = getY2(p2, radius);
                                        totalRequests++;
                                        // Arguments are the two longitudes, then the two
                                        // latitudes, then the counter, the same order as in
                                        // executeRequestForPosition.
                                        TrafficRequest requestForTour = new TrafficRequest(x1, x2, y1, y2, totalRequests);


                                        log(LogTag.TRAFFIC_TAG, "Force route request " + requestForTour);
                                        executeInternalRequest(requestForTour);
                                    }
                                } else
                                    log(LogTag.TRAFFIC_TAG, "Route request was skipped because the new bounding lays in the previous one");

                                // Notified whenever a box was computed, including when the request
                                // was skipped.
                                if (getLivingInstance() != null)
                                    getLivingInstance().requestForRouteStarted();
                            }
                        }
                    })
            );
        } else
            log(LogTag.TRAFFIC_TAG, "Route request could not be processed because resource holder does not exist");
    }

    public boolean doesPreviousRequestCoverNewBounding(List<GeoCoord> bounding) {
        // Returns false when there is no previous request or the box does not have exactly two
        // corners.
        if (previousServiceRequest != null && bounding.size() == 2) {
            boolean isBoundingInsideOldBounding =
                    ConvertUtils.isBoundingInsideBounding(
                            bounding.get(0),
                            bounding.get(1),
                            new GeoCoord(previousServiceRequest.getLatitude1(), previousServiceRequest.getLongitude1()),
                            new GeoCoord(previousServiceRequest.getLatitude2(), previousServiceRequest.getLongitude2()));

            // Coverage counts only while the previous request is younger than one interval.
            boolean isTimestampValid = (System.currentTimeMillis() - previousServiceRequest.getTimeStamp()) < TimeUnit.MINUTES.toMillis(interval);

            return isBoundingInsideOldBounding && isTimestampValid;
        }

        return false;
    }

    private void executeRequestForPosition() {
        // With no known position, getX1 and the other helpers return 0, so the box shrinks to the
        // point (0,0).
        List<GeoCoord> bounding = getBoundingBoxAroundCurrentPosition();
        totalRequests++;
        TrafficRequest requestForTour = new TrafficRequest(
                bounding.get(0).longitude,
                bounding.get(1).longitude,
                bounding.get(0).latitude,
                bounding.get(1).latitude,
                totalRequests);

        log(LogTag.TRAFFIC_TAG, "Force position request " + requestForTour);
        executeInternalRequest(requestForTour);
    }

    private List<GeoCoord> getBoundingBoxAroundCurrentPosition() {
        GeoCoord coord = getLocationManager().getLastKnownCoordinates();
        double x1 = getX1(coord, this.boundingBox);
        double x2 = getX2(coord, this.boundingBox);
        double y1 = getY1(coord, this.boundingBox);
        double y2 = getY2(coord, this.boundingBox);

        // GeoCoord takes latitude first, so this yields the lower-left and upper-right corners.
        return Arrays.asList(new GeoCoord(y1, x1), new GeoCoord(y2, x2));
    }

    void executeInternalRequest(TrafficRequest trafficRequest) {
        // Requires that login is enabled and the traffic setting is on; the licence check then
        // answers asynchronously.
        if (trafficRequest != null && isTrafficAllowed()) {
            String requestString = trafficRequest != null ? trafficRequest.toString() : "null";
            getLicenseManager().isTrafficLicensed(new NavigatorApiManager.ValidityHandler() {
                @Override
                public void onValidityReceived(boolean valid) {
                    // An invalid licence ends the request without any retry.
                    if (valid) {
                        // A free slot starts the download; otherwise the request replaces whatever
                        // is queued.
                        if (currentServiceRequest == null) {
                            log(LogTag.TRAFFIC_TAG, "Execute internal traffic request " + requestString);
                            currentServiceRequest = trafficRequest;
                            // The timestamp serves stall detection and, once copied into
                            // previousServiceRequest, the timing of the next run.
                            currentServiceRequest.setTimeStamp(System.currentTimeMillis());
                            getBackendManager().requestTrafficFile(trafficRequest);
                        } else {
                            log(LogTag.TRAFFIC_TAG, "Queued internal traffic request " + requestString);
                            queuedServiceRequest = trafficRequest;
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    // A failed licence check goes down the same retry path as a failed download.
                    requestRefreshAfterFailure(trafficRequest);
                }
            });
        } else
            log(LogTag.TRAFFIC_TAG, "Execution of internal traffic request failed" + (trafficRequest != null ? trafficRequest.toString() : "null"));
    }

    public void requestRefreshAfterFailure(TrafficRequest failedRequest) {
        if (failedRequest != null) {
            log(LogTag.TRAFFIC_TAG, "Loading of  " + failedRequest + " failed");
            Map<String, Double> params = new HashMap<>();
            params.put(AnalyticEvents.Param.TRAFFIC_EAST_EDGE.name(), failedRequest.getLongitude2());
            params.put(AnalyticEvents.Param.TRAFFIC_WEST_EDGE.name(), failedRequest.getLongitude1());
            params.put(AnalyticEvents.Param.TRAFFIC_SOUTH_EDGE.name(), failedRequest.getLatitude2());
            params.put(AnalyticEvents.Param.TRAFFIC_NORTH_EDGE.name(), failedRequest.getLatitude1());
            getSharedManager().logEvent(AnalyticEvents.Event.TRAFFIC_LOAD_FAILED.name(), null, null, params);

            // The slot is freed only if it still holds this request.
            if (currentServiceRequest != null && currentServiceRequest.equals(failedRequest))
                currentServiceRequest = null;

            // Any earlier pending retry is cancelled, so at most one is outstanding.
            if (failedTrafficTaskTerminator != null)
                stopFailureRequest();

            if (!failedRequest.isRetried()) {
                failedTrafficTaskTerminator = new RunnableTerminator();
                getSharedManager().runOnOSThread(() -> {
                    // Marked before retrying, so a second failure logs and stops instead of
                    // retrying again.
                    failedRequest.setRetried(true);
                    // The retry is dropped if another download took the slot meanwhile.
                    if (this.currentServiceRequest == null)
                        this.executeInternalRequest(failedRequest);

                    stopFailureRequest();
                }, Duration.TIME_REQUEST_FAILED_TRAFFIC, failedTrafficTaskTerminator);
            } else {
                log(LogTag.TRAFFIC_TAG, "Do not try traffic request: " + failedRequest + " again, was already retried once.");
            }
        }
    }

    // endregion *** Service help functions ***

    // region *** Traffic ***

    public TrafficManager getTrafficManager() {
        // Created and registered as listener once; enable(true) calls this to set up the
        // registration.
        if (this.trafficManager == null) {
            trafficManager = getSdkManager().getTrafficManager();
            trafficManager.addOnTrafficChangedListener(this);
            trafficManager.addOnTrafficAlternativeAvailableListener(this);
        }
        return this.trafficManager;
    }

    public List<TrafficInfo> getTrafficInfos() {
        // Reloads only after a progress event; the result is a copy of the map's values.
        if (newInformationAvailable)
            loadTrafficInfos();

        return new ArrayList<>(this.trafficInfos.values());
    }

    public List<TrafficInfo> getTrafficInfosByTrafficOnRoute(List<TrafficInfoOnRoute> traffic) {
        List<TrafficInfo> trafficInfoForRoute = new ArrayList<>();

        // getTrafficInfos refreshes the map if it is stale; route entries are matched to the map
        // by ID, and IDs that are not found are skipped.
        if (traffic != null && getTrafficInfos() != null) {
            for (TrafficInfoOnRoute trafficOnRoute : traffic) {
                TrafficInfo trafficInfo = trafficInfos.get(trafficOnRoute.getID());
                if (trafficInfo != null)
                    trafficInfoForRoute.add(trafficInfo);
            }
        }

        return trafficInfoForRoute;
    }

    private synchronized void loadTrafficInfos() {
        GeoCoord coord = getLocationManager().getLastKnownCoordinates();

        // -1 when there is no router.
        int routeId = getRoutingController().getRouter() != null ? getRoutingController().getRouter().getId() : -1;

        List<TrafficInfo> trafficInfoList =
                getTrafficManager().getTrafficInfoList(
                        2,
                        0.0,
                        coord,
                        routeId,
                        0,
                        0,
                        0);

        // A new map is built and swapped in rather than cleared in place.
        trafficInfos = new HashMap<>();

        for (TrafficInfo trafficInfo : trafficInfoList) {
            // When ids repeat, the later entry wins.
            trafficInfos.put(trafficInfo.getId(), trafficInfo);
        }

        newInformationAvailable = false;
    }
    // endregion

    void currentServiceRequestDone() {
        if (currentServiceRequest != null)
            this.previousServiceRequest = new TrafficRequest(currentServiceRequest);
        this.currentServiceRequest = null;

        // The queue is cleared after the call; executeInternalRequest only starts the asynchronous
        // licence check.
        if (queuedServiceRequest != null && currentServiceRequest == null) {
            log(LogTag.TRAFFIC_TAG, "Start queued request " + queuedServiceRequest);
            executeInternalRequest(queuedServiceRequest);
            queuedServiceRequest = null;
        }

        // Passes 2 here, where enable(false) passes 0.
        deleteOutdatedFiles(2);
    }

    void currentParsingRequestDone() {
        log(LogTag.TRAFFIC_TAG, "Current parsing request done: " + currentParsingRequest);
        // Saved so reloadLastTrafficRequestIfValid can reuse the file on the next enable.
        if (currentParsingRequest != null)
            getSystemSettings().setLastParsedTrafficRequest(currentParsingRequest);

        currentParsingRequest = null;

        if (queuedParsingRequest != null) {
            ParsingRequest request = new ParsingRequest(queuedParsingRequest, queuedParsingRequest.getPath());
            log(LogTag.TRAFFIC_TAG, "Start parsing queued request " + request);
            // Cleared before loading because a failed load calls back into this method, which
            // would otherwise pick up the same request again.
            queuedParsingRequest = null;

            loadOpenLRFile(request);
        }

        deleteOutdatedFiles(2);
    }

    private double getX1(GeoCoord coordinates, double radius) {
        // Longitude offsets are divided by cos(latitude) because longitude degrees narrow toward
        // the poles; at 60° cos is 0.5, so the offset doubles.
        return (coordinates != null) ? coordinates.longitude - ConvertUtils.distanceToDegrees(radius) / Math.cos(coordinates.latitude * Math.PI / 180.0) : 0d;
    }

    private double getX2(GeoCoord coordinates, double radius) {
        return (coordinates != null) ? coordinates.longitude + ConvertUtils.distanceToDegrees(radius) / Math.cos(coordinates.latitude * Math.PI / 180.0) : 0d;
    }

    private double getY1(GeoCoord coordinates, double radius) {
        // Latitude offsets need no correction; a null coordinate yields 0.
        return (coordinates != null) ? coordinates.latitude - ConvertUtils.distanceToDegrees(radius) : 0d;
    }

    private double getY2(GeoCoord coordinates, double radius) {
        return (coordinates != null) ? coordinates.latitude + ConvertUtils.distanceToDegrees(radius) : 0d;
    }

    public int getProcessedEntries() {
        return processedEntries;
    }

    public int getTotalEntries() {
        return totalEntries;
    }

    public void setTrafficAllowed(boolean trafficAllowed) {
        this.trafficAllowed = trafficAllowed;
    }

    public int getInterval() {
        return this.interval;
    }

    public double getBoundingBox() {
        return this.boundingBox;
    }

    public void deleteOutdatedFiles(int recent) {
        // Applies to the User/Traffic/ folder under the public data path.
        DataUtils.deleteDirWithoutRecents(new File(getPublicDataPath() + "User/Traffic/"), recent);
    }

    public boolean isTrafficAllowed() {
        return getConfigurationRepository().isLoginEnabled() && getSettings().isTrafficEnabled();
    }

    public boolean isServiceEnabled() {
        return this.serviceEnabled;
    }

    public void setPreviousServiceRequest(TrafficRequest previousServiceRequest) {
        this.previousServiceRequest = previousServiceRequest;
    }

    // region --- SIGN OUT ---

    private final Runnable signOutAction = () -> {
        // Sign-out stops the tasks and empties the slots and the map, but keeps
        // previousServiceRequest and serviceEnabled.
        stopTrafficProcessing(false);
        clearData();

        if (getTrafficManager() != null)
            getTrafficManager().unload();

        if (getInternalCommunicationsManager() != null) {
            getInternalCommunicationsManager().TrafficDelegate_resetTrafficData();
            getInternalCommunicationsManager().TrafficDelegate_resetState();
        }
    };
    // endregion --- SIGN OUT ---
}

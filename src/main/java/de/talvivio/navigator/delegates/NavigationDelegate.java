/*
 * Runs the map screen's navigation mode. It starts guidance on the router, subscribes to
 * navigation-state events, turns state values into display strings stored in the data provider,
 * and pushes those strings into the top, bottom and next-station panels. Data moves in two stages:
 * the event handlers call updateNavigationData and updateStreetData, which write to the provider,
 * and then updateContent and updateStats read the provider back into the panels.
 * instantiateNavigation has to run first because it registers the listeners and bumps the
 * navigation id. leaveNavigation resets the provider values and removes every listener.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.GpsManager;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.localion.navigation.NavigationState;
import de.talvivio.localion.routing.RouteStep;
import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.base.LBGeneralActivity;
import de.talvivio.navigator.constants.AnalyticEvents;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.dialog.ActivateGPSDialogNotificationDecisionHandler;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.LocationManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.RoadInformation;
import de.talvivio.navigator.panels.MapNavigationStatisticsOverlay;
import de.talvivio.navigator.panels.MapNavigationTopOverlay;
import de.talvivio.navigator.panels.NavigationTopPanel;
import de.talvivio.navigator.screens.MapScreen;
import de.talvivio.navigator.screens.NextStationOverlay;
import de.talvivio.navigator.utils.ConvertUtils;
import de.talvivio.navigator.utils.DateUtils;
import de.talvivio.navigator.utils.FormatUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;
import de.talvivio.navigator.utils.TrafficUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Activity-scoped delegate that also serves as the NavigationTopPanel handler, covering mute, the
 * GPS icon, panel width, icon size and router access. Its panel expand and collapse hooks only act
 * while the map screen is in the NAVIGATION state.
 */
@ActivityScope
public class NavigationDelegate extends DraggableDelegate<MapScreen, MapDataProvider> implements NavigationTopPanel.Handler {


    /**
     * Passed to FormatUtils.getNextStreet in updateStreetData as the distance threshold for
     * choosing the next street and sign post.
     */
    public static final int DISTANCE_TO_SHOW_SIGN_POST = 3000;


    /**
     * Hands the injected provider to the base class, which then exposes it through
     * getDataProvider.
     */
    @Inject
    public NavigationDelegate(MapDataProvider dataProvider) {
        super(dataProvider);
    }

    /**
     * Looks the screen up again on each call, so it can be null; most update methods test it
     * before touching panels.
     */
    @Override
    public MapScreen getScreen() {
        return getScreenManager().getMapScreen();
    }


    /**
     * Expanding the bottom panel in navigation view hides the top panel and the next-station
     * panel. In portrait it also hides the map buttons, and compass visibility is re-evaluated
     * after that change.
     */
    @Override
    public void onPanelExpanded() {
        if (isNavigationViewVisible()) {
            getScreen().showNavigationTopPanel(false);
            getScreen().showNextStationPanel(false);
            if (isPortrait()) {
                getScreen().showAllMapButtons(false);
                getScreen().reevaluateCompassVisibility();
            }
        }
    }

    /**
     * Reverses onPanelExpanded. The next-station panel is not forced visible; its visibility is
     * asked from the internal communications manager, so it stays hidden when that check says so.
     */
    @Override
    public void onPanelCollapsed() {
        if (isNavigationViewVisible()) {
            getScreen().showNavigationTopPanel(true);
            getScreen().showNextStationPanel(getInternalCommunicationsManager().MapScreen_determineNextStationPanelVisibility());
            if (isPortrait()) {
                getScreen().showAllMapButtons(true);
                getScreen().reevaluateCompassVisibility();
            }
        }
    }

    /**
     * Height changes are forwarded only in navigation view, so other screen states are not
     * re-laid-out by this delegate.
     */
    @Override
    public void onBottomPanelHeightChanged() {
        if (isNavigationViewVisible())
            getInternalCommunicationsManager().MapScreen_dragPanelHeightChanged();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onTopPanelHeightChanged() {
        if (isNavigationViewVisible())
            getInternalCommunicationsManager().MapScreen_dragPanelHeightChanged();
    }

    @Override
    public void onStop() {

    }

    /**
     * Panel accessors; callers check getScreen() for null before using them.
     */
    public MapNavigationTopOverlay getTopPanel() {
        return getScreen().getNavigationTopPanel();
    }

    public MapNavigationStatisticsOverlay getBottomPanel() {
        return getScreen().getNavigationBottomPanel();
    }

    public NextStationOverlay getNextStationPanel() {
        return getScreen().getNextStationPanel();
    }

    /**
     * Refreshes the panels from values already in the data provider and computes nothing itself,
     * so event handlers run updateNavigationData first. Street and speed limit are refreshed
     * before the panel null check because each does its own checks. showLaneSymbol is true only
     * for the loud and silent symbol events, so the instruction icon is redrawn only then;
     * distance and name changes pass false.
     */
    public void updateContent(boolean showLaneSymbol) {

        if (getScreen() == null)
            return;

        updateInstructionStreet();
        updateSpeedLimit();
        final MapNavigationTopOverlay topPanel = getTopPanel();

        if (getBottomPanel() == null || topPanel == null)
            return;

        topPanel.updateAudioMuted(isMuted());
        topPanel.updateInstructionDistance(getDataProvider().getInstructionDistanceValue(),
                getDataProvider().getInstructionDistanceUnit());
        topPanel.updateGpsQuality(shouldGpsIconBeShown());
        updateStats();

        if (showLaneSymbol && getRoutingController().getRouter() != null) {
            topPanel.updateInstructionIcon(getRoutingController().getRouter());
        }
    }

    /**
     * The street layout is shown when a street is known, and also when only a warning (muted audio
     * or the GPS icon) is active. Road information wins over the plain street string: it supplies
     * both the sign and the name. Without it, the sign is cleared with null and the plain street
     * name is used.
     */
    public void updateInstructionStreet() {

        if (getScreen() == null || getTopPanel() == null)
            return;

        getTopPanel().showStreetLayout(isInstructionStreetAvailable() || isWarningActive());

        if (getDataProvider().getInstructionRoadInformation() != null) {
            getTopPanel().updateInstructionStreetSign(getDataProvider().getInstructionRoadInformation(),
                    getDesignManager());
            getTopPanel().updateInstructionStreetName(getDataProvider().getInstructionRoadInformation().getStreet());
        } else {
            getTopPanel().updateInstructionStreetSign(null, getDesignManager());
            getTopPanel().updateInstructionStreetName(getDataProvider().getInstructionStreet());
        }
    }


    /**
     * && binds tighter than ||, so this is true for a non-empty street string, or whenever road
     * information exists. For example, street "" with non-null road information gives true.
     */
    private boolean isInstructionStreetAvailable() {
        return getDataProvider().getInstructionStreet() != null
                && !getDataProvider().getInstructionStreet().isEmpty()
                || getDataProvider().getInstructionRoadInformation() != null;
    }

    private boolean isWarningActive() {
        return isMuted() || shouldGpsIconBeShown();
    }

    /**
     * Returns without updating when any provider value is null. leaveNavigation resets these to
     * empty strings rather than null, so reset values pass this check.
     */
    public void updateStats() {

        String remainingDistanceValue = getDataProvider().getRemainingDistanceValue();
        String remainingDistanceUnit = getDataProvider().getRemainingDistanceUnit();
        FormatUtils.TimeTuple navigationDurationTuple = getDataProvider().getNavigationDurationTuple();
        String arrivalTime = getDataProvider().getArrivalTime();
        int trafficType = getDataProvider().getTrafficType();
        String trafficInfo = getDataProvider().getTrafficInfo();
        if (navigationDurationTuple == null || remainingDistanceUnit == null
                || remainingDistanceValue == null || arrivalTime == null
                || trafficInfo == null ||
                getScreen() == null || getBottomPanel() == null)
            return;

        // Station count is the tour's location count for a tour, otherwise -1, then reduced by one
        // when the start is part of the tour. Example: a 5-location tour with start included gives
        // 4, and without the start gives 5.
        int numberOfStations = getRoutingController().getTour() != null && getRoutingController().isTour() ? getRoutingController().getTour().getLocationCount() : -1;
        numberOfStations += getRoutingController().isStartIncluded() ? -1 : 0;


        getBottomPanel().updateStats(remainingDistanceValue,
                remainingDistanceUnit, navigationDurationTuple,
                arrivalTime, trafficType, trafficInfo, getDesignManager());

        if (getNextStationPanel() != null) {
            // The station number is shown one-based, i.e. next destination index 0 is shown as 1.
            getNextStationPanel().updateStation(getRoutingController().getNextDestinationIndex() + 1, numberOfStations,
                    getNextStationName());
        }
    }

    /**
     * The limit is truncated to int, so any value below 1 (0 or 0.5, for instance) hides the sign.
     * Otherwise the sign follows the configuration switch, and the value is passed along either
     * way. With no navigation state nothing is changed and the previous sign stays.
     */
    public void updateSpeedLimit() {
        if (getRoutingController().getNavigationState() != null) {
            int speedLimit = (int) getRoutingController().getNavigationState().speedLimit;
            if (speedLimit < 1)
                getScreen().showSpeedLimit(false, 0);
            else
                getScreen().showSpeedLimit(getConfigurationRepository().isShowSpeedLimitEnabled(), speedLimit);
        }
    }

    /**
     * Starts guidance and must precede any navigation event handling, because it registers the
     * listeners and bumps the navigation id. It returns with nothing changed if the state, router
     * or map controller is missing. Listeners are added before router.startNavigating, so they are
     * in place when the router starts.
     */
    void instantiateNavigation() {

        NavigationState navigationState = getRoutingController().getNavigationState();
        Router router = getRoutingController().getRouter();
        MapViewController mapViewController = getScreen().getMapViewController();
        if (navigationState == null || router == null || mapViewController == null)
            return;

        addNavigationListeners(navigationState);

        GeoCoord currentCoordinates = getLocationManager().getLastKnownCoordinates();
        // A view range of 100 is converted to a distance around the last known coordinates, and
        // the map is centred there at that size.
        double viewSize = mapViewController.convertViewRangeToDistance(currentCoordinates, 100);

        mapViewController.setLocation(currentCoordinates, viewSize);

        // One id per navigation start. It is the string id sent with the start, stop,
        // destination-reached and reroute analytics calls.
        int newNavId = getDataProvider().getNavigationId() + 1;
        getDataProvider().setNavigationId(newNavId);

        // Only SINGLE_ROUTE navigation is marked continuable.
        setNavigationContinuable(getRoutingController().getRouteType() == RoutingController.RouteType.SINGLE_ROUTE);

        // -1 means no start via. A set index is passed to the router, and it is reset to -1 right
        // after so the next start does not reuse it.
        int startViaIndex = this.getRoutingController().getStartVia();
        if (startViaIndex != -1) {
            router.startNavigating(0, getDataProvider().isDemoMode(), startViaIndex);
        } else {
            router.startNavigating(0, getDataProvider().isDemoMode());
        }

        // reset start via index
        this.getRoutingController().setStartVia(-1);

        // Initial values must be in the provider before applyStartValues reads them back into the
        // panels, and before onNavigationStarted reads the duration to destination.
        loadInitialNavigationData(router, navigationState);

        applyStartValues();

        onNavigationStarted();

        // The GPS dialog comes after navigation has already started; guidance is not held back
        // when GPS is off.
        if (!getLocationManager().isGpsActivated()) {
            getNotificationManager().showDialog(NotificationManager.DialogType.ACTIVATE_GPS, new
                    ActivateGPSDialogNotificationDecisionHandler(getSharedManager()));
        }

    }

    /**
     * Like updateContent, but it calls applyStartInstruction instead of updateInstructionIcon and
     * does not toggle the street layout. If any panel is missing it returns early, which also
     * skips the stats and speed-limit refresh.
     */
    private void applyStartValues() {
        if (getScreen() == null || getTopPanel() == null || getBottomPanel() == null)
            return;

        getTopPanel().applyStartInstruction(getRoutingController().getRouter());
        getTopPanel().updateAudioMuted(isMuted());
        getTopPanel().updateGpsQuality(shouldGpsIconBeShown());

        if (getDataProvider().getInstructionRoadInformation() != null) {
            getTopPanel().updateInstructionStreetSign(getDataProvider().getInstructionRoadInformation(),
                    getDesignManager());
            getTopPanel().updateInstructionStreetName(getDataProvider().getInstructionRoadInformation().getStreet());
        } else {
            getTopPanel().updateInstructionStreetSign(null, getDesignManager());
            getTopPanel().updateInstructionStreetName(getDataProvider().getInstructionStreet());
        }
        getTopPanel().updateInstructionDistance(getDataProvider().getInstructionDistanceValue(),
                getDataProvider().getInstructionDistanceUnit());

        // Update the statistics in the bottom panel
        updateStats();

        // Update speed limit
        updateSpeedLimit();
    }

    /**
     * Collects start parameters for analytics. Distance, duration and calculation date are stored
     * in the provider regardless of the AWS switch, because onReroute reads them back as the "old"
     * values and onStopNavigation uses the date to compute elapsed time. Empty strings stand in
     * where statistics, router or tour are absent, and type 0 is used when there is no display
     * destination.
     */
    private void onNavigationStarted() {
        final String navigationId = "" + getDataProvider().getNavigationId();
        final String vehicleType = getInternalCommunicationsManager().VehicleSettings_getRoutingVehicle().name();
        final String distance = getRoutingController().getStatistics() != null ? getRoutingController().getStatistics().length + " ," : "";
        getDataProvider().setDistanceOfCalculation(distance);
        String timeNeeded = getRoutingController().getStatistics() != null ? getRoutingController().getStatistics().duration + " s" : "";
        getDataProvider().setDurationOfCalculation(timeNeeded);
        Date dateOfCalculation = new Date();
        getDataProvider().setDateOfCalculation(dateOfCalculation);
        // Start position is the latitude and longitude of tour location 0, joined with ", ".
        String naviStartPosition = getRoutingController().getRouter() != null && getRoutingController().getRouter().getTour() != null ? getRoutingController().getRouter().getTour().getLocation(0).getLatitude() + ", " + getRoutingController().getRouter().getTour().getLocation(0).getLongitude() : "";
        String destName = getRoutingController().getDestinationTitle();
        String distTime = getDataProvider().getNavigationDurationToDestination() + "";
        String destTypeNavi = SimpleTextUtils.locationTypeToString((getRoutingController().getDisplayDestination() != null) ? getRoutingController().getDisplayDestination().getType() : 0);
        final String demoMode = "" + getDataProvider().isDemoMode();
        if (getConfigurationRepository().isAwsStatisticsEnabled()) {

            getAnalyticsManager().onNavigationStarted(navigationId, vehicleType, distance, naviStartPosition,
                    destName, distTime, destTypeNavi, demoMode);
        }
    }

    /**
     * Leaves navigation mode and remove all navigation listeners at the navigation state
     */
    public void leaveNavigation(boolean destinationReached, boolean recalculate) {

        // Demo mode is stopped before stopNavigating, and only if the provider says demo mode is
        // on.
        if (getRoutingController().getRouter() != null) {
            if (getDataProvider().isDemoMode())
                getRoutingController().getRouter().stopDemoMode();
            getRoutingController().getRouter().stopNavigating();
        }

        // Values are reset to empty strings, 0 or -1 instead of null. Resetting eta to 0 keeps the
        // next navigation's first update from being reported as an ETA change, because
        // updateNavigationData requires eta > 0. Traffic type -1 matches the value used when
        // traffic is disabled.
        getDataProvider().setArrivalTime("");
        getDataProvider().setEta(0);
        getDataProvider().setNavigationDurationToDestination(0.0);
        getDataProvider().setInstructionDistanceValue("");
        getDataProvider().setInstructionDistanceUnit("");
        getDataProvider().setRemainingDistanceValue("");
        getDataProvider().setRemainingDistanceUnit("");
        getDataProvider().setNavigationDurationTuple(new FormatUtils.TimeTuple("", "", "", ""));
        getDataProvider().setTrafficInfo("");
        getDataProvider().setTrafficType(-1);

        // remove listeners from navigation state
        getRoutingController().getNavigationState().removeAllListeners();

        // Listeners are already removed here, so no late event can refill the provider while the
        // notification is stopped and the map screen leaves navigation mode.
        getNotificationManager().onNavigationStopped();

        getInternalCommunicationsManager().MapScreen_leaveNavigationMode(destinationReached, recalculate);
    }

    /* ************************************
             Navigation events and
           updater at the Map Screen
    ************************************** */

    private void addNavigationListeners(NavigationState navigationState) {
        // Distance-text and name changes both recompute the provider data and refresh content
        // without redrawing the lane symbol.
        navigationState.addOnDistanceTextChangedListener(varArg -> distanceTextChanged());

        navigationState.addOnNamesChangedListener(varArg -> namesChanged());

        // Loud and silent symbol events differ only in that the loud one also updates the top
        // notification and logs.
        navigationState.addOnNavigationSymbolLoudListener(navInfoText -> navigationSymbolLoud());

        navigationState.addOnNavigationSymbolSilentListener(navInfoText -> navigationSymbolSilent());

        // On final arrival a broadcast is always sent, but navigation is stopped only outside demo
        // mode; in demo mode guidance keeps running.
        navigationState.addOnNavigationDestinationReachedListener(arg -> {

            LBGeneralActivity activity = getSharedManager().getLivingInstance();
            if (activity != null) activity.sendBroadcast("Final destination Reached");

            if (!getDataProvider().isDemoMode()) {
                onStopNavigation(true, false);
            }
        });

        // Reaching an intermediate stop only broadcasts, quoting the next destination index as
        // returned by the routing controller; nothing is stopped or recomputed.
        navigationState.addOnNavigationViaReachedLoudListener(arg -> {

            String nextDestination = " - next Destination is station " + getRoutingController().getNextDestinationIndex();

            LBGeneralActivity activity = getSharedManager().getLivingInstance();
            if (activity != null)
                activity.sendBroadcast("Next destination Reached" + nextDestination);
        });
        // Route recalculation end triggers onReroute for icon refresh and analytics.
        navigationState.addOnReRoutingEndedListener(arg -> onReroute());

        navigationState.addOnLaneInfoShowListener(arg -> navigationShowLaneInfo());

        navigationState.addOnLaneInfoHideListener(arg -> navigationHideLaneInfo());

        // Traffic results for the current route are forwarded through navigationTrafficAvailable.
        navigationState.addOnNavigationNewTrafficListener(arg -> navigationTrafficAvailable());
    }


    /**
     * Seeds the provider from the router's route statistics before any state event has arrived.
     * Without statistics the provider values are left as they were, but street data and the
     * notification are still refreshed. The instruction distance comes from router.getRouteStep(1,
     * 0, 0) when that returns a step, else from the state's decision-point strings, else empty.
     */
    private void loadInitialNavigationData(Router router, NavigationState navigationState) {
        final String distance;
        final String distUnit;
        final FormatUtils.TimeTuple navDuration;
        final String arrivalTime;
        final String instructionDist;
        final String instructionDistUnit;
        final Router.TourStatistics statistics = router.getStatistics();
        if (statistics != null) {
            RouteStep stepInfo = router.getRouteStep(1, 0, 0);

            navDuration = FormatUtils.getFormattedTimeTuple((long) statistics.duration);

            FormatUtils.DistanceTuple distResult = FormatUtils.getDistanceTuple(statistics.length);
            distance = distResult.getValue();
            distUnit = distResult.getUnit();

            // Arrival time is the current time increased by the route duration, formatted as
            // HH:mm.
            arrivalTime = DateUtils.increaseCurrentDate("HH:mm", (int) statistics.duration);

            if (stepInfo != null) {
                FormatUtils.DistanceTuple distTuple = FormatUtils.getDistanceTuple(stepInfo.getDistance());
                instructionDist = distTuple.getValue();
                instructionDistUnit = distTuple.getUnit();
            } else if (navigationState != null) {
                instructionDist = navigationState.strDistanceToDecisionPoint != null ? navigationState.strDistanceToDecisionPoint : "";
                instructionDistUnit = navigationState.strDistanceToDecisionPointUnit != null ? navigationState.strDistanceToDecisionPointUnit : "";
            } else {
                instructionDist = "";
                instructionDistUnit = "";
            }

            // Traffic details for next station index 1. The left side is the traffic type and the
            // right side the text; with traffic disabled they are stored as -1 and "".
            Pair<Integer, String> pair = TrafficUtils.determineTrafficDetailsOnRoute(getRoutingController().getTrafficInfosOnRouteToNextStation(1), getTranslationManager(), true);

            getDataProvider().setRemainingDistanceValue(distance);
            getDataProvider().setRemainingDistanceUnit(distUnit);
            getDataProvider().setNavigationDurationTuple(navDuration);
            getDataProvider().setArrivalTime(arrivalTime);
            getDataProvider().setTrafficInfo(getSettings().isTrafficEnabled() ? pair.getRight() : "");
            getDataProvider().setTrafficType(getSettings().isTrafficEnabled() ? pair.getLeft() : -1);
            getDataProvider().setInstructionDistanceValue(instructionDist);
            getDataProvider().setInstructionDistanceUnit(instructionDistUnit);
            // Each navigation starts showing per-destination figures rather than whole-tour
            // figures.
            getDataProvider().setShowOverallStatistics(false);
        }

        updateStreetData(navigationState);

        getNotificationManager().updateNavigationNotification(navigationState);
    }


    /**
     * Updates the navigation data and the GUI with it
     */
    private void distanceTextChanged() {
        // Reads the current state from the routing controller rather than from the event argument.
        NavigationState navigationState = getRoutingController().getNavigationState();
        updateNavigationData(navigationState);
        updateContent(false);
    }

    private void namesChanged() {
        NavigationState navigationState = getRoutingController().getNavigationState();
        updateNavigationData(navigationState);
        updateContent(false);
    }

    /**
     * Variant that leaves the top notification untouched.
     */
    void updateNavigationData(NavigationState navigationState) {
        updateNavigationData(navigationState, false);
    }

    /**
     * Converts the navigation state into provider strings; a null state returns without touching
     * the provider. In overall mode it uses the final-destination distance and time with traffic
     * index -1. Otherwise it uses the next destination and the state's current location index.
     * Arrival time is now plus the remaining time, stored both as HH:mm and as epoch millis, or 0
     * when no date was produced.
     */
    void updateNavigationData(NavigationState navigationState, boolean updateTopNotification) {

        if (navigationState == null)
            return;

        updateStreetData(navigationState);
        getNotificationManager().updateNavigationNotification(navigationState, updateTopNotification);

        final String instructionDist = navigationState.strDistanceToDecisionPoint;
        final String instructionDistUnit = navigationState.strDistanceToDecisionPointUnit;

        // Bottom panel data
        final String remainingDistance;
        final String remainingDistanceUnit;
        final FormatUtils.TimeTuple navigationDurationTuple;
        final String formattedArrivalTime;
        final long arrivalTime;
        if (getDataProvider().isShowOverallStatistics()) {
            remainingDistance = navigationState.strDistanceToFinalDestination != null ? navigationState.strDistanceToFinalDestination : "";
            remainingDistanceUnit = navigationState.strDistanceToFinalDestinationUnit != null ? navigationState.strDistanceToFinalDestinationUnit : "";
            navigationDurationTuple = FormatUtils.getFormattedTimeTuple(navigationState.timeToFinalDestination);
            Date dateArrivalTime = DateUtils.increaseCurrentDate(navigationState.timeToFinalDestination);
            formattedArrivalTime = DateUtils.getDate("HH:mm", dateArrivalTime);
            arrivalTime = dateArrivalTime != null ? dateArrivalTime.getTime() : 0;

        } else {
            remainingDistance = navigationState.strDistanceToDestination != null ? navigationState.strDistanceToDestination : "";
            remainingDistanceUnit = navigationState.strDistanceToDestinationUnit != null ? navigationState.strDistanceToDestinationUnit : "";
            navigationDurationTuple = FormatUtils.getFormattedTimeTuple(navigationState.timeToDestination);

            Date dateArrivalTime = DateUtils.increaseCurrentDate(navigationState.timeToDestination);
            formattedArrivalTime = DateUtils.getDate("HH:mm", dateArrivalTime);
            arrivalTime = dateArrivalTime != null ? dateArrivalTime.getTime() : 0;
        }


        // Compares the previous ETA with the new one. Example: previous 12:00:00 and new 12:01:30
        // give 90000 ms, which is more than 60000 and is broadcast as 90 s. 12:00:45 gives 45000
        // ms and stays silent. Toggling overall statistics switches between two remaining times,
        // which can also exceed a minute and trigger this.
        long eta = getDataProvider().getEta();
        long etaDifference = Math.abs(eta - arrivalTime);


        Pair<Integer, String> pair = TrafficUtils.determineTrafficDetailsOnRoute(navigationState.getTrafficInfosOnRoute(), getTranslationManager(), true, getDataProvider().isShowOverallStatistics() ? -1 : navigationState.indexOfLocation);

        boolean etaChanged = eta > 0 && etaDifference > TimeUnit.MINUTES.toMillis(1);

        if (getRoutingController().isNavigationInProgress() && etaChanged) {

            String message = " - difference is " + SimpleTextUtils.getTimeText(TimeUnit.MILLISECONDS.toSeconds(etaDifference), true);

            log(LogTag.NAVIGATION_DELEGATE, "Detected enormous eta update " + message);
            LBGeneralActivity activity = getSharedManager().getLivingInstance();
            if (activity != null)
                activity.sendBroadcast("Estimated time of arrival changed" + message);
        }

        // The provider is written only after the comparison, so getEta above still returned the
        // previous value.
        getDataProvider().setRemainingDistanceValue(remainingDistance);
        getDataProvider().setRemainingDistanceUnit(remainingDistanceUnit);
        getDataProvider().setNavigationDurationTuple(navigationDurationTuple);
        getDataProvider().setEta(arrivalTime);
        getDataProvider().setArrivalTime(formattedArrivalTime);
        getDataProvider().setTrafficInfo(getSettings().isTrafficEnabled() ? pair.getRight() : "");
        getDataProvider().setTrafficType(getSettings().isTrafficEnabled() ? pair.getLeft() : -1);
        getDataProvider().setInstructionDistanceValue(instructionDist);
        getDataProvider().setInstructionDistanceUnit(instructionDistUnit);
    }


    /**
     * Builds the next station's title. With the start included, tour location 0 is the start, so
     * the index is shifted before lookup and the shifted index becomes the label number. Without
     * it, the lookup uses the raw index and the label adds one. Example: next index 0 reads
     * location 1 with label 1 when the start is included, and location 0 with label 1 otherwise. A
     * negative index is clamped to 0 for lookup only; an index past the end returns "".
     */
    private String getNextStationName() {
        int index = getRoutingController().getNextDestinationIndex();
        Tour tour = getRoutingController().getTour();
        DrawableLocation param;
        if (getRoutingController().isStartIncluded()) {
            Location destination = null;
            index++;
            int i = Math.max(index, 0);
            if (i < tour.getLocationCount())
                destination = tour.getLocation(i);
            if (destination == null)
                return "";
            param = ConvertUtils.stationToLocation(destination, index, getTranslationManager());
        } else {
            Location destination = null;
            int i = Math.max(index, 0);
            if (i < tour.getLocationCount())
                destination = tour.getLocation(i);
            if (destination == null)
                return "";
            index++;
            param = ConvertUtils.stationToLocation(destination, index, getTranslationManager());
        }

        return param.getFullTitle();
    }

    /**
     * Logs the stop, then leaves navigation. Duration is the state's local time minus the
     * calculation date, in whole seconds by integer division, e.g. 125400 ms becomes "125 s". The
     * remaining value is a fraction, not a percent: 2500 left of 10000 gives 0.25, and the divisor
     * is 1 when there are no statistics.
     */
    public void onStopNavigation(boolean destinationReached, boolean recalculate) {
        int oldNavId = getDataProvider().getNavigationId();
        final String navigationId = "" + oldNavId;
        String duration = "";
        if (getRoutingController().getNavigationState() != null && getDataProvider().getDateOfCalculation() != null &&
                getRoutingController().getNavigationState().localTime != null)
            duration = ((getRoutingController().getNavigationState().localTime.getTime() - getDataProvider().getDateOfCalculation().getTime()) /
                    1000) + " s";
        // Continuable is cleared first, so a stopped navigation is not offered for continuation;
        // the demo flag is still recorded.
        setNavigationContinuable(false);
        log(LogTag.NAVIGATION_DELEGATE, "Navigation stopped - destinationReached: " + destinationReached + ", recalculationPlanned: " + recalculate);
        Map<String, String> paramsStopped = new HashMap<>();
        paramsStopped.put(AnalyticEvents.Param.NAVIGATION_STOPPED_MANUALLY.name(), (destinationReached) ? "DESTINATION_REACHED" : "MANUALLY_STOPPED");
        Map<String, Double> durationMap = new HashMap<>();
        Router.TourStatistics statistics = getRoutingController().getStatistics();
        durationMap.put(AnalyticEvents.Param.NAVIGATION_PERCENTAGE_REMAINING.name(), getRoutingController().getNavigationState().distanceToFinalDestination / (statistics != null ? statistics.length : 1.));
        getSharedManager().logEvent(AnalyticEvents.Event.NAVIGATION_STOPPED.name(), paramsStopped, null, durationMap);
        // On arrival the screen is told before leaveNavigation runs. Analytics and the traffic
        // controller's declined-alternative reset happen only with login enabled, and the reset
        // only on this branch.
        if (destinationReached) {
            getScreen().destinationReached();
            leaveNavigation(true, recalculate);
            if (getConfigurationRepository().isLoginEnabled()) {
                getAnalyticsManager().onDestinationReached(navigationId, duration);
                getTrafficController().resetDeclinedAlternative();
            }
        } else {
            leaveNavigation(false, recalculate);
            if (getConfigurationRepository().isLoginEnabled()) {
                getAnalyticsManager().onNavigationEndedManually(navigationId, duration);
            }
        }

        // Runs after either branch, so available map perspectives match the non-navigation state.
        getDelegateComponent().mapDelegate().updateAvailablePerspectives();

    }

    /**
     * Picks the street shown with the next instruction. When the decision point after the current
     * one equals the route-step count for the current location, the maneuver is the last one, so
     * the destination's name is used as the street, with road information built from it. Example:
     * 8 steps and decision point 7 gives 8 == 8. Otherwise, or when that name is empty,
     * FormatUtils.getNextStreet decides. A null state stores "" and null.
     */
    @SuppressWarnings("deprecation")
    void updateStreetData(NavigationState navigationState) {

        String street = "";
        RoadInformation roadInformation = null;

        if (navigationState != null) {

            int decisionPointIndex = navigationState.indexOfDecisionPoint;
            int locationIndex = navigationState.indexOfLocation;
            int numberOfRouteSteps = getRoutingController().getRouter() != null ? getRoutingController().getRouter().getRouteStepsCount(locationIndex) : 0;

            if (++decisionPointIndex == numberOfRouteSteps) {

                Tour currentTour = getRoutingController().getTour();
                Location currentDestination = currentTour != null && currentTour.getLocationCount() > locationIndex ? currentTour.getLocation(locationIndex) : null;
                street = currentDestination != null ? currentDestination.getName() : "";
                roadInformation = FormatUtils.getRoadInformation(street, street, FormatUtils.getOrdinalOfRoadClass(navigationState.roadClass), navigationState.country, getDesignManager());
            }

            if (street.isEmpty()) {
                Pair<String, RoadInformation> info = FormatUtils.getNextStreet(navigationState, getDesignManager(), DISTANCE_TO_SHOW_SIGN_POST);
                street = info.getLeft();
                roadInformation = info.getRight();
            }

        }

        getDataProvider().setInstructionStreet(street);
        getDataProvider().setInstructionRoadInformation(roadInformation);
    }


    /**
     * Loud events also push the top notification and redraw the lane symbol.
     */
    private void navigationSymbolLoud() {

        log(LogTag.NAVIGATION_DELEGATE, "Loud navigation event received");

        NavigationState navigationState = getRoutingController().getNavigationState();
        updateNavigationData(navigationState, true);

        updateContent(true);
    }

    private void navigationSymbolSilent() {

        NavigationState navigationState = getRoutingController().getNavigationState();

        updateNavigationData(navigationState);

        updateContent(true);
    }

    /**
     * Redraws lane instructions from the router; hiding passes null to clear them.
     */
    private void navigationShowLaneInfo() {

        if (getScreen() == null || getTopPanel() == null)
            return;

        getTopPanel().updateLaneInstructions(getRoutingController().getRouter(), getDesignManager(), getSdkManager());

        // Note:
        // Extended lane instruction image should be displayed.
    }

    private void navigationHideLaneInfo() {

        if (getScreen() == null || getTopPanel() == null)
            return;

        getTopPanel().updateLaneInstructions(null, getDesignManager(), getSdkManager());

        // Note:
        // Extended lane instruction image should be hid.
    }

    /**
     * Ignored when settings are missing or traffic is off. Otherwise the map screen is notified,
     * and traffic listeners receive the controller's current infos and progress counts when a
     * controller exists.
     */
    private void navigationTrafficAvailable() {

        // Note:
        // Traffic information calculated for the current route is available.

        if (getSettings() == null || !getSettings().isTrafficEnabled())
            return;

        getInternalCommunicationsManager().MapScreen_onTrafficAvailable();
        if (getTrafficController() != null) {
            getInternalCommunicationsManager().Traffic_onTrafficChanged(getTrafficController().getTrafficInfos(), getTrafficController().getTrafficManager(), getTrafficController().getProcessedEntries(), getTrafficController().getTotalEntries());
        }
    }

    /**
     * Also stores the current demo flag each call, so onStopNavigation's call with false still
     * records whether the session was a demo.
     */
    private void setNavigationContinuable(boolean continuable) {
        // enable continue navigation option
        getSettings().setNavigationContinuable(continuable);

        // enable demo mode continue option
        getSettings().setDemoNavigation(getDataProvider().isDemoMode());
    }


    /**
     * The old distance and duration are read before being overwritten, so analytics gets a before
     * and after pair. The broadcast is sent whether or not login is enabled.
     */
    private void onReroute() {
        if (getScreen() != null && getTopPanel() != null)
            getTopPanel().updateInstructionIcon(getRoutingController().getRouter());

        int oldNavId = getDataProvider().getNavigationId();
        final String navigationId = "" + oldNavId;
        final String distanceOld = getDataProvider().getDistanceOfCalculation();
        final String timeNeededOld = getDataProvider().getDurationOfCalculation();
        final String distance = getRoutingController().getStatistics() != null ? getRoutingController().getStatistics().length + " m" : "";
        getDataProvider().setDistanceOfCalculation(distance);
        final String timeNeeded = getRoutingController().getStatistics() != null ? getRoutingController().getStatistics().duration + " s" : "";
        getDataProvider().setDurationOfCalculation(timeNeeded);
        if (getConfigurationRepository().isLoginEnabled()) {
            getAnalyticsManager().onRerouted(navigationId, distanceOld, distance, timeNeededOld, timeNeeded);
        }
        LBGeneralActivity activity = getSharedManager().getLivingInstance();
        if (activity != null)
            activity.sendBroadcast("Rerouting started");
    }

    /**
     * True when the GPS quality is in the not-acceptable set, or when there is no current
     * coordinate while not simulating. Example: simulating with no coordinate depends only on the
     * set.
     */
    public boolean shouldGpsIconBeShown() {

        GpsManager.GpsQuality gpsQuality = getRoutingController().getNavigationState().gpsQuality;
        boolean gpsNotAcceptable = LocationManager.NOT_ACCEPTABLE_GPS_QUALITIES.contains(gpsQuality);
        boolean currentCoordinate = getLocationManager().getCurrentCoordinate() == null
                && gpsQuality != GpsManager.GpsQuality.QUAL_SIMULATING;
        return gpsNotAcceptable || currentCoordinate;
    }

    /**
     * The current state is read once and inverted for both settings stores and the panel. The
     * explanation toast appears only when this press turns audio back on, i.e. when isMuted was
     * true.
     */
    @Override
    public void onMuteButtonPressed() {
        boolean isMuted = isMuted();
        getSettingsController().setAudioMuted(!isMuted);
        //noinspection deprecation
        getSettings().setAudioMuted(!isMuted);

        if (getScreen() != null && getTopPanel() != null) {
            getTopPanel().updateAudioMuted(!isMuted);
            getInternalCommunicationsManager().QuickSettings_updateQuickSettings();
        }

        if (isMuted)
            getNotificationManager().showToast(NotificationManager.ToastType.MUTE_BUTTON_EXPLANATION);
    }

    @Override
    public void onGpsQualityIconPressed() {
        getNotificationManager().showToast(NotificationManager.ToastType.GPS_QUALITY_ICON_EXPLANATION);
    }

    public boolean isMuted() {
        return getSettings().isAudioMuted();
    }

    @Override
    public Router getNavigationRouter() {
        return getRoutingController().getRouter();
    }

    public void showNextTourStationDialog() {
        getDelegateComponent().mapDelegate().showNextTourStationDialog();
    }

    /**
     * Flips the mode, recomputes from the SDK manager's navigation state and refreshes the panels,
     * so the figures switch at once instead of waiting for the next event.
     */
    public void toggleShowOverallStatistics() {
        getDataProvider().setShowOverallStatistics(!getDataProvider().isShowOverallStatistics());
        updateNavigationData(getSdkManager().getNavigationState());
        updateContent(false);
    }

    private boolean isNavigationViewVisible() {
        return getScreen() != null && getScreen().getState() == MapScreen.State.NAVIGATION;
    }

    /**
     * A general height change is handled like a top-panel change.
     */
    @Override
    public void onPanelHeightChanged() {
        onTopPanelHeightChanged();
    }

    public void setNextStationExpandedManually(boolean nextStationExpandedManually) {
        getDataProvider().setNextStationExpandedManually(nextStationExpandedManually);
    }

    public boolean wasNextStationExpandedManually() {
        return getDataProvider().wasNextStationExpandedManually();
    }

    @Override
    public int getPanelWidth() {
        // Full screen width in portrait and the horizontal panel width in landscape.
        return getScreenManager().isPortraitMode() ? getScreenManager().getScreenWidth() : getScreenManager().getHorizontalPanelWidth();
    }

    /**
     * Returns 0 when the design manager is not an AndroidDesignManager.
     */
    @Override
    public int getInstructionIconSize() {
        //noinspection ConstantConditions
        return getDesignManager() instanceof AndroidDesignManager ? ((AndroidDesignManager) getDesignManager()).getInstructionIconSize() : 0;
    }

}

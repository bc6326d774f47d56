/*
 * Runs route calculation, tour optimisation and route statistics on three separate SDK routers:
 * one for the route shown on the map and used for navigation, one for optimisation and one for
 * statistics. Each request checks the license and, for routes and optimisation, the tour size,
 * repairs invalid locations or lifts restrictions when those flags are on, and then starts the
 * router. Map-router results return through onRoutingFinished, which forwards them to the stored
 * listener and shows dialogs for errors and warnings. If a router is already running, it is
 * stopped and a repeating OS-thread task, ended through a RunnableTerminator, reissues the request
 * once the router is idle. The last tour, the special-rights flag, the route type, the start and
 * the destination are kept for later navigation getters; setSharedManager creates the map router
 * through onResume, and onPause releases routers that are idle or not in use.
 */
package de.talvivio.navigator.controllers;

import de.talvivio.localion.TrafficInfoOnRoute;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.navigation.NavigationState;
import de.talvivio.localion.routing.RouteOptions;
import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.base.LBController;
import de.talvivio.navigator.constants.AnalyticEvents;
import de.talvivio.navigator.constants.Duration;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.interfaces.TourOptimizationListener;
import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.utils.ConvertUtils;
import de.talvivio.navigator.utils.SettingsUtils;
import de.talvivio.navigator.utils.TourOptimizationUtils;
import de.talvivio.serviceInterface.responseTypes.GetNearestEdgeResponse;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Activity-scoped coordinator that is itself the progress and finish listener of the map router;
 * optimisation and statistics use their own routers and listeners.
 */
@ActivityScope
@SuppressWarnings("WeakerAccess")
public class RoutingController extends LBController<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
        implements Router.OnProgressListener, Router.OnFinishedListener {

    /**
     * Stored in routeType by the calculate paths; isTour and handleWarnings use it to choose tour
     * or single-route behaviour and wording.
     */
    public enum RouteType {
        SINGLE_ROUTE,
        TOUR_ROUTE
    }

    /**
     * Registered once on the statistics router; each new calculation swaps the delegate instead of
     * re-registering listeners, and when no delegate is set the callback is dropped.
     */
    @SuppressWarnings("WeakerAccess")
    public static class SingleOnFinishedListener implements Router.OnFinishedListener {
        private Router.OnFinishedListener onFinishedListener;

        @Override
        public void onRoutingFinished(Router router) {
            if (onFinishedListener != null) {
                onFinishedListener.onRoutingFinished(router);
            }
        }

        void setOnFinishedListener(Router.OnFinishedListener onFinishedListener) {
            this.onFinishedListener = onFinishedListener;
        }
    }

    /**
     * Minimum and maximum distances written to every location by liftRestrictionOn.
     */
    static final int IGNORE_DISTANCE_MIN = 500;
    static final int IGNORE_DISTANCE_MAX = 1000;

    /**
     * One terminator per router kind; each cancel creates a new one and first stops the previous
     * one, so at most one retry loop per kind keeps running.
     */
    private RunnableTerminator routeTaskTerminator = null;
    private RunnableTerminator optimizationTaskTerminator = null;
    private RunnableTerminator statisticsTaskTerminator = null;

    /**
     * Created lazily in onResume with this class as listener; null after releaseMapRouter.
     */
    private Router mapRouter;
    private Router optimizationRouter;
    private Router statisticsRouter;
    /**
     * Final and always present; calculateStatistics sets its delegate just before it starts a
     * calculation.
     */
    private final SingleOnFinishedListener statisticsListener = new SingleOnFinishedListener();

    /**
     * Replaced by every calculateRoute call, even one that never starts, and read again by the
     * retry task in cancelRunningRouteCalculation.
     */
    private Router.OnFinishedListener routeFinishedListener;
    private Router.OnProgressListener onProgressListener;

    private DrawableLocation destinationLocation;
    private Location startLocation;

    /**
     * Holds the tour last handed to the map router after repair; it is the same instance the
     * caller passed, modified in place, and starts as an empty Tour.
     */
    private Tour tour = new Tour();
    private boolean specialRightsTour = false;
    private RouteType routeType = RouteType.SINGLE_ROUTE;
    /**
     * Default for startVia, which this class only stores and returns.
     */
    public static final int START_VIA_UNSET = -1;
    private int startVia = START_VIA_UNSET;

    /**
     * When true, invalid locations are snapped to valid coordinates before routing;
     * restrictionLifting below is off by default and opts into liftRestrictionOn.
     */
    private boolean repairLocations = true;
    /**
     * Set from outside; while true, onPause keeps the map router even if no route is visible.
     */
    private boolean navigationInProgress;
    /**
     * When true, the navigation index counts the start, so getNextDestinationIndex subtracts one.
     */
    private boolean startIncluded = true;
    private boolean restrictionLifting = false;

    @Inject
    public RoutingController() {
    }

    @Override
    public void setSharedManager(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> sharedManager) {
        super.setSharedManager(sharedManager);
        // The SDK manager becomes reachable only after the shared manager is set, so the map
        // router is created here rather than in the constructor.
        onResume();
    }

    @Override
    public void onPause() {
        // The map router is released only when no navigation runs, no route is shown and its
        // calculation has finished, so a running calculation survives a pause.
        if (!navigationInProgress && !getDataProviderComponent().mapDataProvider().isRouteVisible()) {
            if (mapRouter != null && mapRouter.isFinished()) {
                releaseMapRouter();
            }
        }
        // The statistics router is always released on pause, together with any pending statistics
        // retry; the optimisation router is released only when it is not running.
        releaseStatisticsRouter();
        if (optimizationRouter != null && optimizationRouter.getRoutingState() != Router.RoutingState.RUNNING) {
            releaseOptimizationRouter();
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
        // Creates the router only when none exists, so repeated resumes keep one router with one
        // pair of listener registrations.
        if (mapRouter == null) {
            mapRouter = getSdkManager().createNewRouter();
            mapRouter.addOnFinishedListener(this);
            mapRouter.addOnProgressListener(this);
        }
    }

    @Override
    public void onRoutingProgress(Router router, float progressInPercent) {
        if (onProgressListener != null) {
            onProgressListener.onRoutingProgress(router, progressInPercent);
        }
    }

    /**
     * On error code 0 the router goes to the stored listener and warnings are shown, both only
     * when a listener is set. On any other code the listener gets null. Code -8 skips both the
     * dialog and the null callback.
     */
    @Override
    public void onRoutingFinished(Router router) {
        if (router != null) {
            int errorCode = router.getErrorCode();
            int warningCount = router.getWarningsCount();
            if (errorCode == 0) {
                if (routeFinishedListener != null) {

                    log(LogTag.ROUTING_TAG, "routing successful");
                    routeFinishedListener.onRoutingFinished(router);
                    if (warningCount > 0) {
                        handleWarnings(warningCount, router);
                    }
                }
            } else {
                log(LogTag.ROUTING_TAG, "routing errornous: " + errorCode);
                // handleErrorCode runs only for codes other than -8 and shows its own dialog, so
                // the generic dialog appears only for unhandled codes off the route configuration
                // screen. Example: -7 shows the map-missing dialog, returns true and skips the
                // generic one, even on that screen.
                if (errorCode != -8
                        && !handleErrorCode(errorCode)
                        && !"ROUTE_CONFIGURATION_SCREEN".equals(getScreenManager().getNameOfCurrentScreen())) {

                    // Declining the failure dialog takes the user to the vehicle profiles screen.
                    getNotificationManager().showDialog(NotificationManager.DialogType.ROUTE_CALCULATION_FAILED,
                            accepted -> {
                                if (!accepted) {
                                    getScreenManager().showVehicleProfilesScreen();
                                }
                            });
                }
                if (routeFinishedListener != null && errorCode != -8) {
                    routeFinishedListener.onRoutingFinished(null);
                }
            }
        }
    }

    /**
     * Re-routes the current map route with fresh settings and the stored special-rights flag; does
     * nothing when the map router has been released.
     */
    public void recalculateRoute() {
        if (getRouter() != null) {
            getRouter().startReRouteCalculation(determineRouteOptions(), SettingsUtils.getVehicleProperties());
        }
    }

    /**
     * Takes the route options from settings and sets SPECIAL_RIGHTS from specialRightsTour, which
     * internalCalculateRoute assigns before calling this.
     */
    private RouteOptions determineRouteOptions() {
        RouteOptions options = SettingsUtils.getRouteOptions();
        options.setAdvancedSetting(RouteOptions.AdvancedSettings.SPECIAL_RIGHTS, specialRightsTour);
        return options;
    }

    /**
     * Builds a two-stop tour named after the destination street; start, destination, startIncluded
     * and routeType are committed only when the calculation actually started.
     */
    public void calculateRoute(Location start,
                               Location destination,
                               boolean special,
                               Router.OnFinishedListener listener) {
        if (start == null || destination == null) {
            return;
        }

        Tour tmpTour = new Tour();
        tmpTour.addLocation(start);
        tmpTour.addLocation(destination);
        tmpTour.name = destination.getStreet();
        routeFinishedListener = listener;
        if (internalCalculateRoute(tmpTour, RouteType.SINGLE_ROUTE, special)) {
            startLocation = start;
            destinationLocation = new DrawableLocation(destination, getTranslationManager());
            startIncluded = true;
            routeType = RouteType.SINGLE_ROUTE;
        }
    }

    /**
     * Same as the Location variant, but routes to the navigation location the DrawableLocation
     * provides, names the tour by its title and keeps the given DrawableLocation as destination.
     */
    public void calculateRoute(Location start,
                               DrawableLocation destination,
                               boolean special,
                               Router.OnFinishedListener listener) {
        if (start == null || destination == null) {
            return;
        }

        Tour tmpTour = new Tour();
        tmpTour.addLocation(start);
        tmpTour.addLocation(destination.getNavigationLocation(getSdkManager()));
        tmpTour.name = destination.getTitle();
        routeFinishedListener = listener;
        if (internalCalculateRoute(tmpTour, RouteType.SINGLE_ROUTE, special)) {
            startLocation = start;
            destinationLocation = destination;
            startIncluded = true;
            routeType = RouteType.SINGLE_ROUTE;
        }
    }

    /**
     * Unlike the other single-route overloads, this goes through the Tour path, so it also passes
     * validateCalculationSize and takes the destination from the last tour location; listeners are
     * called in list order.
     */
    public void calculateRoute(Location start,
                               Location destination,
                               boolean special,
                               final List<Router.OnFinishedListener> listeners) {
        if (start == null || destination == null) {
            return;
        }

        Tour tmpTour = new Tour();
        tmpTour.addLocation(start);
        tmpTour.addLocation(destination);
        tmpTour.name = destination.getStreet();

        Router.OnFinishedListener listener = router -> {
            for (Router.OnFinishedListener l : listeners) {
                l.onRoutingFinished(router);
            }
        };

        calculateRoute(tmpTour, RouteType.SINGLE_ROUTE, special, listener);
    }

    /**
     * Single-listener tour request; it is wrapped in a list so null listeners are skipped like in
     * the list variant.
     */
    public void calculateRoute(final Tour tour,
                               boolean special,
                               Router.OnFinishedListener listener) {
        calculateRoute(tour, RouteType.TOUR_ROUTE, special, Collections.singletonList(listener));
    }

    public void calculateRoute(final Tour tour,
                               boolean special,
                               final List<Router.OnFinishedListener> listeners) {
        calculateRoute(tour, RouteType.TOUR_ROUTE, special, listeners);
    }

    /**
     * Fans one router result out to every non-null listener in list order.
     */
    public void calculateRoute(Tour tour,
                               RouteType param,
                               boolean special,
                               final List<Router.OnFinishedListener> listeners) {
        Router.OnFinishedListener listener = router -> {
            for (Router.OnFinishedListener l : listeners) {
                if (l != null) {
                    l.onRoutingFinished(router);
                }
            }
        };
        calculateRoute(tour, param, special, listener);
    }

    public void calculateRoute(final Tour tour,
                               RouteType param,
                               boolean special,
                               Router.OnFinishedListener listener) {

        log(LogTag.ROUTING_TAG, "calculateRoute " + tour.getLocationCount());

        // The listener is stored before validation so that a tour failing the size check reports
        // null to it at once.
        routeFinishedListener = listener;

        if (!validateCalculationSize(tour)) {
            routeFinishedListener.onRoutingFinished(null);
            return;
        }

        // On start the first location becomes the start and the last becomes the destination,
        // labelled with its own name; when a running router forces a retry, nothing is committed
        // here.
        if (internalCalculateRoute(tour, param, special)) {
            routeType = param;
            startLocation = tour.getLocation(0);
            Location lastLocation = tour.getLocation(tour.getLocationCount() - 1);
            destinationLocation = new DrawableLocation(lastLocation, lastLocation.getName(), getTranslationManager());
        }
    }

    /**
     * Returns true only when the map router accepted a new calculation. Checks run in order:
     * license, source tour and router present, then repair and restriction lifting, which rewrite
     * the tour field and return null if any location is null.
     */
    private boolean internalCalculateRoute(Tour tourSource, RouteType type, boolean special) {
        if (!validateLicense()) {
            return false;
        }
        Router currentRouter = mapRouter;
        if (tourSource != null && currentRouter != null) {
            tour = repairInvalidLocations(tourSource, true);
            specialRightsTour = special;
            if (tour == null) {
                return false;
            }
            // A running calculation is stopped and retried later from the stored fields; false is
            // returned so callers don't commit start or destination until the retry succeeds.
            if (currentRouter.getRoutingState() != Router.RoutingState.RUNNING) {
                try {
                    log(LogTag.ROUTING_TAG, "start route calculation, stations: " + ConvertUtils.tourToCoordinateString(tourSource));
                    RouteOptions options = determineRouteOptions();
                    currentRouter.startRouteCalculation(tour, options, SettingsUtils.getVehicleProperties());
                    getSharedManager().logEvent(AnalyticEvents.Event.ROUTING_STARTED.name(), null);
                    return true;
                } catch (Router.RoutingException e) {
                    log(LogTag.ROUTING_TAG,
                            "Route calculation failed with exception: " + e.getMessage() + " and error code: " + currentRouter.getErrorCode());

                    // Dialogs are suppressed on the route configuration screen; invalid location
                    // or tour errors get the no-valid-destination dialog, any other error the
                    // generic failure dialog.
                    if (!"ROUTE_CONFIGURATION_SCREEN".equals(getScreenManager().getNameOfCurrentScreen())) {
                        if (e.getType() == Router.RoutingExceptionTypes.INVALID_LOCATION_PASSED
                                || e.getType() == Router.RoutingExceptionTypes.INVALID_TOUR) {
                            getNotificationManager().showDialog(NotificationManager.DialogType.NO_VALID_DESTINATION);
                        } else {
                            getNotificationManager().showDialog(NotificationManager.DialogType.ROUTE_CALCULATION_FAILED,
                                    accepted -> {
                                        if (!accepted) {
                                            getScreenManager().showVehicleProfilesScreen();
                                        }
                                    });
                        }
                    }

                    // An ALREADY_RUNNING error gives no null callback, which leaves the listener
                    // waiting for the calculation that is already running.
                    if (e.getType() != Router.RoutingExceptionTypes.ALREADY_RUNNING && routeFinishedListener != null) {
                        routeFinishedListener.onRoutingFinished(null);
                    }
                    return false;
                }
            } else {
                cancelRunningRouteCalculation(type);
            }
        }
        return false;
    }

    /**
     * Listeners are cleared before close so no callback reaches this class afterwards; nulling the
     * field lets onResume create a new router.
     */
    public void releaseMapRouter() {
        if (mapRouter != null) {
            mapRouter.clearAllListeners();
            mapRouter.close();
            mapRouter = null;
        }
    }

    /**
     * Size, license and station checks short-circuit in that order; any failure is reported as
     * INVALID_TOUR_PARAMS with an empty message, after the size or license check has shown its own
     * dialog.
     */
    public void optimizeTour(final de.talvivio.navigator.models.Tour tourToOptimize, boolean useCurrentLocation, boolean returnOptimized, final String locationId, final TourOptimizationListener listener) {
        log(LogTag.ROUTING_TAG, "Optimize tour " + tourToOptimize + ", includeCurrentPosition " + useCurrentLocation + ", optimizeFinalDestination " + returnOptimized + ", id " + locationId);
        if (validateOptimizationSize(tourToOptimize, returnOptimized) && validateLicense() && validateTourStations()) {
            internalOptimizeRoute(tourToOptimize, useCurrentLocation, returnOptimized, locationId, listener);
        } else if (listener != null) {
            listener.onOptimizationFailed(tourToOptimize, useCurrentLocation, returnOptimized, TourOptimizationListener.OptimizationError.INVALID_TOUR_PARAMS, locationId, "");
        }
    }

    /**
     * Requires 3 stations when the final destination is optimised, otherwise 4, and at most 20.
     * Example: 3 stations with returnOptimized false gives minSize 4 and the too-small dialog with
     * "4".
     */
    public boolean validateOptimizationSize(de.talvivio.navigator.models.Tour tour, boolean returnOptimized) {
        int minSize = returnOptimized ? 3 : 4;
        if (tour == null || tour.stations.size() < minSize) {
            getNotificationManager().showDialog(NotificationManager.DialogType.OPTIMIZATION_TOO_SMALL, String.valueOf(minSize));
            return false;
        }
        if (tour.stations.size() > 20) {
            getNotificationManager().showDialog(NotificationManager.DialogType.OPTIMIZATION_TOO_LARGE, String.valueOf(20));
            return false;
        }
        return true;
    }

    /**
     * Shows the invalid-license screen on failure, so callers only need to stop.
     */
    private boolean validateLicense() {
        if (!getLicenseManager().isLicenseValid()) {
            getScreenManager().showInvalidLicenseScreen();
            log(LogTag.ROUTING_TAG, "License validation before routing failed");
            return false;
        }
        return true;
    }

    /**
     * Walks the stored map tour: a null location fails the check, and the others are repaired and
     * have restrictions lifted in place as the flags require; no tour counts as valid.
     */
    private boolean validateTourStations() {
        if (tour != null) {
            for (int i = 0; i < tour.getLocationCount(); i++) {
                Location location = tour.getLocation(i);
                if (location == null) {
                    return false;
                }
                if (repairLocations && !location.isValid()) {
                    repairLocation(location);
                }
                if (restrictionLifting) {
                    liftRestrictionOn(location);
                }
            }
        }
        return true;
    }

    /**
     * Changes locations in place and returns the same instance; a null location makes it return
     * null when refuseEmptyTour is set and is skipped otherwise, and a null tour comes back as
     * null.
     */
    private Tour repairInvalidLocations(Tour tour, boolean refuseEmptyTour) {
        if(tour != null) {
            for(int i = 0; i < tour.getLocationCount(); i++) {
                Location location = tour.getLocation(i);
                if (location == null) {
                    if (refuseEmptyTour) {
                        return null;
                    }
                } else {
                    if (repairLocations && !location.isValid()) {
                        repairLocation(location);
                    }
                    if (restrictionLifting) {
                        liftRestrictionOn(location);
                    }
                }
            }
        }
        return tour;
    }

    /**
     * Returns true only when the optimisation router started. Its listeners are cleared on every
     * request so only this request's callback stays attached; a running router instead leads to a
     * cancel and a retry with the same arguments.
     */
    private boolean internalOptimizeRoute(final de.talvivio.navigator.models.Tour tourToOptimize, final boolean useCurrentLocation, final boolean returnOptimized, final String locationId, final TourOptimizationListener listener) {
        if (tourToOptimize != null) {
            if (optimizationRouter == null) {
                optimizationRouter = getSdkManager().createNewRouter();
            }
            if (optimizationRouter.getRoutingState() != Router.RoutingState.RUNNING) {
                optimizationRouter.clearAllListeners();

                optimizationRouter.addOnFinishedListener(router -> {
                    if (router != null) {
                        log(LogTag.ROUTING_TAG, "Optimization router finished calculation " + router);
                        // Success needs a non-empty via table and error code 0. The table and the
                        // router statistics are turned into JSON, and empty JSON is still reported
                        // as an optimisation failure.
                        int[] viaTable = router.getViaTable();
                        StringBuilder sb = new StringBuilder();
                        for (int e : viaTable) {
                            if (sb.length() > 0) {
                                sb.append(", ");
                            }
                            sb.append(e);
                        }
                        if (sb.length() > 0 && optimizationRouter.getErrorCode() == 0) {
                            log(LogTag.ROUTING_TAG, "Construct result from " + sb);
                            String resultJson = TourOptimizationUtils.optimizationArrayToJson(tourToOptimize, viaTable, router.getStatistics());
                            log(LogTag.ROUTING_TAG, "Constructed result " + resultJson);
                            if (listener != null) {
                                if (resultJson.isEmpty()) {
                                    listener.onOptimizationFailed(tourToOptimize, useCurrentLocation, returnOptimized, TourOptimizationListener.OptimizationError.OPTIMIZATION_FAILURE, locationId, "");
                                } else {
                                    listener.onOptimizationSucceeded(tourToOptimize, useCurrentLocation, locationId, resultJson);
                                }
                            }
                         } else if (listener != null) {
                            // A non-zero error code or an empty via table reports failure with the
                            // error code in the message.
                            String errorMessage = "Error code: " + optimizationRouter.getErrorCode();
                            listener.onOptimizationFailed(tourToOptimize, useCurrentLocation, returnOptimized, TourOptimizationListener.OptimizationError.OPTIMIZATION_FAILURE, locationId, errorMessage);
                        }
                    } else if (listener != null) {
                        listener.onOptimizationFailed(tourToOptimize, useCurrentLocation, returnOptimized, TourOptimizationListener.OptimizationError.OPTIMIZATION_FAILURE, locationId, "");
                    }
                });
                try {
                    log(LogTag.ROUTING_TAG, "Start route optimization, station count is " + tourToOptimize.stations.size());
                    // The model tour is turned into an SDK tour here, so these stations skip
                    // repairInvalidLocations; getOptimizationOptions supplies the optimisation
                    // flags.
                    optimizationRouter.startRouteCalculation(tourToOptimize.toSdkTour(getSdkManager()), getOptimizationOptions(returnOptimized), SettingsUtils.getVehicleProperties());
                    return true;
                } catch (Router.RoutingException e) {
                    log(LogTag.ROUTING_TAG,
                            "Route optimization failed with exception: " + e.getMessage() + " and error code: " + optimizationRouter.getErrorCode());
                    if (listener != null) {
                        String errorMessage = "Error code: " + optimizationRouter.getErrorCode();
                        listener.onOptimizationFailed(tourToOptimize, useCurrentLocation, returnOptimized, TourOptimizationListener.OptimizationError.OPTIMIZATION_FAILURE, locationId, errorMessage);
                    }
                    return false;
                }
            } else {
                cancelRunningRouteOptimization(tourToOptimize, useCurrentLocation, returnOptimized, locationId, listener);
            }
        }
        return false;
    }

    /**
     * Public cancel with no follow-up request: the retry task only waits for the router to go idle
     * and starts nothing.
     */
    public void cancelRunningRouteOptimization() {
        if (optimizationRouter == null) {
            return;
        }
        cancelRunningRouteOptimization(null, false, false, null, null);
    }

    /**
     * Stops the previous retry loop, stops the router, then polls on the OS thread at
     * TIME_RETRY_CALCULATION_INTERVAL starting with no delay. Once the router is idle the loop
     * ends itself and calls optimizeTour again, so every check runs again.
     */
    private void cancelRunningRouteOptimization(final de.talvivio.navigator.models.Tour tourToOptimize, final boolean useCurrentLocation, final boolean returnOptimized, final String locationId, final TourOptimizationListener listener) {
        log(LogTag.ROUTING_TAG, "Cancel current route optimization");
        if (optimizationTaskTerminator != null) {
            optimizationTaskTerminator.cancelExecution();
        }
        optimizationTaskTerminator = new RunnableTerminator();
        optimizationRouter.stopRouteCalculation();
        getSharedManager().runOnOSThread(() -> {
            if (optimizationRouter != null && optimizationRouter.getRoutingState() != Router.RoutingState.RUNNING) {
                optimizationTaskTerminator.cancelExecution();
                if (tourToOptimize != null) {
                    optimizeTour(tourToOptimize, useCurrentLocation, returnOptimized, locationId, listener);
                }
            }
        }, 0, Duration.TIME_RETRY_CALCULATION_INTERVAL, optimizationTaskTerminator);
    }

    /**
     * Copies the settings into a new RouteOptions by saving them to the service-interface type and
     * loading them back, then forces OPTIMAL mode, tour optimisation, the final-destination choice
     * and U-turns at vias; special rights are not set here.
     */
    private RouteOptions getOptimizationOptions(boolean finalDestination) {
        de.talvivio.serviceInterface.responseTypes.RouteOptions options = new de.talvivio.serviceInterface.responseTypes.RouteOptions();
        SettingsUtils.getRouteOptions().saveTo(options);
        RouteOptions rtn = new RouteOptions();
        rtn.loadFrom(options);
        rtn.optimization = RouteOptions.OptimizationModes.OPTIMAL;
        rtn.setTourOptimization(true);
        rtn.setTourOptimizeFinalDestination(finalDestination);
        rtn.setAdvancedSetting(RouteOptions.AdvancedSettings.ALLOW_UTURN_VIA, true);
        return rtn;
    }

    /**
     * Clears listeners before close so a late result cannot reach a listener from an earlier
     * request.
     */
    public void releaseOptimizationRouter() {
        if (optimizationRouter != null) {
            optimizationRouter.clearAllListeners();
            optimizationRouter.close();
            optimizationRouter = null;
        }
    }

    /**
     * First writes the location's own coordinates back to it; only if it is still invalid is it
     * moved to the nearest edge, and with no edge found it stays as it was.
     */
    private Location repairLocation(Location location) {
        location.setCoordinate(location.getLatitude(), location.getLongitude());
        if (!location.isValid()) {
            GetNearestEdgeResponse nearestEdge = getSdkManager().createLBNStationAddressController().getNearestEdge(location.getLatitude(), location.getLongitude());
            if (nearestEdge != null) {
                location.setCoordinate(nearestEdge.latitude, nearestEdge.longitude);
            }
        }
        return location;
    }

    /**
     * Adds eleven restriction ignore types, each a power of two from 1 to 1024, and sets the
     * ignore distance range from IGNORE_DISTANCE_MIN and IGNORE_DISTANCE_MAX, 500 to 1000.
     */
    private Location liftRestrictionOn(Location location) {
        location.addRestrictionIgnoreType(1);
        location.addRestrictionIgnoreType(2);
        location.addRestrictionIgnoreType(4);

        location.addRestrictionIgnoreType(8);
        location.addRestrictionIgnoreType(16);
        location.addRestrictionIgnoreType(32);
        location.addRestrictionIgnoreType(64);
        location.addRestrictionIgnoreType(128);
        location.addRestrictionIgnoreType(256);

        location.addRestrictionIgnoreType(512);
        location.addRestrictionIgnoreType(1024);

        location.setRestrictionIgnoreDistanceMin(IGNORE_DISTANCE_MIN);
        location.setRestrictionIgnoreDistanceMax(IGNORE_DISTANCE_MAX);
        return location;
    }

    /**
     * Same polling pattern as the optimisation cancel. The retry reads tour, specialRightsTour and
     * routeFinishedListener when it fires, so a later request overwriting them changes what is
     * retried.
     */
    private void cancelRunningRouteCalculation(RouteType type) {
        log(LogTag.ROUTING_TAG, "Cancel current route calculation");
        if (routeTaskTerminator != null) {
            routeTaskTerminator.cancelExecution();
        }
        routeTaskTerminator = new RunnableTerminator();
        mapRouter.stopRouteCalculation();
        getSharedManager().runOnOSThread(() -> {
            if (mapRouter != null && mapRouter.getRoutingState() != Router.RoutingState.RUNNING) {
                routeTaskTerminator.cancelExecution();
                // Tour routes are reissued whole; single routes are rebuilt from the first and
                // last stored location through the Location overload, which names the tour by
                // street and wraps the destination in a new DrawableLocation.
                if (type == RouteType.TOUR_ROUTE) {
                    calculateRoute(tour, type, specialRightsTour, routeFinishedListener);
                } else {
                    Location start = tour.getLocation(0);
                    Location dest = tour.getLocation(tour.getLocationCount() - 1);
                    calculateRoute(start, dest, specialRightsTour, routeFinishedListener);
                }
            }
        }, 0, Duration.TIME_RETRY_CALCULATION_INTERVAL, routeTaskTerminator);
    }

    /**
     * Passes false to repairInvalidLocations, so null locations are kept and only a null input
     * tour ends the call, without any callback. A running statistics router is cancelled and the
     * request retried; otherwise the delegate is swapped in and the calculation started with
     * settings plus the special-rights flag.
     */
    public void calculateStatistics(Tour tourToCalculate, boolean specialRights, Router.OnFinishedListener listener) {
        if (validateLicense()) {
            Tour tour = repairInvalidLocations(tourToCalculate, false);
            if (tour == null) {
                return;
            }
            if (statisticsRouter == null) {
                statisticsRouter = getSdkManager().createNewRouter();
                statisticsRouter.addOnFinishedListener(statisticsListener);
            }
            if (statisticsRouter.getRoutingState() == Router.RoutingState.RUNNING) {
                cancelRunningStatisticsCalculation(tour, specialRights, listener);
            } else {
                try {
                    log(LogTag.ROUTING_TAG, "Start statistics calculation " + ConvertUtils.tourToCoordinateString(tour));
                    if (statisticsListener != null) {
                        statisticsListener.setOnFinishedListener(listener);
                    }
                    RouteOptions options = SettingsUtils.getRouteOptions();
                    options.setAdvancedSetting(RouteOptions.AdvancedSettings.SPECIAL_RIGHTS, specialRights);
                    statisticsRouter.startRouteCalculation(tour, options, SettingsUtils.getVehicleProperties());
                } catch (Router.RoutingException e) {
                    log(LogTag.ROUTING_TAG,
                            "Statistics calculation failed with exception: " + e.getMessage() + " and error code: " + statisticsRouter.getErrorCode());
                    // A start failure reports null straight to the caller's listener.
                    listener.onRoutingFinished(null);
                }
            }
        }
    }

    /**
     * When the router goes idle, the delegate still holds the previous caller's listener, so that
     * caller is first told null and only then is the new request started with its own listener.
     */
    public void cancelRunningStatisticsCalculation(final Tour tour, final boolean specialRights, final Router.OnFinishedListener listener) {
        log(LogTag.ROUTING_TAG, "Cancel current statistics calculation");
        if (statisticsTaskTerminator != null) {
            statisticsTaskTerminator.cancelExecution();
        }
        statisticsTaskTerminator = new RunnableTerminator();
        if (statisticsRouter != null) {
            statisticsRouter.stopRouteCalculation();
        }
        getSharedManager().runOnOSThread(() -> {
            if (statisticsRouter != null && statisticsRouter.getRoutingState() != Router.RoutingState.RUNNING) {
                statisticsTaskTerminator.cancelExecution();
                log(LogTag.ROUTING_TAG, "statistics calculation cancelation done");
                statisticsListener.onRoutingFinished(null);
                if (tour != null) {
                    calculateStatistics(tour, specialRights, listener);
                }
            }
        }, 0, Duration.TIME_RETRY_CALCULATION_INTERVAL, statisticsTaskTerminator);
    }

    /**
     * Also ends a pending statistics retry loop, so none restarts a calculation on a router
     * created later.
     */
    public void releaseStatisticsRouter() {
        log(LogTag.ROUTING_TAG, "release statistics router");
        if (statisticsRouter != null) {
            statisticsRouter.clearAllListeners();
            statisticsRouter.close();
            statisticsRouter = null;
        }
        if (statisticsTaskTerminator != null) {
            statisticsTaskTerminator.cancelExecution();
            statisticsTaskTerminator = null;
        }
    }

    /**
     * Returns true when a specific dialog was shown: -7 gets the map-missing dialog and -14 the
     * tour-too-large dialog with the same limit of 100 that validateCalculationSize uses.
     */
    private boolean handleErrorCode(int errorCode) {
        switch (errorCode) {
            case -7:
                getNotificationManager().showDialog(NotificationManager.DialogType.ROUTE_CALCULATION_FAILED_MAP_MISSING);
                return true;
            case -14:
                getNotificationManager().showDialog(NotificationManager.DialogType.TOUR_TOO_LARGE, String.valueOf(100));
                return true;
            default:
                return false;
        }
    }

    /**
     * Each warning is translated with tour or single-route wording, lines are joined with newlines
     * and shown in one dialog, which is skipped when all of them come back empty.
     */
    private void handleWarnings(int warningsCount, Router router) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < warningsCount; k++) {
            String item = getTranslationManager().getRouterWarningMessageFor(router.getWarningsObject(k), isTour());
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(item);
        }
        if (sb.length() > 0) {
            getNotificationManager().showDialog(NotificationManager.DialogType.ROUTE_WARNING, sb.toString());
        }
    }

    public void setOnProgressListener(Router.OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /**
     * Null after releaseMapRouter until the next onResume.
     */
    public Router getRouter() {
        return mapRouter;
    }

    public Router.TourStatistics getStatistics() {
        if (mapRouter != null) {
            return mapRouter.getStatistics();
        }
        return null;
    }

    /**
     * Index 0 or below gives null; otherwise the map router is asked for the statistics of that
     * via with 0 as the second argument.
     */
    public Router.TourStatistics getStatisticsForVia(int viaIndex) {
        if (mapRouter != null && viaIndex > 0) {
            return mapRouter.getStatistics(viaIndex, 0);
        } else {
            return null;
        }
    }

    /**
     * Returns an empty list when the map router is released or the index is not positive.
     */
    public List<TrafficInfoOnRoute> getTrafficInfosOnRouteToNextStation(int index) {
        Router.TourStatistics statistics = getStatisticsForVia(index);
        if (statistics != null) {
            return statistics.trafficInfosOnRoute;
        }
        return Collections.emptyList();
    }

    /**
     * Returns the live instance, including coordinates that repair changed.
     */
    public Tour getTour() {
        return tour;
    }

    /**
     * Builds new locations carrying only point, name, type and info from the stored tour, so
     * settings such as restriction ignore types added to the stored locations are not set on them
     * here.
     */
    public Tour getUnmodifiedTour() {
        Tour newTour = new Tour();
        if (tour != null) {
            for (int i = 0; i < tour.getLocationCount(); i++) {
                Location newLocation = getSdkManager().createNewLocation(tour.getLocation(i).getPoint());
                newLocation.setName(tour.getLocation(i).getName());
                newLocation.setType(tour.getLocation(i).getType());
                newLocation.setInfo(tour.getLocation(i).getInfo());
                newTour.addLocation(newLocation);
            }
        }
        return newTour;
    }

    /**
     * True for a tour route with more than one location past the navigation index. Example: 5
     * locations at index 3 leaves 2 and gives true; at index 4 it leaves 1 and gives false.
     */
    public boolean stationsExist() {
        return tour != null && isTour()
                && tour.getLocationCount() - getNavigationState().indexOfLocation > 1;
    }

    public RouteType getRouteType() {
        return routeType;
    }

    public void resetRouteType() {
        routeType = RouteType.SINGLE_ROUTE;
    }

    public boolean isTour() {
        return routeType == RouteType.TOUR_ROUTE;
    }

    /**
     * Needs startLocation, which is set only once a calculation has started; returns a new
     * location built from its point.
     */
    public Location getNavigationStart() {
        return getSdkManager().createNewLocation(startLocation.getPoint());
    }

    /**
     * The only destination getter that returns null when no destination was set; the navigation
     * coordinate and title getters below need one.
     */
    public Location getDisplayDestination() {
        return destinationLocation != null ? destinationLocation.getLocation(null) : null;
    }

    public GeoCoord getNavigationDestination() {
        return destinationLocation.getNavigationCoordinate();
    }

    public DrawableLocation getDestinationLocation() {
        return destinationLocation;
    }

    public String getDestinationTitle() {
        return destinationLocation.getTitle();
    }

    /**
     * Read from the SDK manager on every call, so it reflects the running navigation.
     */
    public NavigationState getNavigationState() {
        return getSdkManager().getNavigationState();
    }

    public int getNextDestinationIndex() {
        if (isNavigationInProgress()) {
            // the navigation index counts the start location when it is part of the tour
            return isStartIncluded() ? getNavigationState().indexOfLocation - 1 : getNavigationState().indexOfLocation;
        } else {
            return 0;
        }
    }

    public boolean isNavigationInProgress() {
        return navigationInProgress;
    }

    public void setNavigationInProgress(boolean navigationInProgress) {
        this.navigationInProgress = navigationInProgress;
    }

    public void setRepairLocations(boolean repairLocations) {
        this.repairLocations = repairLocations;
    }

    public boolean isStartIncluded() {
        return startIncluded;
    }

    public void setStartIncluded(boolean startIncluded) {
        this.startIncluded = startIncluded;
    }

    /**
     * Only stored and returned here; START_VIA_UNSET when never set.
     */
    public int getStartVia() {
        return startVia;
    }

    public void setStartVia(int startVia) {
        this.startVia = startVia;
    }

    /**
     * Applies to routes, optimisation checks and statistics started after this call; locations
     * already changed keep their restrictions.
     */
    public void enableRestrictionLifting(boolean enabled) {
        this.restrictionLifting = enabled;
    }

    /**
     * Accepts 1 to 100 locations, so a one-location tour passes. Example: 0 shows too-small, 101
     * shows too-large with "100".
     */
    public boolean validateCalculationSize(Tour tour) {
        if (tour == null || tour.getLocationCount() < 1) {
            getNotificationManager().showDialog(NotificationManager.DialogType.TOUR_TOO_SMALL);
            return false;
        }

        if (tour.getLocationCount() > 100) {
            getNotificationManager().showDialog(NotificationManager.DialogType.TOUR_TOO_LARGE, String.valueOf(100));
            return false;
        }
        return true;
    }

    /**
     * Reflects the flag of the last request that passed the license check and found a map router.
     */
    public boolean isSpecialRightsTour() {
        return specialRightsTour;
    }
}

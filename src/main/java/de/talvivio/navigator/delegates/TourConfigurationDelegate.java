/*
 * Drives the tour configuration screen for the tour held as the selected tour in the data
 * provider. Each edit (reorder, add, duplicate, delete) builds a new Tour from a copied station
 * list, saves it through TourService and passes it to reloadNewTour, which refreshes titles, share
 * icon and list. The list path runs loadListFromSource → onListLoaded → onListUpdated; that last
 * step sorts, shows the stations and starts an asynchronous distance and duration calculation.
 * Order optimization starts a backend request and an on-device calculation at the same time, and
 * two listener fields arbitrate between their results through tri-state flags in the data
 * provider.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.localion.location.Location;
import de.talvivio.localion.routing.Router;
import de.talvivio.navigator.constants.Duration;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.dataproviders.TourConfigurationDataProvider;
import de.talvivio.navigator.interfaces.TourOptimizationListener;
import de.talvivio.navigator.managers.NavigatorApiManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.models.RichLocation;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.SearchSelectionEntry;
import de.talvivio.navigator.objects.TourStation;
import de.talvivio.navigator.objects.TourStats;
import de.talvivio.navigator.objects.VehicleProfile;
import de.talvivio.navigator.screens.TourConfigurationScreen;
import de.talvivio.navigator.services.TourService;
import de.talvivio.navigator.utils.SimpleTextUtils;
import de.talvivio.navigator.utils.TourOptimizationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONException;

/**
 * Activity-scoped delegate that is also the tour-list listener of TourService and the final
 * optimization listener that both racing optimizers forward to.
 */
@ActivityScope
public class TourConfigurationDelegate extends SwipeableListDelegate<TourStation, TourConfigurationScreen, TourConfigurationDataProvider> implements TourOptimizationListener, TourService.ListOfToursListener {

    /**
     * Passed as the station argument of showSelectedStationsOnMap in onShowStations, where the
     * whole station list is handed to the map.
     */
    public static final int WHOLE_TOUR = -1;

    /**
     * Kept as one field so onStop removes the same Runnable instance that onResume registered; a
     * fresh method reference on each call would be a different object and removal would not match
     * it.
     */
    private final Runnable signInOutAction = this::updateShareState;

    @Inject
    public TourConfigurationDelegate(TourConfigurationDataProvider dataProvider) {
        // Only hands the injected provider to the base class; all tour state lives in that
        // provider, not in this delegate.
        super(dataProvider);
    }

    @Override
    public TourConfigurationScreen getScreen() {
        return getScreenManager().getTourConfigurationScreen();
    }

    /*
     *   Lifecycle
     */

    @Override
    public void onPause() {
        // Interrupt statistics calculation if in progress
        if (getRoutingController() != null) {
            // Stops a statistics calculation started by loadTourStats so its callback does not
            // write stats after the screen is left.
            getRoutingController().cancelRunningStatisticsCalculation(null, false, null);
        }
        // Paired with the registration in onResume, so toursUpdated only fires while the screen is
        // in the foreground.
        getTourService().deregisterListOfToursListener(this);
    }

    @Override
    public void onResume() {
        getTourService().registerListOfToursListener(this);
        // Details and share icon are refreshed before the list is loaded, because
        // loadListFromSource can replace the selected tour when marking it as viewed.
        updateTourDetails();
        updateShareState();
        loadListFromSource();

        // Update the share state on sign in/out
        if (getLivingInstance() != null) {
            // The same handler serves both sign-in and sign-out because only the share icon
            // depends on the login state.
            getLivingInstance().registerSignInAction(signInOutAction);
            getLivingInstance().registerSignOutAction(signInOutAction);
        }
    }

    @Override
    public void onStop() {
        // Stop listening to sign in/out changes
        if (getLivingInstance() != null) {
            // Removal happens in onStop rather than onPause, so sign-in/out changes are still
            // tracked between pause and stop.
            getLivingInstance().removeSignInAction(signInOutAction);
            getLivingInstance().removeSignOutAction(signInOutAction);
        }
    }

    @Override
    public void toursUpdated(List<Tour> tours) {
        // A null list carries no information, so the current tour stays as it is.
        if (tours == null) {
            return;
        }

        // Matches by localId, since the stored tour object may have been replaced by a newer one
        // with the same id; if nothing matches, newTour stays null and nothing is reloaded.
        Tour newTour = tours.stream().filter(tour -> tour.localId.equals(getDataProvider().getSelectedTourId())).findFirst().orElse(null);
        // Reloads when the matched tour differs by equals or points to another jsonFile, so
        // changes that equals does not see still reach the screen.
        if (newTour != null && (!newTour.equals(getDataProvider().getSelectedTour()) || !Objects.equals(newTour.jsonFile, getDataProvider().getSelectedTour().jsonFile))) {
            reloadNewTour(newTour);
        }
    }

    /*
     *   Base functions
     */

    @Override
    public String getNameOf(int index) {
        // Out-of-range indexes yield an empty name instead of an exception.
        if (!isOriginalIndexValid(index)) {
            return "";
        }
        RichLocation loc = getOriginalEntry(index).location;
        // A station without a location also yields an empty name; otherwise its title is used, or
        // one generated from the coordinate format.
        return loc != null ? loc.getTitleOrGenerate(SimpleTextUtils.getCoordinateFormat()) : "";
    }

    @Override
    public void loadListFromSource() {
        // The first time a tour is opened it is marked as viewed; the service returns the updated
        // tour, which replaces the selected one so later copies carry the flag.
        if (!getDataProvider().getSelectedTour().viewed) {
            Tour shownTour = getTourService().markTourAsViewed(getDataProvider().getSelectedTour());
            getDataProvider().setSelectedTour(shownTour);
        }
        // The list shown is whatever the provider exposes as the original list, passed through
        // onListLoaded so the empty case is handled.
        onListLoaded(getDataProvider().getOriginalList());
    }

    @Override
    public void writeListToStorage(List<TourStation> entries) {
        throw new NotImplementedException();
    }

    @Override
    public void onSwapped(int from, int to) {
        // The name is misleading until the constructor below: this is the stored tour itself, and
        // only the station list is copied so the stored tour is not changed in place.
        Tour clonedTour = getDataProvider().getSelectedTour();
        List<RichLocation> clonedStations = new ArrayList<>(clonedTour.stations);
        // Moves one station: for [A, B, C] with from 0 and to 2, remove leaves [B, C] and add at 2
        // gives [B, C, A].
        clonedStations.add(to, clonedStations.remove(from));
        clonedTour = new Tour(clonedTour, clonedStations);

        // Request rewrite to storage
        getTourService().saveTour(clonedTour, true);

        // Reloads the reordered copy so list, titles and statistics follow the new order.
        reloadNewTour(clonedTour);
    }

    @Override
    public void onEntrySelected(int index) {
        showTourStationInformation(index);
    }

    @Override
    public void onListLoaded(List<TourStation> originalList) {
        // Stored first so the filter and index helpers of the base class work on the new list.
        getDataProvider().setOriginalList(originalList);

        // An empty tour shows the no-entries message and zero stats without starting any routing
        // calculation.
        if (originalList.isEmpty()) {
            getScreen().showNoEntriesMessage(true);
            getScreen().showNoResultsMessage(false);
            getScreen().showPrimaryList(false);
            getScreen().updateStationCount(0);
            getScreen().updateTourStats(new TourStats(0, 0));
        } else {
            // A non-empty list takes the same path as a filtered update, with the full list as the
            // filter result.
            onListUpdated(originalList);
        }
    }

    @Override
    public void onListUpdated(List<TourStation> filteredList) {
        // An empty filter result on a non-empty tour shows the no-results message instead of the
        // no-entries one.
        if (filteredList.isEmpty()) {
            getScreen().showNoResultsMessage(true);
            getScreen().showNoEntriesMessage(false);
            getScreen().showPrimaryList(false);
            getScreen().updateStationCount(0);
            getScreen().updateTourStats(new TourStats(0, 0));
        } else {
            // Sorts the given list in place by the provider's sorting mode; the screen gets a copy
            // so its adapter does not share this list.
            sort(filteredList, getDataProvider().getSortingMode());
            getScreen().updatePrimaryList(new ArrayList<>(filteredList));
            getScreen().showPrimaryList(true);
            getScreen().showNoEntriesMessage(false);
            getScreen().showNoResultsMessage(false);
            getScreen().updateStationCount(filteredList.size());
            // Stats are cleared to null while loadTourStats calculates them asynchronously.
            getScreen().updateTourStats(null);
            loadTourStats(getDataProvider().getSelectedTour());
        }
        // Set in both branches, so effective-index lookups and getEffectiveListSize always match
        // what the screen shows.
        getDataProvider().setEffectiveList(filteredList);
    }

    /**
     * Starts navigation from the station at position; last is handed to startTour as its pickStart
     * flag.
     */
    public void onCalculateRouteFromStation(int position, boolean last, boolean confirmed) {
        // Override with confirmation dialog if navigation is still active
        if (!confirmed && getRoutingController().isNavigationInProgress()) {
            // If the user confirms, the method runs again with confirmed true, skipping this check
            // and going on to start the tour.
            getNotificationManager().showStopNavigationForTourDialog(b -> {
                if (b) {
                    onCalculateRouteFromStation(position, last, true);
                }
            });
            return;
        }
        // Positions at or beyond the effective list size are ignored; valid ones are passed on as
        // position + 1, so position 0 pins waypoint 1.
        if (position < getDataProvider().getEffectiveListSize()) {
            startTour(last, position + 1);
        }
    }

    /*
     *   Overrides
     */

    @Override
    public boolean onBackPressed() {
        // The tour stays selected on the map data provider only when going back to the map screen;
        // any other target clears it.
        if (!"MAP_SCREEN".equals(getScreenManager().getNameOfPreviousScreen())) {
            enableAdditions(false);
        }
        return super.onBackPressed();
    }

    /*
     *   Tour Optimization
     */

    @Override
    public void onOptimizationSucceeded(Tour originalTour, boolean locationIncluded, String requestId, String optimizedTourJson) {
        // Manual optimization
        if (requestId.isEmpty()) {
            // Manual optimizations are recognized by an empty requestId; the progress dialog is
            // closed before the result is checked.
            getNotificationManager().showOptimizationProgressDialog(false, null);
            // When the current position was included, the original tour has the position as its
            // first station, and the locationIncluded flag tells the parser about it.
            Tour newTour = TourOptimizationUtils.optimizationJsonToTour(originalTour, optimizedTourJson, locationIncluded);

            // Save the new tour if parsing was successful and the station count matches
            if (newTour == null || newTour.stations.size() != originalTour.stations.size() - (locationIncluded ? 1 : 0) || !getTourService().saveTour(newTour, true)) {
                // A failed save is reported with the same station-count message as a count
                // mismatch.
                onOptimizationFailed(originalTour, locationIncluded, false, OptimizationError.OPTIMIZATION_FAILURE, requestId, "Number of tour stations changed");
                return;
            }

            getNotificationManager().showToast(NotificationManager.ToastType.TOUR_OPTIMIZED);
            // Reload after the tour was saved
            reloadNewTour(newTour);
        } else {
            // Externally requested optimization
            getSharedManager().getLivingInstance().processOptimizationSuccess(originalTour, locationIncluded, optimizedTourJson, requestId);
        }
    }

    @Override
    public void onOptimizationFailed(Tour originalTour, boolean locationIncluded, boolean lastDestination, OptimizationError errorType, String requestId, String errorMessage) {
        // Both racing results are marked as failed, so a later result from either optimizer sees
        // the other one as failed.
        getDataProvider().setLastOptimizationOfLocalionB(false);
        getDataProvider().setLastOptimizationOfLocalionM(false);
        // Manual optimization
        if (requestId.isEmpty()) {
            // Only report the failure if the optimization wasn't canceled
            if (!getDataProvider().wasOptimizationCanceled()) {
                // After a user cancel, no dialogs are shown, because the cancel action already
                // ended the optimization.
                getNotificationManager().showOptimizationProgressDialog(false, null);
                getNotificationManager().showOptimizationDialog(errorType, errorMessage);
            }
        } else {
            // Externally requested optimization
            getNotificationManager().showOptimizationProgressDialog(false, null);
            // External failures are reported without the original tour; only the request id and
            // error type are passed on.
            getSharedManager().getLivingInstance().processOptimizationFailure("", requestId, errorType, false);
        }
    }

    /*
     *   Own functions
     */

    private void loadTourStats(Tour tour) {
        // The first attempt may retry once on a routing error.
        loadTourStats(tour, true);
    }

    private void loadTourStats(Tour tour, boolean retryOnFailure) {
        // The SDK tour is a new object, so adding the position below does not change the stored
        // tour.
        de.talvivio.localion.routing.Tour newTour = tour.toSdkTour(getSdkManager());

        // Add tour position if enabled
        if (getSettings().isTourPositionEnabled()) {
            // With the tour-position setting on, the last known location becomes the first point,
            // so stats measure from there; toggledCurrentPositionInStatistics reruns this after
            // the setting changes.
            newTour.addLocation(0, getLocationManager().getLastKnownLocation());
        }

        // Fewer than two locations, nothing to calculate
        if (newTour.getLocationCount() < 2) {
            TourStats newStats = new TourStats(0, 0);
            getDataProvider().setTourStats(newStats);
            getScreen().updateTourStats(getDataProvider().getTourStats());
        } else {
            // Perform calculation of Tour Statistics without geometry
            getRoutingController().calculateStatistics(newTour, false, routingResult -> {
                // Stays null for a null result, a canceled calculation or a second failure, which
                // leaves the screen in the same cleared state onListUpdated set.
                TourStats newStats = null;
                if (routingResult != null) {
                    // Distance and duration
                    if (routingResult.getErrorCode() == 0) {
                        log(LogTag.ROUTING_TAG, "Statistics calculation successful");
                        Router.TourStatistics stats = routingResult.getStatistics();
                        // A successful result without statistics counts as zero distance and
                        // duration.
                        double distance = stats != null ? stats.length : 0;
                        double duration = stats != null ? stats.duration : 0;
                        newStats = new TourStats(distance, duration);
                    } else {
                        // -8: calculation was canceled
                        if (routingResult.getErrorCode() != -8) {
                            log(LogTag.ROUTING_TAG, "Statistics calculation failed: routing erroneous: " + routingResult.getErrorCode());
                            // One retry is made with retryOnFailure false, so at most two
                            // calculations run per load; a canceled calculation is not retried.
                            if (retryOnFailure) {
                                loadTourStats(tour, false);
                                // Returns so the failed attempt does not overwrite the result the
                                // retry will store.
                                return;
                            }
                        }
                    }
                }

                // Stored in the provider first and then read back, so the screen always shows the
                // provider's value.
                getDataProvider().setTourStats(newStats);
                getScreen().updateTourStats(getDataProvider().getTourStats());
            });
        }
    }

    /**
     * Central refresh after any tour change; callers save the tour before calling it.
     */
    private void reloadNewTour(Tour tour) {
        // Store the new tour
        getDataProvider().setSelectedTour(tour);

        // Skip remaining operations if the screen has changed
        if (!getScreenManager().getNameOfCurrentScreen().equals("TOUR_CONFIGURATION_SCREEN")) {
            // UI updates are skipped when another screen is showing, as getScreen would update a
            // screen not in view.
            return;
        }

        // Update the titles
        getScreen().setClientTitle(tour.title);
        // The toolbar title is laid out for the current orientation.
        getScreen().updateToolbarTitle(tour.title, getScreenManager().isPortraitMode());

        // Update the share state
        updateShareState();

        // Fill the new data
        loadListFromSource();
    }

    public void updateShareState() {
        Tour tour = getDataProvider().getSelectedTour();
        // Passes two flags: whether the tour is shared at all and whether the shared copy matches
        // the local one.
        getScreen().updateShareIcon(tour.isCurrentlyShared(), tour.isShareUpToDate());
    }

    public void updateTourDetails() {
        Tour tour = getDataProvider().getSelectedTour();
        // Only shows title and description; it does not change the tour.
        getScreen().updateTourDetails(tour.title, tour.description);
    }

    public boolean determineShareFunctionAvailability() {
        // Sharing needs both a backend configuration at version 2 or higher and a logged-in user;
        // either one missing returns false.
        return getBackendManager().getAwsConfiguration().getConfigurationVersion() >= 2 && getBackendManager().isLoggedIn();
    }

    public String getTourName() {
        return getDataProvider().getSelectedTourName();
    }

    public void onAddStation() {
        // Keep the selected tour available on the map
        enableAdditions(true);
        // User POIs are offered as a station source only when the screen manager reports that some
        // exist.
        Set<SearchSelectionEntry> entrySet = getScreenManager().updateUserPoiExistence() ? SearchSelectionEntry.ADD_STATION_ENTRIES_WITH_USER_POIS : SearchSelectionEntry.ADD_STATION_ENTRIES;
        // The selected tour goes along with the search so the chosen location can be added to it.
        getScreenManager().showSearchSelection(entrySet, getDataProvider().getSelectedTour());
    }

    /**
     * @return This method returns false on all error flows.
     */
    public boolean addStation(DrawableLocation location) {
        // A null location is rejected at once; a failed save also returns false and leaves the
        // selected tour unchanged.
        if (location != null) {
            Tour clonedTour = getDataProvider().getSelectedTour();
            List<RichLocation> clonedStations = new ArrayList<>(clonedTour.stations);
            // The new station goes to the end of the tour; titles are translated through the
            // translation manager's getString.
            clonedStations.add(new RichLocation(location, getSdkManager(), getTranslationManager()::getString));
            clonedTour = new Tour(clonedTour, clonedStations);

            // Trigger rewrite to storage
            if (getTourService().saveTour(clonedTour, true)) {
                // Reload after the tour was saved
                reloadNewTour(clonedTour);
                return true;
            }
        }
        return false;
    }

    public void onRenameTour() {
        // The rename dialog gets the current tour; the result reaches this delegate through
        // toursUpdated.
        getScreenManager().showTourDialogScreen(getDataProvider().getSelectedTour());
    }

    public void onOptimizeOrder() {
        getScreen().showOptimizationDialog();
    }

    public void optimizeOrder(boolean locationIncluded, boolean lastDestination) {
        // An empty external id marks the request as manual, started from this screen.
        optimizeOrder(locationIncluded, lastDestination, "");
    }

    public void optimizeOrder(boolean locationIncluded, boolean lastDestination, String externalId) {
        // Stays null for external requests, so their progress dialog gets no cancel action.
        Runnable onCancel = null;

        Tour originalTour = getDataProvider().getSelectedTour();
        String requestId;

        // Register request id for backend
        log(LogTag.TOUR_CONFIGURATION, "Optimization requested for tour with " + originalTour.stations.size() + " tour stations, currentPosition " + locationIncluded + ", last station " + lastDestination + " and id " + externalId);
        if (externalId == null || externalId.isEmpty()) {
            // For manual requests, cancel sets the canceled flag that requestBackendOptimization
            // and onOptimizationFailed check, then stops both the backend request and the device
            // optimization.
            onCancel = () -> {
                getDataProvider().setOptimizationCanceled(true);
                getBackendManager().cancelCurrentTourOptimizationRequest();
                getRoutingController().cancelRunningRouteOptimization();
            };
            do {
                // Draws new 10-character alphanumeric ids until one differs from the backend's
                // current request id.
                requestId = RandomStringUtils.randomAlphanumeric(10);
            } while (requestId.equals(getBackendManager().getCurrentOptimizationRequestId()));
        } else {
            // External requests use a fixed prefix plus the caller's id instead of a random one.
            requestId = "EXTERNAL_REQUEST_" + externalId;
        }

        // Both racing results start as null, meaning pending; the listeners below set true on
        // success and false on failure.
        getDataProvider().setLastOptimizationOfLocalionB(null);
        getDataProvider().setLastOptimizationOfLocalionM(null);
        // Add current position to the optimization
        if (locationIncluded) {
            // Adding the location prevents the modification of the object
            List<RichLocation> stationListWithLocation = new ArrayList<>(originalTour.stations);
            // The last known location is prepended as station 0; later checks and the result
            // parser rely on it being first.
            stationListWithLocation.add(0, RichLocation.fromSdkLocation(getLocationManager().getLastKnownLocation()));
            originalTour = new Tour(originalTour, stationListWithLocation);
        }

        // Reset before validation, so a cancel from an earlier run does not block this one.
        getDataProvider().setOptimizationCanceled(false);
        // Validation counts the prepended position as a station; on failure it reports the error
        // itself.
        if (!validateOptimizationSize(originalTour, locationIncluded, lastDestination, externalId)) {
            return;
        }

        getNotificationManager().showOptimizationProgressDialog(true, onCancel);

        // Tells the routing controller whether the first station is the current position.
        getRoutingController().setStartIncluded(locationIncluded);

        // lastDestination becomes the retourToStart argument of tourToOptimizationJson.
        String tourJson = tourToOptimizationJson(originalTour, lastDestination);
        // An empty string means JSON building threw; the error goes straight to the shared handler
        // without starting either optimizer.
        if (tourJson.isEmpty()) {
            onOptimizationFailed(originalTour, locationIncluded, lastDestination,
                    OptimizationError.INVALID_TOUR_PARAMS, externalId, "");
        } else {
            // Both optimizers start together; the listeners decide which result wins, and the
            // backend attempt begins with a try count of 0.
            requestBackendOptimization(originalTour, locationIncluded, lastDestination, tourJson, externalId, requestId, 0);
            requestDeviceOptimization(originalTour, locationIncluded, lastDestination, externalId);
        }
    }

    private void requestBackendOptimization(final Tour originalTour, final boolean locationIncluded, final boolean lastDestination, final String tourJson, final String externalId, final String requestId, int tries) {
        // Stops the retry chain as soon as the user cancels.
        if (getDataProvider().wasOptimizationCanceled()) {
            return;
        }
        // Needs both a network and a login; otherwise it schedules another check after a fixed
        // delay.
        if (getDeviceManager().isNetworkAvailable() && getBackendManager().isLoggedIn()) {
            log(LogTag.TOUR_CONFIGURATION, "Start optimization after " + tries + " tries");
            getBackendManager().requestTourOptimization(originalTour, locationIncluded, lastDestination, tourJson, externalId, requestId, localionBListener);
        } else if (tries < 15) {
            getSharedManager().runOnOSThread(() -> requestBackendOptimization(originalTour, locationIncluded, lastDestination, tourJson, externalId, requestId, tries + 1), Duration.TIME_DELAY_RETRY_OPTIMIZATION);
        } else {
            // Giving up is reported through localionBListener, so it only reaches the shared
            // handler if the device optimization has also failed.
            localionBListener.onOptimizationFailed(originalTour, locationIncluded, lastDestination, OptimizationError.OPTIMIZATION_FAILURE, externalId, "No network or login");
        }
    }

    private void requestDeviceOptimization(final Tour originalTour, final boolean locationIncluded, final boolean lastDestination, final String externalId) {
        log(LogTag.TOUR_CONFIGURATION, "Start fallback optimization");
        // Runs the optimization on the device with localionMListener as its callback, racing the
        // backend request.
        getRoutingController().optimizeTour(originalTour, locationIncluded, lastDestination, externalId, localionMListener);
    }

    /**
     * Backend result listener: it records its outcome in the provider and forwards it only when
     * the device result allows it.
     */
    private final TourOptimizationListener localionBListener = new TourOptimizationListener() {
        @Override
        public void onOptimizationSucceeded(Tour originalTour, boolean locationIncluded, String requestId, String optimizedTourJson) {
            log(LogTag.TOUR_CONFIGURATION, "LocalionB Optimization of " + originalTour.title + " succeeded: " + optimizedTourJson + " for " + requestId);
            getDataProvider().setLastOptimizationOfLocalionB(true);
            // Forwards a backend success unless the device has already succeeded, then stops the
            // device optimization, since its result is no longer needed.
            if (getDataProvider().getLastOptimizationOfLocalionM() == null || !getDataProvider().getLastOptimizationOfLocalionM()) {
                TourConfigurationDelegate.this.onOptimizationSucceeded(originalTour, locationIncluded, requestId, optimizedTourJson);
                getRoutingController().cancelRunningRouteOptimization();
            }
        }

        @Override
        public void onOptimizationFailed(Tour originalTour, boolean locationIncluded, boolean lastDestination, OptimizationError errorType, String requestId, String errorMessage) {
            log(LogTag.TOUR_CONFIGURATION, (originalTour != null ? "LocalionB Optimization of " + originalTour.title : "LocalionB Optimization of null") + " failed: " + errorType.toString() + (errorMessage.isEmpty() ? "" : " with description: " + errorMessage) + " and canceled flag: " + getDataProvider().wasOptimizationCanceled());
            getDataProvider().setLastOptimizationOfLocalionB(false);
            // A backend failure is forwarded only if the device result is already false; while it
            // is null, the device may still succeed.
            if (getDataProvider().getLastOptimizationOfLocalionM() != null && getDataProvider().getLastOptimizationOfLocalionM().equals(false)) {
                TourConfigurationDelegate.this.onOptimizationFailed(originalTour, locationIncluded, lastDestination, errorType, requestId, errorMessage);
            }
        }
    };

    /**
     * Device result listener; its rules match localionBListener, except that a success does not
     * cancel the backend request.
     */
    private final TourOptimizationListener localionMListener = new TourOptimizationListener() {
        @Override
        public void onOptimizationSucceeded(Tour originalTour, boolean locationIncluded, String requestId, String optimizedTourJson) {
            log(LogTag.TOUR_CONFIGURATION, "LocalionM  optimization of " + originalTour.title + " succeeded: " + optimizedTourJson + " for " + requestId);
            getDataProvider().setLastOptimizationOfLocalionM(true);
            // Forwards a device success unless the backend has already succeeded; a backend that
            // has failed or is pending does not block it.
            if (getDataProvider().getLastOptimizationOfLocalionB() == null || !getDataProvider().getLastOptimizationOfLocalionB()) {
                TourConfigurationDelegate.this.onOptimizationSucceeded(originalTour, locationIncluded, requestId, optimizedTourJson);
            }
        }

        @Override
        public void onOptimizationFailed(Tour originalTour, boolean locationIncluded, boolean lastDestination, OptimizationError errorType, String requestId, String errorMessage) {
            log(LogTag.TOUR_CONFIGURATION, (originalTour != null ? "LocalionM otimization of " + originalTour.title : "LocalionM otimization of null") + " failed: " + errorType.toString() + (errorMessage.isEmpty() ? "" : " with description: " + errorMessage) + " and canceled flag: " + getDataProvider().wasOptimizationCanceled());
            getDataProvider().setLastOptimizationOfLocalionM(false);
            // Both failures together produce one shared failure report, from whichever listener
            // finishes second.
            if (getDataProvider().getLastOptimizationOfLocalionB() != null && getDataProvider().getLastOptimizationOfLocalionB().equals(false)) {
                TourConfigurationDelegate.this.onOptimizationFailed(originalTour, locationIncluded, lastDestination, errorType, requestId, errorMessage);
            }
        }
    };


    boolean validateOptimizationSize(Tour originalTour, boolean locationIncluded, boolean lastDestination, String externalId) {
        // The counts include a prepended position: with lastDestination false, 3 stations plus
        // position give 4 and pass, while 3 stations alone fail.
        int requiredSize = lastDestination ? 3 : 4;
        if (originalTour == null || originalTour.stations.size() < requiredSize) {
            // The required size goes out as the error message, so the failure dialog can show the
            // minimum.
            onOptimizationFailed(originalTour, locationIncluded, lastDestination, OptimizationError.STATION_COUNT_BELOW_MINIMUM, externalId, String.valueOf(requiredSize));
            return false;
        }
        return true;
    }

    public void onShowStations() {
        final Tour selectedTour = getDataProvider().getSelectedTour();

        // Empty tours and tours above 100 stations get a dialog instead of being shown on the map.
        if (selectedTour.stations.size() < 1) {
            getNotificationManager().showDialog(NotificationManager.DialogType.TOUR_TOO_SMALL);
        } else if (selectedTour.stations.size() > 100) {
            getNotificationManager().showDialog(NotificationManager.DialogType.TOUR_TOO_LARGE, String.valueOf(100));
        } else {
            // Hand the selected tour over to the map
            enableAdditions(true);

            // Open selected station list on map
            de.talvivio.localion.routing.Tour selectedWaypoints = selectedTour.toSdkTour(getSdkManager());
            // The map gets the SDK form of the whole station list, with no single station picked.
            getScreenManager().showSelectedStationsOnMap(selectedWaypoints, WHOLE_TOUR);
        }
    }

    public void onShowTour() {
        final de.talvivio.localion.routing.Tour tour = getDataProvider().getSelectedTour().toSdkTour(getSdkManager());
        // Returns without any action when the routing controller rejects the tour size.
        if (!getRoutingController().validateCalculationSize(tour)) {
            return;
        }
        // Override with confirmation dialog if navigation is still active
        if (getRoutingController().isNavigationInProgress()) {
            getNotificationManager().showStopNavigationDialog(tour, b -> {
                if (b) {
                    // Navigation is stopped before the tour is shown, so the map does not hold
                    // both at once.
                    getDelegateComponent().navigationDelegate().onStopNavigation(false, false);
                    showTour(tour);
                }
            });
        } else {
            showTour(tour);
        }
    }

    private void showTour(de.talvivio.localion.routing.Tour selectedTour) {
        // Hand the selected tour over to the map
        enableAdditions(true);
        // Demo mode is turned off before showing the tour, even if the tour then turns out to be
        // empty.
        getDataProviderComponent().mapDataProvider().setDemoMode(false);
        if (selectedTour.getLocationCount() < 1) {
            return;
        }
        if (selectedTour.getLocationCount() > 1) {
            getScreenManager().showSelectedTourOnMap(selectedTour);
        } else {
            Location location = selectedTour.getLocation(0);
            String name = location.getName();
            DrawableLocation target = new DrawableLocation(location, getTranslationManager());
            target.setTitle(name);
            getScreenManager().showRouteTo(target);
        }
    }

    private void startTour(boolean pickStart, int pinnedWaypoint) {
        // Hand the selected tour over to the map
        enableAdditions(true);

        final Tour selectedTour = getDataProvider().getSelectedTour();

        // Two or more stations start tour navigation from the pinned waypoint; one station becomes
        // a plain route; none shows the too-small dialog.
        if (selectedTour.stations.size() >= 1) {
            if (selectedTour.stations.size() > 1) {
                getScreenManager().showNavigationForTour(selectedTour.toSdkTour(getSdkManager()), pinnedWaypoint, pickStart, true);
            } else {
                RichLocation target = selectedTour.stations.get(0);
                getScreenManager().showRouteTo(target.toSdkLocation(getSdkManager()));
            }
        } else {
            getNotificationManager().showDialog(NotificationManager.DialogType.TOUR_TOO_SMALL);
        }
    }

    public boolean onDuplicateTour(String newTitle) {
        // The public entry always runs the name check first.
        return onDuplicateTour(newTitle, false);
    }

    private boolean onDuplicateTour(String newTitle, boolean skipCheck) {
        // An empty title reopens the duplicate dialog instead of creating a tour.
        if (newTitle.isEmpty()) {
            getScreen().showDuplicateTourDialog();
        } else {
            if (skipCheck) {
                Tour clonedTour = getDataProvider().getSelectedTour();
                if (clonedTour != null) {
                    // Builds a new tour from title, description and copied stations instead of
                    // copying the selected tour, so only these three values carry over.
                    clonedTour = new Tour(newTitle, clonedTour.description, new ArrayList<>(clonedTour.stations));

                    // Trigger rewrite to storage
                    if (getTourService().saveTour(clonedTour, false)) {
                        // Reload after the tour was saved
                        reloadNewTour(clonedTour);
                        return true;
                    }
                    return false;
                }
            } else {
                // The name is checked against the tour overview's list before anything is saved.
                boolean nameOccupied = getInternalCommunicationsManager().TourOverview_originalListContains(newTitle);
                if (nameOccupied) {
                    // On confirmation the duplicate is made with the given title; on refusal the
                    // duplicate dialog is shown again.
                    getNotificationManager().showDialog(NotificationManager.DialogType.TOUR_EXISTS, b -> {
                        if (b) {
                            onDuplicateTour(newTitle, true);
                        } else {
                            getScreen().showDuplicateTourDialog();
                        }
                    });
                } else {
                    onDuplicateTour(newTitle, true);
                }
            }
        }

        // Reached after the check path, whose nested calls' results are not passed on, and when
        // the selected tour is null.
        return false;
    }

    /**
     * Called with false first to show the confirmation dialog; the dialog then calls it with true.
     */
    public void onDeleteTour(boolean deleteTour) {
        if (deleteTour) {
            Tour tourToDelete = getDataProvider().getSelectedTour();

            // Deletion runs asynchronously; only success leaves the screen, and the title is
            // captured so failure dialogs can name the tour.
            getTourService().deleteTour(tourToDelete, result -> {
                switch (result) {
                    case SUCCESS:
                        getScreenManager().showTourOverviewScreen();
                        break;
                    case FAILED_LOCAL:
                        getNotificationManager().showDialog(NotificationManager.DialogType.TOUR_DELETION_FAILED_LOCAL, tourToDelete.title);
                        break;
                    case FAILED_SHARE_DELETION:
                        getNotificationManager().showDialog(NotificationManager.DialogType.TOUR_DELETION_FAILED_BACKEND, tourToDelete.title);
                        break;
                    default:
                        break;
                }
            });
        } else {
            getScreen().showDeleteTourDialog();
        }
    }

    public boolean onDuplicateStation(int position) {
        // Looks the station up in the original list, not the effective list, and inserts it at the
        // same position.
        TourStation individualStation = getOriginalEntry(position);
        if (individualStation != null) {
            RichLocation newStation = individualStation.location;
            Tour clonedTour = getDataProvider().getSelectedTour();
            List<RichLocation> clonedStations = new ArrayList<>(clonedTour.stations);
            // Inserting at the station's own position puts the copy right before it: [A, B] with
            // position 1 gives [A, B, B].
            clonedStations.add(position, newStation);

            // Swiped rows are reset before the list changes, so no row keeps an open swipe action
            // after the reload.
            getScreen().resetAllSwipedViews();

            clonedTour = new Tour(clonedTour, clonedStations);

            // Trigger rewrite to storage
            if (getTourService().saveTour(clonedTour, true)) {
                // Reload after the tour was saved
                reloadNewTour(clonedTour);
                return true;
            }
        }

        return false;
    }

    public boolean onDeleteStation(int position, boolean deleteStation) {
        if (!isOriginalIndexValid(position)) {
            // Invalid positions return false before any dialog or change.
            return false;
        }

        if (deleteStation) {
            // Remove all other delete buttons
            getScreen().resetAllSwipedViews();

            Tour clonedTour = getDataProvider().getSelectedTour();
            List<RichLocation> clonedStations = new ArrayList<>(clonedTour.stations);
            // Removes by index, so position must point into the stored tour's station list.
            clonedStations.remove(position);
            clonedTour = new Tour(clonedTour, clonedStations);

            // Trigger rewrite to storage
            if (getTourService().saveTour(clonedTour, true)) {
                // Reload after the tour was saved
                reloadNewTour(clonedTour);
                return true;
            }
            return false;
        } else {
            // Without confirmation, the dialog is shown for this position and the method returns
            // false; the dialog then calls back with true.
            getScreen().showDeleteStationDialog(position);
        }

        return false;
    }

    @Override
    public void onRenameEntry(int position) {
        // The station dialog reports the edited tour back, which is then reloaded like any other
        // edit.
        getScreenManager().showTourStationDialogScreen(getDataProvider().getSelectedTour(), position, clonedTour -> reloadNewTour(clonedTour));
    }

    public void showShareTour() {
        // Opens the share screen for the current tour; availability is checked by
        // determineShareFunctionAvailability.
        getScreenManager().showShareTourScreen(getDataProvider().getSelectedTour());
    }

    private void enableAdditions(final boolean enable) {
        // Controls whether the map data provider holds this tour; screens opened from here depend
        // on it being set.
        MapDataProvider provider = getDataProviderComponent().mapDataProvider();
        if (enable) {
            provider.setSelectedTour(getDataProvider().getSelectedTour().toSdkTour(getSdkManager()));
            // -1 for station and start-via clears any single-station selection left from earlier
            // map use.
            provider.setSelectedTourStation(-1);
            getRoutingController().setStartVia(-1);
        } else {
            // Clearing the tour removes it from the map when leaving toward a screen other than
            // the map.
            provider.setSelectedTour(null);
        }

    }

    public void evaluateOptimizationAvailability() {
        // The license check reports asynchronously; a failed check counts as unavailable.
        getLicenseManager().isTourOptimizationLicensed(new NavigatorApiManager.ValidityHandler() {
            @Override
            public void onValidityReceived(boolean valid) {
                getScreen().updateTourOptimizationAvailability(valid);
            }

            @Override
            public void onFailure(String errorMessage) {
                getScreen().updateTourOptimizationAvailability(false);
            }
        });
    }

    private String tourToOptimizationJson(Tour tour, boolean retourToStart) {
        VehicleProfile activeProfile = getInternalCommunicationsManager().VehicleProfiles_getSelectedVehicleProfile();
        // Without a selected vehicle profile, a default VehicleProfile is used so the JSON can
        // still be built.
        if (activeProfile == null) {
            activeProfile = new VehicleProfile();
        }
        try {
            return TourOptimizationUtils.tourToOptimizationJson(tour, activeProfile, retourToStart);
        } catch (JSONException e) {
            getSharedManager().logException(e);
            // The empty string is the failure signal optimizeOrder checks for.
            return "";
        }
    }

    public boolean wasPositionEnabled() {
        // Without settings, including the current position defaults to true.
        return getSettings() == null || getSettings().isIncludeCurrentPositionInOptimization();
    }

    public void storePositionEnabled(boolean includePosition) {
        // Without settings, the choice is not stored.
        if (getSettings() != null) {
            getSettings().setIncludeCurrentPositionInOptimization(includePosition);
        }
    }

    public boolean wasDestinationEnabled() {
        // Without settings, optimizing the last destination defaults to false.
        return getSettings() != null && getSettings().isOptimizeLastDestination();
    }

    public void storeDestinationEnabled(boolean includeDestination) {
        // Like storePositionEnabled, this does nothing when settings are missing.
        if (getSettings() != null) {
            getSettings().setOptimizeLastDestination(includeDestination);
        }
    }

    public void showTourStationInformation(int index) {
        // Uses the effective list, so the index matches what the screen shows; the dialog gets
        // index + 1, so entry 0 becomes 1.
        if (getEffectiveEntry(index) != null) {
            Location location = getEffectiveEntry(index).location.toSdkLocation(getSdkManager());
            getNotificationManager().showTourStationInformationDialog(index + 1, location, false);
        }
    }

    /**
     * Refreshes the list so loadTourStats runs again and reads the new tour-position setting.
     */
    public void toggledCurrentPositionInStatistics() {
        // Enabled/disabled, update TourStats
        onListUpdated(getDataProvider().getEffectiveList());
    }

}

/*
 * Drives the map screen's destination and roadblock panels. It passes lifecycle calls to the top
 * and bottom overlays, shows or hides the cancel and map buttons as the panel is dragged, and
 * fills both overlays from the data provider's selected DrawableLocation. routeButtonPressed
 * decides whether the location joins a running navigation, joins a tour, or starts a plain route
 * calculation, and it may first ask the user to stop navigation. updateRouteStats stores the
 * two-point tour it is measuring in the data provider so that a repeated call does not send a
 * second statistics request while one is pending. Every panel access goes through getScreen, which
 * may return null.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.localion.location.Location;
import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.BackPressAction;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.RoadBlockWrapper;
import de.talvivio.navigator.objects.TourStats;
import de.talvivio.navigator.panels.MapDestinationBottomOverlay;
import de.talvivio.navigator.panels.MapDestinationTopOverlay;
import de.talvivio.navigator.screens.MapScreen;
import de.talvivio.navigator.utils.SimpleTextUtils;

import javax.inject.Inject;

/**
 * Declares no fields of its own, so all state it reads or changes lives in the data provider, the
 * screen and the shared managers.
 */
@ActivityScope
public class MapDestinationDelegate extends DraggableDelegate<MapScreen, MapDataProvider> {

    /**
     * Only the data provider comes in here; the shared manager is set afterwards by
     * LBDelegate_MembersInjector, as the factory shows.
     */
    @Inject
    public MapDestinationDelegate(MapDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public MapScreen getScreen() {
        return getScreenManager().getMapScreen();
    }

    /**
     * onPause, onResume and onStop each forward to whichever panels exist; with no screen both
     * getters return null and nothing is called.
     */
    @Override
    public void onPause() {
        if (getTopPanel() != null) {
            getTopPanel().onPause();
        }

        if (getBottomPanel() != null) {
            getBottomPanel().onPause();
        }
    }

    @Override
    public void onResume() {
        if (getTopPanel() != null) {
            getTopPanel().onResume();
        }

        if (getBottomPanel() != null) {
            getBottomPanel().onResume();
        }
    }

    @Override
    public void onStop() {
        if (getTopPanel() != null) {
            getTopPanel().onStop();
        }

        if (getBottomPanel() != null) {
            getBottomPanel().onStop();
        }
    }

    /**
     * In the destination state the map buttons are hidden only in portrait, while the roadblock
     * state hides them in either orientation.
     */
    @Override
    public void onPanelExpanded() {
        if (isDestinationViewVisible()) {
            if (getScreen() != null) {
                getScreen().updateCancelButtonVisibility(true, true);

                if (isPortrait()) {
                    getScreen().showAllMapButtons(false);
                }
            }
        } else if (isRoadblockViewVisible()) {
            if (getScreen() != null) {
                getScreen().updateCancelButtonVisibility(true, true);
                getScreen().showAllMapButtons(false);
            }
        }
    }

    /**
     * Both branches restore the map buttons, unlike onPanelExpanded, where orientation matters.
     */
    @Override
    public void onPanelCollapsed() {
        if (isDestinationViewVisible()) {
            if (getScreen() != null) {
                getScreen().updateCancelButtonVisibility(true, false);
                getScreen().showAllMapButtons(true);
            }
        } else if (isRoadblockViewVisible()) {
            if (getScreen() != null) {
                getScreen().updateCancelButtonVisibility(true, false);
                getScreen().showAllMapButtons(true);
            }
        }
    }

    /**
     * Sends the height notification only in the destination or roadblock state, so height changes
     * in other screen states are not passed on.
     */
    @Override
    public void onTopPanelHeightChanged() {
        if (isDestinationViewVisible() || isRoadblockViewVisible()) {
            if (getInternalCommunicationsManager() != null) {
                getInternalCommunicationsManager().MapScreen_dragPanelHeightChanged();
            }
        }
    }

    /**
     * Routes both panel height changes through one notification path.
     */
    @Override
    public void onBottomPanelHeightChanged() {
        onTopPanelHeightChanged();
    }

    /**
     * Looked up from the screen on every call rather than kept, so it follows whatever panel the
     * current screen holds.
     */
    public MapDestinationTopOverlay getTopPanel() {
        if (getScreen() != null) {
            return getScreen().getDestinationTopPanel();
        } else {
            return null;
        }
    }

    public MapDestinationBottomOverlay getBottomPanel() {
        if (getScreen() != null) {
            return getScreen().getDestinationBottomPanel();
        } else {
            return null;
        }
    }

    /**
     * The top panel is always refreshed. Location details reach the bottom panel only when a
     * location is selected, and the traffic delay line only when traffic info is selected. Route
     * statistics are recalculated last.
     */
    public void updateView() {
        if (getTopPanel() != null) {
            getTopPanel().updateView(getDataProvider().getDrawableLocation(), isTourSelected(), shouldRouteButtonBeShown(), getDesignManager(), getInternalCommunicationsManager(), getSdkManager());
        }

        if (getBottomPanel() != null) {
            if (getDataProvider().getDrawableLocation() != null) {
                getBottomPanel().updateInformation(getDataProvider().getDrawableLocation().getShortInfoSummary(), getDataProvider().getDrawableLocation().getInfo(), isTourSelected(), isRoadblockSelected(), isFavoriteSelected(), isTrafficSelected(), getDesignManager());
            }

            if (getDataProvider().getSelectedTrafficInfo() != null) {
                // The delay text comes from the translation key with the selected entry's loss of
                // time inserted.
                String text = getTranslationManager().getString("lb_string_traffic_entry_delay", getDataProvider().getSelectedTrafficInfo().getLossOfTime());
                getBottomPanel().updateTrafficInformation(text);
            }
        }

        updateRouteStats();
    }

    /**
     * Builds a tour from the last known position to the selected target. If the stored statistics
     * tour has the same coordinates, a request is already pending and no new one is sent. For
     * example, a first call stores A→B and sends a request; a second call made before the callback
     * arrives finds the same two points and returns; after the callback clears the stored tour,
     * the next call sends a fresh request.
     */
    public void updateRouteStats() {
        if (getTopPanel() == null) {
            return;
        }

        Location baseLocation = null;
        if (getLocationManager() != null) {
            baseLocation = getLocationManager().getLastKnownLocation();
        }

        Location targetLocation = null;
        if (getDataProvider().getDrawableLocation() != null) {
            targetLocation = getDataProvider().getDrawableLocation().getLocation(getSdkManager());
        }

        if (baseLocation != null && targetLocation != null && getRoutingController() != null) {
            Tour currentTour = new Tour();
            currentTour.addLocation(baseLocation);
            currentTour.addLocation(targetLocation);

            Tour calculationTour = getDataProvider().getStatisticsCalculationTour();

            // A missing stored tour counts as different, so a request is sent.
            boolean differentTour = calculationTour == null;
            if (!differentTour) {
                differentTour = calculationTour.getLocationCount() != currentTour.getLocationCount();
            }

            if (!differentTour) {
                // Coordinates are compared with exact double equality, so any change in the last
                // known position sends a new request.
                for (int i = 0; i < currentTour.getLocationCount() && !differentTour; ++i) {
                    Location loc1 = currentTour.getLocation(i);
                    for (int k = 0; k < calculationTour.getLocationCount(); ++k) {
                        Location loc2 = calculationTour.getLocation(i);
                        if (loc1.getLongitude() != loc2.getLongitude() || loc1.getLatitude() != loc2.getLatitude()) {
                            differentTour = true;
                            break;
                        }
                    }
                }
            }

            if (differentTour) {
                getDataProvider().setStatisticsCalculationTour(currentTour);
                getRoutingController().calculateStatistics(currentTour, false, router -> {
                    Router.TourStatistics statistics = null;
                    if (router != null) {
                        statistics = router.getStatistics();
                    }

                    // Cleared before the panel update, and also when the router is null, so the
                    // next call always sends a fresh request.
                    getDataProvider().setStatisticsCalculationTour(null);
                    // The panel is looked up again because the screen may be gone by the time the
                    // callback runs.
                    if (statistics != null && getTopPanel() != null) {
                        TourStats tourStats = new TourStats(statistics.length, statistics.duration);
                        getTopPanel().updateTourStats(tourStats);
                    }
                });
            }
        } else {
            // Either endpoint or the routing controller is missing, so any shown statistics are
            // cleared.
            getTopPanel().updateTourStats(null);
        }
    }

    /**
     * With no selected location the user gets a dialog and the map returns to cruising view. If
     * the location manager is null, nothing happens.
     */
    public void calculateRoute(boolean startNavigation) {
        if (getDataProvider().getDrawableLocation() == null) {
            getNotificationManager().showDialog(NotificationManager.DialogType.NO_VALID_LOCATION);

            getDelegateComponent().mapDelegate().showCruisingView();
        } else if (getLocationManager() != null) {
            calculateRoute(getLocationManager().getLastKnownLocation(), startNavigation);
        }
    }

    /**
     * While navigation runs and the stop is not yet confirmed, the user is asked first. A yes
     * stops navigation and calls this method again with true, which skips the check and calculates
     * the route; a no does nothing.
     */
    public void calculateRouteButtonPressed(boolean navigationStopConfirmed, boolean startNavigation) {
        if (getRoutingController().isNavigationInProgress() && !navigationStopConfirmed) {
            getNotificationManager().showStopNavigationDialog(getDataProvider().getDrawableLocation(), stopNavigation -> {
                if (stopNavigation) {
                    getDelegateComponent().navigationDelegate().onStopNavigation(false, false);
                    calculateRouteButtonPressed(true, startNavigation);
                }
            });
        } else {
            calculateRoute(startNavigation);
        }
    }

    /**
     * The target joins the recent locations as soon as the request is sent, not when the route
     * finishes; the finished listener comes from the internal communications manager.
     */
    public void calculateRoute(Location location, boolean startNavigation) {
        if (getDataProvider().getDrawableLocation() != null && getRoutingController() != null && getInternalCommunicationsManager() != null) {
            DrawableLocation target = getDataProvider().getDrawableLocation();
            getRoutingController().calculateRoute(location, target, startNavigation, getInternalCommunicationsManager().getMapDelegateRouteFinishedListener());

            addCurrentRouteToRecentLocations();
        }
    }

    private void addCurrentRouteToRecentLocations() {
        DrawableLocation location = getDataProvider().getDrawableLocation();
        // A copy gets the recents identifier, so the selected place (a favourite, say) keeps its own.
        location = new DrawableLocation(null, location, location.getType(), getSdkManager(), getTranslationManager());
        location.setIdentifier(getInternalCommunicationsManager().RecentLocation_getNextId() + 1);
        getInternalCommunicationsManager().RecentLocation_addRecentLocation(location);
    }

    /**
     * The back-press action is reset even when no location is selected. The checks run in order:
     * running navigation, then an existing tour configuration, then an editable selected tour, and
     * otherwise a plain route after the screen history is cleared.
     */
    public void routeButtonPressed(boolean startNavigation) {
        DrawableLocation location = getDataProvider().getDrawableLocation();
        getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);

        if (location != null) {
            String locationTitle = location.getFullTitle();
            // Clears the stored statistics tour so a later updateRouteStats call sends a new
            // request.
            getDataProvider().setStatisticsCalculationTour(null);

            if (getRoutingController() != null && getRoutingController().isNavigationInProgress()) {
                onAddToRoute(location);
            } else if (getDataProvider().getSelectedTour() != null && getInternalCommunicationsManager().TourConfiguration_doesTourExist()) {
                addToTour(location, locationTitle);
            } else if (getDataProvider().getSelectedTour() != null && getDataProvider().isTourEditable()) {
                onAddToRoute(location);
            } else {
                getScreenManager().clearScreenHistory();
                calculateRouteButtonPressed(false, startNavigation);
            }
        }
    }

    /**
     * The dialog's choice of inserting next after the current station goes to the route
     * configuration. Only a successful add clears the history and opens the route configuration
     * screen. The result is the dialog's return value, or false for a null location.
     */
    private boolean onAddToRoute(DrawableLocation location) {
        if (location != null) {
            return getNotificationManager().showAddDestinationDialog(location.getFullTitle(), insertNextAfterCurrent -> {
                if (getInternalCommunicationsManager().RouteConfiguration_addStation(location, insertNextAfterCurrent)) {
                    getScreenManager().clearScreenHistory();
                    getScreenManager().showRouteConfigurationScreen();
                }
            });
        }

        return false;
    }

    /**
     * A tour counts as selected when one is chosen or when navigation is running.
     */
    private boolean isTourSelected() {
        if (getDataProvider().getSelectedTour() != null) {
            return true;
        }

        return getRoutingController().isNavigationInProgress();
    }

    /**
     * -1 marks an absent link; the favourite and traffic checks below work the same way.
     */
    boolean isRoadblockSelected() {
        return getDataProvider().getLinkedRoadblockId() != -1;
    }

    boolean isFavoriteSelected() {
        return getDataProvider().getLinkedFavoriteId() != -1;
    }

    boolean isTrafficSelected() {
        return getDataProvider().getLinkedTrafficId() != -1;
    }

    boolean shouldRouteButtonBeShown() {
        // Show route button only if no traffic info is selected and the roadblock view is not visible

        return !isTrafficSelected() && !isRoadblockViewVisible();
    }

    /**
     * Returns false and leaves the screens alone when the station is not added. Otherwise the
     * toast names the location by its title, falling back to the address of its navigation
     * location when the title is null or empty.
     */
    private boolean addToTour(DrawableLocation location, String locationTitle) {
        if (getInternalCommunicationsManager().TourConfiguration_addStation(location)) {
            String locationName;
            if (locationTitle != null && !locationTitle.isEmpty()) {
                locationName = locationTitle;
            } else {
                locationName = SimpleTextUtils.getAddressOf(location.getNavigationLocation(this.getSdkManager()));
            }

            getNotificationManager().showToast(NotificationManager.ToastType.TOUR_STATION_ADDED, locationName);

            // Go back to the tour configuration screen
            while (getScreenManager().removePreviousScreenFromHistoryIfNot("TOUR_CONFIGURATION_SCREEN")) {
            }
            // Runs once the loop above ends, when removePreviousScreenFromHistoryIfNot returns
            // false.
            getScreenManager().showPreviousScreen();

            return true;
        } else {
            return false;
        }
    }

    public boolean showTrafficInformationDialog() {
        return this.getNotificationManager().showDetailedTrafficInformationDialog(getDataProvider().getSelectedTrafficInfo(), true);
    }

    /**
     * Expects a selected location; this method does not check for null.
     */
    public void showLocationInformationDialog() {
        String title = getDataProvider().getDrawableLocation().getFullTitle();
        String message = getDataProvider().getDrawableLocation().getLocation(this.getSdkManager()).getInfo();

        getNotificationManager().showDialog(NotificationManager.DialogType.ADDITIONAL_LOCATION_INFORMATION, title, message);
    }

    /**
     * When the location is a later station of a known tour, the previous station's location is
     * passed as well. For example, station number 2 shows as 3 and takes the tour location at
     * index 1; station 0 takes the other branch.
     */
    public void showTourStationInformationDialog() {
        int stationNumber = getDataProvider().getDrawableLocation().getStationNumber();
        if (stationNumber > 0 && getDataProvider().getDestinationContainingTour() != null) {
            getNotificationManager().showTourStationInformationDialog(stationNumber + 1, getDataProvider().getDrawableLocation().getLocation(getSdkManager()), getDataProvider().getDestinationContainingTour().getLocation(stationNumber - 1));
        } else {
            getNotificationManager().showTourStationInformationDialog(getDataProvider().getDrawableLocation().getStationNumber() + 1, getDataProvider().getDrawableLocation().getLocation(getSdkManager()), true);
        }
    }

    public void trafficButtonClicked() {
        if (getScreenManager() != null) {
            this.showTrafficInformationDialog();
        }
    }

    /**
     * An unlinked location opens the favourite screen. A linked one asks for confirmation and, on
     * yes, removes the favourite by the title captured before the dialog and returns to cruising
     * view. With no location the user sees an error dialog and the map returns to cruising view.
     */
    public void favoriteButtonClicked() {
        if (getDataProvider().getDrawableLocation() != null) {
            if (getDataProvider().getLinkedFavoriteId() == -1) {
                getScreenManager().showFavoriteDialogScreen(getDataProvider().getDrawableLocation());
            } else {
                final String favoriteToDelete = getDataProvider().getDrawableLocation().getTitle();

                getNotificationManager().showDialog(NotificationManager.DialogType.REMOVE_FAVORITE, confirmed -> {
                    if (confirmed) {
                        if (getFavoriteController() != null) {
                            getFavoriteController().removeFavorite(favoriteToDelete);
                        }

                        if (getInternalCommunicationsManager() != null) {
                            getInternalCommunicationsManager().MapScreen_showCruisingView();
                        }
                    }
                }, new String[]{favoriteToDelete});
            }
        } else {
            getNotificationManager().showDialog(NotificationManager.DialogType.INCONSISTENT_DATA_SET_FAVORITE);

            getInternalCommunicationsManager().MapScreen_showCruisingView();
        }

    }

    public void shareButtonClicked() {
        getScreenManager().showSharingScreen(getDataProvider().getDrawableLocation());
    }

    /**
     * Roadblock geometry is refreshed before the view is shown, so the view reads current data.
     */
    public void roadblockButtonClicked() {
        updateRoadBlockData();
        getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);

        getInternalCommunicationsManager().MapScreen_showRoadblockView();
    }

    /**
     * Looks up the linked roadblock first and falls back to the deselected one. An edge and a
     * polygon go to separate setters, and if neither id matches, the stored values stay as they
     * were.
     */
    public void updateRoadBlockData() {
        RoadBlockWrapper wrapper = getInternalCommunicationsManager().RoadBlock_findRoadBlockById(getDataProvider().getLinkedRoadblockId());
        if (wrapper != null) {
            if (wrapper.isBlockedEdge()) {
                getDataProvider().setCorrespondingRoadblock(wrapper.getBlockedEdge());
            } else {
                getDataProvider().setCorrespondingRoadblockPolygon(wrapper.getBlockedPolygon());
            }
        } else {
            wrapper = getInternalCommunicationsManager().RoadBlock_findRoadBlockById(getDataProvider().getDeselectedRoadblockId());
            if (wrapper != null) {
                if (wrapper.isBlockedEdge()) {
                    getDataProvider().setCorrespondingRoadblock(wrapper.getBlockedEdge());
                } else {
                    getDataProvider().setCorrespondingRoadblockPolygon(wrapper.getBlockedPolygon());
                }
            }
        }
    }

    /**
     * Both state checks return false when there is no screen.
     */
    private boolean isDestinationViewVisible() {
        return getScreen() != null && getScreen().getState() == MapScreen.State.DESTINATION;
    }

    private boolean isRoadblockViewVisible() {
        return getScreen() != null && getScreen().getState() == MapScreen.State.ROADBLOCK;
    }
}

package de.talvivio.navigator.delegates;

import de.talvivio.lnintents.DestinationAction;
import de.talvivio.localion.TrafficInfo;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.localion.poi.DynamicPoi;
import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.base.LBGeneralActivity;
import de.talvivio.navigator.constants.Duration;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.constants.TrafficVisibility;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.managers.LocationManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.screens.MapScreen;
import de.talvivio.navigator.utils.CoordinateUtils;
import de.talvivio.navigator.utils.FormatUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;

/**
 * The Map Delegate.
 *
 * This delegate is responsible for the movements of the map and the processing of the routes between start and destination.
 */
@ActivityScope
public class MapDelegate extends LBDelegate<MapScreen, MapDataProvider> implements Router.OnProgressListener,
                                                                                  Router.OnFinishedListener,
                                                                                  MapViewController.OnMapPositionChangedListener,
                                                                                  MapViewController.OnMapClickListener,
                                                                                  MapViewController.OnMapRotationChangedListener,
                                                                                  MapViewController.OnMapRotationManualChangedListener,
                                                                                  LocationManager.MovementDetectedListener,
                                                                                  LocationManager.GpsSourceObserver,
                                                                                  MapViewController.OnMapFollowingModeChangedListener
{
    /**
     * This method is called if the favorites data has changed and the related Favorite object needs to be found again.
     *
     * @param favoriteId    the favorite id, or -1 if unknown.
     *
     * @return  true if a matching favorite was found, false otherwise.
     */
    public boolean updateFavoriteSelection(final long favoriteId)
    {
        DrawableLocation favorite = null;

        // -1 means the id is unknown, so no lookup is made. The lookup is also skipped when no
        // internal communications manager exists. In both cases the method returns false.
        if (favoriteId != -1L && getInternalCommunicationsManager() != null)
        {
            favorite = getInternalCommunicationsManager().FavoriteDelegate_findFavoriteById(favoriteId);
        }

        // Returns true only when the favorite was found and could also be linked to the current
        // drawable location. A found favorite without a drawable location still yields false and
        // changes nothing.
        if (favorite != null && getDataProvider().getDrawableLocation() != null)
        {
            log(LogTag.MAP_TAG, "Found favorite for id " + favoriteId + ": " + favorite);
            // Stores the identifier reported by the found favorite rather than the id that was
            // passed in.
            getDataProvider().setDeselectedFavoriteId(favorite.getIdentifier());
            getDataProvider().getDrawableLocation().setLinkedFavoriteId(favorite.getIdentifier());
            return true;
        }

        return false;
    }

    /**
     * This method is called if the favorites data has changed and the related Favorite object needs to be found again.
     *
     * @param coordinate    the coordinate of the favorite, used to find the favorite.
     */
    public void updateFavoriteSelection(final GeoCoord coordinate)
    {
        DrawableLocation favorite = null;

        // Unlike the id variant, there is no sentinel check here. Only a missing internal
        // communications manager skips the lookup.
        if (getInternalCommunicationsManager() != null)
        {
            favorite = getInternalCommunicationsManager().FavoriteDelegate_findFavoriteByCoordinate(coordinate);
        }

        if (favorite != null && getDataProvider().getDrawableLocation() != null)
        {
            log(LogTag.MAP_TAG, "Found favorite for coordinate " + SimpleTextUtils.getFormattedCoordinate(coordinate) + ": " + favorite);
            getDataProvider().setDeselectedFavoriteId(favorite.getIdentifier());
            getDataProvider().getDrawableLocation().setLinkedFavoriteId(favorite.getIdentifier());
        }
    }

    /**
     * This method is called if the traffic message data has changed and the related Traffic Event object needs to be found again.
     */
    private void updateTrafficSelection()
    {
        // Looks up the stored traffic id again after the traffic data changed, so the stored id
        // and the link follow the refreshed event object.
        updateTrafficSelection(getDataProvider().getDeselectedTrafficId());
    }

    /**
     * This method is called if the traffic message data has changed and the related Traffic Event object needs to be found again.
     *
     * @param trafficEventId    the traffic event id, or -1 if unknown.
     */
    public void updateTrafficSelection(final long trafficEventId)
    {
        TrafficInfo trafficInfo = null;

        // -1 means the id is unknown, so no lookup is made. If nothing is found, the stored
        // traffic id is left as it was.
        if (trafficEventId != -1L && getInternalCommunicationsManager() != null)
        {
            trafficInfo = getInternalCommunicationsManager().TrafficDelegate_findTrafficEventById(trafficEventId);
        }

        if (trafficInfo != null)
        {
            log(LogTag.MAP_TAG, "Found traffic event for id " + trafficEventId + ": " + trafficInfo);
            // Unlike the favorite variants, the traffic id is stored even when there is no
            // drawable location. Only the link depends on one.
            getDataProvider().setDeselectedTrafficId(trafficInfo.getId());
            if (getDataProvider().getDrawableLocation() != null)
            {
                getDataProvider().getDrawableLocation().setLinkedTrafficEventId(trafficInfo.getId());
            }
        }
    }

    /**
     * Resets the destination action.
     */
    private void resetDestinationAction()
    {
        // During navigation the destination action is kept, because leaveNavigationMode reads it
        // on arrival to decide whether to send the destination intent.
        if (!getRoutingController().isNavigationInProgress())
        {
            getDataProvider().setDestinationAction(DestinationAction.LEAVE_NAVIGATION);
            if (getSharedManager() != null && getSharedManager().getLivingInstance() != null)
            {
                getSharedManager().getLivingInstance().resetDestinationIntent();
            }
        }
    }

    /**
     * ---------------------  map functionality -----------------------------------------------
     */

    /**
     * Calculates the actual edge for map taps, handling differences of the geocoded data and the object's location.
     *
     * @param touchObject   contains information about the touched object.
     * @param touchEvent    contains information about the tap event itself.
     *
     * @return  the geocoded edge for the tap event.
     */
    private Location getActualEdge(final MapViewController.MapTouchObject touchObject, final MapViewController.MapTouchEvent touchEvent)
    {
        // Get the edge address as it's used for geocoding. Note that this does not necessarily match the coordinates
        // of the tapped object.
        Location geocodedLocation = getSdkManager().getGeoDbManager().getEdgeAddress(touchObject.valueA,
                                                                                     touchObject.valueB,
                                                                                     touchObject.valueC,
                                                                                     touchObject.valueD,
                                                                                     touchObject.valueE, touchEvent.coordinate, true);
        // Check for the case that geocoded location has no or a very short street name.
        if (geocodedLocation == null
                || geocodedLocation.getStreet() == null
                || geocodedLocation.getStreet().length() <= 1)
        {
            // Use the Nearest Edge as a replacement result.
            geocodedLocation = getNearestEdge(touchEvent);
        }

        // The nearest edge replaces a geocoded result that is null or whose street has at most one
        // character, such as "" or a single letter. That location is built from the tap coordinate
        // alone.
        return geocodedLocation;
    }

    /**
     * Retrieves the location for the coordinate of the touch event.
     *
     * @param touchEvent the event
     *
     * @return the location at the touched coordinate
     */
    private Location getNearestEdge(final MapViewController.MapTouchEvent touchEvent)
    {
        return getSdkManager().createNewLocation(touchEvent.coordinate.latitude, touchEvent.coordinate.longitude);
    }

    /**
     * Retrieves the location for the given coordinate
     *
     * @param coordinate    the coordinate to find the edge for.
     *
     * @return the location at the given coordinate
     */
    private Location getNearestEdge(final GeoCoord coordinate)
    {
        return getSdkManager().createNewLocation(coordinate.latitude, coordinate.longitude);
    }

    /**
     * Processes a change of the map position.
     *
     * @param observable map position.
     */
    private void processPositionChange(final MapViewController.MapObserverPosition observable)
    {
        if (observable != null)
        {
            // The pending show-current terminator is cancelled only after the map has left
            // following mode and every tile is loaded. Setting it to null afterwards makes this
            // happen once.
            if (!observable.followingTarget && getDataProvider().getShowCurrentOnFirstStartTerminator() != null)
            {
                final MapViewController.MapProgressEvent mapProgressEvent = getScreen().getMapViewController().getMapProgress();
                // totalTiles > 0 keeps 0 of 0 tiles from counting as finished before any tile has
                // been requested.
                if (mapProgressEvent.totalTiles > 0 && mapProgressEvent.tilesDone >= mapProgressEvent.totalTiles)
                {
                    getDataProvider().getShowCurrentOnFirstStartTerminator().cancelExecution();
                    getDataProvider().setShowCurrentOnFirstStartTerminator(null);
                }
            }

            // While showRoute holds the route button lock, map moves are not counted as manual
            // moves. This covers the centering animation, which would otherwise mark the route as
            // moved straight away.
            if (getScreen() != null && getScreen().getState() == MapScreen.State.ROUTING && !getDataProvider().isRouteButtonLocked())
            {
                getDataProvider().setRouteMoved(true);
                getScreen().showRouteButton(true);
            }
        }
    }

    /**
     * Deselects first and then, outside navigation, locks the position button, moves the marker
     * and schedules the unlock. Following is set the same way in both branches. The GPS toast
     * appears only outside navigation when there is no current position.
     */
    public void moveToCurrentPosition()
    {
        // At first deselect items.
        deselectDestination();

        // Check if we're already in navigation mode.
        if (!isNavigationInProgress())
        {
            // Sanity: disable double updates via the UI button.
            getDataProvider().setPositionButtonLocked(true);

            // Move the position marker to the last known coordinates.
            movePositionMarkerTo(getLocationManager().getLastKnownCoordinates());

            // Unlock the position button again after a short delay.
            reactivatePositionButton();

            // Go to the general Cruising view if it's not already active.
            if (getScreen().getState() == MapScreen.State.CRUISING || areCruisingInformationAvailable())
            {
                // Update the cruising data.
                showCruisingView(false);
                // The cruising data is refreshed only when the screen is already cruising or
                // cruising information exists. Both branches show the cruising view.
                getDelegateComponent().mapCruisingDelegate().updateCruisingView();
            }
            else
            {
                // Go to the cruising view.
                showCruisingView(false);
            }
            hideDestinationMarker();
            hideEntryPointMarker();
            hideDestinationLine();
            // The second argument comes from the cruising follow setting, which also decides the
            // following state below.
            moveToSelectedAddressWithAnimation(getLocationManager().getLastKnownCoordinates(),
                                               getConfigurationRepository().isFollowVehicleDuringCruising());
        }
        else
        {
            showNavigationView();
        }

        // Enable the constant updates of the position.
        enablePositionFollowing(isNavigationInProgress() || getConfigurationRepository().isFollowVehicleDuringCruising());
        getDataProvider().setFollowing(isNavigationInProgress() || getConfigurationRepository().isFollowVehicleDuringCruising());

        // Update the current perspective and adjust the 3D mode.
        updateAvailablePerspectives();
        updatePerspective();
        set3dMode(check3DVisibility());

        // Show the GPS warning if there is no current position.
        if (getLocationManager().getCurrentPosition() == null && !isNavigationInProgress())
        {
            getNotificationManager().showToast(NotificationManager.ToastType.GPS_DEACTIVATED);
        }
    }

    /**
     * Outside navigation the route button is locked first. During navigation the current router is
     * shown instead, and showRoute takes the lock itself.
     */
    public void moveToCurrentRoute()
    {
        // Sanity check - just in case we're already in Navigation mode.
        if (!isNavigationInProgress())
        {
            // Sanity: disable double updates via the UI button.
            getDataProvider().setRouteButtonLocked(true);

            // Move to the specified route.
            if (getScreen().getState() == MapScreen.State.ROUTING)
            {
                showRoutingView(getRoutingController().getRouteType(), true);
            }
            else
            {
                showCruisingView(false);
                moveToSelectedAddressWithAnimation(getLocationManager().getLastKnownCoordinates(),
                                                   getConfigurationRepository().isFollowVehicleDuringCruising());
            }
        }
        else
        {
            showRoute(getRoutingController().getRouter(), true);
        }
    }

    /**
     * Unlocks the position button after a delay.
     */
    private void reactivatePositionButton()
    {
        // If scheduling throws IllegalStateException, the exception is only printed and the unlock
        // never runs. The lock set by the caller then stays in place.
        try
        {
            getSharedManager().runOnOSThread(() -> getDataProvider().setPositionButtonLocked(false), Duration.TIME_UNLOCK_POSITION_DELAY);
        }
        catch (final IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unlocks the route button after a delay.
     */
    private void reactivateRouteButton()
    {
        try
        {
            // Same pattern as the position button. The unlock runs after TIME_UNLOCK_ROUTE_DELAY,
            // and a scheduling failure leaves the route button locked.
            getSharedManager().runOnOSThread(() -> getDataProvider().setRouteButtonLocked(false), Duration.TIME_UNLOCK_ROUTE_DELAY);
        }
        catch (final IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A null router does nothing and leaves the button lock untouched. Following and 3D are
     * switched off before the route is centered, so the centered view is not tied to the position
     * marker.
     */
    public void showRoute(final Router router, final boolean asVisible)
    {
        if (router != null)
        {
            // Sanity: disable double updates via the UI button.
            getDataProvider().setRouteButtonLocked(true);

            /**
             * Reset the moved state of the route.
             */
            getDataProvider().setRouteMoved(false);

            /**
             * Unlock the route button again after a delay.
             */
            reactivateRouteButton();

            /**
             * Switch to the non-following mode.
             */
            enablePositionFollowing(false);

            /**
             * Disable the 3D mode.
             */
            enable3DMode(false);

            /**
             * Show the route centered on the map.
             */
            getScreen().showCenteredRoute(router, asVisible);

            /**
             * For the manual screen interaction we enable the dedicated UI element.
             */
            getScreen().showRouteButton(true);
        }
    }

    /**
     * Nothing happens when there is no map view controller. Otherwise the route is hidden and,
     * with no tour information left, the tour markers go too. The traffic visibility is recomputed
     * because the route is no longer visible.
     */
    public void hideRoute()
    {
        // Disable the visibility of the route.
        if (getScreen().getMapViewController() != null)
        {
            // Hide the route.
            getDataProvider().setRouteVisible(false);
            getScreen().getMapViewController().setRouteVisibility(getRoutingController().getRouter(), false);

            // Check for no more tour information.
            if (!areTourInformationAvailable())
            {
                hideTourMarkers();
            }

            // Update the visibility of the traffic events:
            updateTrafficEventsVisibility();
        }
    }

    /**
     * Updates the visibility of traffic information on the map depending on the view, e.g. traffic events somewhere or route events
     */
    public void updateTrafficEventsVisibility()
    {
        // The work is posted to the OS thread. The state stored in the data provider keeps each of
        // the three modes from being applied twice. If the map view controller is missing, that
        // state is not updated, so the mode is applied on a later call.
        if (getScreen() != null && getSharedManager() != null
                && getSettings() != null
                && getTrafficController() != null && getRoutingController() != null)
        {
            getSharedManager().runOnOSThread(() -> {
                final MapViewController mapViewController = getScreen().getMapViewController();
                if (mapViewController != null)
                {
                    // Check for the settings to show the traffic messages and that traffic entries have been processed.
                    if (getSettings().isTrafficEnabled() && getTrafficController().getProcessedEntries() > 0)
                    {
                        // Routes are shown in ROUTE mode whenever navigation runs or a route is
                        // visible. Traffic that is disabled, or has no processed entries, always
                        // leads to NONE.
                        if (isNavigationInProgress() || getDataProvider().isRouteVisible())
                        {
                            // Check if we already registered that we have activated the visibility for the route only.
                            if (getDataProvider().getTrafficMessagesVisibleState() !=
                                    TrafficVisibility.ROUTE)
                            {
                                // Show only the traffic messages along the route.
                                getDataProvider().setTrafficMessagesVisibleState(TrafficVisibility.ROUTE);
                                // Messages are shown first and then limited to the router, with
                                // clustering off.
                                mapViewController.setTrafficMessagesVisibility(true, false);
                                mapViewController.setTrafficMessagesVisibilityForRouterOnly(getRoutingController().getRouter());
                                mapViewController.setTrafficMessagesClustering(false);
                            }
                        }
                        else
                        {
                            // Check if we already registered that we have activated the visibility for all messages.
                            if (getDataProvider().getTrafficMessagesVisibleState() !=
                                    TrafficVisibility.ALL)
                            {
                                // Show the UI platform objects of all traffic messages.
                                getDataProvider().setTrafficMessagesVisibleState(TrafficVisibility.ALL);
                                // The router filter is cleared before all messages are shown, and
                                // clustering is turned back on.
                                mapViewController.setTrafficMessagesVisibilityForRouterOnly(null);
                                mapViewController.setTrafficMessagesVisibility(true, true);
                                mapViewController.setTrafficMessagesClustering(true);
                            }
                        }
                    }
                    else
                    {
                        // Check if we already registered that we have hidden all messages.
                        if (getDataProvider().getTrafficMessagesVisibleState() !=
                                TrafficVisibility.NONE)
                        {
                            // Hide all traffic messages.
                            getDataProvider().setTrafficMessagesVisibleState(TrafficVisibility.NONE);
                            // The router filter is cleared and all messages are hidden.
                            mapViewController.setTrafficMessagesVisibilityForRouterOnly(null);
                            mapViewController.setTrafficMessagesVisibility(false, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Order matters. The navigation flag is set before showNavigationView and
     * instantiateNavigation so both see navigation in progress. Duration and destination type are
     * copied before the selection is cleared. Clustering is switched off directly, without
     * changing the stored traffic visibility state.
     */
    public void startNavigation()
    {
        // Hide the route in cruising view.
        getDataProvider().setRouteVisible(false);

        // Resets our traffic data.
        getDataProvider().setTrafficInfo("");
        // "" and -1 are the cleared values for the traffic info and traffic type.
        getDataProvider().setTrafficType(-1);

        // Set the automatic Navigation Mode.
        getRoutingController().setNavigationInProgress(true);

        // Update the route data.
        getDataProvider().setNavigationDurationToDestination(getDataProvider().getDurationToDestination());
        getDataProvider().setNavigationDestinationType(getDataProvider().getDestinationType());

        // Clear the currently selected address.
        deselectDestination();

        // Put the view into navigation mode and adapt the containment of views.
        showNavigationView();

        // Start the navigation guidance.
        getDelegateComponent().navigationDelegate().instantiateNavigation();

        // Enable the following of the map.
        enablePositionFollowing(Duration.TIME_FOLLOWING_DELAY, true);

        // Enable the map to follow the current location.
        getDataProvider().setFollowing(true);

        // Update the perspective of the map.
        updateAvailablePerspectives();
        updatePerspective();
        updateVehiclePosition();

        // Reset the declined traffic alternative.
        getTrafficController().resetDeclinedAlternative();

        // Finally activate the traffic route updates if necessarily.
        if (getConfigurationRepository().isLoginEnabled() && getBackendManager().isLoggedIn())
        {
            // Route traffic requests are made only when login is enabled and the user is logged
            // in.
            getTrafficController().executeRequestForRoute();
        }

        // Turn off the map clustering.
        if (getScreen() != null && getScreen().getMapViewController() != null)
        {
            getScreen().getMapViewController().setTrafficMessagesClustering(false);
        }

        // And notify all interested parties that we have started the Navigation now.
        final LBGeneralActivity liveActivity = getSharedManager() != null ? getSharedManager().getLivingInstance() : null;
        if (liveActivity != null)
        {
            // The broadcast is sent only when a living activity exists.
            liveActivity.sendBroadcast("Navigation Started");
        }
    }

    /**
     * Enables or disables the following of the current position via the map after a delay.
     *
     * @param updateInterval    the delay before the execution.
     * @param enable            should the following be enabled.
     */
    private void enablePositionFollowing(final long updateInterval, final boolean enable)
    {
        // Runs enablePositionFollowing on the OS thread after updateInterval. A scheduling failure
        // is only printed and leaves following unchanged.
        try
        {
            getSharedManager().runOnOSThread(() -> enablePositionFollowing(enable), updateInterval);
        }
        catch (final IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This method will enable and disable the following of the current position via the map.
     *
     * @param enable  should the following be enabled.
     */
    public void enablePositionFollowing(final boolean enable)
    {
        log(LogTag.MAP_TAG, "Enable position following " + enable);
        final DynamicPoi objectMarker = getDataProvider().getPositionMarker();
        final MapViewController mapViewController = getScreen().getMapViewController();

        // Without a position marker or a map view controller this does nothing. Enabling marks the
        // marker as the current position before following it. Disabling follows nothing.
        if (objectMarker != null && mapViewController != null)
        {
            if (enable)
            {
                objectMarker.setUsedForCurrentPosition(true);
                mapViewController.setFollow(objectMarker, true);
            }
            else
            {
                mapViewController.setFollow(null, false);
            }
        }
    }

    /**
     * Navigation updates are cancelled and the route hidden before the navigation flag is cleared.
     * The cruising view is shown in every case.
     */
    public void leaveNavigationMode(final boolean triggeredByDestinationReach, final boolean triggeredByRecalculation)
    {
        cancelNavigationDataUpdates();

        // Hide the current route.
        hideRoute();

        // Disable the Navigation Mode.
        getRoutingController().setNavigationInProgress(false);

        // Update the route data.
        getDataProvider().setRouteVisible(false);
        // 0 is the cleared navigation destination type.
        getDataProvider().setNavigationDestinationType(0);
        getDataProvider().setSelectedTour(null);

        // Call the perspective update to reflect the new scene setup
        if (getScreen().getMapViewController() != null)
        {
            updatePerspective();
        }

        final DestinationAction action = getDataProvider().getDestinationAction();
        log(LogTag.MAP_TAG, "Leave the navigation: destinationReached: " + triggeredByDestinationReach + ", recalculationPlanned: " + triggeredByRecalculation + ", destination action: " + action);

        // The destination action applies only when the destination was reached. PERFORM_ACTION
        // sends the intent at once. SHOW_BUTTON waits for a tap. Other actions do nothing here.
        if (triggeredByDestinationReach)
        {
            switch (action)
            {
                case PERFORM_ACTION:
                    // Send the intent immediately.
                    if (getSharedManager().getLivingInstance() == null || !getSharedManager().getLivingInstance().sendDestinationIntent())
                    {
                        log(LogTag.MAP_TAG, "Sending the intent failed");
                    }
                    break;
                case SHOW_BUTTON:
                    // Show the button on screen.
                    getScreen().showIntentButton(true, () -> {
                        // The button is hidden only after a successful send. After a failure it
                        // stays visible, so the user can tap again.
                        if (getSharedManager().getLivingInstance() != null && getSharedManager().getLivingInstance().sendDestinationIntent())
                        {
                            getScreen().showIntentButton(false, null);
                        }
                        else
                        {
                            log(LogTag.MAP_TAG, "Sending the intent failed");
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        // Check if an extended ending process is required. E.g. not when a recalculation is planned.
        if (!triggeredByRecalculation)
        {
            // Re-enable traffic events clustering in case we still have visible traffic messages around the map.
            if (getScreen() != null && getScreen().getMapViewController() != null)
            {
                // Clustering was turned off when navigation started. It is turned back on only if
                // all traffic messages are currently shown.
                getScreen().getMapViewController().setTrafficMessagesClustering(getDataProvider().getTrafficMessagesVisibleState() == TrafficVisibility.ALL);
            }

            // Reset the destination action.
            getDataProvider().setDestinationAction(DestinationAction.LEAVE_NAVIGATION);

            // Check for new downloaded content.
            if (getConfigurationRepository().isLoginEnabled() && getBackendManager().isLoggedIn() &&
                    getDownloadManager().isReloadRequired())
            {
                getDownloadManager().reloadDownloadedContents();
            }

            final LBGeneralActivity liveActivity = getSharedManager() != null ? getSharedManager().getLivingInstance() : null;
            if (liveActivity != null)
            {
                if (liveActivity.isLicenseReloadRequired())
                {
                    liveActivity.reloadLicense();
                }
                liveActivity.sendBroadcast("Navigation Ended");
            }
        }

        // After a navigation a reset to the cruising view is required.
        showCruisingView();
    }

    /**
     * The selected tour is kept only when it is editable and is cleared otherwise.
     */
    public void updateDestinationData()
    {
        // Keep the selected tour only if it is editable.
        getDataProvider().setSelectedTour(getDataProvider().isTourEditable() ? getDataProvider().getSelectedTour() : null);
    }

    void updateRoutingData(final RoutingController.RouteType routeType)
    {
        if (routeType == RoutingController.RouteType.SINGLE_ROUTE)
        {
            // Without a drawable location, the title, route name and station count keep their
            // previous values.
            if (getDataProvider().getDrawableLocation() != null)
            {
                getDataProvider().setDestinationTitle(SimpleTextUtils.getExtendedTitleOf(getDataProvider().getDrawableLocation(),
                                                                                         getDataProvider().getDrawableLocation().
                                                                                                 getLocation(getSdkManager())));
                getDataProvider().setRouteName(getDataProvider().getDrawableLocation().getFullDescription());
                getDataProvider().setStationCount(0);
            }
        }
        else
        {
            getDataProvider().setDestinationTitle(getRoutingController().getTour().name);

            final int locationCount = getRoutingController().getTour().getLocationCount();
            // calculateTourButtonPressed inserts the last known location at index 0 when the start
            // is included, and that entry is not a station. For example, 5 locations with the
            // start included give 4 stations.
            final int stationCount = getRoutingController().isStartIncluded() ? locationCount - 1 : locationCount;
            getDataProvider().setStationCount(stationCount);
            getDataProvider().setRouteName(getRoutingController().getTour().name);
        }
        getDataProvider().setRouteType(routeType);

        // Update the overall distance and duration.
        FormatUtils.DistanceTuple distanceToDestination = FormatUtils.getDistanceTuple(getDataProvider().getDistanceToDestination());
        getDataProvider().setDistanceToDestinationValue(distanceToDestination.getValue());
        getDataProvider().setDistanceToDestinationUnit(distanceToDestination.getUnit());

        FormatUtils.TimeTuple timeToDestination = FormatUtils.getFormattedTimeTuple(getDataProvider().
                getDurationToDestination().longValue());
        getDataProvider().setDurationToDestinationTuple(timeToDestination);
    }

    public void saveState()
    {
        final GeoCoord lastPosition = getLocationManager().getLastKnownCoordinates();
        // A missing fix does not overwrite the last known location that was saved before.
        if (lastPosition != null)
        {
            getLocationManager().setLastKnownLocation(lastPosition);
        }
    }

    /**
     * Called when movements of the vehicle are detected.
     */
    @Override
    public void movementsDetected()
    {
        // Remember whether movements were already detected before.
        final boolean wasMovingAlready = getDataProvider().getMovementsDetected();
        // The previous flag is read before it is set, so the block below runs only on the first
        // detected movement.
        getDataProvider().setMovementsDetected(true);

        // Call the update of the available perspectives.
        updateAvailablePerspectives();

        // Only on the first detected movement while cruising without navigation or tour data.
        if (!isNavigationInProgress() && !wasMovingAlready
                && !areTourInformationAvailable()
                && getScreen().getState() == MapScreen.State.CRUISING
                && getScreen().getMapViewController() != null)
        {
            // 3D and the vehicle position are updated only when cruising without navigation or
            // tour data, and only when a map view controller exists.
            set3dMode(check3DVisibility());
            updateVehiclePosition();
        }
    }

    /**
     * Apply all new settings for the vehicle and detour options
     */
    private void applyNewRouteSettings()
    {
        recalculateRoute();

        // Set the changes flag to default (false) after processing.
        getDataProviderComponent().vehicleSettingsDataProvider().setSettingsChanged(false);
    }

    public void recalculateRoute()
    {
        if (isNavigationInProgress())
        {
            // Recalculate the route for the navigation.
            getRoutingController().recalculateRoute();

            // Update the display.
            if (getRoutingController().isTour())
            {
                // Tour markers are rebuilt from the unmodified tour, together with the stored
                // start-included state.
                generateTourMarkers(getRoutingController().getUnmodifiedTour(), getRoutingController().isStartIncluded());
            }
            else
            {
                if (getRoutingController().getDisplayDestination() != null)
                {
                    moveFinalDestinationMarkerTo(getRoutingController().getDisplayDestination().getPoint());
                    // The entry point marker and the line are drawn only when a line fits between
                    // the display point and the navigation destination. Otherwise both are hidden.
                    if (CoordinateUtils.doesLineFitBetweenCoordinates(getRoutingController().getDisplayDestination().getPoint(), getRoutingController().getNavigationDestination()))
                    {
                        moveFinalEntryPointMarkerTo(getRoutingController().getNavigationDestination());
                        moveFinalDestinationLineBetween(getRoutingController().getDisplayDestination().getPoint(), getRoutingController().getNavigationDestination());
                    }
                    else
                    {
                        hideFinalDestinationLine();
                        hideFinalEntryPointMarker();
                    }
                }
            }
        }
        else
        {
            // Outside navigation, a recalculation happens only when a route is visible. The old
            // route is hidden first, and the original start, destination or tour is reused.
            if (getDataProvider().isRouteVisible())
            {
                // Disable the visibility of the route.
                if (getScreen().getMapViewController() != null)
                {
                    getScreen().getMapViewController().setRouteVisibility(getRoutingController().getRouter(), false);
                }

                // Calculate the new route based on the properties of the original route calculation.
                boolean isPriorityVehicle = getRoutingController().isSpecialRightsTour();

                if (getRoutingController().isTour())
                {
                    // -1 resets the start via before the unmodified tour is calculated again.
                    getRoutingController().setStartVia(-1);
                    getRoutingController().calculateRoute(getRoutingController().getUnmodifiedTour(), isPriorityVehicle, this);
                }
                else
                {
                    // Calculate the route from the original start to the original destination.
                    getRoutingController().calculateRoute(getRoutingController().getNavigationStart(),
                                                          getSdkManager().createNewLocation(getRoutingController().
                                                                  getNavigationDestination()),
                                                          isPriorityVehicle,
                                                          this);
                }
            }
        }
    }

    public void calculateTourButtonPressed()
    {
        // By default the start is included and the vehicle is not a priority vehicle.
        calculateTourButtonPressed(true);
    }

    public void calculateTourButtonPressed(final boolean startIncluded)
    {
        calculateTourButtonPressed(startIncluded, false);
    }

    public void calculateTourButtonPressed(final boolean startIncluded, final boolean isPriorityVehicle)
    {
        final Tour tour = getDataProvider().getSelectedTour();
        // Without a selected tour nothing is calculated and the start-included state keeps its old
        // value.
        if (tour == null)
        {
            return;
        }

        // Add the last known location as start of the tour.
        if (startIncluded)
        {
            // The location is inserted into the selected tour object itself, so each call adds
            // another entry at index 0.
            tour.addLocation(0, getLocationManager().getLastKnownLocation());
        }

        // Remember that state - needed for re-calculations.
        getRoutingController().setStartIncluded(startIncluded);

        // Execute the calculation and wait for the results.
        getRoutingController().calculateRoute(tour, isPriorityVehicle, this);
    }

    /**
     * Indicates that the scale bar setting has changed and makes sure that
     * the scale bar on the screen is either displayed or not
     */
    public void enableScaleBarChanged()
    {
        getScreen().reevaluateScaleBarVisibility();
    }

    /**
     * Indicates that the compass setting has changed and makes sure that
     * the compass on the screen is either displayed or not
     */
    public void enableCompassChanged()
    {
        getScreen().reevaluateCompassVisibility();
    }

    public void gpsDataChanged()
    {
        getScreen().reevaluateGpsWarningVisibility();
    }

    public void enable3DMode(final boolean enabled)
    {
        // This acts only when the requested mode differs from the current one. Enabling still
        // depends on check3DVisibility, so a request for 3D can leave the map in 2D.
        if (getScreen().getMapViewController() != null && getScreen().getMapViewController().getMode3d() != enabled)
        {
            set3dMode(enabled && check3DVisibility());
            getScreen().reevaluateCompassVisibility();
        }
    }

    public void setDirection(final double direction)
    {
        setDirection(Double.valueOf(direction), false);
    }
}

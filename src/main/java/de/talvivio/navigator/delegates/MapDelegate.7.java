package de.talvivio.navigator.delegates;

import pelnotia.base.AColor;
import de.talvivio.localion.location.GeoBounding;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.map.MapOverlayGroup;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.localion.map.PolygonOverlay;
import de.talvivio.localion.roads.RoadBlockManager;
import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.constants.Colors;
import de.talvivio.navigator.constants.Duration;
import de.talvivio.navigator.constants.DynamicPoiType;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.managers.LocationManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.RoadBlockItem;
import de.talvivio.navigator.objects.RoadBlockPolygon;
import de.talvivio.navigator.objects.RoadBlockWrapper;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.screens.MapScreen;
import de.talvivio.navigator.utils.CoordinateUtils;

import org.apache.commons.lang3.tuple.Pair;

@ActivityScope
public class MapDelegate extends LBDelegate<MapScreen, MapDataProvider> implements Router.OnProgressListener, Router.OnFinishedListener,
        MapViewController.OnMapPositionChangedListener, MapViewController.OnMapClickListener, MapViewController.OnMapRotationChangedListener,
        MapViewController.OnMapRotationManualChangedListener, LocationManager.MovementDetectedListener, LocationManager.GpsSourceObserver, MapViewController.OnMapFollowingModeChangedListener {

    //----------------------------------------------------
    // Map
    //----------------------------------------------------
    public void setDirection(Double direction, boolean fixedDirection) {
        // A null direction becomes -1, which means "keep the current direction" and only lets the
        // fixed flag change.
        if (direction == null) {
            direction = -1d;
        }

        MapViewController perspectiveController = null;

        if (getScreen() != null) {
            perspectiveController = getScreen().getMapViewController();
        }

        if (perspectiveController != null) {
            boolean animate = false;

            // Fixed direction is switched off before a new direction is set. The check below then
            // compares against the now-unfixed state. For example, with direction 90,
            // fixedDirection true and the controller already fixed, the flag goes false here and
            // back to true below.
            if (direction != -1d && direction != perspectiveController.getDirection()) {
                perspectiveController.setFixedDirection(false);
                perspectiveController.setDirection(direction);
                animate = true;
            }

            if (fixedDirection != perspectiveController.getFixedDirection()) {
                perspectiveController.setFixedDirection(fixedDirection);
                animate = true;
            }

            // Repaint and compass update happen only when direction or fixed state actually
            // changed.
            if (animate) {
                perspectiveController.repaintMap();
                getScreen().reevaluateCompassVisibility();
            }
        }
    }

    public void set3dMode(boolean enabled) {
        MapViewController controller = null;
        if (getScreen() != null) {
            controller = getScreen().getMapViewController();
        }

        if (controller != null) {
            // The controller is changed only when the mode actually differs.
            if (controller.getMode3d() != enabled) {
                controller.setMode3d(enabled);
            }
        }
    }

    //----------------------------------------------------
    // Destination and routing
    //----------------------------------------------------
    private void updateRoute() {
        GeoCoord coord = getLocationManager().getLastKnownCoordinates();
        DrawableLocation drawableLocation = getDataProvider().getDrawableLocation();

        // Enter only if map screen is active screen
        if ("MAP_SCREEN".equals(getScreenManager().getNameOfCurrentScreen())) {
            if (coord != null && drawableLocation != null) { // drawableLocation is possibly null if no destination was selected
                double distance = coord.distanceTo(drawableLocation.getCoordinate());

                getDataProvider().setDistanceToDestination(distance);

                if (getScreen() != null && getInternalCommunicationsManager() != null) {
                    if (getScreen().getState() == MapScreen.State.DESTINATION) {
                        getInternalCommunicationsManager().MapDestinationDelegate_updateRouteStats();
                    } else if (getScreen().getState() == MapScreen.State.ROUTING) {
                        getInternalCommunicationsManager().MapRoutingDelegate_updateRouteStats();
                    }
                }
            }
        }
    }

    private void requestRouteUpdates() {
        // Cancelling first keeps at most one periodic route job alive. The terminator is stored
        // before scheduling so cancelRouteUpdates can stop it.
        cancelRouteUpdates();

        getDataProvider().setDistanceUpdateCallback(new RunnableTerminator());
        getSharedManager().runOnOSThread(this::updateRoute, 0, Duration.TIME_UPDATE_ROUTE_INTERVAL, getDataProvider().getDistanceUpdateCallback());
    }

    public void cancelRouteUpdates() {
        if (getDataProvider().getDistanceUpdateCallback() != null) {
            getDataProvider().getDistanceUpdateCallback().cancelExecution();
            getDataProvider().setDistanceUpdateCallback(null);
        }
    }

    void requestNavigationDataUpdates() {
        // Same pattern as requestRouteUpdates, with one navigation job at a time.
        cancelNavigationDataUpdates();

        getDataProvider().setNavigationDataUpdateCallback(new RunnableTerminator());
        getSharedManager().runOnOSThread(() -> {
            // Ticks while no navigation is in progress do nothing.
            if (isNavigationInProgress()) {
                try {
                    // The state is refreshed before it is handed to the navigation delegate and
                    // the panel, so both see the same values.
                    getRoutingController().getNavigationState().updateNavigationState();
                    getDelegateComponent().navigationDelegate().updateNavigationData(getRoutingController().getNavigationState());
                    getScreen().updateNavigationPanel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, Duration.TIME_UPDATE_NAVIGATION_INTERVAL, getDataProvider().getNavigationDataUpdateCallback());
    }

    private void cancelNavigationDataUpdates() {
        if (getDataProvider().getNavigationDataUpdateCallback() != null) {
            getDataProvider().getNavigationDataUpdateCallback().cancelExecution();
            getDataProvider().setNavigationDataUpdateCallback(null);
        }
    }

    private void showEmptyView() {
        hideRoute();
        enable3DMode(false);
        hidePoisOfTypes(DynamicPoiType.DESTINATION_MARKER, DynamicPoiType.FINAL_DESTINATION_MARKER,
                DynamicPoiType.ROADBLOCK_MARKERS, DynamicPoiType.TOUR_STATION_MARKERS, DynamicPoiType.ENTRY_POINT_MARKER,
                DynamicPoiType.FINAL_ENTRY_POINT_MARKER);
        hideDestinationLine();
        hideFinalDestinationLine();

        updateVehiclePosition();
    }

    public void showDestinationView() {
        enable3DMode(false);

        // Starts the periodic updateRoute job. Its stats push targets the DESTINATION state set
        // below.
        requestRouteUpdates();
        updateDestinationData();

        hidePoisOfTypes(DynamicPoiType.ROADBLOCK_MARKERS);

        getScreen().switchState(MapScreen.State.DESTINATION);
        getScreen().updateDestinationPanel();
    }

    public void showTourStationView() {
        hideRoute();
        updatePerspective();
        hidePoisOfTypes(DynamicPoiType.DESTINATION_MARKER, DynamicPoiType.FINAL_DESTINATION_MARKER,
                DynamicPoiType.ROADBLOCK_MARKERS, DynamicPoiType.ENTRY_POINT_MARKER,
                DynamicPoiType.FINAL_ENTRY_POINT_MARKER);
        hideDestinationLine();
        hideFinalDestinationLine();

        getDataProvider().setPositionButtonLocked(false);
        getScreen().switchState(MapScreen.State.TOUR_STATIONS);

        enable3DMode(false);
        updateVehiclePosition();
    }

    //----------------------------------------------------
    // Roadblocks
    //----------------------------------------------------
    public void showRoadblockView() {
        enable3DMode(false);

        // During navigation the final destination marker, final entry point and final line stay
        // visible, because the route destination still applies.
        if (isNavigationInProgress()) {
            hidePoisOfTypes(DynamicPoiType.DESTINATION_MARKER, DynamicPoiType.ROADBLOCK_MARKERS, DynamicPoiType.ENTRY_POINT_MARKER);
        } else {
            hidePoisOfTypes(DynamicPoiType.DESTINATION_MARKER, DynamicPoiType.ROADBLOCK_MARKERS, DynamicPoiType.FINAL_DESTINATION_MARKER,
                    DynamicPoiType.ENTRY_POINT_MARKER, DynamicPoiType.FINAL_ENTRY_POINT_MARKER);
            hideFinalDestinationLine();
        }

        hideDestinationLine();

        getScreen().switchState(MapScreen.State.ROADBLOCK);

        RoadBlockWrapper roadblock = null;
        // An edge roadblock takes priority over a polygon one. With neither, the item view is
        // shown with no item data.
        if (getDataProvider().getCorrespondingRoadblock() != null) {
            roadblock = new RoadBlockWrapper(getDataProvider().getCorrespondingRoadblock());
        } else if (getDataProvider().getCorrespondingRoadblockPolygon() != null) {
            roadblock = new RoadBlockWrapper(getDataProvider().getCorrespondingRoadblockPolygon());
        }

        if (roadblock == null) {
            showEnabledRoadblockItemView(null);
        } else if (roadblock.isEnabled()) {
            if (roadblock.getBlockedEdge() != null) {
                showEnabledRoadblockItemView(roadblock.getBlockedEdge());
            } else if (roadblock.getBlockedPolygon() != null) {
                showEnabledRoadblockPolygonView(roadblock.getBlockedPolygon());
            }
        } else {
            showDisabledRoadblockView(roadblock);
        }
    }

    private void showEnabledRoadblockPolygonView(RoadBlockPolygon roadblock) {
        RoadBlockManager roadblockManager = getSdkManager().getRoadBlockManager();
        // With a null roadblock or no RoadBlockManager nothing is shown.
        if (roadblock != null && roadblockManager != null) {
            GeoBounding boundingBox = roadblockManager.getRoadBlockGeoBounding(roadblock.getId());

            if (boundingBox != null) {
                GeoCoord[] boundingCoords = new GeoCoord[2];
                boundingCoords[0] = boundingBox.getNorthWest();
                boundingCoords[1] = boundingBox.getSouthEast();

                // A bounding with any corner at latitude -85.0 or longitude -180.0 is not used for
                // framing.
                if (boundingCoords[0].latitude != -85.0 && boundingCoords[0].longitude != -180.0 && boundingCoords[1].latitude != -85.0 && boundingCoords[1].longitude != -180.0) {
                    getScreen().showRoadblock(boundingCoords);
                    return;
                }
            }

            // Fall back to the polygon's own coordinates if the SDK gives no usable bounding
            GeoCoord[] polygonCoords = new GeoCoord[roadblock.getCoordinates().getCount()];
            for (int i = 0; i < roadblock.getCoordinates().getCount(); i++) {
                polygonCoords[i] = roadblock.getCoordinates().get(i);
            }

            getScreen().showRoadblock(polygonCoords);
        }
    }

    private void showEnabledRoadblockItemView(RoadBlockItem itemData) {
        long roadblockId = -1;

        // A linked roadblock id wins over a deselected one. Any negative id counts as none,
        // leaving -1.
        if (getDataProvider().getLinkedRoadblockId() >= 0) {
            roadblockId = getDataProvider().getLinkedRoadblockId();
        } else if (getDataProvider().getDeselectedRoadblockId() >= 0) {
            roadblockId = getDataProvider().getDeselectedRoadblockId();
        }

        Pair<GeoCoord, GeoCoord> boundaryCoordinates = CoordinateUtils.determineBoundaryCoordinates(determineEdgeAttributes());

        if (boundaryCoordinates != null) {
            createRoadblockPois(boundaryCoordinates.getLeft(), boundaryCoordinates.getRight());
            // An existing edge selection (identifier > 0) is kept. Otherwise the edge nearest the
            // item coordinate is selected, or a determined location when there is no item.
            if (getDataProvider().getSelectedEdgeIdentifier() <= 0) {
                if (itemData != null) {
                    selectLocation(getNearestEdge(itemData.getCoordinate()));
                } else {
                    selectLocation(determineSelectedLocation());
                }
            }
        }

        RoadBlockManager roadblockManager = getSdkManager().getRoadBlockManager();
        // Framing prefers the SDK bounding of the roadblock id. It then falls back to the computed
        // edge boundary, then to the item coordinate alone, giving both corners the same point.
        // With none of these the view is not moved.
        if (roadblockManager != null && roadblockId != -1) {
            GeoBounding sdkBounding = roadblockManager.getRoadBlockGeoBounding(roadblockId);

            if (sdkBounding != null) {
                GeoCoord[] coords = new GeoCoord[2];
                coords[0] = sdkBounding.getNorthWest();
                coords[1] = sdkBounding.getSouthEast();

                if (coords[0].latitude != -85.0 && coords[0].longitude != -180.0 && coords[1].latitude != -85.0 && coords[1].longitude != -180.0) {
                    getScreen().showRoadblock(coords);
                    return;
                }
            }
        }

        if (boundaryCoordinates != null) {
            showRoadblockBounding(boundaryCoordinates);
        } else if (itemData != null) {
            showRoadblockBounding(Pair.of(itemData.getCoordinate(), itemData.getCoordinate()));
        }
    }

    private void showRoadblockBounding(Pair<GeoCoord, GeoCoord> boundaryCoordinates) {
        GeoCoord[] coords = new GeoCoord[2];
        coords[0] = boundaryCoordinates.getLeft();
        coords[1] = boundaryCoordinates.getRight();

        getScreen().showRoadblock(coords);
    }

    private void showDisabledRoadblockView(RoadBlockWrapper roadblock) {
        GeoCoord[] coords = null;

        // For an edge the boundary markers are rebuilt and the highlighted location is recoloured
        // as disabled. When no edge is selected, any previous selection is cleared first. A null
        // boundary leaves coords null, so the view is not moved.
        if (roadblock.isBlockedEdge()) {
            Pair<GeoCoord, GeoCoord> boundaryCoordinates = CoordinateUtils.determineBoundaryCoordinates(determineEdgeAttributes());

            if (boundaryCoordinates != null) {
                createRoadblockPois(boundaryCoordinates.getLeft(), boundaryCoordinates.getRight());
                if (getDataProvider().getSelectedEdgeIdentifier() <= 0) {
                    deselectLocation();
                }
                selectLocation(getDataProvider().getHighlightedLocation(), Colors.DISABLED_ROADBLOCK);
                coords = new GeoCoord[] {boundaryCoordinates.getLeft(), boundaryCoordinates.getRight()};
            }

        } else {
            // For a polygon the overlay is drawn, and the view is framed around all of its
            // vertices rather than two corners.
            coords = new GeoCoord[roadblock.getBlockedPolygon().getCoordinates().getCount()];

            for (int i = 0; i < roadblock.getBlockedPolygon().getCoordinates().getCount(); i++) {
                coords[i] = roadblock.getBlockedPolygon().getCoordinates().get(i);
            }

            showDisabledRoadblockPolygon(coords, Colors.DISABLED_ROADBLOCK_POLYGON_BODY, Colors.DISABLED_ROADBLOCK_POLYGON_BORDER, roadblock.getId());
        }

        log(LogTag.MAP_TAG, "Show roadblock");

        if (coords != null) {
            getScreen().showRoadblock(coords);
        }
    }

    /**
     * Draws or updates the disabled-roadblock overlay for id and returns true only when the
     * coordinates were applied. One overlay group is created lazily and kept in the data provider.
     * Polygons are looked up by id, so a repeated call for the same id reuses its polygon.
     */
    public boolean showDisabledRoadblockPolygon(GeoCoord[] coordinates, AColor bodyColor, AColor borderColor, long id) {
        if (getScreen().getMapViewController() != null) {
            MapOverlayGroup polygonGroup = getDataProvider().getRoadblockPolygonGroup();

            if (polygonGroup == null) {
                polygonGroup = getScreen().getMapViewController().createOverlayGroup();
                getDataProvider().setRoadblockPolygonGroup(polygonGroup);
            }

            PolygonOverlay polygonOverlay = polygonGroup.getPolygonById(id);

            if (polygonGroup != null) {
                try {
                    polygonGroup.lock();

                    // Appearance is set only when the polygon is first added, so the colours
                    // passed on later calls for an existing id have no effect.
                    if (polygonOverlay == null) {
                        polygonOverlay = polygonGroup.addPolygon(id);
                        polygonOverlay.setAppearance(bodyColor, 5.0f, borderColor);
                    }

                    polygonGroup.unlock();
                } catch (MapOverlayGroup.MapOverlayException e) {
                    e.printStackTrace();
                }
            }

            // A null coordinates array leaves the polygon as it was and returns false.
            if (polygonOverlay != null && polygonGroup != null && coordinates != null) {
                try {
                    polygonGroup.lock();
                    polygonOverlay.setCoordinates(coordinates);
                    polygonGroup.unlock();
                    return true;
                } catch (MapOverlayGroup.MapOverlayException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Invalidates the whole group, not one polygon, and drops the reference so the next
     * showDisabledRoadblockPolygon creates a fresh group.
     */
    public void hideRoadblockPolygon() {
        MapOverlayGroup polygonGroup = getDataProvider().getRoadblockPolygonGroup();

        if (polygonGroup != null) {
            try {
                polygonGroup.lock();
                polygonGroup.invalidate();
                polygonGroup.unlock();
            } catch (MapOverlayGroup.MapOverlayException e) {
                e.printStackTrace();
            }

            getDataProvider().setRoadblockPolygonGroup(null);
        }
    }

    //----------------------------------------------------
    // Routing
    //----------------------------------------------------
    protected void showRoutingView(RoutingController.RouteType type, boolean reroute) {
        boolean isTour = type == RoutingController.RouteType.TOUR_ROUTE;

        hideRoute();

        // Unlocked here and locked again only for tours.
        getDataProvider().setPositionButtonLocked(false);
        updateRoutingData(type);

        deselectDestination();

        requestRouteUpdates();

        // Pois & lines
        if (isTour) {
            hidePoisOfTypes(DynamicPoiType.DESTINATION_MARKER, DynamicPoiType.FINAL_DESTINATION_MARKER, DynamicPoiType.ENTRY_POINT_MARKER, DynamicPoiType.ROADBLOCK_MARKERS, DynamicPoiType.FINAL_ENTRY_POINT_MARKER);
            hideDestinationLine();
            hideFinalDestinationLine();
            // Tour routes show station markers instead of destination markers and lines.
            generateTourMarkers(getDataProvider().getSelectedTour(), getRoutingController().isStartIncluded());
            getDataProvider().setPositionButtonLocked(true);
        } else {
            if (getRoutingController().getDisplayDestination() != null) {
                hidePoisOfTypes(DynamicPoiType.DESTINATION_MARKER, DynamicPoiType.ROADBLOCK_MARKERS, DynamicPoiType.TOUR_STATION_MARKERS, DynamicPoiType.ENTRY_POINT_MARKER, DynamicPoiType.FINAL_ENTRY_POINT_MARKER);
                hideDestinationLine();

                if (getRoutingController().getDisplayDestination() != null) {
                    moveFinalDestinationMarkerTo(getRoutingController().getDisplayDestination().getPoint());

                    // The final entry point and its line are shown only when a line fits between
                    // the display destination and the navigation destination. Otherwise both are
                    // hidden and only the destination marker stays.
                    if (CoordinateUtils.doesLineFitBetweenCoordinates(
                            getRoutingController().getDisplayDestination().getPoint(),
                            getRoutingController().getNavigationDestination())) {
                        moveFinalEntryPointMarkerTo(getRoutingController().getNavigationDestination());
                        moveFinalDestinationLineBetween(getRoutingController().getDisplayDestination().getPoint(),
                                getRoutingController().getNavigationDestination());
                    } else {
                        hideFinalDestinationLine();
                        hideFinalEntryPointMarker();
                    }
                } else {
                    hideFinalEntryPointMarker();
                    hideFinalDestinationLine();
                    hideFinalDestinationMarker();
                }
            }
        }

        // Move vehicle marker on demo route start
        if (getDataProvider().isDemoMode()) {
            Tour tour = getRoutingController().getTour();
            // In demo mode the vehicle marker starts at the tour's first location.
            if (tour != null) {
                Location tourLocation = tour.getLocation(0);
                movePositionMarkerTo(new GeoCoord(tourLocation.getLatitude(), tourLocation.getLongitude()));
            }
        }

        getScreen().switchState(MapScreen.State.ROUTING);
        getDataProvider().setRouteVisible(true);

        setDirection(0d);
        // A reroute hands the router to showRoute. Otherwise the existing route is made visible,
        // with following off, 2D and the route button shown.
        if (reroute) {
            showRoute(getRoutingController().getRouter(), false);
        } else if (getScreen().getMapViewController() != null) {
            getScreen().getMapViewController().setRouteVisibility(getRoutingController().getRouter(), true);
            enablePositionFollowing(false);
            enable3DMode(false);
            getScreen().showRouteButton(true);
        }

        updateTrafficEventsVisibility();
    }

    public void showNavigationView() {
        // Pois & lines
        hidePoisOfTypes(DynamicPoiType.ROADBLOCK_MARKERS, DynamicPoiType.DESTINATION_MARKER, DynamicPoiType.ENTRY_POINT_MARKER);
        hideDestinationLine();

        // Route
        getDataProvider().setPositionButtonLocked(false);
        getDataProvider().setTourEditable(false);

        getScreen().switchState(MapScreen.State.NAVIGATION);

        if (getScreen().getMapViewController() != null) {
            getScreen().getMapViewController().setRouteVisibility(getRoutingController().getRouter(), true);
        }

        updateTrafficEventsVisibility();

        enable3DMode(true);
        updateVehiclePosition();

        // Periodic updates start last, once the screen is in NAVIGATION state and the route is
        // visible.
        requestNavigationDataUpdates();
    }

    public void showCruisingView() {
        showCruisingView(true);
    }

    private void showCruisingView(boolean unlockPositionButton) {
        hideRoute();
        updatePerspective();

        hidePoisOfTypes(DynamicPoiType.DESTINATION_MARKER, DynamicPoiType.FINAL_DESTINATION_MARKER, DynamicPoiType.ENTRY_POINT_MARKER, DynamicPoiType.ROADBLOCK_MARKERS, DynamicPoiType.FINAL_ENTRY_POINT_MARKER);
        hideDestinationLine();
        hideFinalDestinationLine();

        if (unlockPositionButton) {
            getDataProvider().setPositionButtonLocked(false);
        }

        if (getDelegateComponent() != null && getDelegateComponent().mapCruisingDelegate() != null) {
            // The navigation state is refreshed before the cruising delegate reads it.
            getSdkManager().getNavigationState().updateNavigationState();
            getDelegateComponent().mapCruisingDelegate().updateCruisingData(getSdkManager().getNavigationState());
            getDelegateComponent().mapCruisingDelegate().updateCruisingView();
            // The count shown is the sum of extra updates and map updates.
            getDelegateComponent().mapCruisingDelegate().updateUpdateCount(getDownloadManager().getExtraUpdateCount() + getDownloadManager().getMapUpdateCount());
        }

        getScreen().switchState(MapScreen.State.CRUISING);

        // 3D follows the following mode: on while following, off otherwise.
        enable3DMode(getDataProvider().isFollowing());
        updateVehiclePosition();
    }

    public void showAdjustAppearanceView() {
        getScreen().switchState(MapScreen.State.ADJUST_MAP_APPEARANCE);
    }

    public void toggleClearView() {
        // Toggling does nothing while the loading screen is up.
        if (getScreen().getState() != MapScreen.State.LOADING_SCREEN) {
            if (getScreen().getState() != MapScreen.State.CLEAR) {
                // The previous state is stored so leaving CLEAR can rebuild it.
                getDataProvider().setStateBeforeClear(getScreen().getState());
                getScreen().switchState(MapScreen.State.CLEAR);
            } else {
                // Leaving CLEAR replays the matching show method, so markers, lines and timers are
                // set up again. Routing comes back without a reroute. States not listed here, such
                // as ROADBLOCK, leave the screen in CLEAR.
                switch (getDataProvider().getStateBeforeClear()) {
                    case CRUISING:
                        showCruisingView(true);
                        break;
                    case NAVIGATION:
                        showNavigationView();
                        break;
                    case ROUTING:
                        showRoutingView(getRoutingController().getRouteType(), false);
                        break;
                    case DESTINATION:
                        showDestinationView();
                        break;
                    case ADJUST_MAP_APPEARANCE:
                        showAdjustAppearanceView();
                        break;
                    case TOUR_STATIONS:
                        showTourStationView();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void closeDestinationView() {
        closeDestinationView(true, true);
    }
}

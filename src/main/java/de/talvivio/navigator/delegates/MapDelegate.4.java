package de.talvivio.navigator.delegates;

import pelnotia.base.AColor;
import de.talvivio.localion.TrafficInfo;
import de.talvivio.localion.TrafficInfoOnRoute;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.map.MapOverlayGroup;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.localion.map.MultilineOverlay;
import de.talvivio.localion.poi.DynamicPoi;
import de.talvivio.localion.poi.DynamicPoiGroup;
import de.talvivio.localion.poi.LBPoi;
import de.talvivio.localion.routing.RouteStep;
import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.managers.LocationManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.RoadBlockItem;
import de.talvivio.navigator.objects.RoadBlockPolygon;
import de.talvivio.navigator.screens.MapScreen;
import de.talvivio.navigator.utils.ConvertUtils;
import de.talvivio.navigator.utils.CoordinateUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;
import java.util.EnumSet;

/**
 * Delegate class for the {@link MapScreen}.
 */

@ActivityScope
public class MapDelegate extends LBDelegate<MapScreen, MapDataProvider> implements
        Router.OnProgressListener, Router.OnFinishedListener,
        MapViewController.OnMapPositionChangedListener, MapViewController.OnMapClickListener,
        MapViewController.OnMapRotationChangedListener,
        MapViewController.OnMapRotationManualChangedListener,
        LocationManager.MovementDetectedListener, LocationManager.GpsSourceObserver,
        MapViewController.OnMapFollowingModeChangedListener {

    /**
     * Updates the map to display the new address or location of interest.
     *
     * @param drawableLocation drawable object that contains a location and can draw itself in a certain shape
     * @param zoomToLocation if set, the roadblock, favorite and traffic selections are updated as well
     */
    public void showSelectedLocation(DrawableLocation drawableLocation, final boolean zoomToLocation) {
        if (drawableLocation != null) {
            log(LogTag.MAP_TAG, "Show selected location " + drawableLocation);

            getDataProvider().setDrawableLocation(drawableLocation);
            getDataProvider().setSelection(drawableLocation);

            // Despite its name, this flag only controls whether the roadblock, favorite and
            // traffic selections are refreshed. The camera move below runs either way.
            if (zoomToLocation) {
                updateRoadblockSelection();
                updateFavoriteSelection();
                updateTrafficSelection();
            }

            moveDestinationMarkerTo(drawableLocation.getCoordinate());

            // The entry point marker and the connecting line are shown together or hidden
            // together, so a marker and line left over from a previous selection never remain when
            // the new location has no usable navigation coordinate.
            if (CoordinateUtils.doesLineFitBetweenCoordinates(drawableLocation.getCoordinate(), drawableLocation.getNavigationCoordinate())) {
                moveEntryPointMarkerTo(drawableLocation.getNavigationCoordinate());
                moveDestinationLineBetween(drawableLocation.getCoordinate(), drawableLocation.getNavigationCoordinate());
            } else {
                hideEntryPointMarker();
                hideDestinationLine();
            }

            // Position following is switched off before the camera moves, and the camera move runs
            // last, after all markers are placed.
            moveSelectedPoiToFront(drawableLocation);
            enablePositionFollowing(false);
            showDestinationView();

            moveToClickedLocation(drawableLocation);
        }
    }


    /**
     * Moves the map to the given location, applying a pending custom zoom level if one is set.
     *
     * @param drawableLocation object that contains a location and can draw itself in a certain shape
     */
    private void moveToClickedLocation(DrawableLocation drawableLocation) {
        MapViewController mapViewController = getScreen().getMapViewController();

        if (drawableLocation != null && mapViewController != null) {
            int customZoom = getDataProvider().getCustomZoom();

            // Custom zoom uses 0..21 as distance levels and -1 as "none". It is reset right after
            // use, so a pending zoom applies to one selection only.
            if (customZoom >= 0 && customZoom <= 21) {
                // 3D mode is left before the distance level is set. Without a custom zoom, leaving
                // 3D mode makes the move unanimated, while 2D moves are animated.
                if (mapViewController.getMode3d()) set3dMode(false);
                mapViewController.setDistanceLevel(customZoom);
                getDataProvider().setCustomZoom(-1);
                moveToSelectedAddress(drawableLocation.getCoordinate(), -1.0, false);
            } else {
                if (mapViewController.getMode3d()) {
                    set3dMode(false);
                    moveToSelectedAddress(drawableLocation.getCoordinate(), false);
                } else {
                    moveToSelectedAddressWithAnimation(drawableLocation.getCoordinate());
                }
            }
        }
    }

    /**
     * Updates the map to display the new recently searched address.
     * @param drawableLocation high level wrapper class with additional information that implements DrawableItem
     *                 which is used to show different locations of interest on the map
     */
    public void showSelectedRecentLocation(DrawableLocation drawableLocation) {
        // This method does not check drawableLocation for null. It sets the highlighted location
        // rather than the selection and leaves the selected map POI as it is.
        getDataProvider().setDrawableLocation(drawableLocation);
        getDataProvider().setHighlightedLocation(drawableLocation.getLocation(getSdkManager()));

        moveDestinationMarkerTo(getDataProvider().getDrawableLocation().getCoordinate());

        if (CoordinateUtils.doesLineFitBetweenCoordinates(getDataProvider().getDrawableLocation().getCoordinate(), getDataProvider().getDrawableLocation().getNavigationCoordinate())) {
            moveEntryPointMarkerTo(getDataProvider().getDrawableLocation().getNavigationCoordinate());
            moveDestinationLineBetween(getDataProvider().getDrawableLocation().getCoordinate(), getDataProvider().getDrawableLocation().getNavigationCoordinate());
        } else {
            hideEntryPointMarker();
            hideDestinationLine();
        }

        moveToSelectedAddressWithAnimation(getDataProvider().getDrawableLocation().getCoordinate());
        enablePositionFollowing(false);
        showDestinationView();
    }

    /**
     * Updates the map to display a POI of interest.
     *
     * @param poi high-level Location of Interest object to be displayed
     */
    public void showSelectedPoi(LBPoi poi) {
        final DrawableLocation drawableLocation = new DrawableLocation(poi, getTranslationManager(), getSdkManager());
        getDataProvider().setDrawableLocation(drawableLocation);
        getDataProvider().setHighlightedLocation(drawableLocation.getLocation(getSdkManager()));

        enablePositionFollowing(false);
        showDestinationView();

        moveDestinationMarkerTo(getDataProvider().getDrawableLocation().getCoordinate());

        if (CoordinateUtils.doesLineFitBetweenCoordinates(getDataProvider().getDrawableLocation().getCoordinate(), getDataProvider().getDrawableLocation().getNavigationCoordinate())) {
            moveEntryPointMarkerTo(getDataProvider().getDrawableLocation().getNavigationCoordinate());
            moveDestinationLineBetween(getDataProvider().getDrawableLocation().getCoordinate(), getDataProvider().getDrawableLocation().getNavigationCoordinate());
        } else {
            hideEntryPointMarker();
            hideDestinationLine();
        }

        moveSelectedPoiToFront(drawableLocation);

        moveToSelectedAddressWithAnimation(getDataProvider().getDrawableLocation().getCoordinate());
    }

    /**
     * Marks the map POI behind a POI location as selected so it is drawn in front. Any other
     * location type clears the POI selection.
     */
    private void moveSelectedPoiToFront(final DrawableLocation poi) {
        // type 4 marks a POI
        if (poi.getType() == 4) {
            final Integer poiType = (Integer) poi.getAdditionalInformation().get("poiType");
            final Integer poiId = (Integer) poi.getAdditionalInformation().get("poiId");
            final Integer poiSetId = (Integer) poi.getAdditionalInformation().get("poiSetId");
            // All three ids must be present. If any is missing, the current POI selection is kept
            // unchanged. The map values are cast to Integer, so they must be stored as Integer.
            if (poiType != null && poiId != null && poiSetId != null) {
                getScreen().getMapViewController().setSelectedPoi(poiId, poiSetId, poiType);
            }
        } else {
            getScreen().getMapViewController().unsetSelectedPoi();
        }
    }

    /**
     * Show all passed POIs on the map
     */
    public void showMultiplePois() {
        // The original zoom and rotation are read before the pending values are cleared, so the
        // screen still receives them exactly once. -1 and an empty rotation mean "none".
        int customZoom = getDataProvider().getCustomZoom();
        if (customZoom >= 0 && customZoom <= 21)
            getDataProvider().setCustomZoom(-1);
        String customRotation = getDataProvider().getCustomRotation();
        if (!customRotation.isEmpty())
            getDataProvider().setCustomRotation("");

        getScreen().showMultiplePois(getSharedManager().getDataProviderComponent().mapCustomPoiDataProvider(),
                customZoom, customRotation);
    }

    /**
     * Updates the map to display a newly selected address
     */
    public void showSelectedAddress() {
        DrawableLocation drawableLocation = getDataProvider().getDrawableLocation();
        if(drawableLocation != null) {
            deselectDestination();
            showSelectedLocation(drawableLocation);
        }
    }

    /**
     * Shows a traffic event with the provided information on the map.
     *
     * @param trafficInfo high-level traffic-related data
     */
    public void showSelectedTrafficEvent(TrafficInfo trafficInfo) {
        showSelectedTrafficEvent(trafficInfo, null);
    }

    /**
     * Shows a traffic event with the provided information on the map.
     *
     * @param trafficInfo high-level traffic-related data
     * @param coordinate  coordinate that describe a highlighted part of the item
     */
    public void showSelectedTrafficEvent(TrafficInfo trafficInfo, GeoCoord coordinate) {
        if (trafficInfo != null) {
            // Traffic events never get an entry point marker or destination line, so any from an
            // earlier selection are hidden below.
            final TrafficInfoOnRoute trafficInfoOnRoute = getInternalCommunicationsManager().TrafficDelegate_getTrafficInfoOnRouteByTrafficInfo(trafficInfo);
            DrawableLocation drawableLocation = new DrawableLocation(trafficInfo, trafficInfoOnRoute, getSdkManager(), getTranslationManager(), getLocationManager());
            getDataProvider().setSelection(trafficInfo);
            getDataProvider().setDrawableLocation(drawableLocation);

            moveDestinationMarkerTo(getDataProvider().getDrawableLocation().getCoordinate());

            hideEntryPointMarker();
            hideDestinationLine();

            enablePositionFollowing(false);
            showDestinationView();

            // Without a coordinate, the view fits the event's bounding box. With one, it centres
            // on that highlighted part instead.
            if (coordinate == null) {
                getScreen().showTrafficEvent(trafficInfo.getLeftTopPoint(), trafficInfo.getRightBottomPoint());
            } else {
                moveToSelectedAddress(coordinate, false);
            }
        }
    }

    /**
     * Updates the map to display a roadblock.
     *
     * @param roadBlockItem roadblock object to be shown on the map
     */
    public void showSelectedRoadBlock(RoadBlockItem roadBlockItem) {
        if (roadBlockItem != null) {
            deselectDestination();
            getDataProvider().setSelection(roadBlockItem);
            getDataProvider().setCorrespondingRoadblock(roadBlockItem);
            DrawableLocation drawableLocation = new DrawableLocation(roadBlockItem, getSdkManager(), getTranslationManager());
            getDataProvider().setDrawableLocation(drawableLocation);
            // Only the roadblock variant selects the nearest road edge. The polygon variant below
            // just shows the view.
            getDataProvider().setDeselectedRoadblockId(roadBlockItem.getId());
            enablePositionFollowing(false);
            selectLocation(getNearestEdge(roadBlockItem.getCoordinate()));
            showRoadblockView();
        }
    }

    /**
     * Updates the map to display a roadblock.
     *
     * @param roadBlockPolygon roadblock object to be shown on the map
     */
    public void showSelectedRoadBlockPolygon(RoadBlockPolygon roadBlockPolygon) {
        if (roadBlockPolygon != null) {
            deselectDestination();
            getDataProvider().setSelection(roadBlockPolygon);
            getDataProvider().setCorrespondingRoadblockPolygon(roadBlockPolygon);
            DrawableLocation drawableLocation = new DrawableLocation(roadBlockPolygon, getSdkManager(), getTranslationManager());
            getDataProvider().setDrawableLocation(drawableLocation);
            getDataProvider().setDeselectedRoadblockId(roadBlockPolygon.getId());
            enablePositionFollowing(false);
            showRoadblockView();
        }
    }

    /**
     * Shows the stations of a tour on the map.
     *
     * @param tour         tour whose stations are shown
     * @param stationIndex index of the station to show as destination; out of range shows the whole tour
     */
    public void showSelectedTourStations(Tour tour, int stationIndex) {
        // Editing, marker generation and disabling following run before the null check, so they
        // also happen when tour is null.
        setTourEditable(true);
        generateTourMarkers(tour, false);
        enablePositionFollowing(false);
        if (tour != null) {
            GeoCoord[] coordinates = ConvertUtils.tourToCoordinates(tour, 0, tour.getLocationCount())
                    .toArray(new GeoCoord[0]);
            int scaledButtonSize = getDesignManager().getScaledButtonSize();

            // A valid index, 0..count-1, shows that single station as destination. Any other
            // index, including -1, shows the whole tour.
            if (stationIndex >= 0 && stationIndex <= tour.getLocationCount() - 1) {
                Location station = tour.getLocation(stationIndex);
                if (station != null) {
                    DrawableLocation drawableLocation = ConvertUtils.stationToLocation(station, stationIndex, getTranslationManager());
                    getDataProvider().setDrawableLocation(drawableLocation);
                    getDataProvider().setDestinationContainingTour(tour);
                    GeoCoord currentCoordinate = getLocationManager().getCurrentCoordinate();
                    // Without a current position fix, the distance is recorded as 0.0.
                    double distance = currentCoordinate != null ? currentCoordinate.distanceTo(station.getPoint()) : 0.0;
                    getDataProvider().setDistanceToDestination(distance);
                    moveToSelectedAddressWithAnimation(station.getPoint());
                    showDestinationView();
                }
            } else {
                showTourStationView();
                // Two or more stations are fitted into the view, padded by the scaled button size
                // on all four sides. A single station is centred. An empty tour falls back to the
                // last known position.
                if (coordinates.length > 1) {
                    getScreen().showBoundedRoute(coordinates, scaledButtonSize, scaledButtonSize, scaledButtonSize,
                            scaledButtonSize);
                } else if (coordinates.length == 1) {
                    moveToSelectedAddressWithAnimation(coordinates[0]);
                } else {
                    moveToSelectedAddress(getLocationManager().getLastKnownCoordinates(), false);
                }
            }
        }
    }

    public void setTourEditable(boolean editable) {
        getDataProvider().setTourEditable(editable);
    }

    /**
     * Updates the map to display a single step of the route.
     *
     * @param drawableLocation route step to be shown on the map
     */
    public void showSelectedRouteStep(RouteStep drawableLocation) {
        if (drawableLocation != null) {
            deselectDestination();
            final GeoCoord coord;
            // The marker goes to the step's last point, which is where the step ends. A step
            // without points falls back to its start point.
            if (drawableLocation.stepPointsCount > 0) {
                coord = drawableLocation.stepPoints.get(drawableLocation.stepPointsCount - 1);
            } else {
                coord = drawableLocation.startPoint;
            }
            final DrawableLocation drawableItemFromRouteStep = new DrawableLocation(drawableLocation, getSdkManager(), getTranslationManager());
            getDataProvider().setDrawableLocation(drawableItemFromRouteStep);

            enablePositionFollowing(false);
            showDestinationView();
            moveDestinationMarkerTo(coord);
            setDirection(drawableLocation.angleEnd);

            int customZoom = getDataProvider().getCustomZoom();

            // Here the move happens first and the pending distance level is applied afterwards.
            // The pending zoom is then reset to -1 so it is used once.
            if (customZoom >= 0 && customZoom <= 21) {
                moveToSelectedAddress(coord, -1.0, false);
                if (getScreen().getMapViewController() != null)
                    getScreen().getMapViewController().setDistanceLevel(customZoom);
                getDataProvider().setCustomZoom(-1);
            } else {
                moveToSelectedAddressWithAnimation(coord);
            }
        }
    }

    /**
     * Notifies the screen that the height of the drag panel has changed.
     */
    public void dragPanelHeightChanged() {
        if (getScreen() != null){
            getScreen().dragPanelHeightChanged();
        }
        // The cancel buttons are shown only in the DESTINATION, ADJUST_MAP_APPEARANCE, ROUTING and
        // ROADBLOCK states.
        updateVehiclePosition();
        getScreen().showCancelButtons(EnumSet.of(MapScreen.State.DESTINATION, MapScreen.State.ADJUST_MAP_APPEARANCE,
                MapScreen.State.ROUTING, MapScreen.State.ROADBLOCK).contains(getScreen().getState()));
    }

    public void onDragPanelClicked() {
        if (getScreen().getDraggablePanel() != null) {
            getScreen().getDraggablePanel().onClick();
        }
    }

    /**
     * The position marker is created lazily on the first update. Its coordinate is changed only
     * while its group is locked.
     */
    private void movePositionMarkerTo(GeoCoord coordinate) {
        try {
            if (getDataProvider().getPositionMarker() == null) {
                createPositionMarker(coordinate);
            }
            getDataProvider().getPositionMarkerGroup().lock();
            getDataProvider().getPositionMarker().setCoordinate(coordinate);
            getDataProvider().getPositionMarkerGroup().unlock();
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    private void moveDestinationMarkerTo(GeoCoord coordinate) {
        log(LogTag.MAP_TAG, "Show selected location " + SimpleTextUtils.getFormattedCoordinate(coordinate));

        DynamicPoiGroup dynamicPoiGroup = getDataProvider().getDestinationMarkerGroup();

        // The marker groups are created on demand. createPois() is expected to fill in the
        // destination group, and the group is read again afterwards.
        if (dynamicPoiGroup == null) {
            createPois();
            dynamicPoiGroup = getDataProvider().getDestinationMarkerGroup();
        }

        try {
            if (dynamicPoiGroup != null) {
                dynamicPoiGroup.lock();
                // The marker is added to the group on first use and reused afterwards.
                // hideDestinationMarker() drops the reference so the next call re-creates it.
                if (getDataProvider().getDestinationMarker() == null) {
                    getDataProvider().setDestinationMarker(dynamicPoiGroup.addPoi(dynamicPoiGroup.createGenericId(),
                            getDataProvider().getDestinationMarkerCategory(), coordinate));
                }
                getDataProvider().getDestinationMarker().setCoordinate(coordinate);
                dynamicPoiGroup.unlock();
            }
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The marker is invalidated under the group lock, then forgotten, so a later move creates a
     * fresh marker rather than reusing the invalidated one.
     */
    private void hideDestinationMarker() {
        try {
            if (getDataProvider().getDestinationMarker() != null
                    && getDataProvider().getDestinationMarkerGroup() != null) {
                getDataProvider().getDestinationMarkerGroup().lock();
                getDataProvider().getDestinationMarker().invalidate();
                getDataProvider().getDestinationMarkerGroup().unlock();
                getDataProvider().setDestinationMarker(null);
            }
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    private void moveFinalDestinationMarkerTo(GeoCoord coordinate) {
        DynamicPoiGroup dynamicPoiGroup = getDataProvider().getFinalDestinationMarkerGroup();

        // Unlike the destination marker, there is no null check on the group after createPois().
        // This code relies on createPois() creating the final destination group.
        if (dynamicPoiGroup == null) {
            createPois();
            dynamicPoiGroup = getDataProvider().getFinalDestinationMarkerGroup();
        }

        try {
            dynamicPoiGroup.lock();
            if (getDataProvider().getFinalDestinationMarker() == null) {
                getDataProvider().setFinalDestinationMarker(dynamicPoiGroup.addPoi(dynamicPoiGroup.createGenericId(),
                        getDataProvider().getFinalDestinationMarkerCategory(), coordinate));
            }
            getDataProvider().getFinalDestinationMarker().setCoordinate(coordinate);
            dynamicPoiGroup.unlock();
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as hideDestinationMarker(): invalidate under the lock, then clear the reference
     * so the marker is re-created on the next move.
     */
    private void hideFinalDestinationMarker() {
        try {
            if (getDataProvider().getFinalDestinationMarker() != null
                    && getDataProvider().getFinalDestinationMarkerGroup() != null) {
                getDataProvider().getFinalDestinationMarkerGroup().lock();
                getDataProvider().getFinalDestinationMarker().invalidate();
                getDataProvider().getFinalDestinationMarkerGroup().unlock();
                getDataProvider().setFinalDestinationMarker(null);
            }
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the final destination marker, this relies on createPois() creating the entry point
     * group.
     */
    private void moveEntryPointMarkerTo(GeoCoord coordinate) {
        DynamicPoiGroup dynamicPoiGroup = getDataProvider().getEntryPointMarkerGroup();

        if (dynamicPoiGroup == null) {
            createPois();
            dynamicPoiGroup = getDataProvider().getEntryPointMarkerGroup();
        }

        try {
            dynamicPoiGroup.lock();
            if (getDataProvider().getEntryPointMarker() == null) {
                getDataProvider().setEntryPointMarker(dynamicPoiGroup.addPoi(dynamicPoiGroup.createGenericId(),
                        getDataProvider().getEntryPointMarkerCategory(), coordinate));
            }
            getDataProvider().getEntryPointMarker().setCoordinate(coordinate);
            dynamicPoiGroup.unlock();
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    private void hideEntryPointMarker() {
        try {
            if (getDataProvider().getEntryPointMarker() != null
                    && getDataProvider().getEntryPointMarkerGroup() != null) {
                getDataProvider().getEntryPointMarkerGroup().lock();
                getDataProvider().getEntryPointMarker().invalidate();
                getDataProvider().getEntryPointMarkerGroup().unlock();
                getDataProvider().setEntryPointMarker(null);
            }
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The final entry point marker shares the entry point group and category with the entry point
     * marker but is kept as a separate reference, so each can be hidden independently.
     */
    private void moveFinalEntryPointMarkerTo(GeoCoord coordinate) {
        DynamicPoiGroup dynamicPoiGroup = getDataProvider().getEntryPointMarkerGroup();

        if (dynamicPoiGroup == null) {
            createPois();
            dynamicPoiGroup = getDataProvider().getEntryPointMarkerGroup();
        }

        try {
            dynamicPoiGroup.lock();
            if (getDataProvider().getFinalEntryPointMarker() == null) {
                getDataProvider().setFinalEntryPointMarker(dynamicPoiGroup.addPoi(dynamicPoiGroup.createGenericId(),
                        getDataProvider().getEntryPointMarkerCategory(), coordinate));
            }
            getDataProvider().getFinalEntryPointMarker().setCoordinate(coordinate);
            dynamicPoiGroup.unlock();
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks the shared entry point group, since the final entry point marker lives there.
     */
    private void hideFinalEntryPointMarker() {
        try {
            if (getDataProvider().getFinalEntryPointMarker() != null
                    && getDataProvider().getEntryPointMarkerGroup() != null) {
                getDataProvider().getEntryPointMarkerGroup().lock();
                getDataProvider().getFinalEntryPointMarker().invalidate();
                getDataProvider().getEntryPointMarkerGroup().unlock();
                getDataProvider().setFinalEntryPointMarker(null);
            }
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    private void moveDestinationLineBetween(GeoCoord point1, GeoCoord point2) {
        // point1 == point2 compares references only. Two equal but distinct coordinates pass this
        // check.
        if (getScreen() == null || getScreen().getMapViewController() == null || point1 == null
                || point2 == null || point1 == point2 || !CoordinateUtils.isCoordinateValid(point1)
                || !CoordinateUtils.isCoordinateValid(point2)) return;
        // Same rule as the callers: no line is drawn when doesLineFitBetweenCoordinates rejects
        // the pair. Any line already drawn stays unchanged in that case.
        if (!CoordinateUtils.doesLineFitBetweenCoordinates(point1, point2)) return;
        MapOverlayGroup mapOverlayGroup = getDataProvider().getDestinationLineGroup();

        if (mapOverlayGroup == null) {
            // The overlay group is created once and kept in the data provider. The order index
            // fixes where the line is drawn relative to other overlay groups.
            mapOverlayGroup = getScreen().getMapViewController().createOverlayGroup();
            mapOverlayGroup.setOrderIndex(11L);
            getDataProvider().setDestinationLineGroup(mapOverlayGroup);
        }

        try {
            mapOverlayGroup.lock();

            // A single multiline overlay is reused for every selection. Only its coordinates are
            // replaced, always with exactly two points.
            if (getDataProvider().getDestinationLine() == null) {
                MultilineOverlay multilineOverlay = mapOverlayGroup.addMultiline(mapOverlayGroup.createGenericId());
                multilineOverlay.setAppearance(2.0F, AColor.aclBlue, 0.0F, AColor.aclClear, 5.0F, 5.0F);
                getDataProvider().setDestinationLine(multilineOverlay);
            }
            getDataProvider().getDestinationLine().setCoordinates(new GeoCoord[]{point1, point2});
            mapOverlayGroup.unlock();
        } catch (MapOverlayGroup.MapOverlayException e) {
            e.printStackTrace();
        }
    }

    /**
     * The line is invalidated under the group lock and its reference cleared, so
     * moveDestinationLineBetween creates a new overlay next time. The group itself is kept.
     */
    private void hideDestinationLine() {
        try {
            if (getDataProvider().getDestinationLine() != null
                    && getDataProvider().getDestinationLineGroup() != null) {
                getDataProvider().getDestinationLineGroup().lock();
                getDataProvider().getDestinationLine().invalidate();
                getDataProvider().getDestinationLineGroup().unlock();
                getDataProvider().setDestinationLine(null);
            }
        } catch (MapOverlayGroup.MapOverlayException e) {
            e.printStackTrace();
        }
    }
}

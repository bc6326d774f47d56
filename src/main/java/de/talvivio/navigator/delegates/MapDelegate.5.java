package de.talvivio.navigator.delegates;

import pelnotia.base.AColor;
import de.talvivio.lnintents.poi.DynamicPoiDefinition;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.map.MapOverlayGroup;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.localion.map.MultilineOverlay;
import de.talvivio.localion.poi.DynamicPoi;
import de.talvivio.localion.roads.EdgeAttributes;
import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.constants.AnalyticEvents;
import de.talvivio.navigator.constants.Colors;
import de.talvivio.navigator.constants.Duration;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.MapCustomPoiDataProvider;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.managers.LocationManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.MapPerspective;
import de.talvivio.navigator.objects.RoadBlockItem;
import de.talvivio.navigator.objects.RoadBlockWrapper;
import de.talvivio.navigator.screens.MapScreen;
import de.talvivio.navigator.utils.CoordinateUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

@ActivityScope
public class MapDelegate extends LBDelegate<MapScreen, MapDataProvider> implements Router.OnProgressListener, Router.OnFinishedListener, MapViewController.OnMapPositionChangedListener, MapViewController.OnMapClickListener, MapViewController.OnMapRotationChangedListener, MapViewController.OnMapRotationManualChangedListener, LocationManager.MovementDetectedListener, LocationManager.GpsSourceObserver, MapViewController.OnMapFollowingModeChangedListener {

    private void moveFinalDestinationLineBetween(GeoCoord from, GeoCoord to) {
        // Nothing is drawn unless the screen, the map controller and both coordinates exist. Both
        // coordinates must be valid, must not be the same object, and must be far enough apart for
        // a line. Otherwise any existing line stays where it was.
        if (getScreen() != null && getScreen().getMapViewController() != null && from != null && to != null && from != to && CoordinateUtils.isCoordinateValid(from) && CoordinateUtils.isCoordinateValid(to) && CoordinateUtils.doesLineFitBetweenCoordinates(from, to)) {
            MapOverlayGroup group = getDataProvider().getDestinationLineGroup();
            // The overlay group is created once, with order index 11, and kept in the data
            // provider.
            if (group == null) {
                group = getScreen().getMapViewController().createOverlayGroup();

                group.setOrderIndex(11L);
                getDataProvider().setDestinationLineGroup(group);
            }
            try {
                group.lock();
                // The line object is created only when none is stored. Later calls just replace
                // its two coordinates.
                if (getDataProvider().getFinalDestinationLine() == null) {
                    long lineId = group.createGenericId();
                    MultilineOverlay line = group.addMultiline(lineId);
                    line.setAppearance(2f, AColor.aclBlue, 0f, AColor.aclClear, 5f, 5f);
                    getDataProvider().setFinalDestinationLine(line);
                }
                getDataProvider().getFinalDestinationLine().setCoordinates(new GeoCoord[]{from, to});
                group.unlock();
            } catch (MapOverlayGroup.MapOverlayException e) {
                e.printStackTrace();
            }
        }
    }

    private void hideFinalDestinationLine() {
        if (getDataProvider().getFinalDestinationLine() != null && getDataProvider().getDestinationLineGroup() != null) {
            try {
                getDataProvider().getDestinationLineGroup().lock();
                getDataProvider().getFinalDestinationLine().invalidate();
                getDataProvider().getDestinationLineGroup().unlock();

                // Clearing the reference makes the next moveFinalDestinationLineBetween create a
                // new line in the same group.
                getDataProvider().setFinalDestinationLine(null);
            } catch (MapOverlayGroup.MapOverlayException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the DynamicPOIs for a tour
     *
     * @param isFastestToursEnabled whether the first tour location gets no marker
     */
    public void generateTourMarkers(Tour tour, boolean isFastestToursEnabled) {
        // Without a map controller nothing happens, and existing markers are not hidden either.
        if (getScreen().getMapViewController() == null) {
            return;
        }
        // The category and the group are created on the first call only and reused afterwards. The
        // group is null-checked here, but the code below uses it without a check.
        if (getDataProvider().getTourMarkerCategory() == null) {
            getDataProvider().setTourMarkerCategory(getScreen().getMapViewController().createPoiCategory("tourPoi"));
            getDataProvider().getTourMarkerCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/tour_station.png", 64 * 3.25f, 64 * 3.25f, 0.5f, 0.5f);
            getDataProvider().getTourMarkerCategory().setPoiLetteringInPercent("Arial", 18, 0, 0.5f, 64f * 6, 64f * 6);
            getDataProvider().getTourMarkerCategory().setPoiLetteringDefaults(0, AColor.aclWhite, 2, AColor.aclBlack);
            getDataProvider().getTourMarkerCategory().setPoiLetteringFrame(4, 15, AColor.aclBlue, AColor.aclBlack);
            getDataProvider().getTourMarkerCategory().setPoiLetteringAlignment(1, 3);
            getDataProvider().getTourMarkerCategory().setPoiSecondLetteringInPercent("Arial", 20, 5, 0.5f, 64f * 6, 64f * 6);
            getDataProvider().getTourMarkerCategory().setPoiSecondLetteringDefaults(0, AColor.aclWhite, 2, AColor.aclBlack);
            getDataProvider().getTourMarkerCategory().setPoiSecondLetteringFrame(20, 6, AColor.aclClear, AColor.aclClear);

            getDataProvider().setTourMarkerGroup(getScreen().getMapViewController().createPoiGroup());
            if (getDataProvider().getTourMarkerGroup() != null) {
                getDataProvider().getTourMarkerGroup().setOrderIndex(8);
            }
        }
        // Markers from a previous call are invalidated before new ones are built. A null tour
        // therefore only hides the old markers.
        if (((MapDataProvider) getDataProvider()).getTourMarkers().size() > 0) {
            hideTourMarkers();
        }

        if (tour == null) {
            return;
        }

        try {
            ((MapDataProvider) getDataProvider()).getTourMarkers().clear();
            getDataProvider().getTourMarkerGroup().lock();
            // When fastest tours are enabled the loop starts at index 1, so the first tour
            // location gets no marker.
            int offset = isFastestToursEnabled ? 1 : 0;
            for (int i = offset; i < tour.getLocationCount(); ++i) {
                Location location = tour.getLocation(i);
                if (location == null) {
                    continue;
                }
                GeoCoord point = new GeoCoord(location.getLatitude(), location.getLongitude());
                long markerId = getDataProvider().getTourMarkerGroup().createGenericId();
                DynamicPoi marker = getDataProvider().getTourMarkerGroup().addPoi(markerId, getDataProvider().getTourMarkerCategory(), point);
                final int defaultActiveColor = 0xFF0119BC;
                final int defaultInActiveColor = 0xFF3E3CF8;
                final int defaultActiveDarkModeColor = 0xFF01362D;
                final int defaultInActiveDarkModeColor = 0xFF015E52;
                marker.setDayColors(new AColor(defaultActiveColor), new AColor(defaultInActiveColor));
                marker.setNightColors(new AColor(defaultActiveDarkModeColor), new AColor(defaultInActiveDarkModeColor));
                marker.setFontnameAndSize("Roboto", "Roboto", 20, 12);
                int tourStationPoiSize = getScreen().getTourStationPoiSize();
                marker.setAppearance(DynamicPoi.DynamicPoiAppearance.CircularUnFolded, tourStationPoiSize, tourStationPoiSize, Integer.MAX_VALUE);
                marker.setFontColorFirstLabel(new AColor(1f, 1f, 1f, 1f), 0, new AColor(1f, 1f, 1f, 1f), new AColor(0xFFC8CDCC), 0, new AColor(0f, 1f, 1f, 1f));
                marker.setFontColorSecondLabel(new AColor(1f, 1f, 1f, 1f), 0, new AColor(1f, 1f, 1f, 1f), new AColor(0xFFC8CDCC), 0, new AColor(0f, 1f, 1f, 1f));
                StringBuilder stringBuilder = new StringBuilder();
                String locationName = (location.getName() != null) ? location.getName() : "";
                // Labels count from 1 no matter where the loop starts. With offset 1, location
                // index 1 is labelled "1" and index 3 is labelled "3"; with offset 0, index 0 is
                // labelled "1".
                String locationNo = "" + (1 + i - offset);
                // Break the name into lines of at most 12 characters
                stringBuilder.append(locationName.substring(0, Math.min(12, locationName.length())));
                // For a 30-character name this yields three lines covering characters 0-11, 12-23
                // and 24-29. For a 24-character name it yields exactly two lines and no trailing
                // empty line.
                for (int cursor = 1; 12 * cursor < locationName.length(); ++cursor) {
                    stringBuilder.append('\n');
                    stringBuilder.append(locationName.substring(12 * cursor, Math.min(12 * (cursor+1), locationName.length())));
                }
                marker.setLabel(locationNo);
                marker.setSecondLabel(stringBuilder.toString());
                ((MapDataProvider) getDataProvider()).getTourMarkers().put(markerId, i);
            }
            // The order index of 8 is set again after the markers are added, matching the value
            // given when the group was created.
            getDataProvider().getTourMarkerGroup().setOrderIndex(8);
            getDataProvider().getTourMarkerGroup().unlock();
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the tour DynamicPOIs
     */
    public void hideTourMarkers() {
        if (getDataProvider().getTourMarkerGroup() != null) {
            try {
                getDataProvider().getTourMarkerGroup().lock();
                getDataProvider().getTourMarkerGroup().invalidateElements();
                getDataProvider().getTourMarkerGroup().unlock();
            } catch (DynamicPoi.DynamicPoiUpdateException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Adds or updates a coordinate POI for each of the located GPS sources
     *
     * @param gpsSources A list of names and corresponding locations.
     */
    private void showGpsSources(List<Pair<String, GeoCoord>> gpsSources) {
        try {
            for (int i = 0; i < gpsSources.size(); ++i) {
                Pair<String, GeoCoord> entry = gpsSources.get(i);
                if (entry == null || entry.getRight() == null || entry.getRight().latitude == 0 || entry.getRight().latitude == 0) {
                    continue; // Skip entries without a usable coordinate
                }

                // POI ids are the list position plus one, starting at 1. Skipped entries do not
                // shift the ids of later entries, so an entry keeps its POI only while it keeps
                // its position in the list.
                long poiId = i + 1;
                long gpsSourcePoiGroupId = checkGpsSourcesRequirements();
                // A POI is created the first time its id is seen in the group. After that, only
                // its position is updated.
                if (getDynamicPoiController().getDynamicPoiDefinitionById(gpsSourcePoiGroupId, poiId) == null) {
                    DynamicPoiDefinition definition = new DynamicPoiDefinition(poiId, entry.getLeft(), true, "Navigator/Icons/DynamicPoiIcons/tour_station.png", entry.getRight().latitude, entry.getRight().longitude);
                    definition.setColor(0.2f, 0.8f, 0.2f, 1f);
                    getDynamicPoiController().createDynamicPoi(gpsSourcePoiGroupId, "GpsSource", definition, getScreen().getMapViewController());
                } else {
                    getDynamicPoiController().updatePoiPosition(gpsSourcePoiGroupId, poiId, entry.getRight());
                }
            }
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    private long checkGpsSourcesRequirements() {
        MapCustomPoiDataProvider dataProvider = getDataProviderComponent().mapCustomPoiDataProvider();

        long gpsSourcePoiGroupId = dataProvider.getGpsSourcePoiGroupId();
        // A negative stored id means the group has not been created yet. The new id is stored so
        // later calls reuse the group.
        if (gpsSourcePoiGroupId < 0) {
            gpsSourcePoiGroupId = getDynamicPoiController().createPoiGroup(getScreen().getMapViewController());
            if (getDynamicPoiController().getGroupForId(gpsSourcePoiGroupId) != null) {
                getDynamicPoiController().getGroupForId(gpsSourcePoiGroupId).setOrderIndex(20);
            }
            dataProvider.setGpsSourcePoiGroupId(gpsSourcePoiGroupId);
        }

        // The "GpsSource" category is created only once and shared by all GPS source POIs.
        if (getDynamicPoiController().getCategoryForId("GpsSource") == null) {
            getDynamicPoiController().createPoiCategory(getScreen().getMapViewController(), "GpsSource", "Navigator/Icons/DynamicPoiIcons/tour_station.png",
                    28, 28, 0.5f, 0.5f, 16, 0.5f, 0.5f,
                    8, 8, 2, AColor.aclWhite, AColor.aclBlack);
        }
        return gpsSourcePoiGroupId;
    }

    public void hideGpsSources() {
        long gpsSourcePoiId = getDataProviderComponent().mapCustomPoiDataProvider().getGpsSourcePoiGroupId();
        // An id of -1 means no GPS source group exists, so there is nothing to invalidate.
        if (gpsSourcePoiId != -1) {
            getDynamicPoiController().invalidateGroup(gpsSourcePoiId);
        }
    }

    private void moveToSelectedAddressWithAnimation(GeoCoord coordinate) {
        moveToSelectedAddress(coordinate, true);
    }

    private void moveToSelectedAddressWithAnimation(GeoCoord coordinate, boolean enableFollowing) {
        moveToSelectedAddress(coordinate, true, enableFollowing);
    }

    /**
     * The overloads without a distance use determineDestinationDistance(). Following stays off
     * unless it is passed explicitly.
     */
    private void moveToSelectedAddress(GeoCoord coordinate, boolean withAnimation) {
        moveToSelectedAddress(coordinate, determineDestinationDistance(), withAnimation, false);
    }

    private void moveToSelectedAddress(GeoCoord coordinate, boolean withAnimation, boolean enableFollowing) {
        moveToSelectedAddress(coordinate, determineDestinationDistance(), withAnimation, enableFollowing);
    }

    private void moveToSelectedAddress(GeoCoord coordinate, double distance, boolean animate) {
        moveToSelectedAddress(coordinate, distance, animate, false);
    }

    private void moveToSelectedAddress(GeoCoord coordinate, double distance, boolean animate, boolean enableFollowing) {
        log(LogTag.MAP_TAG, "Move to address " + SimpleTextUtils.getFormattedCoordinate(coordinate) + ", distance " + distance + ", animation " + animate + ", following " + enableFollowing);

        MapViewController map = getScreen().getMapViewController();
        if (map != null) {
            Map<String, String> params = new HashMap<>();
            // The selection source is always reported as "MAP LONGPRESS", whichever overload led
            // here.
            params.put(AnalyticEvents.Param.SELECT_TARGET_SOURCE.name(), "MAP LONGPRESS");
            getSharedManager().logEvent(AnalyticEvents.Event.SELECT_TARGET.name(), params);
            if (isPortrait()) {
                if (animate) {
                    // The duration constant is divided by 1000, so it is in milliseconds and
                    // setLocation receives seconds.
                    map.setLocation(coordinate, distance, -1, Duration.TIME_SHOW_LOCATION_ANIMATION / 1000.0);
                } else {
                    map.setLocation(coordinate, distance, -1, 0);
                }
            } else if (getScreen() != null && getScreen().getState() != null) {
                switch (getScreen().getState()) {
                    case ROUTING:
                    case DESTINATION:
                    case NAVIGATION:
                        // shift the map by half the horizontal panel width
                        float scaleFactor = (getDesignManager() != null) ? (160f / getDesignManager().getDpi()) : 1;
                        int offset = (int) ((getScreenManager() != null) ? (scaleFactor * (getScreenManager().getHorizontalPanelWidth() / 2.0f)) : 0);

                        // In these states the move is always animated, whatever the animate flag
                        // says.
                        map.setLocation(coordinate, distance, -1, Duration.TIME_SHOW_LOCATION_ANIMATION / 1000.0, offset, (getDesignManager() != null) ? getDesignManager().getSmallSpace() : 0);
                        break;
                    default:
                        if (animate) {
                            map.setLocation(coordinate, distance, -1, Duration.TIME_SHOW_LOCATION_ANIMATION / 1000.0);
                        } else {
                            map.setLocation(coordinate, distance, -1, 0);
                        }
                        break;
                }
            }

            if (enableFollowing) {
                // Enable position following a delay after the recenter animation
                getSharedManager().runOnOSThread(() -> {
                    enablePositionFollowing(true);
                }, Duration.TIME_SHOW_LOCATION_ANIMATION + Duration.TIME_FOLLOWING_DELAY);
            }
        }
    }

    public double determineDestinationDistance() {
        double distance = (getScreen().getMapViewController() != null) ? getScreen().getMapViewController().getDistance() : 0.2;
        // The distance is capped at 0.02. The 0.2 used when there is no map controller is also
        // capped, so that case returns 0.02 as well.
        if (distance > 0.02) {
            distance = 0.02;
        }
        return distance;
    }

    public double determinePerspectiveRotation() {
        MapPerspective perspective = ((MapDataProvider) getDataProvider()).getMapPerspectives().get(getDataProvider().getCurrentMapPerspectiveIndex());
        double direction = (getRoutingController().getNavigationState() != null) ? getRoutingController().getNavigationState().angle : -1;
        // A perspective direction of -2 means the navigation heading is used. Any other value is
        // taken as degrees and converted to radians. Without a navigation state and with direction
        // -2, the result is -1.
        if (perspective.getDirection() != -2) {
            direction = Math.toRadians(perspective.getDirection());
        }
        return direction;
    }

    private void selectLocation(Location location) {
        selectLocation(location, Colors.HIGHLIGHTED_EDGE);
    }

    private void selectLocation(Location location, AColor color) {
        if (getScreen().getMapViewController() != null) {
            long selectedEdgeId = getScreen().getMapViewController().setLocationEdgeSelected(location, color);
            getDataProvider().setSelectedEdgeIdentifier(selectedEdgeId);
            getDataProvider().setHighlightedLocation(location);
        }
    }

    public void updateSelectedEdgeColor(AColor color) {
        // An edge identifier of 0 or less means no edge is selected. Re-selecting returns a new
        // identifier, so the stored one must be replaced.
        if (getScreen().getMapViewController() != null && getDataProvider().getSelectedEdgeIdentifier() > 0 && getDataProvider().getHighlightedLocation() != null) {
            getScreen().getMapViewController().setLocationEdgeUnSelected(getDataProvider().getSelectedEdgeIdentifier());
            long selectedEdgeId = getScreen().getMapViewController().setLocationEdgeSelected(getDataProvider().getHighlightedLocation(), color);
            getDataProvider().setSelectedEdgeIdentifier(selectedEdgeId);
        }
    }

    public void deselectDestination() {
        if (getDataProvider().getSelectedEdgeIdentifier() > 0 && getDataProvider().getHighlightedLocation() != null) {
            deselectLocation();
        }

        // Also hide selected destination
        getDataProvider().setDrawableLocation(null);
        getDataProvider().setSelection(null);
        // These reset values mark "nothing selected": 0 for the edge, -1 for the roadblock,
        // favorite and traffic ids.
        getDataProvider().setSelectedEdgeIdentifier(0);
        getDataProvider().setDeselectedRoadblockId(-1);
        getDataProvider().setDeselectedFavoriteId(-1);
        getDataProvider().setDeselectedTrafficId(-1);
        getDataProvider().setCorrespondingRoadblock(null);
        getDataProvider().setCorrespondingRoadblockPolygon(null);
        hideRoadblockPolygon();
    }

    private void deselectLocation() {
        if (getScreen().getMapViewController() != null) {
            getScreen().getMapViewController().setLocationEdgeUnSelected(getDataProvider().getSelectedEdgeIdentifier());
            getDataProvider().setHighlightedLocation(null);
        }
    }

    public void hideSelectedLocation() {
        hideDestinationMarker();
        hideFinalDestinationMarker();
        hideEntryPointMarker();
        hideDestinationLine();
        deselectDestination();
    }

    /**
     * The location is taken in order of priority: the edge nearest the selected roadblock, then
     * the highlighted location, then the drawable location. A selected roadblock polygon has no
     * single edge, so the result is null.
     */
    private Location determineSelectedLocation() {
        Location location = null;
        if (getDataProvider().isRoadBlockSelected()) {
            if (getDataProvider().getCorrespondingRoadblock() != null) {
                location = getNearestEdge(getDataProvider().getCorrespondingRoadblock().getCoordinate());
            }
        } else if (getDataProvider().isRoadBlockPolygonSelected()) {
            return null;
        }
        location = (location != null) ? location : getDataProvider().getHighlightedLocation();
        location = (location != null) ? location : (getDataProvider().getDrawableLocation() != null) ? getDataProvider().getDrawableLocation().getLocation(getSdkManager()) : null;
        return location;
    }

    private EdgeAttributes determineEdgeAttributes() {
        EdgeAttributes edgeAttributes = null;
        Location location = determineSelectedLocation();
        // Read the attributes of the selected edge
        if (location != null) {
            // Edge attributes are looked up by the location's country, tile, node and edge ids.
            // Without a location the result is null.
            edgeAttributes = getSdkManager().getGeoDbManager().getEdgeAttributes(location.getCountryID(), location.getTileID(), location.getNodeID(), location.getEdgeID());
        }
        return edgeAttributes;
    }

    /* ************************************************************************************************************ */
    /* RoadBlocks                                                                                                   */
    /* ************************************************************************************************************ */

    private void updateRoadblockSelection() {
        // The roadblock is looked up by its remembered id first. Only if that fails is the
        // drawable location's coordinate tried.
        if (!updateRoadblockSelection(getDataProvider().getDeselectedRoadblockId(), false) && getDataProvider().getDrawableLocation() != null && getDataProvider().getDrawableLocation().getCoordinate() != null) {
            updateRoadblockSelection(getDataProvider().getDrawableLocation().getCoordinate(), false);
        }
    }

    public boolean updateRoadblockSelection(long roadBlockId, boolean setSelection) {
        boolean found = false;
        // An id of -1 or a missing communications manager skips the lookup, so the result is
        // false.
        RoadBlockWrapper roadBlock = (roadBlockId != -1 && getInternalCommunicationsManager() != null) ? getInternalCommunicationsManager().RoadBlock_findRoadBlockById(roadBlockId) : null;
        if (roadBlock != null) {
            log(LogTag.MAP_TAG, "Found roadblock for id " + roadBlockId + ": " + roadBlock);
            found = true;
            if (setSelection) {
                getDataProvider().setSelection(roadBlock);
                // The drawable location is built from the blocked edge when there is one,
                // otherwise from the blocked polygon.
                getDataProvider().setDrawableLocation(roadBlock.isBlockedEdge() ? new DrawableLocation(roadBlock.getBlockedEdge(), getSdkManager(), getTranslationManager()) : new DrawableLocation(roadBlock.getBlockedPolygon(), getSdkManager(), getTranslationManager()));
            }
            // The id is remembered even without setSelection, so a later refresh can find the
            // roadblock by id.
            getDataProvider().setDeselectedRoadblockId(roadBlock.getId());
            if (getDataProvider().getDrawableLocation() != null) {
                getDataProvider().getDrawableLocation().setLinkedRoadblockId(roadBlock.getId());
            }
        }
        return found;
    }

    public void updateRoadblockSelection(GeoCoord coordinate, boolean selected) {
        RoadBlockItem roadBlock = (getInternalCommunicationsManager() != null) ? getInternalCommunicationsManager().RoadBlock_findRoadBlockByCoordinate(coordinate) : null;
        if (roadBlock != null) {
            log(LogTag.MAP_TAG, "Found roadblock for coordinate " + coordinate + ": " + roadBlock);
            if (selected) {
                getDataProvider().setSelection(roadBlock);
                getDataProvider().setDrawableLocation(new DrawableLocation(roadBlock, getSdkManager(), getTranslationManager()));
                // Only the coordinate lookup records the corresponding roadblock that
                // determineSelectedLocation uses.
                getDataProvider().setCorrespondingRoadblock(roadBlock);
            }
            getDataProvider().setDeselectedRoadblockId(roadBlock.getId());
            if (getDataProvider().getDrawableLocation() != null) {
                getDataProvider().getDrawableLocation().setLinkedRoadblockId(roadBlock.getId());
            }
        }
    }

    private void updateFavoriteSelection() {
        // Favorites follow the same pattern: the id lookup comes first, then the coordinate lookup
        // as a fallback.
        if (!updateFavoriteSelection(getDataProvider().getDeselectedFavoriteId()) && getDataProvider().getDrawableLocation() != null) {
            updateFavoriteSelection(getDataProvider().getDrawableLocation().getCoordinate());
        }
    }
}

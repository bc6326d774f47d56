package de.talvivio.navigator.delegates;
import de.talvivio.lnintents.poi.DynamicPoiDefinition;
import de.talvivio.localion.TrafficInfo;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.GeoCoordList;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.localion.poi.DynamicPoi;
import de.talvivio.localion.poi.DynamicPoiGroup;
import de.talvivio.localion.roads.RoadBlockManager;
import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.managers.LocationManager;
import de.talvivio.navigator.objects.ClickResult;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.RoadBlockItem;
import de.talvivio.navigator.objects.RoadBlockWrapper;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.objects.TouchObjectDistanceComparator;
import de.talvivio.navigator.screens.MapScreen;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Activity-scoped delegate between MapScreen and MapDataProvider. It handles map clicks, POI
 * markers and roadblocks, and reacts to router, map view and location events.
 */
@ActivityScope
public class MapDelegate extends LBDelegate<MapScreen, MapDataProvider> implements
        Router.OnProgressListener,
        Router.OnFinishedListener,
        MapViewController.OnMapPositionChangedListener,
        MapViewController.OnMapClickListener,
        MapViewController.OnMapRotationChangedListener,
        MapViewController.OnMapRotationManualChangedListener,
        LocationManager.MovementDetectedListener,
        LocationManager.GpsSourceObserver,
        MapViewController.OnMapFollowingModeChangedListener {

    private void createRoadblockPois(GeoCoord a, GeoCoord b) {
        log(LogTag.MAP_TAG, "Create roadblock markers at " + SimpleTextUtils.getFormattedCoordinate(a) + " and " + SimpleTextUtils.getFormattedCoordinate(b));
        // When the group is missing, the POIs are created and the group is fetched again. If it is
        // still null, or either coordinate is null, no markers are placed.
        DynamicPoiGroup group = getDataProvider().getRoadblockGroup();

        if (group == null) {
            createPois();
            group = getDataProvider().getRoadblockGroup();
        }

        if (a != null && b != null && group != null) {
            try {
                group.lock();

                // Markers are kept in the data provider so hideRoadblockPois can invalidate them
                // later.
                getDataProvider().setRoadblockMarkerA(group.addPoi(group.createGenericId(), getDataProvider().getRoadblockCategoryA(), a));
                getDataProvider().setRoadblockMarkerB(group.addPoi(group.createGenericId(), getDataProvider().getRoadblockCategoryB(), b));

                group.unlock();
            } catch (DynamicPoi.DynamicPoiUpdateException e) {
                e.printStackTrace();
            }
        }
    }

    private void hideRoadblockPois() {
        if (getDataProvider().getRoadblockGroup() != null) {
            try {
                getDataProvider().getRoadblockGroup().lock();

                if (getDataProvider().getRoadblockMarkerA() != null) {
                    getDataProvider().getRoadblockMarkerA().invalidate();
                }
                if (getDataProvider().getRoadblockMarkerB() != null) {
                    getDataProvider().getRoadblockMarkerB().invalidate();
                }

                getDataProvider().getRoadblockGroup().unlock();

                // References are cleared only after the group was unlocked without an exception.
                getDataProvider().setRoadblockMarkerA(null);
                getDataProvider().setRoadblockMarkerB(null);

            } catch (DynamicPoi.DynamicPoiUpdateException e) {
                e.printStackTrace();
            }
        }
    }

    private void createFavoritePois() {

        // A null settings object does not suppress favorites; they are only skipped when settings
        // exist and disable them.
        if(getSettings() != null && !getSettings().isShowFavoritePois()) {
            return;
        }

        try {
            getDataProvider().getFavoriteGroup().lock();
            // Existing favorite markers are cleared first so repeated calls do not add duplicates.
            getDataProvider().getFavoriteGroup().invalidateElements();

            // Iterates over a copy of the favorites list rather than the controller's list itself.
            for (DrawableLocation tmp : new ArrayList<>(getFavoriteController().getFavorites())) {
                getDataProvider().getFavoriteGroup().addPoi(tmp.getIdentifier(), getDataProvider().getFavoriteCategory(), tmp.getCoordinate());
            }

            getDataProvider().getFavoriteGroup().setOrderIndex(2L);
            getDataProvider().getFavoriteGroup().setMapDistanceLevels(21L, 13L);
            getDataProvider().getFavoriteGroup().unlock();
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when a favorite was added by the user.
     *
     * @param location The added favorite
     */
    public void newFavoriteAdded(DrawableLocation location) {

        if(getSettings() != null && !getSettings().isShowFavoritePois()) {
            return;
        }

        // createPois may still leave the group null, so the group is checked again before use.
        if (getDataProvider().getFavoriteGroup() == null) {
            createPois();
        }

        if (getDataProvider().getFavoriteGroup() != null) {
            try {
                getDataProvider().getFavoriteGroup().lock();
                getDataProvider().getFavoriteGroup().addPoi(location.getIdentifier(), getDataProvider().getFavoriteCategory(), location.getCoordinate());
                getDataProvider().getFavoriteGroup().unlock();
            } catch (DynamicPoi.DynamicPoiUpdateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Triggered if a favorite was removed by the user. Removes the according onscreen marker.
     *
     * @param identifier The identifier of the removed favorite
     */
    public void favoriteWasRemoved(long identifier) {
        if (getDataProvider().getFavoriteGroup() != null) {
            try {
                getDataProvider().getFavoriteGroup().lock();
                getDataProvider().getFavoriteGroup().invalidateElement(identifier);
                getDataProvider().getFavoriteGroup().unlock();
            } catch (DynamicPoi.DynamicPoiUpdateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows or hides all favorites on the map.
     *
     * @param showFavorites Show or hide favorites
     */
    public void showFavorites(boolean showFavorites) {
        if (showFavorites) {
            // Without a group, createPois builds it; with one, only the favorite markers are
            // refilled.
            if (getDataProvider().getFavoriteGroup() == null) {
                createPois();
            } else {
                createFavoritePois();
            }
        } else {
            // Group and category are both invalidated and cleared, so a later show goes through
            // createPois again. The category is assumed non-null whenever the group is.
            if (getDataProvider().getFavoriteGroup() != null) {
                getDataProvider().getFavoriteGroup().invalidate();
                getDataProvider().setFavoriteGroup(null);
                getDataProvider().getFavoriteCategory().invalidate();
                getDataProvider().setFavoriteCategory(null);
            }
        }
    }

    /**
     * Triggers the visibility of the zoom buttons on the {@link MapScreen}
     *
     * @param show True to show the zoom buttons, false to hide them
     */
    public void showZoomButtons(boolean show) {
        getScreen().showZoomButtons(show);
    }

    /**
     * Triggers the visibility of several quick settings on the {@link MapScreen}.
     *
     * @param show True to show all quick settings, false to hide them
     */
    public void showQuickSettings(boolean show) {
        getScreen().showQuickSettings(show);
    }

    private void processMapClick(MapViewController.MapTouchEvent event) {

        // Sorts the touched objects in place, nearest to the touch point first, so earlier objects
        // take precedence.
        Collections.sort(event.objects, new TouchObjectDistanceComparator(event.coordinate));

        ClickResult bestResult = null;

        // Every touched object is handled, so handlers that record selection or deselection state
        // do so even when their result is not the one used. The first non-null result is kept
        // unless it is incomplete and a later one is complete.
        for (int i = 0; i < event.objects.size(); i++) {

            MapViewController.MapTouchObject obj = event.objects.get(i);

            log(LogTag.MAP_TAG, "object type: " + obj.type + " selected");

            ClickResult res = null;

            switch (obj.type) {
                case DYNAMIC_POI:
                    res = processDynamicPoiClick(obj.valueA, obj.valueB);
                    break;
                case ROADBLOCK:
                    res = processRoadblockClick(obj.valueA, event.coordinate);
                    break;
                case TRAFFIC:
                    res = processTrafficEventClick(obj.valueA, event);
                    break;
                case STATIC_POI:
                    res = processStaticPoiClick(obj.valueA, obj.valueB, obj.valueC);
                    break;
            }

            if (bestResult == null) {
                bestResult = res;
            } else if ((!bestResult.wasCompleted()) && (res != null && res.wasCompleted())) {
                bestResult = res;
            }
        }

        // The empty-click lookup runs only when no handler returned a result at all. A static POI
        // result with no location still blocks it.
        if (bestResult == null) {
            bestResult = processEmptyClick(event);
        }

        // A completed result means the handler already showed its own UI, so nothing more is
        // displayed.
        if (bestResult != null && !bestResult.wasCompleted() && bestResult.getLocation() != null) {
            log(LogTag.MAP_TAG, "Processed click location: " + bestResult.getLocation());

            showSelectedLocation(bestResult.getLocation(), false);
        }
    }

    private ClickResult processDynamicPoiClick(long elementIdentifier, long groupIdentifier) {
        if (getSharedManager() != null) {
            if (getDataProvider().getTourMarkerGroup() != null && getDataProvider().getTourMarkerGroup().getId() == groupIdentifier) {
                // Clicked on a round tour marker, show information
                boolean hasRoute = getDataProvider().isRouteVisible() || getRoutingController().isNavigationInProgress();
                // Stays -1 when the clicked marker has no entry in the tour marker map, and then
                // no dialog is shown.
                int targetIndex = -1;

                if (getDataProvider().getTourMarkers() != null && getDataProvider().getTourMarkers().containsKey(elementIdentifier)) {
                    targetIndex = getDataProvider().getTourMarkers().get(elementIdentifier);
                }

                // The shown station number is the index plus one, minus one when a route is shown
                // and includes the start. For example, index 2 shows 3, or 2 when the start is
                // included.
                int correction = (hasRoute && getRoutingController().isStartIncluded()) ? 1 : 0;

                if(targetIndex >= 0) {
                    final Tour tour = getDataProvider().getSelectedTour();
                    Location location = null;

                    if (tour != null && tour.getLocationCount() > targetIndex) {
                        location = tour.getLocation(targetIndex);
                    }

                    if (location != null) {
                        getNotificationManager().showTourStationInformationDialog(targetIndex + 1 - correction, location, true);
                        return new ClickResult(null, true);
                    }
                }
            } else {
                if (getDataProvider().getFavoriteGroup() != null && getDataProvider().getFavoriteGroup().getId() == groupIdentifier
                        && getFavoriteController().getFavoriteById(elementIdentifier) != null) {
                    // clicked on a favorite marker. If no deselect had happened before, set the current
                    // favorite id to deselect, then move on
                    if(getDataProvider().getDeselectedFavoriteId() == -1) {
                        getDataProvider().setDeselectedFavoriteId(elementIdentifier);
                    }
                    return new ClickResult(getFavoriteController().getFavoriteById(elementIdentifier));
                }

                // Ignore events on destinations or position markers
                if (!((getDataProvider().getDestinationMarkerGroup() != null && getDataProvider().getDestinationMarkerGroup().getId() == groupIdentifier)
                        || (getDataProvider().getFinalDestinationMarkerGroup() != null && getDataProvider().getFinalDestinationMarkerGroup().getId() == groupIdentifier)
                        || (getDataProvider().getPositionMarkerGroup() != null && getDataProvider().getPositionMarkerGroup().getId() == groupIdentifier))) {
                    // Clicked on a poi from the dynamic poi controller, show a popup
                    DynamicPoiDefinition poi = getDynamicPoiController().getDynamicPoiDefinitionById(groupIdentifier, elementIdentifier);

                    if (poi != null) {
                        String labelTitle = getTranslationManager().getString("lb_string_custom_poi");

                        DrawableLocation drawableLocation = new DrawableLocation(new GeoCoord(poi.getLatitude(), poi.getLongitude()),
                                poi.getName(),
                                "",
                                labelTitle,
                                getSdkManager());
                        drawableLocation.setType(4);

                        return new ClickResult(drawableLocation);
                    }
                }
            }
        }

        return null;
    }

    private ClickResult processRoadblockClick(long elementIdentifier, GeoCoord eventCoordinates) {
        RoadBlockWrapper wrapper = getInternalCommunicationsManager().RoadBlock_findRoadBlockById(elementIdentifier);
        if (wrapper != null) {
            if (wrapper.isBlockedEdge()) {
                // Clicked on an edge based roadblock, show related information
                // mark the selection, then move along
                if(getDataProvider().getDeselectedRoadblockId() == -1) {
                    getDataProvider().setSelection(wrapper.getBlockedEdge());
                    getDataProvider().setDeselectedRoadblockId(elementIdentifier);
                }

                final DrawableLocation location = new DrawableLocation(wrapper.getBlockedEdge(), getSdkManager(), getTranslationManager());
                location.updateCoordinates(location.getCoordinate(), eventCoordinates, getSdkManager());

                return new ClickResult(location);
            } else {
                // Clicked on a polygon based roadblock, show related information
                // mark the selection, then move along
                if(getDataProvider().getDeselectedRoadblockId() == -1) {
                    getDataProvider().setSelection(wrapper.getBlockedPolygon());
                    getDataProvider().setDeselectedRoadblockId(elementIdentifier);
                }

                DrawableLocation location = new DrawableLocation(wrapper.getBlockedPolygon(), getSdkManager(), getTranslationManager());
                // Polygon locations first take the touch point as their coordinate, then update
                // towards it like edge locations.
                location.applyCoordinates(eventCoordinates, getSdkManager());
                location.updateCoordinates(location.getCoordinate(), eventCoordinates, getSdkManager());

                return new ClickResult(location);
            }
        }
        return null;
    }

    private ClickResult processTrafficEventClick(long elementIdentifier, MapViewController.MapTouchEvent event) {
        TrafficInfo selectedEvent = getTrafficController().getTrafficManager().getTrafficInfoFromId(elementIdentifier);
        if(selectedEvent != null) {
            if(getDataProvider().getDeselectedFavoriteId() == -1) {
                getDataProvider().setDeselectedTrafficId(elementIdentifier);
            }

            Location location = getSdkManager().createNewLocation(event.coordinate);
            if (location != null) {
                getDataProvider().setDrawableLocation(new DrawableLocation(location, getTranslationManager()));
                showSelectedTrafficEvent(selectedEvent, location.getPoint());
                // Completed because the traffic event is already displayed, so the caller shows
                // nothing further.
                return new ClickResult(null, true);
            }
        }
        return null;
    }

    private ClickResult processStaticPoiClick(long elementIdentifier, long type, long providerId) {
        final DrawableLocation location = getInternalCommunicationsManager().PoiScreen_getPoiFor(elementIdentifier, type, providerId);
        // Always non-null, even when no location is found for the POI.
        return new ClickResult(location, false);
    }

    private ClickResult processEmptyClick(MapViewController.MapTouchEvent event) {
        // Empty click. Get surrounding information via sdk and move on
        Location location = getSdkManager().createNewLocation(event.coordinate);
        if (location != null && !location.getStreet().isEmpty()) {
            location.setType(4096);
        }
        DrawableLocation drawableLocation = null;
        // Returns null only when the SDK could not build a location for the touched coordinate.
        if (location != null) {
            drawableLocation = new DrawableLocation(location, getTranslationManager());
        }
        if (drawableLocation != null) {
            drawableLocation.updateCoordinates(location.getPoint(), location.getPointMatched(), getSdkManager());
        }
        return drawableLocation != null ? new ClickResult(drawableLocation, false) : null;
    }

    /**
     * Forces a full reset of all roadblocks and reloads them after that.
     */
    public void reloadRoadBlocks() {
        log(LogTag.MAP_TAG, "Load reload roadblocks");
        if (getScreen().getMapViewController() != null) {

            // Does nothing when the map view controller does not exist yet.
            final RoadBlockManager manager = getSdkManager().getRoadBlockManager();
            final List<RoadBlockWrapper> list = getInternalCommunicationsManager().RoadBlock_getRoadBlocks();

            // Only enabled roadblocks are removed from the SDK manager; loadRoadBlocks then
            // re-evaluates the whole stored list.
            if (list != null && !list.isEmpty() && manager != null) {
                for (RoadBlockWrapper tmp : list) {
                    if (tmp.isEnabled()) {
                        manager.removeRoadBlockID(tmp.getId());
                    }
                }
            }

            loadRoadBlocks();
        }
    }

    /**
     * Only load roadblocks that are currently valid
     */
    private void loadRoadBlocks() {
        // Only load roadblocks if the map exists
        log(LogTag.MAP_TAG, "Load roadblocks");
        if (getScreen().getMapViewController() != null) {
            final RoadBlockManager manager = getSdkManager().getRoadBlockManager();
            final List<RoadBlockWrapper> list = getInternalCommunicationsManager().RoadBlock_getRoadBlocks();
            final List<RoadBlockWrapper> toDelete = new ArrayList<>();
            final List<RoadBlockWrapper> toCreate = new ArrayList<>();
            final List<Long> needToDeactivateFlags = new ArrayList<>();
            final List<Long> needToReactivateFlags = new ArrayList<>();
            boolean needsSave = false;

            // With a null or empty list, or no manager, nothing is created, deleted or flagged and
            // the map is not refreshed.
            if (list != null && !list.isEmpty() && manager != null) {
                // Sized to twice the list so the set does not need to grow while every entry's
                // identifier is added.
                final Set<Long> busyIds = new HashSet<>(list.size() * 2);
                final List<Integer> downloadedCountries = getDeviceManager().getInstalledCountryIds(getSdkManager().getGeoDbManager());

                // Sorts each stored roadblock into create, delete, deactivate or reactivate. Only
                // enabled entries are checked for bad or duplicate identifiers and get defaults
                // filled in. Entries with no geometry are deleted only when enabled; disabled ones
                // without geometry are left untouched.
                for (RoadBlockWrapper tmp : list) {
                    if (tmp.isEnabled()) {
                        // Check conditions that trigger filtering
                        if (tmp.getId() < 0 || busyIds.contains(tmp.getId())) {
                            // Remove incorrect or duplicated identifiers
                            toDelete.add(tmp);
                            continue;
                        } else {
                            // Store for later, avoids multiple passes
                            busyIds.add(tmp.getId());
                        }

                        // Reactivate element if country is available, deactivate if it is not
                        if (tmp.getBlockedEdge() != null) {
                            RoadBlockItem item = tmp.getBlockedEdge();

                            // Check whether road blocks have a valid direction, update it if needed
                            if(item.getDirection() == null) {
                                item.setDirection(RoadBlockItem.RoadBlockDirection.BOTH_DIRECTIONS);
                                needsSave = true;
                            }

                            // Check whether road blocks have a valid passage class, update it if needed
                            if(item.getRoadBlockPassageClass() == null) {
                                item.setRoadBlockPassageClass(RoadBlockManager.RoadBlockPassage.RB_PASSAGE_ALL_CLOSED);
                                needsSave = true;
                            }

                            GeoCoord coordinate = item.getCoordinate();
                            if (coordinate != null) {

                                final Location temp = getSdkManager().createNewLocation(coordinate);

                                if (downloadedCountries.contains(temp.getCountryID())) {
                                    // An entry whose country flag is off is not created in this
                                    // pass. Only its flag is switched on.
                                    if(tmp.isCountryAvailable()) {
                                        toCreate.add(tmp);
                                    }
                                    else {
                                        needToReactivateFlags.add(tmp.getId());
                                    }
                                }
                                else {
                                    needToDeactivateFlags.add(item.getId());
                                }
                            } else {
                                // Incomplete data
                                toDelete.add(tmp);
                            }
                        } else if (tmp.getBlockedPolygon() != null) {
                            final GeoCoordList coords = tmp.getBlockedPolygon().getCoordinates();

                            if (coords != null) {
                                // A polygon counts as usable as soon as any one vertex lies in an
                                // installed country.
                                boolean isValid = false;
                                for (int i = 0; i < coords.getCount(); i++) {
                                    GeoCoord coord = coords.get(i);
                                    final Location temp = getSdkManager().createNewLocation(coord);

                                    if (downloadedCountries.contains(temp.getCountryID())) {
                                        isValid = true;
                                        break;
                                    }
                                }

                                if (isValid) {
                                    if(tmp.isCountryAvailable()) {
                                        toCreate.add(tmp);
                                    }
                                    else {
                                        needToReactivateFlags.add(tmp.getId());
                                    }
                                } else {
                                    // The flag is cleared only when it is still set, so entries
                                    // already marked unavailable are not updated again.
                                    if(tmp.isCountryAvailable()) {
                                        needToDeactivateFlags.add(tmp.getId());
                                    }
                                }
                            } else {
                                // Incomplete data
                                toDelete.add(tmp);
                            }
                        } else {
                            // No geometry included, erase
                            toDelete.add(tmp);
                        }
                    } else {
                        // Deactivated element, reactivate if country is available
                        if (tmp.getBlockedEdge() != null) {
                            final GeoCoord coordinate = tmp.getBlockedEdge().getCoordinate();
                            if (coordinate != null) {
                                final Location temp = getSdkManager().createNewLocation(coordinate);

                                if (downloadedCountries.contains(temp.getCountryID())) {
                                    if(tmp.isCountryAvailable()) {
                                        toCreate.add(tmp);
                                    }
                                    else {
                                        needToReactivateFlags.add(tmp.getId());
                                    }
                                } else {
                                    // Country not installed, deactivate
                                    needToDeactivateFlags.add(tmp.getId());
                                }
                            } else {
                                // Incomplete data
                                toDelete.add(tmp);
                            }
                        } else if (tmp.getBlockedPolygon() != null) {
                            final GeoCoordList coords = tmp.getBlockedPolygon().getCoordinates();

                            if (coords != null) {
                                boolean isValid = false;
                                for (int i = 0; i < coords.getCount(); i++) {
                                    GeoCoord coord = coords.get(i);
                                    final Location temp = getSdkManager().createNewLocation(coord);

                                    if (downloadedCountries.contains(temp.getCountryID())) {
                                        isValid = true;
                                        break;
                                    }
                                }
                                if (isValid) {
                                    if(tmp.isCountryAvailable()) {
                                        toCreate.add(tmp);
                                    } else {
                                        needToReactivateFlags.add(tmp.getId());
                                    }
                                } else {
                                    if(tmp.isCountryAvailable()) {
                                        needToDeactivateFlags.add(tmp.getId());
                                    }
                                }
                            } else {
                                // Incomplete data
                                toDelete.add(tmp);
                            }
                        }
                    }
                }

                // Creation runs before deletion so that entries whose creation fails (result of
                // zero or less) are removed in the same pass.
                for (RoadBlockWrapper tmp : toCreate) {
                    // Create roadblock, delete on error
                    if (getInternalCommunicationsManager().RoadBlock_createRoadBlock(tmp) <= 0) {
                        toDelete.add(tmp);
                    }
                }

                for (RoadBlockWrapper tmp : toDelete) {
                    // Delete roadblock
                    getInternalCommunicationsManager().RoadBlock_removeEntry(tmp);
                }

                // Both flag updates run even when their lists are empty, in which case an empty
                // array is passed.
                getInternalCommunicationsManager().RoadBlock_updateCountryFlagOfRoadBlocksByID(needToDeactivateFlags.stream().mapToLong(Long::longValue).toArray(), false);
                getInternalCommunicationsManager().RoadBlock_updateCountryFlagOfRoadBlocksByID(needToReactivateFlags.stream().mapToLong(Long::longValue).toArray(), true);

                // Force an update for the creation of all roadblocks
                manager.refreshMap();
                // Storage is written only when a missing direction or passage class was filled in
                // above.
                if(needsSave) {
                    getInternalCommunicationsManager().RoadBlock_writeCurrentOriginalListToStorage();
                }
            }
        }
    }

    /**
     * Shows the last known GPS location on the map.
     */
    void showLastKnownLocation() {
        // Save last follow mode state
        final boolean wasFollowing = getDataProvider().isFollowing();
        // Center the map on the last known location
        final GeoCoord location = getLocationManager().getLastKnownCoordinates();
        // Switch over to cruising
        showCruisingView();
        moveToSelectedAddress(location, false, getConfigurationRepository().isFollowVehicleDuringCruising() && wasFollowing);
        movePositionMarkerTo(location);
    }

    /**
     * Zooms the map onto the last known location.
     */
    public void zoomToLastKnownLocation() {
        // Center the map on the last known location
        final GeoCoord location = getLocationManager().getLastKnownCoordinates();
        moveToSelectedAddress(location, false);
    }

    /**
     * Shows the current detected location of the GPS device on the map.
     * <p>The map will follow changes in position after the method was completed.</p>
     */
    private void showCurrentLocationOnFirstStart() {
        // Switch over to cruising
        showCruisingView();

        // Center the map on the last known location
        GeoCoord location = getLocationManager().setupFirstLocation();

        // Without a first fix, the map centres on the last known coordinates and following is
        // enabled later, once the map has loaded.
        if(location == null) {
            // LocationManager is listening, so use the last known instead
            location = getLocationManager().getLastKnownCoordinates();

            // Set up a periodic check for a completed map
            final RunnableTerminator checkTerminator = new RunnableTerminator();
            // Kept in the data provider so the periodic check can also be cancelled from outside
            // this method.
            getDataProvider().setShowCurrentOnFirstStartTerminator(checkTerminator);
            getSharedManager().runOnOSThread(() -> {
                MapViewController.MapProgressEvent mapProgress = getScreen().getMapViewController().getMapProgress();

                // The totalTiles check keeps 0 of 0 tiles from counting as a completed map before
                // loading starts.
                if(mapProgress.totalTiles > 0 && mapProgress.tilesDone >= mapProgress.totalTiles) {
                    enablePositionFollowing(getConfigurationRepository().isFollowVehicleDuringCruising());
                    checkTerminator.cancelExecution();
                }
            }, 20L, 100L, checkTerminator);
        }
        else {
            // A fix obtained on first start replaces the stored last known location.
            getLocationManager().setLastKnownLocation(location);
        }

        moveToSelectedAddress(location, false, getConfigurationRepository().isFollowVehicleDuringCruising());
        movePositionMarkerTo(location);
    }

    public void showSelectedFavorite(DrawableLocation location) {
        showSelectedLocation(location);
    }

    public void showSelectedLocation(DrawableLocation location) {
        showSelectedLocation(location, true);
    }

}

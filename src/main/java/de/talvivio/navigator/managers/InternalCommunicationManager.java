/*
 * Forwards calls from screens and other parts of the app to feature delegates and data providers,
 * which it looks up on every call through accessors inherited from LBManager, so callers never
 * hold those objects themselves. Nearly every public method is a one-line pass-through named by
 * its target, an underscore and the forwarded method, and return values come straight back from
 * the target. Some forwards first check that the component and the specific delegate are non-null
 * and silently do nothing (or return false) otherwise. The rest dereference directly and throw a
 * NullPointerException when either is absent. The only state kept here is a route-finished
 * listener that is stored and handed back unchanged.
 */
package de.talvivio.navigator.managers;

import pelnotia.base.AColor;

import de.talvivio.lnintents.DestinationAction;
import de.talvivio.localion.TrafficInfo;
import de.talvivio.localion.TrafficInfoOnRoute;
import de.talvivio.localion.TrafficManager;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.poi.LBPoi;
import de.talvivio.localion.routing.RouteStep;
import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.Tour;
import de.talvivio.localion.routing.VehicleProperties;
import de.talvivio.navigator.base.LBManager;
import de.talvivio.navigator.constants.Scale;
import de.talvivio.navigator.constants.SignInAction;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.delegates.SearchDelegate;
import de.talvivio.navigator.models.MapProvider;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.RoadBlockItem;
import de.talvivio.navigator.objects.RoadBlockPolygon;
import de.talvivio.navigator.objects.RoadBlockWrapper;
import de.talvivio.navigator.objects.VehicleProfile;
import de.talvivio.navigator.screens.ScreenWithProgressBar;

import java.util.List;

import javax.inject.Inject;

/*
       InternalCommunicationManager

       --------------------------------------------------

       Central place through which screens, delegates and data providers communicate.
       Some calls check first whether the delegate or data provider component is available.

       */
@ActivityScope
public class InternalCommunicationManager extends LBManager<AppManager> {

    /**
     * Listener kept for the map delegate's routing; it is null until
     * setMapDelegateRouteFinishedListener is called, and nothing in this class invokes it, it is
     * only stored and returned.
     */
    private Router.OnFinishedListener mapDelegateRouteFinishedListener;

    /**
     * Empty constructor lets Dagger build the instance; with ActivityScope, one instance is shared
     * by everything injected from the same activity-scoped component.
     */
    @Inject
    public InternalCommunicationManager() {

    }

    /**
     * Left empty: the component lookups happen per call and the only field is a listener
     * reference, so nothing here needs to be released or restored.
     */
    @Override
    public void onPause() {

    }

    /**
     * Nothing is restored on resume; delegates are looked up again on the next forwarded call
     * anyway.
     */
    @Override
    public void onResume() {

    }

    /**
     * Does not clear mapDelegateRouteFinishedListener, so a listener set earlier survives a stop.
     */
    @Override
    public void onStop() {

    }


    //TODO FIXME Komplett kontrollieren ob Datenquelle vorhanden ist
    /* CoordinateDelegate Communication
     *    The CoordinateDelegate needs the following Methods to work:
     *    - resetState()
     * */
    public void CoordinateDelegate_resetState() {
        // No null check: if the delegate component or its coordinate search delegate is missing,
        // this throws instead of doing nothing.
        getDelegateComponent().coordinateSearchDelegate().resetState();
    }


    /* FavoriteDelegate Communication
     *    The FavoriteDelegate needs the following Methods to work:
     *    - resetState()
     *    - findFavoriteById()
     *    - findFavoriteByCoordinate()
     * */
    public void FavoriteDelegate_resetState() {
        getDelegateComponent().favoriteDelegate().resetState();
    }

    /**
     * Returns whatever the favorite delegate finds; what comes back for an unknown id is decided
     * there, not here.
     */
    public DrawableLocation FavoriteDelegate_findFavoriteById(long id) {
        return getDelegateComponent().favoriteDelegate().findFavoriteById(id);
    }

    /**
     * The coordinate is passed through unchanged, so how a favorite is matched to it is left to
     * the favorite delegate.
     */
    public DrawableLocation FavoriteDelegate_findFavoriteByCoordinate(GeoCoord coord) {
        return getDelegateComponent().favoriteDelegate().findFavoriteByCoordinate(coord);
    }


    /* TrafficDelegate Communication
     *    The TrafficDelegate needs the following Methods to work:
     *    - resetState()
     *    - findTrafficEventById()
     * */
    public TrafficInfo TrafficDelegate_findTrafficEventById(long id) {
        // Goes through the traffic delegate, unlike Traffic_findTrafficEventById further down,
        // which asks the traffic manager of the traffic controller directly, so the two reach the
        // answer by different paths.
        return getDelegateComponent().trafficDelegate().findTrafficEventById(id);
    }

    public void TrafficDelegate_resetState() {
        getDelegateComponent().trafficDelegate().resetState();
    }



    /* MapDelegate Communication */
    public void MapDelegate_recalculateRoute() {
        // Unguarded forward, unlike gpsDataChanged and the map delegate calls after it; callers
        // must only use it while the map delegate exists.
        getDelegateComponent().mapDelegate().recalculateRoute();
    }

    public void MapDelegate_reloadRoadBlocks() {
        getDelegateComponent().mapDelegate().reloadRoadBlocks();
    }

    /**
     * Also unguarded; hiding GPS sources with no map delegate throws.
     */
    public void MapDelegate_hideGpsSources() {
        getDelegateComponent().mapDelegate().hideGpsSources();
    }

    /**
     * Guarded forward: a GPS update that arrives while the component or mapDelegate() is null is
     * dropped instead of throwing.
     */
    public void MapDelegate_gpsDataChanged() {
        if (getDelegateComponent() != null && getDelegateComponent().mapDelegate() != null) {
            getDelegateComponent().mapDelegate().gpsDataChanged();
        }
    }

    /**
     * Same guard as gpsDataChanged; a favorite added while no map delegate exists is not queued or
     * retried here.
     */
    public void MapDelegate_newFavoriteAdded(DrawableLocation location) {
        if (getDelegateComponent() != null && getDelegateComponent().mapDelegate() != null) {
            getDelegateComponent().mapDelegate().newFavoriteAdded(location);
        }
    }

    public void MapDelegate_onShowDestination() {
        if (getDelegateComponent() != null && getDelegateComponent().mapDelegate() != null) {
            getDelegateComponent().mapDelegate().onShowDestination();
        }
    }

    /**
     * The router object is passed on unchanged together with the zoom flag, and the call is
     * skipped when there is no map delegate.
     */
    public void MapDelegate_showRoute(Router router, boolean zoomToDestination) {
        if (getDelegateComponent() != null && getDelegateComponent().mapDelegate() != null) {
            getDelegateComponent().mapDelegate().showRoute(router, zoomToDestination);
        }
    }

    /**
     * Guarded, so a start click with no map delegate does nothing rather than failing.
     */
    public void MapDelegate_startNavigationClicked() {
        if (getDelegateComponent() != null && getDelegateComponent().mapDelegate() != null) {
            getDelegateComponent().mapDelegate().startNavigationClicked();
        }
    }

    public void MapDelegate_setTourEditable(boolean isEditable) {
        if (getDelegateComponent() != null && getDelegateComponent().mapDelegate() != null) {
            getDelegateComponent().mapDelegate().setTourEditable(isEditable);
        }
    }

    /**
     * poiScale is only forwarded; with no map delegate the scale change is lost, as it is not
     * stored in this manager.
     */
    public void MapDelegate_updateDynamicPoiSize(Scale poiScale) {
        if (getDelegateComponent() != null && getDelegateComponent().mapDelegate() != null) {
            getDelegateComponent().mapDelegate().updateDynamicPoiSize(poiScale);
        }
    }



    /* MapCruisingDelegate Communication
     *    The MapCruisingDelegate needs the following Methods to work:
     *    - updateUpdateCount()
     * */
    public void MapCruisingDelegate_updateUpdateCount(int updateCount) {
        // The guard checks mapCruisingDelegate specifically, so the count is skipped while that
        // delegate is absent even when the map delegate exists.
        if (getDelegateComponent() != null && getDelegateComponent().mapCruisingDelegate() != null) {
            getDelegateComponent().mapCruisingDelegate().updateUpdateCount(updateCount);
        }
    }

    /* MapDataProvider Communication */

    public Tour MapDataProvider_getSelectedTour() {
        // Unguarded, unlike wasRouteMoved below: a missing data provider component throws a
        // NullPointerException rather than yielding null.
        return getDataProviderComponent().mapDataProvider().getSelectedTour();
    }

    /**
     * Short-circuit AND: with no component or no map data provider this returns false, so "route
     * not moved" is also the answer when there is nothing to ask.
     */
    public boolean MapDataProvider_wasRouteMoved() {
        return (getDataProviderComponent() != null && getDataProviderComponent().mapDataProvider() != null)
                && getDataProviderComponent().mapDataProvider().wasRouteMoved();
    }

    /**
     * Writes the tour into the map data provider, which is where MapDataProvider_getSelectedTour
     * reads it back from; nothing is cached in this manager.
     */
    public void MapDataProvider_setSelectedTour(Tour selectedTour) {
        getDataProviderComponent().mapDataProvider().setSelectedTour(selectedTour);
    }

    public void MapDataProvider_setDemoMode(boolean demoMode) {
        getDataProviderComponent().mapDataProvider().setDemoMode(demoMode);
    }

    public void MapDataProvider_setDestinationAction(DestinationAction destinationAction) {
        getDataProviderComponent().mapDataProvider().setDestinationAction(destinationAction);
    }


    /* MapScreen Communication */
    public void MapScreen_leaveNavigationMode(boolean keepGoal, boolean endDemoModeOrMinimize) {
        // MapScreen_ methods target the map delegate, not a screen object; this group is unguarded
        // except for the three determine checks and the two drag panel calls further down.
        getDelegateComponent().mapDelegate().leaveNavigationMode(keepGoal, endDemoModeOrMinimize);
    }

    /**
     * Returns the map delegate's answer unchanged; with no map delegate this throws rather than
     * returning false as the determine checks do.
     */
    public boolean MapScreen_areCruisingInformationAvailable() {
        return getDelegateComponent().mapDelegate().areCruisingInformationAvailable();
    }

    public void MapScreen_showCruisingView() {
        getDelegateComponent().mapDelegate().showCruisingView();
    }

    public void MapScreen_enable3DMode(boolean enabled) {
        getDelegateComponent().mapDelegate().enable3DMode(enabled);
    }

    public void MapScreen_showRoadblockView() {
        getDelegateComponent().mapDelegate().showRoadblockView();
    }

    public boolean MapScreen_isNight() {
        return getDelegateComponent().mapDelegate().isNight();
    }

    public void MapScreen_closeRoutingView() {
        getDelegateComponent().mapDelegate().closeRoutingView();
    }

    public void MapScreen_closeRoadblockView() {
        getDelegateComponent().mapDelegate().closeRoadblockView();
    }

    public void MapScreen_showSelectedAddress() {
        getDelegateComponent().mapDelegate().showSelectedAddress();
    }

    /**
     * editing is an int passed on unchanged; its meaning is defined by the map delegate.
     */
    public void MapScreen_showSelectedTourStations(Tour tour, int editing) {
        getDelegateComponent().mapDelegate().showSelectedTourStations(tour, editing);
    }

    public void MapScreen_showSelectedRouteStep(RouteStep step) {
        getDelegateComponent().mapDelegate().showSelectedRouteStep(step);
    }

    /**
     * The no-argument overload calls the map delegate's no-argument calculateTourButtonPressed,
     * not the boolean version below with a default value.
     */
    public void MapScreen_calculateTourButtonPressed() {
        getDelegateComponent().mapDelegate().calculateTourButtonPressed();
    }

    public void MapScreen_calculateTourButtonPressed(boolean newTour) {
        getDelegateComponent().mapDelegate().calculateTourButtonPressed(newTour);
    }

    public void MapScreen_showSelectedFavorite(DrawableLocation favorite) {
        getDelegateComponent().mapDelegate().showSelectedFavorite(favorite);
    }

    public void MapScreen_showSelectedRecentLocation(DrawableLocation recentLocation) {
        getDelegateComponent().mapDelegate().showSelectedRecentLocation(recentLocation);
    }

    public void MapScreen_showSelectedPoi(LBPoi selectedPoi) {
        getDelegateComponent().mapDelegate().showSelectedPoi(selectedPoi);
    }

    public void MapScreen_showMultiplePois() {
        getDelegateComponent().mapDelegate().showMultiplePois();
    }

    public void MapScreen_showSelectedTrafficEvent(TrafficInfo trafficEvent) {
        getDelegateComponent().mapDelegate().showSelectedTrafficEvent(trafficEvent);
    }

    public void MapScreen_showSelectedRoadBlock(RoadBlockItem roadBlockItem) {
        getDelegateComponent().mapDelegate().showSelectedRoadBlock(roadBlockItem);
    }

    public void MapScreen_showSelectedRoadBlockPolygon(RoadBlockPolygon roadBlockPolygon) {
        getDelegateComponent().mapDelegate().showSelectedRoadBlockPolygon(roadBlockPolygon);
    }

    public void MapScreen_updateDestinationData() {
        getDelegateComponent().mapDelegate().updateDestinationData();
    }

    public void MapScreen_startNavigation() {
        getDelegateComponent().mapDelegate().startNavigation();
    }

    public void MapScreen_saveState() {
        getDelegateComponent().mapDelegate().saveState();
    }

    public void MapScreen_showDestinationLocation(DrawableLocation location) {
        getDelegateComponent().mapDelegate().showDestinationLocation(location);
    }

    /**
     * Name and target differ: traffic availability is forwarded as updateTrafficEventsVisibility
     * on the map delegate.
     */
    public void MapScreen_onTrafficAvailable() {
        getDelegateComponent().mapDelegate().updateTrafficEventsVisibility();
    }

    public void MapScreen_setNavigationContinuable(boolean navigationContinuable) {
        getDelegateComponent().mapDelegate().setNavigationContinuable(navigationContinuable);
    }

    public void MapScreen_deselectDestination() {
        getDelegateComponent().mapDelegate().deselectDestination();
    }

    public void MapScreen_updateSelectedEdgeColor(AColor color) {
        getDelegateComponent().mapDelegate().updateSelectedEdgeColor(color);
    }

    /**
     * Vertices, both colors and the id go through as they are.
     */
    public void MapScreen_showDisabledRoadblockPolygon(GeoCoord[] coordinates, AColor normalColor, AColor innerColor, long id) {
        getDelegateComponent().mapDelegate().showDisabledRoadblockPolygon(coordinates, normalColor, innerColor, id);
    }

    /**
     * Name differs from target: this calls hideRoadblockPolygon, which takes no id, so which
     * polygon is hidden is left to the map delegate.
     */
    public void MapScreen_hideDisabledRoadblockPolygon() {
        getDelegateComponent().mapDelegate().hideRoadblockPolygon();
    }

    /**
     * Returns false whenever the component or map delegate is missing, so the button counts as
     * hidden instead of the call failing; the two checks after it follow the same pattern.
     */
    public boolean MapScreen_determinePositionButtonVisibility() {
        return getDelegateComponent() != null && getDelegateComponent().mapDelegate() != null && getDelegateComponent().mapDelegate().determinePositionButtonVisibility();
    }

    public boolean MapScreen_determineRouteButtonVisibility() {
        return getDelegateComponent() != null && getDelegateComponent().mapDelegate() != null && getDelegateComponent().mapDelegate().determineRouteButtonVisibility();
    }

    public boolean MapScreen_determineNextStationPanelVisibility() {
        return getDelegateComponent() != null && getDelegateComponent().mapDelegate() != null && getDelegateComponent().mapDelegate().determineNextStationPanelVisibility();
    }

    public void MapScreen_hideSelectedLocation() {
        getDelegateComponent().mapDelegate().hideSelectedLocation();
    }

    public void MapScreen_enableScaleBarChanged() {
        getDelegateComponent().mapDelegate().enableScaleBarChanged();
    }

    public void MapScreen_setMapProvider(MapProvider mapProvider) {
        getDelegateComponent().mapDelegate().setMapProvider(mapProvider);
    }

    public void MapScreen_updateButtonSize() {
        getDelegateComponent().mapDelegate().updateButtonSize();
    }

    /**
     * Guarded, as is onDragPanelClicked below, so panel events that arrive with no map delegate
     * are ignored.
     */
    public void MapScreen_dragPanelHeightChanged() {
        if (getDelegateComponent() != null && getDelegateComponent().mapDelegate() != null) {
            getDelegateComponent().mapDelegate().dragPanelHeightChanged();
        }
    }

    public void MapScreen_onDragPanelClicked() {
        if (getDelegateComponent() != null && getDelegateComponent().mapDelegate() != null) {
            getDelegateComponent().mapDelegate().onDragPanelClicked();
        }
    }

    public void MapScreen_enableCompassChanged() {
        getDelegateComponent().mapDelegate().enableCompassChanged();
    }

    public void MapScreen_showFavorites(boolean showFavorites) {
        getDelegateComponent().mapDelegate().showFavorites(showFavorites);
    }

    public void MapScreen_showZoomButtons(boolean showZoomButtons) {
        getDelegateComponent().mapDelegate().showZoomButtons(showZoomButtons);
    }

    public void MapScreen_enableShowCurrentStreetInCruising(boolean showCurrentStreetInCruising) {
        getDelegateComponent().mapDelegate().enableShowCurrentStreetInCruising(showCurrentStreetInCruising);
    }

    public void MapScreen_showQuickSettings(boolean showQuickSettings) {
        getDelegateComponent().mapDelegate().showQuickSettings(showQuickSettings);
    }

    /**
     * Passes only the id of the removed favorite; any lookup of the matching marker happens in the
     * map delegate.
     */
    public void MapScreen_favoriteWasRemoved(long id) {
        getDelegateComponent().mapDelegate().favoriteWasRemoved(id);
    }

    public void MapScreen_enablePositionFollowing(boolean positionFollowing) {
        getDelegateComponent().mapDelegate().enablePositionFollowing(positionFollowing);
    }


    /* MapDestinationDelegate Communication */
    public void MapDestinationDelegate_updateRouteStats() {
        // The guard checks mapDestinationDelegate itself; whether the map delegate exists does not
        // matter here.
        if (getDelegateComponent() != null && getDelegateComponent().mapDestinationDelegate() != null) {
            getDelegateComponent().mapDestinationDelegate().updateRouteStats();
        }
    }

    /* MapRoutingDelegate Communication */
    public void MapRoutingDelegate_updateRouteStats() {
        // The no-argument form passes no data; the overload below hands over ready statistics and
        // the tour they belong to, behind the same guard.
        if (getDelegateComponent() != null && getDelegateComponent().mapRoutingDelegate() != null) {
            getDelegateComponent().mapRoutingDelegate().updateRouteStats();
        }
    }

    public void MapRoutingDelegate_updateRouteStats(Router.TourStatistics stats, Tour tour) {
        if (getDelegateComponent() != null && getDelegateComponent().mapRoutingDelegate() != null) {
            getDelegateComponent().mapRoutingDelegate().updateRouteStats(stats, tour);
        }
    }

    /* NavigationDelegate Communication */
    public void NavigationDelegate_onStopNavigation(boolean keepRoadblocks, boolean zoomToStart) {
        // Unguarded, unlike onMuteButtonPressed below: stopping navigation with no navigation
        // delegate throws a NullPointerException.
        getDelegateComponent().navigationDelegate().onStopNavigation(keepRoadblocks, zoomToStart);
    }

    public void NavigationDelegate_onMuteButtonPressed() {
        if (getDelegateComponent() != null && getDelegateComponent().navigationDelegate() != null) {
            getDelegateComponent().navigationDelegate().onMuteButtonPressed();
        }
    }


    /* PoiDelegate Communication
     *    The PoiDelegate needs the following Methods to work:
     *    - resetState()
     *    - onBackPressed()
     *    - getPoiFor()
     * */
    public void PoiDelegate_resetState() {
        getDelegateComponent().poiDelegate().resetState();
    }

    /**
     * Returns the POI delegate's boolean unchanged; this manager does not act on it.
     */
    public boolean PoiScreen_onBackPressed() {
        return getDelegateComponent().poiDelegate().onBackPressed();
    }

    /**
     * All three ids are forwarded in the same order; the lookup is done entirely by the POI
     * delegate.
     */
    public DrawableLocation PoiScreen_getPoiFor(long mainCategory, long selectedCategory, long poiID) {
        return getDelegateComponent().poiDelegate().getPoiFor(mainCategory, selectedCategory, poiID);
    }

    // PoiSettings & User POI Settings - Needed Models:
    public String PoiSettings_getCurrentSummary() {
        // POI settings and user POI settings are served by two separate delegates; these four
        // methods pick one by their prefix and share no state.
        return getDelegateComponent().poiSettingsDelegate().getCurrentSummary();
    }

    public boolean PoiSettings_applyStoredPoiSettings() {
        return getDelegateComponent().poiSettingsDelegate().applyStoredPoiSettings();
    }

    public String UserPoiSettings_getCurrentSummary() {
        return getDelegateComponent().userPoiSettingsDelegate().getCurrentSummary();
    }

    public boolean UserPoiSettings_applyStoredPoiSettings() {
        return getDelegateComponent().userPoiSettingsDelegate().applyStoredPoiSettings();
    }


    /* RecentLocation Communication - Needed Models:
     *    The RecentLocation needs the following Methods to work:
     *    - getLastElement()
     *    - getNextId()
     *    - addRecentLocation()
     * */
    public DrawableLocation RecentLocation_getLastElement() {
        return getDelegateComponent().recentLocationDelegate().getLastElement();
    }

    /**
     * Each id source is separate: recent locations, road blocks and the tour overview each get
     * their next id from their own delegate.
     */
    public long RecentLocation_getNextId() {
        return getDelegateComponent().recentLocationDelegate().getNextId();
    }

    public void RecentLocation_addRecentLocation(DrawableLocation location) {
        getDelegateComponent().recentLocationDelegate().addRecentLocation(location);
    }

    public void RecentLocationDelegate_resetState() {
        getDelegateComponent().recentLocationDelegate().resetState();
    }



    /* RoadBlock Communication - Needed Models:
     *    The RoadBlock needs the following Methods to work:
     *     - onDirectionChanged()
     *     - getNextId()
     *     - addRoadBlock()
     *     - removeEntry()
     *     - renameEntry()
     *     - containsEntryWithName()
     *     - getNextVersionForName()
     *     - findRoadBlockById()
     *     - findRoadBlockByCoord()
     *     - getRoadBlocks()
     *     - deleteRoadblocksById()
     *     - deleteAllRoadblocks()
     *     - enableRoadBlocksById()
     *     - disableRoadBlocksById()
     *     - enableAllRoadBlocks()
     *     - disableAllRoadBlocks()
     *     - updateCountryFlagOfRoadBlocksByID()
     *     - createRoadBlock()
     * */

    public boolean RoadBlock_onDirectionChanged(RoadBlockItem roadBlock1, RoadBlockItem.RoadBlockDirection direction) {
        // roadBlock1 and direction go through unchanged, and the delegate's boolean is returned as
        // is.
        return getDelegateComponent().roadBlockDelegate().onDirectionChanged(roadBlock1, direction);
    }

    public long RoadBlock_getNextId() {
        return getDelegateComponent().roadBlockDelegate().getNextId();
    }

    /**
     * Each addEntry overload wraps its argument in a new RoadBlockWrapper before adding, so
     * callers pass the plain item or polygon and the delegate only sees wrappers; the wrapper is
     * not kept here.
     */
    public boolean RoadBlock_addEntry(RoadBlockItem roadBlock) {
        return getDelegateComponent().roadBlockDelegate().addRoadBlock(new RoadBlockWrapper(roadBlock));
    }

    /**
     * isNew reaches the two-argument addRoadBlock; the single-argument overloads call the
     * one-argument form instead.
     */
    public boolean RoadBlock_addEntry(RoadBlockItem roadBlock, boolean isNew) {
        return getDelegateComponent().roadBlockDelegate().addRoadBlock(new RoadBlockWrapper(roadBlock),isNew);
    }

    public boolean RoadBlock_addEntry(RoadBlockPolygon roadBlockPolygon) {
        return getDelegateComponent().roadBlockDelegate().addRoadBlock(new RoadBlockWrapper(roadBlockPolygon));
    }

    /**
     * Removal takes a RoadBlockWrapper rather than an id; RoadBlock_getRoadBlocks and
     * RoadBlock_findRoadBlockById are the methods here that yield one.
     */
    public void RoadBlock_removeEntry(RoadBlockWrapper wrapper) {
        getDelegateComponent().roadBlockDelegate().removeEntry(wrapper);
    }

    public void RoadBlock_renameEntry(long id, String newName, String newDescription) {
        getDelegateComponent().roadBlockDelegate().renameEntry(id,newName,newDescription);
    }

    /**
     * Forwards to containsEntryWithName; the check and any later add are two separate forwards, so
     * nothing here holds the name between them.
     */
    public boolean RoadBlock_nameExists(String name) {
        return getDelegateComponent().roadBlockDelegate().containsEntryWithName(name);
    }

    public String RoadBlock_getNextVersionForName(String name) {
        return getDelegateComponent().roadBlockDelegate().getNextVersionForName(name);
    }

    public RoadBlockWrapper RoadBlock_findRoadBlockById(long id) {
        return getDelegateComponent().roadBlockDelegate().findRoadBlockById(id);
    }

    /**
     * Returns a plain RoadBlockItem, whereas lookup by id returns a RoadBlockWrapper.
     */
    public RoadBlockItem RoadBlock_findRoadBlockByCoordinate(GeoCoord coord) {
        return getDelegateComponent().roadBlockDelegate().findRoadBlockByCoord(coord);
    }

    public void RoadBlock_loadListFromSource() {
        getDelegateComponent().roadBlockDelegate().loadListFromSource();
    }

    /**
     * Returns the delegate's list as is; whether it is a copy is up to the delegate.
     */
    public List<RoadBlockWrapper> RoadBlock_getRoadBlocks() {
        return getDelegateComponent().roadBlockDelegate().getRoadBlocks();
    }

    /**
     * ids is forwarded as the same array; how an empty array or unknown ids are handled is up to
     * the delegate, whose boolean is returned unchanged.
     */
    public boolean RoadBlock_deleteRoadblocksById(long[] ids) {
        return getDelegateComponent().roadBlockDelegate().deleteRoadblocksById(ids);
    }

    public boolean RoadBlock_deleteAllRoadblocks() {
        return getDelegateComponent().roadBlockDelegate().deleteAllRoadblocks();
    }

    public boolean RoadBlock_enableRoadBlocksById(long[] ids) {
        return getDelegateComponent().roadBlockDelegate().enableRoadBlocksById(ids);
    }

    public boolean RoadBlock_disableRoadBlocksById(long[] ids) {
        return getDelegateComponent().roadBlockDelegate().disableRoadBlocksById(ids);
    }

    public boolean RoadBlock_enableAllRoadBlocks() {
        return getDelegateComponent().roadBlockDelegate().enableAllRoadBlocks();
    }

    public boolean RoadBlock_disableAllRoadBlocks() {
        return getDelegateComponent().roadBlockDelegate().disableAllRoadBlocks();
    }

    /**
     * ids and flag are forwarded together, one flag value for the whole array.
     */
    public boolean RoadBlock_updateCountryFlagOfRoadBlocksByID(long[] ids, boolean flag) {
        return getDelegateComponent().roadBlockDelegate().updateCountryFlagOfRoadBlocksByID(ids, flag);
    }

    /**
     * Unlike the add and delete calls, creation returns an int from the delegate rather than a
     * boolean.
     */
    public int RoadBlock_createRoadBlock(RoadBlockWrapper wrapper) {
        return getDelegateComponent().roadBlockDelegate().createRoadBlock(wrapper);
    }

    public void RoadBlockDelegate_resetState() {
        getDelegateComponent().roadBlockDelegate().resetState();
    }

    /**
     * Storage is written by the road block delegate; this manager writes nothing itself.
     */
    public void RoadBlock_writeCurrentOriginalListToStorage() {
        getDelegateComponent().roadBlockDelegate().writeCurrentOriginalListToStorage();
    }



    /* RouteConfiguration Communication - Needed Models:
     *    The RouteConfiguration needs the following Methods to work:
     *    - addStation()
     * */
    public boolean RouteConfiguration_addStation(DrawableLocation location, boolean tourOrientatedLayout) {
        // Two overloads: one takes a ready DrawableLocation, the other a Location plus a
        // description; the layout flag goes through in both.
        return getDelegateComponent().routeConfigurationDelegate().addStation(location, tourOrientatedLayout);
    }

    public boolean RouteConfiguration_addStation(Location location, String description, boolean tourOrientationLayout) {
        return getDelegateComponent().routeConfigurationDelegate().addStation(location,description,tourOrientationLayout);
    }


    /* TourConfiguration Communication - Needed Models:
     *    The TourConfiguration needs the following Methods to work:
     *    - doesTourExist()
     *    - addStation()
     * */
    public boolean TourConfiguration_doesTourExist() {
        // Asks the tour configuration data provider for its selected tour; with no component, a
        // null selected tour, or an IllegalStateException from the lookup, the answer is false
        // instead of an error.
        try {
            return (getDataProviderComponent() != null && getDataProviderComponent().tourConfigurationDataProvider().getSelectedTour() != null);
        } catch (IllegalStateException e) {
            // Only IllegalStateException is caught; any other exception from the lookup still
            // reaches the caller.
            return false;
        }
    }

    /**
     * Adding goes through the tour configuration delegate, while TourConfiguration_doesTourExist
     * reads from the data provider; the two are reached through different accessors.
     */
    public boolean TourConfiguration_addStation(DrawableLocation location) {
        return getDelegateComponent().tourConfigurationDelegate().addStation(location);
    }


    /* SearchDelegate Communication - Needed Models:
     *    The Search needs the following Methods to work:
     *    - resetState()
     *    - resetSearchCountries()
     *    - revertIterationStep()
     *    - openFirstResultFor()
     *    - getFirstResultFor()
     * */
    public void SearchDelegate_resetState() {
        // SearchDelegate_ methods reset state, Search_ methods run searches, and all of them go to
        // the same searchDelegate().
        getDelegateComponent().searchDelegate().resetState();
    }

    public void SearchDelegate_resetSearchCountries() {
        getDelegateComponent().searchDelegate().resetSearchCountries();
    }

    public boolean Search_revertIterationStep() {
        return getDelegateComponent().searchDelegate().revertIterationStep();
    }

    /**
     * The two-argument form leaves out route station and current location; the four-argument
     * overload below passes both along with the same hint and request code.
     */
    public void Search_openFirstResultFor(String hint, int presenterSearchRequest) {
        getDelegateComponent().searchDelegate().openFirstResultFor(hint, presenterSearchRequest);
    }

    public void Search_openFirstResultFor(String hint, int presenterSearchRequest, int routeStationId, GeoCoord currentLocation) {
        getDelegateComponent().searchDelegate().openFirstResultFor(hint, presenterSearchRequest, routeStationId, currentLocation);
    }

    /**
     * Returns nothing; the result reaches the caller only through firstResultListener, and the
     * overload below adds the station id and location in the same way.
     */
    public void Search_getFirstResultFor(String textHint, int searchRequest, SearchDelegate.FirstResultListener firstResultListener) {
        getDelegateComponent().searchDelegate().getFirstResultFor(textHint, searchRequest, firstResultListener);
    }

    public void Search_getFirstResultFor(String textHint, int searchRequest, int routeStationId, GeoCoord currentLocation, SearchDelegate.FirstResultListener firstResultListener) {
        getDelegateComponent().searchDelegate().getFirstResultFor(textHint, searchRequest, routeStationId, currentLocation, firstResultListener);
    }


    /* SignInDelegate Communication - Needed Models:
     *    The SignInDelegate needs the following Methods to work:
     *    - onBackPressed()
     * */
    public void SignIn_onBackPressed() {
        // Unguarded, unlike Changelog_onBackPressed further down, and it returns no result, so the
        // caller cannot tell whether back was handled.
        getDelegateComponent().signInDelegate().onBackPressed();
    }


    /* SignInDataProvider Communication - Needed Models:
     *    The SignInDataProvider needs the following Methods to work:
     *    - setSignInAction()
     * */
    public void SignIn_setSignInAction(SignInAction type) {
        // Only the data provider component is checked; signInDataProvider() itself is dereferenced
        // without a null check.
        if (getDataProviderComponent() != null) {
            getDataProviderComponent().signInDataProvider().setSignInAction(type);
        }
    }

    /**
     * Clears the waiting flag on the normal and then the volume license sign-in data provider; if
     * the first call throws, the second is never reset.
     */
    public void SignIn_onResetProgress() {
        getDataProviderComponent().signInDataProvider().setWaitingForSignIn(false);
        getDataProviderComponent().volumeLicenseSignInDataProvider().setWaitingForSignIn(false);
    }


    /* ThemeSettings Communication - Needed Models:
     *    The ThemeSettings needs the following Methods to work:
     *    - loadDesignFromStorage()
     * */
    public void ThemeSettings_loadDesignFromStorage(String name) {
        // name selects the stored design; loading and applying it happen in the theme settings
        // delegate.
        getDelegateComponent().themeSettingsDelegate().loadDesignFromStorage(name);
    }


    /* TourOverview Communication - Needed Models:
     *    The TourOverview needs the following Methods to work:
     *    - originalListContains()
     *    - getNextId()
     * */
    public boolean TourOverview_originalListContains(String newTourName) {
        // Checks the delegate's original list for newTourName; the answer holds only at the moment
        // of the call, with no reservation of the name.
        return getDelegateComponent().tourOverviewDelegate().originalListContains(newTourName);
    }

    public long TourOverview_getNextId() {
        return getDelegateComponent().tourOverviewDelegate().getNextId();
    }


    /* Traffic Communication - Needed Models:
     *    The Traffic needs the following Methods to work:
     *    - loadListFromSource()
     *    - resetTrafficData()
     *    - findTrafficEventById()
     *    - getTrafficManager() // TODO Auslagern in den DataProviderContainer
     *    - getLossOfTime()
     *    - getDistance()
     * */
    public void Traffic_loadListFromSource() {
        getDelegateComponent().trafficDelegate().loadListFromSource();
    }

    public void TrafficDelegate_resetTrafficData() {
        getDelegateComponent().trafficDelegate().resetTrafficData();
    }

    public TrafficInfo Traffic_findTrafficEventById(long id) {
        // Bypasses the delegate component: getTrafficController() supplies the traffic manager,
        // which resolves the id with getTrafficInfoFromId, so this needs a traffic controller but
        // not a traffic delegate.
        return getTrafficController().getTrafficManager().getTrafficInfoFromId(id);
    }

    /**
     * Both this and Traffic_getDistance return Strings built by the traffic delegate from the
     * event; nothing is formatted here.
     */
    public String Traffic_getLossOfTime(TrafficInfo event) {
        return getDelegateComponent().trafficDelegate().getLossOfTime(event);
    }

    public String Traffic_getDistance(TrafficInfo event) {
        return getDelegateComponent().trafficDelegate().getDistance(event);
    }


    /* TrafficDelegate Communication - Needed Models:
     *    The TrafficDelegate needs the following Methods to work:
     *    - getTrafficInfoOnRouteByTrafficInfo()
     *    - onTrafficDataAvailable()
     *    - showRequestFailedMessage()
     *    - onTrafficChanged()
     * */
    public TrafficInfoOnRoute TrafficDelegate_getTrafficInfoOnRouteByTrafficInfo(TrafficInfo trafficInfo) {
        return getDelegateComponent().trafficDelegate().getTrafficInfoOnRouteByTrafficInfo(trafficInfo);
    }

    public void TrafficDelegate_onTrafficDataAvailable() {
        getDelegateComponent().trafficDelegate().onTrafficDataAvailable();
    }

    public void TrafficDelegate_showRequestFailedMessage(boolean enabled) {
        // Guarded: with no traffic delegate the failed request is neither shown nor remembered
        // here.
        if (getDelegateComponent() != null && getDelegateComponent().trafficDelegate() != null) {
            getDelegateComponent().trafficDelegate().showRequestFailedMessage(enabled);
        }
    }

    public void Traffic_onTrafficChanged(List<TrafficInfo> activeServers, TrafficManager manager, int timeToStopUpdates, int timeToRequestUpdates) {
        // The server list, the manager and both timing values are forwarded in this order; the
        // delegate decides what the two times mean.
        getDelegateComponent().trafficDelegate().onTrafficChanged(activeServers, manager, timeToStopUpdates, timeToRequestUpdates);
    }


    /* UserPoi Communication - Needed Models:
     *    The UserPoi needs the following Methods to work:
     *    - resetState()
     *    - onBackPressed()
     * */
    public void UserPoiDelegate_resetState() {
        getDelegateComponent().userPoiDelegate().resetState();
    }

    /**
     * Returns the user POI delegate's boolean unchanged.
     */
    public boolean UserPoi_onBackPressed() {
        return getDelegateComponent().userPoiDelegate().onBackPressed();
    }


    /* Changelog Communication - Needed Models:
     *    The Changelog needs the following Methods to work:
     *    - onBackPressed()
     * */
    public void Changelog_onBackPressed() {
        // Guarded, so back on the changelog is a no-op when its delegate is missing;
        // ChangelogDelegate_updateDisplayedChangelog below has no such guard.
        if (getDelegateComponent() != null && getDelegateComponent().changelogDelegate() != null) {
            getDelegateComponent().changelogDelegate().onBackPressed();
        }
    }


    /* VehicleProfiles Communication - Needed Models:
     *    The VehicleProfiles needs the following Methods to work:
     *    - renameEntry()
     *    - onProfileUpdated()
     *    - getSelectedVehicleProfile()
     * */
    public void VehicleProfiles_renameEntry(int id, String newName, boolean truckProfile) {
        // The id is an int here, while road block and tour ids are long; truckProfile is passed
        // along unchanged.
        getDelegateComponent().vehicleProfilesDelegate().renameEntry(id, newName, truckProfile);
    }

    public void VehicleProfiles_onProfileUpdated(VehicleProfile profile) {
        getDelegateComponent().vehicleProfilesDelegate().onProfileUpdated(profile);
    }

    public VehicleProfile VehicleProfiles_getSelectedVehicleProfile() {
        return getDelegateComponent().vehicleProfilesDelegate().getSelectedVehicleProfile();
    }


    /* VehicleSettings Communication - Needed Models:
     *    The VehicleSettings needs the following Methods to work:
     *    - getRoutingVehicle()
     * */
    public VehicleProperties.VehicleClass VehicleSettings_getRoutingVehicle() {
        // Returns the vehicle class exactly as the vehicle settings delegate reports it.
        return getDelegateComponent().vehicleSettingsDelegate().getRoutingVehicle();
    }


    /**
     * Does nothing unless a shared manager exists; then the delegate and the stored settings are
     * updated independently, so the format reaches the settings even when no advanced settings
     * delegate exists, and the other way round.
     */
    public void AdvancedSettings_setCoordinateFormat(int format) {
        if (getSharedManager() != null) {
            if (getDelegateComponent() != null && getDelegateComponent().advancedSettingDelegate() != null) {
                getDelegateComponent().advancedSettingDelegate().setCoordinateFormat(format);
            }
            // Settings are written after the delegate; each write has its own null check, so one
            // missing target never blocks the other.
            if (getSettings() != null) {
                getSettings().setCoordinateFormat(format);
            }
        }
    }
    /**
     * Needs the shared manager, the delegate component and the settings delegate; if any of them
     * is null the reload is skipped.
     */
    public void Settings_reloadSettingsList() {
        if (getSharedManager() != null && getDelegateComponent() != null && getDelegateComponent().settingsDelegate() != null) {
            getDelegateComponent().settingsDelegate().loadListFromSource();
        }
    }
    /**
     * Same pattern as setCoordinateFormat: guarded by the shared manager, then the map settings
     * delegate and the settings store each get mapStyle if they are present.
     */
    public void MapSettings_setMapStyle(String mapStyle) {
        if (getSharedManager() != null) {
            if (getDelegateComponent() != null && getDelegateComponent().mapSettingsDelegate() != null) {
                getDelegateComponent().mapSettingsDelegate().setMapStyle(mapStyle);
            }
            if (getSettings() != null) {
                getSettings().setMapStyle(mapStyle);
            }
        }
    }
    /**
     * Skipped unless the shared manager, the component and the map settings delegate all exist.
     */
    public void MapSettings_applyCurrentScale() {
        if (getSharedManager() != null && getDelegateComponent() != null && getDelegateComponent().mapSettingsDelegate() != null) {
            getDelegateComponent().mapSettingsDelegate().applyCurrentScale();
        }
    }
    /**
     * Unguarded, unlike Changelog_onBackPressed above.
     */
    public void ChangelogDelegate_updateDisplayedChangelog() {
        getDelegateComponent().changelogDelegate().updateDisplayedChangelog();
    }
    /**
     * The three Splash_ calls are unguarded and set the progress value, bar state and title
     * separately, so a caller that wants all three must make three calls.
     */
    public void Splash_setProgress(int progress) {
        getDelegateComponent().splashScreenDelegate().setProgress(progress);
    }
    public void Splash_setProgressState(ScreenWithProgressBar.ProgressBarState state) {
        getDelegateComponent().splashScreenDelegate().setProgressState(state);
    }
    public void Splash_setProgressTitle(String text) {
        getDelegateComponent().splashScreenDelegate().setProgressTitle(text);
    }


    /**
     * Returns the stored listener, or null if none has been set.
     */
    public Router.OnFinishedListener getMapDelegateRouteFinishedListener() {
        return mapDelegateRouteFinishedListener;
    }

    /**
     * Replaces any listener set before; passing null clears it.
     */
    public void setMapDelegateRouteFinishedListener(Router.OnFinishedListener mapDelegateRouteFinishedListener) {
        this.mapDelegateRouteFinishedListener = mapDelegateRouteFinishedListener;
    }

    /**
     * Guarded on quickSettingsDelegate; an update requested while it is absent is not repeated
     * later.
     */
    public void QuickSettings_updateQuickSettings() {
        if (getDelegateComponent() != null && getDelegateComponent().quickSettingsDelegate() != null) {
            getDelegateComponent().quickSettingsDelegate().updateQuickSettings();
        }
    }

    /**
     * updateView and groupChanged both go to adjustMapAppearanceDelegate, each behind its own
     * guard.
     */
    public void AdjustMapSettings_updateView() {
        if (getDelegateComponent() != null && getDelegateComponent().adjustMapAppearanceDelegate() != null) {
            getDelegateComponent().adjustMapAppearanceDelegate().updateView();
        }
    }

    /**
     * Config changes are dropped, not queued, when the automatic download delegate is absent.
     */
    public void AutomaticDownload_onConfigChanged() {
        if (getDelegateComponent() != null && getDelegateComponent().automaticDownloadDelegate() != null) {
            getDelegateComponent().automaticDownloadDelegate().onConfigChanged();
        }
    }

    public void AdjustMapSettings_groupChanged() {
        if (getDelegateComponent() != null && getDelegateComponent().adjustMapAppearanceDelegate() != null) {
            getDelegateComponent().adjustMapAppearanceDelegate().groupChanged();
        }
    }
}

package de.talvivio.navigator.delegates;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.localion.poi.DynamicPoi;
import de.talvivio.localion.poi.DynamicPoiGroup;
import de.talvivio.localion.routing.Router;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.constants.Colors;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.constants.MapTask;
import de.talvivio.navigator.constants.Perspective;
import de.talvivio.navigator.constants.Scale;
import de.talvivio.navigator.constants.SettingsDefaults;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.managers.DeviceManager;
import de.talvivio.navigator.managers.LocationManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.screens.MapScreen;
import de.talvivio.navigator.utils.CoordinateUtils;
import java.util.Arrays;

import org.apache.commons.lang3.tuple.Pair;

/**
 * This delegate manages the communication between the map and the internal data structures. It is responsible for:
 * <ul>
 *     <li>Show routed stops</li>
 *     <li>Show route and provide driving instructions</li>
 *     <li>Show gps data</li>
 *     <li>Set map to center and set direction</li>
 * </ul>
 *
 */
@ActivityScope
public class MapDelegate extends LBDelegate <MapScreen, MapDataProvider>
    implements Router.OnProgressListener, Router.OnFinishedListener, MapViewController.OnMapPositionChangedListener,
        MapViewController.OnMapClickListener, MapViewController.OnMapRotationChangedListener,
        MapViewController.OnMapRotationManualChangedListener, LocationManager.MovementDetectedListener,
        LocationManager.GpsSourceObserver, MapViewController.OnMapFollowingModeChangedListener {

    /**
     * With FIXED_DEGREES the title is the given fixedDegrees text instead of the perspective
     * title. MODE_3D sets the direction before enabling 3D, while every other perspective turns 3D
     * off first. The vehicle position is refreshed after every perspective.
     */
    private void updatePerspective(Perspective perspective, double driversPerspectiveDegrees, boolean updateTitle, String fixedDegrees) {
        if (updateTitle) {
            getSettings().setPerspectiveTitle(perspective != Perspective.FIXED_DEGREES ? perspective.getTitle() : fixedDegrees);
        }
        switch (perspective) {
            case DIRECTION_OF_TRAVEL:
                enable3DMode(false);
                setDirection(driversPerspectiveDegrees, false);
                break;
            case NORTH_FIXED:
                enable3DMode(false);
                setDirection(0.0, true);
                break;
            case NORTH_ALIGNED:
                enable3DMode(false);
                setDirection(0.0, false);
                break;
            // Unlike the other cases, 3D is switched on only after the direction is applied.
            case MODE_3D:
                setDirection(driversPerspectiveDegrees, false);
                enable3DMode(true);
                break;
            case FIXED_DEGREES:
                enable3DMode(false);
                setDirection(driversPerspectiveDegrees, true);
                break;
        }
        updateVehiclePosition();
    }

    /**
     * Compass and wind direction are redrawn on every rotation. Nothing happens while no screen
     * manager is set.
     */
    @Override
    public void onMapRotationChange(Object o, MapViewController.MapObserverPosition mapObserverPosition) {
        if (getScreenManager() != null) {
            getScreen().compassRotationShouldChange();
            getScreen().windDirectionShouldChange(getDataProvider().getWindSpeed(),
                    getDataProvider().getWindSpeedUnit(), getDataProvider().getWindDirection());
        }
    }

    /**
     * Manual rotation gets the same compass and wind update as automatic rotation.
     */
    @Override
    public void onMapRotationManualChange(Object o, MapViewController.MapObserverPosition mapObserverPosition) {
        if (getScreenManager() != null) {
            getScreen().compassRotationShouldChange();
            getScreen().windDirectionShouldChange(getDataProvider().getWindSpeed(),
                    getDataProvider().getWindSpeedUnit(), getDataProvider().getWindDirection());
        }
    }

    @Override
    public void onGpsSourcesUpdated(final GeoCoord gl,final GeoCoord nl,final GeoCoord gpsS,final GeoCoord pollGpsS,final GeoCoord gpsRI) {
        // Source markers are shown only when GPS POIs are enabled in the settings. Each coordinate
        // is paired with a short label, and their order stays fixed.
        if (getSettings().areGpsPoisEnabled()) {
            showGpsSources(Arrays.asList(Pair.of("SdkM", gl), Pair.of("SdkO", nl),
                    Pair.of("Ggl", gpsS), Pair.of("OS", pollGpsS), Pair.of("Netw", gpsRI)));
        }
    }

    /**
     * Runs the task stored in the data provider. Tasks that show a selected item first reset the
     * map direction to 0.
     */
    public void runMapTask() {
        log(LogTag.MAP_TAG, "run map task: " + getDataProvider().getMapTask());
        switch (getDataProvider().getMapTask()) {
            case FIRST_START: showCurrentLocationOnFirstStart(); break;
            case SHOW_LAST_LOCATION: showLastKnownLocation(); break;
            case SHOW_FAVORITE:
            case SHOW_RECENT_LOCATION:
            case SHOW_USER_POI:
            case SHOW_POI:
            case SHOW_ROUTE_STEP:
            case SHOW_ADDRESS: setDirection(0); showSelectedLocation(getDataProvider().getDrawableLocation()); break;
            case SHOW_MULTIPLE_POIs: setDirection(0); showMultiplePois(); break;
            case SHOW_TRAFFIC_EVENT: setDirection(0); showSelectedTrafficEvent(getDataProvider().getSelectedTrafficInfo()); break;
            case SHOW_ROAD_BLOCK: setDirection(0); showSelectedRoadBlock(getDataProvider().getCorrespondingRoadblock()); break;
            case SHOW_ROAD_BLOCK_POLYGON: setDirection(0); showSelectedRoadBlockPolygon(getDataProvider().getCorrespondingRoadblockPolygon()); break;
            case SHOW_TOUR_STATIONS: setDirection(0); showSelectedTourStations(getDataProvider().getSelectedTour(), getDataProvider().getSelectedTourStation()); break;
            // Any plain destination marker and line are hidden first. After that, only the final
            // destination, entry point marker and connecting line show the target.
            case CALCULATE_ROUTE:
                showLastKnownLocation();
                updateDestinationData();
                hideDestinationMarker();
                hideDestinationLine();
                DrawableLocation drawableLocation = getDataProvider().getDrawableLocation();
                if (drawableLocation != null) {
                    // The entry point marker and its connecting line are shown only when a line
                    // fits between the address coordinate and the navigation coordinate. Otherwise
                    // both are hidden. The final destination marker is placed in either case.
                    if (CoordinateUtils.doesLineFitBetweenCoordinates(drawableLocation.getCoordinate(), drawableLocation.getNavigationCoordinate())) {
                        moveFinalEntryPointMarkerTo(drawableLocation.getNavigationCoordinate());
                        moveFinalDestinationLineBetween(drawableLocation.getCoordinate(), drawableLocation.getNavigationCoordinate());
                    }
                    else {
                        hideFinalEntryPointMarker();
                        hideFinalDestinationLine();
                    }
                    moveFinalDestinationMarkerTo(drawableLocation.getCoordinate());
                }
                else {
                    hideFinalDestinationLine();
                    hideFinalDestinationMarker();
                    hideFinalEntryPointMarker();
                }
                getDelegateComponent().mapDestinationDelegate().calculateRoute(getDataProvider().isNextRoutingFromIntentWithSpecialRights());
                // The special-rights flag applies to a single routing request. It is cleared right
                // after being handed on, so later route calculations start without it.
                getDataProvider().setNextRoutingFromIntentWithSpecialRights(false);
                break;
            case CALCULATE_TOUR:
                showLastKnownLocation();
                calculateTourButtonPressed(true, getDataProvider().isNextRoutingFromIntentWithSpecialRights());
                getDataProvider().setNextRoutingFromIntentWithSpecialRights(false);
                break;
            case SHOW_NAVIGATION: startNavigation(); break;
            case NONE: {
                // The perspective is reapplied only while a route is visible.
                if (getDataProvider().isRouteVisible()) {
                    updatePerspective();
                }
                // A missing state is handled as CRUISING. LOADING_SCREEN also falls back to the
                // cruising view.
                MapScreen.State state = getScreen().getState();
                if (state == null) {
                    state = MapScreen.State.CRUISING;
                }
                log(LogTag.MAP_TAG, "run map state: " + state);
                switch (state) {
                    case LOADING_SCREEN: showCruisingView(); break;
                    case ROUTING: showRoutingView(getRoutingController().getRouteType(), true); break;
                    case NAVIGATION: showNavigationView(); break;
                    case CRUISING: showCruisingView(); break;
                    case ROADBLOCK: showRoadblockView(); break;
                    case DESTINATION: showDestinationView(); break;
                    case UNSET: showEmptyView(); break;
                }
                // Changed vehicle settings are applied only when both the component and the
                // vehicle settings provider are present.
                if (getDataProviderComponent() != null && getDataProviderComponent().vehicleSettingsDataProvider() != null && getDataProviderComponent().vehicleSettingsDataProvider().isSettingsChanged()) {
                    applyNewRouteSettings();
                }
                // This reads the screen's state again rather than the local copy. A null state is
                // therefore not treated as CRUISING here, unlike the switch above.
                if (!areTourInformationAvailable() && !areRouteInformationAvailable() && getScreen().getState() != MapScreen.State.ROUTING) {
                    hideTourMarkers();
                }
                break;
            }
        }
        // Reset after every branch, so each task runs once and the next call falls through to NONE
        // unless a new task is set. This line is not reached if a branch throws.
        getDataProvider().setMapTask(MapTask.NONE);
    }

    /**
     * Has no effect until the screen has a map view controller.
     */
    public void loadDefaultMapSetup() {
        if (getScreen().getMapViewController() != null) {
            getScreen().getMapViewController().setAllowLongpress(true);
            getScreen().getMapViewController().setShowZoomButtons(false);
            getScreen().getMapViewController().enableRoadBlocksDisplay(true, false, Colors.ENABLED_ROADBLOCK);
            getScreen().getMapViewController().enableRoadBlocksPolygonDisplay(true, Colors.ENABLED_ROADBLOCK_POLYGON_BODY, getSettingsController().getWidthOfRoadBlockLines(), Colors.ENABLED_ROADBLOCK_POLYGON_BORDER, -1, -1);
        }
    }

    private void addMapListener() {
        if (getScreen().getMapViewController() != null) {
            // Listeners are cleared first, so calling this again does not register this delegate
            // twice.
            getScreen().getMapViewController().clearAllListeners();
            log(LogTag.MAP_TAG, "add map listeners");
            getScreen().getMapViewController().addOnMapClickListener(this);
            getScreen().getMapViewController().addOnMapPositionChangedListener(this);
            getScreen().getMapViewController().addOnMapRotationChangedListener(this);
            getScreen().getMapViewController().addOnMapRotationManualChangedListener(this);
            getScreen().getMapViewController().addOnMapFollowingModeChangedListener(this);
            getScreen().getMapViewController().addOnMapNightModeChangedListener(getScreenManager());
        }
        // The location manager and routing listeners are wired even when no map view controller
        // exists.
        getLocationManager().setDistanceThreshold(getInternalCommunicationsManager().VehicleSettings_getRoutingVehicle());
        getLocationManager().setMovementDetectedListener(this);
        getLocationManager().setGpsSourceObserver(this);
        getLocationManager().requestLocationUpdates();
        getRoutingController().setOnProgressListener(this);
        getInternalCommunicationsManager().setMapDelegateRouteFinishedListener(this);
    }

    private void createPois() {
        log(LogTag.MAP_TAG, "Create POIs");
        if (getScreen().getMapViewController() == null) {
            return;
        }
        // Default scale is MEDIUM on tablets and SMALL otherwise. Settings may override it.
        // Without settings, the scale comes from the settings default and the device type is
        // ignored.
        Scale scale = getDeviceManager() != null && getDeviceManager().getDeviceType() == DeviceManager.DeviceType.TABLET ? Scale.MEDIUM : Scale.SMALL;
        if (getSettings() != null) {
            scale = getSettings().getScale(scale);
        }
        else {
            scale = Scale.fromString(SettingsDefaults.MAP_SET_SCALE_DEFAULT);
        }

        // Base sizes are 48 for most markers, 30 for favorites and 12 for entry points. They are
        // used unscaled when no design manager is available. With a design manager they are passed
        // through getScaledDynamicPoiSize for the chosen scale.
        int poiScaledSize = 48;
        if (getDesignManager() != null) {
            poiScaledSize = getDesignManager().getScaledDynamicPoiSize(scale, 48);
        }

        int favoritePoiScaledSize = 30;
        if (getDesignManager() != null) {
            favoritePoiScaledSize = getDesignManager().getScaledDynamicPoiSize(scale, 30);
        }

        int trackingPoiScaledSize = 12;
        if (getDesignManager() != null) {
            trackingPoiScaledSize = getDesignManager().getScaledDynamicPoiSize(scale, 12);
        }
        // Create category for destinationPoi marker -> anchor : middle bottom
        if (getDataProvider().getDestinationMarkerGroup() == null) {
            getDataProvider().setDestinationMarkerCategory(getScreen().getMapViewController().createPoiCategory("destinationPoi"));
            getDataProvider().getDestinationMarkerCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/ic_destination.png", poiScaledSize, poiScaledSize, 0.5f, 1f);
            getDataProvider().setDestinationMarkerGroup(getScreen().getMapViewController().createPoiGroup());
            if (getDataProvider().getDestinationMarkerGroup() != null) {
                getDataProvider().getDestinationMarkerGroup().setOrderIndex(14);

            }
        }

        // Create category for finalDestinationPoi marker -> anchor : middle bottom
        if (getDataProvider().getFinalDestinationMarkerGroup() == null) {
            getDataProvider().setFinalDestinationMarkerCategory(getScreen().getMapViewController().createPoiCategory("finalDestinationPoi"));
            getDataProvider().getFinalDestinationMarkerCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/ic_marker.png", poiScaledSize, poiScaledSize, 0.5f, 1f);
            getDataProvider().setFinalDestinationMarkerGroup(getScreen().getMapViewController().createPoiGroup());
            if (getDataProvider().getFinalDestinationMarkerGroup() != null) {
                getDataProvider().getFinalDestinationMarkerGroup().setOrderIndex(11);
            }
        }

        // Create category for entryPoint marker -> anchor : center
        if (getDataProvider().getEntryPointMarkerGroup() == null) {
            getDataProvider().setEntryPointMarkerCategory(getScreen().getMapViewController().createPoiCategory("entryPointPoi"));
            getDataProvider().getEntryPointMarkerCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/ic_entry_point.png", trackingPoiScaledSize, trackingPoiScaledSize, 0.5f, 0.5f);
            getDataProvider().setEntryPointMarkerGroup(getScreen().getMapViewController().createPoiGroup());
            if (getDataProvider().getEntryPointMarkerGroup() != null) {
                getDataProvider().getEntryPointMarkerGroup().setOrderIndex(12);
            }
        }

        // Create category for positionPoi marker -> anchor : middle middle
        if (getDataProvider().getPositionMarkerGroup() == null) {
            getDataProvider().setPositionMarkerCategory(getScreen().getMapViewController().createPoiCategory("positionPoi"));
            getDataProvider().getPositionMarkerCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/LBNNavArrow.png", poiScaledSize, poiScaledSize, 0.5f, 0.5f);

            getDataProvider().setPositionMarkerGroup(getScreen().getMapViewController().createPoiGroup());
            if (getDataProvider().getPositionMarkerGroup() != null) {
                getDataProvider().getPositionMarkerGroup().setOrderIndex(20);
            }

            // The position marker is created as soon as its group is, at the last known
            // coordinates. A failure is only printed, which leaves the marker unset while the
            // group exists. A later call will not retry, because the group is no longer null.
            GeoCoord currentLoc = getLocationManager().getLastKnownCoordinates();
            try {
                createPositionMarker(currentLoc);
            } catch (DynamicPoi.DynamicPoiUpdateException e) {
                e.printStackTrace();
            }
        }

        // Create category for roadblock A poi -> anchor : middle bottom
        if (getDataProvider().getRoadblockGroup() == null) {
            // Both roadblock categories share this single group. They are created together only
            // when the group is missing.
            getDataProvider().setRoadblockGroup(getScreen().getMapViewController().createPoiGroup());
            if (getDataProvider().getRoadblockGroup() != null) {
                getDataProvider().getRoadblockGroup().setOrderIndex(17);
            }
            getDataProvider().setRoadblockCategoryA(getScreen().getMapViewController().createPoiCategory("roadblockPoiA"));
            getDataProvider().getRoadblockCategoryA().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/ic_a_marker.png", poiScaledSize, poiScaledSize, 0.5f, 1f);

            // Create category for roadblock B poi -> anchor : middle bottom
            getDataProvider().setRoadblockCategoryB(getScreen().getMapViewController().createPoiCategory("roadblockPoiB"));
            getDataProvider().getRoadblockCategoryB().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/ic_b_marker.png", poiScaledSize, poiScaledSize, 0.5f, 1f);
        }

        // Create category for favorite poi -> anchor : center
        if (getDataProvider().getFavoriteGroup() == null) {
            getDataProvider().setFavoriteCategory(getScreen().getMapViewController().createPoiCategory("favoritePoi"));
            getDataProvider().getFavoriteCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/favorite_marker.png", favoritePoiScaledSize, favoritePoiScaledSize, 0.5f, 0.5f);
            getDataProvider().setFavoriteGroup(getScreen().getMapViewController().createPoiGroup());
            if (getDataProvider().getFavoriteGroup() != null) {
                getDataProvider().getFavoriteGroup().setOrderIndex(2);
                getDataProvider().getFavoriteGroup().setMapDistanceLevels(21, 13);
            }
            // Favorite POIs are created only together with a new favorite group. They are not
            // recreated on later calls.
            createFavoritePois();
        }


        // Saved dynamic POI definitions are restored once. They are cleared afterwards even if
        // creation failed, so a failed restore is not repeated.
        if (((MapDataProvider)getDataProvider()).getDynamicPoiDefinitionsToRestore() != null) {
            try {
                getSharedManager().getDynamicPoiController().createDynamicPois(((MapDataProvider)getDataProvider()).getDynamicPoiDefinitionsToRestore(), getScreenManager().getMapScreen().getMapViewController());
            } catch (DynamicPoi.DynamicPoiUpdateException e) {
                this.logException(e);
            }
            ((MapDataProvider)getDataProvider()).setDynamicPoiDefinitionsToRestore(null);
        }
    }

    /**
     * If the group is missing, createPois builds all groups first. The marker is added and flagged
     * as the current-position POI while the group is locked.
     */
    private void createPositionMarker(GeoCoord currentLoc) throws DynamicPoi.DynamicPoiUpdateException {
        DynamicPoiGroup positionMarkerGroup = getDataProvider().getPositionMarkerGroup();
        if (positionMarkerGroup == null) {
            createPois();

            positionMarkerGroup = getDataProvider().getPositionMarkerGroup();
        }

        positionMarkerGroup.lock();
        final DynamicPoi positionMarker = positionMarkerGroup.addPoi(positionMarkerGroup.createGenericId(), getDataProvider().getPositionMarkerCategory(), currentLoc);
        getDataProvider().setPositionMarker(positionMarker);
        positionMarker.setUsedForCurrentPosition(true);
        positionMarkerGroup.unlock();
    }

    /**
     * Repeats the size rules of createPois for the given scale, not the settings scale. Only
     * categories whose group already exists are resized. The map is repainted at the end so the
     * new sizes are used.
     */
    public void updateDynamicPoiSize(Scale scale) {
        int poiScaledSize = 48;
        if (getDesignManager() != null) {
            poiScaledSize = getDesignManager().getScaledDynamicPoiSize(scale, 48);
        }

        int favoritePoiScaledSize = 30;
        if (getDesignManager() != null) {
            favoritePoiScaledSize = getDesignManager().getScaledDynamicPoiSize(scale, 30);
        }
        int trackingPoiScaledSize = 12;
        if (getDesignManager() != null) {
            trackingPoiScaledSize = getDesignManager().getScaledDynamicPoiSize(scale, 12);
        }
        if (getDataProvider().getDestinationMarkerGroup() != null) {
            getDataProvider().getDestinationMarkerCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/ic_destination.png", poiScaledSize, poiScaledSize, 0.5f, 1f);
        }
        if (getDataProvider().getFinalDestinationMarkerGroup() != null) {
            getDataProvider().getFinalDestinationMarkerCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/ic_marker.png", poiScaledSize, poiScaledSize, 0.5f, 1f);
        }
        if (getDataProvider().getEntryPointMarkerGroup() != null) {
            getDataProvider().getEntryPointMarkerCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/ic_entry_point.png", trackingPoiScaledSize, trackingPoiScaledSize, 0.5f, 0.5f);
        }
        if (getDataProvider().getPositionMarkerGroup() != null) {
            getDataProvider().getPositionMarkerCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/LBNNavArrow.png", poiScaledSize, poiScaledSize, 0.5f, 0.5f);
        }
        // Roadblock categories A and B are both resized whenever the roadblock group exists.
        if (getDataProvider().getRoadblockGroup() != null) {
            getDataProvider().getRoadblockCategoryA().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/ic_a_marker.png", poiScaledSize, poiScaledSize, 0.5f, 1f);
        }
        if (getDataProvider().getRoadblockGroup() != null) {
            getDataProvider().getRoadblockCategoryB().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/ic_b_marker.png", poiScaledSize, poiScaledSize, 0.5f, 1f);
        }
        if (getDataProvider().getFavoriteGroup() != null) {
            getDataProvider().getFavoriteCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/favorite_marker.png", favoritePoiScaledSize, favoritePoiScaledSize, 0.5f, 0.5f);
        }
        if (getScreen() != null && getScreen().getMapViewController() != null) {
            getScreen().getMapViewController().repaintMap();
        }
    }
}

/*
 * Holds the mutable state of the map screen so its collaborators can read and write it through one
 * shared object: map marker, category and group handles, overlay lines, UI lock and visibility
 * flags, formatted navigation texts, the current selection, wind data and map perspectives. Nearly
 * every member is a plain getter or setter with no synchronization, so whoever writes a value last
 * wins. Only a few getters derive a result, by testing the type of the current selection or by
 * reading through to the stored DrawableLocation. Setting the drawable location clears the tour
 * that contains the destination, so any call to setDestinationContainingTour has to come after
 * setDrawableLocation, or its value is lost.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.lnintents.DestinationAction;
import de.talvivio.lnintents.poi.DynamicPoiDefinition;
import de.talvivio.localion.TrafficInfo;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.map.MapOverlayGroup;
import de.talvivio.localion.map.MapTileProvider;
import de.talvivio.localion.map.MultilineOverlay;
import de.talvivio.localion.poi.DynamicPoi;
import de.talvivio.localion.poi.DynamicPoiCategory;
import de.talvivio.localion.poi.DynamicPoiGroup;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.constants.MapTask;
import de.talvivio.navigator.constants.TrafficVisibility;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.models.MapProvider;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.MapPerspective;
import de.talvivio.navigator.objects.ObjectAttributeEntry;
import de.talvivio.navigator.objects.RoadBlockItem;
import de.talvivio.navigator.objects.RoadBlockPolygon;
import de.talvivio.navigator.objects.RoadBlockWrapper;
import de.talvivio.navigator.objects.RoadInformation;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.screens.MapScreen;
import de.talvivio.navigator.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang3.tuple.Pair;

@ActivityScope
public class MapDataProvider extends LBDataProvider {

    /**
     * Initial value of customZoom, and what getCustomZoom returns until some caller stores a zoom.
     */
    public static final int CUSTOM_ZOOM_UNSET = -1;
    /**
     * Initial value of windDirection; setWindDirection accepts any int, so callers can store this
     * value again to reset it.
     */
    public static final int WIND_DIRECTION_UNSET = -1;

    /**
     * Final and created once in the constructor; getTourMarkers hands out this same map, so
     * callers add and remove entries in place rather than replacing it.
     */
    private final Map<Long, Integer> tourMarkersIds;

    /**
     * Starts at FIRST_START and changes only through setMapTask.
     */
    private MapTask mapTask = MapTask.FIRST_START;

    /**
     * Kept separately from getDestinationType, which reads the drawable location instead; this
     * field changes only through its setter.
     */
    private int navigationDestinationType = 8192;

    /**
     * Default destination action until a caller overrides it.
     */
    private DestinationAction destinationAction = DestinationAction.LEAVE_NAVIGATION;

    /**
     * The marker fields below come in sets of marker, category and group per kind; this class only
     * stores the handles and never creates, attaches or removes them on the map.
     */
    private DynamicPoi entryPointMarker;
    private DynamicPoi finalEntryPointMarker;
    private DynamicPoiCategory entryPointMarkerCategory;
    private DynamicPoiGroup entryPointMarkerGroup;

    /**
     * Exposed as getDestinationLine and setDestinationLine; the accessor names drop the word
     * Overlay.
     */
    private MultilineOverlay destinationLineOverlay;

    /**
     * Overlay group paired with the destination line; final destination line has no group field of
     * its own here.
     */
    private MapOverlayGroup destinationLineOverlayGroup;

    /**
     * Exposed as getFinalDestinationLine and setFinalDestinationLine.
     */
    private MultilineOverlay finalDestinationLineOverlay;

    private DynamicPoi finalDestinationMarker;
    private DynamicPoiCategory finalDestinationMarkerCategory;
    private DynamicPoiGroup finalDestinationMarkerGroup;

    private DynamicPoi destinationMarker;
    private DynamicPoiCategory destinationMarkerCategory;
    private DynamicPoiGroup destinationMarkerGroup;

    /**
     * No single tour marker field exists; individual tour markers are tracked through the
     * tourMarkersIds map, and only their shared category and group live here.
     */
    private DynamicPoiCategory tourMarkerCategory;
    private DynamicPoiGroup tourMarkerGroup;

    private DynamicPoi positionMarker;
    private DynamicPoiCategory positionMarkerCategory;
    private DynamicPoiGroup positionMarkerGroup;

    /**
     * Two roadblock markers with separate categories A and B, but both share the single
     * roadblockGroup.
     */
    private DynamicPoi roadblockMarkerA;
    private DynamicPoi roadblockMarkerB;
    private DynamicPoiCategory roadblockCategoryA;
    private DynamicPoiCategory roadblockCategoryB;
    private DynamicPoiGroup roadblockGroup;

    /**
     * Unlike roadblockGroup this is a MapOverlayGroup, used for roadblock polygon overlays rather
     * than point markers.
     */
    private MapOverlayGroup roadblockPolygonGroup;

    private DynamicPoiCategory favoriteCategory;
    private DynamicPoiGroup favoriteGroup;

    /**
     * True until a caller clears it; nothing in this class resets it.
     */
    private boolean firstStart = true;
    private boolean routeVisible;
    private boolean movementsDetected;

    private boolean demoMode;

    /**
     * Both button locks start true, while following, route moved and the other UI flags start
     * false.
     */
    private boolean currentlyFollowing = false;
    private boolean routeMoved = false;
    private boolean positionButtonLocked = true;
    private boolean routeButtonLocked = true;
    private boolean showOverallStatistics = false;
    private boolean tourEditable = false;
    private boolean nextStationExpandedManually = false;
    /**
     * Starts at 0 and is only changed by setTrafficType; the class attaches no meaning to the
     * value.
     */
    private int trafficType = 0;

    /**
     * Backing object for getDestinationType and the linked roadblock, favorite and traffic ids;
     * all of those fall back to defaults while it is null.
     */
    private DrawableLocation drawableLocation;

    /**
     * Starts at 0; no method here derives it from the selected tour, so callers must keep it in
     * step.
     */
    private int stationCount = 0;

    /**
     * Initialized to an empty list in the constructor, so getRouteStats returns a list rather than
     * null until someone passes null to setRouteStats.
     */
    private List<ObjectAttributeEntry> routeStats;

    /**
     * Zoom starts at CUSTOM_ZOOM_UNSET and rotation is stored as a String that starts empty.
     */
    private int customZoom = CUSTOM_ZOOM_UNSET;
    private String customRotation = "";

    /**
     * Defaults to 0 until a selection stores an identifier.
     */
    private long selectedEdgeIdentifier;
    private Location highlightedLocation;

    /**
     * Starts at -2; the setter takes any int without range checks.
     */
    private int selectedTourStation = -2;

    private Tour statisticsCalculationTour;

    private RoutingController.RouteType routeType;

    /**
     * Text fields start as empty strings so display code can read them before the first navigation
     * update arrives.
     */
    private String destinationTitle = "";
    private String routeName = "";
    private String cruisingText = "";
    private String trafficInfo = "";

    /**
     * Defaults to 0 until setSpeedLimit is called.
     */
    private int speedLimit;

    private String instructionStreet = "";
    private String remainingDistanceValue = "";
    private String remainingDistanceUnit = "";
    private String arrivalTime = "";
    private String instructionDistanceValue = "";
    private String instructionDistanceUnit = "";
    /**
     * Calculation duration and distance are stored as preformatted strings and start as the text
     * 0, not as numbers.
     */
    private String durationOfCalculation = "0";
    private String distanceOfCalculation = "0";
    /**
     * Null until setDateOfCalculation is called.
     */
    private Date dateOfCalculation;

    private int navigationId = 0;

    /**
     * Stored as a primitive double while its accessors take and return Double, so values are boxed
     * and unboxed on every call.
     */
    private double destinationDistance;
    /**
     * Unlike the other display texts, these two start as null rather than empty.
     */
    private String destinationDistanceValue;
    private String destinationDistanceUnit;

    /**
     * Clamped to at least 1 by setNavigationDurationToDestination.
     */
    private double navigationDestinationDuration;

    /**
     * The destination tuple starts null, while the navigation tuple starts with four empty strings
     * so readers get a value before any update.
     */
    private FormatUtils.TimeTuple destinationDurationTuple;
    private FormatUtils.TimeTuple navigationDurationTuple = new FormatUtils.TimeTuple("", "", "", "");

    /**
     * Pairs a MapProvider with its MapTileProvider; null until setTileProvider is called.
     */
    private Pair<MapProvider, MapTileProvider> tileProvider = null;

    /**
     * Typed as Object because it can hold different selection kinds; isRoadBlockSelected,
     * isRoadBlockPolygonSelected and getSelectedTrafficInfo tell them apart by instanceof.
     */
    private Object selectedLocationBase = null;

    // Shared by the cruising and the instruction road information accessors
    private RoadInformation roadInformation = null;

    /**
     * Set apart from selectedLocationBase; the roadblock selection checks and
     * getCorrespondingRoadblockWrapper also consult these.
     */
    private RoadBlockItem correspondingRoadblock = null;
    private RoadBlockPolygon correspondingRoadblockPolygon = null;

    /**
     * Each starts at -1, the same value the getLinked*Id methods return when no drawable location
     * is set.
     */
    private long deselectedRoadblockId = -1;
    private long deselectedFavoriteId = -1;
    private long deselectedTrafficEventId = -1;

    /**
     * False by default; read through isAutoStartEnabled.
     */
    private boolean autoStart;

    /**
     * Stored handles for running callbacks; this class never invokes or stops them itself.
     */
    private RunnableTerminator distanceUpdateCallback = null;

    private RunnableTerminator navigationDataUpdateCallback = null;

    /**
     * Starts at NONE until a caller changes the traffic visibility state.
     */
    private TrafficVisibility trafficMessagesVisibleState = TrafficVisibility.NONE;

    /**
     * Raw long stamp, 0 until the first setCompassClickStamp; the class stores it without
     * comparing or converting it.
     */
    private long compassClickStamp = 0;

    /**
     * Independent of destinationContainingTour; setDrawableLocation does not clear this one.
     */
    private Tour selectedTour = null;

    private RunnableTerminator showCurrentOnFirstStartTerminator;

    /**
     * Null until set; this class only stores the list and never restores the definitions itself.
     */
    private List<DynamicPoiDefinition> dynamicPoiDefinitionsToRestore;

    /**
     * Null until setStateBeforeClear is called.
     */
    private MapScreen.State stateBeforeClear;

    /**
     * Reset to null by every setDrawableLocation call, so it never outlives the destination it was
     * set for.
     */
    private Tour destinationContainingTour = null;

    /**
     * Starts at 0 and is stored as given.
     */
    private long eta = 0;

    /**
     * List and index are kept separately; getCurrentMapPerspective combines them with a bounds
     * check.
     */
    private List<MapPerspective> mapPerspectives;
    private int currentMapPerspectiveIndex = 0;
    private boolean perspectiveSettingChanged;

    /**
     * Stays true once set; nothing in this class clears it, so callers must reset it after use.
     */
    private boolean nextRoutingFromIntentWithSpecialRights = false;

    /**
     * destinationDuration is clamped to at least 1 by setDurationToDestination; wind speed and
     * unit have no defaults beyond 0 and null.
     */
    private double destinationDuration;
    private double windSpeed;
    private String windSpeedUnit;
    private int windDirection = WIND_DIRECTION_UNSET;
    private Date windUpdateTime;

    /**
     * No-argument constructor so Dagger can build the instance; all other fields keep their
     * declared defaults.
     */
    @Inject
    public MapDataProvider() {
        // Creates the two collections up front so their getters return usable objects before any
        // setter runs.
        routeStats = new ArrayList<>();
        tourMarkersIds = new HashMap<>();
    }

    public MapTask getMapTask() {
        return mapTask;
    }

    public void setMapTask(MapTask mapTask) {
        this.mapTask = mapTask;
    }

    /**
     * Reads the type from the drawable location and falls back to 0 while none is set, so callers
     * can't tell that case from a location whose type is 0.
     */
    public int getDestinationType() {
        return drawableLocation != null ? drawableLocation.getType() : 0;
    }

    public int getNavigationDestinationType() {
        return navigationDestinationType;
    }

    public void setNavigationDestinationType(int navigationDestinationType) {
        this.navigationDestinationType = navigationDestinationType;
    }

    public DestinationAction getDestinationAction() {
        return destinationAction;
    }

    public void setDestinationAction(DestinationAction destinationAction) {
        this.destinationAction = destinationAction;
    }

    public DynamicPoi getEntryPointMarker() {
        return entryPointMarker;
    }

    public void setEntryPointMarker(DynamicPoi entryPointMarker) {
        this.entryPointMarker = entryPointMarker;
    }

    public DynamicPoi getFinalEntryPointMarker() {
        return finalEntryPointMarker;
    }

    public void setFinalEntryPointMarker(DynamicPoi finalEntryPointMarker) {
        this.finalEntryPointMarker = finalEntryPointMarker;
    }

    public DynamicPoiCategory getEntryPointMarkerCategory() {
        return entryPointMarkerCategory;
    }

    public void setEntryPointMarkerCategory(DynamicPoiCategory entryPointMarkerCategory) {
        this.entryPointMarkerCategory = entryPointMarkerCategory;
    }

    public DynamicPoiGroup getEntryPointMarkerGroup() {
        return entryPointMarkerGroup;
    }

    public void setEntryPointMarkerGroup(DynamicPoiGroup entryPointMarkerGroup) {
        this.entryPointMarkerGroup = entryPointMarkerGroup;
    }

    public MultilineOverlay getFinalDestinationLine() {
        return finalDestinationLineOverlay;
    }

    public void setFinalDestinationLine(MultilineOverlay finalDestinationLineOverlay) {
        this.finalDestinationLineOverlay = finalDestinationLineOverlay;
    }

    public MultilineOverlay getDestinationLine() {
        return destinationLineOverlay;
    }

    public void setDestinationLine(MultilineOverlay destinationLineOverlay) {
        this.destinationLineOverlay = destinationLineOverlay;
    }

    public MapOverlayGroup getDestinationLineGroup() {
        return destinationLineOverlayGroup;
    }

    public void setDestinationLineGroup(MapOverlayGroup destinationLineOverlayGroup) {
        this.destinationLineOverlayGroup = destinationLineOverlayGroup;
    }

    public DynamicPoi getDestinationMarker() {
        return destinationMarker;
    }

    public void setDestinationMarker(DynamicPoi destinationMarker) {
        this.destinationMarker = destinationMarker;
    }

    public DynamicPoiCategory getDestinationMarkerCategory() {
        return destinationMarkerCategory;
    }

    public void setDestinationMarkerCategory(DynamicPoiCategory destinationMarkerCategory) {
        this.destinationMarkerCategory = destinationMarkerCategory;
    }

    public DynamicPoiGroup getDestinationMarkerGroup() {
        return destinationMarkerGroup;
    }

    public void setDestinationMarkerGroup(DynamicPoiGroup destinationMarkerGroup) {
        this.destinationMarkerGroup = destinationMarkerGroup;
    }

    /**
     * Returns the live final map, not a copy; changes made by callers are seen by every other
     * reader.
     */
    public Map<Long, Integer> getTourMarkers() {
        return tourMarkersIds;
    }

    public DynamicPoiCategory getTourMarkerCategory() {
        return tourMarkerCategory;
    }

    public void setTourMarkerCategory(DynamicPoiCategory tourMarkerCategory) {
        this.tourMarkerCategory = tourMarkerCategory;
    }

    public DynamicPoiGroup getTourMarkerGroup() {
        return tourMarkerGroup;
    }

    public void setTourMarkerGroup(DynamicPoiGroup tourMarkerGroup) {
        this.tourMarkerGroup = tourMarkerGroup;
    }

    public DynamicPoi getFinalDestinationMarker() {
        return finalDestinationMarker;
    }

    public void setFinalDestinationMarker(DynamicPoi finalDestinationMarker) {
        this.finalDestinationMarker = finalDestinationMarker;
    }

    public DynamicPoiCategory getFinalDestinationMarkerCategory() {
        return finalDestinationMarkerCategory;
    }

    public void setFinalDestinationMarkerCategory(DynamicPoiCategory finalDestinationMarkerCategory) {
        this.finalDestinationMarkerCategory = finalDestinationMarkerCategory;
    }

    public DynamicPoiGroup getFinalDestinationMarkerGroup() {
        return finalDestinationMarkerGroup;
    }

    public void setFinalDestinationMarkerGroup(DynamicPoiGroup finalDestinationMarkerGroup) {
        this.finalDestinationMarkerGroup = finalDestinationMarkerGroup;
    }

    public DynamicPoi getPositionMarker() {
        return positionMarker;
    }

    public void setPositionMarker(DynamicPoi positionMarker) {
        this.positionMarker = positionMarker;
    }

    public DynamicPoiCategory getPositionMarkerCategory() {
        return positionMarkerCategory;
    }

    public void setPositionMarkerCategory(DynamicPoiCategory positionMarkerCategory) {
        this.positionMarkerCategory = positionMarkerCategory;
    }

    public DynamicPoiGroup getPositionMarkerGroup() {
        return positionMarkerGroup;
    }

    public void setPositionMarkerGroup(DynamicPoiGroup positionMarkerGroup) {
        this.positionMarkerGroup = positionMarkerGroup;
    }

    public DynamicPoi getRoadblockMarkerA() {
        return roadblockMarkerA;
    }

    public void setRoadblockMarkerA(DynamicPoi roadblockMarkerA) {
        this.roadblockMarkerA = roadblockMarkerA;
    }

    public DynamicPoi getRoadblockMarkerB() {
        return roadblockMarkerB;
    }

    public void setRoadblockMarkerB(DynamicPoi roadblockMarkerB) {
        this.roadblockMarkerB = roadblockMarkerB;
    }

    public DynamicPoiCategory getRoadblockCategoryA() {
        return roadblockCategoryA;
    }

    public void setRoadblockCategoryA(DynamicPoiCategory roadblockCategoryA) {
        this.roadblockCategoryA = roadblockCategoryA;
    }

    public DynamicPoiCategory getRoadblockCategoryB() {
        return roadblockCategoryB;
    }

    public void setRoadblockCategoryB(DynamicPoiCategory roadblockCategoryB) {
        this.roadblockCategoryB = roadblockCategoryB;
    }

    public DynamicPoiGroup getRoadblockGroup() {
        return roadblockGroup;
    }

    public void setRoadblockGroup(DynamicPoiGroup roadblockGroup) {
        this.roadblockGroup = roadblockGroup;
    }

    public DynamicPoiCategory getFavoriteCategory() {
        return favoriteCategory;
    }

    public void setFavoriteCategory(DynamicPoiCategory favoriteCategory) {
        this.favoriteCategory = favoriteCategory;
    }

    public DynamicPoiGroup getFavoriteGroup() {
        return favoriteGroup;
    }

    public void setFavoriteGroup(DynamicPoiGroup favoriteGroup) {
        this.favoriteGroup = favoriteGroup;
    }

    public boolean isFirstStart() {
        return firstStart;
    }

    public void setFirstStart(boolean firstStart) {
        this.firstStart = firstStart;
    }

    public boolean isRouteVisible() {
        return routeVisible;
    }

    public void setRouteVisible(boolean routeVisible) {
        this.routeVisible = routeVisible;
    }

    /**
     * Named with get rather than is, unlike the other boolean flags.
     */
    public boolean getMovementsDetected() {
        return movementsDetected;
    }

    public void setMovementsDetected(boolean movementsDetected) {
        this.movementsDetected = movementsDetected;
    }

    public boolean isDemoMode() {
        return demoMode;
    }

    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
    }

    public boolean isFollowing() {
        return currentlyFollowing;
    }

    public void setFollowing(boolean currentlyFollowing) {
        this.currentlyFollowing = currentlyFollowing;
    }

    public boolean wasRouteMoved() {
        return routeMoved;
    }

    public void setRouteMoved(boolean routeMoved) {
        this.routeMoved = routeMoved;
    }

    public boolean isPositionButtonLocked() {
        return positionButtonLocked;
    }

    public void setPositionButtonLocked(boolean positionButtonLocked) {
        this.positionButtonLocked = positionButtonLocked;
    }

    public boolean isRouteButtonLocked() {
        return routeButtonLocked;
    }

    public void setRouteButtonLocked(boolean routeButtonLocked) {
        this.routeButtonLocked = routeButtonLocked;
    }

    /**
     * True if the selection itself is a RoadBlockItem or a corresponding roadblock was stored;
     * e.g. selecting a TrafficInfo while correspondingRoadblock is set still yields true.
     */
    public boolean isRoadBlockSelected() {
        return selectedLocationBase instanceof RoadBlockItem || getCorrespondingRoadblock() != null;
    }

    /**
     * Same two-way test as isRoadBlockSelected, applied to RoadBlockPolygon and the stored
     * corresponding polygon.
     */
    public boolean isRoadBlockPolygonSelected() {
        return selectedLocationBase instanceof RoadBlockPolygon || getCorrespondingRoadblockPolygon() != null;
    }

    /**
     * Casts only after the instanceof check, so any other selection, or none, returns null instead
     * of throwing.
     */
    public TrafficInfo getSelectedTrafficInfo() {
        return selectedLocationBase instanceof TrafficInfo ? (TrafficInfo) selectedLocationBase : null;
    }

    /**
     * Setters take any long; -1 is the initial value for all three deselected ids.
     */
    public void setDeselectedRoadblockId(long id) {
        this.deselectedRoadblockId = id;
    }

    public long getDeselectedRoadblockId() {
        return deselectedRoadblockId;
    }

    public long getDeselectedFavoriteId() {
        return deselectedFavoriteId;
    }

    public void setDeselectedFavoriteId(long id) {
        deselectedFavoriteId = id;
    }

    public long getDeselectedTrafficId() {
        return deselectedTrafficEventId;
    }

    public void setDeselectedTrafficId(long id) {
        deselectedTrafficEventId = id;
    }

    /**
     * Reads through to the drawable location and returns -1 while none is set; there is no
     * matching setter for the linked roadblock id here.
     */
    public long getLinkedRoadblockId() {
        return getDrawableLocation() != null ? getDrawableLocation().getLinkedRoadblockId() : -1;
    }

    public long getLinkedFavoriteId() {
        return getDrawableLocation() != null ? getDrawableLocation().getLinkedFavoriteId() : -1;
    }

    /**
     * Writes through to the current drawable location; with none set the id is dropped, and a
     * later setDrawableLocation brings in that location's own id.
     */
    public void setLinkedFavoriteId(long linkedFavoriteId) {
        if (getDrawableLocation() != null) {
            getDrawableLocation().setLinkedFavoriteId(linkedFavoriteId);
        }
    }

    /**
     * Same fallback as the other linked ids: -1 while no drawable location is set.
     */
    public long getLinkedTrafficId() {
        return getDrawableLocation() != null ? getDrawableLocation().getLinkedTrafficEventId() : -1;
    }

    /**
     * Dropped without effect while no drawable location is set, like setLinkedFavoriteId.
     */
    public void setLinkedTrafficId(long linkedTrafficEventId) {
        if (getDrawableLocation() != null) {
            getDrawableLocation().setLinkedTrafficEventId(linkedTrafficEventId);
        }
    }

    public void setCompassClickStamp(long compassClickStamp) {
        this.compassClickStamp = compassClickStamp;
    }

    public long getCompassClickStamp() {
        return compassClickStamp;
    }

    /**
     * Returns the raw selection object; callers use the type-specific getters above to interpret
     * it.
     */
    public Object getSelection() {
        return selectedLocationBase;
    }

    public void setSelection(Object selectionBase) {
        this.selectedLocationBase = selectionBase;
    }

    /**
     * Also clears destinationContainingTour, so a tour linked to the previous destination is not
     * carried over to the new one.
     */
    public void setDrawableLocation(DrawableLocation defaultDrawableLocation) {
        this.drawableLocation = defaultDrawableLocation;
        this.destinationContainingTour = null;
    }

    public DrawableLocation getDrawableLocation() {
        return drawableLocation;
    }

    public void setSelectedTour(Tour defaultTour) {
        this.selectedTour = defaultTour;
    }

    public Tour getSelectedTour() {
        return selectedTour;
    }

    public void setSelectedTourStation(int selectedTourStation) {
        this.selectedTourStation = selectedTourStation;
    }

    public int getSelectedTourStation() {
        return selectedTourStation;
    }

    /**
     * Returns the stored primitive boxed as a Double, so it is never null; it reads 0.0 before the
     * first set.
     */
    public Double getDistanceToDestination() {
        return destinationDistance;
    }

    /**
     * The Double argument is unboxed into a primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setDistanceToDestination(Double distance) {
        destinationDistance = distance;
    }

    public Double getDurationToDestination() {
        return destinationDuration;
    }

    /**
     * Also unboxes its argument, so null throws a NullPointerException.
     */
    public void setDurationToDestination(Double duration) {
        destinationDuration = duration;

        // Clamps to a floor of 1, e.g. 0.4 or 0 or -5 is stored as 1.0, while 90.0 is kept as is.
        if (destinationDuration < 1) {
            destinationDuration = 1d;
        }
    }

    public long getSelectedEdgeIdentifier() {
        return selectedEdgeIdentifier;
    }

    public void setSelectedEdgeIdentifier(long selectedEdgeIdentifier) {
        this.selectedEdgeIdentifier = selectedEdgeIdentifier;
    }

    public Pair<MapProvider, MapTileProvider> getTileProvider() {
        return tileProvider;
    }

    public void setTileProvider(Pair<MapProvider, MapTileProvider> tileProvider) {
        this.tileProvider = tileProvider;
    }

    public void setHighlightedLocation(Location highlightedLocation) {
        this.highlightedLocation = highlightedLocation;
    }

    public Location getHighlightedLocation() {
        return highlightedLocation;
    }

    public boolean isAutoStartEnabled() {
        return autoStart;
    }

    public void setAutoStartEnabled(boolean autoStartEnabled) {
        this.autoStart = autoStartEnabled;
    }

    public RunnableTerminator getDistanceUpdateCallback() {
        return distanceUpdateCallback;
    }

    public void setDistanceUpdateCallback(RunnableTerminator distanceUpdateCallback) {
        this.distanceUpdateCallback = distanceUpdateCallback;
    }

    public RunnableTerminator getNavigationDataUpdateCallback() {
        return navigationDataUpdateCallback;
    }

    public void setNavigationDataUpdateCallback(RunnableTerminator navigationDataUpdateCallback) {
        this.navigationDataUpdateCallback = navigationDataUpdateCallback;
    }

    public int getCustomZoom() {
        return customZoom;
    }

    public void setCustomZoom(int customZoom) {
        this.customZoom = customZoom;
    }

    public String getCustomRotation() {
        return customRotation;
    }

    public void setCustomRotation(String customRotation) {
        this.customRotation = customRotation;
    }

    public TrafficVisibility getTrafficMessagesVisibleState() {
        return trafficMessagesVisibleState;
    }

    public void setTrafficMessagesVisibleState(TrafficVisibility trafficMessagesVisibleState) {
        this.trafficMessagesVisibleState = trafficMessagesVisibleState;
    }

    public RunnableTerminator getShowCurrentOnFirstStartTerminator() {
        return showCurrentOnFirstStartTerminator;
    }

    public void setShowCurrentOnFirstStartTerminator(RunnableTerminator showCurrentOnFirstStartTerminator) {
        this.showCurrentOnFirstStartTerminator = showCurrentOnFirstStartTerminator;
    }

    public MapScreen.State getStateBeforeClear() {
        return stateBeforeClear;
    }

    public void setStateBeforeClear(MapScreen.State stateBeforeClear) {
        this.stateBeforeClear = stateBeforeClear;
    }

    public Tour getDestinationContainingTour() {
        return destinationContainingTour;
    }

    public void setDestinationContainingTour(Tour destinationContainingTour) {
        this.destinationContainingTour = destinationContainingTour;
    }

    public List<DynamicPoiDefinition> getDynamicPoiDefinitionsToRestore() {
        return dynamicPoiDefinitionsToRestore;
    }

    public void setDynamicPoiDefinitionsToRestore(List<DynamicPoiDefinition> dynamicPoiDefinitionsToRestore) {
        this.dynamicPoiDefinitionsToRestore = dynamicPoiDefinitionsToRestore;
    }

    public boolean isTourEditable() {
        return tourEditable;
    }

    public void setTourEditable(boolean tourEditable) {
        this.tourEditable = tourEditable;
    }

    public RoadBlockItem getCorrespondingRoadblock() {
        return correspondingRoadblock;
    }

    public void setCorrespondingRoadblock(RoadBlockItem correspondingRoadblock) {
        this.correspondingRoadblock = correspondingRoadblock;
    }

    public RoadBlockPolygon getCorrespondingRoadblockPolygon() {
        return correspondingRoadblockPolygon;
    }

    public void setCorrespondingRoadblockPolygon(RoadBlockPolygon correspondingRoadblockPolygon) {
        this.correspondingRoadblockPolygon = correspondingRoadblockPolygon;
    }

    /**
     * Prefers the roadblock item over the polygon: with both set, the wrapper holds the item; with
     * neither, null. A new wrapper is built on each call.
     */
    public RoadBlockWrapper getCorrespondingRoadblockWrapper() {
        return correspondingRoadblock != null ? new RoadBlockWrapper(correspondingRoadblock) :
                (correspondingRoadblockPolygon != null ? new RoadBlockWrapper(correspondingRoadblockPolygon) : null);
    }

    public String getDistanceToDestinationValue() {
        return destinationDistanceValue;
    }

    public void setDistanceToDestinationValue(String destinationDistanceValue) {
        this.destinationDistanceValue = destinationDistanceValue;
    }

    public String getDistanceToDestinationUnit() {
        return destinationDistanceUnit;
    }

    public void setDistanceToDestinationUnit(String destinationDistanceUnit) {
        this.destinationDistanceUnit = destinationDistanceUnit;
    }

    public String getDestinationTitle() {
        return destinationTitle;
    }

    public void setDestinationTitle(String destinationTitle) {
        this.destinationTitle = destinationTitle;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public FormatUtils.TimeTuple getDurationToDestinationTuple() {
        return destinationDurationTuple;
    }

    public void setDurationToDestinationTuple(FormatUtils.TimeTuple destinationDurationTuple) {
        this.destinationDurationTuple = destinationDurationTuple;
    }

    public int getStationCount() {
        return stationCount;
    }

    public void setStationCount(int stationCount) {
        this.stationCount = stationCount;
    }

    public List<ObjectAttributeEntry> getRouteStats() {
        return routeStats;
    }

    public void setRouteStats(List<ObjectAttributeEntry> routeStats) {
        this.routeStats = routeStats;
    }

    public String getCruisingText() {
        return cruisingText;
    }

    /**
     * Despite its name, this setter writes cruisingText, the value read by getCruisingText.
     */
    public void setMessageText(String messageText) {
        this.cruisingText = messageText;
    }

    /**
     * Reads the same field as getInstructionRoadInformation, so the cruising and instruction views
     * always return whichever value was written last.
     */
    public RoadInformation getCruisingRoadInformation() {
        return roadInformation;
    }

    /**
     * Overwrites the value that getInstructionRoadInformation returns as well.
     */
    public void setCruisingRoadInformation(RoadInformation streetType) {
        this.roadInformation = streetType;
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }

    public String getInstructionStreet() {
        return instructionStreet;
    }

    public void setInstructionStreet(String instructionStreet) {
        this.instructionStreet = instructionStreet;
    }

    /**
     * Returns the same shared value as getCruisingRoadInformation.
     */
    public RoadInformation getInstructionRoadInformation() {
        return roadInformation;
    }

    /**
     * Overwrites the value getCruisingRoadInformation returns too, so calling both setters in turn
     * keeps only the second.
     */
    public void setInstructionRoadInformation(RoadInformation streetType) {
        this.roadInformation = streetType;
    }

    public int getNavigationId() {
        return navigationId;
    }

    public void setNavigationId(int id) {
        this.navigationId = id;
    }

    public String getRemainingDistanceValue() {
        return remainingDistanceValue;
    }

    public void setRemainingDistanceValue(String remainingDistanceValue) {
        this.remainingDistanceValue = remainingDistanceValue;
    }

    public String getRemainingDistanceUnit() {
        return remainingDistanceUnit;
    }

    public void setRemainingDistanceUnit(String remainingDistanceUnit) {
        this.remainingDistanceUnit = remainingDistanceUnit;
    }

    public FormatUtils.TimeTuple getNavigationDurationTuple() {
        return navigationDurationTuple;
    }

    public void setNavigationDurationTuple(FormatUtils.TimeTuple navigationDurationTuple) {
        this.navigationDurationTuple = navigationDurationTuple;
    }

    public String getInstructionDistanceValue() {
        return instructionDistanceValue;
    }

    public void setInstructionDistanceValue(String instructionDistanceValue) {
        this.instructionDistanceValue = instructionDistanceValue;
    }

    public String getInstructionDistanceUnit() {
        return instructionDistanceUnit;
    }

    public void setInstructionDistanceUnit(String instructionDistanceUnit) {
        this.instructionDistanceUnit = instructionDistanceUnit;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getTrafficInfo() {
        return trafficInfo;
    }

    public void setTrafficInfo(String trafficInfo) {
        this.trafficInfo = trafficInfo;
    }

    public int getTrafficType() {
        return trafficType;
    }

    public void setTrafficType(int trafficType) {
        this.trafficType = trafficType;
    }

    public long getEta() {
        return eta;
    }

    public void setEta(long eta) {
        this.eta = eta;
    }

    public void setDistanceOfCalculation(String distanceOfCalculation) {
        this.distanceOfCalculation = distanceOfCalculation;
    }

    public String getDistanceOfCalculation() {
        return distanceOfCalculation;
    }

    public void setDurationOfCalculation(String durationOfCalculation) {
        this.durationOfCalculation = durationOfCalculation;
    }

    public String getDurationOfCalculation() {
        return durationOfCalculation;
    }

    public void setDateOfCalculation(Date date) {
        this.dateOfCalculation = date;
    }

    public Date getDateOfCalculation() {
        return dateOfCalculation;
    }

    /**
     * Returns the clamped primitive boxed, so the result is never null and reads 0.0 before the
     * first set.
     */
    public Double getNavigationDurationToDestination() {
        return navigationDestinationDuration;
    }

    /**
     * Unboxes its argument, so null throws; values below 1 are raised to 1, e.g. 0.2 becomes 1.0
     * and 12.5 stays 12.5.
     */
    public void setNavigationDurationToDestination(Double duration) {
        navigationDestinationDuration = duration;

        if (navigationDestinationDuration < 1) {
            navigationDestinationDuration = 1d;
        }
    }

    public void setShowOverallStatistics(boolean showOverallStatistics) {
        this.showOverallStatistics = showOverallStatistics;
    }

    public boolean isShowOverallStatistics() {
        return showOverallStatistics;
    }

    public void setNextStationExpandedManually(boolean value) {
        nextStationExpandedManually = value;
    }

    public boolean wasNextStationExpandedManually() {
        return nextStationExpandedManually;
    }

    public RoutingController.RouteType getRouteType() {
        return routeType;
    }

    public void setRouteType(RoutingController.RouteType routeType) {
        this.routeType = routeType;
    }

    public MapOverlayGroup getRoadblockPolygonGroup() {
        return roadblockPolygonGroup;
    }

    public void setRoadblockPolygonGroup(MapOverlayGroup roadblockPolygonGroup) {
        this.roadblockPolygonGroup = roadblockPolygonGroup;
    }

    public Tour getStatisticsCalculationTour() {
        return statisticsCalculationTour;
    }

    public void setStatisticsCalculationTour(Tour statisticsCalculationTour) {
        this.statisticsCalculationTour = statisticsCalculationTour;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(double windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getWindSpeedUnit() {
        return windSpeedUnit;
    }

    public void setWindSpeedUnit(String windSpeedUnit) {
        this.windSpeedUnit = windSpeedUnit;
    }

    public int getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(int windDirection) {
        this.windDirection = windDirection;
    }

    public Date getWindUpdateTime() {
        return windUpdateTime;
    }

    public void setWindUpdateTime(Date windUpdateTime) {
        this.windUpdateTime = windUpdateTime;
    }

    public List<MapPerspective> getMapPerspectives() {
        return mapPerspectives;
    }

    public void setMapPerspectives(List<MapPerspective> mapPerspectives) {
        this.mapPerspectives = mapPerspectives;
    }

    public int getCurrentMapPerspectiveIndex() {
        return currentMapPerspectiveIndex;
    }

    /**
     * Stores the index without checking it against the list; getCurrentMapPerspective handles
     * indices at or past the end.
     */
    public void setCurrentMapPerspectiveIndex(int perspectiveIndex) {
        this.currentMapPerspectiveIndex = perspectiveIndex;
    }

    /**
     * Returns null when no list is set or the index is at or past its end; e.g. with three
     * perspectives, index 2 gives the third and index 3 gives null.
     */
    public MapPerspective getCurrentMapPerspective() {
        MapPerspective mapPerspective = null;

        if (mapPerspectives != null && mapPerspectives.size() > currentMapPerspectiveIndex) {
            mapPerspective = mapPerspectives.get(currentMapPerspectiveIndex);
        }

        return mapPerspective;
    }

    public boolean isPerspectiveSettingChanged() {
        return perspectiveSettingChanged;
    }

    /**
     * Stored as given; nothing in this class resets it after a perspective change is handled.
     */
    public void setPerspectiveSettingChanged(boolean perspectiveSettingChanged) {
        this.perspectiveSettingChanged = perspectiveSettingChanged;
    }

    public boolean isNextRoutingFromIntentWithSpecialRights() {
        return nextRoutingFromIntentWithSpecialRights;
    }

    /**
     * Stays set until a caller passes false; this class never clears it after a routing.
     */
    public void setNextRoutingFromIntentWithSpecialRights(boolean nextRoutingFromIntentWithSpecialRights) {
        this.nextRoutingFromIntentWithSpecialRights = nextRoutingFromIntentWithSpecialRights;
    }
}

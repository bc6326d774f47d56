/*
 * Runs the roadblock view of the map screen. It reads the selected edge roadblock, polygon or
 * highlighted location from MapDataProvider, and turns panel button presses into changes in two
 * places: the local roadblock store, reached through the internal communications manager, and the
 * route planner's RoadBlockManager. The top panel shows the location and the bottom panel shows
 * the roadblock wrapper. Both panels are looked up from the current MapScreen on every call and
 * may be null. After an add, a direction edit, an enable or a disable, onRoadblocksChanged
 * refreshes both panels and asks for a route recalculation when one is needed.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.roads.RoadBlockManager;
import de.talvivio.navigator.constants.Colors;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.RoadBlockItem;
import de.talvivio.navigator.objects.RoadBlockPolygon;
import de.talvivio.navigator.objects.RoadBlockWrapper;
import de.talvivio.navigator.panels.MapDestinationTopOverlay;
import de.talvivio.navigator.panels.MapRoadBlockPanel;
import de.talvivio.navigator.panels.MapRoadblockOverlay;
import de.talvivio.navigator.screens.MapScreen;
import de.talvivio.navigator.utils.FormatUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;

import javax.inject.Inject;

/**
 * Activity-scoped, and acts as the MapRoadBlockPanel.Handler, so the panel's buttons call the
 * pressed methods below.
 */
@ActivityScope
public class MapRoadBlockDelegate extends DraggableDelegate<MapScreen, MapDataProvider> implements MapRoadBlockPanel.Handler {

    /**
     * The data provider is the only constructor argument and goes to DraggableDelegate; the shared
     * manager is set by member injection after construction.
     */
    @Inject
    public MapRoadBlockDelegate(MapDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public MapScreen getScreen() {
        return getScreenManager().getMapScreen();
    }

    /**
     * Lifecycle calls go to each panel that exists; getScreen can be null, so every panel access
     * is checked first.
     */
    @Override
    public void onPause() {
        if(getTopPanel() != null){
            getTopPanel().onPause();
        }

        if(getBottomPanel() != null){
            getBottomPanel().onPause();
        }
    }

    @Override
    public void onResume() {
        if(getTopPanel() != null){
            getTopPanel().onResume();
        }

        if(getBottomPanel() != null){
            getBottomPanel().onResume();
        }
    }

    @Override
    public void onStop() {
        if(getTopPanel() != null){
            getTopPanel().onStop();
        }

        if(getBottomPanel() != null){
            getBottomPanel().onStop();
        }
    }

    /**
     * This reacts only while the screen is in the ROADBLOCK state: the cancel button switches to
     * its expanded form and, in portrait only, the map buttons are hidden.
     */
    @Override
    public void onPanelExpanded() {
        if (isRoadblockViewVisible() && getScreen() != null) {
            getScreen().updateCancelButtonVisibility(true, true);

            if (isPortrait()) {
                getScreen().showAllMapButtons(false);
            }
        }
    }

    /**
     * Undoes the expanded state: collapsed cancel button, and the map buttons are shown again in
     * either orientation.
     */
    @Override
    public void onPanelCollapsed() {
        if (isRoadblockViewVisible() && getScreen() != null) {
            getScreen().updateCancelButtonVisibility(true, false);
            getScreen().showAllMapButtons(true);
        }
    }

    @Override
    public void onTopPanelHeightChanged() {
        if (isRoadblockViewVisible() && getInternalCommunicationsManager() != null) {
            getInternalCommunicationsManager().MapScreen_dragPanelHeightChanged();
        }
    }

    /**
     * A height change of either panel sends the same drag-height notification to the map screen.
     */
    @Override
    public void onBottomPanelHeightChanged() {
        onTopPanelHeightChanged();
    }

    public MapDestinationTopOverlay getTopPanel() {
        return getScreen() != null ? getScreen().getDestinationTopPanel() : null;
    }

    public MapRoadblockOverlay getBottomPanel() {
        return getScreen() != null ? getScreen().getRoadBlockPanel() : null;
    }

    /**
     * Picks what the top panel shows, in priority order: a selected edge roadblock, then a
     * selected polygon, then the plain drawable location. The bottom panel gets the wrapper
     * whichever case applied, and the wrapper may be null.
     */
    public void updateView(){
        if (getDataProvider().isRoadBlockSelected()) {
            if(getTopPanel() != null){
                getTopPanel().updateView(new DrawableLocation(getDataProvider().getCorrespondingRoadblock(), getSdkManager(), getTranslationManager()), isTourSelected(), false, getDesignManager(), getInternalCommunicationsManager(), getSdkManager());
            }
        } else if (getDataProvider().isRoadBlockPolygonSelected()) {
            if(getTopPanel() != null) {
                getTopPanel().updateView(new DrawableLocation(getDataProvider().getCorrespondingRoadblockPolygon(), getSdkManager(), getTranslationManager()), isTourSelected(), false, getDesignManager(), getInternalCommunicationsManager(), getSdkManager());
            }
        } else {
            if(getTopPanel() != null) {
                getTopPanel().updateView(getDataProvider().getDrawableLocation(), isTourSelected(), false, getDesignManager(), getInternalCommunicationsManager(), getSdkManager());
            }
        }

        if (getBottomPanel() != null) {
            getBottomPanel().updateView(getDesignManager(), getDataProvider().getCorrespondingRoadblockWrapper());
        }
    }

    /**
     * If an edge roadblock with this direction is already selected, the method returns early, so
     * nothing is rebuilt or recalculated. Any other selected edge is edited. With no edge
     * selected, which includes a selected polygon, a new block is added. onRoadblocksChanged runs
     * even if adding failed.
     */
    @Override
    public void block_a_b_button_pressed() {
        if (getDataProvider().isRoadBlockSelected()) {
            if (getDataProvider().getCorrespondingRoadblock().getDirection() == RoadBlockItem.RoadBlockDirection.FROM_A_TO_B) {
                return;
            }
            editRoadBlock(RoadBlockItem.RoadBlockDirection.FROM_A_TO_B);
        } else {
            addRoadBlock(RoadBlockItem.RoadBlockDirection.FROM_A_TO_B);
        }
        onRoadblocksChanged();
    }

    /**
     * Same flow as the A-to-B button, using FROM_B_TO_A.
     */
    @Override
    public void block_b_a_button_pressed() {
        if (getDataProvider().isRoadBlockSelected()) {
            if (getDataProvider().getCorrespondingRoadblock().getDirection() == RoadBlockItem.RoadBlockDirection.FROM_B_TO_A) {
                return;
            }
            editRoadBlock(RoadBlockItem.RoadBlockDirection.FROM_B_TO_A);
        } else {
            addRoadBlock(RoadBlockItem.RoadBlockDirection.FROM_B_TO_A);
        }
        onRoadblocksChanged();
    }

    /**
     * Same flow, using BOTH_DIRECTIONS.
     */
    @Override
    public void block_both_directions_button_pressed() {
        if (getDataProvider().isRoadBlockSelected()) {
            if (getDataProvider().getCorrespondingRoadblock().getDirection() == RoadBlockItem.RoadBlockDirection.BOTH_DIRECTIONS) {
                return;
            }
            editRoadBlock(RoadBlockItem.RoadBlockDirection.BOTH_DIRECTIONS);
        } else {
            addRoadBlock(RoadBlockItem.RoadBlockDirection.BOTH_DIRECTIONS);
        }
        onRoadblocksChanged();
    }

    /**
     * Edges and polygons are removed by the same id-based delete. The toast appears and the view
     * closes only if the store reports success. Nothing happens when neither is selected.
     */
    @Override
    public void deleteRoadBlockButtonPressed() {
        if (getDataProvider().isRoadBlockSelected()) {
            RoadBlockItem roadblock = getDataProvider().getCorrespondingRoadblock();
            if (roadblock != null) {
                if (getInternalCommunicationsManager().RoadBlock_deleteRoadblocksById(new long[]{roadblock.getId()})) {
                    getNotificationManager().showToast(NotificationManager.ToastType.ROADBLOCK_DELETED);
                    getInternalCommunicationsManager().MapScreen_closeRoadblockView();
                }
            }
        } else if (getDataProvider().isRoadBlockPolygonSelected()) {
            RoadBlockPolygon polygon = getDataProvider().getCorrespondingRoadblockPolygon();
            if (polygon != null) {
                if (getInternalCommunicationsManager().RoadBlock_deleteRoadblocksById(new long[]{polygon.getId()})) {
                    getNotificationManager().showToast(NotificationManager.ToastType.ROADBLOCK_DELETED);
                    getInternalCommunicationsManager().MapScreen_closeRoadblockView();
                }
            }
        }
    }

    /**
     * Cancel is handled as back navigation by the screen manager.
     */
    @Override
    public void cancelButtonPressed() {
        getScreenManager().onBackPressed();
    }

    /**
     * Re-enables a disabled roadblock in the local store and in the route planner. For an edge,
     * success needs both the local enable and a positive planner id. For a polygon, success is the
     * local result alone.
     */
    @Override
    public void enableButtonPressed() {
        RoadBlockWrapper wrapper = getDataProvider().getCorrespondingRoadblockWrapper();
        if (wrapper != null && !wrapper.isEnabled()) {
            // enable locally
            boolean savedInPreferences = getInternalCommunicationsManager().RoadBlock_enableRoadBlocksById(new long[]{wrapper.getId()});

            //enable in route planner
            RoadBlockManager manager = getRoadBlockManager();

            if (wrapper.isBlockedEdge()) {
                RoadBlockItem item = wrapper.getBlockedEdge();

                // calculate angle
                double angle = FormatUtils.getAzimuth(item.getDirection(), item.getAngle());
                // && short-circuits: if the local enable failed, the edge is never added to the
                // planner.
                savedInPreferences = savedInPreferences && manager.addRoadBlock(item.getId(), item.getCoordinate().longitude, item.getCoordinate().latitude, angle, RoadBlockManager.RoadBlockPassage.RB_PASSAGE_ALL_CLOSED, item.getStartCalendar(), item.getEndCalendar()) > 0;
                manager.refreshMap();
            } else {
                RoadBlockPolygon item = wrapper.getBlockedPolygon();
                manager.addRoadBlockPolygon(item.getId(), item.getCoordinates(), item.isIngoing(), item.isOutgoing(), item.getRoadBlockPassageClass(), item.getStartCalendar(), true, item.getEndCalendar(), true);
                manager.refreshMap();
            }

            // The wrapper flag and the visuals change only on success. An edge is recoloured as
            // highlighted, and a polygon's disabled overlay is removed.
            if (savedInPreferences) {
                wrapper.setEnabled(true);
                getNotificationManager().showToast(NotificationManager.ToastType.ROADBLOCK_ENABLED);

                if (wrapper.isBlockedEdge()) {
                    getInternalCommunicationsManager().MapScreen_updateSelectedEdgeColor(Colors.HIGHLIGHTED_EDGE);
                } else {
                    getInternalCommunicationsManager().MapScreen_hideDisabledRoadblockPolygon();
                }
                onRoadblocksChanged();
            }
        }
    }

    /**
     * The id is removed from the planner and the map refreshed whatever the local result is. The
     * flag, toast and visuals follow only if the local disable succeeded.
     */
    @Override
    public void disableButtonPressed() {
        RoadBlockWrapper wrapper = getDataProvider().getCorrespondingRoadblockWrapper();
        if (wrapper != null && wrapper.isEnabled()) {
            // disable locally
            boolean savedInPreferences = getInternalCommunicationsManager().RoadBlock_disableRoadBlocksById(new long[]{wrapper.getId()});

            // disable in route planner
            RoadBlockManager manager = getRoadBlockManager();
            manager.removeRoadBlockID(wrapper.getId());
            manager.refreshMap();

            if (savedInPreferences) {
                wrapper.setEnabled(false);
                getNotificationManager().showToast(NotificationManager.ToastType.ROADBLOCK_DISABLED);
                if (wrapper.isBlockedEdge()) {
                    getInternalCommunicationsManager().MapScreen_updateSelectedEdgeColor(Colors.DISABLED_ROADBLOCK);
                } else {
                    // Copies the polygon's coordinates into a plain array, so a 4-point polygon
                    // fills geoCoords[0..3]. The screen draws the disabled overlay from it with
                    // body and border colours, keyed by the wrapper id.
                    GeoCoord[] geoCoords = new GeoCoord[wrapper.getBlockedPolygon().getCoordinates().getCount()];
                    for (int i = 0; i < wrapper.getBlockedPolygon().getCoordinates().getCount(); i++) {
                        geoCoords[i] = wrapper.getBlockedPolygon().getCoordinates().get(i);
                    }
                    getInternalCommunicationsManager().MapScreen_showDisabledRoadblockPolygon(geoCoords, Colors.DISABLED_ROADBLOCK_POLYGON_BODY, Colors.DISABLED_ROADBLOCK_POLYGON_BORDER, wrapper.getId());
                }
                onRoadblocksChanged();
            }
        }
    }

    /**
     * Refreshes the top panel with the edge roadblock, then with the polygon, each only if set; if
     * both are set, the polygon view is written last and stays. It then refreshes the bottom
     * panel. It recalculates the route only when navigation is running or a route is visible, and
     * returns whether it did.
     */
    private boolean onRoadblocksChanged() {
        log(LogTag.ROADBLOCK_TAG, "onRoadblocksChanged " + getDataProvider().getCorrespondingRoadblock());
        if (this.getTopPanel() != null) {
            if (getDataProvider().getCorrespondingRoadblock() != null) {
                getTopPanel().updateView(new DrawableLocation(getDataProvider().getCorrespondingRoadblock(), getSdkManager(), getTranslationManager()), isTourSelected(), false, getDesignManager(), getInternalCommunicationsManager(), getSdkManager());
            }
            if (getDataProvider().getCorrespondingRoadblockPolygon() != null) {
                getTopPanel().updateView(new DrawableLocation(getDataProvider().getCorrespondingRoadblockPolygon(), getSdkManager(), getTranslationManager()), isTourSelected(), false, getDesignManager(), getInternalCommunicationsManager(), getSdkManager());
            }
        }
        if (this.getBottomPanel() != null) {
            this.getBottomPanel().updateView(getDesignManager(), getDataProvider().getCorrespondingRoadblockWrapper());
        }

        if (getRoutingController().isNavigationInProgress() || getDataProvider().isRouteVisible()) {
            getInternalCommunicationsManager().MapDelegate_recalculateRoute();
            return true;
        }
        return false;
    }

    @Override
    public boolean isRoadBlockSelected() {
        return getDataProvider().isRoadBlockSelected();
    }

    /**
     * Creates a new edge roadblock. It takes the next id from the store, names the block after the
     * street, and places it at the map-matched point of the highlighted location, or of the
     * drawable location if that point is missing.
     */
    private void addRoadBlock(RoadBlockItem.RoadBlockDirection direction) {
        long nextId = getInternalCommunicationsManager().RoadBlock_getNextId();
        String roadblockName = getRoadblockName();
        Location lastLocation = getDataProvider().getHighlightedLocation();

        // make sure we always block a street
        GeoCoord location = lastLocation != null ? lastLocation.getPointMatched() : null;
        if (location == null) {
            DrawableLocation drawableLocation = getDataProvider().getDrawableLocation();
            location = drawableLocation != null ? drawableLocation.getLocation(getSdkManager()).getPointMatched() : null;
        }

        // don't add a roadblock in case we don't have a valid geocoord
        if (location != null) {
            long roadblockId = nextId;

            // here we determine the angle from which the user would drive on the street
            double userAngle = -1;
            // userAngle stays -1 when there is no highlighted location, and that -1 is both stored
            // in the item and passed to getAzimuth.
            if (lastLocation != null) {
                userAngle = FormatUtils.determineLocationAngle(getDataProvider().getHighlightedLocation(), getSdkManager());
            }

            // calculate angle
            double angle = FormatUtils.getAzimuth(direction, userAngle);

            // Both the item and the planner entry get null start and end calendars.
            RoadBlockItem roadBlockItem = new RoadBlockItem(roadblockId, roadblockName, location, userAngle, direction, null, null, RoadBlockManager.RoadBlockPassage.RB_PASSAGE_ALL_CLOSED);
            // block street
            RoadBlockManager manager = getRoadBlockManager();
            long temp = manager.addRoadBlock(roadblockId, location.longitude, location.latitude, angle, RoadBlockManager.RoadBlockPassage.RB_PASSAGE_ALL_CLOSED, null, null);
            // Only a positive planner result leads to storing the item locally, selecting it and
            // refreshing the map. On failure nothing is stored and a dialog is shown instead.
            if (temp > 0) {
                log(LogTag.ROADBLOCK_TAG, "Blocked " + location.latitude + ", " + location.longitude + " with id " + nextId);
                getInternalCommunicationsManager().RoadBlock_addEntry(roadBlockItem);
                getDataProvider().setCorrespondingRoadblock(roadBlockItem);
                manager.refreshMap();

                getNotificationManager().showToast(NotificationManager.ToastType.ROADBLOCK_ADDED);
            } else {
                log(LogTag.ROADBLOCK_TAG, "Could not block " + location.latitude + ", " + location.longitude);
                getNotificationManager().showDialog(NotificationManager.DialogType.ROADBLOCK_CREATION_FAILED);
            }
        } else {
            log(LogTag.ROADBLOCK_TAG, "Could not create the roadblock - the selected location is null");
            getNotificationManager().showDialog(NotificationManager.DialogType.ROADBLOCK_CREATION_FAILED);
        }
    }

    /**
     * Example: street "Main St" with next version "2" gives "Main St (2)"; a null or empty version
     * leaves just "Main St".
     */
    @Override
    public String getRoadblockName() {
        String selectedStreet = getSelectedStreet();
        String nextVersion = getInternalCommunicationsManager().RoadBlock_getNextVersionForName(selectedStreet);
        return nextVersion != null && !nextVersion.isEmpty() ? selectedStreet + " (" + nextVersion + ")" : selectedStreet;
    }

    private String getSelectedStreet() {
        return getDataProvider().getDrawableLocation() != null ? SimpleTextUtils.getAddressOf(getDataProvider().getDrawableLocation().getLocation(getSdkManager())) : "";
    }

    /**
     * Null when no edge roadblock is set, which includes the case where only a polygon is
     * selected.
     */
    @Override
    public RoadBlockItem.RoadBlockDirection getRoadblockDirection() {
        return getDataProvider().getCorrespondingRoadblock() != null ? getDataProvider().getCorrespondingRoadblock().getDirection() : null;
    }

    /**
     * Full width in portrait; in landscape two thirds, so a 1920 px screen gives 1280.
     */
    @Override
    public int getPanelWidth() {
        return getScreenManager().isPortraitMode() ? getScreenManager().getScreenWidth() : 2 * getScreenManager().getScreenWidth() / 3;
    }

    @Override
    public int getLeftMargin() {
        // Landscape margin is one sixth: 1920 gives 320, which centres the 1280 panel because 320
        // + 1280 + 320 = 1920.
        return getScreenManager().isPortraitMode() ? 0 : getScreenManager().getScreenWidth() / 6;
    }

    /**
     * Changes the direction of the selected edge: it mutates the item, informs the store, and
     * removes the old planner entry by id. Only enabled items are re-added with the new azimuth,
     * and the re-add is skipped when the store update failed, leaving temp at -1 and result false.
     * For a disabled item the result is the store result alone.
     */
    private void editRoadBlock(RoadBlockItem.RoadBlockDirection selectedDirectionType) {
        RoadBlockItem editedItem = getDataProvider().getCorrespondingRoadblock();
        if (editedItem != null) {
            // calculate angle
            double angle = FormatUtils.getAzimuth(selectedDirectionType, editedItem.getAngle());

            // change the item locally
            editedItem.setDirection(selectedDirectionType);
            boolean result = getInternalCommunicationsManager().RoadBlock_onDirectionChanged(editedItem, selectedDirectionType);
            RoadBlockManager manager = getRoadBlockManager();
            // The old entry is removed even for a disabled item, which then has no planner entry.
            manager.removeRoadBlockID(editedItem.getId());

            if (editedItem.isEnabled()) {
                long temp = -1;
                if (result) {
                    temp = manager.addRoadBlock(editedItem.getId(), editedItem.getCoordinate().longitude, editedItem.getCoordinate().latitude, angle, RoadBlockManager.RoadBlockPassage.RB_PASSAGE_ALL_CLOSED, editedItem.getStartCalendar(), editedItem.getEndCalendar());
                }
                result = temp > 0;
                manager.refreshMap();
            }

            if (result) {
                getNotificationManager().showToast(NotificationManager.ToastType.ROADBLOCK_DIRECTION_CHANGED);
            }
        }
    }

    private RoadBlockManager getRoadBlockManager() {
        return getSdkManager().getRoadBlockManager();
    }

    private boolean isTourSelected() {
        // True when a tour is selected; otherwise the answer is whether navigation is running.
        return getDataProvider().getSelectedTour() != null ? true : getRoutingController().isNavigationInProgress();
    }

    private boolean isRoadblockViewVisible() {
        return getScreen() != null && getScreen().getState() == MapScreen.State.ROADBLOCK;
    }
}

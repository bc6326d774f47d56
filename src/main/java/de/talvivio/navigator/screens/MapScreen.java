/*
 * Contract between the map delegate and the map screen. The screen keeps a current State, and
 * switchState moves it to a new one. Getters expose each overlay panel (cruising, routing,
 * navigation, destination, roadblock, quick settings, draggable and next station) so callers can
 * drive them directly. Show and update methods toggle buttons, compass, speed limit and route
 * views, and getMapViewController gives access to the underlying map.
 */
package de.talvivio.navigator.screens;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.localion.routing.Router;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.base.LBScreen;
import de.talvivio.navigator.dataproviders.MapCustomPoiDataProvider;
import de.talvivio.navigator.panels.AdjustMapAppearanceBottomOverlay;
import de.talvivio.navigator.panels.AdjustMapAppearanceTopOverlay;
import de.talvivio.navigator.panels.DraggableOverlay;
import de.talvivio.navigator.panels.MapCruisingOverlay;
import de.talvivio.navigator.panels.MapDestinationBottomOverlay;
import de.talvivio.navigator.panels.MapDestinationTopOverlay;
import de.talvivio.navigator.panels.MapNavigationStatisticsOverlay;
import de.talvivio.navigator.panels.MapNavigationTopOverlay;
import de.talvivio.navigator.panels.MapRoadblockOverlay;
import de.talvivio.navigator.panels.MapRoutingBottomOverlay;
import de.talvivio.navigator.panels.MapRoutingTopOverlay;
import de.talvivio.navigator.panels.QuickSettingsOverlay;

import java.util.List;

public interface MapScreen extends LBScreen {

    /**
     * Frames the router's route inside a box whose right and bottom limits and start offsets are
     * given in screen units. The overload further down takes blocking coordinates instead of a
     * router.
     */
    void showBoundedRoute(Router router, int right, int bottom, int startX, int startY);

    /**
     * The flag tells the screen whether navigation is running while it centres on the route.
     */
    void showCenteredRoute(Router router, boolean isNavigationInProgress);

    void reevaluateGpsWarningVisibility();

    void reevaluateScaleBarVisibility();

    void dragPanelHeightChanged();

    void showGpxDialog(String gpxPath);

    /**
     * The wind value arrives twice, as a number and as a preformatted string, together with an int
     * selecting the format.
     */
    void windDirectionShouldChange(double splitVal, String localValue, int wind_str_format);

    void compassRotationShouldChange();

    void destinationReached();

    /**
     * The ten modes the map screen can be in. switchState, getState, getPreviousState and
     * getStatesSinceLastDefaultOrCruising all work with these values.
     */
    enum State {
        UNSET,
        DESTINATION,
        ROUTING,
        NAVIGATION,
        CRUISING,
        ROADBLOCK,
        LOADING_SCREEN,
        TOUR_STATIONS,
        ADJUST_MAP_APPEARANCE,
        CLEAR
    }

    /**
     * Callers change mode only through this method, and getState then reports the new value.
     */
    void switchState(State state);

    State getState();

    void updateNavigationPanel();

    void updateDestinationPanel();

    void updateNextStationPanelPosition();

    MapCruisingOverlay getCruisingPanel();

    AdjustMapAppearanceTopOverlay getAdjustMapAppearanceTopPanel();

    AdjustMapAppearanceBottomOverlay getAdjustMapAppearanceBottomPanel();

    MapNavigationTopOverlay getNavigationTopPanel();

    void showNextStationPanel(boolean showStationPanel);

    /**
     * NextStationOverlay is referenced without an import, so it lives in this same package.
     */
    NextStationOverlay getNextStationPanel();

    DraggableOverlay getDraggablePanel();

    MapDestinationTopOverlay getDestinationTopPanel();

    MapDestinationBottomOverlay getDestinationBottomPanel();

    MapNavigationStatisticsOverlay getNavigationBottomPanel();

    MapRoutingTopOverlay getRoutingTopPanel();

    MapRoutingBottomOverlay getRoutingBottomPanel();

    MapRoadblockOverlay getRoadBlockPanel();

    QuickSettingsOverlay getQuickSettingsPanel();

    /**
     * Returns the states recorded in the screen's history as a list, one State per entry.
     */
    List<State> getStatesSinceLastDefaultOrCruising();

    State getPreviousState();

    void updateCancelButtonVisibility(boolean isCruising, boolean isNavigating);

    void showRouteButton(boolean visible);

    void showPositionButton(boolean visible);

    boolean isPositionButtonVisible();

    void showRoadblock(GeoCoord[] blockingCoordinates);

    void showTrafficEvent(GeoCoord start, GeoCoord end);

    /**
     * Same framing parameters as the router overload, applied to an array of blocking coordinates
     * instead.
     */
    void showBoundedRoute(GeoCoord[] blockingCoordinates, int right, int bottom, int startX, int startY);

    void updateDeveloperInformation(String s);

    void startMapLoadingVisualisation();

    void showNavigationTopPanel(boolean visible);

    void showQuickSettings(boolean visible);

    boolean isQuickSettingsVisible();

    void showCompass(boolean showCompass);

    /**
     * The boolean toggles the sign, and the int carries the limit to display.
     */
    void showSpeedLimit(boolean show, int showSpeedLimit);

    void showAllMapButtons(boolean showButtons);

    void showZoomButtons(boolean showZoomButtons);

    /**
     * The listener is handed over together with the visibility flag, so the button and its
     * completion callback are set in one call.
     */
    void showIntentButton(boolean showNextPoiButton, LBInterfaces.OnFinishedListener listener);

    void updateButtonSize();

    void showCancelButtons(boolean cancelButtons);

    /**
     * Shows the POI at the given index from the data provider. The tag names the POI array it
     * belongs to.
     */
    void showMultiplePois(MapCustomPoiDataProvider mapCustomPoiDataProvider, int index, String poiArrayTag);

    void enableShowCurrentStreetInCruising(boolean show);

    /**
     * Progress is passed as an int alongside the show flag, so the same call can both hide the
     * indicator and report a value.
     */
    void showRouteCalculationProgress(boolean show, int progress);

    MapViewController getMapViewController();

    boolean isDraggablePanelExpanded();

    void reevaluateCompassVisibility();

    /**
     * Number of tour station POIs the screen currently holds.
     */
    int getTourStationPoiSize();
}

package de.talvivio.navigator.screens;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.view.ViewCompat;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.map.MapView;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.localion.routing.Router;
import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBEditText;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.base.LBMapButton;
import de.talvivio.navigator.base.LBScaledVectorButton;
import de.talvivio.navigator.base.LBScreenOverlay;
import de.talvivio.navigator.constants.Duration;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.constants.QuickSetting;
import de.talvivio.navigator.constants.ThemeUpdate;
import de.talvivio.navigator.dataproviders.MapCustomPoiDataProvider;
import de.talvivio.navigator.delegates.AdjustMapAppearanceDelegate;
import de.talvivio.navigator.delegates.MapDelegate;
import de.talvivio.navigator.delegates.MapDestinationDelegate;
import de.talvivio.navigator.delegates.MapRoadBlockDelegate;
import de.talvivio.navigator.delegates.MapRoutingDelegate;
import de.talvivio.navigator.delegates.NavigationDelegate;
import de.talvivio.navigator.delegates.QuickSettingsDelegate;
import de.talvivio.navigator.dialog.LBDialog;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.models.MapComponentToDisplay;
import de.talvivio.navigator.models.MapDesign;
import de.talvivio.navigator.objects.BackPressAction;
import de.talvivio.navigator.objects.Bounding;
import de.talvivio.navigator.objects.RoadBlockItem;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.panels.AdjustMapAppearanceBottomPanel;
import de.talvivio.navigator.panels.AdjustMapAppearanceBottomPanel_Factory;
import de.talvivio.navigator.panels.AdjustMapAppearanceTopPanel;
import de.talvivio.navigator.panels.AdjustMapAppearanceTopPanel_Factory;
import de.talvivio.navigator.panels.DraggablePanel;
import de.talvivio.navigator.panels.MapCruisingOverlay;
import de.talvivio.navigator.panels.MapCruisingPanel;
import de.talvivio.navigator.panels.MapDestinationBottomOverlay;
import de.talvivio.navigator.panels.MapDestinationBottomPanel;
import de.talvivio.navigator.panels.MapDestinationBottomPanel_Factory;
import de.talvivio.navigator.panels.MapDestinationTopOverlay;
import de.talvivio.navigator.panels.MapDestinationTopPanel;
import de.talvivio.navigator.panels.MapDestinationTopPanel_Factory;
import de.talvivio.navigator.panels.MapNavigationStatisticsOverlay;
import de.talvivio.navigator.panels.MapNoGpsPanel;
import de.talvivio.navigator.panels.MapNoGpsPanel_Factory;
import de.talvivio.navigator.panels.MapProgressBarPanel;
import de.talvivio.navigator.panels.MapProgressBarPanel_Factory;
import de.talvivio.navigator.panels.MapRoadBlockPanel;
import de.talvivio.navigator.panels.MapRoadBlockPanel_Factory;
import de.talvivio.navigator.panels.MapRoadblockOverlay;
import de.talvivio.navigator.panels.MapRoutingBottomOverlay;
import de.talvivio.navigator.panels.MapRoutingBottomPanel;
import de.talvivio.navigator.panels.MapRoutingBottomPanel_Factory;
import de.talvivio.navigator.panels.MapRoutingTopOverlay;
import de.talvivio.navigator.panels.MapRoutingTopPanel;
import de.talvivio.navigator.panels.MapRoutingTopPanel_Factory;
import de.talvivio.navigator.panels.NavigationBottomPanel;
import de.talvivio.navigator.panels.NavigationBottomPanel_Factory;
import de.talvivio.navigator.panels.NavigationTopPanel;
import de.talvivio.navigator.panels.NextStationPanel;
import de.talvivio.navigator.panels.NextStationPanel_Factory;
import de.talvivio.navigator.panels.QuickSettingsOverlay;
import de.talvivio.navigator.panels.QuickSettingsPanel;
import de.talvivio.navigator.panels.QuickSettingsPanel_Factory;
import de.talvivio.navigator.utils.ConvertUtils;
import de.talvivio.navigator.utils.ViewUtils;
import de.talvivio.navigator.views.HidingGroup;
import de.talvivio.navigator.views.MapButton;
import de.talvivio.navigator.views.MapButtonWithText;
import de.talvivio.navigator.views.WindInformationButton;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Implements MapScreen, the interface the delegates use to drive this screen, and LBScreenOverlay;
 * the injected MapDelegate goes to LBFragment and is read back through getDelegate() throughout.
 */
public class MapFragment extends LBFragment<MapDelegate> implements MapScreen, LBScreenOverlay {

    /**
     * Group over all map buttons; showAllMapButtons switches the whole group between VISIBLE and
     * GONE without touching each button's own visibility.
     */
    @NonNull
    private HidingGroup allMapButtonsGroup;
    /**
     * Target of every ConstraintSet.applyTo call in applyCorrectConstraints, so the button and
     * panel placement for each state is rewritten on this layout.
     */
    @NonNull
    private ConstraintLayout elementLayout;
    /**
     * Its right edge is added to the scale bar's x margin in moveScaleBar, so the scale bar starts
     * to the right of the left-hand button column.
     */
    @NonNull
    private Barrier leftButtonsBarrier;

    /**
     * Bound from the layout in bindMembers rather than created lazily, so getCruisingPanel can
     * return it without a null check or factory call.
     */
    @NonNull
    private MapCruisingPanel cruisingPanel;

    /**
     * Bound from the layout in bindMembers; none of the create methods assign it, so it exists
     * whenever the view has been created.
     */
    @NonNull
    private NavigationTopPanel navigationTopPanel;
    /**
     * Created by createNextStationPanel and added to panelLayout; its visibility is decided by
     * checkNextStationPanelSpace so it does not overlap the navigation top panel.
     */
    @NonNull
    private NextStationPanel nextStationPanel;
    /**
     * Body of the draggable panel during navigation; expanding the draggable panel is what
     * showQuickSettings uses to reveal it.
     */
    @NonNull
    private QuickSettingsPanel quickSettingsPanel;
    /**
     * Header of the draggable panel during navigation; its measured height also sets the bottom
     * map margin in showCenteredRoute.
     */
    @NonNull
    private NavigationBottomPanel navigationBottomPanel;

    /**
     * Single shared bottom or side sheet; each state routine swaps its header, body and scrollable
     * view, and its expanded flag decides where back and close actions are shown.
     */
    @NonNull
    private DraggablePanel draggablePanel;

    /**
     * Header of the draggable panel in both the destination and the roadblock state; showRoadblock
     * and showTrafficEvent return early while it is still null.
     */
    @NonNull
    private MapDestinationTopPanel destinationTopPanel;
    /**
     * Body of the draggable panel in the destination state, created together with the top panel by
     * createDestinationPanels.
     */
    @NonNull
    private MapDestinationBottomPanel destinationBottomPanel;

    /**
     * Header of the draggable panel in the routing state; showCenteredRoute uses its height as the
     * bottom margin when no navigation is running.
     */
    @Nullable
    private MapRoutingTopPanel routingTopPanel;
    /**
     * Body of the draggable panel in the routing state; on orientation changes it receives both
     * the old and new orientation.
     */
    @Nullable
    private MapRoutingBottomPanel routingBottomPanel;

    /**
     * Header of the draggable panel in the map appearance state, created with its bottom
     * counterpart by createAdjustMapAppearancePanels.
     */
    @Nullable
    private AdjustMapAppearanceTopPanel adjustMapAppearanceTopPanel;
    /**
     * Body of the draggable panel in the map appearance state; its scrollable view becomes the
     * draggable panel's scrollable view.
     */
    @Nullable
    private AdjustMapAppearanceBottomPanel adjustMapAppearanceBottomPanel;

    /**
     * Each provider is built once, on the first call of its create method, and kept; later create
     * calls reuse it and call get() on it again.
     */
    @NonNull
    private Provider<MapDestinationTopPanel> destinationTopPanelProvider;
    @NonNull
    private Provider<MapDestinationBottomPanel> destinationBottomPanelProvider;
    @NonNull
    private Provider<NextStationPanel> nextStationPanelProvider;
    @NonNull
    private Provider<QuickSettingsPanel> quickSettingsPanelProvider;
    @NonNull
    private Provider<NavigationBottomPanel> navigationBottomPanelProvider;

    @NonNull
    private Provider<AdjustMapAppearanceTopPanel> adjustMapAppearanceTopPanelProvider;

    @NonNull
    private Provider<AdjustMapAppearanceBottomPanel> adjustMapAppearanceBottomPanelProvider;

    @NonNull
    private Provider<MapRoutingTopPanel> routingTopPanelProvider;
    @NonNull
    private Provider<MapRoutingBottomPanel> routingBottomPanelProvider;

    /**
     * Created on the first showRouteCalculationProgress call with show true and a value below 100,
     * and added to panelLayout.
     */
    @Nullable
    private MapProgressBarPanel progressBarPanel;

    /**
     * Body of the draggable panel in the roadblock state, paired with destinationTopPanel as
     * header.
     */
    @Nullable
    private MapRoadBlockPanel roadBlockPanel;

    /**
     * Back and close buttons of cancelLayout, used while the draggable panel does not cover the
     * screen; updateCancelButtonVisibility reinstalls their click listeners each time.
     */
    @NonNull
    private LBScaledVectorButton backButton;
    @NonNull
    private LBScaledVectorButton closeButton;
    /**
     * Group holding the back and close buttons; instantiateButtonBehavior makes it visible at
     * start and updateCancelButtonVisibility toggles it afterwards.
     */
    @NonNull
    private Group cancelLayout;

    /**
     * FrameLayout that receives the next-station, progress-bar and no-GPS panels at runtime, and
     * from which the splash view is removed once loading ends.
     */
    @NonNull
    private FrameLayout panelLayout;
    /**
     * Shown only while updateDeveloperInformation receives non-empty text; emptied and set GONE
     * otherwise.
     */
    @NonNull
    private TextView developerInformation;

    /**
     * Centres the map on the current position; its visibility always comes from the delegate's
     * determinePositionButtonVisibility.
     */
    @NonNull
    private LBMapButton positionButton;
    /**
     * Moves the map to the current route and is visible only in the routing state, as set at the
     * end of switchState.
     */
    @NonNull
    private LBMapButton routeButton;
    /**
     * Zoom buttons, shown and hidden together by showZoomButtons; their listeners are attached
     * only if a map controller existed when instantiateButtonBehavior ran.
     */
    @NonNull
    private LBMapButton zoomPositiveButton;
    @NonNull
    private LBMapButton zoomNegativeButton;
    /**
     * Opens the map appearance view; shown only in the cruising state and hidden by clearState and
     * the other state routines.
     */
    @NonNull
    private LBMapButton mapAppearanceButton;
    /**
     * Its icon comes from the activity's destination intent drawable; showIntentButton refreshes
     * the icon on every call.
     */
    @NonNull
    private LBMapButton intentButton;
    /**
     * Draws either a fixed compass icon or a rotating needle through an image matrix computed in
     * compassRotationShouldChange.
     */
    @NonNull
    private LBMapButton compassButton;
    /**
     * Scaled to twice the normal button size plus a small space, both in updateButtonSize and in
     * loadConstraintSet.
     */
    @NonNull
    private WindInformationButton windInformationButton;

    /**
     * Warning panel created on the first showGpsWarning call and added to panelLayout.
     */
    @Nullable
    private MapNoGpsPanel mapNoGpsPanel;

    /**
     * Found in bindMembers; getMapViewController returns null while it is null, and most map
     * operations check for that.
     */
    @Nullable
    private MapView mapView;

    /**
     * Root of the inflated layout; bindMembers, the initMapButton helpers and updateDimensions
     * look views up in it.
     */
    @Nullable
    private View mapFragmentView;
    /**
     * Splash view shown while the map loads; set to null once removed from panelLayout, which
     * stops later orientation updates from touching its filler.
     */
    @Nullable
    private View splash;

    /**
     * Portrait guideline whose end offset equals the draggable panel's header height; moveScaleBar
     * adds that offset to the scale bar's y margin.
     */
    @Nullable
    private Guideline draggableTopGuide;
    /**
     * Landscape guideline whose begin offset equals the side panel width while a draggable state
     * is active.
     */
    @Nullable
    private Guideline draggableEndGuide;

    /**
     * Built on the first createRoadBlockPanel call with both a top and a roadblock handler, then
     * reused.
     */
    @Nullable
    private Provider<MapRoadBlockPanel> mapRoadBlockPanelProvider;

    /**
     * Current screen state, UNSET until the first state routine or the splash screen sets it;
     * lambdas posted to the UI thread read it when they run, not when posted.
     */
    private MapScreen.State state = MapScreen.State.UNSET;

    /**
     * State that was current when switchState was last called; switching to the same state again
     * makes it equal to the current one.
     */
    private MapScreen.State previousState = MapScreen.State.UNSET;

    /**
     * Each switchState call appends the outgoing state and entering CRUISING clears the list; for
     * example CRUISING to DESTINATION to ROUTING yields [CRUISING, DESTINATION], and going back to
     * CRUISING appends ROUTING and then empties it.
     */
    private List<MapScreen.State> statesSinceLastDefaultOrCruising = new ArrayList<>();

    /**
     * Elapsed-realtime timestamp of the first loading poll, or -1 before it; each new loading
     * visualisation resets it so the ten-second limit counts from the new start.
     */
    private long startMapLoading = -1;

    /**
     * Null until the first configuration change; onConfigurationChanged then treats the previous
     * orientation as the opposite of the current one.
     */
    @Nullable
    private Boolean previousOrientationPortrait;

    /**
     * Controls the repeating loading-progress task; cancelling it stops the polling, and the
     * subclass built in startMapLoadingVisualisation may restart it.
     */
    @Nullable
    private RunnableTerminator loadingProgressTerminator = null;

    /**
     * Every button registered by the initMapButton helpers; theming, scaling and the
     * constraint-set size pass iterate over it, and bindMembers clears it before re-registering.
     */
    @NonNull
    private final List<MapButton> buttons = new ArrayList<>(12);

    /**
     * Constraint sets are cached per state and per orientation and loaded on first need; since
     * they are cloned through the context, the same layout id can resolve to orientation-specific
     * layout resources.
     */
    @Nullable
    private ConstraintSet cruisingPortraitSet = null;
    @Nullable
    private ConstraintSet destinationPortraitSet = null;
    @Nullable
    private ConstraintSet adjustMapAppearancePortraitSet = null;
    @Nullable
    private ConstraintSet routingPortraitSet = null;
    @Nullable
    private ConstraintSet navigationPortraitSet = null;
    @Nullable
    private ConstraintSet roadblockPortraitSet = null;
    @Nullable
    private ConstraintSet tourStationsPortraitSet = null;

    @Nullable
    private ConstraintSet cruisingLandscapeSet = null;
    @Nullable
    private ConstraintSet destinationLandscapeSet = null;
    @Nullable
    private ConstraintSet adjustMapAppearanceLandscapeSet = null;
    @Nullable
    private ConstraintSet routingLandscapeSet = null;
    @Nullable
    private ConstraintSet navigationLandscapeSet = null;
    @Nullable
    private ConstraintSet roadblockLandscapeSet = null;
    @Nullable
    private ConstraintSet tourStationsLandscapeSet = null;
    /**
     * Used for CLEAR and every state without its own case, such as UNSET and LOADING_SCREEN, in
     * both orientations; unlike the others it is loaded without ignoring view visibility.
     */
    @Nullable
    private ConstraintSet clearSet = null;

    /**
     * Set to the show flag on the calling thread by the panel show methods before their UI work is
     * posted; volatile so the value written is seen across threads.
     */
    private volatile boolean dragPanelVisibilitySync = false;

    /**
     * Dagger-injected constructor; the delegate passed here is what getDelegate() returns.
     */
    @Inject
    public MapFragment(@NonNull MapDelegate delegate) {
        super(delegate);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Order matters: bindMembers needs the inflated view, instantiateDraggablePanel needs
     * draggablePanel bound, and instantiateButtonBehavior needs the buttons and the map view's
     * controller in place.
     */
    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        mapFragmentView = inflater.inflate(R.layout.fragment_map, container, false);
        bindMembers();
        instantiateDraggablePanel();
        instantiateButtonBehavior();
        return mapFragmentView;
    }

    /**
     * Derives the previous orientation from the stored flag and passes both to updateDimensions;
     * for example a first call in portrait reports false to true, so the first update is always
     * treated as a rotation.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isCurrentOrientationPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        boolean isPreviousOrientationPortrait = previousOrientationPortrait == null ? !isCurrentOrientationPortrait : previousOrientationPortrait;
        getSharedManager().log(LogTag.MAP_TAG, "Map orientation changed from " + isPreviousOrientationPortrait + " to " + isCurrentOrientationPortrait);
        updateDimensions(isPreviousOrientationPortrait, isCurrentOrientationPortrait);
        previousOrientationPortrait = isCurrentOrientationPortrait;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Hides the draggable panel only when this fragment is the current screen and the state
        // has no draggable content; the five listed states keep it as it is.
        if (draggablePanel != null && getScreenTag().equals(getScreenManager().getNameOfCurrentScreen())) {
            if (!EnumSet.of(State.DESTINATION, State.NAVIGATION, State.ROUTING, State.ADJUST_MAP_APPEARANCE, State.ROADBLOCK).contains(state)) {
                draggablePanel.hide();
            }
        }

        // The delegate is started after the panel visibility is settled.
        getDelegate().onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Replays the current configuration on resume so dimensions and constraint sets match an
        // orientation that may have changed while the screen was not resumed.
        if (getContext() != null) {
            onConfigurationChanged(getContext().getResources().getConfiguration());
        }

        // The map controller's own compass is switched off; compassButton is drawn instead.
        if (getMapViewController() != null) {
            getMapViewController().setShowCompass(false);
        }

        updateTheme();

        // Paired with onStop, which disables the draggable panel while the fragment is not
        // started.
        if (draggablePanel != null) {
            draggablePanel.setEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        // The map view is invalidated before the base class tears the view down.
        if (mapView != null) {
            mapView.invalidateMapView();
        }

        super.onDestroyView();
    }

    @Override
    public void onStop() {
        if (draggablePanel != null) {
            draggablePanel.setEnabled(false);
        }
        super.onStop();
    }

    /**
     * Tour markers are hidden only when leaving from cruising, and the draggable panel is removed
     * from view so it cannot stay visible on another screen.
     */
    @Override
    public void onLeaveScreen() {
        super.onLeaveScreen();
        if (state == State.CRUISING) {
            // Hide tour markers
            getDelegate().hideTourMarkers();
        }
        if (draggablePanel != null) {
            draggablePanel.setVisibility(View.GONE);
        }
    }

    @Override
    public MapViewController getMapViewController() {
        // Returns null while no map view is bound; callers are expected to check.
        return mapView != null ? mapView.getController() : null;
    }

    @Override
    public void switchState(State newState) {

        // Without a delegate or context nothing changes, not even previousState or the state
        // history.
        if (getDelegate() == null || getContext() == null) {
            return;
        }

        // Overlays are cleared only on a real change; re-entering the same state keeps its panels
        // but still runs the state routine, constraints and button updates below.
        if (this.state != newState) {
            clearState();
        }

        // Both the previous-state field and the history are written before the new state is set by
        // the routine, so they hold the outgoing state.
        previousState = state;
        statesSinceLastDefaultOrCruising.add(state);

        // LOADING_SCREEN does not set the state here; showSplashScreen sets it once polling
        // starts. Any state without a case, such as UNSET, leaves the state unchanged.
        switch (newState) {

            case DESTINATION:
                switchToDestinationState();
                break;
            case ROUTING:
                switchToRoutingState();
                break;
            case NAVIGATION:
                switchToNavigationState();
                break;
            case CRUISING:
                switchToCruisingState();
                break;
            case ROADBLOCK:
                switchToRoadblockState();
                break;
            case LOADING_SCREEN:
                switchToLoadingState();
                break;
            case TOUR_STATIONS:
                switchToTourStationsState();
                break;
            case ADJUST_MAP_APPEARANCE:
                switchToAdjustMapAppearanceState();
                break;
            case CLEAR:
                switchToClearState();
                break;
            default:
                break;
        }

        // Runs after the routine so the constraint set matches the state it just set; the route
        // button is shown only for ROUTING.
        applyCorrectConstraints();
        showPositionButton(getDelegate().determinePositionButtonVisibility());
        showRouteButton(newState == State.ROUTING);
        // Dialogs held back while dialogs were not allowed get another chance once a state is set.
        if (getNotificationManager() != null) {
            getNotificationManager().tryShowingRetainedDialogs();
        }
        // Size and theme are reapplied after the constraint set, which pins button sizes from when
        // it was first loaded.
        updateButtonSize();
        updateButtonTheme();
        // The scale bar position depends on the measured panels, so its evaluation is delayed.
        getSharedManager().runOnOSThread(
            this::reevaluateScaleBarVisibility,
            Duration.TIME_SCALEBAR_POSITION_DELAY
        );
    }

    /**
     * Resets what every state shares: panels, speed limit, scale bar, compass and appearance
     * button. Zoom, wind, cancel and intent buttons are left for each state routine to set.
     */
    private void clearState() {
        hideAllPanels();
        showSpeedLimit(false, 0);
        showScaleBar(false);
        showCompass(false);
        showAdjustMapAppearanceButton(false);
    }

    /**
     * Each of these calls posts its own work to the UI thread when an activity is available; the
     * progress call with false hides the progress bar.
     */
    private void hideAllPanels() {
        // Reset all dynamic panel elements
        showDestinationPanels(false);
        showCruisingPanel(false);
        showRoadBlockPanel(false);
        showRoutingPanels(false);
        showNavigationPanels(false);
        showAdjustMapAppearancePanels(false);
        showRouteCalculationProgress(false, 0);
    }

    @Override
    public void showAllMapButtons(boolean showButtons) {
        // GONE rather than INVISIBLE, so the hidden buttons also give up their layout space.
        allMapButtonsGroup.setVisibility(showButtons ? View.VISIBLE : View.GONE);
    }

    /**
     * The state is set first so that showSpeedLimit, applyCorrectConstraints and the other steps
     * that read it see DESTINATION.
     */
    private void switchToDestinationState() {
        setState(State.DESTINATION);
        showDestinationPanels(true);
        showZoomButtons(getSettings().isShowZoomButtons());
        showCancelButtons(true);
        showWindInformationButton(getConfigurationRepository().isDisplayWindInformation());
        showAdjustMapAppearanceButton(false);
        showIntentButton(false, null);
        reevaluateCompassVisibility();
    }

    /**
     * Routing shows the routing panels with the cancel buttons; the route button is shown
     * afterwards in switchState.
     */
    private void switchToRoutingState() {
        setState(State.ROUTING);
        showZoomButtons(getSettings().isShowZoomButtons());
        showWindInformationButton(getConfigurationRepository().isDisplayWindInformation());
        showAdjustMapAppearanceButton(false);
        showCancelButtons(true);
        showRoutingPanels(true);
    }

    /**
     * Navigation hides the cancel buttons and asks the quick settings to refresh once the panels
     * are requested.
     */
    private void switchToNavigationState() {
        setState(State.NAVIGATION);
        showNavigationPanels(true);
        showZoomButtons(getSettings().isShowZoomButtons());
        showWindInformationButton(getConfigurationRepository().isDisplayWindInformation());
        showAdjustMapAppearanceButton(false);
        showCancelButtons(false);
        reevaluateCompassVisibility();
        if (getInternalCommunicationManager() != null) {
            getInternalCommunicationManager().QuickSettings_updateQuickSettings();
        }
    }

    /**
     * Entering cruising empties the state history after switchState appended the outgoing state,
     * and hides the draggable panel since cruising has no sheet.
     */
    private void switchToCruisingState() {
        setState(State.CRUISING);
        statesSinceLastDefaultOrCruising.clear();
        showCancelButtons(false);
        showCruisingPanel(true);
        showZoomButtons(getSettings().isShowZoomButtons());
        showWindInformationButton(getConfigurationRepository().isDisplayWindInformation());
        showAdjustMapAppearanceButton(true);
        if (getDelegate() != null) {
            // Passing null keeps whatever click listener the intent button already has; only
            // visibility and icon change.
            showIntentButton(getDelegate().determineIntentButtonVisibility(), null);
        }
        showDraggablePanel(false);
        reevaluateCompassVisibility();
        showPositionButton(getDelegate().determinePositionButtonVisibility());

        getDelegate().switchedToCruising();
    }

    /**
     * Roadblock shows the roadblock panels with cancel buttons; zoom and wind buttons keep the
     * visibility they had.
     */
    private void switchToRoadblockState() {
        setState(State.ROADBLOCK);
        showRoadBlockPanel(true);
        showCancelButtons(true);
        reevaluateCompassVisibility();
    }

    /**
     * Tour stations hide the draggable panel and the intent and appearance buttons but keep the
     * cancel buttons.
     */
    private void switchToTourStationsState() {
        setState(State.TOUR_STATIONS);
        showZoomButtons(getSettings().isShowZoomButtons());
        showAdjustMapAppearanceButton(false);
        showCancelButtons(true);
        showWindInformationButton(getConfigurationRepository().isDisplayWindInformation());
        showIntentButton(false, null);
        showDraggablePanel(false);
        reevaluateCompassVisibility();
    }

    /**
     * The compass is hidden directly here instead of being reevaluated through the delegate, and
     * the wind button is hidden.
     */
    private void switchToAdjustMapAppearanceState() {
        setState(State.ADJUST_MAP_APPEARANCE);
        showZoomButtons(getSettings().isShowZoomButtons());
        showAdjustMapAppearanceButton(false);
        showWindInformationButton(false);
        showIntentButton(false, null);
        showCompass(false);
        showCancelButtons(true);
        showAdjustMapAppearancePanels(true);
    }

    /**
     * Only the state and draggable panel change; clearState has already reset panels and overlays
     * when coming from another state.
     */
    private void switchToClearState() {
        setState(State.CLEAR);
        showDraggablePanel(false);
    }

    @Override
    public void reevaluateCompassVisibility() {
        // Visibility comes from the delegate; showCompass then refreshes the needle if it becomes
        // visible.
        if (getDelegate() != null) {
            showCompass(getDelegate().determineCompassVisibility());
        }
    }

    @Override
    public void reevaluateScaleBarVisibility() {
        // Called directly and with a delay, since the delegate's answer depends on panels that may
        // still be measuring.
        if (getDelegate() != null) {
            showScaleBar(getDelegate().determineScaleBarVisibility());
        }
    }

    private void reevaluateWindInformationDimensions() {
        if (getDelegate() != null) {
            // Reads wind speed, unit and direction from the delegate's data provider and redraws
            // the wind button with the current map rotation.
            windDirectionShouldChange(
                    getDelegate().getDataProvider().getWindSpeed(),
                    getDelegate().getDataProvider().getWindSpeedUnit(),
                    getDelegate().getDataProvider().getWindDirection()
            );
        }
    }

    @Override
    public void reevaluateGpsWarningVisibility() {
        // No delegate null check here, unlike the other reevaluate methods.
        showGpsWarning(getDelegate().determineGpsWarningVisibility());
    }

    @Override
    public void showZoomButtons(boolean show) {
        // Both buttons must be bound; one visibility value is applied to both so they never
        // differ.
        if (zoomNegativeButton != null && zoomPositiveButton != null) {
            zoomNegativeButton.setVisibility(show ? View.VISIBLE : View.GONE);
            zoomPositiveButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showWindInformationButton(boolean show) {
        // GONE removes the button from layout so the constraint chain closes up.
        windInformationButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCancelButtons(boolean show) {
        // Sets the panel's cancel extension first, then lets updateCancelButtonVisibility pick
        // between that extension and the floating back and close buttons based on the panel's
        // current expansion.
        if (draggablePanel != null) {
            draggablePanel.showCancelExtension(show);
            updateCancelButtonVisibility(show, draggablePanel.isExpanded());
        }
    }

    @Override
    public void updateCancelButtonVisibility(boolean cancelButtonShown, boolean panelIsExpanded) {

        // Any missing view or design manager makes the whole update a no-op, including the final
        // extension refresh.
        if (cancelLayout == null ||
                draggablePanel == null ||
                backButton == null ||
                closeButton == null ||
                getDesignManager() == null) {
            return;
        }

        if (cancelButtonShown) {
            // When the expanded panel covers the screen, back and close are routed through the
            // panel's own actions and the floating buttons are hidden, so only one set is visible.
            if (panelIsExpanded && draggablePanel.doesCoverScreenWhenExpanded()) {
                draggablePanel.setBackAction(() -> {
                    if (getSharedManager() != null) {
                        getSharedManager().onBackPressed();
                    }
                });

                // The panel's close action handles four states; in any other state a press does
                // nothing.
                draggablePanel.setCloseAction(() -> {
                    switch (getState()) {
                        case DESTINATION:
                            getDelegate().closeDestinationView();
                            break;
                        case ROUTING:
                            getDelegate().closeRoutingView();
                            break;
                        case ROADBLOCK:
                            getDelegate().closeRoadblockView();
                            break;
                        case ADJUST_MAP_APPEARANCE:
                            getDelegate().closeAdjustMapAppearanceView();
                            break;
                    }
                });

                // Draggable panel back buttons
                cancelLayout.setVisibility(View.GONE);

            } else {
                // Otherwise the floating buttons are shown and their listeners replaced on every
                // call; this close button also handles TOUR_STATIONS.
                cancelLayout.setVisibility(View.VISIBLE);

                backButton.setOnClickListener((View view) -> {
                    if (getSharedManager() != null) {
                        getSharedManager().onBackPressed();
                    }
                });

                closeButton.setOnClickListener((View v) -> {
                    if (getDelegate() != null) {
                        switch (getState()) {
                            case DESTINATION:
                                getDelegate().closeDestinationView();
                                break;
                            case ROUTING:
                                getDelegate().closeRoutingView();
                                break;
                            case ROADBLOCK:
                                getDelegate().closeRoadblockView();
                                break;
                            case ADJUST_MAP_APPEARANCE:
                                getDelegate().closeAdjustMapAppearanceView();
                                break;
                            case TOUR_STATIONS:
                                getDelegate().closeTourStationsView();
                                break;
                        }
                    }
                });
            }
        } else {
            // Hiding turns off both the floating group and the panel's cancel extension.
            cancelLayout.setVisibility(View.GONE);
            draggablePanel.showCancelExtension(false);
        }

        // Lets the panel redraw its extension after the flags above changed.
        draggablePanel.updateCancelExtensionVisibility();
    }

    @Override
    public void showPositionButton(boolean show) {
        if (positionButton != null) {
            positionButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showRouteButton(boolean show) {
        if (routeButton != null) {
            routeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showNavigationTopPanel(boolean show) {
        // Work runs on the UI thread; with no valid activity the request is dropped.
        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (show) {
                    // The top panel is bound from the layout, so creation is keyed on the bottom
                    // panel, which createNavigationPanels builds.
                    if (navigationBottomPanel == null) {
                        createNavigationPanels();
                    }

                    if (navigationTopPanel != null) {
                        // Dimensions and theme are applied only when switching from hidden to
                        // visible, not on repeated show calls.
                        if (!navigationTopPanel.isVisible()) {
                            navigationTopPanel.setVisibility(View.VISIBLE);
                            navigationTopPanel.updateDimensions(getScreenManager().isPortraitMode());
                            navigationTopPanel.updateTheme(getDesignManager());
                        }
                    }
                } else {

                    if (navigationTopPanel != null) {
                        if (navigationTopPanel.isVisible()) {
                            navigationTopPanel.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showNextStationPanel(boolean show) {
        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {

                // Showing does not set the panel visible directly; checkNextStationPanelSpace
                // decides after both panels are measured.
                if (show) {
                    if (nextStationPanel == null) {
                        createNextStationPanel();
                    }
                    if (nextStationPanel != null) {
                        checkNextStationPanelSpace();
                    }
                } else {
                    if (nextStationPanel != null && nextStationPanel.isVisible()) {
                        nextStationPanel.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Measures the top of the next-station panel and the bottom of the navigation top panel in
     * their parent, asynchronously through ViewUtils callbacks.
     */
    private void checkNextStationPanelSpace() {

        if (getDesignManager() == null || getScreenManager() == null) {
            return;
        }

        if (nextStationPanel == null ||
                navigationTopPanel == null) {
            return;
        }
        ViewUtils.getRelativePositionInParent(nextStationPanel, Gravity.TOP, (int positionNextStationPanel) -> {
            ViewUtils.getRelativePositionInParent(navigationTopPanel, Gravity.BOTTOM, (int positionNavigationTopPanel) -> {
                // If the top panel's bottom reaches more than a small space below the next-station
                // panel's top, the panel becomes INVISIBLE and keeps its layout; for example tops
                // at 200 and 220 with a small space of 8 give 220 > 208, so it is hidden. A
                // position of 0 or less skips the overlap test.
                if (positionNextStationPanel > 0
                        && positionNavigationTopPanel > positionNextStationPanel + getDesignManager().getSmallSpace()) {
                    nextStationPanel.setVisibility(View.INVISIBLE);
                } else if (getDelegate().determineNextStationPanelVisibility()) {
                    nextStationPanel.setVisibility(View.VISIBLE);
                    nextStationPanel.updateDimensions(getScreenManager().isPortraitMode());
                    nextStationPanel.updateTheme(getDesignManager());
                }
            });
        });
    }

    @Override
    public void showCompass(boolean show) {
        if (compassButton != null) {
            compassButton.setVisibility(show ? View.VISIBLE : View.GONE);
            // compassRotationShouldChange only draws while the button is VISIBLE, so the refresh
            // must come after the visibility change.
            if (show) {
                compassRotationShouldChange();
            }
        }
    }

    @Override
    public void windDirectionShouldChange(double windSpeed, String windSpeedUnit, int windDirection) {
        if (windInformationButton != null) {
            // The map direction is subtracted from a full turn in radians and converted to
            // degrees; for example a direction of pi/2 gives 3pi/2, or 270 degrees.
            double mapDirection = 2 * Math.PI - getMapViewController().getDirection();
            windInformationButton.setInformation(windSpeed, windSpeedUnit, windDirection, Math.toDegrees(mapDirection));
        }
    }

    @Override
    public void compassRotationShouldChange() {
        if (compassButton != null && compassButton.getVisibility() == View.VISIBLE) {
            double rotation;
            double offset;
            double fullCircle = 2 * Math.PI;
            MapViewController mapViewController = getMapViewController();
            // With fixed north the static icon is drawn at rotation 0, so the offset is
            // toDegrees(2 pi) = 360 degrees; otherwise the needle turns by the full turn minus the
            // map direction.
            if (mapViewController != null && mapViewController.getFixedNorth()) {
                compassButton.setOnlyInvert(true);
                compassButton.setAutoTheme(true);
                compassButton.setOnBackgroundColor(1);
                compassButton.setImageResource(R.drawable.lb_vector_compass_fix);
                rotation = 0;
                offset = Math.toDegrees(fullCircle - rotation);
            } else {
                compassButton.setAutoTheme(false);
                compassButton.setImageResource(R.drawable.lb_vector_compass_needle);
                compassButton.setOnBackgroundColor(getDesignManager().getOnButtonColor());
                rotation = getMapViewController().getDirection();
                offset = Math.toDegrees(fullCircle - rotation);
            }

            // The needle is shifted 0.06 units against the rotation's sine and cosine; at rotation
            // 0 the shift is (0, -0.06), at pi/2 it is (-0.06, 0) with a 270-degree turn.
            float rotationF = (float) offset;
            float offsetFX = (float) Math.sin(rotation) * -0.06f;
            float offsetFY = (float) Math.cos(rotation) * -0.06f;

            // Matrices are chained with postConcat, so the shift applies first, then rotation
            // about the shifted centre, then scaling to 75 percent, then the rect-to-rect mapping.
            Matrix imageMatrix = compassButton.generateMovedMatrix(offsetFX, offsetFY);
            Matrix rotationMatrix = compassButton.generateRotatedMatrix(rotationF, 0.5f + offsetFX, 0.5f + offsetFY);
            imageMatrix.postConcat(rotationMatrix);
            Matrix scaleMatrix = compassButton.generateScaleMatrix(0.75f);
            imageMatrix.postConcat(scaleMatrix);
            Matrix rectToRect = compassButton.generateRectToRectMatrix();
            imageMatrix.postConcat(rectToRect);
            compassButton.setImageMatrix(imageMatrix);
        }
    }

    @Override
    public void showRouteCalculationProgress(boolean show, int progress) {
        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {

                // The bar shows only while progress is below 100; a value of 100 or more hides it
                // even when show is true.
                if (show && progress < 100) {
                    if (progressBarPanel == null) {
                        createProgressBarPanel();
                    }

                    // createProgressBarPanel returns without a panel when there is no context or
                    // panel layout, so the update stops here.
                    if (progressBarPanel == null) {
                        return;
                    }
                    if (!progressBarPanel.isVisible()) {
                        progressBarPanel.setVisibility(View.VISIBLE);
                    }
                    progressBarPanel.updateProgress(progress);

                } else if (progressBarPanel != null) {
                    progressBarPanel.setVisibility(View.GONE);
                }
            });
        }
    }

    private void showAdjustMapAppearanceButton(boolean show) {
        if (mapAppearanceButton != null) {
            mapAppearanceButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showIntentButton(boolean show, final LBInterfaces.OnFinishedListener onFinished) {
        if (intentButton != null) {
            // A null listener keeps the existing click handler; only a non-null one replaces it.
            if (onFinished != null) {
                intentButton.setOnClickListener((view) -> onFinished.onFinished());
            }
            // The icon is fetched from the activity on every call.
            intentButton.setImageDrawable(getValidActivity().getDestinationIntentDrawable());
            intentButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showNavigationPanels(boolean show) {
        Activity activity = getValidActivity();
        if (activity != null) {
            // The flag is written before the UI work is posted.
            dragPanelVisibilitySync = show;
            activity.runOnUiThread(() -> {

                if (show) {
                    // Any missing piece triggers createNavigationPanels, which builds the bottom,
                    // quick settings and next-station panels but not the draggable or top panel,
                    // which are bound from the layout.
                    if (navigationTopPanel == null ||
                            navigationBottomPanel == null ||
                            quickSettingsPanel == null ||
                            draggablePanel == null) {
                        createNavigationPanels();
                    }

                    if (navigationTopPanel != null) {
                        if (!navigationTopPanel.isVisible()) {
                            navigationTopPanel.setVisibility(View.VISIBLE);
                            navigationTopPanel.updateDimensions(getScreenManager().isPortraitMode());
                            navigationTopPanel.updateTheme(getDesignManager());
                        }

                        // Content is refreshed on every show, not only when the top panel was
                        // hidden.
                        getSharedManager().getDelegateComponent().navigationDelegate().updateContent(true);
                    }

                    // The next-station panel appears only during a tour and not while the
                    // draggable panel is expanded; getDraggablePanel can itself call
                    // createNavigationPanels when the field is null.
                    if (nextStationPanel != null && getRoutingController().isTour()) {
                        if (!nextStationPanel.isVisible() && !(getDraggablePanel() != null && draggablePanel.isExpanded())) {
                            nextStationPanel.setVisibility(View.VISIBLE);
                        }
                        updateNextStationPanelPosition();
                    }

                    if (draggablePanel != null) {
                        // The navigation bottom panel becomes the sheet header and the quick
                        // settings its body, so expanding the sheet reveals the quick settings.
                        draggablePanel.setHeaderView(navigationBottomPanel);
                        draggablePanel.setBodyView(quickSettingsPanel);
                        draggablePanel.setScrollableView(quickSettingsPanel.getScrollableView());

                        // Sizing and collapse are applied only while the fragment is visible; the
                        // sheet is collapsed unless getPanelState() reports 4.
                        if (isVisible()) {
                            draggablePanel.updateDimensions(getScreenManager().isPortraitMode());
                            draggablePanel.updateTheme(getDesignManager());
                            if (draggablePanel.getPanelState() != 4) {
                                draggablePanel.collapse();
                            }
                        }
                    }
                } else {
                    // Hiding only affects the top and next-station panels; the draggable panel is
                    // left to other calls.
                    if (navigationTopPanel != null) {
                        if (navigationTopPanel.isVisible()) {
                            navigationTopPanel.setVisibility(View.GONE);
                        }
                    }

                    if (nextStationPanel != null) {
                        if (nextStationPanel.isVisible()) {
                            nextStationPanel.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }


    private void showRoadBlockPanel(boolean show) {
        Activity activity = getValidActivity();
        if (activity != null) {
            dragPanelVisibilitySync = show;
            activity.runOnUiThread(() -> {

                if (show) {
                    // The roadblock state reuses the destination top panel as header, so both
                    // panels are created when missing.
                    if (destinationTopPanel == null) {
                        createDestinationPanels();
                    }
                    if (roadBlockPanel == null) {
                        createRoadBlockPanel();
                    }

                    if (destinationTopPanel != null) {
                        if (!destinationTopPanel.isVisible()) {
                            destinationTopPanel.setVisibility(View.VISIBLE);
                            destinationTopPanel.updateDimensions(getScreenManager().isPortraitMode());
                            destinationTopPanel.updateTheme(getDesignManager());
                        }

                        // Both the roadblock and the destination delegates refresh, since the
                        // header belongs to the destination flow.
                        getSharedManager().getDelegateComponent().mapRoadBlockDelegate().updateView();
                        getSharedManager().getDelegateComponent().mapDestinationDelegate().updateView();
                    }

                    if (draggablePanel != null) {
                        // No scrollable view is set here, unlike the other sheet states.
                        draggablePanel.setHeaderView(destinationTopPanel);
                        draggablePanel.setBodyView(roadBlockPanel);

                        if (isVisible()) {
                            draggablePanel.updateDimensions(getScreenManager().isPortraitMode());
                            draggablePanel.updateTheme(getDesignManager());
                            // Collapses the sheet unless getPanelState() reports 3.
                            if (draggablePanel.getPanelState() != 3) {
                                draggablePanel.collapse();
                            }
                        }

                    }
                } else {

                    // Hiding only hides the destination top panel; the roadblock panel stays
                    // attached to the sheet.
                    if (destinationTopPanel != null) {
                        if (destinationTopPanel.isVisible()) {
                            destinationTopPanel.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    private void showDraggablePanel(boolean show) {
        // Showing only collapses a sheet that is not yet visible and not already in state 3;
        // hiding calls hide() only on a visible sheet.
        if (show) {
            if (draggablePanel != null) {
                if (!draggablePanel.isVisible()) {
                    if (draggablePanel.getPanelState() != 3) {
                        draggablePanel.collapse();
                    }
                }
            }
        } else if (draggablePanel != null) {
            if (draggablePanel.isVisible()) {
                draggablePanel.hide();
            }
        }
    }

    @Override
    public void showBoundedRoute(GeoCoord[] bounding, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        MapViewController mapViewController = getMapViewController();
        if (mapViewController != null) {
            // Fits the coordinates into the map area reduced by the given margins, then applies
            // north alignment from the settings to both fixed north and fixed direction.
            mapViewController.showBounding(bounding, leftMargin, topMargin, rightMargin, bottomMargin);
            mapViewController.setFixedNorth(getSettings().isNorthAligned());
            mapViewController.setFixedDirection(getSettings().isNorthAligned());
        }
    }

    @Override
    public void showBoundedRoute(Router router, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {

        // Apply a short delay before centering the route.
        getSharedManager().runOnOSThread(() -> {
            // 3D mode and position following are turned off so the route overview is not pulled
            // back to the vehicle.
            MapViewController mapViewController = getMapViewController();
            if (mapViewController != null) {
                mapViewController.setMode3d(false);
                getDelegate().enablePositionFollowing(false);
                mapViewController.setRouteOverviewMode(router, false, leftMargin, topMargin, rightMargin, bottomMargin);
                mapViewController.setFixedNorth(getSettings().isNorthAligned());
                mapViewController.setFixedDirection(getSettings().isNorthAligned());
            }
        }, 100);
    }

    @Override
    public MapDestinationTopOverlay getDestinationTopPanel() {
        // Lazy getter; if createDestinationPanels returns early for lack of context it can still
        // return null. The other lazy getters below behave the same way.
        if (destinationTopPanel == null) {
            createDestinationPanels();
        }
        return destinationTopPanel;
    }

    @Override
    public MapDestinationBottomOverlay getDestinationBottomPanel() {
        if (destinationBottomPanel == null) {
            createDestinationPanels();
        }
        return destinationBottomPanel;
    }

    @Override
    public MapRoutingBottomOverlay getRoutingBottomPanel() {
        if (routingBottomPanel == null) {
            createRoutingPanels();
        }
        return routingBottomPanel;
    }

    @Override
    public MapRoutingTopOverlay getRoutingTopPanel() {
        if (routingTopPanel == null) {
            createRoutingPanels();
        }
        return routingTopPanel;
    }

    @Override
    public MapCruisingOverlay getCruisingPanel() {
        // No lazy creation; the cruising panel is bound in bindMembers.
        return cruisingPanel;
    }

    @Override
    public NavigationTopPanel getNavigationTopPanel() {
        return navigationTopPanel;
    }

    @Override
    public MapNavigationStatisticsOverlay getNavigationBottomPanel() {
        if (navigationBottomPanel == null) {
            createNavigationPanels();
        }
        return navigationBottomPanel;
    }

    @Override
    public QuickSettingsOverlay getQuickSettingsPanel() {
        if (quickSettingsPanel == null) {
            createNavigationPanels();
        }
        return quickSettingsPanel;
    }

    @Override
    public AdjustMapAppearanceTopPanel getAdjustMapAppearanceTopPanel() {
        if (adjustMapAppearanceTopPanel == null) {
            createAdjustMapAppearancePanels();
        }
        return adjustMapAppearanceTopPanel;
    }

    @Override
    public AdjustMapAppearanceBottomPanel getAdjustMapAppearanceBottomPanel() {
        if (adjustMapAppearanceBottomPanel == null) {
            createAdjustMapAppearancePanels();
        }
        return adjustMapAppearanceBottomPanel;
    }

    @Override
    public DraggablePanel getDraggablePanel() {
        // createNavigationPanels does not assign draggablePanel, so the returned value is whatever
        // the field holds afterwards.
        if (draggablePanel == null) {
            createNavigationPanels();
        }
        return draggablePanel;
    }

    @Override
    public NextStationOverlay getNextStationPanel() {
        if (nextStationPanel == null) {
            createNextStationPanel();
        }
        return nextStationPanel;
    }

    @Override
    public MapRoadblockOverlay getRoadBlockPanel() {
        if (roadBlockPanel == null) {
            createRoadBlockPanel();
        }
        return roadBlockPanel;
    }

    private void showCruisingPanel(boolean show) {
        Activity activity = getValidActivity();
        if (activity != null) {
            // Uses getVisibility rather than isVisible; dimensions and theme are applied only when
            // the panel turns from not visible to visible.
            activity.runOnUiThread(() -> {

                if (show) {

                    if (cruisingPanel != null) {
                        if (cruisingPanel.getVisibility() != View.VISIBLE) {
                            cruisingPanel.setVisibility(View.VISIBLE);
                            cruisingPanel.updateDimensions(getScreenManager().isPortraitMode());
                            cruisingPanel.updateTheme(getDesignManager());
                        }
                    }
                } else {

                    if (cruisingPanel != null) {
                        if (cruisingPanel.getVisibility() == View.VISIBLE) {
                            cruisingPanel.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showQuickSettings(boolean show) {
        // Quick settings are the sheet body in navigation, so showing them means expanding the
        // draggable panel; nothing happens while the fragment is not visible.
        log(LogTag.MAP_TAG, "show quick settings");
        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (isVisible() && draggablePanel != null) {
                    if (show) {
                        if (!draggablePanel.isExpanded()) {
                            draggablePanel.expand();
                        }
                    } else if (draggablePanel.isExpanded()) {
                        draggablePanel.collapse();
                    }
                }
            });
        }
    }

    private void showAdjustMapAppearancePanels(boolean show) {
        Activity activity = getValidActivity();
        if (activity != null) {
            // The flag is written before the UI work is posted.
            dragPanelVisibilitySync = show;
            activity.runOnUiThread(() -> {

                if (show) {

                    // Either panel missing rebuilds both through createAdjustMapAppearancePanels.
                    if (adjustMapAppearanceTopPanel == null || adjustMapAppearanceBottomPanel == null) {
                        createAdjustMapAppearancePanels();
                    }

                    if (adjustMapAppearanceTopPanel != null) {
                        if (!adjustMapAppearanceTopPanel.isVisible()) {
                            adjustMapAppearanceTopPanel.setVisibility(View.VISIBLE);
                            adjustMapAppearanceTopPanel.updateDimensions(getScreenManager().isPortraitMode());
                            adjustMapAppearanceTopPanel.updateTheme(getDesignManager());
                        }
                    }

                    if (adjustMapAppearanceBottomPanel != null) {
                        if (!adjustMapAppearanceBottomPanel.isVisible()) {
                            adjustMapAppearanceBottomPanel.setVisibility(View.VISIBLE);
                            adjustMapAppearanceBottomPanel.updateDimensions(getScreenManager().isPortraitMode());
                            adjustMapAppearanceBottomPanel.updateTheme(getDesignManager());
                        }
                    }

                    if (draggablePanel != null) {
                        // Unlike the other states the sheet is expanded rather than collapsed and
                        // the divider is hidden.
                        draggablePanel.setHeaderView(adjustMapAppearanceTopPanel);
                        draggablePanel.setBodyView(adjustMapAppearanceBottomPanel);
                        draggablePanel.setScrollableView(adjustMapAppearanceBottomPanel.getScrollableView());
                        draggablePanel.showDivider(false);

                        if (isVisible()) {
                            draggablePanel.updateDimensions(getScreenManager().isPortraitMode());
                            draggablePanel.updateTheme(getDesignManager());
                            if (!draggablePanel.isExpanded()) {
                                draggablePanel.expand();
                            }
                        }

                        getSharedManager().getDelegateComponent().adjustMapAppearanceDelegate().updateView();
                        // After the delay the cancel buttons are laid out as for an expanded
                        // sheet, so when it covers the screen its own back and close actions are
                        // used.
                        getSharedManager().runOnOSThread(() -> {
                                    updateCancelButtonVisibility(true, true);
                                },
                                Duration.TIME_CANCEL_BUTTON_DELAY
                        );
                    }
                } else {

                    // Hiding hides both panels but leaves the sheet's header and body set.
                    if (adjustMapAppearanceTopPanel != null) {
                        if (adjustMapAppearanceTopPanel.isVisible()) {
                            adjustMapAppearanceTopPanel.setVisibility(View.GONE);
                        }
                    }

                    if (adjustMapAppearanceBottomPanel != null) {
                        if (adjustMapAppearanceBottomPanel.isVisible()) {
                            adjustMapAppearanceBottomPanel.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showSpeedLimit(boolean show, int speedLimit) {

        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // In cruising the configuration flag decides display; in navigation it always
                // shows; in any other state a show request changes nothing. For example in
                // ROUTING, show true leaves both panels as they were.
                if (show) {
                    switch (state) {
                        case CRUISING:
                            if (cruisingPanel != null) {
                                cruisingPanel.showSpeedLimit(getConfigurationRepository().isShowSpeedLimitEnabled(), speedLimit);
                            }
                            if (navigationTopPanel != null) {
                                navigationTopPanel.showSpeedLimit(false, 0);
                            }
                            break;
                        case NAVIGATION:
                            if (navigationTopPanel != null) {
                                navigationTopPanel.showSpeedLimit(true, speedLimit);
                            }
                            if (cruisingPanel != null) {
                                cruisingPanel.showSpeedLimit(false, 0);
                            }
                            break;
                    }
                } else {
                    // Hiding clears the limit on both panels whatever the state.
                    if (navigationTopPanel != null) {
                        navigationTopPanel.showSpeedLimit(false, 0);
                    }
                    if (cruisingPanel != null) {
                        cruisingPanel.showSpeedLimit(false, 0);
                    }
                }
            });
        }
    }

    private void showScaleBar(boolean show) {
        if (getMapViewController() != null) {
            getMapViewController().setShowScale(show);
            // Placement only happens when showing; moveScaleBar needs the current orientation.
            if (show) {
                moveScaleBar(getScreenManager().isPortraitMode());
            }
        }
    }

    private void showDestinationPanels(boolean show) {
        Activity activity = getValidActivity();
        if (activity != null) {
            // The flag is written before the UI work is posted.
            dragPanelVisibilitySync = show;
            activity.runOnUiThread(() -> {

                if (show) {

                    // Any missing piece rebuilds both destination panels; the draggable panel is
                    // bound from the layout and is not created here.
                    if (destinationTopPanel == null ||
                            destinationBottomPanel == null ||
                            draggablePanel == null) {
                        createDestinationPanels();
                    }

                    if (destinationTopPanel != null) {
                        if (!destinationTopPanel.isVisible()) {
                            destinationTopPanel.setVisibility(View.VISIBLE);
                            destinationTopPanel.updateDimensions(getScreenManager().isPortraitMode());
                            destinationTopPanel.updateTheme(getDesignManager());
                        }

                        // The delegate refreshes the panel content on every show.
                        getSharedManager().getDelegateComponent().mapDestinationDelegate().updateView();

                    }

                    if (draggablePanel != null) {
                        draggablePanel.setHeaderView(destinationTopPanel);
                        draggablePanel.setBodyView(destinationBottomPanel);
                        // The bottom panel's scrollable view is handed to the sheet so dragging
                        // and scrolling can be told apart.
                        draggablePanel.setScrollableView(destinationBottomPanel.getScrollableView());

                        if (isVisible()) {

                            draggablePanel.updateDimensions(getScreenManager().isPortraitMode());
                            draggablePanel.updateTheme(getDesignManager());
                            // Collapses the sheet unless getPanelState() reports 3.
                            if (draggablePanel.getPanelState() != 3) {
                                draggablePanel.collapse();
                            }
                        }
                    }
                } else {
                    if (navigationTopPanel != null) {
                        if (navigationTopPanel.isVisible()) {
                            navigationTopPanel.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    private void showRoutingPanels(boolean show) {
        Activity activity = getValidActivity();
        if (activity != null) {
            dragPanelVisibilitySync = show;
            activity.runOnUiThread(() -> {

                if (show) {

                    // Any missing piece rebuilds both routing panels.
                    if (routingBottomPanel == null ||
                            routingTopPanel == null ||
                            draggablePanel == null) {
                        createRoutingPanels();
                    }

                    if (routingTopPanel != null) {
                        if (!routingTopPanel.isVisible()) {
                            routingTopPanel.setVisibility(View.VISIBLE);
                            routingTopPanel.updateDimensions(getScreenManager().isPortraitMode());
                            routingTopPanel.updateTheme(getDesignManager());
                        }

                        // The routing delegate refreshes content on every show.
                        getSharedManager().getDelegateComponent().mapRoutingDelegate().updateView();
                    }

                    if (draggablePanel != null) {
                        draggablePanel.setHeaderView(routingTopPanel);
                        draggablePanel.setBodyView(routingBottomPanel);
                        draggablePanel.setScrollableView(routingBottomPanel.getScrollableView());

                        if (isVisible()) {

                            draggablePanel.updateDimensions(getScreenManager().isPortraitMode());
                            draggablePanel.updateTheme(getDesignManager());
                            if (draggablePanel.getPanelState() != 3) {
                                draggablePanel.collapse();
                            }
                        }
                    }
                }
            });
        }
    }

    private void showGpsWarning(boolean show) {
        Activity activity = getValidActivity();

        if (activity != null) {
            activity.runOnUiThread(() -> {

                // The panel is created on the first call even when show is false, so later calls
                // only toggle it.
                if (mapNoGpsPanel == null) {
                    createNoGPSWarningPanel();

                }

                if (mapNoGpsPanel != null) {

                    if (show) {
                        mapNoGpsPanel.setVisibility(View.VISIBLE);
                    } else {
                        mapNoGpsPanel.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void showMultiplePois(MapCustomPoiDataProvider poiDataProvider, int zoomLevel, String perspective) {
        // Without a map view nothing is changed, not even the state.
        if (mapView == null) {
            return;
        }
        // Adjust the map to show all points provided
        getDelegate().hideRoute();
        // Switching to cruising and stopping a running navigation clear the route panels before
        // the points are framed.
        switchState(State.CRUISING);
        if (getSharedManager().getRoutingController().isNavigationInProgress()) {
            getSharedManager().getDelegateComponent().navigationDelegate().onStopNavigation(false, true);
        }
        getDelegate().enablePositionFollowing(false);
        GeoCoord[] poiList = poiDataProvider.getDynamicPoiCoordinates();

        // Levels 0 to 21 inclusive are applied directly; any other value, such as -1, selects
        // automatic zoom from the bounding box.
        boolean hasZoomLevel = zoomLevel >= 0 && zoomLevel <= 21;
        if (hasZoomLevel) {
            getMapViewController().setDistanceLevel(zoomLevel);
        }

        // An empty perspective string keeps the current perspective; a null one would throw here.
        boolean applyPerspective = !perspective.isEmpty();
        if (applyPerspective) {
            getSharedManager().getSettings().setPerspectiveTitle(perspective);
            getSharedManager().getDelegateComponent().mapDelegate().updatePerspective();
        }

        // The bounding box of all points gives the centre and the extent used in showPoiBounding.
        Bounding bounding = ConvertUtils.calculateBounding(poiList);

        boolean autoZoom = !hasZoomLevel;
        if (autoZoom && poiList.length == 1) {
            // A single point has no extent, so a suitable distance is determined instead
            bounding.setDistance(getDelegate().determineDestinationDistance());
        }

        // Rotation is taken from the delegate only when a perspective was given.
        if (applyPerspective) {
            bounding.setRotation(getDelegate().determinePerspectiveRotation());
        }
        // Center the map in a delayed task so it is applied after the points have been added
        getSharedManager().runOnOSThread(
            () -> showPoiBounding(bounding, autoZoom, applyPerspective),
            1
        );
    }

    private void showPoiBounding(Bounding bounding, boolean autoZoom, boolean applyRotation) {
        // Runs delayed, so the controller can be gone by then; a missing controller or bounding
        // ends it.
        if (getMapViewController() == null || bounding == null) {
            return;
        }
        if (autoZoom) {
            // Automatic zoom widens the extent by 15 percent before converting it to a map
            // distance; for example an extent of 1000 becomes a view range of 1150.
            double distance = getMapViewController().convertViewRangeToDistance(bounding.getCenter(), bounding.getDistance() * 1.15);
            getMapViewController().setLocation(
                    bounding.getCenter(),
                    distance,
                    applyRotation ? bounding.getRotation() : -1,
                    0
            );
        } else {
            // With a fixed zoom level -1 is passed as the distance, after setDistanceLevel set the
            // zoom earlier.
            getMapViewController().setLocation(
                    bounding.getCenter(),
                    -1,
                    applyRotation ? bounding.getRotation() : -1,
                    0
            );
        }
    }

    private void moveScaleBar(boolean isPortrait) {
        AndroidDesignManager dm = getDesignManager();
        MapViewController mvc = getMapViewController();
        if (mvc == null) {
            return;
        }
        if (dm == null) {
            return;
        }
        // In the clear state the scale bar sits a small space from the edges, ignoring buttons and
        // panels.
        if (getState() == State.CLEAR) {
            mvc.setupScaleView(true, false, false, dm.getSmallSpace(), dm.getSmallSpace());
        } else {
            // Nothing is placed until the design manager reports a non-zero button size.
            if (dm.getScaledButtonSize() != 0) {
                // margins for scalebar
                int xMargin = dm.getSmallSpace();
                int yMargin = xMargin;

                // With a small space of 8, a guide end of 300 and a barrier right edge of 120, the
                // scale bar gets margins x 128 and y 308; in landscape y stays 8.
                if (isPortrait) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) draggableTopGuide.getLayoutParams();
                    yMargin += layoutParams.guideEnd;
                }

                xMargin += leftButtonsBarrier.getRight();

                mvc.setupScaleView(true, false, false, xMargin, yMargin);
            }
        }
    }

    private void createDestinationPanels() {

        // Without a context or shared manager no panels are created and callers see null fields.
        if (getContext() == null || getSharedManager() == null) {
            return;
        }

        // The delegate is captured by the handlers when the provider is first built and is used
        // for every later panel.
        MapDestinationDelegate delegate = getSharedManager().getDelegateComponent().mapDestinationDelegate();
        if (destinationBottomPanelProvider == null) {
            destinationBottomPanelProvider = MapDestinationBottomPanel_Factory.create(
                    this::getContext,
                    () -> new MapDestinationBottomPanel.Handler() {
                        @Override
                        public void updateInfo() {
                            delegate.updateView();
                        }

                        @Override
                        public void trafficButtonClicked() {
                            delegate.trafficButtonClicked();
                        }

                        @Override
                        public void calculateRouteButtonPressed() {
                            delegate.calculateRouteButtonPressed(false, false);
                        }

                        @Override
                        public void addToRouteButtonPressed() {
                            delegate.routeButtonPressed(false);
                        }

                        @Override
                        public void favoriteButtonClicked() {
                            delegate.favoriteButtonClicked();
                        }

                        @Override
                        public void roadblockButtonClicked() {
                            delegate.roadblockButtonClicked();
                        }

                        @Override
                        public void shareButtonClicked() {
                            delegate.shareButtonClicked();
                        }

                        @Override
                        public void onPanelClick() {
                            delegate.onPanelClick();
                        }

                        // Height changes also reevaluate the scale bar, whose position depends on
                        // the panel sizes.
                        @Override
                        public void onPanelHeightChanged() {
                            delegate.onBottomPanelHeightChanged();
                            MapFragment.this.reevaluateScaleBarVisibility();
                        }

                        @Override
                        public void onPanelCollapsed() {
                        }

                        @Override
                        public void onPanelExpanded() {
                        }
                    });
        }

        if (destinationTopPanelProvider == null) {
            destinationTopPanelProvider = MapDestinationTopPanel_Factory.create(
                    this::getContext,
                    () -> new MapDestinationTopPanel.Handler() {
                        @Override
                        public void updateInfo() {
                            delegate.updateView();
                        }

                        @Override
                        public void routeButtonPressed() {
                            delegate.routeButtonPressed(false);
                        }

                        @Override
                        public void showRouteCalculationDialog() {
                            MapFragment.this.showRouteCalculationDialog(delegate);
                        }

                        @Override
                        public void onPanelClick() {
                            delegate.onPanelClick();
                        }

                        @Override
                        public void onPanelHeightChanged() {
                            delegate.onTopPanelHeightChanged();
                            MapFragment.this.reevaluateScaleBarVisibility();
                        }

                        @Override
                        public void onPanelExpanded() {
                            delegate.onPanelExpanded();
                        }

                        @Override
                        public void onPanelCollapsed() {
                            delegate.onPanelCollapsed();
                        }
                    });
        }

        // Both panels are fetched from their providers and sized for the current orientation
        // before any caller shows them.
        destinationTopPanel = destinationTopPanelProvider.get();
        destinationBottomPanel = destinationBottomPanelProvider.get();

        destinationTopPanel.updateDimensions(getScreenManager().isPortraitMode());
        destinationTopPanel.updateTheme(getDesignManager());

        destinationBottomPanel.updateDimensions(getScreenManager().isPortraitMode());
        destinationBottomPanel.updateTheme(getDesignManager());
    }


    private void createRoutingPanels() {

        if (getContext() == null || getSharedManager() == null) {
            return;
        }

        // As with the destination panels, the routing delegate is captured once with the provider.
        MapRoutingDelegate delegate = getSharedManager().getDelegateComponent().mapRoutingDelegate();
        if (routingBottomPanelProvider == null) {
            routingBottomPanelProvider = MapRoutingBottomPanel_Factory.create(
                    this::getContext,
                    () -> new MapRoutingBottomPanel.Handler() {
                        @Override
                        public void updateView() {
                            delegate.updateView();
                        }

                        @Override
                        public void reloadRoutingView() {
                            delegate.reloadRouteView();
                        }

                        @Override
                        public void trafficButtonClicked() {
                            delegate.trafficButtonClicked();
                        }

                        @Override
                        public void stationButtonClicked() {
                            delegate.stationButtonClicked();
                        }

                        @Override
                        public void vehicleProfileButtonClicked() {
                            delegate.vehicleProfileButtonClicked();
                        }

                        @Override
                        public void shareButtonClicked() {
                            delegate.shareButtonClicked();
                        }

                        @Override
                        public void onPanelClick() {
                            delegate.onPanelClick();
                        }

                        @Override
                        public void onPanelHeightChanged() {
                            delegate.onBottomPanelHeightChanged();
                            MapFragment.this.reevaluateScaleBarVisibility();
                        }

                        @Override
                        public void onPanelCollapsed() {

                        }

                        @Override
                        public void onPanelExpanded() {

                        }
                    });
        }

        if (routingTopPanelProvider == null) {
            routingTopPanelProvider = MapRoutingTopPanel_Factory.create(
                    this::getContext,
                    () -> new MapRoutingTopPanel.Handler() {
                        @Override
                        public void startNavigationButtonClicked() {
                            delegate.startNavigationButtonClicked();
                        }

                        @Override
                        public void updateView() {
                            delegate.updateView();
                        }

                        // The route action dialog is built by this fragment, not by the delegate.
                        @Override
                        public void showRouteActionDialog() {
                            MapFragment.this.showRouteActionDialog();
                        }

                        @Override
                        public void onPanelClick() {
                            delegate.onPanelClick();
                        }

                        @Override
                        public void onPanelHeightChanged() {
                            delegate.onTopPanelHeightChanged();
                            MapFragment.this.reevaluateScaleBarVisibility();
                        }

                        @Override
                        public void onPanelCollapsed() {
                            delegate.onPanelCollapsed();
                        }

                        @Override
                        public void onPanelExpanded() {
                            delegate.onPanelExpanded();
                        }
                    });
        }

        // Both routing panels are fetched and sized for the current orientation.
        routingTopPanel = routingTopPanelProvider.get();
        routingBottomPanel = routingBottomPanelProvider.get();

        routingTopPanel.updateDimensions(getScreenManager().isPortraitMode());
        routingTopPanel.updateTheme(getDesignManager());

        routingBottomPanel.updateDimensions(getScreenManager().isPortraitMode());
        routingBottomPanel.updateTheme(getDesignManager());
    }

    private void createQuickSettingsPanel() {
        if (getContext() == null || getSharedManager() == null) {
            return;
        }

        // The quick settings delegate is looked up only when the provider is first built.
        if (quickSettingsPanelProvider == null) {
            QuickSettingsDelegate quickSettingsDelegate = getSharedManager().getDelegateComponent().quickSettingsDelegate();

            quickSettingsPanelProvider = QuickSettingsPanel_Factory.create(
                    this::getContext,
                    () -> new QuickSettingsPanel.Handler() {
                        @Override
                        public void onItemClicked(@NonNull QuickSetting quickSetting) {
                            quickSettingsDelegate.onItemClicked(quickSetting);
                        }

                        @Override
                        public DesignManager<?> getDesignManger() {
                            return MapFragment.this.getDesignManager();
                        }

                        // A tour counts only while navigation is in progress and the route is a
                        // tour.
                        @Override
                        public boolean isTourNavigation() {
                            return MapFragment.this.getRoutingController().isNavigationInProgress()
                                    && MapFragment.this.getRoutingController().isTour();
                        }

                        @Override
                        public ThemeUpdate getDarkMode() {
                            return MapFragment.this.getSettings().getNightMode();
                        }

                        @Override
                        public boolean isAudioMuted() {
                            return MapFragment.this.getSettings().isAudioMuted();
                        }

                        @Override
                        public void onPanelClick() {
                            quickSettingsDelegate.onPanelClick();
                        }

                        @Override
                        public void onPanelHeightChanged() {
                            quickSettingsDelegate.onBottomPanelHeightChanged();
                            MapFragment.this.reevaluateScaleBarVisibility();
                        }

                        @Override
                        public void onPanelCollapsed() {

                        }

                        @Override
                        public void onPanelExpanded() {

                        }
                    });
        }

        // Dimensions and theme are applied after every fetch from the provider.
        quickSettingsPanel = quickSettingsPanelProvider.get();
        quickSettingsPanel.updateDimensions(getScreenManager().isPortraitMode());
        quickSettingsPanel.updateTheme(getDesignManager());
    }

    private void createNextStationPanel() {

        // Needs panelLayout because the panel is added to it as a child.
        if (getContext() == null || panelLayout == null) {
            return;
        }

        if (nextStationPanelProvider == null) {
            NavigationDelegate delegate = getSharedManager().getDelegateComponent().navigationDelegate();
            nextStationPanelProvider = NextStationPanel_Factory.create(
                    this::getContext,
                    () -> new NextStationPanel.Handler() {
                        @Override
                        public void panelClicked() {
                            delegate.showNextTourStationDialog();
                        }

                        @Override
                        public void nextStationToggled() {
                            // Toggling flips the manual-expansion flag stored in the navigation
                            // delegate.
                            delegate.setNextStationExpandedManually(!wasPanelManuallyExpanded());
                        }

                        @Override
                        public boolean wasPanelManuallyExpanded() {
                            return delegate.wasNextStationExpandedManually();
                        }

                        // Portrait uses the full screen width; landscape uses the horizontal panel
                        // width.
                        @Override
                        public int getPanelWidth() {
                            return MapFragment.this.getScreenManager().isPortraitMode()
                                    ? MapFragment.this.getScreenManager().getScreenWidth()
                                    : MapFragment.this.getScreenManager().getHorizontalPanelWidth();
                        }
                    }
            );
        }

        nextStationPanel = nextStationPanelProvider.get();
        // Added to panelLayout filling it; each run of this method adds the fetched panel as
        // another child.
        panelLayout.addView(nextStationPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        nextStationPanel.setGravity(Gravity.START);
        nextStationPanel.updateTheme(getDesignManager());
        // Starts GONE; showNavigationPanels or checkNextStationPanelSpace make it visible.
        nextStationPanel.setVisibility(View.GONE);

        nextStationPanel.onResume();
    }

    private void createRoadBlockPanel() {
        if (getContext() == null || getSharedManager() == null || panelLayout == null) {
            return;
        }

        MapRoadBlockDelegate delegate = getSharedManager().getDelegateComponent().mapRoadBlockDelegate();

        if (mapRoadBlockPanelProvider == null) {

            // The roadblock panel gets two handlers: a destination-style top handler for panel
            // events and a roadblock handler for the block and unblock buttons.
            mapRoadBlockPanelProvider = MapRoadBlockPanel_Factory.create(
                    this::getContext,
                    () -> new MapDestinationTopPanel.Handler() {
                        @Override
                        public void updateInfo() {
                            delegate.updateView();
                        }

                        @Override
                        public void routeButtonPressed() {
                        }

                        @Override
                        public void showRouteCalculationDialog() {
                        }

                        @Override
                        public void onPanelClick() {
                            delegate.onPanelClick();
                        }

                        @Override
                        public void onPanelHeightChanged() {
                            delegate.onTopPanelHeightChanged();
                            MapFragment.this.reevaluateScaleBarVisibility();
                        }

                        @Override
                        public void onPanelExpanded() {
                            delegate.onPanelExpanded();
                        }

                        @Override
                        public void onPanelCollapsed() {
                            delegate.onPanelCollapsed();
                        }
                    },
                    () -> new MapRoadBlockPanel.Handler() {
                        @Override
                        public void block_a_b_button_pressed() {
                            delegate.block_a_b_button_pressed();
                        }

                        @Override
                        public void block_b_a_button_pressed() {
                            delegate.block_b_a_button_pressed();
                        }

                        @Override
                        public void block_both_directions_button_pressed() {
                            delegate.block_both_directions_button_pressed();
                        }

                        @Override
                        public void deleteRoadBlockButtonPressed() {
                            delegate.deleteRoadBlockButtonPressed();
                        }

                        @Override
                        public void cancelButtonPressed() {
                            delegate.cancelButtonPressed();
                        }

                        @Override
                        public void enableButtonPressed() {
                            delegate.enableButtonPressed();
                        }

                        @Override
                        public void disableButtonPressed() {
                            delegate.disableButtonPressed();
                        }

                        @Override
                        public String getRoadblockName() {
                            return delegate.getRoadblockName();
                        }

                        // Left margin and panel width are reported as 0 and the direction as null;
                        // any other values come from the delegate.
                        @Override
                        public int getLeftMargin() {
                            return 0;
                        }

                        @Override
                        public int getPanelWidth() {
                            return 0;
                        }

                        @Override
                        public RoadBlockItem.RoadBlockDirection getRoadblockDirection() {
                            return null;
                        }

                        @Override
                        public boolean isRoadBlockSelected() {
                            return delegate.isRoadBlockSelected();
                        }
                    });
        }

        // Sized with isPortrait() rather than the screen manager's portrait flag used elsewhere.
        roadBlockPanel = mapRoadBlockPanelProvider.get();
        roadBlockPanel.updateDimensions(isPortrait());
        roadBlockPanel.updateTheme(getDesignManager());
    }

    private void createNavigationPanels() {
        if (getContext() == null || getSharedManager() == null || panelLayout == null) {
            return;
        }

        // The navigation delegate is captured by the bottom panel handler when the provider is
        // first built.
        NavigationDelegate delegate = getSharedManager().getDelegateComponent().navigationDelegate();
        if (navigationBottomPanelProvider == null) {
            navigationBottomPanelProvider = NavigationBottomPanel_Factory.create(
                    this::getContext,
                    () -> new NavigationBottomPanel.Handler() {
                        @Override
                        public void showTrafficScreen() {
                            MapFragment.this.getScreenManager().showTrafficScreen();
                        }

                        @Override
                        public void onPanelClick() {
                            delegate.onPanelClick();
                        }

                        @Override
                        public void onPanelHeightChanged() {
                            delegate.onBottomPanelHeightChanged();
                            MapFragment.this.reevaluateScaleBarVisibility();
                        }

                        // Collapsing or expanding can cover or uncover the position button, so its
                        // visibility is reevaluated each time.
                        @Override
                        public void onPanelCollapsed() {
                            delegate.onPanelCollapsed();
                            MapFragment.this.showPositionButton(MapFragment.this.getDelegate().determinePositionButtonVisibility());
                        }

                        @Override
                        public void onPanelExpanded() {
                            delegate.onPanelExpanded();
                            MapFragment.this.showPositionButton(MapFragment.this.getDelegate().determinePositionButtonVisibility());
                        }
                    });
        }

        // The quick settings and next-station panels are created alongside the bottom panel, since
        // the sheet uses them as body and overlay.
        createQuickSettingsPanel();
        createNextStationPanel();

        navigationBottomPanel = navigationBottomPanelProvider.get();
        navigationBottomPanel.updateDimensions(getScreenManager().isPortraitMode());
        navigationBottomPanel.updateTheme(getDesignManager());
    }

    private void createAdjustMapAppearancePanels() {

        if (getContext() == null || getSharedManager() == null || panelLayout == null) {
            return;
        }

        // The same delegate serves both the top and the bottom appearance panels.
        AdjustMapAppearanceDelegate delegate = getSharedManager().getDelegateComponent().adjustMapAppearanceDelegate();
        if (adjustMapAppearanceTopPanelProvider == null) {
            adjustMapAppearanceTopPanelProvider = AdjustMapAppearanceTopPanel_Factory.create(
                    this::getContext,
                    () -> new AdjustMapAppearanceTopPanel.Handler() {
                        @Override
                        public void mapComponentUpdated(MapComponentToDisplay mapComponentToDisplay) {
                            delegate.mapComponentUpdated(mapComponentToDisplay);
                        }

                        @Override
                        public void onPanelClick() {
                            delegate.onPanelClick();
                        }

                        @Override
                        public void onPanelHeightChanged() {
                            delegate.onTopPanelHeightChanged();
                            MapFragment.this.reevaluateScaleBarVisibility();
                        }

                        @Override
                        public void onPanelCollapsed() {
                            delegate.onPanelCollapsed();
                            MapFragment.this.showPositionButton(MapFragment.this.getDelegate().determinePositionButtonVisibility());
                        }

                        @Override
                        public void onPanelExpanded() {
                            delegate.onPanelExpanded();
                            MapFragment.this.showPositionButton(MapFragment.this.getDelegate().determinePositionButtonVisibility());
                        }
                    });
        }

        // The top panel is fetched and sized before the bottom provider is built.
        adjustMapAppearanceTopPanel = adjustMapAppearanceTopPanelProvider.get();
        adjustMapAppearanceTopPanel.updateDimensions(getScreenManager().isPortraitMode());
        adjustMapAppearanceTopPanel.updateTheme(getDesignManager());

        if (adjustMapAppearanceBottomPanelProvider == null) {
            adjustMapAppearanceBottomPanelProvider = AdjustMapAppearanceBottomPanel_Factory.create(
                    this::getContext,
                    () -> new AdjustMapAppearanceBottomPanel.Handler() {
                        @Override
                        public void mapDesignSelected(MapDesign mapDesign) {
                            delegate.mapDesignSelected(mapDesign);
                        }

                        @Override
                        public void mapComponentUpdated(MapComponentToDisplay mapComponentToDisplay) {
                            delegate.mapComponentUpdated(mapComponentToDisplay);
                        }

                        @Override
                        public void nightModeToggled(ThemeUpdate nightModeSetting) {
                            delegate.nightModeToggled(nightModeSetting);
                        }

                        @Override
                        public void onPanelClick() {
                            delegate.onPanelClick();
                        }

                        @Override
                        public void onPanelHeightChanged() {
                            delegate.onBottomPanelHeightChanged();
                            MapFragment.this.reevaluateScaleBarVisibility();
                        }

                        @Override
                        public void onPanelCollapsed() {
                            delegate.onPanelCollapsed();
                            MapFragment.this.showPositionButton(MapFragment.this.getDelegate().determinePositionButtonVisibility());
                        }

                        @Override
                        public void onPanelExpanded() {
                            delegate.onPanelExpanded();
                            MapFragment.this.showPositionButton(MapFragment.this.getDelegate().determinePositionButtonVisibility());
                        }
                    });
        }

        // The bottom panel is fetched and sized for the current orientation.
        adjustMapAppearanceBottomPanel = adjustMapAppearanceBottomPanelProvider.get();
        adjustMapAppearanceBottomPanel.updateDimensions(getScreenManager().isPortraitMode());
        adjustMapAppearanceBottomPanel.updateTheme(getDesignManager());
    }

    private void createProgressBarPanel() {
        if (getContext() == null || panelLayout == null) {
            return;
        }
        // A new factory is created on each call; the panel fills panelLayout, gets a fixed id and
        // starts GONE.
        progressBarPanel = MapProgressBarPanel_Factory.create(this::getContext).get();
        panelLayout.addView(progressBarPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        progressBarPanel.setId(R.id.map_progress_dialog);
        progressBarPanel.updateDimensions(getScreenManager().isPortraitMode());
        progressBarPanel.setVisibility(View.GONE);
    }

    private void createNoGPSWarningPanel() {
        if (getContext() == null || panelLayout == null) {
            return;
        }

        // The panel is added to panelLayout filling it and sized for the current orientation;
        // visibility is left to showGpsWarning.
        mapNoGpsPanel = MapNoGpsPanel_Factory.create(this::getContext).get();
        panelLayout.addView(mapNoGpsPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mapNoGpsPanel.updateDimensions(getScreenManager().isPortraitMode());
    }

    private void instantiateDraggablePanel() {
        // The sheet is initialised with the shared manager, enabled and hidden until a state shows
        // it.
        if (draggablePanel != null) {
            draggablePanel.init(getSharedManager());
            draggablePanel.setEnabled(true);
            draggablePanel.hide();
        }
    }

    /**
     * The state is not set here; showSplashScreen sets LOADING_SCREEN once polling starts. The map
     * first jumps to the last known location.
     */
    private void switchToLoadingState() {
        showDraggablePanel(false);
        getDelegate().zoomToLastKnownLocation();
        startMapLoadingVisualisation();
    }

    @Override
    public void showCenteredRoute(Router router, boolean isNavigationInProgress) {
        log("MAP_SCREEN", "showCenteredRoute " + router + ", " + isNavigationInProgress);

        // Scaling by 160 over the dpi converts pixels to density-independent units, 160 being
        // Android's baseline density; at 320 dpi a 96 px button gives a margin of 48 and a 32 px
        // medium space gives 16.
        float scaleIntoDPI = 160.0f / getDesignManager().getDpi();
        int margin = (int) (getDesignManager().getScaledButtonSize() * scaleIntoDPI);
        int smallMargin = (int) (getDesignManager().getMediumSpace() * scaleIntoDPI);

        if (isNavigationInProgress) {
            if (isPortrait()) {
                if (navigationTopPanel != null && navigationBottomPanel != null) {

                    // The top and bottom panels are measured one after the other, each with 1000
                    // ms passed to the helper, and the route is framed once both heights are
                    // known.
                    ViewUtils.determineViewHeight(navigationTopPanel, (int panelHeightTopPanel) -> {
                        int leftMargin = margin;
                        // Top margin is the panel height in dp plus twice the small margin; a 400
                        // px panel at 320 dpi with a 16 margin gives 200 + 32 = 232.
                        int topMargin = (int) (panelHeightTopPanel * scaleIntoDPI + smallMargin * 2);
                        int rightMargin = margin;
                        ViewUtils.determineViewHeight(navigationBottomPanel, (int panelHeightBottomPanel) -> {
                            int bottomMargin = (int) (panelHeightBottomPanel * scaleIntoDPI + smallMargin * 2);
                            showBoundedRoute(router, leftMargin, topMargin, rightMargin, bottomMargin);
                        }, TimeUnit.SECONDS.toMillis(1));
                    }, TimeUnit.SECONDS.toMillis(1));
                }
            } else {
                // In landscape the side panel's width sets the left margin so the route is not
                // hidden behind it.
                int leftMargin = (int) (getScreenManager().getHorizontalPanelWidth() * scaleIntoDPI + smallMargin * 2);
                int topMargin = smallMargin;
                int rightMargin = margin;
                int bottomMargin = smallMargin;
                showBoundedRoute(router, leftMargin, topMargin, rightMargin, bottomMargin);
            }
        } else {
            // Without navigation the route is framed only once the routing top panel exists.
            if (routingTopPanel != null) {
                if (isPortrait()) {
                    ViewUtils.determineViewHeight(routingTopPanel, (int panelHeightTopPanel) -> {

                        int leftMargin = margin;
                        int topMargin = smallMargin;
                        int rightMargin = margin;
                        // Here the routing panel's height goes into the bottom margin plus three
                        // small margins; 400 px at 320 dpi gives 200 + 32 + 16 = 248.
                        int bottomMargin = (int) (panelHeightTopPanel * scaleIntoDPI + smallMargin * 2) + smallMargin;

                        showBoundedRoute(router, leftMargin, topMargin, rightMargin, bottomMargin);
                    }, TimeUnit.SECONDS.toMillis(1));
                } else {
                    int leftMargin = (int) (getScreenManager().getHorizontalPanelWidth() * scaleIntoDPI + smallMargin * 2);
                    int topMargin = smallMargin;
                    int rightMargin = margin;
                    int bottomMargin = smallMargin;
                    showBoundedRoute(router, leftMargin, topMargin, rightMargin, bottomMargin);
                }
            }
        }

        // The route is made visible whatever branch above ran, even before the delayed framing.
        if (getMapViewController() != null) {
            getMapViewController().setRouteVisibility(router, true);
        }
    }

    @Override
    public void showRoadblock(GeoCoord[] points) {
        // The destination top panel must exist since its height sets the margin.
        if (destinationTopPanel == null) {
            return;
        }
        int extraMargins = getDesignManager().getSmallSpace() * 2;
        int normalMargins = getDesignManager().getVeryLargeSpace();
        float scaleIntoDPI = 160.0f / getDesignManager().getDpi();
        if (isPortrait()) {
            ViewUtils.determineViewHeight(destinationTopPanel, (int panelHeight) -> {
                int leftMargins = normalMargins;
                int topMargins = normalMargins;
                int rightMargins = normalMargins;
                // The bottom margin is the header height in dp plus two small spaces, which are in
                // pixels and not scaled.
                int bottomMargins = (int) (panelHeight * scaleIntoDPI + extraMargins);
                getMapViewController().showBounding(
                        points,
                        leftMargins,
                        topMargins,
                        rightMargins,
                        bottomMargins);
                getMapViewController().setFixedDirection(false);
            });
        } else {
            // In landscape the side panel's width in dp plus the extra margins sets the left
            // margin.
            int leftMargins = (int) (getScreenManager().getHorizontalPanelWidth() * scaleIntoDPI + extraMargins);
            int topMargins = normalMargins;
            int rightMargins = normalMargins;
            int bottomMargins = normalMargins;
            getMapViewController().showBounding(
                    points,
                    leftMargins,
                    topMargins,
                    rightMargins,
                    bottomMargins);
            getMapViewController().setFixedDirection(false);
        }
    }

    @Override
    public void showTrafficEvent(GeoCoord startpos, GeoCoord endpos) {
        if (destinationTopPanel == null) {
            return;
        }
        int extraMargins = getDesignManager().getSmallSpace() * 2;
        int normalMargins = getDesignManager().getVeryLargeSpace();
        float scaleIntoDPI = 160.0f / getDesignManager().getDpi();
        GeoCoord[] bounding = new GeoCoord[2];
        bounding[0] = startpos;
        bounding[1] = endpos;
        // Framing is skipped when either endpoint has both latitude and longitude equal to 0.
        if (!(startpos.longitude == 0 && startpos.latitude == 0)) {
            if (!(endpos.longitude == 0 && endpos.latitude == 0)) {
                // The panel height is measured in both orientations, but in landscape it is not
                // used.
                ViewUtils.determineViewHeight(destinationTopPanel, (int panelHeight) -> {
                    int leftMargins = isPortrait() ? normalMargins : (int) (getScreenManager().getHorizontalPanelWidth() * scaleIntoDPI) + normalMargins;
                    int topMargins = normalMargins;
                    int rightMargins = normalMargins;
                    int bottomMargins = isPortrait() ? (int) (panelHeight * scaleIntoDPI + extraMargins) : normalMargins;

                    getMapViewController().showBounding(
                            bounding,
                            leftMargins,
                            topMargins,
                            rightMargins,
                            bottomMargins);
                    getMapViewController().setFixedDirection(false);
                });
            }
        }
    }

    private void bindMembers() {
        // Without an inflated view nothing is bound and the fields stay null.
        if (mapFragmentView == null) {
            return;
        }

        mapView = mapFragmentView.findViewById(R.id.mapView);
        // Clearing the list keeps a second bind from registering the same buttons twice.
        buttons.clear();

        elementLayout = mapFragmentView.findViewById(R.id.map_element_layout);
        draggableEndGuide = mapFragmentView.findViewById(R.id.map_landscape_draggable_end_guide);
        draggableTopGuide = mapFragmentView.findViewById(R.id.map_portrait_draggable_top_guide);

        leftButtonsBarrier = mapFragmentView.findViewById(R.id.map_left_buttons_barrier);
        allMapButtonsGroup = mapFragmentView.findViewById(R.id.map_all_buttons);

        cruisingPanel = mapFragmentView.findViewById(R.id.map_cruising_panel);
        // The built-in panels get their handlers here, since they are not built through the
        // factories.
        cruisingPanel.setHandler(getSharedManager().getDelegateComponent().mapCruisingDelegate());

        navigationTopPanel = mapFragmentView.findViewById(R.id.map_navigation_top_panel);
        NavigationDelegate navigationDelegate = getSharedManager().getDelegateComponent().navigationDelegate();
        navigationTopPanel.setHandler(navigationDelegate);

        draggablePanel = mapFragmentView.findViewById(R.id.map_draggable_panel_layout);

        // Position and route buttons use fixed secondary colours and turn off automatic tinting.
        positionButton = initMapButton("PositionButton", R.id.map_position_button, R.drawable.lb_vector_center_gps, false);
        positionButton.setBackgroundColor(getDesignManager().getSecondaryMaterialColor());
        positionButton.setOnBackgroundColor(getDesignManager().getOnSecondaryMaterialColor());

        routeButton = initMapButton("RouteButton", R.id.map_route_button, R.drawable.lb_vector_time_line, false);
        routeButton.setBackgroundColor(getDesignManager().getSecondaryMaterialColor());
        routeButton.setOnBackgroundColor(getDesignManager().getOnSecondaryMaterialColor());

        zoomPositiveButton = initMapButton("PlusButton", R.id.map_zoom_positive_button, R.drawable.lb_vector_plus);
        zoomNegativeButton = initMapButton("MinusButton", R.id.map_zoom_negative_button, R.drawable.lb_vector_minus);

        // The typed overload casts the found view to WindInformationButton.
        windInformationButton = initMapButtonWithText("WindDirection", R.id.map_wind_information_button, R.drawable.lb_vector_refresh, false, true, WindInformationButton.class);
        windInformationButton.setBackgroundColor(getDesignManager().getPrimaryMaterialColor());
        windInformationButton.setOnBackgroundColor(getDesignManager().getOnPrimaryMaterialColor());

        // The intent button uses the drawable variant, which always inverts and sets no content
        // description.
        intentButton = initMapButton(R.id.map_show_intent_button, getValidActivity().getDestinationIntentDrawable());

        compassButton = initMapButton("CompassButton", R.id.map_compass, R.drawable.lb_vector_compass_needle, false);
        // Matrix scaling lets compassRotationShouldChange place the needle with setImageMatrix,
        // and zero padding lets it use the full view.
        compassButton.setScaleType(ImageView.ScaleType.MATRIX);
        compassButton.setPadding(0, 0, 0, 0);

        mapAppearanceButton = initMapButton("MapAppearanceButton", R.id.map_adjust_appearance_button, R.drawable.lb_icon_layers);

        backButton = mapFragmentView.findViewById(R.id.map_back_button);
        backButton.setContentDescription("MapBackButton");
        closeButton = mapFragmentView.findViewById(R.id.map_close_button);
        closeButton.setContentDescription("MapCloseButton");

        cancelLayout = mapFragmentView.findViewById(R.id.map_cancel_close_group);

        panelLayout = mapFragmentView.findViewById(R.id.map_panel_layout);
        developerInformation = mapFragmentView.findViewById(R.id.map_panel_developer_information);

        splash = mapFragmentView.findViewById(R.id.map_splash_screen);
        // During start-up only the indeterminate progress bar shows, with the initialise title.
        ProgressBar determineSplashProgress = mapFragmentView.findViewById(R.id.splash_screen_progressbar_determinate);
        determineSplashProgress.setVisibility(View.GONE);
        ProgressBar indetermineSplashProgress = mapFragmentView.findViewById(R.id.splash_screen_progressbar_indeterminate);
        indetermineSplashProgress.setVisibility(View.VISIBLE);
        TextView progressText = mapFragmentView.findViewById(R.id.splash_screen_progressbar_text);
        progressText.setText(getString(R.string.lb_string_map_initialize_progress_title));

        View verticalSplashFiller = mapFragmentView.findViewById(R.id.vertical_filler);
        // The filler is hidden in landscape and shown in portrait; updateDimensions repeats this
        // while the splash exists.
        Configuration conf = getContext().getResources().getConfiguration();
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            verticalSplashFiller.setVisibility(View.GONE);
        } else {
            verticalSplashFiller.setVisibility(View.VISIBLE);
        }

        // Button sizes are applied once everything is bound; the work itself is posted.
        updateButtonSize();
    }

    private LBMapButton initMapButton(String name, int viewID, int drawableID) {

        // Defaults: automatic tint on and invert off.
        return initMapButton(name, viewID, drawableID, true);
    }

    private LBMapButton initMapButton(String name, int viewID, int drawableID, boolean autoTint) {

        return initMapButton(name, viewID, drawableID, autoTint, false);
    }

    private LBMapButton initMapButton(String name, int viewID, int drawableID, boolean autoTint, boolean onlyInvert) {

        // A missing view is not registered and null is returned; otherwise the button gets the
        // shared handler, starts GONE, gets its content description and a small elevation.
        LBMapButton button = mapFragmentView.findViewById(viewID);
        if (button != null) {
            button.setButtonHandler(mapButtonHandler);
            button.setAutoTheme(autoTint);
            button.setOnlyInvert(onlyInvert);
            button.setImageResource(drawableID);
            button.setVisibility(View.GONE);
            button.setContentDescription(name);
            ViewCompat.setElevation(button, getDesignManager().getVerySmallSpace());

            buttons.add(button);
        }

        return button;
    }

    private MapButtonWithText initMapButtonWithText(String name, int viewID, int drawableID, boolean autoTint, boolean onlyInvert) {

        // Same setup as initMapButton for buttons that also show text.
        MapButtonWithText button = mapFragmentView.findViewById(viewID);
        if (button != null) {
            button.setButtonHandler(mapButtonHandler);
            button.setAutoTheme(autoTint);
            button.setOnlyInvert(onlyInvert);
            button.setImageResource(drawableID);
            button.setVisibility(View.GONE);
            button.setContentDescription(name);

            ViewCompat.setElevation(button, getDesignManager().getVerySmallSpace());

            buttons.add(button);
        }

        return button;
    }

    private <B extends MapButtonWithText> B initMapButtonWithText(String name, int viewID, int drawableID, boolean autoTint, boolean onlyInvert, Class<B> clazz) {

        // Class.cast throws ClassCastException if the found view is not of the requested type, and
        // passes null through.
        return clazz.cast(initMapButtonWithText(name, viewID, drawableID, autoTint, onlyInvert));
    }

    private LBMapButton initMapButton(int viewID, Drawable icon) {

        return initMapButton(viewID, icon, false);
    }

    private LBMapButton initMapButton(int viewID, Drawable icon, boolean autotheme) {

        // Unlike the resource variant this does no null check and always sets invert-only mode.
        LBMapButton button = mapFragmentView.findViewById(viewID);
        button.setButtonHandler(mapButtonHandler);
        button.setAutoTheme(autotheme);
        button.setOnlyInvert(true);
        button.setImageDrawable(icon);
        button.setVisibility(View.GONE);

        buttons.add(button);

        return button;
    }

    private void instantiateButtonBehavior() {
        // The controller is captured once; if it is null now the zoom buttons get no listeners for
        // the life of this view.
        MapViewController controller = getMapViewController();

        if (positionButton != null) {
            positionButton.setOnClickListener((View v) -> {
                getDelegate().moveToCurrentPosition();
            });
        }

        if (routeButton != null) {
            routeButton.setOnClickListener((View v) -> {
                getDelegate().moveToCurrentRoute();
            });
        }

        if (zoomPositiveButton != null && controller != null) {
            zoomPositiveButton.setOnClickListener((View v) -> {
                // A tap zooms by 1.5 in or -1.5 out.
                controller.emulateScrollZoom(1.5f);
            });

            // A long press starts a repeating task with 0, the zoom delay and a terminator; each
            // run zooms 0.1 while the button is pressed and cancels its own terminator once it is
            // released.
            zoomPositiveButton.setOnLongClickListener((View v) -> {
                RunnableTerminator terminator = new RunnableTerminator();
                getSharedManager().runOnOSThread(() -> {
                    if (zoomPositiveButton.isPressed()) {
                        controller.emulateScrollZoom(0.1f);
                    } else {
                        terminator.cancelExecution();
                    }
                }, 0, Duration.TIME_ZOOM_BUTTON_DELAY, terminator);
                return true;
            });
        }

        if (zoomNegativeButton != null && controller != null) {
            zoomNegativeButton.setOnClickListener((View v) -> {
                controller.emulateScrollZoom(-1.5f);
            });

            zoomNegativeButton.setOnLongClickListener((View v) -> {
                RunnableTerminator terminator = new RunnableTerminator();
                getSharedManager().runOnOSThread(() -> {

                    if (zoomNegativeButton.isPressed()) {
                        controller.emulateScrollZoom(-0.1f);
                    } else {
                        terminator.cancelExecution();
                    }
                }, 0, Duration.TIME_ZOOM_BUTTON_DELAY, terminator);
                return true;
            });
        }

        if (compassButton != null) {
            compassButton.setOnClickListener((View view) -> {
                getDelegate().onCompassClick();
            });
        }

        if (mapAppearanceButton != null) {
            mapAppearanceButton.setOnClickListener((view) -> {
                getDelegate().showAdjustAppearanceView();
            });
        }

        if (backButton != null) {
            backButton.setImageResourceId(R.drawable.lb_vector_arrow_back);
            backButton.setBackgroundResourceId(R.drawable.lb_vector_scaling_circle);
        }

        if (closeButton != null) {
            closeButton.setImageResourceId(R.drawable.lb_vector_close);
            closeButton.setBackgroundResourceId(R.drawable.lb_vector_scaling_circle);
        }

        // The back and close group starts visible; updateCancelButtonVisibility takes over once a
        // state is set.
        if (cancelLayout != null) {
            cancelLayout.setVisibility(View.VISIBLE);
        }

        if (windInformationButton != null) {
            windInformationButton.setOnClickListener((view) -> {
                getDelegate().windDirectionButtonClicked();
            });
        }
    }

    @Override
    public void startMapLoadingVisualisation() {
        // A new polling task starts only when there is none or the current one's run() returns
        // false; otherwise the running poll continues.
        if (loadingProgressTerminator == null || !loadingProgressTerminator.run()) {
            loadingProgressTerminator = new RunnableTerminator() {
                @Override
                public void cancelExecution() {
                    super.cancelExecution();
                    // Cancelling restarts the polling if the screen is still in the loading state,
                    // so only leaving that state ends the visualisation.
                    if (state == State.LOADING_SCREEN) {
                        // We might still be on loading screen. If so, restart the updates.
                        startMapLoadingVisualisation();
                    }
                }
            };
            // The start time is reset so the ten-second limit counts from this start.
            startMapLoading = -1;
            // updateMapLoadingProgress runs repeatedly with 0 and 10 passed to the scheduler,
            // under the new terminator.
            getSharedManager().runOnOSThread(MapFragment.this::updateMapLoadingProgress, 0, 10, loadingProgressTerminator);
        }
    }

    @Override
    public void destinationReached() {
        // Both navigation panels are told about arrival; the bottom panel also gets the design
        // manager.
        if (navigationTopPanel != null) {
            navigationTopPanel.navigationDestinationReached();
        }
        if (navigationBottomPanel != null) {
            navigationBottomPanel.navigationDestinationReached(getDesignManager());
        }
    }

    private void updateMapLoadingProgress() {
        // Polling stops when the map view is gone or another screen is current, comparing with
        // this screen's tag.
        if (mapView == null || !"MAP_SCREEN".equals(getScreenManager().getNameOfCurrentScreen())) {
            if (loadingProgressTerminator != null) {
                loadingProgressTerminator.cancelExecution();
            }
            return;
        }

        // The first poll records the start time used for the ten-second limit.
        if (startMapLoading == -1) {
            startMapLoading = SystemClock.elapsedRealtime();
        }

        MapViewController.MapProgressEvent mapProgressEvent = getMapViewController().getMapProgress();
        AndroidManager sharedManager = getSharedManager();
        if (sharedManager != null && getSharedManager().getSdkManager() != null
            && getSharedManager().getSdkManager().isSdkReady()) {

            // The splash hides once all tiles are done, which needs a positive total, or after ten
            // seconds; a total of 0 waits for the timeout, while 40 of 40 tiles ends at once.
            if ((mapProgressEvent.totalTiles > 0 && mapProgressEvent.tilesDone >= mapProgressEvent.totalTiles)
                || TimeUnit.SECONDS.toMillis(10) < SystemClock.elapsedRealtime() - startMapLoading) {
                showSplashScreen(false);
                if (loadingProgressTerminator != null) {
                    loadingProgressTerminator.cancelExecution();
                }
            } else {
                showSplashScreen(true);
            }
        } else {
            // When the SDK is not ready, an invalid-license screen shows only if a license manager
            // exists and reports an invalid license; otherwise, including no license manager, the
            // invalid-sources screen shows.
            boolean isLicenseManagerMissing = getSharedManager() == null || getSharedManager().getLicenseManager() == null;
            boolean isLicenseInvalid = !isLicenseManagerMissing && !getSharedManager().getLicenseManager().isLicenseValid();
            if (getScreenManager() != null) {
                if (!isLicenseInvalid) {
                    getScreenManager().showInvalidSourcesScreen();
                } else {
                    getScreenManager().showInvalidLicenseScreen();
                }
            }
            if (loadingProgressTerminator != null) {
                loadingProgressTerminator.cancelExecution();
            }
        }
    }

    void updateMapLoadingProgress(RunnableTerminator loadingProgressTerminator) {
        // Stores the terminator passed in, then polls once.
        this.loadingProgressTerminator = loadingProgressTerminator;
        updateMapLoadingProgress();
    }

    private void showSplashScreen(boolean show) {

        // Logs only when the splash turns visible, then sets the loading state, brings the splash
        // to front and applies the clear constraint set used for that state.
        if (show) {

            if (splash != null) {
                if (splash.getVisibility() != View.VISIBLE) {
                    getSharedManager().log(LogTag.MAP_TAG, "Show the splash screen");
                }
            }

            setState(State.LOADING_SCREEN);

            if (splash != null) {
                splash.setVisibility(View.VISIBLE);
                splash.bringToFront();
            }

            applyCorrectConstraints();
            getDelegate().setHideFabPos(true);

        } else {
            getSharedManager().log(LogTag.MAP_TAG, "Hide the splash screen");

            // The default map setup is loaded before the splash is removed and the map is shown.
            getDelegate().loadDefaultMapSetup();
            getDelegate().setHideFabPos(false);

            // The splash is removed and released only while visible and while panelLayout exists.
            if (splash != null) {
                if (splash.getVisibility() == View.VISIBLE) {
                    if (panelLayout != null) {
                        panelLayout.removeView(splash);
                        splash = null;
                    }
                }
            }

            // The map becomes visible here, before the drawer is enabled and theming reapplied.
            mapView.setVisibility(View.VISIBLE);

            getScreenManager().enableNavigationDrawer(true);
            getScreenManager().updateTheme();

            // Map tasks run and a route may resume only after the map is shown.
            getDelegate().runMapTask();

            getDelegate().checkResumingRoute();
        }
    }

    @Override
    public void updateDestinationPanel() {
        // Refreshes through the destination delegate, which fills the panel.
        getSharedManager().getDelegateComponent().mapDestinationDelegate().updateView();
    }

    @Override
    public void updateNavigationPanel() {
        // false is passed, where showNavigationPanels passes true.
        getSharedManager().getDelegateComponent().navigationDelegate().updateContent(false);
    }

    private void updateButtonTheme() {
        // Iterates over an array copy of the list.
        MapButton[] array = new MapButton[0];
        array = buttons.toArray(array);
        for (MapButton button : array) {
            button.updateTheme(getDesignManager());
        }

        if (getDesignManager() != null) {
            // Back and close buttons are sized to the scaled button size and use the dark primary
            // colour.
            if (backButton != null) {

                backButton.setSize(getDesignManager().getScaledButtonSize());
                backButton.setImageTint(getDesignManager().getOnPrimaryMaterialColor());
                backButton.setBackgroundTintList(ColorStateList.valueOf(getDesignManager().getPrimaryDarkMaterialColor()));
            }
            if (closeButton != null) {

                closeButton.setSize(getDesignManager().getScaledButtonSize());
                closeButton.setImageTint(getDesignManager().getOnPrimaryMaterialColor());
                closeButton.setBackgroundTintList(ColorStateList.valueOf(getDesignManager().getPrimaryDarkMaterialColor()));

            }
        }
    }

    @Override
    public void updateButtonSize() {

        // Without a shared manager there is no thread to post to and nothing is resized.
        if (getSharedManager() == null) {
            return;
        }

        getSharedManager().runOnOSThread(() -> {
            // The size is read when the posted task runs, not when it is queued.
            int size = getDesignManager().getScaledButtonSize();
            if (cruisingPanel != null) {
                cruisingPanel.updateButtonSize(size);
            }
            MapButton[] array = new MapButton[0];
            array = buttons.toArray(array);
            for (MapButton button : array) {
                // The wind button gets twice the size plus a small space; a size of 48 with a
                // small space of 8 gives 104.
                if (windInformationButton != null && button.getId() == R.id.map_wind_information_button) {
                    button.scaleButton(2 * size + getDesignManager().getSmallSpace());
                } else {
                    button.scaleButton(size);
                }
            }

            reevaluateCompassVisibility();

            if (backButton != null) {
                backButton.setSize(size);
            }

            if (closeButton != null) {
                closeButton.setSize(size);
            }

            // The scale bar is rechecked after a delay, since it depends on the freshly scaled
            // buttons and panels.
            getSharedManager().runOnOSThread(
                this::reevaluateScaleBarVisibility,
                Duration.TIME_SCALEBAR_POSITION_DELAY
            );
            getSharedManager().runOnOSThread(this::reevaluateWindInformationDimensions);
        });
    }

    @Override
    public void updateNextStationPanelPosition() {
        // Nothing moves unless the delegate wants the panel shown.
        if (getDelegate().determineNextStationPanelVisibility()) {
            if (nextStationPanel != null) {
                if (getDesignManager() != null) {
                    FrameLayout.LayoutParams nextStationPanelParams = (FrameLayout.LayoutParams) nextStationPanel.getLayoutParams();
                    // Portrait places the panel at the top, just below the navigation top panel;
                    // landscape places it at the bottom above the sheet header.
                    if (isPortrait()) {
                        nextStationPanelParams.gravity = Gravity.TOP;
                        nextStationPanelParams.topMargin = navigationTopPanel != null ? navigationTopPanel.getPanelHeight() + getDesignManager().getSmallSpace() : 0;
                        nextStationPanelParams.bottomMargin = 0;
                    } else {
                        nextStationPanelParams.gravity = Gravity.BOTTOM;
                        nextStationPanelParams.topMargin = 0;
                        nextStationPanelParams.bottomMargin = draggablePanel != null ? draggablePanel.getHeaderHeight() : 0;
                    }
                    nextStationPanel.setLayoutParams(nextStationPanelParams);
                }
            }

            // After moving the panel the overlap check runs again.
            checkNextStationPanelSpace();
        }
    }

    @Override
    public void dragPanelHeightChanged() {
        // A sheet height change moves the next-station panel and the guidelines that follow the
        // header.
        updateNextStationPanelPosition();
        updateElementLayout();
    }

    @Override
    public void updateDeveloperInformation(String text) {
        // Empty or null text clears and hides the field; otherwise it is made visible and updated.
        if (developerInformation != null) {
            if (text != null && !text.isEmpty()) {
                if (developerInformation.getVisibility() == View.GONE) {
                    developerInformation.setVisibility(View.VISIBLE);
                }
                developerInformation.setText(text);
            } else {
                developerInformation.setText("");
                developerInformation.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isQuickSettingsVisible() {
        // Same test as isDraggablePanelExpanded, since quick settings are the sheet body during
        // navigation.
        return (draggablePanel != null && draggablePanel.isExpanded());
    }

    @Override
    public boolean isDraggablePanelExpanded() {
        return (draggablePanel != null && draggablePanel.isExpanded());
    }

    @Override
    public boolean isPositionButtonVisible() {
        return (positionButton != null && positionButton.isVisible());
    }

    /***
     * Displays a dialog and allows the user to enter a name for a GPX track which shall be saved.
     * When the name is confirmed, the delegate is notified.
     * @param prefilledString text prefilled in the name input field.
     */
    @Override
    public void showGpxDialog(String prefilledString) {

        // The Enter key on key-down saves the typed name like the save button; other keys fall
        // through to default handling.
        LBDialog dialog = new LBDialog(getContext(), getSharedManager());
        LBEditText inputField = new LBEditText(getContext(), prefilledString, getDesignManager());
        inputField.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    dialog.hide();
                    getSharedManager().getDelegateComponent().mapRoutingDelegate().saveGpxTrack(inputField.getText().toString());
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        });
        dialog.setMessage(getString(R.string.lb_string_gpx_enter_name));
        dialog.setCustomView(inputField, 20, 0, 20, 0);
        dialog.setCancelableOnOutside(true);

        dialog.addButton(getString(R.string.lb_string_button_cancel), (button, dialogView) -> {
            // Close the dialog without saving.
            dialog.hide();
        });

        dialog.addButton(getString(R.string.lb_string_gpx_save_track), (button, dialogView) -> {
            // Close the dialog, save the track.
            dialogView.hide();
            getSharedManager().getDelegateComponent().mapRoutingDelegate().saveGpxTrack(inputField.getText().toString());
        });

        dialog.addThemingTask(inputField::updateTheme);
        dialog.show();
    }

    @Override
    public int getTourStationPoiSize() {
        // applyDimension with DIP multiplies by density and the division undoes it, so the result
        // is the pixel dimension truncated; 24 px at density 2 gives 48 / 2 = 24.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                getResources().getDimension(R.dimen.space_very_large),
                metrics) / metrics.density
        );
    }

    /**
     * Moves the draggable panel guidelines according to the current state and orientation.
     */
    public void updateElementLayout() {
        // In portrait the top guide follows the sheet header in the five sheet states and is 0
        // otherwise.
        if (isPortrait()) {
            if (EnumSet.of(State.NAVIGATION, State.DESTINATION, State.ADJUST_MAP_APPEARANCE, State.ROUTING, State.ROADBLOCK).contains(
                    state)
            ) {

                int headerHeight = draggablePanel != null ? draggablePanel.getHeaderHeight() : 0;
                draggableTopGuide.setGuidelineEnd(headerHeight);
            } else {
                draggableTopGuide.setGuidelineEnd(0);
            }
        } else {

            // In landscape the end guide is set to the side panel width in the sheet states and to
            // a small space in tour stations; in other states it keeps its previous value.
            if (EnumSet.of(State.NAVIGATION, State.DESTINATION, State.ADJUST_MAP_APPEARANCE, State.ROUTING, State.ROADBLOCK).contains(
                    state)
            ) {
                int panelWidth = draggablePanel != null ? getScreenManager().getHorizontalPanelWidth() : 0;
                draggableEndGuide.setGuidelineBegin(panelWidth);
            } else if (state == State.TOUR_STATIONS) {
                draggableEndGuide.setGuidelineBegin(getDesignManager().getSmallSpace());
            }
        }
    }

    @Override
    public void enableShowCurrentStreetInCruising(boolean show) {
        // The cruising panel decides how the current street is displayed.
        if (cruisingPanel != null) {
            cruisingPanel.enableShowingCurrentStreet(show);
        }
    }

    @Override
    public void updateTheme(@NonNull DesignManager<?> designManager) {
        // Only panels that exist are rethemed; lazy panels are themed when created.
        if (destinationTopPanel != null) {
            destinationTopPanel.updateTheme(designManager);
        }

        if (destinationBottomPanel != null) {
            destinationBottomPanel.updateTheme(designManager);
        }

        if (cruisingPanel != null) {
            cruisingPanel.updateTheme(designManager);
        }

        if (routingTopPanel != null) {
            routingTopPanel.updateTheme(designManager);
        }

        if (routingBottomPanel != null) {
            routingBottomPanel.updateTheme(designManager);
        }

        if (navigationTopPanel != null) {
            navigationTopPanel.updateTheme(designManager);
        }

        if (navigationBottomPanel != null) {
            navigationBottomPanel.updateTheme(designManager);
        }

        if (nextStationPanel != null) {
            nextStationPanel.updateTheme(designManager);
        }

        if (quickSettingsPanel != null) {
            quickSettingsPanel.updateTheme(designManager);
        }

        if (draggablePanel != null) {
            draggablePanel.updateTheme(designManager);
        }

        if (roadBlockPanel != null) {
            roadBlockPanel.updateTheme(designManager);
        }

        if (progressBarPanel != null) {
            progressBarPanel.updateTheme(designManager);
        }

        // A visible compass is shown again so the icon and colour depending on fixed north are
        // redrawn.
        if (compassButton != null && compassButton.isVisible()) {
            showCompass(true);
        }

        updateButtonTheme();
        reevaluateCompassVisibility();
    }

    @Override
    public void updateDimensions(boolean isPortrait) {
        // Same orientation is passed twice, so the routing bottom panel sees no rotation.
        updateDimensions(isPortrait, isPortrait);
    }

    public void updateDimensions(boolean previouslyPortrait, boolean isPortrait) {
        getSharedManager().log(LogTag.MAP_TAG, "updateMapDimensions " + previouslyPortrait + ", " + isPortrait);

        // Speed limit visibility is read before any panel is resized and restored at the end with
        // a limit of 0.
        boolean wasSpeedLimitVisible = (navigationTopPanel != null && navigationTopPanel.isSpeedLimitVisible())
                || (cruisingPanel != null && cruisingPanel.isSpeedLimitVisible());
        if (draggablePanel != null) {
            draggablePanel.updateDimensions(isPortrait);
        }

        // Only panels of the current state are resized; others are resized when their state shows
        // them.
        if (navigationTopPanel != null) {
            if (state.equals(MapScreen.State.NAVIGATION)) {
                navigationTopPanel.updateDimensions(isPortrait);
            }
        }

        if (navigationBottomPanel != null) {
            if (state.equals(MapScreen.State.NAVIGATION)) {
                navigationBottomPanel.updateDimensions(isPortrait);
            }
        }

        if (nextStationPanel != null) {
            if (state.equals(MapScreen.State.NAVIGATION)) {
                nextStationPanel.updateDimensions(isPortrait);
                updateNextStationPanelPosition();
            }
        }

        if (quickSettingsPanel != null) {
            if (state.equals(MapScreen.State.NAVIGATION)) {
                quickSettingsPanel.updateDimensions(isPortrait);
            }
        }

        if (cruisingPanel != null) {
            if (state.equals(MapScreen.State.CRUISING)) {
                cruisingPanel.updateDimensions(isPortrait);
            }
        }

        if (destinationTopPanel != null) {
            if (state.equals(MapScreen.State.DESTINATION)) {
                destinationTopPanel.updateDimensions(isPortrait);
            }
        }

        if (destinationBottomPanel != null) {
            if (state.equals(MapScreen.State.DESTINATION)) {
                destinationBottomPanel.updateDimensions(isPortrait);
            }
        }

        if (roadBlockPanel != null) {
            if (state.equals(MapScreen.State.ROADBLOCK)) {
                roadBlockPanel.updateDimensions(isPortrait);
            }
        }

        if (routingBottomPanel != null) {
            if (state.equals(MapScreen.State.ROUTING)) {
                // The routing bottom panel is the only one that also gets the previous
                // orientation.
                routingBottomPanel.updateDimensions(previouslyPortrait, isPortrait);
            }
        }

        if (routingTopPanel != null) {
            if (state.equals(MapScreen.State.ROUTING)) {
                routingTopPanel.updateDimensions(isPortrait);
            }
        }

        if (adjustMapAppearanceBottomPanel != null) {
            if (state.equals(MapScreen.State.ADJUST_MAP_APPEARANCE)) {
                adjustMapAppearanceBottomPanel.updateDimensions(isPortrait);
            }
        }

        if (adjustMapAppearanceTopPanel != null) {
            if (state.equals(MapScreen.State.ADJUST_MAP_APPEARANCE)) {
                adjustMapAppearanceTopPanel.updateDimensions(isPortrait);
            }
        }

        // Progress bar and GPS panels are resized in every state.
        if (progressBarPanel != null) {
            progressBarPanel.updateDimensions(isPortrait);
        }

        if (mapNoGpsPanel != null) {
            mapNoGpsPanel.updateDimensions(isPortrait);
        }

        // The splash filler follows the orientation only while the splash view still exists.
        if (splash != null) {

            View verticalSplashFiller = mapFragmentView.findViewById(R.id.vertical_filler);
            if (!isPortrait) {
                verticalSplashFiller.setVisibility(View.GONE);
            } else {
                verticalSplashFiller.setVisibility(View.VISIBLE);
            }
        }

        // Constraint sets are applied after resizing so guidelines use the new header and panel
        // sizes.
        applyCorrectConstraints();

        showSpeedLimit(wasSpeedLimitVisible, 0);
        reevaluateScaleBarVisibility();
        reevaluateCompassVisibility();
        // After the constraints, the scale bar, compass and next-station panel are rechecked and
        // the vehicle marker updated.
        showNextStationPanel(getDelegate().determineNextStationPanelVisibility());
        getDelegate().updateVehiclePosition();
    }

    private void applyCorrectConstraints() {

        ConstraintSet set = null;
        // Portrait and landscape sets are cached separately because each is cloned from the layout
        // resources in effect when first loaded.
        if (isPortrait()) {

            switch (state) {

                case DESTINATION:
                    if (destinationPortraitSet == null) {
                        destinationPortraitSet = loadConstraintSet(R.layout.map_state_destination);
                    }
                    set = destinationPortraitSet;
                    set.applyTo(elementLayout);
                    break;
                case ROUTING:
                    if (routingPortraitSet == null) {
                        routingPortraitSet = loadConstraintSet(R.layout.map_state_routing);
                    }
                    set = routingPortraitSet;
                    break;
                case NAVIGATION:
                    if (navigationPortraitSet == null) {
                        navigationPortraitSet = loadConstraintSet(R.layout.map_state_navigation);
                    }
                    set = navigationPortraitSet;
                    break;
                case CRUISING:
                    if (cruisingPortraitSet == null) {
                        cruisingPortraitSet = loadConstraintSet(R.layout.map_state_cruising);
                    }
                    set = cruisingPortraitSet;
                    break;
                case ROADBLOCK:
                    if (roadblockPortraitSet == null) {
                        roadblockPortraitSet = loadConstraintSet(R.layout.map_state_roadblock);
                    }
                    set = roadblockPortraitSet;
                    break;
                case TOUR_STATIONS:
                    if (tourStationsPortraitSet == null) {
                        tourStationsPortraitSet = loadConstraintSet(R.layout.map_state_tourstations);
                    }
                    set = tourStationsPortraitSet;
                    break;
                case ADJUST_MAP_APPEARANCE:
                    if (adjustMapAppearancePortraitSet == null) {
                        adjustMapAppearancePortraitSet = loadConstraintSet(R.layout.map_state_adjust_map_appearance);
                    }
                    set = adjustMapAppearancePortraitSet;
                    set.applyTo(elementLayout);
                    break;
                // The default case covers CLEAR, UNSET and LOADING_SCREEN with one shared set.
                default:
                    if (clearSet == null) {
                        clearSet = loadConstraintSet(R.layout.map_state_clear, false);
                    }
                    set = clearSet;
                    break;
            }
        } else {

            switch (state) {
                case DESTINATION:
                    if (destinationLandscapeSet == null) {
                        destinationLandscapeSet = loadConstraintSet(R.layout.map_state_destination);
                    }
                    set = destinationLandscapeSet;
                    break;
                case ROUTING:
                    if (routingLandscapeSet == null) {
                        routingLandscapeSet = loadConstraintSet(R.layout.map_state_routing);
                    }
                    set = routingLandscapeSet;
                    break;
                case NAVIGATION:
                    if (navigationLandscapeSet == null) {
                        navigationLandscapeSet = loadConstraintSet(R.layout.map_state_navigation);
                    }
                    set = navigationLandscapeSet;
                    break;
                case CRUISING:
                    if (cruisingLandscapeSet == null) {
                        cruisingLandscapeSet = loadConstraintSet(R.layout.map_state_cruising);
                    }
                    set = cruisingLandscapeSet;
                    break;
                case ROADBLOCK:
                    if (roadblockLandscapeSet == null) {
                        roadblockLandscapeSet = loadConstraintSet(R.layout.map_state_roadblock);
                    }
                    set = roadblockLandscapeSet;
                    break;
                case TOUR_STATIONS:
                    if (tourStationsLandscapeSet == null) {
                        tourStationsLandscapeSet = loadConstraintSet(R.layout.map_state_tourstations);
                    }
                    set = tourStationsLandscapeSet;
                    break;
                case ADJUST_MAP_APPEARANCE:
                    if (adjustMapAppearanceLandscapeSet == null) {
                        adjustMapAppearanceLandscapeSet = loadConstraintSet(R.layout.map_state_adjust_map_appearance);
                    }
                    set = adjustMapAppearanceLandscapeSet;
                    set.applyTo(elementLayout);
                    break;
                default:
                    if (clearSet == null) {
                        clearSet = loadConstraintSet(R.layout.map_state_clear, false);
                    }
                    set = clearSet;
                    break;
            }
        }

        // set is never null here because every case assigns one.
        set.applyTo(elementLayout);

        // Reevaluate draggable panel dependent display settings
        updateElementLayout();
        reevaluateWindInformationDimensions();
        updateButtonSize();
    }

    private ConstraintSet loadConstraintSet(int layoutID) {
        // Visibility is ignored by default so applying the set never hides or shows views; the
        // show methods keep control.
        return loadConstraintSet(layoutID, true);
    }

    private ConstraintSet loadConstraintSet(int layoutID, boolean setVisibility) {
        ConstraintSet set = new ConstraintSet();
        set.clone(getContext(), layoutID);
        int[] ids;
        if (setVisibility) {
            // With VISIBILITY_MODE_IGNORE each view keeps its current visibility when the set is
            // applied.
            ids = set.getKnownIds();
            for (int id : ids) {
                set.setVisibilityMode(id, ConstraintSet.VISIBILITY_MODE_IGNORE);
            }
        }

        // Each registered button in the set gets the scaled size at load time; as the set is
        // cached, later sizes come from updateButtonSize.
        int widthHeight = getDesignManager().getScaledButtonSize();
        ids = set.getKnownIds();
        for (int id : ids) {
            for (MapButton button : buttons) {
                if (button.getId() == id) {
                    if (windInformationButton != null && id == R.id.map_wind_information_button) {
                        set.constrainHeight(id, 2 * widthHeight + getDesignManager().getSmallSpace());
                        set.constrainWidth(id, 2 * widthHeight + getDesignManager().getSmallSpace());
                    } else {
                        set.constrainHeight(id, widthHeight);
                        set.constrainWidth(id, widthHeight);
                    }
                }
            }
        }

        return set;
    }

    @Override
    public void updateLanguage(@NonNull String language) {

        // Only panels that exist are updated; lazy panels pick up the language on creation.
        if (destinationTopPanel != null) {
            destinationTopPanel.updateLanguage(language);
        }
        if (destinationBottomPanel != null) {
            destinationBottomPanel.updateLanguage(language);
        }
        if (roadBlockPanel != null) {
            roadBlockPanel.updateLanguage(language);
        }
        if (cruisingPanel != null) {
            cruisingPanel.updateLanguage(language);
        }
        if (routingTopPanel != null) {
            routingTopPanel.updateLanguage(language);
        }
        if (routingBottomPanel != null) {
            routingBottomPanel.updateLanguage(language);
        }
        if (navigationTopPanel != null) {
            navigationTopPanel.updateLanguage(language);
        }
        if (navigationBottomPanel != null) {
            navigationBottomPanel.updateLanguage(language);
        }
        if (progressBarPanel != null) {
            progressBarPanel.updateLanguage(language);
        }
    }

    private void setState(MapScreen.State state) {
        // The only writer of state, used by the state routines and the splash screen.
        this.state = state;
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public State getPreviousState() {
        return previousState;
    }

    @Override
    public List<MapScreen.State> getStatesSinceLastDefaultOrCruising() {
        // Returns the live list, so callers see later changes and their changes affect this
        // fragment.
        return statesSinceLastDefaultOrCruising;
    }

    @Override
    public boolean isDialogAllowed(String dialogTag) {
        // The tag is not consulted; dialogs are allowed in every state except UNSET and
        // LOADING_SCREEN.
        return !(state == State.UNSET || state == State.LOADING_SCREEN);
    }

    /**
     * Display a dialog allowing the user to choose between a normal and special right route and
     * call routeButtonPressed() with the matching parameter on the delegate.
     * Does nothing unless special rights routing is allowed.
     *
     * @param delegate the delegate
     */
    public void showRouteCalculationDialog(MapDestinationDelegate delegate) {
        // Any of the three settings enables the dialog; if none does, the method returns with no
        // dialog.
        if (!getConfigurationRepository().isSpecialRightsRoutingAllowed() && !getSettings().isSpecialRightsRoutingAllowedFromDevSettings()
                && !getSettings().isAllowEmergencyVehicles()) {
            return;
        }

        LBDialog dialog = new LBDialog(getContext(), getSharedManager());
        dialog.setCancelableOnOutside(true);

        List<String> items = new ArrayList<>();
        items.add("Normal calculation");
        items.add("Special rights calculation");

        // The tapped option is found by comparing its text, so the labels here must match those
        // added to the list.
        View.OnClickListener onClickListener = (View view) -> {
            String text = ((TextView) view).getText().toString();
            if (text.equals("Normal calculation")) {
                delegate.routeButtonPressed(false);
            } else if (text.equals("Special rights calculation")) {
                delegate.routeButtonPressed(true);
            }
            dialog.hide();
        };
        LinearLayout listLayout = new LinearLayout(getContext());
        listLayout.setOrientation(LinearLayout.VERTICAL);

        int smallSpace = getDesignManager().getSmallSpace();

        for (String itemText : items) {
            // A one-dip divider is inserted before every option except the first.
            if (listLayout.getChildCount() > 0) {
                View divider = new View(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        getDesignManager().convertDipToPx(1)
                );
                layoutParams.setMargins(smallSpace * 2, 0, smallSpace * 2, 0);
                divider.setLayoutParams(layoutParams);
                divider.setBackgroundColor(getDesignManager().getOnBackgroundColor());

                listLayout.addView(divider);
            }

            TextView itemView = new TextView(getContext());
            itemView.setText(itemText);
            itemView.setOnClickListener(onClickListener);
            itemView.setTextColor(getDesignManager().getOnBackgroundColor());

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            itemView.setLayoutParams(layoutParams);
            itemView.setPadding(0, smallSpace, 0, smallSpace);
            itemView.setGravity(Gravity.CENTER);

            listLayout.addView(itemView);
        }

        dialog.setCustomView(listLayout, 20, 0, 20, 0);
        dialog.show();
    }

    public void showRouteActionDialog() {
        LBDialog dialog = new LBDialog(getContext(), getSharedManager());
        dialog.setCancelableOnOutside(true);

        // Start navigation and demo mode are always offered; recalculation without position only
        // for tours that include the start, and saving only when GPX tracks are enabled.
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.lb_string_start_navigation));
        items.add(getString(R.string.lb_string_start_demo_mode));
        if (getSharedManager().getRoutingController().isTour()
                && getSharedManager().getRoutingController().isStartIncluded()) {
            items.add(getString(R.string.lb_string_recalculate_without_position));
        }
        if (getConfigurationRepository().isGpxTrackScreenEnabled()) {
            items.add(getString(R.string.lb_string_save_track));
        }

        // Options are matched by their localized text; both start options set the demo flag, reset
        // back handling and screen history, and open navigation.
        View.OnClickListener onClickListener = (View view) -> {
            String text = ((TextView) view).getText().toString();
            if (text.equals(getString(R.string.lb_string_start_navigation))) {
                getSharedManager().getDataProviderComponent().mapDataProvider().setDemoMode(false);
                getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
                getScreenManager().clearScreenHistory();
                getScreenManager().showNavigationScreen();
            } else if (text.equals(getString(R.string.lb_string_start_demo_mode))) {
                getSharedManager().getDataProviderComponent().mapDataProvider().setDemoMode(true);
                getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
                getScreenManager().clearScreenHistory();
                getScreenManager().showNavigationScreen();
            } else if (text.equals(getString(R.string.lb_string_recalculate_without_position))) {
                getSharedManager().getDelegateComponent().mapRoutingDelegate().recalculateTourWithoutPosition();
            } else if (text.equals(getString(R.string.lb_string_save_track))) {
                getSharedManager().getDelegateComponent().mapRoutingDelegate().saveRouteButtonClicked();
            }
            dialog.hide();
        };
        LinearLayout listLayout = new LinearLayout(getContext());
        listLayout.setOrientation(LinearLayout.VERTICAL);

        int smallSpace = getDesignManager().getSmallSpace();

        for (String itemText : items) {
            // Divider and item layout match showRouteCalculationDialog.
            if (listLayout.getChildCount() > 0) {
                View divider = new View(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        getDesignManager().convertDipToPx(1)
                );
                layoutParams.setMargins(smallSpace * 2, 0, smallSpace * 2, 0);
                divider.setLayoutParams(layoutParams);
                divider.setBackgroundColor(getDesignManager().getOnBackgroundColor());
                listLayout.addView(divider);
            }

            TextView itemView = new TextView(getContext());
            itemView.setText(itemText);
            itemView.setOnClickListener(onClickListener);
            itemView.setTextColor(getDesignManager().getOnBackgroundColor());

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            itemView.setLayoutParams(layoutParams);
            itemView.setPadding(0, smallSpace, 0, smallSpace);
            itemView.setGravity(Gravity.CENTER);

            listLayout.addView(itemView);
        }

        dialog.setCustomView(listLayout, 20, 0, 20, 0);
        dialog.show();
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        // No toolbar is shown for the map screen.
    }

    @Override
    public String getScreenTag() {
        // Also compared against the current screen name in onStart and updateMapLoadingProgress.
        return "MAP_SCREEN";
    }

    @Override
    public boolean isToolbarVisible() {
        // No toolbar is shown for the map screen.
        return false;
    }

    /** MapButtonHandler implementation for all of our MapButtons
     */
    private final MapButton.Handler mapButtonHandler = new MapButton.Handler() {
        // Field initializers run during construction, so this handler exists before bindMembers
        // hands it to the buttons; it gives them the fragment's design manager and logs under the
        // map tag.
        @Override
        public AndroidDesignManager getDesignManager() {
            return MapFragment.this.getDesignManager();
        }

        @Override
        public void log(String msg) {
            MapFragment.this.log(LogTag.MAP_TAG, msg);
        }
    };
}

/*
 * Defines the shared contract of the screen managers. It is an abstract base that declares how
 * screens are shown, how content is placed on the map, how the navigation drawer and keyboard are
 * driven, and how screen history and screen sizes are queried. Its one piece of concrete state is
 * the current back-press action. Setting that action may schedule a delayed reset on the OS thread
 * through a cancellable terminator; the reset callback reads the screen history to pick the next
 * action and then calls the setter again. The few concrete screen methods only fill in default
 * arguments and forward to abstract overloads.
 */
package de.talvivio.navigator.managers;

import android.widget.EditText;

import de.talvivio.lnintents.poi.DynamicPoiDefinition;
import de.talvivio.localion.TrafficInfo;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.localion.poi.LBPoi;
import de.talvivio.localion.routing.RouteStep;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.base.LBManager;
import de.talvivio.navigator.base.LBScreen;
import de.talvivio.navigator.constants.Duration;
import de.talvivio.navigator.dataproviders.PermissionRequestDataProvider;
import de.talvivio.navigator.delegates.ListPreferenceDelegate;
import de.talvivio.navigator.models.MarketingCampaign;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.objects.Address;
import de.talvivio.navigator.objects.AppUpdateTask;
import de.talvivio.navigator.objects.BackPressAction;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.RoadBlockItem;
import de.talvivio.navigator.objects.RoadBlockPolygon;
import de.talvivio.navigator.objects.RoadBlockWrapper;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.objects.SearchSelectionEntry;
import de.talvivio.navigator.screens.AddressPreviewScreen;
import de.talvivio.navigator.screens.AdvancedSettingsScreen;
import de.talvivio.navigator.screens.AutomaticDownloadScreen;
import de.talvivio.navigator.screens.ChangelogScreen;
import de.talvivio.navigator.screens.ConfirmAccountScreen;
import de.talvivio.navigator.screens.CoordinateSearchScreen;
import de.talvivio.navigator.screens.CredentialsScreen;
import de.talvivio.navigator.screens.CustomerDataScreen;
import de.talvivio.navigator.screens.DownloadScreen;
import de.talvivio.navigator.screens.FavoriteDialogScreen;
import de.talvivio.navigator.screens.FavoriteScreen;
import de.talvivio.navigator.screens.FirstMapScreen;
import de.talvivio.navigator.screens.GpxScreen;
import de.talvivio.navigator.screens.InfoScreen;
import de.talvivio.navigator.screens.InvalidLicenseScreen;
import de.talvivio.navigator.screens.InvalidSourcesScreen;
import de.talvivio.navigator.screens.ListPreferenceScreen;
import de.talvivio.navigator.screens.LoadTourFragment;
import de.talvivio.navigator.screens.MapScreen;
import de.talvivio.navigator.screens.MapSettingsScreen;
import de.talvivio.navigator.screens.MarketingCampaignsScreen;
import de.talvivio.navigator.screens.PermissionRequestScreen;
import de.talvivio.navigator.screens.PoiScreen;
import de.talvivio.navigator.screens.PoiSettingsScreen;
import de.talvivio.navigator.screens.PreRefreshPasswordScreen;
import de.talvivio.navigator.screens.RecentLocationScreen;
import de.talvivio.navigator.screens.RefreshPasswordScreen;
import de.talvivio.navigator.screens.ResetAppFragment;
import de.talvivio.navigator.screens.ReverseGeoCodingScreen;
import de.talvivio.navigator.screens.RoadBlockDialogScreen;
import de.talvivio.navigator.screens.RoadBlockScreen;
import de.talvivio.navigator.screens.RouteConfigurationScreen;
import de.talvivio.navigator.screens.SearchScreen;
import de.talvivio.navigator.screens.SearchSelectionScreen;
import de.talvivio.navigator.screens.SecurityHintScreen;
import de.talvivio.navigator.screens.SettingsScreen;
import de.talvivio.navigator.screens.ShareTourScreen;
import de.talvivio.navigator.screens.SharingScreen;
import de.talvivio.navigator.screens.SignInScreen;
import de.talvivio.navigator.screens.SplashScreenScreen;
import de.talvivio.navigator.screens.ThemeSettingsScreen;
import de.talvivio.navigator.screens.TourConfigurationScreen;
import de.talvivio.navigator.screens.TourDialogScreen;
import de.talvivio.navigator.screens.TourOverviewScreen;
import de.talvivio.navigator.screens.TourStationDialogScreen;
import de.talvivio.navigator.screens.TrafficScreen;
import de.talvivio.navigator.screens.UpdateInformationScreen;
import de.talvivio.navigator.screens.VehicleProfilesScreen;
import de.talvivio.navigator.screens.VehicleSettingsScreen;
import de.talvivio.navigator.screens.VerificationCodeScreen;
import de.talvivio.navigator.screens.VolumeLicenseSignInScreen;

import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Superclass for managers responsible for governing screen behaviour.
 */
public abstract class ScreenManager<M extends AppManager> extends LBManager<M> implements MapViewController.OnMapNightModeChangedListener, DownloadManager.UpdateCountHandler {

    /**
     * Plain int codes, 0 for portrait and 1 for landscape, with no wrapping type, so this class
     * itself rejects no other int value.
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;

    /**
     * Handle for the single pending back-press reset, or null when none is scheduled.
     * startUndoTimeOut replaces it, and both stopUndoTimeOut and the reset callback cancel it and
     * set it back to null.
     */
    private RunnableTerminator undoScreenSelectionTerminator = null;

    /**
     * Starts false and is package-private, so subclasses in this package can read and write it
     * directly.
     */
    boolean userPoisExist = false;
    /**
     * Volatile because the delayed reset writes it from the OS thread, while getBackPressAction
     * may read it on another thread. Each write becomes visible to later reads without locking,
     * but a read followed by a write is not atomic.
     */
    volatile BackPressAction backPressAction = BackPressAction.BACK_PRESS_DEFAULT;
    /**
     * Delay handed to each scheduled reset. It is read when startUndoTimeOut runs, so a new value
     * from the setter affects only resets scheduled afterwards, not one already pending.
     */
    private long undoBackPressTimeoutDuration = Duration.TIME_DELAY_UNDO_BACKPRESS;

    /**
     * Package-private, so only classes in this package can extend the manager.
     */
    ScreenManager() {}

    /**
     * Returns the field as it is and leaves the timer alone, so reading the action never restarts
     * or cancels a pending reset.
     */
    public BackPressAction getBackPressAction() {return backPressAction;}

    /**
     * Keeps the timer in step with the action: an action that resets after a timeout restarts the
     * countdown, and any other action cancels a pending reset, so it stays until it is replaced.
     * The reset callback also calls this method, so the action chosen there can itself start
     * another countdown.
     */
    public void setBackPressAction(BackPressAction backPressAction) {
        this.backPressAction = backPressAction;
        if (backPressAction.isResetAfterTimeout()) {
            startUndoTimeOut();
        } else {
            stopUndoTimeOut();
        }
    }

    /**
     * Method to reset the backPressAction to {@link BackPressAction#BACK_PRESS_DEFAULT BACK_PRESS_DEFAULT}
     * with a given {@link #undoBackPressTimeoutDuration} after every method call, eg. when the user
     * has decided to do something else.
     *
     * The method includes specific navigation strategy depending on by which key the selected
     * screen has been reached. At the moment only a special case regarding the tour configuration
     * screen is handled.
     */
    void startUndoTimeOut() {
        // Cancelling first keeps at most one reset pending; calling again before expiry restarts
        // the full delay instead of adding a second callback.
        stopUndoTimeOut();
        // A fresh terminator for each schedule is handed to runOnOSThread along with the task, and
        // stopUndoTimeOut later calls cancelExecution on that same object.
        undoScreenSelectionTerminator = new RunnableTerminator();
        // run after undoBackPressTimeoutDuration -> reset backPress action
        getSharedManager().runOnOSThread(() -> {
            // Special case for returning from tour configuration to the map. Example: the history
            // size is 2, the current screen is MAP_SCREEN and the previous one is
            // TOUR_CONFIGURATION_SCREEN, so the action becomes BACK_PRESS_FROM_MAP_TO_PREVIOUS;
            // with a size of 1 or any other pair of names it becomes BACK_PRESS_DEFAULT. The size
            // test runs first, so the previous name is only asked for when more than one entry
            // exists. Calling equals on the literal tolerates a null screen name.
            if (getScreenHistorySize() > 1 && "MAP_SCREEN".equals(getNameOfCurrentScreen()) && "TOUR_CONFIGURATION_SCREEN".equals(getNameOfPreviousScreen())) {
                setBackPressAction(BackPressAction.BACK_PRESS_FROM_MAP_TO_PREVIOUS);
            } else {
                setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
            }
            // Runs after setBackPressAction, which may already have cancelled or replaced the
            // terminator; whatever the field holds at this point is cancelled, and the field is
            // left null.
            if (undoScreenSelectionTerminator != null) {
                undoScreenSelectionTerminator.cancelExecution();
                undoScreenSelectionTerminator = null;
            }
        }, undoBackPressTimeoutDuration, undoScreenSelectionTerminator);
    }

    /**
     * Does nothing when no reset is pending, so callers may invoke it without checking first.
     */
    private void stopUndoTimeOut() {
        if (undoScreenSelectionTerminator != null) {
            undoScreenSelectionTerminator.cancelExecution();
            undoScreenSelectionTerminator = null;
        }
    }

    /**
     * The value is stored without any check and used unchanged as the delay of the next scheduled
     * reset.
     */
    public void setUndoBackPressTimeoutDuration(long undoBackPressTimeoutDuration) {
        this.undoBackPressTimeoutDuration = undoBackPressTimeoutDuration;
    }


    public abstract void openNavigationDrawer(boolean open);

    public abstract void createDrawerEntries();

    public abstract void updateDrawerEntryVisibility();

    public abstract void updateTrafficDrawerEntryVisibility(boolean enableDrawerEntryVisibility);

    /**
     * The BooleanSupplier is handed to the implementation together with the entry texts, colours
     * and icon; this class never calls it.
     */
    public abstract void updateLoginEntry(String title, String subtitle, int titleColor, int subtitleColor, int icon, BooleanSupplier callback);

    public abstract void updateMarketingEntry(List<MarketingCampaign> campaigns);

    public abstract void updateAppUpdateEntry(AppUpdateTask appUpdateTask);

    public abstract void hideUpdateEntry();

    public abstract void onKeyBoardHeightChanged(int height);

    public abstract boolean showKeyboard(final EditText editText, final boolean show);

    public abstract boolean isNavigationDrawerOpening();

    public abstract void updateDimension(boolean fullscreen);

    public abstract void updateTheme();

    public abstract void returnToMapScreen();

    public abstract void resumeMapScreen();

    //// general screen shows

    /**
     * Call whenever the result screen for any origin must be displayed.
     */
    public abstract void showScreenForOriginalIntent();

    public abstract void showAddressSearchScreen();

    public abstract void showSplashScreen();

    public abstract void showFirstMapScreen();

    public abstract void showSettingsScreen();

    public abstract void showThemeSettingsScreen();

    public abstract void showListPreferenceScreen(int title, String key, String subTitle, String preferenceValueText, ListPreferenceDelegate.ListPreference listPreference, LBInterfaces.OnFinishedListener onFinishedListener);

    public abstract void showSignInScreen(boolean removeFirst);

    public abstract void showConfirmAccountScreen(BackendManager.SignInResultHandler signInResultHandler, String email, String verificationCode);

    public abstract void showCredentialsScreen(boolean offlineMode);

    public abstract void showMapSettingsScreen();

    public abstract void showAdvancedSettingsScreen();

    public abstract void showInvalidLicenseScreen();

    public abstract void showCustomerDataScreen();

    public abstract void showRefreshPasswordScreen(String email);

    public abstract void showVerificationCodeScreen(String email, String verificationCode);

    public abstract void showVolumeLicenseSignInScreen();

    public abstract void showVolumeLicenseSignInScreenAndLogin(String email, String password);

    public abstract void showPreRefreshPasswordScreen(String email);

    public abstract void showSignInScreen();

    public abstract void showSecurityHintsScreen(Runnable onFinish);

    public abstract void showUpdateInformationScreen(Runnable onFinish);

    public abstract void showSignInScreenAndLogin(String email, String password);

    public abstract void showNavigationScreen();

    public abstract void showTourOverviewScreen();

    public abstract void showTourConfigurationScreen();

    /**
     * Derives the edit flag from the argument: a null tour opens the dialog with edit false, and a
     * non-null tour opens it with edit true.
     */
    public void showTourDialogScreen(Tour tour) {
        showTourDialogScreen(tour, tour != null);
    }

    /**
     * Receives the edit flag as given; only the one-argument form above computes it from the tour.
     */
    public abstract void showTourDialogScreen(Tour tour, boolean edit);

    public abstract void showLoadTourScreen(String source, String title, boolean isOfficial);

    public abstract void showTourOptimization(Tour tour, boolean tour_round, boolean fixLastTarget, String title);

    public abstract void showTourStationDialogScreen(Tour tour, final int index, Consumer<Tour> consumer);

    /**
     * Three overloads take either a drawable location or a plain location; the two-argument form
     * leaves the animation choice to the implementation.
     */
    public abstract void showNavigationTo(DrawableLocation drawableLocation, boolean simulate, final boolean noAnimation);

    public abstract void showNavigationTo(final Location location, final boolean simulate);

    public abstract void showNavigationTo(Location location, boolean simulate, final boolean noAnimation);

    public abstract void showNavigationForRoute(boolean simulate);

    public abstract void showNavigationForTour(de.talvivio.localion.routing.Tour tour, final int tourIndex, final boolean startTourValue, final boolean simulate);

    public abstract void showFavoriteScreen();

    public abstract void showFavoriteDialogScreen(final DrawableLocation location);

    public abstract void showPoiSettingsScreen();

    public abstract void showGpxScreen();

    public abstract void showDownloadScreen();

    public abstract void showResetAppScreen();

    public abstract void showTrafficScreen();

    public abstract void showShareTourScreen(Tour tour);

    public abstract void showAutomaticDownloadScreen(Runnable onSuccess);

    /**
     * The one-argument overload above has no failure callback or switch flag and leaves their
     * handling to the implementation.
     */
    public abstract void showAutomaticDownloadScreen(Runnable onSuccess, Runnable onFailure, boolean switchAfter);

    public void showSearchSelection(Set<SearchSelectionEntry> searchTypes) {
        // The cast to the navigator model Tour selects the overload that takes that type; a bare
        // null would match both Tour overloads and fail to compile.
        showSearchSelection(searchTypes, (Tour) null);
    }

    /**
     * Two overloads differ only in the Tour type, the routing tour here and the navigator model
     * tour below, so any null argument needs a cast to pick one.
     */
    public abstract void showSearchSelection(Set<SearchSelectionEntry> searchTypes, de.talvivio.localion.routing.Tour tour);

    public abstract void showSearchSelection(Set<SearchSelectionEntry> searchTypes, Tour tour);

    public void showSearchScreenFor(final String query) {
        // Forwards with search type 0 as the default.
        showSearchScreenFor(query, 0);
    }

    public abstract void showSearchScreenFor(final String query, final int searchType);

    public abstract void showAddressPreview(Address address, GeoCoord geoCoord);

    public abstract void showReverseGeoCodingScreen(GeoCoord geoCoord, final int mode, final int searchType, final boolean allowImportContact);

    public abstract void showRoadBlockScreen();

    public abstract void showSelectedRoadBlock(RoadBlockItem roadBlock);

    public abstract void showRoadBlockDialogScreen(RoadBlockWrapper roadBlock);

    public abstract void showInfoScreen();

    public abstract void showPermissionRequestScreen(Set<PermissionRequestDataProvider.PermissionToRequestType> permissions);

    public abstract void showUserPoiScreen();

    public abstract void showUserPoiSettingsScreen();

    public abstract void showPoiScreen();

    public abstract void showRouteTo(final DrawableLocation drawableLocation);

    public abstract void showRouteTo(final Location location);

    public abstract void showVehicleSettingsScreen();

    public abstract void showVehicleProfilesScreen();

    public abstract void showRouteConfigurationScreen();

    public abstract void showCoordinateHelpScreen();

    public abstract void showCoordinateSearchScreenFor(String latitude, String longitude);

    public abstract void showRecentLocationScreen();

    public abstract void showChangelogScreen(AppUpdateTask appUpdateTask);

    public abstract void showCoordinateSearchScreen();

    public abstract void showInvalidSourcesScreen();

    public abstract void showSharingScreen(DrawableLocation drawableLocation);

    public final void showSearchSelection() {
        // Calls updateUserPoiExistence on every call and picks STANDARD_ENTRIES_WITH_USER_POIS
        // when it returns true, otherwise STANDARD_ENTRIES. The method is final, so subclasses
        // cannot change this choice, and the null model tour is cast to select the model-tour
        // overload.
        showSearchSelection(updateUserPoiExistence() ? SearchSelectionEntry.STANDARD_ENTRIES_WITH_USER_POIS : SearchSelectionEntry.STANDARD_ENTRIES, (Tour) null);
    }

    //// end general screen shows

    //// show on map functions

    public abstract void showSelectedRouteStepOnMap(final RouteStep routeStep);

    public abstract void showSelectedTrafficEventOnMap(final TrafficInfo trafficInfo);

    public abstract void showSelectedRoadBlockPolygon(final RoadBlockPolygon roadBlockPolygon);

    /**
     * Overloaded with a routing tour here and a navigator model tour plus a current index below.
     */
    public abstract void showSelectedTourOnMap(de.talvivio.localion.routing.Tour tour);

    public abstract void showSelectedTourOnMap(Tour tour, int currentIndex);

    public abstract void showSelectedLocationOnMap(final DrawableLocation drawableLocation);

    public abstract void showSelectedStationsOnMap(final de.talvivio.localion.routing.Tour tour, final int currentIndex);

    public abstract void showFavoriteOnMap(DrawableLocation selectedDrawableLocation);

    public abstract void showRecentLocationOnMap(DrawableLocation drawableLocation);

    public abstract void showPoiOnMap(LBPoi poi);

    public abstract void showUserPoiOnMap(LBPoi poi);

    public abstract void showMultiplePoisOnMap(List<DynamicPoiDefinition> dynamicPoiDefinitions, String title);

    public abstract void showMultiplePoisAfterNavigationTermination(List<DynamicPoiDefinition> poiDefinitions, String title);

    public abstract void showMarketingCampaigns(List<MarketingCampaign> marketingCampaigns);

    //// end show on map functions

    public abstract boolean removePreviousScreenFromHistoryIfNot(String screenName);

    public abstract boolean onBackPressed();

    public abstract void showPreviousScreen();

    public abstract void removeAllScreensFromFragmentManager(Runnable onFinish);

    public abstract boolean isPortraitMode();

    public abstract boolean isLandscapeMode();

    /**
     * startUndoTimeOut treats a size above 1 as meaning a previous screen exists, and only then
     * calls getNameOfPreviousScreen.
     */
    public abstract int getScreenHistorySize();

    /**
     * startUndoTimeOut compares this result and getNameOfPreviousScreen with the literals
     * MAP_SCREEN and TOUR_CONFIGURATION_SCREEN, so the tour special case applies only when
     * implementations report names in exactly that form.
     */
    public abstract String getNameOfCurrentScreen();

    public abstract String getNameOfPreviousScreen();

    public abstract boolean identifyDestinationSourceScreen(boolean backToSplash);

    public abstract int getHorizontalPanelWidth();

    /**
     * The final showSearchSelection() uses its result directly to choose between the entry sets
     * with and without user POIs, and calls it again on every invocation.
     */
    public abstract boolean updateUserPoiExistence();

    public abstract boolean userPoiCategoriesExist();

    public abstract void clearScreenHistory();

    public abstract boolean isDialogAllowedOnCurrentScreen(String key);

    public abstract int getScreenOrientation();

    public abstract int getScreenWidth();

    public abstract int getScreenHeight();

    // get screen methods
    public abstract AddressPreviewScreen getAddressPreviewScreen();
    public abstract AdvancedSettingsScreen getAdvancedSettingsScreen();
    public abstract AutomaticDownloadScreen getAutomaticDownloadScreen();
    public abstract ChangelogScreen getChangelogScreen();
    public abstract ConfirmAccountScreen getConfirmAccountScreen();

    /**
     * Returned as the base LBScreen type, unlike the neighbouring getters, which return a concrete
     * screen class.
     */
    public abstract LBScreen getCoordinateHelpScreen();

    public abstract CoordinateSearchScreen getCoordinateSearchScreen();

    public abstract CredentialsScreen getCredentialsScreen();

    public abstract CustomerDataScreen getCustomerDataScreen();

    public abstract DownloadScreen getDownloadScreen();

    public abstract FavoriteDialogScreen getFavoriteDialogScreen();

    public abstract FavoriteScreen getFavoriteScreen();

    public abstract FirstMapScreen getFirstMapScreen();

    public abstract GpxScreen getGpxScreen();

    public abstract InfoScreen getInfoScreen();

    public abstract InvalidLicenseScreen getInvalidLicenseScreen();
    public abstract InvalidSourcesScreen getInvalidSourcesScreen();
    public abstract ListPreferenceScreen getListPreferenceScreen();

    public abstract LoadTourFragment getLoadTourScreen();

    public abstract MapScreen getMapScreen();

    public abstract MapSettingsScreen getMapSettingsScreen();

    public abstract MarketingCampaignsScreen getMarketingCampaignsScreen();

    public abstract PermissionRequestScreen getPermissionRequestScreen();

    public abstract PoiScreen getPoiScreen();

    public abstract PoiSettingsScreen getPoiSettingsScreen();

    public abstract PreRefreshPasswordScreen getPreRefreshPasswordScreen();

    public abstract RecentLocationScreen getRecentLocationScreen();

    public abstract RefreshPasswordScreen getRefreshPasswordScreen();

    public abstract ResetAppFragment getResetAppScreen();

    public abstract ReverseGeoCodingScreen getReverseGeoCodingScreen();

    public abstract RoadBlockDialogScreen getRoadBlockDialogScreen();

    public abstract RoadBlockScreen getRoadBlockScreen();

    public abstract RouteConfigurationScreen getRouteConfigurationScreen();

    public abstract SearchScreen getSearchScreen();

    public abstract SearchSelectionScreen getSearchSelectionScreen();

    public abstract SecurityHintScreen getSecurityHintsScreen();

    public abstract SettingsScreen getSettingsScreen();

    public abstract ShareTourScreen getShareTourScreen();

    public abstract SharingScreen getSharingScreen();

    public abstract SignInScreen getSignInScreen();

    public abstract SplashScreenScreen getSplashScreen();

    public abstract ThemeSettingsScreen getThemeSettingsScreen();

    public abstract TourConfigurationScreen getTourConfigurationScreen();

    public abstract TourDialogScreen getTourDialogScreen();

    public abstract TourOverviewScreen getTourOverviewScreen();

    public abstract TourStationDialogScreen getTourStationDialogScreen();

    public abstract TrafficScreen getTrafficScreen();

    public abstract UpdateInformationScreen getUpdateInformationScreen();

    /**
     * Shares its return type with getPoiScreen, just as getUserPoiSettingsScreen shares its type
     * with getPoiSettingsScreen, so the user and standard variants cannot be told apart by type.
     */
    public abstract PoiScreen getUserPoiScreen();

    public abstract PoiSettingsScreen getUserPoiSettingsScreen();

    public abstract VehicleProfilesScreen getVehicleProfilesScreen();

    public abstract VehicleSettingsScreen getVehicleSettingsScreen();

    public abstract VerificationCodeScreen getVerificationCodeScreen();

    public abstract VolumeLicenseSignInScreen getVolumeLicenseSignInScreen();
}

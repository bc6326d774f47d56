/*
 * Decides which full-screen fragment the activity shows and keeps a tag stack that mirrors those
 * fragments. Most show methods first store their input in the matching data provider, or set a
 * MapTask for the map, and then request a screen by tag. replaceFragment and showMapFragment build
 * one fragment transaction each. The transaction leaves the current screen by hiding or removing
 * it, shows the next one and commits synchronously on the UI thread. Commit callbacks then update
 * the history, the drawer selection, the toolbar and the theme. Fragments are found again by tag
 * in the support fragment manager; factory methods build new ones when a tag is absent.
 */
package de.talvivio.navigator.managers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.talvivio.lnintents.poi.DynamicPoiDefinition;
import de.talvivio.localion.TrafficInfo;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.poi.LBPoi;
import de.talvivio.localion.poi.PoiCategoryFinder;
import de.talvivio.localion.routing.RouteStep;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.base.LBDrawerLayout;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.base.LBScreen;
import de.talvivio.navigator.base.LBVisualComponent;
import de.talvivio.navigator.constants.AnalyticEvents;
import de.talvivio.navigator.constants.ConnectionState;
import de.talvivio.navigator.constants.Duration;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.constants.MapTask;
import de.talvivio.navigator.constants.SignInAction;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.ConfirmAccountDataProvider;
import de.talvivio.navigator.dataproviders.CoordinateSearchDataProvider;
import de.talvivio.navigator.dataproviders.ListPreferenceDataProvider;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.dataproviders.PermissionRequestDataProvider;
import de.talvivio.navigator.dataproviders.SearchSelectionDataProvider;
import de.talvivio.navigator.dataproviders.TourDialogDataProvider;
import de.talvivio.navigator.dataproviders.TourStationDialogDataProvider;
import de.talvivio.navigator.dataproviders.UpdateInformationDataProvider;
import de.talvivio.navigator.delegates.ListPreferenceDelegate;
import de.talvivio.navigator.interfaces.ImageGenerator;
import de.talvivio.navigator.interfaces.OnEntrySelectedListener;
import de.talvivio.navigator.models.MarketingCampaign;
import de.talvivio.navigator.objects.Address;
import de.talvivio.navigator.objects.AppUpdateTask;
import de.talvivio.navigator.objects.BackPressAction;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.NavigationDrawer;
import de.talvivio.navigator.objects.ResourceBundleWrapper;
import de.talvivio.navigator.objects.RoadBlockItem;
import de.talvivio.navigator.objects.RoadBlockPolygon;
import de.talvivio.navigator.objects.RoadBlockWrapper;
import de.talvivio.navigator.objects.SearchSelectionEntry;
import de.talvivio.navigator.objects.SimpleListEntry;
import de.talvivio.navigator.objects.UpdateInformationVersion;
import de.talvivio.navigator.screens.AddressPreviewFragment;
import de.talvivio.navigator.screens.AdvancedSettingsFragment;
import de.talvivio.navigator.screens.AutomaticDownloadFragment;
import de.talvivio.navigator.screens.ChangelogFragment;
import de.talvivio.navigator.screens.ConfirmAccountFragment;
import de.talvivio.navigator.screens.CoordinateHelpFragment;
import de.talvivio.navigator.screens.CoordinateSearchFragment;
import de.talvivio.navigator.screens.CredentialsFragment;
import de.talvivio.navigator.screens.CustomerDataFragment;
import de.talvivio.navigator.screens.DownloadFragment;
import de.talvivio.navigator.screens.FavoriteDialogFragment;
import de.talvivio.navigator.screens.FavoriteFragment;
import de.talvivio.navigator.screens.FirstMapFragment;
import de.talvivio.navigator.screens.GpxFragment;
import de.talvivio.navigator.screens.InfoFragment;
import de.talvivio.navigator.screens.InvalidLicenseFragment;
import de.talvivio.navigator.screens.InvalidSourcesFragment;
import de.talvivio.navigator.screens.ListPreferenceFragment;
import de.talvivio.navigator.screens.LoadTourFragment;
import de.talvivio.navigator.screens.MapFragment;
import de.talvivio.navigator.screens.MapScreen;
import de.talvivio.navigator.screens.MapSettingsFragment;
import de.talvivio.navigator.screens.MarketingCampaignsFragment;
import de.talvivio.navigator.screens.PermissionRequestFragment;
import de.talvivio.navigator.screens.PoiFragment;
import de.talvivio.navigator.screens.PoiSettingsFragment;
import de.talvivio.navigator.screens.PreRefreshPasswordFragment;
import de.talvivio.navigator.screens.RecentLocationFragment;
import de.talvivio.navigator.screens.RefreshPasswordFragment;
import de.talvivio.navigator.screens.ResetAppFragment;
import de.talvivio.navigator.screens.ReverseGeoCodingFragment;
import de.talvivio.navigator.screens.RoadBlockDialogFragment;
import de.talvivio.navigator.screens.RoadBlockFragment;
import de.talvivio.navigator.screens.RouteConfigurationFragment;
import de.talvivio.navigator.screens.ScreenWithProgressBar;
import de.talvivio.navigator.screens.SearchFragment;
import de.talvivio.navigator.screens.SearchSelectionFragment;
import de.talvivio.navigator.screens.SecurityHintFragment;
import de.talvivio.navigator.screens.SettingsFragment;
import de.talvivio.navigator.screens.ShareTourFragment;
import de.talvivio.navigator.screens.SharingFragment;
import de.talvivio.navigator.screens.SignInDummy;
import de.talvivio.navigator.screens.SignInFragment;
import de.talvivio.navigator.screens.SplashScreenFragment;
import de.talvivio.navigator.screens.ThemeSettingsFragment;
import de.talvivio.navigator.screens.TourConfigurationFragment;
import de.talvivio.navigator.screens.TourDialogFragment;
import de.talvivio.navigator.screens.TourOverviewFragment;
import de.talvivio.navigator.screens.TourStationDialogFragment;
import de.talvivio.navigator.screens.TrafficFragment;
import de.talvivio.navigator.screens.UpdateInformationFragment;
import de.talvivio.navigator.screens.UserPoiFragment;
import de.talvivio.navigator.screens.UserPoiSettingsFragment;
import de.talvivio.navigator.screens.VehicleProfilesFragment;
import de.talvivio.navigator.screens.VehicleSettingsFragment;
import de.talvivio.navigator.screens.VerificationCodeFragment;
import de.talvivio.navigator.screens.VolumeLicenseSignInDummy;
import de.talvivio.navigator.screens.VolumeLicenseSignInFragment;
import de.talvivio.navigator.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.inject.Inject;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Scoped by ActivityScope and built by injection with an empty constructor. All collaborators,
 * such as data providers, delegates and the notification manager, are reached through inherited
 * getters rather than held in fields. The class itself keeps only the screen stack and three small
 * pieces of state. The fragments live in the activity's support fragment manager and are looked up
 * there by tag on each access.
 */
@ActivityScope
public class AndroidScreenManager extends ScreenManager<AndroidManager> {
    /**
     * Stack of screen tags with the visible screen at the head (index 0) and the previous screen
     * at index 1; push and peek work on the head. addScreenToHistory never pushes a tag equal to
     * the current head, but the same tag can appear again further down, e.g. [MAP_SCREEN, SEARCH,
     * MAP_SCREEN]. getScreenHistory hands out this same list.
     */
    private final LinkedList<String> screenHistory = new LinkedList<>();

    /**
     * Package name of the app that asked for several POIs to be shown. showMultiplePoiCaller uses
     * it as the intent type. It stays null until showMultiplePoisOnMap or
     * showMultiplePoisAfterNavigationTermination sets it.
     */
    private String multiplePoiCaller;
    /**
     * Set to true in the commit callback of the first map transaction, whether that transaction
     * only prepared the map or showed it. Nothing in this class sets it back to false.
     */
    private boolean mapFragmentReady = false;
    /**
     * Caches a passed permission check. Once showMapFragment finds that neither a location
     * permission nor an app-link request is needed, later map requests skip both delegate queries.
     * Nothing in this class sets it back to false.
     */
    private boolean locationPermissionGranted = false;

    @Inject
    public AndroidScreenManager() {
    }

    @Override
    public void onStop() {//Intentionally left empty
    }

    /**
     * Reapplies the toolbar setup of the current screen, since onPause removed the menu click
     * listener. adjustToolbarForScreen posts this work with a delay, so it does not take effect
     * inside onResume itself.
     */
    @Override
    public void onResume() {
        if (getCurrentScreen() != null) {
            adjustToolbarForScreen(getCurrentScreen());
        }
    }

    @Override
    public void updateDimension(boolean dimmedScreen) {//Intentionally left empty
    }

    /**
     * Detaches the menu click listener so the toolbar does not call into the screen fragment while
     * the activity is paused; onResume installs it again.
     */
    @Override
    public void onPause() {
        if (getToolbar() != null)
            getToolbar().setOnMenuItemClickListener(null);
    }

    /**
     * Return the orientation of the displayed screen.
     *
     * @return 0 in portrait mode and 1 in landscape mode
     */
    @Override
    public int getScreenOrientation() {
        Configuration configuration = getConfiguration();
        // Any orientation other than landscape counts as portrait, including square or undefined
        // ones and a missing configuration. So isPortraitMode is true exactly when isLandscapeMode
        // is false.
        if (configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            return 1;
        else
            return 0;
    }


    /**
     * Width in pixels from the display metrics of the shared manager's context resources, or 0
     * when no resources are available. getHorizontalPanelWidth scales this value.
     */
    @Override
    public int getScreenWidth() {
        Resources res = getResources();
        return (res != null) ? res.getDisplayMetrics().widthPixels : 0;
    }

    /**
     * Height in pixels from the same display metrics, or 0 when no resources are available.
     */
    @Override
    public int getScreenHeight() {
        Resources res = getResources();
        return (res != null) ? res.getDisplayMetrics().heightPixels : 0;
    }

    /**
     * Width of the side panel as a percentage of the screen width, using integer arithmetic. The
     * percentage comes from the settings; 45 is used when the shared manager or the settings are
     * missing. For a 1080 pixel wide screen at 45 percent the result is 1080 * 45 / 100 = 486.
     * Without resources the screen width is 0, and so is the panel width.
     */
    @Override
    public int getHorizontalPanelWidth() {
        int navigationPanelWidth = 45;
        if (getSharedManager() != null && getSettings() != null) {
            navigationPanelWidth = getSettings().getNavigationPanelWidth();
        }

        return getScreenWidth() * navigationPanelWidth / 100;
    }

    @Override
    public boolean isPortraitMode() {
        return getScreenOrientation() == 0;
    }

    @Override
    public boolean isLandscapeMode() {
        return getScreenOrientation() == 1;
    }

    /**
     * False when the history is empty, because getCurrentScreen then finds no fragment for the
     * empty tag. Otherwise the visible fragment decides, based on the dialog's class name.
     */
    @Override
    public boolean isDialogAllowedOnCurrentScreen(final String className) {
        return getCurrentScreen() != null && getCurrentScreen().isDialogAllowed(className);
    }


    /**
     * Public entry for forward navigation. A current screen that asks to stay in the history is
     * only hidden and paused, not removed as on a back step.
     */
    @Override
    public void returnToMapScreen() {
        returnToMapScreen(false);
    }

    /**
     * Clears or keeps the pending map task and then brings up the map. isBack is passed on as
     * showPreviousScreen. On a back step the current screen is therefore removed from both the
     * fragment manager and the history, and the history is kept down to its newest map entry.
     */
    private void returnToMapScreen(boolean isBack) {
        log(LogTag.SCREEN_CHANGE, "Return to map screen");

        // On first start, a pending task is kept, and FIRST_START is used only when none is
        // pending. Otherwise any pending task is cleared so the map opens plain, but not when
        // leaving the permission screen, which stood in for the map that the task was set for.
        if (getMapDataProvider().isFirstStart()) {
            if (getMapDataProvider().getMapTask() == MapTask.NONE) {
                getMapDataProvider().setMapTask(MapTask.FIRST_START);
            }
        } else if (!getNameOfCurrentScreen().equals("PERMISSION_REQUEST")) {
            getMapDataProvider().setMapTask(MapTask.NONE);
        }

        showMapFragment(false, isBack);
    }

    /**
     * Calls only onStart on the map fragment, without a fragment transaction and without changing
     * the history or drawer.
     */
    @Override
    public void resumeMapScreen() {
        MapFragment screen = getMapScreen();
        if (screen != null) {
            screen.onStart();
        }
    }

    /**
     * Stores the location for the map. A visible, loaded map receives it directly; otherwise a
     * SHOW_ADDRESS task is left for the map fragment to pick up once showMapFragment brings it up.
     * The logged analytics source is the tag at history index 1, or an empty string if there is
     * none.
     */
    @Override
    public void showSelectedLocationOnMap(DrawableLocation drawableLocation) {
        //Logging
        Map<String, String> logParameters = new HashMap<>();
        logParameters.put(AnalyticEvents.Param.SELECT_TARGET_SOURCE.name(), getNameOfPreviousScreen());
        getSharedManager().logEvent(AnalyticEvents.Event.SELECT_TARGET.name(), logParameters);
        getMapDataProvider().setDrawableLocation(drawableLocation);

        MapScreen.State mapScreenState = getMapScreen().getState();

        // A map that is not current, or is still in the LOADING_SCREEN or UNSET state, cannot take
        // the selection directly. In those cases the task path runs and the drawable location set
        // above is what the map uses. Only a current map in any other state gets the selection and
        // the direct call.
        if (!getNameOfCurrentScreen().equals("MAP_SCREEN") || mapScreenState == MapScreen.State.LOADING_SCREEN || mapScreenState == MapScreen.State.UNSET) {
            getMapDataProvider().setMapTask(MapTask.SHOW_ADDRESS);
            showMapFragment();
        } else {
            getMapDataProvider().setSelection(drawableLocation);
            getInternalCommunicationsManager().MapScreen_showSelectedAddress();
        }
    }

    /**
     * Does nothing for a null tour. Selects the tour and the station to start from and resets the
     * routing start via to -1. A visible map shows the stations directly; elsewhere a
     * SHOW_TOUR_STATIONS task is left and the map is brought up.
     */
    @Override
    public void showSelectedStationsOnMap(Tour tour, int startStationIndex) {
        if (tour != null) {
            getMapDataProvider().setSelectedTour(tour);
            getMapDataProvider().setSelectedTourStation(startStationIndex);
            getRoutingController().setStartVia(-1);

            if (getNameOfCurrentScreen().equals("MAP_SCREEN")) {
                getInternalCommunicationsManager().MapScreen_showSelectedTourStations(tour, startStationIndex);
            } else {
                //set Drawable Location as well
                if (startStationIndex >= 0 && startStationIndex < tour.getLocationCount() && tour.getLocation(startStationIndex) != null) {
                    getMapDataProvider().setDrawableLocation(new DrawableLocation(tour.getLocation(startStationIndex), getTranslationManager()));
                }
                getMapDataProvider().setMapTask(MapTask.SHOW_TOUR_STATIONS);
                showMapFragment();
            }
        }
    }

    /**
     * Ignores a null step. The step becomes the selection in every case. A drawable location is
     * built only when both the SDK manager and the translation manager exist. Without them, the
     * SHOW_ROUTE_STEP task runs with whatever drawable location was stored before.
     */
    @Override
    public void showSelectedRouteStepOnMap(RouteStep routeStep) {
        if (routeStep != null) {
            //Logging
            Map<String, String> logParameters = new HashMap<>();
            logParameters.put(AnalyticEvents.Param.SELECT_TARGET_SOURCE.name(), "ROUTE_STEP");
            getSharedManager().logEvent(AnalyticEvents.Event.SELECT_TARGET.name(), logParameters);

            getMapDataProvider().setSelection(routeStep);
            if (getNameOfCurrentScreen().equals("MAP_SCREEN")) {
                getInternalCommunicationsManager().MapScreen_showSelectedRouteStep(routeStep);
            } else {
                //set Drawable Location as well
                if (getSdkManager() != null && getTranslationManager() != null) {
                    getMapDataProvider().setDrawableLocation(new DrawableLocation(routeStep, getSdkManager(), getTranslationManager()));
                }

                getMapDataProvider().setMapTask(MapTask.SHOW_ROUTE_STEP);
                showMapFragment();
            }
        }
    }

    /**
     * For an SDK tour, no start station is selected (-1) and the routing start via is reset to -1.
     * The tour is then calculated at once on a visible map, or through a CALCULATE_TOUR task
     * otherwise.
     */
    @Override
    public void showSelectedTourOnMap(Tour tour) {
        Map<String, String> logParameters = new HashMap<>();
        logParameters.put(AnalyticEvents.Param.SELECT_TARGET_SOURCE.name(), "TOUR WITHOUT START INDEX");
        getSharedManager().logEvent(AnalyticEvents.Event.SELECT_TARGET.name(), logParameters);

        getMapDataProvider().setSelectedTour(tour);
        getMapDataProvider().setSelectedTourStation(-1);
        getRoutingController().setStartVia(-1);
        if (getNameOfCurrentScreen().equals("MAP_SCREEN")) {
            getInternalCommunicationsManager().MapScreen_calculateTourButtonPressed();
        } else {
            getMapDataProvider().setMapTask(MapTask.CALCULATE_TOUR);
            showMapFragment();
        }
    }

    /**
     * Works like the SDK tour overload, but converts the model tour with toSdkTour and passes
     * startIndex to the routing controller as the start via. The tour is dereferenced for the
     * conversion, so a null tour throws after the analytics event has been logged.
     */
    @Override
    public void showSelectedTourOnMap(de.talvivio.navigator.models.Tour tour, int startIndex) {
        Map<String, String> logParameters = new HashMap<>();
        logParameters.put(AnalyticEvents.Param.SELECT_TARGET_SOURCE.name(), "TOUR WITH START INDEX");
        getSharedManager().logEvent(AnalyticEvents.Event.SELECT_TARGET.name(), logParameters);

        getMapDataProvider().setSelectedTour(tour.toSdkTour(getSdkManager()));
        getMapDataProvider().setSelectedTourStation(-1);
        getRoutingController().setStartVia(startIndex);
        if (getNameOfCurrentScreen().equals("MAP_SCREEN")) {
            getInternalCommunicationsManager().MapScreen_calculateTourButtonPressed();
        } else {
            getMapDataProvider().setMapTask(MapTask.CALCULATE_TOUR);
            showMapFragment();
        }
    }

    /**
     * The favorite becomes the selection first on both paths. Off the map it is also stored as the
     * drawable location and a SHOW_FAVORITE task is left; on the map it goes straight to the map
     * screen.
     */
    @Override
    public void showFavoriteOnMap(final DrawableLocation favoriteDrawableLocation) {
        Map<String, String> logParameters = new HashMap<>();
        logParameters.put(AnalyticEvents.Param.SELECT_TARGET_SOURCE.name(), "FAVORITES_SCREEN");
        getSharedManager().logEvent(AnalyticEvents.Event.SELECT_TARGET.name(), logParameters);

        getMapDataProvider().setSelection(favoriteDrawableLocation);
        if (getNameOfCurrentScreen().equals("MAP_SCREEN")) {
            getInternalCommunicationsManager().MapScreen_showSelectedFavorite(favoriteDrawableLocation);
        } else {
            getMapDataProvider().setDrawableLocation(favoriteDrawableLocation);
            getMapDataProvider().setMapTask(MapTask.SHOW_FAVORITE);
            showMapFragment();
        }
    }

    /**
     * Mirrors showFavoriteOnMap, with the recent-locations analytics source and the
     * SHOW_RECENT_LOCATION task.
     */
    @Override
    public void showRecentLocationOnMap(DrawableLocation recentDrawableLocation) {
        Map<String, String> logParameters = new HashMap<>();
        logParameters.put(AnalyticEvents.Param.SELECT_TARGET_SOURCE.name(), "RECENT_LOCATIONS_SCREEN");
        getSharedManager().logEvent(AnalyticEvents.Event.SELECT_TARGET.name(), logParameters);

        getMapDataProvider().setSelection(recentDrawableLocation);
        if (getNameOfCurrentScreen().equals("MAP_SCREEN")) {
            getInternalCommunicationsManager().MapScreen_showSelectedRecentLocation(recentDrawableLocation);
        } else {
            getMapDataProvider().setDrawableLocation(recentDrawableLocation);
            getMapDataProvider().setMapTask(MapTask.SHOW_RECENT_LOCATION);
            showMapFragment();
        }
    }

    /**
     * Off the map, the drawable location is built only when the SDK manager exists. The
     * translation manager is passed as it is, whereas showUserPoiOnMap also requires it to be
     * non-null.
     */
    @Override
    public void showPoiOnMap(LBPoi poi) {
        Map<String, String> logParameters = new HashMap<>();
        logParameters.put(AnalyticEvents.Param.SELECT_TARGET_SOURCE.name(), "POIS_SCREEN");
        getSharedManager().logEvent(AnalyticEvents.Event.SELECT_TARGET.name(), logParameters);

        getMapDataProvider().setSelection(poi);

        if (getNameOfCurrentScreen().equals("MAP_SCREEN")) {
            getInternalCommunicationsManager().MapScreen_showSelectedPoi(poi);
        } else {
            //set Drawable Location as well
            if (getSdkManager() != null) {
                getMapDataProvider().setDrawableLocation(new DrawableLocation(poi, getTranslationManager(), getSdkManager()));
            }
            getMapDataProvider().setMapTask(MapTask.SHOW_POI);
            showMapFragment();
        }
    }

    /**
     * Uses the same direct map screen call as showPoiOnMap but leaves SHOW_USER_POI as the task,
     * so a map that opens later receives a different task value than for ordinary POIs.
     */
    @Override
    public void showUserPoiOnMap(final LBPoi userPoi) {
        Map<String, String> logParameters = new HashMap<>();
        logParameters.put(AnalyticEvents.Param.SELECT_TARGET_SOURCE.name(), "USER_POIS_SCREEN");
        getSharedManager().logEvent(AnalyticEvents.Event.SELECT_TARGET.name(), logParameters);

        getMapDataProvider().setSelection(userPoi);

        if (getNameOfCurrentScreen().equals("MAP_SCREEN")) {
            getInternalCommunicationsManager().MapScreen_showSelectedPoi(userPoi);
        } else {
            //set Drawable Location as well
            if (getSdkManager() != null && getTranslationManager() != null) {
                getMapDataProvider().setDrawableLocation(new DrawableLocation(userPoi, getTranslationManager(), getSdkManager()));
            }
            getMapDataProvider().setMapTask(MapTask.SHOW_USER_POI);
            showMapFragment();
        }
    }

    /**
     * Hands the POI definitions to the custom POI data provider and always goes through
     * showMapFragment with a SHOW_MULTIPLE_POIs task. When the map is already current it is shown
     * again and gets onStart and onResume after the commit. The caller's package is kept for
     * showMultiplePoiCaller.
     */
    @Override
    public void showMultiplePoisOnMap(final List<DynamicPoiDefinition> dynamicPoiDefinitions, String callingActivitysPackageName) {
        multiplePoiCaller = callingActivitysPackageName;
        getSharedManager().getDataProviderComponent().mapCustomPoiDataProvider().setPoiDefinitions(dynamicPoiDefinitions);
        getMapDataProvider().setMapTask(MapTask.SHOW_MULTIPLE_POIs);
        showMapFragment();
    }

    /**
     * Sets the same task and definitions as showMultiplePoisOnMap but runs no fragment
     * transaction. Instead it tells the map screen directly to show the POIs, so the current
     * screen does not change here.
     */
    @Override
    public void showMultiplePoisAfterNavigationTermination(List<DynamicPoiDefinition> dynamicPoiDefinitions, String callingActivitysPackageName) {
        multiplePoiCaller = callingActivitysPackageName;
        getSharedManager().getDataProviderComponent().mapCustomPoiDataProvider().setPoiDefinitions(dynamicPoiDefinitions);
        getMapDataProvider().setMapTask(MapTask.SHOW_MULTIPLE_POIs);
        getInternalCommunicationsManager().MapScreen_showMultiplePois();
    }

    /**
     * Off the map, the drawable location is also given the location manager. As with POIs, it is
     * built only when the SDK manager exists.
     */
    @Override
    public void showSelectedTrafficEventOnMap(final TrafficInfo selectedTrafficEvent) {
        Map<String, String> logParameters = new HashMap<>();
        logParameters.put(AnalyticEvents.Param.SELECT_TARGET_SOURCE.name(), "TRAFFIC EVENT");
        getSharedManager().logEvent(AnalyticEvents.Event.SELECT_TARGET.name(), logParameters);

        getMapDataProvider().setSelection(selectedTrafficEvent);

        if (getNameOfCurrentScreen().equals("MAP_SCREEN")) {
            getInternalCommunicationsManager().MapScreen_showSelectedTrafficEvent(selectedTrafficEvent);
        } else {
            //set Drawable Location as well
            if (getSdkManager() != null) {
                getMapDataProvider().setDrawableLocation(new DrawableLocation(selectedTrafficEvent, getSdkManager(), getTranslationManager(), getLocationManager()));
            }
            getMapDataProvider().setMapTask(MapTask.SHOW_TRAFFIC_EVENT);
            showMapFragment();
        }
    }

    @Override
    public void showSelectedRoadBlock(RoadBlockItem selectedRoadBlock) {
        Map<String, String> logParameters = new HashMap<>();
        logParameters.put(AnalyticEvents.Param.SELECT_TARGET_SOURCE.name(), "ROADBLOCK");
        getSharedManager().logEvent(AnalyticEvents.Event.SELECT_TARGET.name(), logParameters);

        getMapDataProvider().setSelection(selectedRoadBlock);
        if (getNameOfCurrentScreen().equals("MAP_SCREEN")) {
            getInternalCommunicationsManager().MapScreen_showSelectedRoadBlock(selectedRoadBlock);
        } else {
            if (getSdkManager() != null && getTranslationManager() != null) {
                getMapDataProvider().setDrawableLocation(new DrawableLocation(selectedRoadBlock, getSdkManager(), getTranslationManager()));
            }
            // Clearing the polygon before storing the road block keeps only one of the two
            // corresponding values set for the SHOW_ROAD_BLOCK task; showSelectedRoadBlockPolygon
            // does the reverse.
            getMapDataProvider().setCorrespondingRoadblockPolygon(null);
            getMapDataProvider().setCorrespondingRoadblock(selectedRoadBlock);
            getMapDataProvider().setMapTask(MapTask.SHOW_ROAD_BLOCK);
            showMapFragment();
        }
    }

    /**
     * Polygon counterpart of showSelectedRoadBlock, logged with the same ROADBLOCK analytics
     * source but using the SHOW_ROAD_BLOCK_POLYGON task.
     */
    @Override
    public void showSelectedRoadBlockPolygon(RoadBlockPolygon selectedRoadBlockPolygon) {
        Map<String, String> logParameters = new HashMap<>();
        logParameters.put(AnalyticEvents.Param.SELECT_TARGET_SOURCE.name(), "ROADBLOCK");
        getSharedManager().logEvent(AnalyticEvents.Event.SELECT_TARGET.name(), logParameters);

        getMapDataProvider().setSelection(selectedRoadBlockPolygon);
        if (getNameOfCurrentScreen().equals("MAP_SCREEN")) {
            getInternalCommunicationsManager().MapScreen_showSelectedRoadBlockPolygon(selectedRoadBlockPolygon);
        } else {
            if (getSdkManager() != null && getTranslationManager() != null) {
                getMapDataProvider().setDrawableLocation(new DrawableLocation(selectedRoadBlockPolygon, getSdkManager(), getTranslationManager()));
            }
            getMapDataProvider().setCorrespondingRoadblock(null);
            getMapDataProvider().setCorrespondingRoadblockPolygon(selectedRoadBlockPolygon);
            getMapDataProvider().setMapTask(MapTask.SHOW_ROAD_BLOCK_POLYGON);
            showMapFragment();
        }
    }

    /**
     * Wraps the raw location in a drawable location and continues with the DrawableLocation
     * overload.
     */
    @Override
    public void showRouteTo(Location destination) {
        DrawableLocation drawableLocation = new DrawableLocation(destination, getTranslationManager());
        showRouteTo(drawableLocation);
    }

    /**
     * Always goes through showMapFragment with a CALCULATE_ROUTE task, also when the map is
     * already current. The map screen's destination data is refreshed before the task is set. The
     * selection is the location resolved through the SDK manager.
     */
    @Override
    public void showRouteTo(DrawableLocation drawableLocation) {
        getMapDataProvider().setDrawableLocation(drawableLocation);
        getMapDataProvider().setSelection(drawableLocation.getLocation(getSdkManager()));
        getInternalCommunicationsManager().MapScreen_updateDestinationData();
        getMapDataProvider().setMapTask(MapTask.CALCULATE_ROUTE);
        showMapFragment();
    }

    /**
     * Delegates with autoStartNavigation set to false.
     */
    @Override
    public void showNavigationTo(Location destination, boolean useDemoMode) {
        showNavigationTo(destination, useDemoMode, false);
    }

    @Override
    public void showNavigationTo(Location destination, boolean useDemoMode, boolean autoStartNavigation) {
        DrawableLocation drawableLocation = new DrawableLocation(destination, getTranslationManager());
        showNavigationTo(drawableLocation, useDemoMode, autoStartNavigation);
    }

    /**
     * Removes any navigation-stopped-by-other-app dialog first. It then stores demo mode, auto
     * start and the destination before setting the CALCULATE_ROUTE task, so all of them are in
     * place when the map opens. Unlike showRouteTo, no selection is set here.
     */
    @Override
    public void showNavigationTo(DrawableLocation drawableLocation, boolean useDemoMode, boolean autoStartNavigation) {
        //Remove the "navigation stopped by other app" dialog
        getNotificationManager().removeDialogByType(NotificationManager.DialogType.NAVIGATION_STOPPED_BY_OTHER_APP, true);

        getMapDataProvider().setDemoMode(useDemoMode);
        getMapDataProvider().setAutoStartEnabled(autoStartNavigation);
        getMapDataProvider().setDrawableLocation(drawableLocation);
        getInternalCommunicationsManager().MapScreen_updateDestinationData();
        getMapDataProvider().setMapTask(MapTask.CALCULATE_ROUTE);
        showMapFragment();
    }

    /**
     * Ignores a null tour. Unlike the other map methods, showMapFragment runs in both branches. On
     * a current map the tour calculation is triggered directly and the map is then shown and
     * resumed again; elsewhere a CALCULATE_TOUR task is left for it.
     */
    @Override
    public void showNavigationForTour(Tour tour, int startIndex, boolean useDemoMode, boolean autoStartNavigation) {
        if (tour != null) {
            getMapDataProvider().setSelectedTour(tour);
            getMapDataProvider().setSelectedTourStation(-1);
            getMapDataProvider().setDemoMode(useDemoMode);
            getMapDataProvider().setAutoStartEnabled(autoStartNavigation);
            getRoutingController().setStartVia(startIndex);

            if (getNameOfCurrentScreen().equals("MAP_SCREEN")) {
                getInternalCommunicationsManager().MapScreen_calculateTourButtonPressed();
            } else {
                getMapDataProvider().setMapTask(MapTask.CALCULATE_TOUR);
            }
            showMapFragment();
        }
    }

    /**
     * Sets the SHOW_NAVIGATION task before refreshing the destination data and then brings up the
     * map. showNavigationScreen uses this path when the vehicle settings screen is current.
     */
    @Override
    public void showNavigationForRoute(boolean useDemoMode) {
        getMapDataProvider().setDemoMode(useDemoMode);
        getMapDataProvider().setMapTask(MapTask.SHOW_NAVIGATION);
        getInternalCommunicationsManager().MapScreen_updateDestinationData();
        showMapFragment();
    }

    /**
     * Stores the license id and hotline as automatic credentials and marks the sign-in action as
     * INTENT. It then forces the sign-in screen, so it opens even while navigation is in progress.
     */
    @Override
    public void showSignInScreenAndLogin(String licenseId, String hotline) {
        getDelegateComponent().signInDelegate().setAutomaticCredentials(Pair.of(licenseId, hotline));
        getDataProviderComponent().signInDataProvider().setSignInAction(SignInAction.INTENT);
        showSignInScreen(true);
    }

    /**
     * Volume license counterpart of showSignInScreenAndLogin. showVolumeLicenseSignInScreen has no
     * navigation check, so nothing needs forcing.
     */
    @Override
    public void showVolumeLicenseSignInScreenAndLogin(String licenseId, String hotline) {
        getDelegateComponent().volumeLicenseSignInDelegate().setAutomaticCredentials(Pair.of(licenseId, hotline));
        getDataProviderComponent().volumeLicenseSignInDataProvider().setSignInAction(SignInAction.INTENT);
        showVolumeLicenseSignInScreen();
    }

    /**
     * Fills the reverse geocoding data provider with all four values before the tag is requested,
     * so the fragment finds them when it starts.
     */
    @Override
    public void showReverseGeoCodingScreen(GeoCoord geoCoord, int searchRadiusM, int maxResults, boolean fromIntent) {
        getDataProviderComponent().reverseGeoCodingDataProvider().setCoordinate(geoCoord);
        getDataProviderComponent().reverseGeoCodingDataProvider().setSearchRadius(searchRadiusM);
        getDataProviderComponent().reverseGeoCodingDataProvider().setMaxResults(maxResults);
        getDataProviderComponent().reverseGeoCodingDataProvider().setOpenedThroughIntent(fromIntent);
        replaceFragment("REVERSE_GEO_CODING_SCREEN");
    }

    /**
     * Address and position are stored in the preview data provider before the screen is requested.
     */
    @Override
    public void showAddressPreview(Address address, GeoCoord position) {
        getDataProviderComponent().addressPreviewDataProvider().setAddress(address);
        getDataProviderComponent().addressPreviewDataProvider().setPosition(position);
        replaceFragment("ADDRESS_PREVIEW_SCREEN");
    }

    /**
     * Re-runs the activity's intent parsing on its current intent. With no living activity, or an
     * activity without an intent, the map screen is shown instead.
     */
    @Override
    public void showScreenForOriginalIntent() {
        LBActivity activity = getActivity();
        Intent activityIntent = (activity != null) ? activity.getIntent() : null;

        if (activityIntent != null) {
            activity.parseActivityIntents(activityIntent);
        } else {
            returnToMapScreen();
        }
    }

    /**
     * Goes back one step in the history. If there is no previous entry, or the previous entry is
     * the map, returnToMapScreen(true) handles it. Any other tag is shown with isBack true, which
     * removes the current fragment (or hides it if it is the map) and pops it. Example:
     * [INFO_SCREEN, SETTINGS_SCREEN, MAP_SCREEN] shows the settings screen and leaves
     * [SETTINGS_SCREEN, MAP_SCREEN].
     */
    @Override
    public void showPreviousScreen() {
        String previous = getNameOfPreviousScreen();
        boolean goBack = true;
        log(LogTag.SCREEN_MANAGER, "Show previous fragment: " + previous);
        if (previous.isEmpty())
            goBack = false;
        else if (previous.equals("MAP_SCREEN")) {
            returnToMapScreen(true);
        } else
            replaceFragment(previous, true);

        if (!goBack) {
            returnToMapScreen(true);
        }
    }

    /**
     * Brings the app that asked for several POIs back to the front with an ACTION_VIEW intent
     * whose type is the stored caller string. If no activity handles the intent, a NO_ACTIVITY
     * dialog is shown. Without a living activity nothing happens.
     */
    public void showMultiplePoiCaller() {
        LBActivity activity = getActivity();
        if (activity != null) {
            try {
                Intent searchableActivityIntent = activity.createNewIntent(Intent.ACTION_VIEW);
                searchableActivityIntent.setType(multiplePoiCaller);
                searchableActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ActivityCompat.startActivity(activity, searchableActivityIntent, null);
            } catch (ActivityNotFoundException e) {
                getNotificationManager().showDialog(NotificationManager.DialogType.NO_ACTIVITY);
            }
        }
    }

    @Override
    public void showMapSettingsScreen() {
        replaceFragment("MAP_SETTINGS_SCREEN");
    }

    @Override
    public void showAdvancedSettingsScreen() {
        replaceFragment("ADVANCED_SETTINGS_SCREEN");
    }


    /**
     * Returns the design manager from the shared manager with the Android-specific type.
     */
    @Override
    protected AndroidDesignManager getDesignManager() {
        return getSharedManager().getDesignManager();
    }

    @Override
    public void showPoiSettingsScreen() {
        replaceFragment("POI_SETTINGS_SCREEN");
    }

    @Override
    public void showUserPoiSettingsScreen() {
        replaceFragment("USER_POI_SETTINGS_SCREEN");
    }


    @Override
    public void showVehicleSettingsScreen() {
        replaceFragment("VEHICLE_SETTINGS_SCREEN");
    }

    @Override
    public void showVehicleProfilesScreen() {
        replaceFragment("VEHICLE_PROFILES_SCREEN");
    }

    @Override
    public void showFavoriteScreen() {
        replaceFragment("FAVORITES_SCREEN");
    }

    @Override
    public void showSplashScreen() {
        replaceFragment("SPLASH_SCREEN");
    }

    /**
     * The update task is stored first in both cases. If the changelog is already current,
     * replaceFragment would only log that it is visible, so the displayed changelog is refreshed
     * through the delegate instead.
     */
    @Override
    public void showChangelogScreen(final AppUpdateTask updateTask) {
        getDataProviderComponent().changelogDataProvider().setUpdateTask(updateTask);

        if (!"CHANGELOG_SCREEN".equals(getNameOfCurrentScreen())) {
            replaceFragment("CHANGELOG_SCREEN");
        } else {
            getInternalCommunicationsManager().ChangelogDelegate_updateDisplayedChangelog();
        }
    }

    @Override
    public void showSettingsScreen() {
        replaceFragment("SETTINGS_SCREEN");
    }

    @Override
    public void showResetAppScreen() {
        replaceFragment("RESET_APP_SCREEN");
    }

    @Override
    public void showFirstMapScreen() {
        replaceFragment("FIRST_MAP_SCREEN");
    }

    /**
     * The permission types are stored before the screen opens. returnToMapScreen checks for the
     * tag PERMISSION_REQUEST to keep a pending map task when this screen is left.
     */
    @Override
    public void showPermissionRequestScreen(Set<PermissionRequestDataProvider.PermissionToRequestType> permissionTypesToRequestFor) {
        getDataProviderComponent().permissionRequestDataProvider().setPermissionTypesToRequest(permissionTypesToRequestFor);
        replaceFragment("PERMISSION_REQUEST");
    }

    /**
     * Uses the same runnable for the completion case and the not-downloaded case, with updates not
     * required.
     */
    @Override
    public void showAutomaticDownloadScreen(Runnable runAfterCompletion) {
        showAutomaticDownloadScreen(runAfterCompletion, runAfterCompletion, false);
    }

    /**
     * All three values are stored before the screen is requested. createAutomaticDownloadScreen
     * hands the same data provider to the fragment it builds.
     */
    @Override
    public void showAutomaticDownloadScreen(Runnable runAfterCompletion, Runnable runIfNotDownloaded, boolean updatesRequired) {
        getDataProviderComponent().automaticDownloadDataProvider().setRunAfterCompletion(runAfterCompletion);
        getDataProviderComponent().automaticDownloadDataProvider().setRunIfNotDownloaded(runIfNotDownloaded);
        getDataProviderComponent().automaticDownloadDataProvider().setUpdatesRequired(updatesRequired);
        replaceFragment("AUTOMATIC_MAP_DOWNLOAD");
    }

    @Override
    public void showShareTourScreen(de.talvivio.navigator.models.Tour tourToShare) {
        getDataProviderComponent().shareTourDataProvider().setTourToShare(tourToShare);
        replaceFragment("SHARE_TOUR_DIALOG");
    }

    /**
     * Stores both identifiers, and whether they came from the app's internal QR code, before the
     * dialog screen opens.
     */
    @Override
    public void showLoadTourScreen(String tourId, String tourShareId, boolean internalQrCode) {
        getDataProviderComponent().loadTourDataProvider().setTourId(tourId);
        getDataProviderComponent().loadTourDataProvider().setShareId(tourShareId);
        getDataProviderComponent().loadTourDataProvider().setIdsFromInternalQRCode(internalQrCode);
        replaceFragment("LOAD_TOUR_DIALOG");
    }

    /**
     * Passes the user name and password to the verification code screen through its data provider.
     */
    @Override
    public void showVerificationCodeScreen(String userName, String password) {
        getDataProviderComponent().verificationCodeDataProvider().setUsername(userName);
        getDataProviderComponent().verificationCodeDataProvider().setPassword(password);
        replaceFragment("VERIFICATION_CODE_SCREEN");
    }

    @Override
    public void showFavoriteDialogScreen(DrawableLocation drawableLocation) {
        getSharedManager().getDataProviderComponent().favoriteDialogDataProvider().setDrawableLocation(drawableLocation);
        replaceFragment("FAVORITE_DIALOG_SCREEN");
    }

    /**
     * The road block wrapper is also logged through its string form before the dialog opens.
     */
    @Override
    public void showRoadBlockDialogScreen(RoadBlockWrapper roadBlockWrapper) {
        getSharedManager().getDataProviderComponent().roadBlockDialogDataProvider().setRoadBlock(roadBlockWrapper);
        log(LogTag.SCREEN_MANAGER, "setRoadBlock " + roadBlockWrapper);
        replaceFragment("ROADBLOCK_DIALOG_SCREEN");
    }

    /**
     * The editing flag is set before the tour; both are read from the data provider by the dialog.
     */
    @Override
    public void showTourDialogScreen(de.talvivio.navigator.models.Tour tour, boolean isEditing) {
        TourDialogDataProvider tourDialogDataProvider = getSharedManager().getDataProviderComponent().tourDialogDataProvider();
        tourDialogDataProvider.setEditingTour(isEditing);
        tourDialogDataProvider.setTour(tour);

        replaceFragment("TOUR_DIALOG_SCREEN");
    }

    /**
     * Stores the tour, the station index and the confirmation callback, which takes the model
     * tour, in the dialog's data provider.
     */
    @Override
    public void showTourStationDialogScreen(de.talvivio.navigator.models.Tour tour, int station, Consumer<de.talvivio.navigator.models.Tour> onConfirmation) {
        TourStationDialogDataProvider tourStationDialogDataProvider = getSharedManager().getDataProviderComponent().tourStationDialogDataProvider();
        tourStationDialogDataProvider.setTour(tour);
        tourStationDialogDataProvider.setStation(station);
        tourStationDialogDataProvider.setOnConfirmation(onConfirmation);

        replaceFragment("TOUR_STATION_DIALOG_SCREEN");
    }

    /**
     * A null model tour stays null; any other tour is converted with toSdkTour before it is
     * stored. Both overloads therefore leave the data provider holding an SDK tour or null.
     */
    @Override
    public void showSearchSelection(Set<SearchSelectionEntry> visibleEntries, de.talvivio.navigator.models.Tour tourToShowOnMap) {
        SearchSelectionDataProvider searchSelectionDataProvider = getDataProviderComponent().searchSelectionDataProvider();
        searchSelectionDataProvider.setTourToShowOnMap(tourToShowOnMap == null ? null : tourToShowOnMap.toSdkTour(getSdkManager()));
        searchSelectionDataProvider.setVisibleEntries(visibleEntries);
        replaceFragment("SEARCH_SELECTION_SCREEN_TAG");
    }

    /**
     * SDK tour overload: the tour is stored as given, null included.
     */
    @Override
    public void showSearchSelection(Set<SearchSelectionEntry> visibleEntries, Tour tourToShowOnMap) {
        SearchSelectionDataProvider searchSelectionDataProvider = getDataProviderComponent().searchSelectionDataProvider();
        searchSelectionDataProvider.setTourToShowOnMap(tourToShowOnMap);
        searchSelectionDataProvider.setVisibleEntries(visibleEntries);
        replaceFragment("SEARCH_SELECTION_SCREEN_TAG");
    }

    /**
     * Shows the version that follows the last one shown. When nothing has been shown yet, or there
     * is no next version, the newest version is used. The runnable is stored with
     * setRunAfterInformationShown.
     */
    @Override
    public void showUpdateInformationScreen(Runnable runnable) {
        UpdateInformationDataProvider informationDataProvider = getDataProviderComponent().updateInformationDataProvider();
        UpdateInformationVersion updateInformationVersion = getSettings().getLastUpdateInformationShown();
        informationDataProvider.setVersion(
                updateInformationVersion != null && updateInformationVersion.getNextVersionAfter() != null
                ? updateInformationVersion.getNextVersionAfter()
                : UpdateInformationVersion.newest());
        informationDataProvider.setRunAfterInformationShown(runnable);

        replaceFragment("UPDATE_EXPLANATION");
    }

    /**
     * Stores the runnable through setRunOnOkay before the screen opens.
     */
    @Override
    public void showSecurityHintsScreen(Runnable runnable) {
        getDataProviderComponent().securityHintDataProvider().setRunOnOkay(runnable);
        replaceFragment("SECURITY_HINTS");
    }

    /**
     * Sets process identifier 0 without calling resetState. showSearchScreenFor, by contrast,
     * resets the search state before setting its filter and identifier.
     */
    @Override
    public void showAddressSearchScreen() {
        getDataProviderComponent().searchDataProvider().setProcessIdentifier(0);
        replaceFragment("ADDRESS_SEARCH_SCREEN");
    }

    /**
     * The reset comes first, so it cannot wipe the filter and identifier set right after it.
     */
    @Override
    public void showSearchScreenFor(String searchFilter, int identifier) {
        getDataProviderComponent().searchDataProvider().resetState();
        getDataProviderComponent().searchDataProvider().setSearchFilter(searchFilter);
        getDataProviderComponent().searchDataProvider().setProcessIdentifier(identifier);
        replaceFragment("ADDRESS_SEARCH_SCREEN");
    }

    @Override
    public void showRecentLocationScreen() {
        replaceFragment("RECENT_LOCATIONS_SCREEN");
    }

    @Override
    public void showPoiScreen() {
        replaceFragment("POIS_SCREEN");
    }

    @Override
    public void showUserPoiScreen() {
        replaceFragment("USER_POIS_SCREEN");
    }

    @Override
    public void showCoordinateHelpScreen() {
        replaceFragment("COORDINATE_HELP_SCREEN");
    }

    @Override
    public void showCoordinateSearchScreen() {
        replaceFragment("COORDINATE_SEARCH_SCREEN");
    }

    /**
     * The preset latitude and longitude strings go to the coordinate search data provider.
     * showCoordinateSearchScreen opens the same screen without touching them.
     */
    @Override
    public void showCoordinateSearchScreenFor(String latitude, String longitude) {
        CoordinateSearchDataProvider coordinateSearchDataProvider = getSharedManager().getDataProviderComponent().coordinateSearchDataProvider();
        coordinateSearchDataProvider.setPreSetLatitude(latitude);
        coordinateSearchDataProvider.setPreSetLongitude(longitude);
        replaceFragment("COORDINATE_SEARCH_SCREEN");
    }

    /**
     * Builds list entries from a string-array resource and, when entriesDescriptionResource is not
     * 0, from a matching description array; 0 gives an empty description array. The entries and
     * currentEntry are wrapped in a fixed ListPreference whose selection callback forwards to
     * selectedListener when it is not null. Without resources nothing is shown and the listeners
     * are never called.
     */
    public void showListPreferenceScreen(int id, String settingsTag, String settingsTitle, String settingsDescription, int currentEntry, int entriesResource, int entriesDescriptionResource, OnEntrySelectedListener selectedListener, LBInterfaces.OnFinishedListener backPressListener) {
        //Convert resources into a list of entries
        Resources res = getResources();
        if (res != null) {
            final List<SimpleListEntry> list = ConvertUtils.createSimpleListEntries(res.getStringArray(entriesResource), entriesDescriptionResource != 0 ? res.getStringArray(entriesDescriptionResource) : new String[]{});

            showListPreferenceScreen(id, settingsTag, settingsTitle, settingsDescription, new ListPreferenceDelegate.ListPreference() {
                @Override
                public void onEntrySelected(int id, String entry, int which) {
                    if (selectedListener != null) {
                        selectedListener.onEntrySelected(id, entry, which);
                    }
                }

                @Override
                public List<SimpleListEntry> getEntries() {
                    return list;
                }

                @Override
                public int getSelection() {
                    return currentEntry;
                }
            }, backPressListener);
        }
    }

    /**
     * Overload without an image generator, which passes null.
     */
    @Override
    public void showListPreferenceScreen(int id, String settingsTag, String settingsTitle, String settingsDescription, ListPreferenceDelegate.ListPreference listPreferenceListener, LBInterfaces.OnFinishedListener backPressListener) {
        showListPreferenceScreen(id, settingsTag, settingsTitle, settingsDescription, listPreferenceListener, backPressListener, null);
    }

    /**
     * Stores every setting in the list preference data provider and then opens the screen. With no
     * shared manager, no data provider or a null listener nothing happens. The original list is
     * read from the listener once here; later selections go back through the listener.
     */
    public void showListPreferenceScreen(int id, String settingsTag, String settingsTitle, String settingsDescription, ListPreferenceDelegate.ListPreference listPreferenceListener, LBInterfaces.OnFinishedListener backPressListener, ImageGenerator imageGenerator) {
        ListPreferenceDataProvider preferenceDataProvider = null;
        if (getSharedManager() != null) {
            preferenceDataProvider = getSharedManager().getDataProviderComponent().listPreferenceDataProvider();
        }
        if (preferenceDataProvider != null && listPreferenceListener != null) {
            preferenceDataProvider.setId(id);
            preferenceDataProvider.setSettingTag(settingsTag);
            preferenceDataProvider.setSettingTitle(settingsTitle);
            preferenceDataProvider.setSettingDescription(settingsDescription);
            preferenceDataProvider.setOriginalList(listPreferenceListener.getEntries());
            preferenceDataProvider.setListPreferenceListener(listPreferenceListener);
            preferenceDataProvider.setBackPressListener(backPressListener);
            preferenceDataProvider.setImageGenerator(imageGenerator);
            replaceFragment("LIST_PREFERENCE_SCREEN");
        }
    }

    @Override
    public void showDownloadScreen() {
        replaceFragment("DOWNLOAD_SCREEN");
    }

    @Override
    public void showCustomerDataScreen() {
        replaceFragment("CUSTOMER_DATA_SCREEN");
    }

    @Override
    public void showTourOverviewScreen() {
        replaceFragment("TOUR_OVERVIEW_SCREEN");
    }

    /**
     * Marks the tour as not editable before the configuration screen opens, if the map data
     * provider exists.
     */
    @Override
    public void showTourConfigurationScreen() {
        if (getMapDataProvider() != null) {
            getMapDataProvider().setTourEditable(false);
        }
        replaceFragment("TOUR_CONFIGURATION_SCREEN");
    }

    /**
     * Also marks the tour as not editable. It then hands the routing controller's current tour to
     * the route configuration data provider, but only when the shared manager, its data provider
     * component and the routing controller all exist.
     */
    @Override
    public void showRouteConfigurationScreen() {
        if (getMapDataProvider() != null) {
            getMapDataProvider().setTourEditable(false);
        }
        if (getSharedManager() != null && getSharedManager().getDataProviderComponent() != null && getRoutingController() != null) {
            getSharedManager().getDataProviderComponent().routeConfigurationDataProvider().setRoute(getRoutingController().getTour());
        }
        replaceFragment("ROUTE_CONFIGURATION_SCREEN");
    }

    /**
     * Resets the tour configuration state, stores the tour, requests the screen and then asks the
     * delegate to optimize the order. replaceFragment goes through runOnUiThread, which runs at
     * once on the UI thread. From the UI thread the screen change therefore happens before
     * optimizeOrder; from another thread the optimization may start first.
     */
    @Override
    public void showTourOptimization(de.talvivio.navigator.models.Tour tourToConfigure, boolean keepStart, boolean keepEnd, String optimizationCriterion) {
        getDataProviderComponent().tourConfigurationDataProvider().resetState();
        getDataProviderComponent().tourConfigurationDataProvider().setSelectedTour(tourToConfigure);
        replaceFragment("TOUR_CONFIGURATION_SCREEN");
        getDelegateComponent().tourConfigurationDelegate().optimizeOrder(keepStart, keepEnd, optimizationCriterion);
    }

    /**
     * The list-images flag is stored for the credentials screen before it opens.
     */
    @Override
    public void showCredentialsScreen(boolean listImages) {
        getDataProviderComponent().credentialsDataProvider().setListImages(listImages);
        replaceFragment("CREDENTIALS_SCREEN");
    }

    @Override
    public void showGpxScreen() {
        replaceFragment("GPX_TRACKS_SCREEN");
    }

    @Override
    public void showNavigationScreen() {
        //start navigation checking whether the vehicle settings screen is showing
        //if so, show also the map.
        if (getNameOfCurrentScreen().equals("VEHICLE_SETTINGS_SCREEN")) {
            showNavigationForRoute(false);
        } else {
            getInternalCommunicationsManager().MapScreen_startNavigation();
        }
    }

    @Override
    public void showTrafficScreen() {
        replaceFragment("TRAFFIC_SCREEN");
    }

    @Override
    public void showRoadBlockScreen() {
        replaceFragment("ROAD_BLOCKS_SCREEN");
    }

    @Override
    public void showInfoScreen() {
        replaceFragment("INFO_SCREEN");
    }

    /**
     * A null item shows a NO_VALID_LOCATION dialog instead of the sharing screen.
     */
    @Override
    public void showSharingScreen(DrawableLocation itemToShare) {
        if (itemToShare == null) {
            getNotificationManager().showDialog(NotificationManager.DialogType.NO_VALID_LOCATION);
        } else {
            getDataProviderComponent().sharingDataProvider().setLocation(itemToShare);
            replaceFragment("SHARING_SCREEN");
        }
    }

    /**
     * Takes one of three paths. With an INVALID license error that the delegate says needs it, the
     * serial permission is requested. Otherwise the invalid license screen opens, unless a license
     * progress dialog is visible or the backend is handling the licence. In that remaining case
     * the splash screen is shown with its progress bar hidden.
     */
    @Override
    public void showInvalidLicenseScreen() {
        if (shouldRequestPermissionForSerial()) {
            requestSerialPermission();
        } else if (!getNotificationManager().isDialogVisible(NotificationManager.DialogType.LICENSE_PROGRESS) &&
                getBackendManager().getConnectionState() != ConnectionState.HANDLING_LICENCE) {
            replaceFragment("INVALID_LICENSE_SCREEN");
        } else {
            getDataProviderComponent().splashScreenDataProvider().setProgressBarState(ScreenWithProgressBar.ProgressBarState.HIDDEN);
            showSplashScreen();
        }
    }

    /**
     * True only when the SDK reports the INVALID license error and the permission request delegate
     * also says the serial permission should be requested.
     */
    private boolean shouldRequestPermissionForSerial() {
        return getSdkManager().getLicenseError() == SdkManager.LicenseError.INVALID &&
                getSharedManager().getDelegateComponent().permissionRequestDelegate().shouldRequestPermissionForSerial();
    }

    /**
     * Tells the activity that a serial permission request is in progress, then opens the
     * permission screen for that single type.
     */
    private void requestSerialPermission() {
        getActivity().requestingSerialPermission();
        getScreenManager().showPermissionRequestScreen(Collections.singleton(PermissionRequestDataProvider.PermissionToRequestType.SERIAL));
    }

    @Override
    public void showInvalidSourcesScreen() {
        replaceFragment("INVALID_SOURCES_SCREEN");
    }

    @Override
    public void showThemeSettingsScreen() {
        replaceFragment("THEME_SETTINGS_SCREEN");
    }

    @Override
    public void showSignInScreen() {
        showSignInScreen(false);
    }

    /**
     * Without force, the request is skipped while navigation is in progress and the current screen
     * stays in place.
     */
    @Override
    public void showSignInScreen(boolean force) {
        if (force || !getRoutingController().isNavigationInProgress()) {
            replaceFragment("SIGN_IN_SCREEN");
        }
    }

    @Override
    public void showVolumeLicenseSignInScreen() {
        replaceFragment("VOLUME_LICENSE_SIGN_IN_SCREEN");
    }

    /**
     * The sign-in result handler, user name and old password are stored for the confirm account
     * screen before it opens.
     */
    @Override
    public void showConfirmAccountScreen(BackendManager.SignInResultHandler handler, String userName, String oldPassword) {
        ConfirmAccountDataProvider confirmAccountDataProvider = getSharedManager().getDataProviderComponent().confirmAccountDataProvider();
        confirmAccountDataProvider.setSignInResultHandler(handler);
        confirmAccountDataProvider.setUserName(userName);
        confirmAccountDataProvider.setOldPassword(oldPassword);

        replaceFragment("CONFIRM_ACCOUNT_SCREEN");
    }

    @Override
    public void showRefreshPasswordScreen(String userName) {
        getSharedManager().getDataProviderComponent().refreshPasswordDataProvider().setUsername(userName);
        replaceFragment("REFRESH_PASSWORD_SCREEN");
    }

    /**
     * A null user name is stored as an empty string.
     */
    @Override
    public void showPreRefreshPasswordScreen(String userName) {
        getSharedManager().getDataProviderComponent().preRefreshPasswordDataProvider().setUserName(userName == null ? "" : userName);
        replaceFragment("PRE_REFRESH_PASSWORD_SCREEN");
    }

    @Override
    public void showMarketingCampaigns(List<MarketingCampaign> campaigns) {
        getSharedManager().getDataProviderComponent().marketingCampaignDataProvider().setMarketingCampaigns(campaigns);
        replaceFragment("MARKETING_CAMPAIGNS_SCREEN_TAG");
    }

    /**
     * Package-visible shortcut for a forward change, which keeps a current screen that asks for it
     * in the history.
     */
    void replaceFragment(String screenTag) {
        replaceFragment(screenTag, false);
    }

    /**
     * Entry point for every change to a non-map screen by tag. On the UI thread it closes the
     * navigation drawer and resolves the tag through getScreenForTag; an unknown tag yields null
     * and nothing happens. The transaction is keyed by the fragment's own getScreenTag rather than
     * the requested string. Without a living activity the request is dropped.
     */
    protected void replaceFragment(String screenTag, boolean isBack) {
        log(LogTag.SCREEN_CHANGE, "Prepare fragment transaction for %s", screenTag);

        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                openNavigationDrawer(false);
                LBFragment<?> nextFragment = getScreenForTag(screenTag);
                if (nextFragment != null) {
                    replaceFragment(nextFragment, nextFragment.getScreenTag(), isBack);
                }
            });
        }
    }

    /**
     * Only logs when the tag is already current, so repeated requests do not stack. Otherwise the
     * back press action is reset to the default straight away, and the transaction is built and
     * committed on the UI thread.
     */
    protected void replaceFragment(LBFragment<?> next, String screenTag, boolean isBack) {
        if (!getNameOfCurrentScreen().equals(screenTag)) {
            setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
            final LBFragment<?> nextFragment = next;
            final Activity activity = getActivity();
            final FragmentManager fragmentManager = getFragmentManager();
            if (activity != null && fragmentManager != null) {
                activity.runOnUiThread(() -> {
                    try {
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        LBFragment<?> currentFragment = getCurrentScreen();


                        if (currentFragment != null) {
                            // onLeaveScreen runs while the transaction is still being built,
                            // before any hide or remove takes effect.
                            currentFragment.onLeaveScreen();

                            // On a back step, or for a screen that is not kept in the history, the
                            // current screen leaves the stack. The map is only hidden so its
                            // fragment survives; any other screen is removed. Its tag is popped at
                            // once rather than in the commit callback.
                            if (isBack || !currentFragment.isAddToScreenHistory()) {
                                if ("MAP_SCREEN".equals(currentFragment.getScreenTag())) {
                                    ft.hide(currentFragment);
                                } else {
                                    ft.remove(currentFragment);
                                }
                                screenHistory.pop();
                            } else {
                                // A screen kept in the history is only hidden. Non-map screens
                                // receive onPause after the commit; the map is hidden without that
                                // call.
                                ft.hide(currentFragment);
                                if (!currentFragment.getScreenTag().equals("MAP_SCREEN")) {
                                    ft.runOnCommit(currentFragment::onPause);
                                }
                            }
                        }

                        // A fragment not yet in the manager is added to R.id.container under the
                        // tag. A fragment that is already added is only shown again, and gets
                        // onStart and onResume after the commit instead of being added a second
                        // time.
                        if (!nextFragment.isAdded()) {
                            ft.add(R.id.container, nextFragment, screenTag);
                        } else {
                            ft.runOnCommit(() -> {
                                try {
                                    nextFragment.onStart();
                                    nextFragment.onResume();
                                } catch (RuntimeException ignore) {
                                    //the fragment may have been removed from the fragment manager in the meantime
                                }
                            });
                        }
                        ft.show(nextFragment);

                        // Commit callbacks run in the order they were added, so the old screen's
                        // onPause comes before the new tag is pushed. Between an earlier pop and
                        // this push, the head is the screen beneath. The drawer selection,
                        // retained dialogs, toolbar and theme are updated only after the fragments
                        // have changed.
                        ft.runOnCommit(() -> {
                            addScreenToHistory(nextFragment);
                            //update Drawer
                            updateSelection(screenTag);
                            getNotificationManager().tryShowingRetainedDialogs();
                            log(LogTag.SCREEN_CHANGE, "Fragment transaction for %s succeeded", screenTag);
                            adjustToolbarForScreen(nextFragment);
                            updateTheme();
                        });
                        // commitNowAllowingStateLoss runs the transaction at once, also after the
                        // activity state has been saved. All callbacks above have therefore run
                        // when it returns.
                        ft.commitNowAllowingStateLoss();
                    } catch (IllegalStateException | NullPointerException e) {
                        log(LogTag.SCREEN_CHANGE, "Detected exception during screen change: %s - stacktrace: %s", e.getMessage(), ExceptionUtils.getStackTrace(e));
                    }
                });
            }
        } else
            log(LogTag.SCREEN_MANAGER, "Received order to show %s, but %s is already visible.", screenTag, screenTag);

    }

    /**
     * Passes onlyPrepare, so a missing map is added hidden and the permission check is skipped.
     * The commit callback leaves the history alone but still sets mapFragmentReady.
     */
    public void prepareMapFragment() {
        log(LogTag.SCREEN_MANAGER, "prepare map fragment for usage");
        showMapFragment(true, false);
    }

    protected void showMapFragment() {
        showMapFragment(false, false);
    }

    /**
     * Brings up the map, or with onlyPrepare only adds it hidden, and trims the screen stack.
     * Before the first real show it asks the permission delegate whether a location permission or
     * app-link request is needed. If so, it shows the permission screen instead and returns
     * without touching the map. showPreviousScreen marks a back step: the current screen is
     * removed and the history is kept down to the newest map entry.
     */
    protected void showMapFragment(boolean onlyPrepare, boolean showPreviousScreen) {
        if (!onlyPrepare && !locationPermissionGranted) {
            boolean requestLocationPermission = getDelegateComponent().permissionRequestDelegate().isLocationPermissionRequestRequired();
            boolean requestAppLink = getDelegateComponent().permissionRequestDelegate().isAppLinkRequestRequired();

            if (requestLocationPermission || requestAppLink) {
                // Only the types actually required are requested, e.g. APP_LINK alone when
                // location needs no request.
                Set<PermissionRequestDataProvider.PermissionToRequestType> requestedTypes = new HashSet<>();
                if (requestLocationPermission)
                    requestedTypes.add(PermissionRequestDataProvider.PermissionToRequestType.LOCATION);
                if (requestAppLink)
                    requestedTypes.add(PermissionRequestDataProvider.PermissionToRequestType.APP_LINK);

                showPermissionRequestScreen(requestedTypes);
                return;
            } else {
                locationPermissionGranted = true;
            }

        }
        log(LogTag.SCREEN_CHANGE, "Prepare fragment transaction for map, only prepare: %b", onlyPrepare);

        final Activity activity = getActivity();
        final FragmentManager fragmentManager = getFragmentManager();

        if (activity != null && fragmentManager != null) {
            activity.runOnUiThread(() -> {
                // getMapScreen returns the fragment tagged MAP_SCREEN, or builds a new one when
                // none is added. A new one is then added under that tag below.
                MapFragment fragment = getMapScreen();
                try {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    LBFragment<?> currentFragment = getCurrentScreen();

                    if (currentFragment != null && !onlyPrepare && !currentFragment.getScreenTag().equals("MAP_SCREEN")) {
                        //call onLeaveScreen before the FragmentTransaction is executed
                        currentFragment.onLeaveScreen();
                        // Mirrors replaceFragment. A screen kept in the history is hidden and
                        // paused after the commit, unless this is a back step. Otherwise it is
                        // removed and its tag popped straight away. During a prepare, or when the
                        // map is already current, the current screen is not touched.
                        if (currentFragment.isAddToScreenHistory() && !showPreviousScreen) {
                            ft.hide(currentFragment);
                            ft.runOnCommit(currentFragment::onPause);
                        } else {
                            ft.remove(currentFragment);
                            screenHistory.pop();
                        }
                    }

                    // An added map is shown and resumed after the commit only for a real show; a
                    // prepare leaves an added map as it is. A missing map is added under
                    // MAP_SCREEN, visible for a show and hidden for a prepare.
                    if (fragment.isAdded() && !onlyPrepare) {
                        ft.show(fragment);
                        ft.runOnCommit(() -> {
                            try {
                                fragment.onStart();
                                fragment.onResume();
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        });
                    } else if (!fragment.isAdded()) {
                        ft.add(R.id.container, fragment, "MAP_SCREEN");

                        if (!onlyPrepare) {
                            ft.show(fragment);
                        } else {
                            ft.hide(fragment);
                        }
                    }

                    Set<String> screensToRemove = new HashSet<>();
                    Set<String> screensToKeep = new HashSet<>();

                    final AtomicInteger lastMapIndex = new AtomicInteger(-1);

                    // A screen that was not kept in the history may have just been popped, so the
                    // current fragment is read again from the new head. isReturnToFromMap below is
                    // then asked of that screen.
                    if (currentFragment != null && !currentFragment.isAddToScreenHistory()) {
                        currentFragment = getCurrentScreen();
                    }

                    // The history is kept down to the newest map entry on a back step, or when the
                    // screen being left says it should be returned to from the map. Otherwise
                    // every entry is dropped and only the map remains.
                    boolean keepHistoryUpToMap = showPreviousScreen || (currentFragment != null && currentFragment.isReturnToFromMap());

                    // Walks from the oldest entry (highest index) to the newest. While keeping
                    // history, each MAP_SCREEN entry sets lastMapIndex and empties screensToKeep.
                    // At the end lastMapIndex is the newest such entry and screensToKeep holds the
                    // tags above it. A map at index 0 counts only if no older map was found. Every
                    // other tag is queued for removal.
                    for (int i = screenHistory.size() - 1; i >= 0; --i) {
                        String it = screenHistory.get(i);
                        // Example with keeping on and history [SEARCH, MAP_SCREEN, SETTINGS]:
                        // SETTINGS is queued for removal, MAP_SCREEN sets lastMapIndex to 1, and
                        // SEARCH is queued and also kept. After the removeAll below only SETTINGS
                        // is removed. The commit trims the history to [SEARCH, MAP_SCREEN] and
                        // pushes the map, giving [MAP_SCREEN, SEARCH, MAP_SCREEN].
                        if (keepHistoryUpToMap && (i != 0 || lastMapIndex.get() == -1) && it.equals("MAP_SCREEN")) {
                            lastMapIndex.set(i);
                            screensToKeep.clear();
                        } else {
                            screensToRemove.add(it);
                            if (lastMapIndex.get() != -1) {
                                screensToKeep.add(it);
                            }
                        }
                    }
                    // The map is always kept. A tag that is kept anywhere wins over the same tag
                    // queued elsewhere, because there is one fragment per tag.
                    screensToKeep.add("MAP_SCREEN");
                    screensToRemove.removeAll(screensToKeep);

                    log(LogTag.SCREEN_CHANGE, "Remove screens from fragment manager: " + screensToRemove);

                    // Each tag is resolved through getScreenForTag, the same lookup used when
                    // showing screens.
                    for (String tag : screensToRemove) {
                        ft.remove(getScreenForTag(tag));
                    }

                    final LBFragment<?> finalCurrentFragment = currentFragment;
                    // On a real show, the history is cut from its oldest end until only indices 0
                    // to lastMapIndex remain; with lastMapIndex -1 it is cleared. The map is then
                    // pushed. BACK_PRESS_FROM_MAP_TO_PREVIOUS is set when the screen left behind
                    // asks to be returned to and this is not a back step.
                    ft.runOnCommit(() -> {
                        if (!onlyPrepare) {
                            while (lastMapIndex.get() + 1 < screenHistory.size()) {
                                screenHistory.removeLast();
                            }
                            final LBFragment<?> current = finalCurrentFragment;
                            if (current != null) {
                                if (!showPreviousScreen && current.isReturnToFromMap()) {
                                    setBackPressAction(BackPressAction.BACK_PRESS_FROM_MAP_TO_PREVIOUS);
                                }
                            }
                            addScreenToHistory(fragment);
                            updateSelection("MAP_SCREEN");
                            getNotificationManager().tryShowingRetainedDialogs();
                            adjustToolbarForScreen(fragment);
                        }

                        mapFragmentReady = true;
                    });
                    // Runs synchronously like replaceFragment, so history and mapFragmentReady are
                    // updated when this returns.
                    ft.commitNowAllowingStateLoss();
                } catch (IllegalStateException e) {
                    log(LogTag.SCREEN_CHANGE, "Detected exception during screen change: %s - stacktrace: %s", e.getMessage(), ExceptionUtils.getStackTrace(e));
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Applies the screen's toolbar setup on the OS thread after Duration.TIME_TOOLBAR_DELAY, and
     * only if the fragment is still current when that runs, so a screen change in between wins. A
     * visible toolbar is configured, gets the fragment as its menu listener, and the status bar
     * takes the toolbar color. Otherwise the status bar takes the background color.
     */
    public void adjustToolbarForScreen(final LBFragment<?> fragment) {
        if (fragment != null) {
            getSharedManager().runOnOSThread(() -> {
                if (fragment.getScreenTag().equals(getNameOfCurrentScreen())) {
                    Toolbar toolbar = getToolbar();
                    if (toolbar != null && fragment.isToolbarVisible()) {
                        fragment.configureToolbar(toolbar);
                        toolbar.setOnMenuItemClickListener(fragment);
                        if (getActivity() != null && getActivity().getWindow() != null) {
                            getActivity().getWindow().setStatusBarColor(getDesignManager().getToolbarColor());
                        }
                    } else if (getActivity() != null && getActivity().getWindow() != null) {
                        getActivity().getWindow().setStatusBarColor(getDesignManager().getBackgroundColor());
                    }
                    showToolbar(fragment.isToolbarVisible());
                }
            }, Duration.TIME_TOOLBAR_DELAY);
        }
    }

    /**
     * Drops every history entry except the current one. Fragments for the other tags are removed
     * unless they share the current tag, and after the commit the history holds just that tag.
     * With an empty history nothing is removed and it stays empty. Example: [INFO_SCREEN,
     * SETTINGS_SCREEN, MAP_SCREEN] removes the settings and map fragments and leaves
     * [INFO_SCREEN].
     */
    @Override
    public void clearScreenHistory() {
        log(LogTag.SCREEN_MANAGER, "Clear screen history");

        final Activity activity = getActivity();
        final FragmentManager fragmentManager = getFragmentManager();

        if (activity != null && fragmentManager != null) {
            activity.runOnUiThread(() -> {
                FragmentTransaction ft = fragmentManager.beginTransaction();

                Set<String> screensToRemove = new HashSet<>();
                Set<String> screensToKeep = new HashSet<>();

                for (int i = 0; i < screenHistory.size(); ++i) {
                    if (i == 0) {
                        screensToKeep.add(screenHistory.get(i));
                    } else {
                        screensToRemove.add(screenHistory.get(i));
                    }
                }
                screensToRemove.removeAll(screensToKeep);

                log(LogTag.SCREEN_CHANGE, "Remove screens from fragment manager: " + screensToRemove);

                for (String tag : screensToRemove) {
                    ft.remove(getScreenForTag(tag));
                }

                ft.runOnCommit(() -> {
                    screenHistory.clear();
                    screenHistory.addAll(screensToKeep);
                });
                ft.commitNowAllowingStateLoss();
            });
        }
    }

    public boolean isMapFragmentReady() {
        return mapFragmentReady;
    }

    /**
     * Highlights the drawer entry for the given tag when a drawer exists; called from commit
     * callbacks after each screen change.
     */
    private void updateSelection(String menuTag) {
        NavigationDrawer drawer = getNavigationDrawer();

        if (drawer != null) {
            drawer.updateSelection(menuTag);
        }
    }

    /**
     * The traffic entry is visible only when droppingTraffic is true and traffic is enabled in the
     * configuration repository.
     */
    @Override
    public void updateTrafficDrawerEntryVisibility(boolean droppingTraffic) {
        NavigationDrawer drawer = getNavigationDrawer();
        if (drawer != null)
            drawer.updateEntryVisibility(R.id.nav_traffic, droppingTraffic && getConfigurationRepository().isTrafficEnabled(), true);
    }

    public void enableNavigationDrawer(boolean enable) {
        NavigationDrawer drawer = getNavigationDrawer();
        if (drawer != null)
            drawer.enableNavigationDrawer(enable);
    }

    @Override
    public boolean isNavigationDrawerOpening() {
        // False when there is no living activity or no drawer layout.
        LBDrawerLayout drawer = (getActivity() != null) ? getActivity().getDrawerLayout() : null;
        return drawer != null && drawer.isOpening();
    }

    /**
     * Entries are not built here; the drawer reloads its available entries through
     * updateDrawerEntryVisibility.
     */
    @Override
    public void createDrawerEntries() {
        updateDrawerEntryVisibility();
    }

    /**
     * Dynamic POIs count as user POIs directly. Otherwise a category finder for USER POIs is
     * opened with category id -1 and its category count is read. Both the category finder and the
     * POI finder are closed before the result is stored in the inherited userPoisExist field. Any
     * count above 0 means user POIs exist.
     */
    @Override
    public boolean updateUserPoiExistence() {
        if (getDynamicPoiController().doDynamicPoisExist()) {
            userPoisExist = true;
        } else {
            getSdkManager().createPoiCategoryFinder();
            PoiCategoryFinder finder = getSdkManager().getPoiCategoryFinder();
            finder.setPoiType(PoiCategoryFinder.PoiTypes.USER);
            finder.setCategoryId(-1);
            int poiCategoryCount = finder.getCategoryCount();
            getSdkManager().closePoiCategoryFinder();
            getSdkManager().closePoiFinder();

            userPoisExist = poiCategoryCount > 0;
        }

        return userPoisExist;
    }

    /**
     * Always reports the press as handled; while a tutorial is visible it does nothing else.
     * Special back actions come first: the drawer action goes back one screen and reopens the
     * drawer, and the search action returns to the search selection. Otherwise an existing current
     * screen may consume the press. If it does not, a history of one entry exits from the map via
     * a confirmation dialog or returns to the map, and a longer history goes back one screen.
     */
    @Override
    public boolean onBackPressed() {
        if (!getSharedManager().getTutorialController().isTutorialVisible()) {
            if (getBackPressAction() == BackPressAction.BACK_PRESS_NAVIGATION_DRAWER) {
                showPreviousScreen();
                openNavigationDrawer(true);
                setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
            } else if (getBackPressAction() == BackPressAction.BACK_PRESS_SEARCH_SCREEN) {
                replaceFragment("SEARCH_SELECTION_SCREEN_TAG", true);
                setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
            } else {
                LBFragment<?> screen = getCurrentScreen();

                if (screen != null && !screen.onBackPressed()) {
                    if (screenHistory.size() <= 1) {
                        if ("MAP_SCREEN".equals(getNameOfCurrentScreen())) {
                            // The map state is saved before the application terminates, and only
                            // if the dialog reports the app as closed.
                            getNotificationManager().showDialog(NotificationManager.DialogType.EXIT_APP, isAppClosed -> {
                                if (isAppClosed) {
                                    getInternalCommunicationsManager().MapScreen_saveState();
                                    getSharedManager().terminateApplication();
                                }
                            });
                        } else {
                            returnToMapScreen();
                        }
                    } else {
                        showPreviousScreen();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Recognizes ten screens as the source of a destination when they are the previous history
     * entry; with request true, the matching screen is also reopened. Returns false for any other
     * previous screen, including when there is none.
     */
    @Override
    public boolean identifyDestinationSourceScreen(boolean request) {
        switch (getNameOfPreviousScreen()) {
            case "FAVORITES_SCREEN":
                if (request) {
                    showFavoriteScreen();
                }
                return true;
            case "RECENT_LOCATIONS_SCREEN":
                if (request) {
                    showRecentLocationScreen();
                }
                return true;

            case "ADDRESS_SEARCH_SCREEN":
                if (request) {
                    showAddressSearchScreen();
                }
                return true;
            case "POIS_SCREEN":
                if (request) {
                    showPoiScreen();
                }
                return true;
            // Reopening the tour or route configuration screen goes through its show method, which
            // also marks the tour as not editable.
            case "TOUR_CONFIGURATION_SCREEN":
                if (request) {
                    showTourConfigurationScreen();
                }
                return true;

            case "ROUTE_CONFIGURATION_SCREEN":
                if (request) {
                    showRouteConfigurationScreen();
                }
                return true;
            case "TRAFFIC_SCREEN":
                if (request) {
                    showTrafficScreen();
                }
                return true;
            case "COORDINATE_SEARCH_SCREEN":
                if (request) {
                    showCoordinateSearchScreen();
                }
                return true;
            case "ROAD_BLOCKS_SCREEN":
                if (request) {
                    showRoadBlockScreen();
                }
                return true;
            case "USER_POIS_SCREEN":
                if (request) {
                    showUserPoiScreen();
                }
                return true;
        }
        return false;
    }

    /**
     * Head of the history, or an empty string when it is empty. Callers compare this with tags,
     * and getScreenForTag maps the empty string to null.
     */
    @Override
    public String getNameOfCurrentScreen() {
        return screenHistory.isEmpty() ? "" : screenHistory.peek();
    }

    @Override
    public int getScreenHistorySize() {
        return screenHistory.size();
    }

    /**
     * Entry at index 1, or an empty string when the history has fewer than two entries or that
     * entry is null.
     */
    @Override
    public String getNameOfPreviousScreen() {
        if (screenHistory.size() > 1) {
            String result = screenHistory.get(1);

            if (result != null) {
                return result;
            }
        }
        return "";
    }

    @Override
    public boolean userPoiCategoriesExist() {
        return userPoisExist;
    }

    /**
     * Resolves the current tag to a fragment. For a tag that is not in the fragment manager, the
     * matching getter builds a new, unattached fragment.
     */
    LBFragment<?> getCurrentScreen() {
        return getScreenForTag(getNameOfCurrentScreen());
    }


    private LBFragment<?> getPreviousScreen() {
        return getScreenForTag(getNameOfPreviousScreen());
    }

    /**
     * Drops the previous history entry unless its tag is tagToKeep. The fragment is resolved
     * before the removal, since getPreviousScreen reads index 1. It leaves the fragment manager
     * only when its tag no longer occurs anywhere in the history, and executePendingTransactions
     * applies that at once. Example: [INFO, SETTINGS, MAP] with tagToKeep MAP removes SETTINGS and
     * returns true; [INFO, MAP] returns false.
     */
    @Override
    public boolean removePreviousScreenFromHistoryIfNot(String tagToKeep) {
        String previousScreenName = getNameOfPreviousScreen();
        if (!previousScreenName.isEmpty() && !previousScreenName.equals(tagToKeep)) {
            LBFragment<?> previousScreen = getPreviousScreen();
            screenHistory.remove(1);
            FragmentManager manager = getFragmentManager();
            if (manager != null && !screenHistory.contains(previousScreenName)) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(previousScreen);
                transaction.commit();
                manager.executePendingTransactions();
            }
            return true;
        }
        return false;
    }

    /**
     * Pushes the fragment's tag unless it is already at the head, so showing the current screen
     * again does not duplicate it. replaceFragment and showMapFragment call this from their commit
     * callbacks.
     */
    public void addScreenToHistory(LBFragment<?> fragment) {
        if (!fragment.getScreenTag().equals(screenHistory.peek())) {
            log(LogTag.SCREEN_MANAGER, "Add screen to history %s", fragment.getScreenTag());
            screenHistory.push(fragment.getScreenTag());
            log(LogTag.SCREEN_CHANGE, "changed fragment to: %s", fragment.getScreenTag());
        }
    }

    /**
     * Clears the history at once and removes every attached fragment, iterating a copy of the
     * manager's list. commitAllowingStateLoss followed by executePendingTransactions runs the
     * removal immediately. onFinished is then posted to the OS thread with a delay of 1 rather
     * than run inside the commit. Without a fragment manager, neither the history nor onFinished
     * is touched.
     */
    @Override
    public void removeAllScreensFromFragmentManager(Runnable onFinished) {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            screenHistory.clear();
            List<Fragment> attachedFragments = new ArrayList<>(manager.getFragments());
            FragmentTransaction transaction = manager.beginTransaction();
            for (Fragment fragment : attachedFragments) {
                transaction.remove(fragment);
            }
            transaction.runOnCommit(() -> getSharedManager().runOnOSThread(onFinished, 1L));
            transaction.commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
    }

    private int historyIndexOf(LBFragment<?> screenToLookFor) {
        return historyIndexOf(screenToLookFor.getScreenTag());
    }

    /**
     * Searches from the oldest entry, so with duplicates the highest index is returned; -1 when
     * the tag is absent.
     */
    private int historyIndexOf(String screenTag) {
        for (int i = screenHistory.size() - 1; i >= 0; --i) {
            final String savedId = screenHistory.get(i);
            if (savedId != null && savedId.equals(screenTag))
                return i;
        }
        return -1;
    }

    /**
     * Support fragment manager of the living activity, or null without one. Each transaction path
     * here skips its transaction when it is null.
     */
    private FragmentManager getFragmentManager() {
        AppCompatActivity activity = getActivity();
        return (activity != null) ? activity.getSupportFragmentManager() : null;
    }

    @Override
    public void openNavigationDrawer(boolean open) {
        NavigationDrawer drawer = getNavigationDrawer();
        if (drawer != null)
            drawer.openNavigationDrawer(open);
    }

    /**
     * Lookup shared by all screen getters below. The fragment registered under the tag is returned
     * when it has the expected type; otherwise the factory method builds a new instance without
     * adding it. Until the map is added, each call therefore returns a different new fragment.
     */
    @Override
    public MapFragment getMapScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("MAP_SCREEN") : null;
        return fragment instanceof MapFragment
                ? (MapFragment) fragment
                : createMapScreen();
    }

    @Override
    public SearchFragment getSearchScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("ADDRESS_SEARCH_SCREEN") : null;
        return fragment instanceof SearchFragment
                ? (SearchFragment) fragment
                : createSearchScreen();
    }

    @Override
    public CoordinateHelpFragment getCoordinateHelpScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("COORDINATE_HELP_SCREEN") : null;
        return fragment instanceof CoordinateHelpFragment
                ? (CoordinateHelpFragment) fragment
                : createCoordinateHelpScreen();
    }

    @Override
    public CoordinateSearchFragment getCoordinateSearchScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("COORDINATE_SEARCH_SCREEN") : null;
        return fragment instanceof CoordinateSearchFragment
                ? (CoordinateSearchFragment) fragment
                : createCoordinateSearchScreen();
    }

    @Override
    public ListPreferenceFragment getListPreferenceScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("LIST_PREFERENCE_SCREEN") : null;
        return fragment instanceof ListPreferenceFragment
                ? (ListPreferenceFragment) fragment
                : createListPreferenceScreen();
    }

    @Override
    public GpxFragment getGpxScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("GPX_TRACKS_SCREEN") : null;
        return fragment instanceof GpxFragment
                ? (GpxFragment) fragment
                : createGpxScreen();
    }

    @Override
    public MapSettingsFragment getMapSettingsScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("MAP_SETTINGS_SCREEN") : null;
        return fragment instanceof MapSettingsFragment
                ? (MapSettingsFragment) fragment
                : createMapSettingsScreen();
    }

    @Override
    public VehicleSettingsFragment getVehicleSettingsScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("VEHICLE_SETTINGS_SCREEN") : null;
        return fragment instanceof VehicleSettingsFragment
                ? (VehicleSettingsFragment) fragment
                : createVehicleSettingsScreen();
    }

    @Override
    public VehicleProfilesFragment getVehicleProfilesScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("VEHICLE_PROFILES_SCREEN") : null;
        return fragment instanceof VehicleProfilesFragment
                ? (VehicleProfilesFragment) fragment
                : createVehicleProfilesScreen();
    }

    @Override
    public AdvancedSettingsFragment getAdvancedSettingsScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("ADVANCED_SETTINGS_SCREEN") : null;
        return fragment instanceof AdvancedSettingsFragment
                ? (AdvancedSettingsFragment) fragment
                : createAdvancedSettingsScreen();
    }

    @Override
    public PoiSettingsFragment getPoiSettingsScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("POI_SETTINGS_SCREEN") : null;
        return fragment instanceof PoiSettingsFragment
                ? (PoiSettingsFragment) fragment
                : createPoiSettingsScreen();
    }

    @Override
    public UserPoiSettingsFragment getUserPoiSettingsScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("USER_POI_SETTINGS_SCREEN") : null;
        return fragment instanceof UserPoiSettingsFragment
                ? (UserPoiSettingsFragment) fragment
                : createUserPoiSettingsScreen();
    }

    @Override
    public ThemeSettingsFragment getThemeSettingsScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("THEME_SETTINGS_SCREEN") : null;
        return fragment instanceof ThemeSettingsFragment
                ? (ThemeSettingsFragment) fragment
                : createThemeSettingsScreen();
    }

    @Override
    public PoiFragment getPoiScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("POIS_SCREEN") : null;
        return fragment instanceof PoiFragment
                ? (PoiFragment) fragment
                : createPoiScreen();
    }

    @Override
    public UserPoiFragment getUserPoiScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("USER_POIS_SCREEN") : null;
        return fragment instanceof UserPoiFragment
                ? (UserPoiFragment) fragment
                : createUserPoiScreen();
    }

    @Override
    public FavoriteFragment getFavoriteScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("FAVORITES_SCREEN") : null;
        return fragment instanceof FavoriteFragment
                ? (FavoriteFragment) fragment
                : createFavoriteScreen();
    }

    @Override
    public TrafficFragment getTrafficScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("TRAFFIC_SCREEN") : null;
        return fragment instanceof TrafficFragment
                ? (TrafficFragment) fragment
                : createTrafficScreen();
    }

    @Override
    public RoadBlockFragment getRoadBlockScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("ROAD_BLOCKS_SCREEN") : null;
        return fragment instanceof RoadBlockFragment
                ? (RoadBlockFragment) fragment
                : createRoadblockScreen();
    }

    @Override
    public RecentLocationFragment getRecentLocationScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("RECENT_LOCATIONS_SCREEN") : null;
        return fragment instanceof RecentLocationFragment
                ? (RecentLocationFragment) fragment
                : createRecentLocationScreen();
    }

    @Override
    public InfoFragment getInfoScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("INFO_SCREEN") : null;
        return fragment instanceof InfoFragment
                ? (InfoFragment) fragment
                : createInfoScreen();
    }

    @Override
    public SharingFragment getSharingScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("SHARING_SCREEN") : null;
        return fragment instanceof SharingFragment
                ? (SharingFragment) fragment
                : createSharingScreen();
    }

    @Override
    public InvalidLicenseFragment getInvalidLicenseScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("INVALID_LICENSE_SCREEN") : null;
        return fragment instanceof InvalidLicenseFragment
                ? (InvalidLicenseFragment) fragment
                : createInvalidLicenseScreen();
    }

    @Override
    public InvalidSourcesFragment getInvalidSourcesScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("INVALID_SOURCES_SCREEN") : null;
        return fragment instanceof InvalidSourcesFragment
                ? (InvalidSourcesFragment) fragment
                : createInvalidSourcesScreen();
    }

    @Override
    public DownloadFragment getDownloadScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("DOWNLOAD_SCREEN") : null;
        return fragment instanceof DownloadFragment
                ? (DownloadFragment) fragment
                : createDownloadScreen();
    }

    @Override
    public CustomerDataFragment getCustomerDataScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("CUSTOMER_DATA_SCREEN") : null;
        return fragment instanceof CustomerDataFragment
                ? (CustomerDataFragment) fragment
                : createCustomerDataScreen();
    }

    @Override
    public TourOverviewFragment getTourOverviewScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("TOUR_OVERVIEW_SCREEN") : null;
        return fragment instanceof TourOverviewFragment
                ? (TourOverviewFragment) fragment
                : createTourOverviewScreen();
    }

    @Override
    public TourConfigurationFragment getTourConfigurationScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("TOUR_CONFIGURATION_SCREEN") : null;
        return fragment instanceof TourConfigurationFragment
                ? (TourConfigurationFragment) fragment
                : createTourConfigurationScreen();
    }

    @Override
    public RouteConfigurationFragment getRouteConfigurationScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("ROUTE_CONFIGURATION_SCREEN") : null;
        return fragment instanceof RouteConfigurationFragment
                ? (RouteConfigurationFragment) fragment
                : createRouteConfigurationScreen();
    }

    @Override
    public CredentialsFragment getCredentialsScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("CREDENTIALS_SCREEN") : null;
        return fragment instanceof CredentialsFragment
                ? (CredentialsFragment) fragment
                : createCredentialsFragment();
    }

    /**
     * When volume license user credentials exist, the sign-in dummy is returned instead. A request
     * for SIGN_IN_SCREEN then shows the dummy, and replaceFragment uses the dummy's own screen tag
     * for the transaction.
     */
    @Override
    public SignInFragment getSignInScreen() {
        if (getConfigurationRepository().doVolumeLicenseUserCredentialsExist()) {
            return getSignInDummy();
        }
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("SIGN_IN_SCREEN") : null;
        return fragment instanceof SignInFragment
                ? (SignInFragment) fragment
                : createSignInScreen();
    }

    /**
     * Found under the SIGN_IN_DUMMY tag, and built with the same sign-in delegate as the real
     * sign-in screen.
     */
    public SignInDummy getSignInDummy() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("SIGN_IN_DUMMY") : null;
        return fragment instanceof SignInDummy
                ? (SignInDummy) fragment
                : createSignInDummy();
    }

    /**
     * Same switch as getSignInScreen, based on the same volume license credential check, with the
     * volume license dummy in its place.
     */
    @Override
    public VolumeLicenseSignInFragment getVolumeLicenseSignInScreen() {
        if (getConfigurationRepository().doVolumeLicenseUserCredentialsExist()) {
            return getVolumeLicenseSignInDummy();
        }
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("VOLUME_LICENSE_SIGN_IN_SCREEN") : null;
        return fragment instanceof VolumeLicenseSignInFragment
                ? (VolumeLicenseSignInFragment) fragment
                : createVolumeLicenseSignInScreen();
    }

    public VolumeLicenseSignInDummy getVolumeLicenseSignInDummy() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("VOLUME_LICENSE_SIGN_IN_DUMMY") : null;
        return fragment instanceof VolumeLicenseSignInDummy
                ? (VolumeLicenseSignInDummy) fragment
                : createVolumeLicenseSignInDummy();
    }

    @Override
    public ConfirmAccountFragment getConfirmAccountScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("CONFIRM_ACCOUNT_SCREEN") : null;
        return fragment instanceof ConfirmAccountFragment
                ? (ConfirmAccountFragment) fragment
                : createConfirmAccountScreen();
    }

    @Override
    public RefreshPasswordFragment getRefreshPasswordScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("REFRESH_PASSWORD_SCREEN") : null;
        return fragment instanceof RefreshPasswordFragment
                ? (RefreshPasswordFragment) fragment
                : createRefreshPasswordScreen();
    }

    @Override
    public PreRefreshPasswordFragment getPreRefreshPasswordScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("PRE_REFRESH_PASSWORD_SCREEN") : null;
        return fragment instanceof PreRefreshPasswordFragment
                ? (PreRefreshPasswordFragment) fragment
                : createPreRefreshPasswordScreen();
    }

    @Override
    public SplashScreenFragment getSplashScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("SPLASH_SCREEN") : null;
        return fragment instanceof SplashScreenFragment
                ? (SplashScreenFragment) fragment
                : createSplashScreen();
    }

    @Override
    public ChangelogFragment getChangelogScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("CHANGELOG_SCREEN") : null;
        return fragment instanceof ChangelogFragment
                ? (ChangelogFragment) fragment
                : createChangelogScreen();
    }

    @Override
    public ReverseGeoCodingFragment getReverseGeoCodingScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("REVERSE_GEO_CODING_SCREEN") : null;
        return fragment instanceof ReverseGeoCodingFragment
                ? (ReverseGeoCodingFragment) fragment
                : createReverseGeoCodingScreen();
    }

    @Override
    public AddressPreviewFragment getAddressPreviewScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("ADDRESS_PREVIEW_SCREEN") : null;
        return fragment instanceof AddressPreviewFragment
                ? (AddressPreviewFragment) fragment
                : createAddressPreviewScreen();
    }

    @Override
    public SettingsFragment getSettingsScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("SETTINGS_SCREEN") : null;
        return fragment instanceof SettingsFragment
                ? (SettingsFragment) fragment
                : createSettingsScreen();
    }

    @Override
    public ResetAppFragment getResetAppScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("RESET_APP_SCREEN") : null;
        return fragment instanceof ResetAppFragment
                ? (ResetAppFragment) fragment
                : createResetAppScreen();
    }

    @Override
    public FirstMapFragment getFirstMapScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("FIRST_MAP_SCREEN") : null;
        return fragment instanceof FirstMapFragment
                ? (FirstMapFragment) fragment
                : createFirstMapScreen();
    }

    @Override
    public FavoriteDialogFragment getFavoriteDialogScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("FAVORITE_DIALOG_SCREEN") : null;
        return fragment instanceof FavoriteDialogFragment
                ? (FavoriteDialogFragment) fragment
                : createFavoriteDialogScreen();
    }

    @Override
    public RoadBlockDialogFragment getRoadBlockDialogScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("ROADBLOCK_DIALOG_SCREEN") : null;
        return fragment instanceof RoadBlockDialogFragment
                ? (RoadBlockDialogFragment) fragment
                : createRoadBlockDialogScreen();
    }

    @Override
    public TourDialogFragment getTourDialogScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("TOUR_DIALOG_SCREEN") : null;
        return fragment instanceof TourDialogFragment
                ? (TourDialogFragment) fragment
                : createTourDialogScreen();
    }

    @Override
    public TourStationDialogFragment getTourStationDialogScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("TOUR_STATION_DIALOG_SCREEN") : null;
        return fragment instanceof TourStationDialogFragment
                ? (TourStationDialogFragment) fragment
                : createTourStationDialogScreen();
    }

    @Override
    public SearchSelectionFragment getSearchSelectionScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("SEARCH_SELECTION_SCREEN_TAG") : null;
        return fragment instanceof SearchSelectionFragment
                ? (SearchSelectionFragment) fragment
                : createSearchSelectionScreen();
    }

    @Override
    public UpdateInformationFragment getUpdateInformationScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("UPDATE_EXPLANATION") : null;
        return fragment instanceof UpdateInformationFragment
                ? (UpdateInformationFragment) fragment
                : createUpdateInformationScreen();
    }

    @Override
    public SecurityHintFragment getSecurityHintsScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("SECURITY_HINTS") : null;
        return fragment instanceof SecurityHintFragment
                ? (SecurityHintFragment) fragment
                : createSecurityHintsScreen();
    }

    @Override
    public PermissionRequestFragment getPermissionRequestScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("PERMISSION_REQUEST") : null;
        return fragment instanceof PermissionRequestFragment
                ? (PermissionRequestFragment) fragment
                : createPermissionRequestScreen();
    }

    @Override
    public VerificationCodeFragment getVerificationCodeScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("VERIFICATION_CODE_SCREEN") : null;
        return fragment instanceof VerificationCodeFragment
                ? (VerificationCodeFragment) fragment
                : createVerificationCodeScreen();
    }

    @Override
    public AutomaticDownloadFragment getAutomaticDownloadScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("AUTOMATIC_MAP_DOWNLOAD") : null;
        return fragment instanceof AutomaticDownloadFragment
                ? (AutomaticDownloadFragment) fragment
                : createAutomaticDownloadScreen();
    }

    @Override
    public ShareTourFragment getShareTourScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("SHARE_TOUR_DIALOG") : null;
        return fragment instanceof ShareTourFragment
                ? (ShareTourFragment) fragment
                : createShareTourScreen();
    }

    @Override
    public LoadTourFragment getLoadTourScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("LOAD_TOUR_DIALOG") : null;
        return fragment instanceof LoadTourFragment
                ? (LoadTourFragment) fragment
                : createLoadTourScreen();
    }

    @Override
    public MarketingCampaignsFragment getMarketingCampaignsScreen() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = (manager != null) ? manager.findFragmentByTag("MARKETING_CAMPAIGNS_SCREEN_TAG") : null;
        return fragment instanceof MarketingCampaignsFragment
                ? (MarketingCampaignsFragment) fragment
                : createMarketingCampaignsScreen();
    }


    /**
     * Maps night mode and the custom design flag to a theme id: day gives 0, night gives 1, day
     * with custom design gives 2, and night with custom design gives 3. The theme is selected and
     * the UI rethemed only when this id differs from the active one, so repeated notifications
     * with the same mode change nothing.
     */
    @Override
    public void onMapNightModeChange(Object source, boolean nightMode) {
        if (getDesignManager() != null) {
            int themeId = 0;
            if (nightMode) {
                if (getDesignManager().isCustomDesignActive()) {
                    themeId = 3;
                } else {
                    themeId = 1;
                }
            } else {
                if (getDesignManager().isCustomDesignActive()) {
                    themeId = 2;
                } else {
                    themeId = 0;
                }
            }

            if (getDesignManager().getThemeId() != themeId) {
                getDesignManager().selectTheme(themeId);
                updateTheme();
            }
        }
    }

    /**
     * First pushes the map view's night mode into the native design, when the SDK is ready and a
     * map view controller exists. Then, on the UI thread, it rethemes the current screen, drawer,
     * toolbar and notifications and refreshes the login state.
     */
    @Override
    public void updateTheme() {
        if (getDesignManager() != null && getSdkManager().isSdkReady()) {
            if (getMapScreen() != null && getMapScreen().getMapViewController() != null) {
                getDesignManager().updateNativeDesign(getMapScreen().getMapViewController().getNightMode());
            }
        }

        Activity activity = getActivity();

        if (activity != null) {
            activity.runOnUiThread(() -> {
                LBScreen currentScreen = getCurrentScreen();
                if (currentScreen != null) {
                    currentScreen.updateTheme();
                }

                NavigationDrawer drawer = getNavigationDrawer();
                if (drawer != null) {
                    drawer.updateTheme(getDesignManager());
                }

                Toolbar toolbar = getToolbar();
                // The toolbar is themed here only when no screen is current or the current screen
                // allows auto theming; screens that opt out keep their own toolbar colors.
                if ((currentScreen == null || currentScreen.isToolbarAutoThemingAllowed()) && toolbar != null) {
                    getDesignManager().themeToolbar(toolbar);
                }

                getNotificationManager().updateTheme();
                getBackendManager().updateLoginState();
            });
        }
    }

    /**
     * Always returns true; showing or hiding is handed to the keyboard controller.
     */
    @Override
    public boolean showKeyboard(EditText editText, boolean show) {
        getSharedManager().getKeyboardController().showKeyboard(editText, show);
        return true;
    }

    /**
     * Central map from screen tag to fragment getter, used by replaceFragment, history trimming,
     * and current and previous lookups. Every tag passed to replaceFragment needs a case here,
     * since unknown tags return null and the screen change is dropped.
     */
    LBFragment<?> getScreenForTag(String tag) {
        switch (tag) {
            case "MAP_SCREEN":
                return getMapScreen();
            case "ADDRESS_SEARCH_SCREEN":
                return getSearchScreen();
            case "COORDINATE_HELP_SCREEN":
                return getCoordinateHelpScreen();
            case "COORDINATE_SEARCH_SCREEN":
                return getCoordinateSearchScreen();
            case "LIST_PREFERENCE_SCREEN":
                return getListPreferenceScreen();
            case "GPX_TRACKS_SCREEN":
                return getGpxScreen();
            case "MAP_SETTINGS_SCREEN":
                return getMapSettingsScreen();
            case "VEHICLE_SETTINGS_SCREEN":
                return getVehicleSettingsScreen();
            case "VEHICLE_PROFILES_SCREEN":
                return getVehicleProfilesScreen();
            case "ADVANCED_SETTINGS_SCREEN":
                return getAdvancedSettingsScreen();
            case "POI_SETTINGS_SCREEN":
                return getPoiSettingsScreen();
            case "USER_POI_SETTINGS_SCREEN":
                return getUserPoiSettingsScreen();
            case "THEME_SETTINGS_SCREEN":
                return getThemeSettingsScreen();
            case "POIS_SCREEN":
                return getPoiScreen();
            case "USER_POIS_SCREEN":
                return getUserPoiScreen();
            case "FAVORITES_SCREEN":
                return getFavoriteScreen();
            case "TRAFFIC_SCREEN":
                return getTrafficScreen();
            case "ROAD_BLOCKS_SCREEN":
                return getRoadBlockScreen();
            case "RECENT_LOCATIONS_SCREEN":
                return getRecentLocationScreen();
            case "INFO_SCREEN":
                return getInfoScreen();
            case "SHARING_SCREEN":
                return getSharingScreen();
            case "INVALID_LICENSE_SCREEN":
                return getInvalidLicenseScreen();
            case "INVALID_SOURCES_SCREEN":
                return getInvalidSourcesScreen();
            case "DOWNLOAD_SCREEN":
                return getDownloadScreen();
            case "TOUR_OVERVIEW_SCREEN":
                return getTourOverviewScreen();
            case "CUSTOMER_DATA_SCREEN":
                return getCustomerDataScreen();
            case "TOUR_CONFIGURATION_SCREEN":
                return getTourConfigurationScreen();
            case "ROUTE_CONFIGURATION_SCREEN":
                return getRouteConfigurationScreen();
            case "CREDENTIALS_SCREEN":
                return getCredentialsScreen();
            // SIGN_IN_SCREEN may resolve to the dummy; see getSignInScreen.
            case "SIGN_IN_SCREEN":
                return getSignInScreen();
            case "SIGN_IN_DUMMY":
                return getSignInDummy();
            case "VOLUME_LICENSE_SIGN_IN_SCREEN":
                return getVolumeLicenseSignInScreen();
            case "VOLUME_LICENSE_SIGN_IN_DUMMY":
                return getVolumeLicenseSignInDummy();
            case "CONFIRM_ACCOUNT_SCREEN":
                return getConfirmAccountScreen();
            case "REFRESH_PASSWORD_SCREEN":
                return getRefreshPasswordScreen();
            case "PRE_REFRESH_PASSWORD_SCREEN":
                return getPreRefreshPasswordScreen();
            case "SPLASH_SCREEN":
                return getSplashScreen();
            case "CHANGELOG_SCREEN":
                return getChangelogScreen();
            case "REVERSE_GEO_CODING_SCREEN":
                return getReverseGeoCodingScreen();
            case "ADDRESS_PREVIEW_SCREEN":
                return getAddressPreviewScreen();
            case "SETTINGS_SCREEN":
                return getSettingsScreen();
            case "RESET_APP_SCREEN":
                return getResetAppScreen();
            case "FIRST_MAP_SCREEN":
                return getFirstMapScreen();
            case "FAVORITE_DIALOG_SCREEN":
                return getFavoriteDialogScreen();
            case "ROADBLOCK_DIALOG_SCREEN":
                return getRoadBlockDialogScreen();
            case "TOUR_DIALOG_SCREEN":
                return getTourDialogScreen();
            case "TOUR_STATION_DIALOG_SCREEN":
                return getTourStationDialogScreen();
            case "SEARCH_SELECTION_SCREEN_TAG":
                return getSearchSelectionScreen();
            case "UPDATE_EXPLANATION":
                return getUpdateInformationScreen();
            case "SECURITY_HINTS":
                return getSecurityHintsScreen();
            case "PERMISSION_REQUEST":
                return getPermissionRequestScreen();
            case "VERIFICATION_CODE_SCREEN":
                return getVerificationCodeScreen();
            case "AUTOMATIC_MAP_DOWNLOAD":
                return getAutomaticDownloadScreen();
            case "SHARE_TOUR_DIALOG":
                return getShareTourScreen();
            case "LOAD_TOUR_DIALOG":
                return getLoadTourScreen();
            case "MARKETING_CAMPAIGNS_SCREEN_TAG":
                return getMarketingCampaignsScreen();
            default:
                return null;
        }
    }

    /**
     * The drawer rebuilds its available entries; createDrawerEntries uses this as well.
     */
    @Override
    public void updateDrawerEntryVisibility() {
        NavigationDrawer drawer = getNavigationDrawer();
        if (drawer != null)
            drawer.reloadAvailableEntries();
    }

    /**
     * All values, including the show supplier, are passed unchanged to the drawer when one exists.
     */
    @Override
    public void updateLoginEntry(final String tag, final String name, final int registerIcon, final int registerTitle, final int registerSubtitle, final BooleanSupplier show) {
        log(LogTag.SCREEN_MANAGER, "Update login entry %s, %s", tag, name);

        NavigationDrawer drawer = getNavigationDrawer();
        if (drawer != null)
            drawer.updateLoginEntry(tag, name, registerIcon, registerTitle, registerSubtitle, show);
    }

    /**
     * The total sent to the map cruising delegate adds the download manager's extra updates, plus
     * 1 for an available app update. For example, 3 map updates, 2 extra updates and an app update
     * give 6.
     */
    @Override
    public void onMapUpdateCountChanged(int count) {
        NavigationDrawer drawer = getNavigationDrawer();
        if (drawer != null)
            drawer.onMapUpdateCountChanged(count);

        int updateCount = count + getDownloadManager().getExtraUpdateCount() + ((getNavigationDrawer() != null && getNavigationDrawer().isAppUpdateAvailable()) ? 1 : 0);
        getInternalCommunicationsManager().MapCruisingDelegate_updateUpdateCount(updateCount);
    }

    /**
     * Counterpart for resource updates: the total adds the download manager's map update count
     * instead of its extra count. For example, 4 resources, 1 map update and no app update give 5.
     */
    @Override
    public void onResourceUpdateCountChanged(int count, ResourceBundleWrapper b) {
        NavigationDrawer drawer = getNavigationDrawer();
        if (drawer != null)
            drawer.onResourceUpdateCountChanged(count, b);
        int updateCount = count + getDownloadManager().getMapUpdateCount() + ((getNavigationDrawer() != null && getNavigationDrawer().isAppUpdateAvailable()) ? 1 : 0);
        getInternalCommunicationsManager().MapCruisingDelegate_updateUpdateCount(updateCount);
    }

    @Override
    public void hideUpdateEntry() {
        NavigationDrawer drawer = getNavigationDrawer();
        if (drawer != null)
            drawer.hideUpdateEntry();
    }

    @Override
    public void updateAppUpdateEntry(AppUpdateTask appUpdateTask) {
        NavigationDrawer drawer = getNavigationDrawer();
        if (drawer != null)
            drawer.updateUpdateEntry(appUpdateTask);
    }

    @Override
    public void updateMarketingEntry(List<MarketingCampaign> availableMarketingCampaigns) {
        NavigationDrawer drawer = getNavigationDrawer();
        if (drawer != null)
            drawer.updateMarketingEntry(availableMarketingCampaigns);
    }

    public Toolbar getToolbar() {
        LBActivity activity = getActivity();
        return (activity != null) ? activity.getToolbar() : null;
    }

    private View getToolbarShadow() {
        LBActivity activity = getActivity();
        return (activity != null) ? activity.getToolbarShadow() : null;
    }

    /**
     * The toolbar and its shadow switch between VISIBLE and GONE together, and only when both
     * views exist; GONE also frees their layout space.
     */
    public void showToolbar(boolean show) {
        Toolbar toolbar = getToolbar();
        View toolbarShadow = getToolbarShadow();
        log(LogTag.SCREEN_MANAGER, "show toolbar: " + show);
        if (toolbar != null && toolbarShadow != null) {
            toolbar.setVisibility(show ? View.VISIBLE : View.GONE);
            toolbarShadow.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public DrawerLayout getDrawerLayout() {
        LBActivity activity = getActivity();
        return (activity != null) ? activity.getDrawerLayout() : null;
    }

    private NavigationDrawer getNavigationDrawer() {
        LBActivity activity = getActivity();
        return (activity != null) ? activity.getNavigationDrawer() : null;
    }

    @Override
    public void onKeyBoardHeightChanged(int height) {
        // The notification manager is told first; then the current screen, if any, resizes its
        // content to the keyboard height.
        getNotificationManager().onKeyBoardHeightChanged(height);
        LBFragment<?> currentScreen = getCurrentScreen();
        if (currentScreen != null) {
            currentScreen.resizeContent(height);
        }
    }

    /**
     * Factory methods
     **/
    private MapFragment createMapScreen() {
        log(LogTag.SCREEN_MANAGER, "create MapFragment");
        return new MapFragment(getDelegateComponent().mapDelegate());
    }

    private SearchFragment createSearchScreen() {
        log(LogTag.SCREEN_MANAGER, "create SearchFragment");
        return new SearchFragment(getDelegateComponent().searchDelegate());
    }

    private CoordinateHelpFragment createCoordinateHelpScreen() {
        log(LogTag.SCREEN_MANAGER, "create CoordinateHelpFragment");
        // The coordinate help screen gets a generic delegate from generateGeneralDelegate rather
        // than one from the delegate component.
        return new CoordinateHelpFragment(generateGeneralDelegate());
    }

    private CoordinateSearchFragment createCoordinateSearchScreen() {
        log(LogTag.SCREEN_MANAGER, "create CoordinateSearchFragment");
        return new CoordinateSearchFragment(getDelegateComponent().coordinateSearchDelegate());
    }

    private ListPreferenceFragment createListPreferenceScreen() {
        log(LogTag.SCREEN_MANAGER, "create ListPreferenceFragment");
        return new ListPreferenceFragment(getDelegateComponent().listPreferenceDelegate());
    }

    private AdvancedSettingsFragment createAdvancedSettingsScreen() {
        log(LogTag.SCREEN_MANAGER, "create AdvancedSettingsFragment");
        return new AdvancedSettingsFragment(getDelegateComponent().advancedSettingDelegate());
    }

    private MapSettingsFragment createMapSettingsScreen() {
        log(LogTag.SCREEN_MANAGER, "create MapSettingsFragment");
        return new MapSettingsFragment(getDelegateComponent().mapSettingsDelegate());
    }

    private VehicleSettingsFragment createVehicleSettingsScreen() {
        log(LogTag.SCREEN_MANAGER, "create VehicleSettingsFragment");
        return new VehicleSettingsFragment(getDelegateComponent().vehicleSettingsDelegate());
    }

    private VehicleProfilesFragment createVehicleProfilesScreen() {
        log(LogTag.SCREEN_MANAGER, "create VehicleProfilesFragment");
        return new VehicleProfilesFragment(getDelegateComponent().vehicleProfilesDelegate());
    }

    private PoiSettingsFragment createPoiSettingsScreen() {
        log(LogTag.SCREEN_MANAGER, "create PoiSettingsFragment");
        return new PoiSettingsFragment(getDelegateComponent().poiSettingsDelegate());
    }

    private UserPoiSettingsFragment createUserPoiSettingsScreen() {
        log(LogTag.SCREEN_MANAGER, "create UserPoiSettingsFragment");
        return new UserPoiSettingsFragment(getDelegateComponent().userPoiSettingsDelegate());
    }

    private ThemeSettingsFragment createThemeSettingsScreen() {
        log(LogTag.SCREEN_MANAGER, "create ThemeSettingsFragment");
        return new ThemeSettingsFragment(getDelegateComponent().themeSettingsDelegate());
    }

    private FavoriteFragment createFavoriteScreen() {
        log(LogTag.SCREEN_MANAGER, "create FavoriteFragment");
        return new FavoriteFragment(getDelegateComponent().favoriteDelegate());
    }

    private RecentLocationFragment createRecentLocationScreen() {
        log(LogTag.SCREEN_MANAGER, "create RecentLocationFragment");
        return new RecentLocationFragment(getDelegateComponent().recentLocationDelegate());
    }

    private PoiFragment createPoiScreen() {
        log(LogTag.SCREEN_MANAGER, "create PoiFragment");
        return new PoiFragment(getDelegateComponent().poiDelegate());
    }

    private UserPoiFragment createUserPoiScreen() {
        log(LogTag.SCREEN_MANAGER, "create UserPoiFragment");
        return new UserPoiFragment(getDelegateComponent().userPoiDelegate());
    }

    private DownloadFragment createDownloadScreen() {
        log(LogTag.SCREEN_MANAGER, "create DownloadFragment");
        return new DownloadFragment(getDelegateComponent().downloadDelegate());
    }

    private CustomerDataFragment createCustomerDataScreen() {
        log(LogTag.SCREEN_MANAGER, "create CustomerDataFragment");
        return new CustomerDataFragment(getDelegateComponent().customerDataDelegate());
    }

    private TourOverviewFragment createTourOverviewScreen() {
        log(LogTag.SCREEN_MANAGER, "create TourOverviewFragment");
        return new TourOverviewFragment(getDelegateComponent().tourOverviewDelegate());
    }

    private TourConfigurationFragment createTourConfigurationScreen() {
        log(LogTag.SCREEN_MANAGER, "create TourConfigurationFragment");
        return new TourConfigurationFragment(getDelegateComponent().tourConfigurationDelegate());
    }

    private RouteConfigurationFragment createRouteConfigurationScreen() {
        log(LogTag.SCREEN_MANAGER, "create RouteConfigurationFragment");
        return new RouteConfigurationFragment(getDelegateComponent().routeConfigurationDelegate());
    }

    private CredentialsFragment createCredentialsFragment() {
        log(LogTag.SCREEN_MANAGER, "create CredentialsFragment");
        return new CredentialsFragment(getDelegateComponent().credentialsDelegate());
    }

    private GpxFragment createGpxScreen() {
        log(LogTag.SCREEN_MANAGER, "create GpxFragment");
        return new GpxFragment(getDelegateComponent().gpxDelegate());
    }

    private TrafficFragment createTrafficScreen() {
        log(LogTag.SCREEN_MANAGER, "create TraficFragment");
        return new TrafficFragment(getDelegateComponent().trafficDelegate());
    }

    private RoadBlockFragment createRoadblockScreen() {
        log(LogTag.SCREEN_MANAGER, "create RoadblockFragment");
        return new RoadBlockFragment(getDelegateComponent().roadBlockDelegate());
    }

    private InfoFragment createInfoScreen() {
        log(LogTag.SCREEN_MANAGER, "create InfoFragment");
        return new InfoFragment(getDelegateComponent().infoDelegate());
    }

    private SharingFragment createSharingScreen() {
        log(LogTag.SCREEN_MANAGER, "create SharingFragment");
        return new SharingFragment(getDelegateComponent().sharingDelegate());
    }

    private InvalidLicenseFragment createInvalidLicenseScreen() {
        log(LogTag.SCREEN_MANAGER, "create InvalidLicenseFragment");
        return new InvalidLicenseFragment(getDelegateComponent().invalidLicenseDelegate());
    }

    private InvalidSourcesFragment createInvalidSourcesScreen() {
        log(LogTag.SCREEN_MANAGER, "create InvalidSourcesFragment");
        return new InvalidSourcesFragment(getDelegateComponent().invalidSourcesDelegate());
    }

    private SignInFragment createSignInScreen() {
        log(LogTag.SCREEN_MANAGER, "create SignInFragment");
        return new SignInFragment(getDelegateComponent().signInDelegate());
    }

    private SignInDummy createSignInDummy() {
        log(LogTag.SCREEN_MANAGER, "create SignInDummy");
        // The dummy shares the sign-in delegate with SignInFragment.
        return new SignInDummy(getDelegateComponent().signInDelegate());
    }

    private VolumeLicenseSignInFragment createVolumeLicenseSignInScreen() {
        log(LogTag.SCREEN_MANAGER, "create VolumeLicenseSignInFragment");
        return new VolumeLicenseSignInFragment(getDelegateComponent().volumeLicenseSignInDelegate());
    }

    private VolumeLicenseSignInDummy createVolumeLicenseSignInDummy() {
        log(LogTag.SCREEN_MANAGER, "create VolumeLicenseSignInDummy");
        return new VolumeLicenseSignInDummy(getDelegateComponent().volumeLicenseSignInDelegate());
    }

    private ConfirmAccountFragment createConfirmAccountScreen() {
        log(LogTag.SCREEN_MANAGER, "create ConfirmAccountFragment");
        return new ConfirmAccountFragment(getDelegateComponent().confirmAccountDelegate());
    }

    private RefreshPasswordFragment createRefreshPasswordScreen() {
        log(LogTag.SCREEN_MANAGER, "create RefreshPasswordFragment");
        return new RefreshPasswordFragment(getDelegateComponent().refreshPasswordDelegate());
    }

    private PreRefreshPasswordFragment createPreRefreshPasswordScreen() {
        log(LogTag.SCREEN_MANAGER, "create PreRefreshPasswordFragment");
        return new PreRefreshPasswordFragment(getDelegateComponent().preRefreshPasswordDelegate());
    }

    private SplashScreenFragment createSplashScreen() {
        log(LogTag.SCREEN_MANAGER, "create SplashScreenFragment");
        return new SplashScreenFragment(getDelegateComponent().splashScreenDelegate());
    }

    private ChangelogFragment createChangelogScreen() {
        log(LogTag.SCREEN_MANAGER, "create ChangelogFragment");
        return new ChangelogFragment(getDelegateComponent().changelogDelegate());
    }

    private ReverseGeoCodingFragment createReverseGeoCodingScreen() {
        log(LogTag.SCREEN_MANAGER, "create ReverseGeoCodingFragment");
        return new ReverseGeoCodingFragment(getDelegateComponent().reverseGeoCodingDelegate());
    }

    private AddressPreviewFragment createAddressPreviewScreen() {
        log(LogTag.SCREEN_MANAGER, "create AddressPreviewFragment");
        return new AddressPreviewFragment(getDelegateComponent().addressPreviewDelegate());
    }

    private SettingsFragment createSettingsScreen() {
        log(LogTag.SCREEN_MANAGER, "create SettingsFragment");
        return new SettingsFragment(getDelegateComponent().settingsDelegate());
    }

    private ResetAppFragment createResetAppScreen() {
        log(LogTag.SCREEN_MANAGER, "create ResetAppFragment");
        return new ResetAppFragment(getDelegateComponent().resetAppDelegate());
    }

    private FirstMapFragment createFirstMapScreen() {
        log(LogTag.SCREEN_MANAGER, "create FirstMapFragment");
        return new FirstMapFragment(getDelegateComponent().firstMapDelegate());
    }

    private FavoriteDialogFragment createFavoriteDialogScreen() {
        log(LogTag.SCREEN_MANAGER, "create FavoriteDialogFragment");
        return new FavoriteDialogFragment(getDelegateComponent().favoriteDialogDelegate());
    }

    private RoadBlockDialogFragment createRoadBlockDialogScreen() {
        log(LogTag.SCREEN_MANAGER, "create RoadBlockDialogFragment");
        return new RoadBlockDialogFragment(getDelegateComponent().roadBlockDialogDelegate());
    }

    private TourDialogFragment createTourDialogScreen() {
        log(LogTag.SCREEN_MANAGER, "create TourDialogFragment");
        return new TourDialogFragment(getDelegateComponent().tourDialogDelegate());
    }

    private TourStationDialogFragment createTourStationDialogScreen() {
        log(LogTag.SCREEN_MANAGER, "create TourStationDialogFragment");
        return new TourStationDialogFragment(getDelegateComponent().tourStationDialogDelegate());
    }

    private SearchSelectionFragment createSearchSelectionScreen() {
        log(LogTag.SCREEN_MANAGER, "create SearchSelectionFragment");
        return new SearchSelectionFragment(getDelegateComponent().searchSelectionDelegate());
    }

    private UpdateInformationFragment createUpdateInformationScreen() {
        log(LogTag.SCREEN_MANAGER, "create UpdateInformationFragment");
        return new UpdateInformationFragment(getDelegateComponent().updateInformationDelegate());
    }

    private SecurityHintFragment createSecurityHintsScreen() {
        log(LogTag.SCREEN_MANAGER, "create SecurityHintFragment");
        return new SecurityHintFragment(getDelegateComponent().securityHintsDelegate());
    }

    private VerificationCodeFragment createVerificationCodeScreen() {
        log(LogTag.SCREEN_MANAGER, "create VerificationCodeFragment");
        return new VerificationCodeFragment(getDelegateComponent().verificationCodeDelegate());
    }

    private AutomaticDownloadFragment createAutomaticDownloadScreen() {
        log(LogTag.SCREEN_MANAGER, "create AutomaticDownloadFragment");
        // The only factory that also passes a data provider directly: the automatic download data
        // provider that showAutomaticDownloadScreen fills.
        return new AutomaticDownloadFragment(getDelegateComponent().automaticDownloadDelegate(), getDataProviderComponent().automaticDownloadDataProvider());
    }

    private ShareTourFragment createShareTourScreen() {
        log(LogTag.SCREEN_MANAGER, "create ShareTourFragment");
        return new ShareTourFragment(getDelegateComponent().shareTourDelegate());
    }

    private LoadTourFragment createLoadTourScreen() {
        log(LogTag.SCREEN_MANAGER, "create LoadTourFragment");
        return new LoadTourFragment(getDelegateComponent().loadTourDelegate());
    }

    private MarketingCampaignsFragment createMarketingCampaignsScreen() {
        log(LogTag.SCREEN_MANAGER, "create MarketingCampaignsFragment");
        return new MarketingCampaignsFragment(getDelegateComponent().marketingCampaignsDelegate());
    }

    private PermissionRequestFragment createPermissionRequestScreen() {
        log(LogTag.SCREEN_MANAGER, "create PermissionRequestFragment");
        return new PermissionRequestFragment(getDelegateComponent().permissionRequestDelegate());
    }

    /**
     * Shortcut used by all map-bound methods; it is looked up on each call rather than cached.
     */
    private MapDataProvider getMapDataProvider() {
        return getSharedManager().getDataProviderComponent().mapDataProvider();
    }


    /**
     * Tag of the setting on the current list preference screen, or an empty string when another
     * screen is current.
     */
    public String getSettingTagForCurrentListSettingPreference() {
        LBFragment<?> fragment = getCurrentScreen();
        return fragment instanceof ListPreferenceFragment
                ? ((ListPreferenceFragment) fragment).getSettingsTag()
                : "";
    }

    private Context getContext() {
        return getSharedManager().getContext();
    }

    /**
     * Null when the shared manager has no context, which makes the screen size getters return 0
     * and the orientation portrait.
     */
    private Resources getResources() {
        Context context = getContext();
        return (context != null) ? context.getResources() : null;
    }

    private Configuration getConfiguration() {
        Resources res = getResources();
        return (res != null) ? res.getConfiguration() : null;
    }

    /**
     * Living activity instance held by the shared manager. replaceFragment, showMapFragment and
     * clearScreenHistory do nothing when it is null.
     */
    private LBActivity getActivity() {
        return getSharedManager().getLivingInstance();
    }

    /**
     * Returns the live history list, not a copy, so changes made by callers alter the navigation
     * state directly.
     */
    public LinkedList<String> getScreenHistory() {
        return screenHistory;
    }

    /**
     * Builds a delegate for screens that need no logic of their own: an empty anonymous data
     * provider, no visual component and empty lifecycle callbacks. getSharedManager is forwarded
     * to this screen manager's shared manager.
     */
    private LBDelegate<LBVisualComponent, LBDataProvider> generateGeneralDelegate() {
        LBDataProvider fakeProvider = new LBDataProvider() {
        };

        return new LBDelegate<LBVisualComponent, LBDataProvider>(fakeProvider) {

            @Override
            public AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> getSharedManager() {
                return AndroidScreenManager.this.getSharedManager();
            }

            @Override
            public void onResume() {//Intentionally left empty
            }

            @Override
            public LBVisualComponent getScreen() {
                return null;
            }

            @Override
            public void onStop() {//Intentionally left empty
            }

            @Override
            public void onPause() {//Intentionally left empty
            }
        };
    }
}

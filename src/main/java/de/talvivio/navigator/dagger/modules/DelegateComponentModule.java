/*
 * Supplies the feature delegates to Dagger: one static provider builds or reuses a
 * DelegateComponent from the AppManager and DataProviderComponent it is given, and every other
 * provider takes that DelegateComponent and returns one of its delegate accessors. The three
 * static fields are shared by every call in the process, so anyone passing the same two input
 * instances gets the same DelegateComponent. Because each delegate provider depends on
 * DelegateComponent, Dagger resolves provideDelegateComponent before any delegate. The delegate a
 * caller receives therefore comes from whichever component that cache currently holds.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.Provides;
import dagger.internal.DoubleCheck;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dagger.components.DaggerDelegateComponent;
import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.AddressPreviewDelegate;
import de.talvivio.navigator.delegates.AdvancedSettingsDelegate;
import de.talvivio.navigator.delegates.AutomaticDownloadDelegate;
import de.talvivio.navigator.delegates.ChangelogDelegate;
import de.talvivio.navigator.delegates.ConfirmAccountDelegate;
import de.talvivio.navigator.delegates.CoordinateSearchDelegate;
import de.talvivio.navigator.delegates.CredentialsDelegate;
import de.talvivio.navigator.delegates.DownloadDelegate;
import de.talvivio.navigator.delegates.FavoriteDelegate;
import de.talvivio.navigator.delegates.FavoriteDialogDelegate;
import de.talvivio.navigator.delegates.FirstMapDelegate;
import de.talvivio.navigator.delegates.GpxDelegate;
import de.talvivio.navigator.delegates.InfoDelegate;
import de.talvivio.navigator.delegates.InvalidLicenseDelegate;
import de.talvivio.navigator.delegates.InvalidSourcesDelegate;
import de.talvivio.navigator.delegates.ListPreferenceDelegate;
import de.talvivio.navigator.delegates.LoadTourDelegate;
import de.talvivio.navigator.delegates.MapCruisingDelegate;
import de.talvivio.navigator.delegates.MapDelegate;
import de.talvivio.navigator.delegates.MapDestinationDelegate;
import de.talvivio.navigator.delegates.MapRoadBlockDelegate;
import de.talvivio.navigator.delegates.MapRoutingDelegate;
import de.talvivio.navigator.delegates.MapSettingsDelegate;
import de.talvivio.navigator.delegates.MarketingCampaignsDelegate;
import de.talvivio.navigator.delegates.NavigationDelegate;
import de.talvivio.navigator.delegates.PermissionRequestDelegate;
import de.talvivio.navigator.delegates.PoiDelegate;
import de.talvivio.navigator.delegates.PoiSettingsDelegate;
import de.talvivio.navigator.delegates.PreRefreshPasswordDelegate;
import de.talvivio.navigator.delegates.QuickSettingsDelegate;
import de.talvivio.navigator.delegates.RecentLocationDelegate;
import de.talvivio.navigator.delegates.RefreshPasswordDelegate;
import de.talvivio.navigator.delegates.ResetAppDelegate;
import de.talvivio.navigator.delegates.ReverseGeoCodingDelegate;
import de.talvivio.navigator.delegates.RoadBlockDelegate;
import de.talvivio.navigator.delegates.RoadBlockDialogDelegate;
import de.talvivio.navigator.delegates.RouteConfigurationDelegate;
import de.talvivio.navigator.delegates.SearchDelegate;
import de.talvivio.navigator.delegates.SearchSelectionDelegate;
import de.talvivio.navigator.delegates.SecurityHintsDelegate;
import de.talvivio.navigator.delegates.SettingsDelegate;
import de.talvivio.navigator.delegates.ShareTourDelegate;
import de.talvivio.navigator.delegates.SharingDelegate;
import de.talvivio.navigator.delegates.SignInDelegate;
import de.talvivio.navigator.delegates.SplashScreenDelegate;
import de.talvivio.navigator.delegates.ThemeSettingsDelegate;
import de.talvivio.navigator.delegates.TourConfigurationDelegate;
import de.talvivio.navigator.delegates.TourDialogDelegate;
import de.talvivio.navigator.delegates.TourOverviewDelegate;
import de.talvivio.navigator.delegates.TourStationDialogDelegate;
import de.talvivio.navigator.delegates.TrafficDelegate;
import de.talvivio.navigator.delegates.UpdateInformationDelegate;
import de.talvivio.navigator.delegates.UserPoiDelegate;
import de.talvivio.navigator.delegates.UserPoiSettingsDelegate;
import de.talvivio.navigator.delegates.VehicleProfilesDelegate;
import de.talvivio.navigator.delegates.VehicleSettingsDelegate;
import de.talvivio.navigator.delegates.VerificationCodeDelegate;
import de.talvivio.navigator.delegates.VolumeLicenseSignInDelegate;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

/**
 * Abstract and holding only static providers, so Dagger can call each binding without creating a
 * module instance.
 */
@dagger.Module
public abstract class DelegateComponentModule {

    /**
     * Memoizing provider for the most recent DelegateComponent. It is null until the first call
     * and is replaced whenever either input instance changes; the synchronized
     * provideDelegateComponent is its only reader and writer here, so it is guarded by the class
     * lock.
     */
    private static Provider<DelegateComponent> doubleCheckDelegateComponentProvider;
    /**
     * Cache key together with lastUsedDataProviderComponent. It is compared with !=, so an equal
     * but distinct AppManager still forces a rebuild. It keeps the last AppManager reachable from
     * a static field until a different one replaces it.
     */
    private static AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> lastUsedAppManager;
    /**
     * Second half of the cache key. It is set in the same step as lastUsedAppManager, so the pair
     * always describes the inputs of the component held in doubleCheckDelegateComponentProvider.
     */
    private static DataProviderComponent lastUsedDataProviderComponent;

    /**
     * Returns a DelegateComponent built from the given AppManager and DataProviderComponent,
     * reusing the previous one when both arguments are the same instances as last time. Being
     * static synchronized, calls from different threads serialize on the class, so the check, the
     * field updates and the get() run as one step. The parameters shadow the static fields of the
     * same names, which is why the fields are written with the class qualifier.
     */
    @Provides
    @ActivityScope
    static synchronized DelegateComponent provideDelegateComponent(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> lastUsedAppManager, DataProviderComponent lastUsedDataProviderComponent) {
        // Rebuild in three cases: nothing cached yet, a different AppManager, or a different
        // DataProviderComponent. Example: call 1 with (A, D) builds C1, and call 2 with (A, D)
        // skips this block and returns C1. Call 3 with (B, D) builds C2, and a later call with (A,
        // D) builds C3 rather than returning C1, because only the last pair is remembered.
        if (doubleCheckDelegateComponentProvider == null || lastUsedAppManager != DelegateComponentModule.lastUsedAppManager || lastUsedDataProviderComponent != DelegateComponentModule.lastUsedDataProviderComponent) {
            // Record the new key before building, so later calls compare against the inputs of the
            // component about to be created.
            DelegateComponentModule.lastUsedAppManager = lastUsedAppManager;
            DelegateComponentModule.lastUsedDataProviderComponent = lastUsedDataProviderComponent;

            // DoubleCheck defers the builder until the first get() and then returns that same
            // instance on every later get(). Here get() follows immediately, so the component is
            // built during this call. The cast gives the lambda a single target type, which
            // settles which DoubleCheck.provider overload is chosen. The lambda captures the
            // parameters, not the static fields, so the component is built from exactly the inputs
            // of this call.
            doubleCheckDelegateComponentProvider = DoubleCheck.provider((dagger.internal.Provider<DelegateComponent>) () -> DaggerDelegateComponent.builder()
                    .dataProviderComponent(lastUsedDataProviderComponent)
                    .appManager(lastUsedAppManager)
                    .build());
        }
        // On a cache hit this returns the component created by an earlier call, so all callers
        // passing the same pair share one DelegateComponent and whatever state it holds.
        return doubleCheckDelegateComponentProvider.get();
    }

    /**
     * Pattern shared by every provider below: take the DelegateComponent that Dagger resolved
     * through provideDelegateComponent and return one of its accessors unchanged. These providers
     * do no construction, caching or null check of their own; the generated factory rejects a null
     * result.
     */
    @Provides
    @ActivityScope
    static AdvancedSettingsDelegate provideAdvancedSettingDelegate(DelegateComponent component) {
        return component.advancedSettingDelegate();
    }

    @Provides
    @ActivityScope
    static CoordinateSearchDelegate provideCoordinateSearchDelegate(DelegateComponent component) {
        return component.coordinateSearchDelegate();
    }

    @Provides
    @ActivityScope
    static ListPreferenceDelegate provideListPreferenceDelegate(DelegateComponent component) {
        return component.listPreferenceDelegate();
    }

    @Provides
    @ActivityScope
    static ConfirmAccountDelegate provideConfirmAccountDelegate(DelegateComponent component) {
        return component.confirmAccountDelegate();
    }

    @Provides
    @ActivityScope
    static CredentialsDelegate provideCredentialsDelegate(DelegateComponent component) {
        return component.credentialsDelegate();
    }

    @Provides
    @ActivityScope
    static DownloadDelegate provideDownloadDelegate(DelegateComponent component) {
        return component.downloadDelegate();
    }

    @Provides
    @ActivityScope
    static FavoriteDelegate provideFavoriteDelegate(DelegateComponent component) {
        return component.favoriteDelegate();
    }

    @Provides
    @ActivityScope
    static GpxDelegate provideGpxDelegate(DelegateComponent component) {
        return component.gpxDelegate();
    }

    @Provides
    @ActivityScope
    static InfoDelegate provideInfoDelegate(DelegateComponent component) {
        return component.infoDelegate();
    }

    @Provides
    @ActivityScope
    static MapCruisingDelegate provideMapCruisingDelegate(DelegateComponent component) {
        return component.mapCruisingDelegate();
    }

    /**
     * Whether two injections of MapDelegate get the same object depends on DelegateComponent's
     * accessor and on whether provideDelegateComponent returned the same component both times. A
     * changed AppManager yields a different component.
     */
    @Provides
    @ActivityScope
    static MapDelegate provideMapDelegate(DelegateComponent component) {
        return component.mapDelegate();
    }

    @Provides
    @ActivityScope
    static MapDestinationDelegate provideMapDestinationDelegate(DelegateComponent component) {
        return component.mapDestinationDelegate();
    }

    @Provides
    @ActivityScope
    static MapRoadBlockDelegate provideMapRoadBlockDelegate(DelegateComponent component) {
        return component.mapRoadBlockDelegate();
    }

    @Provides
    @ActivityScope
    static MapRoutingDelegate provideMapRoutingDelegate(DelegateComponent component) {
        return component.mapRoutingDelegate();
    }

    @Provides
    @ActivityScope
    static MapSettingsDelegate provideMapSettingsDelegate(DelegateComponent component) {
        return component.mapSettingsDelegate();
    }

    /**
     * Requesting NavigationDelegate first requires a DelegateComponent. An injection here can
     * therefore itself trigger a component rebuild when the AppManager or DataProviderComponent
     * instance has changed since the last call.
     */
    @Provides
    @ActivityScope
    static NavigationDelegate provideNavigationDelegate(DelegateComponent component) {
        return component.navigationDelegate();
    }

    @Provides
    @ActivityScope
    static PoiDelegate providePoiDelegate(DelegateComponent component) {
        return component.poiDelegate();
    }

    @Provides
    @ActivityScope
    static PoiSettingsDelegate providePoiSettingsDelegate(DelegateComponent component) {
        return component.poiSettingsDelegate();
    }

    @Provides
    @ActivityScope
    static PreRefreshPasswordDelegate providePreRefreshPasswordDelegate(DelegateComponent component) {
        return component.preRefreshPasswordDelegate();
    }

    @Provides
    @ActivityScope
    static RecentLocationDelegate provideRecentLocationDelegate(DelegateComponent component) {
        return component.recentLocationDelegate();
    }

    @Provides
    @ActivityScope
    static RefreshPasswordDelegate provideRefreshPasswordDelegate(DelegateComponent component) {
        return component.refreshPasswordDelegate();
    }

    @Provides
    @ActivityScope
    static RoadBlockDelegate provideRoadBlockDelegate(DelegateComponent component) {
        return component.roadBlockDelegate();
    }

    @Provides
    @ActivityScope
    static RouteConfigurationDelegate provideRouteConfigurationDelegate(DelegateComponent component) {
        return component.routeConfigurationDelegate();
    }

    @Provides
    @ActivityScope
    static SearchDelegate provideSearchDelegate(DelegateComponent component) {
        return component.searchDelegate();
    }

    @Provides
    @ActivityScope
    static SharingDelegate provideSharingDelegate(DelegateComponent component) {
        return component.sharingDelegate();
    }

    @Provides
    @ActivityScope
    static SignInDelegate provideSignInDelegate(DelegateComponent component) {
        return component.signInDelegate();
    }

    @Provides
    @ActivityScope
    static VolumeLicenseSignInDelegate provideVolumeLicenseSignInDelegate(DelegateComponent component) {
        return component.volumeLicenseSignInDelegate();
    }

    @Provides
    @ActivityScope
    static ThemeSettingsDelegate provideThemeSettingsDelegate(DelegateComponent component) {
        return component.themeSettingsDelegate();
    }

    @Provides
    @ActivityScope
    static TourConfigurationDelegate provideTourConfigurationDelegate(DelegateComponent component) {
        return component.tourConfigurationDelegate();
    }

    @Provides
    @ActivityScope
    static TourOverviewDelegate provideTourOverviewDelegate(DelegateComponent component) {
        return component.tourOverviewDelegate();
    }

    @Provides
    @ActivityScope
    static TrafficDelegate provideTrafficDelegate(DelegateComponent component) {
        return component.trafficDelegate();
    }

    @Provides
    @ActivityScope
    static UserPoiDelegate provideUserPoiDelegate(DelegateComponent component) {
        return component.userPoiDelegate();
    }

    @Provides
    @ActivityScope
    static UserPoiSettingsDelegate provideUserPoiSettingsDelegate(DelegateComponent component) {
        return component.userPoiSettingsDelegate();
    }

    @Provides
    @ActivityScope
    static VehicleProfilesDelegate provideVehicleProfilesDelegate(DelegateComponent component) {
        return component.vehicleProfilesDelegate();
    }

    @Provides
    @ActivityScope
    static VehicleSettingsDelegate provideVehicleSettingsDelegate(DelegateComponent component) {
        return component.vehicleSettingsDelegate();
    }

    @Provides
    @ActivityScope
    static SplashScreenDelegate provideSplashScreenDelegate(DelegateComponent component) {
        return component.splashScreenDelegate();
    }

    @Provides
    @ActivityScope
    static InvalidSourcesDelegate provideInvalidSourcesDelegate(DelegateComponent component) {
        return component.invalidSourcesDelegate();
    }

    @Provides
    @ActivityScope
    static InvalidLicenseDelegate provideInvalidLicenseDelegate(DelegateComponent component) {
        return component.invalidLicenseDelegate();
    }

    @Provides
    @ActivityScope
    static ChangelogDelegate provideChangelogDelegate(DelegateComponent component) {
        return component.changelogDelegate();
    }

    @Provides
    @ActivityScope
    static ReverseGeoCodingDelegate provideReverseGeoCodingDelegate(DelegateComponent component) {
        return component.reverseGeoCodingDelegate();
    }

    @Provides
    @ActivityScope
    static AddressPreviewDelegate provideAddressPreviewDelegate(DelegateComponent component) {
        return component.addressPreviewDelegate();
    }

    @Provides
    @ActivityScope
    static QuickSettingsDelegate provideQuickSettingsDelegate(DelegateComponent component) {
        return component.quickSettingsDelegate();
    }

    @Provides
    @ActivityScope
    static SettingsDelegate provideSettingsDelegate(DelegateComponent component) {
        return component.settingsDelegate();
    }

    @Provides
    @ActivityScope
    static FirstMapDelegate provideFirstMapDelegate(DelegateComponent component) {
        return component.firstMapDelegate();
    }

    @Provides
    @ActivityScope
    static FavoriteDialogDelegate provideFavoriteDialogDelegate(DelegateComponent component) {
        return component.favoriteDialogDelegate();
    }

    @Provides
    @ActivityScope
    static RoadBlockDialogDelegate provideRoadBlockDialogDelegate(DelegateComponent component) {
        return component.roadBlockDialogDelegate();
    }

    @Provides
    @ActivityScope
    static TourDialogDelegate provideTourDialogDelegate(DelegateComponent component) {
        return component.tourDialogDelegate();
    }

    @Provides
    @ActivityScope
    static SearchSelectionDelegate provideSearchSelectionDelegate(DelegateComponent component) {
        return component.searchSelectionDelegate();
    }

    @Provides
    @ActivityScope
    static UpdateInformationDelegate provideUpdateInformationDelegate(DelegateComponent component) {
        return component.updateInformationDelegate();
    }

    @Provides
    @ActivityScope
    static SecurityHintsDelegate provideSecurityHintsDelegate(DelegateComponent component) {
        return component.securityHintsDelegate();
    }

    @Provides
    @ActivityScope
    static TourStationDialogDelegate provideTourStationDialogDelegate(DelegateComponent component) {
        return component.tourStationDialogDelegate();
    }

    @Provides
    @ActivityScope
    static PermissionRequestDelegate providePermissionRequestDelegate(DelegateComponent component) {
        return component.permissionRequestDelegate();
    }

    @Provides
    @ActivityScope
    static VerificationCodeDelegate provideVerificationCodeDelegate(DelegateComponent component) {
        return component.verificationCodeDelegate();
    }

    @Provides
    @ActivityScope
    static ResetAppDelegate provideResetAppDelegate(DelegateComponent component) {
        return component.resetAppDelegate();
    }

    @Provides
    @ActivityScope
    static AutomaticDownloadDelegate provideAutomaticDownloadDelegate(DelegateComponent component) {
        return component.automaticDownloadDelegate();
    }

    @Provides
    @ActivityScope
    static ShareTourDelegate provideShareTourDelegate(DelegateComponent component) {
        return component.shareTourDelegate();
    }

    @Provides
    @ActivityScope
    static LoadTourDelegate provideLoadTourDelegate(DelegateComponent component) {
        return component.loadTourDelegate();
    }

    @Provides
    @ActivityScope
    static MarketingCampaignsDelegate provideMarketingCampaignsDelegate(DelegateComponent component) {
        return component.marketingCampaignsDelegate();
    }

}

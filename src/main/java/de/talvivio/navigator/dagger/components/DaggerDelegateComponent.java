/*
 * Wires each delegate type to its data provider and to one shared app manager, and hands the
 * results out through the DelegateComponent interface. A caller gets a Builder from builder(),
 * supplies both an AppManager and a DataProviderComponent, and calls build(). The resulting
 * DelegateComponentImpl fills its Provider fields in five initialization steps that must run in
 * order, because later steps read fields set by earlier ones. Most data providers come from the
 * supplied DataProviderComponent and are wrapped in DoubleCheck, so each is created on first use
 * and then reused. Most accessors return one cached delegate per component, but the traffic and
 * map-appearance accessors build a new delegate on every call.
 */
package de.talvivio.navigator.dagger.components;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideAddressPreviewDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideAdvancedSettingsDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideAutomaticDownloadDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideChangelogDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideConfirmAccountDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideCoordinateSearchDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideCredentialsDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideDownloadDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideFavoriteDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideFavoriteDialogDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideFirstMapDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideGpxDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideInfoDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideInvalidSourcesDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideLBDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideListPreferenceDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideLoadTourDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideMapDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideMapSettingsDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideMarketingCampaignDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvidePermissionRequestDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvidePoiDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvidePoiSettingsDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvidePreRefreshPasswordDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideQuickSettingsDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideRecentLocationDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideRefreshPasswordDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideResetAppDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideReverseGeoCodingDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideRoadBlockDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideRoadBlockDialogDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideRouteConfigurationDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideSearchDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideSearchSelectionDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideSecurityHintDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideSettingsDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideShareTourDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideSharingDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideSignInDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideSplashScreenDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideThemeSettingsDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideTourConfigurationDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideTourDialogDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideTourOverviewDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideTourStationDialogDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideTrafficDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideUpdateInformationDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideUserPoiDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideUserPoiSettingsDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideVehicleSettingsDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideVehiclesProfilesDataProviderFactory;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule_ProvideVerificationCodeDataProviderFactory;
import de.talvivio.navigator.dataproviders.AddressPreviewDataProvider;
import de.talvivio.navigator.dataproviders.AdvancedSettingsDataProvider;
import de.talvivio.navigator.dataproviders.AutomaticDownloadDataProvider;
import de.talvivio.navigator.dataproviders.ChangelogDataProvider;
import de.talvivio.navigator.dataproviders.ConfirmAccountDataProvider;
import de.talvivio.navigator.dataproviders.CoordinateSearchDataProvider;
import de.talvivio.navigator.dataproviders.CredentialsDataProvider;
import de.talvivio.navigator.dataproviders.CustomerDataDataProvider;
import de.talvivio.navigator.dataproviders.CustomerDataDataProvider_Factory;
import de.talvivio.navigator.dataproviders.DownloadDataProvider;
import de.talvivio.navigator.dataproviders.FavoriteDataProvider;
import de.talvivio.navigator.dataproviders.FavoriteDialogDataProvider;
import de.talvivio.navigator.dataproviders.FirstMapDataProvider;
import de.talvivio.navigator.dataproviders.GpxDataProvider;
import de.talvivio.navigator.dataproviders.InfoDataProvider;
import de.talvivio.navigator.dataproviders.InvalidSourcesDataProvider;
import de.talvivio.navigator.dataproviders.ListPreferenceDataProvider;
import de.talvivio.navigator.dataproviders.LoadTourDataProvider;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.dataproviders.MapSettingsDataProvider;
import de.talvivio.navigator.dataproviders.MarketingCampaignsDataProvider;
import de.talvivio.navigator.dataproviders.PermissionRequestDataProvider;
import de.talvivio.navigator.dataproviders.PoiDataProvider;
import de.talvivio.navigator.dataproviders.PoiSettingsDataProvider;
import de.talvivio.navigator.dataproviders.PreRefreshPasswordDataProvider;
import de.talvivio.navigator.dataproviders.QuickSettingsDataProvider;
import de.talvivio.navigator.dataproviders.RecentLocationDataProvider;
import de.talvivio.navigator.dataproviders.RefreshPasswordDataProvider;
import de.talvivio.navigator.dataproviders.ResetAppDataProvider;
import de.talvivio.navigator.dataproviders.ReverseGeoCodingDataProvider;
import de.talvivio.navigator.dataproviders.RoadBlockDataProvider;
import de.talvivio.navigator.dataproviders.RoadBlockDialogDataProvider;
import de.talvivio.navigator.dataproviders.RouteConfigurationDataProvider;
import de.talvivio.navigator.dataproviders.SearchDataProvider;
import de.talvivio.navigator.dataproviders.SearchSelectionDataProvider;
import de.talvivio.navigator.dataproviders.SecurityHintDataProvider;
import de.talvivio.navigator.dataproviders.SettingsDataProvider;
import de.talvivio.navigator.dataproviders.ShareTourDataProvider;
import de.talvivio.navigator.dataproviders.SharingDataProvider;
import de.talvivio.navigator.dataproviders.SignInDataProvider;
import de.talvivio.navigator.dataproviders.SplashScreenDataProvider;
import de.talvivio.navigator.dataproviders.ThemeSettingsDataProvider;
import de.talvivio.navigator.dataproviders.TourConfigurationDataProvider;
import de.talvivio.navigator.dataproviders.TourDialogDataProvider;
import de.talvivio.navigator.dataproviders.TourOverviewDataProvider;
import de.talvivio.navigator.dataproviders.TourStationDialogDataProvider;
import de.talvivio.navigator.dataproviders.TrafficDataProvider;
import de.talvivio.navigator.dataproviders.UpdateInformationDataProvider;
import de.talvivio.navigator.dataproviders.UserPoiDataProvider;
import de.talvivio.navigator.dataproviders.UserPoiSettingsDataProvider;
import de.talvivio.navigator.dataproviders.VehicleProfilesDataProvider;
import de.talvivio.navigator.dataproviders.VehicleSettingsDataProvider;
import de.talvivio.navigator.dataproviders.VerificationCodeDataProvider;
import de.talvivio.navigator.dataproviders.VolumeLicenseSignInDataProvider;
import de.talvivio.navigator.dataproviders.VolumeLicenseSignInDataProvider_Factory;
import de.talvivio.navigator.delegates.AddressPreviewDelegate;
import de.talvivio.navigator.delegates.AddressPreviewDelegate_Factory;
import de.talvivio.navigator.delegates.AdjustMapAppearanceDelegate;
import de.talvivio.navigator.delegates.AdjustMapAppearanceDelegate_Factory;
import de.talvivio.navigator.delegates.AdvancedSettingsDelegate;
import de.talvivio.navigator.delegates.AdvancedSettingsDelegate_Factory;
import de.talvivio.navigator.delegates.AutomaticDownloadDelegate;
import de.talvivio.navigator.delegates.AutomaticDownloadDelegate_Factory;
import de.talvivio.navigator.delegates.ChangelogDelegate;
import de.talvivio.navigator.delegates.ChangelogDelegate_Factory;
import de.talvivio.navigator.delegates.ConfirmAccountDelegate;
import de.talvivio.navigator.delegates.ConfirmAccountDelegate_Factory;
import de.talvivio.navigator.delegates.CoordinateSearchDelegate;
import de.talvivio.navigator.delegates.CoordinateSearchDelegate_Factory;
import de.talvivio.navigator.delegates.CredentialsDelegate;
import de.talvivio.navigator.delegates.CredentialsDelegate_Factory;
import de.talvivio.navigator.delegates.CustomerDataDelegate;
import de.talvivio.navigator.delegates.CustomerDataDelegate_Factory;
import de.talvivio.navigator.delegates.DownloadDelegate;
import de.talvivio.navigator.delegates.DownloadDelegate_Factory;
import de.talvivio.navigator.delegates.FavoriteDelegate;
import de.talvivio.navigator.delegates.FavoriteDelegate_Factory;
import de.talvivio.navigator.delegates.FavoriteDialogDelegate;
import de.talvivio.navigator.delegates.FavoriteDialogDelegate_Factory;
import de.talvivio.navigator.delegates.FirstMapDelegate;
import de.talvivio.navigator.delegates.FirstMapDelegate_Factory;
import de.talvivio.navigator.delegates.GpxDelegate;
import de.talvivio.navigator.delegates.GpxDelegate_Factory;
import de.talvivio.navigator.delegates.InfoDelegate;
import de.talvivio.navigator.delegates.InfoDelegate_Factory;
import de.talvivio.navigator.delegates.InvalidLicenseDelegate;
import de.talvivio.navigator.delegates.InvalidLicenseDelegate_Factory;
import de.talvivio.navigator.delegates.InvalidSourcesDelegate;
import de.talvivio.navigator.delegates.InvalidSourcesDelegate_Factory;
import de.talvivio.navigator.delegates.ListPreferenceDelegate;
import de.talvivio.navigator.delegates.ListPreferenceDelegate_Factory;
import de.talvivio.navigator.delegates.LoadTourDelegate;
import de.talvivio.navigator.delegates.LoadTourDelegate_Factory;
import de.talvivio.navigator.delegates.MapCruisingDelegate;
import de.talvivio.navigator.delegates.MapCruisingDelegate_Factory;
import de.talvivio.navigator.delegates.MapDelegate;
import de.talvivio.navigator.delegates.MapDelegate_Factory;
import de.talvivio.navigator.delegates.MapDestinationDelegate;
import de.talvivio.navigator.delegates.MapDestinationDelegate_Factory;
import de.talvivio.navigator.delegates.MapRoadBlockDelegate;
import de.talvivio.navigator.delegates.MapRoadBlockDelegate_Factory;
import de.talvivio.navigator.delegates.MapRoutingDelegate;
import de.talvivio.navigator.delegates.MapRoutingDelegate_Factory;
import de.talvivio.navigator.delegates.MapSettingsDelegate;
import de.talvivio.navigator.delegates.MapSettingsDelegate_Factory;
import de.talvivio.navigator.delegates.MarketingCampaignsDelegate;
import de.talvivio.navigator.delegates.MarketingCampaignsDelegate_Factory;
import de.talvivio.navigator.delegates.NavigationDelegate;
import de.talvivio.navigator.delegates.NavigationDelegate_Factory;
import de.talvivio.navigator.delegates.PermissionRequestDelegate;
import de.talvivio.navigator.delegates.PermissionRequestDelegate_Factory;
import de.talvivio.navigator.delegates.PoiDelegate;
import de.talvivio.navigator.delegates.PoiDelegate_Factory;
import de.talvivio.navigator.delegates.PoiSettingsDelegate;
import de.talvivio.navigator.delegates.PoiSettingsDelegate_Factory;
import de.talvivio.navigator.delegates.PreRefreshPasswordDelegate;
import de.talvivio.navigator.delegates.PreRefreshPasswordDelegate_Factory;
import de.talvivio.navigator.delegates.QuickSettingsDelegate;
import de.talvivio.navigator.delegates.QuickSettingsDelegate_Factory;
import de.talvivio.navigator.delegates.RecentLocationDelegate;
import de.talvivio.navigator.delegates.RecentLocationDelegate_Factory;
import de.talvivio.navigator.delegates.RefreshPasswordDelegate;
import de.talvivio.navigator.delegates.RefreshPasswordDelegate_Factory;
import de.talvivio.navigator.delegates.ResetAppDelegate;
import de.talvivio.navigator.delegates.ResetAppDelegate_Factory;
import de.talvivio.navigator.delegates.ReverseGeoCodingDelegate;
import de.talvivio.navigator.delegates.ReverseGeoCodingDelegate_Factory;
import de.talvivio.navigator.delegates.RoadBlockDelegate;
import de.talvivio.navigator.delegates.RoadBlockDelegate_Factory;
import de.talvivio.navigator.delegates.RoadBlockDialogDelegate;
import de.talvivio.navigator.delegates.RoadBlockDialogDelegate_Factory;
import de.talvivio.navigator.delegates.RouteConfigurationDelegate;
import de.talvivio.navigator.delegates.RouteConfigurationDelegate_Factory;
import de.talvivio.navigator.delegates.SearchDelegate;
import de.talvivio.navigator.delegates.SearchDelegate_Factory;
import de.talvivio.navigator.delegates.SearchSelectionDelegate;
import de.talvivio.navigator.delegates.SearchSelectionDelegate_Factory;
import de.talvivio.navigator.delegates.SecurityHintsDelegate;
import de.talvivio.navigator.delegates.SecurityHintsDelegate_Factory;
import de.talvivio.navigator.delegates.SettingsDelegate;
import de.talvivio.navigator.delegates.SettingsDelegate_Factory;
import de.talvivio.navigator.delegates.ShareTourDelegate;
import de.talvivio.navigator.delegates.ShareTourDelegate_Factory;
import de.talvivio.navigator.delegates.SharingDelegate;
import de.talvivio.navigator.delegates.SharingDelegate_Factory;
import de.talvivio.navigator.delegates.SignInDelegate;
import de.talvivio.navigator.delegates.SignInDelegate_Factory;
import de.talvivio.navigator.delegates.SplashScreenDelegate;
import de.talvivio.navigator.delegates.SplashScreenDelegate_Factory;
import de.talvivio.navigator.delegates.ThemeSettingsDelegate;
import de.talvivio.navigator.delegates.ThemeSettingsDelegate_Factory;
import de.talvivio.navigator.delegates.TourConfigurationDelegate;
import de.talvivio.navigator.delegates.TourConfigurationDelegate_Factory;
import de.talvivio.navigator.delegates.TourDialogDelegate;
import de.talvivio.navigator.delegates.TourDialogDelegate_Factory;
import de.talvivio.navigator.delegates.TourOverviewDelegate;
import de.talvivio.navigator.delegates.TourOverviewDelegate_Factory;
import de.talvivio.navigator.delegates.TourStationDialogDelegate;
import de.talvivio.navigator.delegates.TourStationDialogDelegate_Factory;
import de.talvivio.navigator.delegates.TrafficDelegate;
import de.talvivio.navigator.delegates.TrafficDelegate_Factory;
import de.talvivio.navigator.delegates.UpdateInformationDelegate;
import de.talvivio.navigator.delegates.UpdateInformationDelegate_Factory;
import de.talvivio.navigator.delegates.UserPoiDelegate;
import de.talvivio.navigator.delegates.UserPoiDelegate_Factory;
import de.talvivio.navigator.delegates.UserPoiSettingsDelegate;
import de.talvivio.navigator.delegates.UserPoiSettingsDelegate_Factory;
import de.talvivio.navigator.delegates.VehicleProfilesDelegate;
import de.talvivio.navigator.delegates.VehicleProfilesDelegate_Factory;
import de.talvivio.navigator.delegates.VehicleSettingsDelegate;
import de.talvivio.navigator.delegates.VehicleSettingsDelegate_Factory;
import de.talvivio.navigator.delegates.VerificationCodeDelegate;
import de.talvivio.navigator.delegates.VerificationCodeDelegate_Factory;
import de.talvivio.navigator.delegates.VolumeLicenseSignInDelegate;
import de.talvivio.navigator.delegates.VolumeLicenseSignInDelegate_Factory;
import de.talvivio.navigator.managers.AppManager;

/**
 * Unchecked warnings are silenced for the whole class because every cached delegate factory
 * receives appManagerProvider through a raw Provider cast. Java would otherwise flag that cast as
 * an unchecked conversion. The class is final and its constructor is private, so builder() is its
 * only entry point.
 */
@SuppressWarnings("unchecked")
public final class DaggerDelegateComponent {

    /**
     * Each call returns a fresh, empty Builder. Two components built from separate builders share
     * no cached delegate or data provider of this class. The only state they can share is whatever
     * AppManager and DataProviderComponent the caller hands to both builders.
     */
    public static DelegateComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Nothing creates an instance of this outer class; it only hosts the static builder() method
     * and the two nested classes.
     */
    private DaggerDelegateComponent() {
    }

    /**
     * Collects the two required inputs before construction. The setters may be called in any order
     * and more than once, with the last value winning, and each returns this so calls can be
     * chained. The builder keeps no other state. Calling build() twice on the same builder yields
     * two independent components, each with its own caches, over the same manager and data
     * provider component.
     */
    private static final class Builder implements DelegateComponent.Builder {

        /**
         * Stays null until appManager(...) is called, and build() refuses to continue while it is
         * null. The wildcards accept an AppManager of any parameterization without fixing its type
         * arguments.
         */
        private AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManager;
        /**
         * Source for nearly every data provider. During initialization it is wrapped in an
         * InstanceFactory, and every DataProviderComponentModule factory except the LB one reads
         * from that wrapper.
         */
        private DataProviderComponent dataProviderComponent;

        @Override
        public final Builder appManager(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManager) {
            // checkNotNull throws NullPointerException at once on a null argument. A null manager
            // therefore fails at this setter call, not later inside a delegate or at build().
            this.appManager = Preconditions.checkNotNull(appManager);
            return this;
        }

        @Override
        public final Builder dataProviderComponent(DataProviderComponent dataProviderComponent) {
            // The same fail-fast rule applies as for the manager: a null component is rejected
            // here. As a result, build() only has to catch the case where this setter was never
            // called at all.
            this.dataProviderComponent = Preconditions.checkNotNull(dataProviderComponent);
            return this;
        }

        @Override
        public final DelegateComponent build() {
            // checkBuilderRequirement throws IllegalStateException naming the missing class when
            // its setter was skipped. The manager is checked first, so if both setters were
            // skipped, the error names AppManager and the second check never runs.
            Preconditions.checkBuilderRequirement(appManager, AppManager.class);
            Preconditions.checkBuilderRequirement(dataProviderComponent, DataProviderComponent.class);
            // Both inputs are known to be non-null at this point. The constructor creates all
            // provider wrappers at once, but DoubleCheck defers each wrapped factory's get() until
            // an accessor first asks for its object.
            return new DelegateComponentImpl(appManager, dataProviderComponent);
        }
    }

    /**
     * Holds one Provider field for each cached delegate and each data provider. Most accessors
     * only call get() on the matching field: the first call builds the object, and later calls
     * return that same object. DoubleCheck ensures the first build happens once, even if several
     * threads call the same accessor at the same moment. Delegates that need a given data provider
     * all read one shared field. For example, MapDelegate and NavigationDelegate from one
     * component work with the same MapDataProvider instance.
     */
    private static final class DelegateComponentImpl implements DelegateComponent {

        private final DelegateComponentImpl delegateComponentImpl = this;
        /**
         * Kept as a plain field, next to appManagerProvider, because the traffic and
         * map-appearance delegates get the manager by member injection after construction rather
         * than as a factory argument. Only the two inject methods read it.
         */
        private final AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManager;
        /**
         * Each delegate provider field from here through marketingCampaignsDelegateProvider is
         * assigned once, in one of the initialize steps, and never reassigned. TrafficDelegate and
         * AdjustMapAppearanceDelegate have no field here because their accessors do not cache
         * them.
         */
        private Provider<AdvancedSettingsDelegate> advancedSettingsDelegateProvider;
        private Provider<ConfirmAccountDelegate> confirmAccountDelegateProvider;
        private Provider<CoordinateSearchDelegate> coordinateSearchDelegateProvider;
        private Provider<ListPreferenceDelegate> listPreferenceDelegateProvider;
        private Provider<CredentialsDelegate> credentialsDelegateProvider;
        private Provider<DownloadDelegate> downloadDelegateProvider;
        private Provider<FavoriteDelegate> favoriteDelegateProvider;
        private Provider<GpxDelegate> gpxDelegateProvider;
        private Provider<InfoDelegate> infoDelegateProvider;
        private Provider<MapCruisingDelegate> mapCruisingDelegateProvider;
        /**
         * One of six cached delegate fields fed from provideMapDataProvider. The others hold the
         * cruising, destination, road-block, routing and navigation delegates.
         */
        private Provider<MapDelegate> mapDelegateProvider;
        private Provider<MapDestinationDelegate> mapDestinationDelegateProvider;
        /**
         * Kept apart from roadBlockDelegateProvider and roadBlockDialogDelegateProvider. This one
         * draws on the shared MapDataProvider, while those two use RoadBlockDataProvider and
         * RoadBlockDialogDataProvider.
         */
        private Provider<MapRoadBlockDelegate> mapRoadBlockDelegateProvider;
        private Provider<MapRoutingDelegate> mapRoutingDelegateProvider;
        private Provider<MapSettingsDelegate> mapSettingsDelegateProvider;
        private Provider<NavigationDelegate> navigationDelegateProvider;
        private Provider<PoiDelegate> poiDelegateProvider;
        private Provider<PoiSettingsDelegate> poiSettingsDelegateProvider;
        private Provider<PreRefreshPasswordDelegate> preRefreshPasswordDelegateProvider;
        private Provider<RecentLocationDelegate> recentLocationDelegateProvider;
        private Provider<RefreshPasswordDelegate> refreshPasswordDelegateProvider;
        private Provider<RoadBlockDelegate> roadBlockDelegateProvider;
        private Provider<RouteConfigurationDelegate> routeConfigurationDelegateProvider;
        private Provider<SearchDelegate> searchDelegateProvider;
        private Provider<SharingDelegate> sharingDelegateProvider;
        private Provider<SignInDelegate> signInDelegateProvider;
        private Provider<VolumeLicenseSignInDelegate> volumeLicenseSignInDelegateProvider;
        private Provider<ThemeSettingsDelegate> themeSettingsDelegateProvider;
        private Provider<TourConfigurationDelegate> tourConfigurationDelegateProvider;
        private Provider<TourOverviewDelegate> tourOverviewDelegateProvider;
        private Provider<UserPoiDelegate> userPoiDelegateProvider;
        private Provider<UserPoiSettingsDelegate> userPoiSettingsDelegateProvider;
        private Provider<VehicleProfilesDelegate> vehicleProfilesDelegateProvider;
        private Provider<VehicleSettingsDelegate> vehicleSettingsDelegateProvider;
        private Provider<SplashScreenDelegate> splashScreenDelegateProvider;
        private Provider<InvalidSourcesDelegate> invalidSourcesDelegateProvider;
        /**
         * The only cached delegate whose data provider has no field in this class. Its input is
         * created inline in initialize3.
         */
        private Provider<InvalidLicenseDelegate> invalidLicenseDelegateProvider;
        private Provider<ChangelogDelegate> changelogDelegateProvider;
        private Provider<ReverseGeoCodingDelegate> reverseGeoCodingDelegateProvider;
        private Provider<AddressPreviewDelegate> addressPreviewDelegateProvider;
        private Provider<SettingsDelegate> settingsDelegateProvider;
        private Provider<QuickSettingsDelegate> quickSettingsDelegateProvider;
        private Provider<FirstMapDelegate> firstMapDelegateProvider;
        private Provider<FavoriteDialogDelegate> favoriteDialogDelegateProvider;
        private Provider<RoadBlockDialogDelegate> roadBlockDialogDelegateProvider;
        private Provider<SearchSelectionDelegate> searchSelectionDelegateProvider;
        private Provider<CustomerDataDelegate> customerDataDelegateProvider;
        private Provider<UpdateInformationDelegate> updateInformationDelegateProvider;
        private Provider<SecurityHintsDelegate> securityHintsDelegateProvider;
        private Provider<TourStationDialogDelegate> tourStationDialogDelegateProvider;
        private Provider<TourDialogDelegate> tourDialogDelegateProvider;
        private Provider<PermissionRequestDelegate> permissionRequestDelegateProvider;
        private Provider<VerificationCodeDelegate> verificationCodeDelegateProvider;
        private Provider<ResetAppDelegate> resetAppDelegateProvider;
        private Provider<AutomaticDownloadDelegate> automaticDownloadDelegateProvider;
        private Provider<ShareTourDelegate> shareTourDelegateProvider;
        private Provider<LoadTourDelegate> loadTourDelegateProvider;
        private Provider<MarketingCampaignsDelegate> marketingCampaignsDelegateProvider;
        /**
         * The data provider fields start here. Because each one is DoubleCheck-wrapped and shared
         * by every delegate factory that takes it, one instance per component reaches all of those
         * delegates.
         */
        private Provider<AdvancedSettingsDataProvider> provideAdvancedSettingsDataProvider;
        /**
         * Must be assigned before any DataProviderComponentModule factory is created. Those
         * factories receive the field's current value as a create() argument, and a factory
         * created earlier would have received null.
         */
        private Provider<DataProviderComponent> dataProviderComponentProvider;
        /**
         * Wraps the same AppManager that the appManager field holds. It is passed, through a raw
         * cast, as the second argument to every cached delegate factory in all five steps.
         */
        private Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> appManagerProvider;
        private Provider<ConfirmAccountDataProvider> provideConfirmAccountDataProvider;
        private Provider<CoordinateSearchDataProvider> provideCoordinateSearchDataProvider;
        private Provider<ListPreferenceDataProvider> provideListPreferenceDataProvider;
        private Provider<CredentialsDataProvider> provideCredentialsDataProvider;
        private Provider<DownloadDataProvider> provideDownloadDataProvider;
        private Provider<FavoriteDataProvider> provideFavoriteDataProvider;
        private Provider<GpxDataProvider> provideGpxDataProvider;
        private Provider<InfoDataProvider> provideInfoDataProvider;
        /**
         * Read by six cached delegate factories and by every call to
         * adjustMapAppearanceDelegate(). All of those objects share the one MapDataProvider this
         * field yields.
         */
        private Provider<MapDataProvider> provideMapDataProvider;
        private Provider<MapSettingsDataProvider> provideMapSettingsDataProvider;
        private Provider<PoiDataProvider> providePoiDataProvider;
        private Provider<PoiSettingsDataProvider> providePoiSettingsDataProvider;
        private Provider<PreRefreshPasswordDataProvider> providePreRefreshPasswordDataProvider;
        private Provider<RecentLocationDataProvider> provideRecentLocationDataProvider;
        private Provider<RefreshPasswordDataProvider> provideRefreshPasswordDataProvider;
        private Provider<RoadBlockDataProvider> provideRoadBlockDataProvider;
        private Provider<RouteConfigurationDataProvider> provideRouteConfigurationDataProvider;
        private Provider<SearchDataProvider> provideSearchDataProvider;
        private Provider<SharingDataProvider> provideSharingDataProvider;
        private Provider<SignInDataProvider> provideSignInDataProvider;
        /**
         * Unlike the fields around it, this data provider is not obtained through
         * DataProviderComponent. Its own factory takes no inputs.
         */
        private Provider<VolumeLicenseSignInDataProvider> volumeLicenseSignInDataProvider;
        private Provider<ThemeSettingsDataProvider> provideThemeSettingsDataProvider;
        private Provider<TourConfigurationDataProvider> provideTourConfigurationDataProvider;
        private Provider<TourOverviewDataProvider> provideTourOverviewDataProvider;
        /**
         * Cached even though its delegate is not. Every TrafficDelegate built by trafficDelegate()
         * receives this same instance.
         */
        private Provider<TrafficDataProvider> provideTrafficDataProvider;
        private Provider<UserPoiDataProvider> provideUserPoiDataProvider;
        private Provider<UserPoiSettingsDataProvider> provideUserPoiSettingsDataProvider;
        private Provider<VehicleProfilesDataProvider> provideVehiclesProfilesDataProvider;
        private Provider<VehicleSettingsDataProvider> provideVehicleSettingsDataProvider;
        private Provider<SplashScreenDataProvider> provideSplashScreenDataProvider;
        private Provider<InvalidSourcesDataProvider> provideInvalidSourcesDataProvider;
        private Provider<ChangelogDataProvider> provideChangelogDataProvider;
        private Provider<ReverseGeoCodingDataProvider> provideReverseGeoCodingDataProvider;
        private Provider<AddressPreviewDataProvider> provideAddressPreviewDataProvider;
        private Provider<SettingsDataProvider> provideSettingsDataProvider;
        private Provider<QuickSettingsDataProvider> provideQuickSettingsDataProvider;
        private Provider<FirstMapDataProvider> provideFirstMapDataProvider;
        private Provider<FavoriteDialogDataProvider> provideFavoriteDialogDataProvider;
        private Provider<RoadBlockDialogDataProvider> provideRoadBlockDialogDataProvider;
        private Provider<TourDialogDataProvider> provideTourDialogDataProvider;
        private Provider<SearchSelectionDataProvider> provideSearchSelectionDataProvider;
        /**
         * Built from CustomerDataDataProvider_Factory with no inputs, so it does not depend on the
         * supplied DataProviderComponent.
         */
        private Provider<CustomerDataDataProvider> customerDataDataProvider;
        private Provider<UpdateInformationDataProvider> provideUpdateInformationDataProvider;
        private Provider<SecurityHintDataProvider> provideSecurityHintDataProvider;
        private Provider<TourStationDialogDataProvider> provideTourStationDialogDataProvider;
        private Provider<PermissionRequestDataProvider> providePermissionRequestDataProvider;
        private Provider<VerificationCodeDataProvider> provideVerificationCodeDataProvider;
        private Provider<ResetAppDataProvider> provideResetAppDataProvider;
        private Provider<AutomaticDownloadDataProvider> provideAutomaticDownloadDataProvider;
        private Provider<ShareTourDataProvider> provideShareTourDataProvider;
        private Provider<LoadTourDataProvider> provideLoadTourDataProvider;
        private Provider<MarketingCampaignsDataProvider> provideMarketingCampaignDataProvider;

        /**
         * The five initialize calls must keep this order. initialize2 reads provideMapDataProvider
         * and appManagerProvider set in initialize, initialize3 through initialize5 read
         * appManagerProvider and dataProviderComponentProvider, and initialize5 reads
         * providePermissionRequestDataProvider set at the end of initialize4. Moving any step
         * earlier would pass null into the factories that read those fields.
         */
        private DelegateComponentImpl(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManagerParam, DataProviderComponent dataProviderComponentParam) {
            // Assigned before the initialize steps, though none of them reads it. Only the inject
            // methods use it, and they run later, from accessors.
            this.appManager = appManagerParam;
            initialize(appManagerParam, dataProviderComponentParam);
            initialize2(appManagerParam, dataProviderComponentParam);
            initialize3(appManagerParam, dataProviderComponentParam);
            initialize4(appManagerParam, dataProviderComponentParam);
            initialize5(appManagerParam, dataProviderComponentParam);

        }

        @SuppressWarnings("unchecked")
        private void initialize(final AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManagerParam, final DataProviderComponent dataProviderComponentParam) {
            // InstanceFactory wraps the already-built component so it can go wherever a Provider
            // is expected. Each get() returns that same object, so no extra caching is needed.
            this.dataProviderComponentProvider = InstanceFactory.create(dataProviderComponentParam);
            // Created only after dataProviderComponentProvider exists, because the module factory
            // receives that field's value at this moment. Placed one statement earlier, it would
            // have received null.
            this.provideAdvancedSettingsDataProvider = DoubleCheck.provider(DataProviderComponentModule_ProvideAdvancedSettingsDataProviderFactory
                    .create(dataProviderComponentProvider));
            // Created before the first delegate factory below. Every later delegate factory in all
            // five steps reuses this one provider.
            this.appManagerProvider = InstanceFactory.create(appManagerParam);
            // Sets the pattern for the rest of the steps. A cached data provider is built first.
            // Then the delegate factory takes that provider plus appManagerProvider, and
            // DoubleCheck caches the delegate. The raw (Provider) cast drops the wildcard type so
            // the factory accepts it. So two calls to advancedSettingDelegate() yield one
            // AdvancedSettingsDelegate, backed by one AdvancedSettingsDataProvider.
            this.advancedSettingsDelegateProvider = DoubleCheck
                    .provider(AdvancedSettingsDelegate_Factory
                            .create(provideAdvancedSettingsDataProvider, (Provider) appManagerProvider));
            this.provideConfirmAccountDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideConfirmAccountDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.confirmAccountDelegateProvider = DoubleCheck
                    .provider(ConfirmAccountDelegate_Factory
                            .create(provideConfirmAccountDataProvider, (Provider) appManagerProvider));
            this.provideCoordinateSearchDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideCoordinateSearchDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.coordinateSearchDelegateProvider = DoubleCheck
                    .provider(CoordinateSearchDelegate_Factory
                            .create(provideCoordinateSearchDataProvider, (Provider) appManagerProvider));
            this.provideListPreferenceDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideListPreferenceDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.listPreferenceDelegateProvider = DoubleCheck
                    .provider(ListPreferenceDelegate_Factory
                            .create(provideListPreferenceDataProvider, (Provider) appManagerProvider));
            this.provideCredentialsDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideCredentialsDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.credentialsDelegateProvider = DoubleCheck
                    .provider(CredentialsDelegate_Factory
                            .create(provideCredentialsDataProvider, (Provider) appManagerProvider));
            this.provideDownloadDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideDownloadDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.downloadDelegateProvider = DoubleCheck
                    .provider(DownloadDelegate_Factory
                            .create(provideDownloadDataProvider, (Provider) appManagerProvider));
            this.provideFavoriteDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideFavoriteDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.favoriteDelegateProvider = DoubleCheck
                    .provider(FavoriteDelegate_Factory
                            .create(provideFavoriteDataProvider, (Provider) appManagerProvider));
            this.provideGpxDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideGpxDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.gpxDelegateProvider = DoubleCheck
                    .provider(GpxDelegate_Factory
                            .create(provideGpxDataProvider, (Provider) appManagerProvider));
            this.provideInfoDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideInfoDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.infoDelegateProvider = DoubleCheck
                    .provider(InfoDelegate_Factory
                            .create(provideInfoDataProvider, (Provider) appManagerProvider));
            // Must come before the cruising delegate below, its first reader. The remaining five
            // readers come in initialize2, so this statement must also stay in a step that runs
            // before initialize2.
            this.provideMapDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideMapDataProviderFactory
                            .create(dataProviderComponentProvider));
            // The first of the delegates built over the shared map data provider. Like them, it
            // receives no data provider of its own.
            this.mapCruisingDelegateProvider = DoubleCheck
                    .provider(MapCruisingDelegate_Factory
                            .create(provideMapDataProvider, (Provider) appManagerProvider));
        }

        /**
         * Relies on fields set by initialize, above all provideMapDataProvider, which five of this
         * step's delegates read. Besides the map group, it wires the settings, POI, password,
         * location, road-block, route, search, sharing, sign-in and theme pairs.
         */
        @SuppressWarnings("unchecked")
        private void initialize2(final AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManagerParam, final DataProviderComponent dataProviderComponentParam) {
            // MapDelegate gets no separate data provider. It takes the map provider assigned in
            // the previous step, so initialize must already have run.
            this.mapDelegateProvider = DoubleCheck
                    .provider(MapDelegate_Factory
                            .create(provideMapDataProvider, (Provider) appManagerProvider));
            this.mapDestinationDelegateProvider = DoubleCheck
                    .provider(MapDestinationDelegate_Factory
                            .create(provideMapDataProvider, (Provider) appManagerProvider));
            this.mapRoadBlockDelegateProvider = DoubleCheck
                    .provider(MapRoadBlockDelegate_Factory
                            .create(provideMapDataProvider, (Provider) appManagerProvider));
            this.mapRoutingDelegateProvider = DoubleCheck
                    .provider(MapRoutingDelegate_Factory
                            .create(provideMapDataProvider, (Provider) appManagerProvider));
            // Map settings use their own MapSettingsDataProvider, not the shared map provider.
            // State kept there is therefore separate from the MapDataProvider the map delegates
            // share.
            this.provideMapSettingsDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideMapSettingsDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.mapSettingsDelegateProvider = DoubleCheck
                    .provider(MapSettingsDelegate_Factory
                            .create(provideMapSettingsDataProvider, (Provider) appManagerProvider));
            // NavigationDelegate also reads provideMapDataProvider. A navigation delegate and a
            // map delegate from the same component therefore work on one MapDataProvider.
            this.navigationDelegateProvider = DoubleCheck
                    .provider(NavigationDelegate_Factory
                            .create(provideMapDataProvider, (Provider) appManagerProvider));
            this.providePoiDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvidePoiDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.poiDelegateProvider = DoubleCheck
                    .provider(PoiDelegate_Factory
                            .create(providePoiDataProvider, (Provider) appManagerProvider));
            this.providePoiSettingsDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvidePoiSettingsDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.poiSettingsDelegateProvider = DoubleCheck
                    .provider(PoiSettingsDelegate_Factory
                            .create(providePoiSettingsDataProvider, (Provider) appManagerProvider));
            this.providePreRefreshPasswordDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvidePreRefreshPasswordDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.preRefreshPasswordDelegateProvider = DoubleCheck
                    .provider(PreRefreshPasswordDelegate_Factory
                            .create(providePreRefreshPasswordDataProvider, (Provider) appManagerProvider));
            this.provideRecentLocationDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideRecentLocationDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.recentLocationDelegateProvider = DoubleCheck
                    .provider(RecentLocationDelegate_Factory
                            .create(provideRecentLocationDataProvider, (Provider) appManagerProvider));
            this.provideRefreshPasswordDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideRefreshPasswordDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.refreshPasswordDelegateProvider = DoubleCheck
                    .provider(RefreshPasswordDelegate_Factory
                            .create(provideRefreshPasswordDataProvider, (Provider) appManagerProvider));
            this.provideRoadBlockDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideRoadBlockDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.roadBlockDelegateProvider = DoubleCheck
                    .provider(RoadBlockDelegate_Factory
                            .create(provideRoadBlockDataProvider, (Provider) appManagerProvider));
            this.provideRouteConfigurationDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideRouteConfigurationDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.routeConfigurationDelegateProvider = DoubleCheck
                    .provider(RouteConfigurationDelegate_Factory
                            .create(provideRouteConfigurationDataProvider, (Provider) appManagerProvider));
            this.provideSearchDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideSearchDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.searchDelegateProvider = DoubleCheck
                    .provider(SearchDelegate_Factory
                            .create(provideSearchDataProvider, (Provider) appManagerProvider));
            this.provideSharingDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideSharingDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.sharingDelegateProvider = DoubleCheck
                    .provider(SharingDelegate_Factory
                            .create(provideSharingDataProvider, (Provider) appManagerProvider));
            this.provideSignInDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideSignInDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.signInDelegateProvider = DoubleCheck
                    .provider(SignInDelegate_Factory
                            .create(provideSignInDataProvider, (Provider) appManagerProvider));
            // This factory takes no DataProviderComponent, so this provider is not built through
            // the supplied component. It is still cached, so the volume-license delegate on the
            // next statement sees a single instance.
            this.volumeLicenseSignInDataProvider = DoubleCheck
                    .provider(VolumeLicenseSignInDataProvider_Factory.create());
            // The delegate factory receives the cached volume-license provider in the same
            // position where the other delegates receive a module-supplied one. The app manager is
            // the second argument here too.
            this.volumeLicenseSignInDelegateProvider = DoubleCheck
                    .provider(VolumeLicenseSignInDelegate_Factory
                            .create(volumeLicenseSignInDataProvider, (Provider) appManagerProvider));
            this.provideThemeSettingsDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideThemeSettingsDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.themeSettingsDelegateProvider = DoubleCheck
                    .provider(ThemeSettingsDelegate_Factory
                            .create(provideThemeSettingsDataProvider, (Provider) appManagerProvider));
        }

        /**
         * Runs after initialize2 but reads nothing set there, only dataProviderComponentProvider
         * and appManagerProvider from initialize. It also assigns the traffic data provider, which
         * no cached delegate uses.
         */
        @SuppressWarnings("unchecked")
        private void initialize3(final AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManagerParam, final DataProviderComponent dataProviderComponentParam) {
            this.provideTourConfigurationDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideTourConfigurationDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.tourConfigurationDelegateProvider = DoubleCheck
                    .provider(TourConfigurationDelegate_Factory
                            .create(provideTourConfigurationDataProvider, (Provider) appManagerProvider));
            this.provideTourOverviewDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideTourOverviewDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.tourOverviewDelegateProvider = DoubleCheck
                    .provider(TourOverviewDelegate_Factory
                            .create(provideTourOverviewDataProvider, (Provider) appManagerProvider));
            // No delegate provider follows this one. trafficDelegate() reads this field directly
            // on each call to build a new TrafficDelegate.
            this.provideTrafficDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideTrafficDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.provideUserPoiDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideUserPoiDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.userPoiDelegateProvider = DoubleCheck
                    .provider(UserPoiDelegate_Factory
                            .create(provideUserPoiDataProvider, (Provider) appManagerProvider));
            this.provideUserPoiSettingsDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideUserPoiSettingsDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.userPoiSettingsDelegateProvider = DoubleCheck
                    .provider(UserPoiSettingsDelegate_Factory
                            .create(provideUserPoiSettingsDataProvider, (Provider) appManagerProvider));
            this.provideVehiclesProfilesDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideVehiclesProfilesDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.vehicleProfilesDelegateProvider = DoubleCheck
                    .provider(VehicleProfilesDelegate_Factory
                            .create(provideVehiclesProfilesDataProvider, (Provider) appManagerProvider));
            this.provideVehicleSettingsDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideVehicleSettingsDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.vehicleSettingsDelegateProvider = DoubleCheck
                    .provider(VehicleSettingsDelegate_Factory
                            .create(provideVehicleSettingsDataProvider, (Provider) appManagerProvider));
            // The splash-screen pair is wired like the others; its delegate is built on the first
            // call to splashScreenDelegate().
            this.provideSplashScreenDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideSplashScreenDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.splashScreenDelegateProvider = DoubleCheck
                    .provider(SplashScreenDelegate_Factory
                            .create(provideSplashScreenDataProvider, (Provider) appManagerProvider));
            this.provideInvalidSourcesDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideInvalidSourcesDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.invalidSourcesDelegateProvider = DoubleCheck
                    .provider(InvalidSourcesDelegate_Factory
                            .create(provideInvalidSourcesDataProvider, (Provider) appManagerProvider));
            // The LB data provider factory is called without arguments. Its result is neither
            // DoubleCheck-wrapped nor stored in a field. Only the delegate is cached here, so no
            // other delegate in this component can share that data provider.
            this.invalidLicenseDelegateProvider = DoubleCheck
                    .provider(InvalidLicenseDelegate_Factory
                            .create(DataProviderComponentModule_ProvideLBDataProviderFactory
                                    .create(), (Provider) appManagerProvider));
            this.provideChangelogDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideChangelogDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.changelogDelegateProvider = DoubleCheck
                    .provider(ChangelogDelegate_Factory
                            .create(provideChangelogDataProvider, (Provider) appManagerProvider));
            this.provideReverseGeoCodingDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideReverseGeoCodingDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.reverseGeoCodingDelegateProvider = DoubleCheck
                    .provider(ReverseGeoCodingDelegate_Factory
                            .create(provideReverseGeoCodingDataProvider, (Provider) appManagerProvider));
        }

        /**
         * Fills the address, settings, dialog, search-selection, customer, update and security
         * pairs. It ends by setting providePermissionRequestDataProvider without its delegate,
         * which initialize5 then creates, so these two steps cannot be swapped.
         */
        @SuppressWarnings("unchecked")
        private void initialize4(final AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManagerParam, final DataProviderComponent dataProviderComponentParam) {
            this.provideAddressPreviewDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideAddressPreviewDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.addressPreviewDelegateProvider = DoubleCheck
                    .provider(AddressPreviewDelegate_Factory
                            .create(provideAddressPreviewDataProvider, (Provider) appManagerProvider));
            this.provideSettingsDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideSettingsDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.settingsDelegateProvider = DoubleCheck
                    .provider(SettingsDelegate_Factory
                            .create(provideSettingsDataProvider, (Provider) appManagerProvider));
            this.provideQuickSettingsDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideQuickSettingsDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.quickSettingsDelegateProvider = DoubleCheck
                    .provider(QuickSettingsDelegate_Factory
                            .create(provideQuickSettingsDataProvider, (Provider) appManagerProvider));
            this.provideFirstMapDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideFirstMapDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.firstMapDelegateProvider = DoubleCheck
                    .provider(FirstMapDelegate_Factory
                            .create(provideFirstMapDataProvider, (Provider) appManagerProvider));
            this.provideFavoriteDialogDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideFavoriteDialogDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.favoriteDialogDelegateProvider = DoubleCheck
                    .provider(FavoriteDialogDelegate_Factory
                            .create(provideFavoriteDialogDataProvider, (Provider) appManagerProvider));
            this.provideRoadBlockDialogDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideRoadBlockDialogDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.roadBlockDialogDelegateProvider = DoubleCheck
                    .provider(RoadBlockDialogDelegate_Factory
                            .create(provideRoadBlockDialogDataProvider, (Provider) appManagerProvider));
            this.provideTourDialogDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideTourDialogDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.tourDialogDelegateProvider = DoubleCheck
                    .provider(TourDialogDelegate_Factory
                            .create(provideTourDialogDataProvider, (Provider) appManagerProvider));
            this.provideSearchSelectionDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideSearchSelectionDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.searchSelectionDelegateProvider = DoubleCheck
                    .provider(SearchSelectionDelegate_Factory
                            .create(provideSearchSelectionDataProvider, (Provider) appManagerProvider));
            // Created and cached before the delegate factory on the next statement reads it.
            // Putting the delegate first would pass that factory a null field.
            this.customerDataDataProvider = DoubleCheck
                    .provider(CustomerDataDataProvider_Factory.create());
            this.customerDataDelegateProvider = DoubleCheck
                    .provider(CustomerDataDelegate_Factory
                            .create(customerDataDataProvider, (Provider) appManagerProvider));
            this.provideUpdateInformationDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideUpdateInformationDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.updateInformationDelegateProvider = DoubleCheck
                    .provider(UpdateInformationDelegate_Factory
                            .create(provideUpdateInformationDataProvider, (Provider) appManagerProvider));
            this.provideSecurityHintDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideSecurityHintDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.securityHintsDelegateProvider = DoubleCheck
                    .provider(SecurityHintsDelegate_Factory
                            .create(provideSecurityHintDataProvider, (Provider) appManagerProvider));
            // The tour-station dialog has its own data provider, separate from the tour-dialog one
            // assigned earlier in this step.
            this.provideTourStationDialogDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideTourStationDialogDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.tourStationDialogDelegateProvider = DoubleCheck
                    .provider(TourStationDialogDelegate_Factory
                            .create(provideTourStationDialogDataProvider, (Provider) appManagerProvider));
            // The last statement of this step. The delegate that consumes this provider is created
            // at the top of initialize5.
            this.providePermissionRequestDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvidePermissionRequestDataProviderFactory
                            .create(dataProviderComponentProvider));
        }

        /**
         * Must run last because its first statement reads providePermissionRequestDataProvider,
         * set at the end of initialize4. The rest of the step follows the usual pattern of a data
         * provider followed by its delegate.
         */
        @SuppressWarnings("unchecked")
        private void initialize5(final AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManagerParam, final DataProviderComponent dataProviderComponentParam) {
            this.permissionRequestDelegateProvider = DoubleCheck
                    .provider(PermissionRequestDelegate_Factory
                            .create(providePermissionRequestDataProvider, (Provider) appManagerProvider));
            this.provideVerificationCodeDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideVerificationCodeDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.verificationCodeDelegateProvider = DoubleCheck
                    .provider(VerificationCodeDelegate_Factory
                            .create(provideVerificationCodeDataProvider, (Provider) appManagerProvider));
            this.provideResetAppDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideResetAppDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.resetAppDelegateProvider = DoubleCheck
                    .provider(ResetAppDelegate_Factory
                            .create(provideResetAppDataProvider, (Provider) appManagerProvider));
            this.provideAutomaticDownloadDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideAutomaticDownloadDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.automaticDownloadDelegateProvider = DoubleCheck
                    .provider(AutomaticDownloadDelegate_Factory
                            .create(provideAutomaticDownloadDataProvider, (Provider) appManagerProvider));
            this.provideShareTourDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideShareTourDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.shareTourDelegateProvider = DoubleCheck
                    .provider(ShareTourDelegate_Factory
                            .create(provideShareTourDataProvider, (Provider) appManagerProvider));
            this.provideLoadTourDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideLoadTourDataProviderFactory
                            .create(dataProviderComponentProvider));
            this.loadTourDelegateProvider = DoubleCheck
                    .provider(LoadTourDelegate_Factory
                            .create(provideLoadTourDataProvider, (Provider) appManagerProvider));
            this.provideMarketingCampaignDataProvider = DoubleCheck
                    .provider(DataProviderComponentModule_ProvideMarketingCampaignDataProviderFactory
                            .create(dataProviderComponentProvider));
            // After this pair, every Provider field in the class has been assigned, so each
            // accessor finds a non-null provider once the constructor returns.
            this.marketingCampaignsDelegateProvider = DoubleCheck
                    .provider(MarketingCampaignsDelegate_Factory
                            .create(provideMarketingCampaignDataProvider, (Provider) appManagerProvider));
        }

        @Override
        public final AdvancedSettingsDelegate advancedSettingDelegate() {
            // Each cached accessor like this one returns the same instance on every call for the
            // life of this component. For example, two calls here give objects for which == is
            // true. Components built separately each hold their own instance.
            return advancedSettingsDelegateProvider.get();
        }

        @Override
        public final ConfirmAccountDelegate confirmAccountDelegate() {
            return confirmAccountDelegateProvider.get();
        }

        @Override
        public final CoordinateSearchDelegate coordinateSearchDelegate() {
            return coordinateSearchDelegateProvider.get();
        }

        @Override
        public final ListPreferenceDelegate listPreferenceDelegate() {
            return listPreferenceDelegateProvider.get();
        }

        @Override
        public final CredentialsDelegate credentialsDelegate() {
            return credentialsDelegateProvider.get();
        }

        @Override
        public final DownloadDelegate downloadDelegate() {
            return downloadDelegateProvider.get();
        }

        @Override
        public final FavoriteDelegate favoriteDelegate() {
            return favoriteDelegateProvider.get();
        }

        @Override
        public final GpxDelegate gpxDelegate() {
            return gpxDelegateProvider.get();
        }

        @Override
        public final InfoDelegate infoDelegate() {
            return infoDelegateProvider.get();
        }

        @Override
        public final MapCruisingDelegate mapCruisingDelegate() {
            return mapCruisingDelegateProvider.get();
        }

        @Override
        public final MapDelegate mapDelegate() {
            return mapDelegateProvider.get();
        }

        @Override
        public final MapDestinationDelegate mapDestinationDelegate() {
            return mapDestinationDelegateProvider.get();
        }

        @Override
        public final MapRoadBlockDelegate mapRoadBlockDelegate() {
            return mapRoadBlockDelegateProvider.get();
        }

        @Override
        public final MapRoutingDelegate mapRoutingDelegate() {
            return mapRoutingDelegateProvider.get();
        }

        @Override
        public final MapSettingsDelegate mapSettingsDelegate() {
            return mapSettingsDelegateProvider.get();
        }

        @Override
        public final NavigationDelegate navigationDelegate() {
            return navigationDelegateProvider.get();
        }

        @Override
        public final AdjustMapAppearanceDelegate adjustMapAppearanceDelegate() {
            // Builds a new delegate on every call. newInstance receives the cached
            // MapDataProvider, and then the manager is set by member injection. Two calls
            // therefore give two distinct delegates that share one MapDataProvider with
            // mapDelegate() and the other map delegates. The injection must happen before
            // returning, because the factory method takes no manager.
            return injectAdjustMapAppearanceDelegate(AdjustMapAppearanceDelegate_Factory.newInstance(provideMapDataProvider.get()));
        }

        @Override
        public final PoiDelegate poiDelegate() {
            return poiDelegateProvider.get();
        }

        @Override
        public final PoiSettingsDelegate poiSettingsDelegate() {
            return poiSettingsDelegateProvider.get();
        }

        @Override
        public final PreRefreshPasswordDelegate preRefreshPasswordDelegate() {
            return preRefreshPasswordDelegateProvider.get();
        }

        @Override
        public final RecentLocationDelegate recentLocationDelegate() {
            return recentLocationDelegateProvider.get();
        }

        @Override
        public final RefreshPasswordDelegate refreshPasswordDelegate() {
            return refreshPasswordDelegateProvider.get();
        }

        @Override
        public final RoadBlockDelegate roadBlockDelegate() {
            return roadBlockDelegateProvider.get();
        }

        @Override
        public final RouteConfigurationDelegate routeConfigurationDelegate() {
            return routeConfigurationDelegateProvider.get();
        }

        @Override
        public final SearchDelegate searchDelegate() {
            return searchDelegateProvider.get();
        }

        @Override
        public final SharingDelegate sharingDelegate() {
            return sharingDelegateProvider.get();
        }

        @Override
        public final SignInDelegate signInDelegate() {
            return signInDelegateProvider.get();
        }

        @Override
        public final VolumeLicenseSignInDelegate volumeLicenseSignInDelegate() {
            return volumeLicenseSignInDelegateProvider.get();
        }

        @Override
        public final ThemeSettingsDelegate themeSettingsDelegate() {
            return themeSettingsDelegateProvider.get();
        }

        @Override
        public final TourConfigurationDelegate tourConfigurationDelegate() {
            return tourConfigurationDelegateProvider.get();
        }

        @Override
        public final TourOverviewDelegate tourOverviewDelegate() {
            return tourOverviewDelegateProvider.get();
        }

        @Override
        public final TrafficDelegate trafficDelegate() {
            // Uses the same uncached pattern as the map-appearance accessor, but with the cached
            // TrafficDataProvider. Three calls create three TrafficDelegate objects, all holding
            // the one traffic data provider and the same manager. That data provider is built on
            // the first of those calls.
            return injectTrafficDelegate(TrafficDelegate_Factory.newInstance(provideTrafficDataProvider.get()));
        }

        @Override
        public final UserPoiDelegate userPoiDelegate() {
            return userPoiDelegateProvider.get();
        }

        @Override
        public final UserPoiSettingsDelegate userPoiSettingsDelegate() {
            return userPoiSettingsDelegateProvider.get();
        }

        @Override
        public final VehicleProfilesDelegate vehicleProfilesDelegate() {
            return vehicleProfilesDelegateProvider.get();
        }

        @Override
        public final VehicleSettingsDelegate vehicleSettingsDelegate() {
            return vehicleSettingsDelegateProvider.get();
        }

        @Override
        public final SplashScreenDelegate splashScreenDelegate() {
            return splashScreenDelegateProvider.get();
        }

        @Override
        public final InvalidSourcesDelegate invalidSourcesDelegate() {
            return invalidSourcesDelegateProvider.get();
        }

        @Override
        public final InvalidLicenseDelegate invalidLicenseDelegate() {
            // The cached delegate returned here was built over the argument-less LB data provider
            // factory, not over DataProviderComponent.
            return invalidLicenseDelegateProvider.get();
        }

        @Override
        public final ChangelogDelegate changelogDelegate() {
            return changelogDelegateProvider.get();
        }

        @Override
        public final ReverseGeoCodingDelegate reverseGeoCodingDelegate() {
            return reverseGeoCodingDelegateProvider.get();
        }

        @Override
        public final AddressPreviewDelegate addressPreviewDelegate() {
            return addressPreviewDelegateProvider.get();
        }

        @Override
        public final SettingsDelegate settingsDelegate() {
            return settingsDelegateProvider.get();
        }

        @Override
        public final QuickSettingsDelegate quickSettingsDelegate() {
            return quickSettingsDelegateProvider.get();
        }

        @Override
        public final FirstMapDelegate firstMapDelegate() {
            return firstMapDelegateProvider.get();
        }

        @Override
        public final FavoriteDialogDelegate favoriteDialogDelegate() {
            return favoriteDialogDelegateProvider.get();
        }

        @Override
        public final RoadBlockDialogDelegate roadBlockDialogDelegate() {
            return roadBlockDialogDelegateProvider.get();
        }

        @Override
        public final TourDialogDelegate tourDialogDelegate() {
            return tourDialogDelegateProvider.get();
        }

        @Override
        public final SearchSelectionDelegate searchSelectionDelegate() {
            return searchSelectionDelegateProvider.get();
        }

        @Override
        public final CustomerDataDelegate customerDataDelegate() {
            // The cached customer-data delegate sits on a data provider built without the supplied
            // component, so it behaves the same whichever DataProviderComponent the builder
            // received.
            return customerDataDelegateProvider.get();
        }

        @Override
        public final UpdateInformationDelegate updateInformationDelegate() {
            return updateInformationDelegateProvider.get();
        }

        @Override
        public final SecurityHintsDelegate securityHintsDelegate() {
            return securityHintsDelegateProvider.get();
        }

        @Override
        public final TourStationDialogDelegate tourStationDialogDelegate() {
            return tourStationDialogDelegateProvider.get();
        }

        @Override
        public final PermissionRequestDelegate permissionRequestDelegate() {
            return permissionRequestDelegateProvider.get();
        }

        @Override
        public final VerificationCodeDelegate verificationCodeDelegate() {
            return verificationCodeDelegateProvider.get();
        }

        @Override
        public final ResetAppDelegate resetAppDelegate() {
            return resetAppDelegateProvider.get();
        }

        @Override
        public final AutomaticDownloadDelegate automaticDownloadDelegate() {
            return automaticDownloadDelegateProvider.get();
        }

        @Override
        public final ShareTourDelegate shareTourDelegate() {
            return shareTourDelegateProvider.get();
        }

        @Override
        public final LoadTourDelegate loadTourDelegate() {
            return loadTourDelegateProvider.get();
        }

        @Override
        public final MarketingCampaignsDelegate marketingCampaignsDelegate() {
            return marketingCampaignsDelegateProvider.get();
        }

        /**
         * Completes construction by passing the stored appManager to
         * LBDelegate_MembersInjector.injectSetSharedManager. It then returns the same instance, so
         * the accessor can wrap newInstance in one expression. It is called only from
         * adjustMapAppearanceDelegate(), so each new delegate gets the manager once.
         */
        private AdjustMapAppearanceDelegate injectAdjustMapAppearanceDelegate(AdjustMapAppearanceDelegate instance) {
            LBDelegate_MembersInjector.injectSetSharedManager(instance, appManager);
            return instance;
        }

        /**
         * The same as the map-appearance injector, but for TrafficDelegate. Both types go through
         * injectSetSharedManager, so any change to how the manager is handed over has to be made
         * in both methods.
         */
        private TrafficDelegate injectTrafficDelegate(TrafficDelegate instance) {
            LBDelegate_MembersInjector.injectSetSharedManager(instance, appManager);
            return instance;
        }
    }
}

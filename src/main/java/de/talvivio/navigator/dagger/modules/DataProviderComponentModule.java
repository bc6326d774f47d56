/*
 * Hands Dagger each activity-scoped data provider by taking it from a DataProviderComponent that
 * must itself be bound in the graph. Each provider method receives that component, calls its
 * matching accessor and returns the result. Injection sites therefore ask for the concrete
 * provider type and never touch the component. @ActivityScope makes the consuming component cache
 * each result, so repeated injections of one type within one scoped component instance share a
 * single object. LBDataProvider is the exception: it needs no component and is built fresh on
 * every request. Factory classes such as
 * DataProviderComponentModule_ProvideAddressPreviewDataProviderFactory wrap these methods and
 * reject a null result.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.Provides;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.AddressPreviewDataProvider;
import de.talvivio.navigator.dataproviders.AdvancedSettingsDataProvider;
import de.talvivio.navigator.dataproviders.AutomaticDownloadDataProvider;
import de.talvivio.navigator.dataproviders.ChangelogDataProvider;
import de.talvivio.navigator.dataproviders.ConfirmAccountDataProvider;
import de.talvivio.navigator.dataproviders.CoordinateSearchDataProvider;
import de.talvivio.navigator.dataproviders.CredentialsDataProvider;
import de.talvivio.navigator.dataproviders.DownloadDataProvider;
import de.talvivio.navigator.dataproviders.FavoriteDataProvider;
import de.talvivio.navigator.dataproviders.FavoriteDialogDataProvider;
import de.talvivio.navigator.dataproviders.FirstMapDataProvider;
import de.talvivio.navigator.dataproviders.GpxDataProvider;
import de.talvivio.navigator.dataproviders.InfoDataProvider;
import de.talvivio.navigator.dataproviders.InvalidSourcesDataProvider;
import de.talvivio.navigator.dataproviders.ListPreferenceDataProvider;
import de.talvivio.navigator.dataproviders.LoadTourDataProvider;
import de.talvivio.navigator.dataproviders.MapCustomPoiDataProvider;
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

/**
 * A Dagger module that exposes the data providers of a {@link DataProviderComponent}.
 *
 */
@dagger.Module
public abstract class DataProviderComponentModule {

    @Provides
    @ActivityScope
    static AdvancedSettingsDataProvider provideAdvancedSettingsDataProvider(final DataProviderComponent dataProviderComponent) {
        // The object comes straight from the component accessor without any wrapping. A null is
        // not tolerated: the matching factory passes the value through
        // Preconditions.checkNotNullFromProvides, which throws a NullPointerException at injection
        // time.
        return dataProviderComponent.advancedSettingsDataProvider();
    }

    @Provides
    @ActivityScope
    static ConfirmAccountDataProvider provideConfirmAccountDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.confirmAccountDataProvider();
    }

    @Provides
    @ActivityScope
    static CoordinateSearchDataProvider provideCoordinateSearchDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.coordinateSearchDataProvider();
    }

    @Provides
    @ActivityScope
    static ListPreferenceDataProvider provideListPreferenceDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.listPreferenceDataProvider();
    }

    @Provides
    @ActivityScope
    static CredentialsDataProvider provideCredentialsDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.credentialsDataProvider();
    }

    @Provides
    @ActivityScope
    static DownloadDataProvider provideDownloadDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.downloadDataProvider();
    }

    @Provides
    @ActivityScope
    static FavoriteDataProvider provideFavoriteDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.favoriteDataProvider();
    }

    @Provides
    @ActivityScope
    static GpxDataProvider provideGpxDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.gpxDataProvider();
    }

    @Provides
    @ActivityScope
    static InfoDataProvider provideInfoDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.infoDataProvider();
    }

    /**
     * MapCustomPoiDataProvider and MapDataProvider are separate keys. Injecting one never yields
     * the other, even if one type were a subtype of the other, and each gets its own cached
     * instance.
     */
    @Provides
    @ActivityScope
    static MapCustomPoiDataProvider provideMapCustomPoiDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.mapCustomPoiDataProvider();
    }

    @Provides
    @ActivityScope
    static MapDataProvider provideMapDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.mapDataProvider();
    }

    @Provides
    @ActivityScope
    static MapSettingsDataProvider provideMapSettingsDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.mapSettingsDataProvider();
    }

    @Provides
    @ActivityScope
    static PoiDataProvider providePoiDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.poiDataProvider();
    }

    @Provides
    @ActivityScope
    static PoiSettingsDataProvider providePoiSettingsDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.poiSettingsDataProvider();
    }

    @Provides
    @ActivityScope
    static PreRefreshPasswordDataProvider providePreRefreshPasswordDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.preRefreshPasswordDataProvider();
    }

    /**
     * The order of methods in this class has no effect, because bindings are resolved by type when
     * the graph is built, so a new method may go anywhere.
     */
    @Provides
    @ActivityScope
    static RecentLocationDataProvider provideRecentLocationDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.recentLocationDataProvider();
    }

    @Provides
    @ActivityScope
    static RefreshPasswordDataProvider provideRefreshPasswordDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.refreshPasswordDataProvider();
    }

    @Provides
    @ActivityScope
    static RoadBlockDataProvider provideRoadBlockDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.roadBlockDataProvider();
    }

    @Provides
    @ActivityScope
    static RouteConfigurationDataProvider provideRouteConfigurationDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.routeConfigurationDataProvider();
    }

    @Provides
    @ActivityScope
    static SearchDataProvider provideSearchDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.searchDataProvider();
    }

    @Provides
    @ActivityScope
    static SharingDataProvider provideSharingDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.sharingDataProvider();
    }

    @Provides
    @ActivityScope
    static SignInDataProvider provideSignInDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.signInDataProvider();
    }

    @Provides
    @ActivityScope
    static ThemeSettingsDataProvider provideThemeSettingsDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.themeSettingsDataProvider();
    }

    @Provides
    @ActivityScope
    static TourConfigurationDataProvider provideTourConfigurationDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.tourConfigurationDataProvider();
    }

    @Provides
    @ActivityScope
    static TourOverviewDataProvider provideTourOverviewDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.tourOverviewDataProvider();
    }

    @Provides
    @ActivityScope
    static TrafficDataProvider provideTrafficDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.trafficDataProvider();
    }

    @Provides
    @ActivityScope
    static UserPoiDataProvider provideUserPoiDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.userPoiDataProvider();
    }

    @Provides
    @ActivityScope
    static UserPoiSettingsDataProvider provideUserPoiSettingsDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.userPoiSettingsDataProvider();
    }

    /**
     * The method and the accessor use the plural vehiclesProfiles while the type is
     * VehicleProfilesDataProvider. Dagger binds on the return type only, so renaming the method
     * changes no injection site; it changes only the name of the factory class that wraps it.
     */
    @Provides
    @ActivityScope
    static VehicleProfilesDataProvider provideVehiclesProfilesDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.vehiclesProfilesDataProvider();
    }

    @Provides
    @ActivityScope
    static VehicleSettingsDataProvider provideVehicleSettingsDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.vehicleSettingsDataProvider();
    }

    /**
     * What the accessor returns on repeated calls is up to DataProviderComponent. Because of the
     * scope, this module calls the accessor at most once per scoped component instance for this
     * type, as long as the call succeeds.
     */
    @Provides
    @ActivityScope
    static SplashScreenDataProvider provideSplashScreenDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.splashScreenDataProvider();
    }

    @Provides
    @ActivityScope
    static InvalidSourcesDataProvider provideInvalidSourcesDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.invalidSourcesDataProvider();
    }

    @Provides
    @ActivityScope
    static ChangelogDataProvider provideChangelogDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.changelogDataProvider();
    }

    @Provides
    @ActivityScope
    static ReverseGeoCodingDataProvider provideReverseGeoCodingDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.reverseGeoCodingDataProvider();
    }

    @Provides
    @ActivityScope
    static AddressPreviewDataProvider provideAddressPreviewDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.addressPreviewDataProvider();
    }

    @Provides
    @ActivityScope
    static QuickSettingsDataProvider provideQuickSettingsDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.quickSettingsDataProvider();
    }

    @Provides
    @ActivityScope
    static SettingsDataProvider provideSettingsDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.settingsDataProvider();
    }

    @Provides
    @ActivityScope
    static FirstMapDataProvider provideFirstMapDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.firstMapDataProvider();
    }

    @Provides
    @ActivityScope
    static FavoriteDialogDataProvider provideFavoriteDialogDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.favoriteDialogDataProvider();
    }

    @Provides
    @ActivityScope
    static RoadBlockDialogDataProvider provideRoadBlockDialogDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.roadBlockDialogDataProvider();
    }

    @Provides
    @ActivityScope
    static TourDialogDataProvider provideTourDialogDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.tourDialogDataProvider();
    }

    @Provides
    @ActivityScope
    static SearchSelectionDataProvider provideSearchSelectionDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.searchSelectionDataProvider();
    }

    @Provides
    @ActivityScope
    static UpdateInformationDataProvider provideUpdateInformationDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.updateInformationDataProvider();
    }

    @Provides
    @ActivityScope
    static SecurityHintDataProvider provideSecurityHintDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.securityHintDataProvider();
    }

    @Provides
    @ActivityScope
    static TourStationDialogDataProvider provideTourStationDialogDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.tourStationDialogDataProvider();
    }

    @Provides
    @ActivityScope
    static PermissionRequestDataProvider providePermissionRequestDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.permissionRequestDataProvider();
    }

    @Provides
    @ActivityScope
    static VerificationCodeDataProvider provideVerificationCodeDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.verificationCodeDataProvider();
    }

    @Provides
    @ActivityScope
    static ResetAppDataProvider provideResetAppDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.resetAppDataProvider();
    }

    @Provides
    @ActivityScope
    static AutomaticDownloadDataProvider provideAutomaticDownloadDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.automaticDownloadDataProvider();
    }

    @Provides
    @ActivityScope
    static ShareTourDataProvider provideShareTourDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.shareTourDataProvider();
    }

    @Provides
    @ActivityScope
    static LoadTourDataProvider provideLoadTourDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.loadTourDataProvider();
    }

    /**
     * The method name is singular (marketingCampaign) while the type is
     * MarketingCampaignsDataProvider; as with the vehicle profiles method, only the return type
     * decides which injection sites this serves. To add a provider, declare a matching accessor on
     * DataProviderComponent, import the type and add a static method of this same shape.
     */
    @Provides
    @ActivityScope
    static MarketingCampaignsDataProvider provideMarketingCampaignDataProvider(final DataProviderComponent dataProviderComponent) {
        return dataProviderComponent.marketingCampaignDataProvider();
    }

    /**
     * Unscoped: every injection gets a new, empty data provider.
     */
    @Provides
    static LBDataProvider provideLBDataProvider() {
        // The empty anonymous body compiles only because LBDataProvider leaves no abstract methods
        // to implement. Each call creates a distinct object of this anonymous class, so two
        // injection points never receive the same instance.
        return new LBDataProvider() {
        };
    }

}

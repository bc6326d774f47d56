/*
 * Dagger component that exposes each data provider type through its own provision method. It
 * declares no modules, so Dagger builds every returned type from its @Inject constructor and
 * resolves any dependencies among the providers inside this one graph. Because the component is
 * annotated @ActivityScope, a provider class that carries that scope is created once per component
 * instance and handed back on every later call, while an unscoped class is constructed anew each
 * time. An instance of this component is passed into ApplicationComponent's builder, which makes
 * it injectable in that graph.
 */
package de.talvivio.navigator.dagger.components;

import dagger.Component;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.AddressPreviewDataProvider;
import de.talvivio.navigator.dataproviders.AdvancedSettingsDataProvider;
import de.talvivio.navigator.dataproviders.AutomaticDownloadDataProvider;
import de.talvivio.navigator.dataproviders.ChangelogDataProvider;
import de.talvivio.navigator.dataproviders.ConfirmAccountDataProvider;
import de.talvivio.navigator.dataproviders.CoordinateSearchDataProvider;
import de.talvivio.navigator.dataproviders.CredentialsDataProvider;
import de.talvivio.navigator.dataproviders.CustomerDataDataProvider;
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
import de.talvivio.navigator.dataproviders.VolumeLicenseSignInDataProvider;

@Component
@ActivityScope
public interface DataProviderComponent {
    /**
     * Provision methods may appear in any order; Dagger implements each one independently, and the
     * order has no effect on construction.
     */
    @ActivityScope
    AddressPreviewDataProvider addressPreviewDataProvider();

    @ActivityScope
    AdvancedSettingsDataProvider advancedSettingsDataProvider();

    @ActivityScope
    AutomaticDownloadDataProvider automaticDownloadDataProvider();

    /**
     * Calling the same method twice returns the same object only if ChangelogDataProvider is
     * activity-scoped; otherwise each call gives a new one.
     */
    @ActivityScope
    ChangelogDataProvider changelogDataProvider();

    @ActivityScope
    ConfirmAccountDataProvider confirmAccountDataProvider();

    @ActivityScope
    CoordinateSearchDataProvider coordinateSearchDataProvider();

    /**
     * Scoped instances are held behind a double-checked lock, so concurrent first calls from
     * different threads still get a single instance.
     */
    @ActivityScope
    UserPoiDataProvider userPoiDataProvider();

    @ActivityScope
    UserPoiSettingsDataProvider userPoiSettingsDataProvider();

    @ActivityScope
    VerificationCodeDataProvider verificationCodeDataProvider();

    @ActivityScope
    VolumeLicenseSignInDataProvider volumeLicenseSignInDataProvider();

    @ActivityScope
    CredentialsDataProvider credentialsDataProvider();

    /**
     * The method name drops one "Data" from the type name; callers must use customerDataProvider
     * exactly.
     */
    @ActivityScope
    CustomerDataDataProvider customerDataProvider();

    @ActivityScope
    DownloadDataProvider downloadDataProvider();

    @ActivityScope
    FavoriteDataProvider favoriteDataProvider();

    @ActivityScope
    FavoriteDialogDataProvider favoriteDialogDataProvider();

    @ActivityScope
    FirstMapDataProvider firstMapDataProvider();

    @ActivityScope
    GpxDataProvider gpxDataProvider();

    @ActivityScope
    InfoDataProvider infoDataProvider();

    @ActivityScope
    InvalidSourcesDataProvider invalidSourcesDataProvider();

    @ActivityScope
    ListPreferenceDataProvider listPreferenceDataProvider();

    @ActivityScope
    LoadTourDataProvider loadTourDataProvider();

    @ActivityScope
    MapCustomPoiDataProvider mapCustomPoiDataProvider();

    @ActivityScope
    MapDataProvider mapDataProvider();

    @ActivityScope
    MapSettingsDataProvider mapSettingsDataProvider();

    /**
     * The method name has singular "Campaign" while the type is plural; keep the name as it is
     * when calling.
     */
    @ActivityScope
    MarketingCampaignsDataProvider marketingCampaignDataProvider();

    @ActivityScope
    PermissionRequestDataProvider permissionRequestDataProvider();

    @ActivityScope
    PoiDataProvider poiDataProvider();

    @ActivityScope
    PoiSettingsDataProvider poiSettingsDataProvider();

    @ActivityScope
    PreRefreshPasswordDataProvider preRefreshPasswordDataProvider();

    @ActivityScope
    QuickSettingsDataProvider quickSettingsDataProvider();

    @ActivityScope
    RecentLocationDataProvider recentLocationDataProvider();

    @ActivityScope
    RefreshPasswordDataProvider refreshPasswordDataProvider();

    @ActivityScope
    ResetAppDataProvider resetAppDataProvider();

    @ActivityScope
    ReverseGeoCodingDataProvider reverseGeoCodingDataProvider();

    @ActivityScope
    RoadBlockDataProvider roadBlockDataProvider();

    @ActivityScope
    RoadBlockDialogDataProvider roadBlockDialogDataProvider();

    @ActivityScope
    RouteConfigurationDataProvider routeConfigurationDataProvider();

    @ActivityScope
    SearchDataProvider searchDataProvider();

    @ActivityScope
    SearchSelectionDataProvider searchSelectionDataProvider();

    @ActivityScope
    SecurityHintDataProvider securityHintDataProvider();

    @ActivityScope
    SettingsDataProvider settingsDataProvider();

    @ActivityScope
    ShareTourDataProvider shareTourDataProvider();

    @ActivityScope
    SharingDataProvider sharingDataProvider();

    @ActivityScope
    SignInDataProvider signInDataProvider();

    /**
     * A provider that is never requested is never built, because Dagger constructs scoped
     * instances lazily on first request.
     */
    @ActivityScope
    SplashScreenDataProvider splashScreenDataProvider();

    @ActivityScope
    ThemeSettingsDataProvider themeSettingsDataProvider();

    @ActivityScope
    TourConfigurationDataProvider tourConfigurationDataProvider();

    @ActivityScope
    TourDialogDataProvider tourDialogDataProvider();

    @ActivityScope
    TourOverviewDataProvider tourOverviewDataProvider();

    @ActivityScope
    TourStationDialogDataProvider tourStationDialogDataProvider();

    /**
     * An exception thrown by a provider's constructor propagates out of the provision method; for
     * a scoped class nothing is stored then, so the next call tries again.
     */
    @ActivityScope
    TrafficDataProvider trafficDataProvider();

    @ActivityScope
    UpdateInformationDataProvider updateInformationDataProvider();

    @ActivityScope
    VehicleSettingsDataProvider vehicleSettingsDataProvider();

    /**
     * The method name reads vehiclesProfiles while the type is VehicleProfiles.
     */
    @ActivityScope
    VehicleProfilesDataProvider vehiclesProfilesDataProvider();
}

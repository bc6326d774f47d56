/*
 * Dagger component that hands out the app's screen delegates. Their dependencies come from
 * DataProviderComponentModule's bindings, injectable constructors and two instances supplied at
 * build time: an AppManager and a DataProviderComponent. Callers create it through the nested
 * Builder, set both instances, call build(), then pull delegates through the typed accessors.
 * Bindings scoped @ActivityScope are cached per component object, so delegates taken from one
 * component share those objects, while a new component yields new ones. The component declares no
 * inject methods, so every delegate is reached only through an accessor.
 */
package de.talvivio.navigator.dagger.components;

import dagger.BindsInstance;
import dagger.Component;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dagger.modules.DataProviderComponentModule;
import de.talvivio.navigator.delegates.AddressPreviewDelegate;
import de.talvivio.navigator.delegates.AdjustMapAppearanceDelegate;
import de.talvivio.navigator.delegates.AdvancedSettingsDelegate;
import de.talvivio.navigator.delegates.AutomaticDownloadDelegate;
import de.talvivio.navigator.delegates.ChangelogDelegate;
import de.talvivio.navigator.delegates.ConfirmAccountDelegate;
import de.talvivio.navigator.delegates.CoordinateSearchDelegate;
import de.talvivio.navigator.delegates.CredentialsDelegate;
import de.talvivio.navigator.delegates.CustomerDataDelegate;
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

@ActivityScope
@Component(modules = {DataProviderComponentModule.class})
public interface DelegateComponent
{
    // The generated builder is the only way to create this component, and each setter returns the
    // builder so calls can be chained in any order.
    @Component.Builder
    interface Builder
    {
        /**
         * The AppManager becomes a binding keyed on this exact thirteen-wildcard type, so
         * injection sites must request AppManager with the same wildcard arguments to receive it.
         * The parameter is not marked nullable, so passing null fails at this call.
         */
        @BindsInstance
        Builder appManager(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManager);
        /**
         * The DataProviderComponent object itself becomes injectable. Because it is bound as an
         * instance rather than listed as a component dependency, its own provision methods do not
         * become bindings here.
         */
        @BindsInstance
        Builder dataProviderComponent(DataProviderComponent component);
        /**
         * build() throws IllegalStateException if appManager or dataProviderComponent was never
         * set, since both are required instances.
         */
        DelegateComponent build();
    }

    // Each accessor asks Dagger for the returned type. A binding scoped @ActivityScope returns the
    // same object on every call to this component, while an unscoped one yields a new instance on
    // each call.
    @ActivityScope
    AddressPreviewDelegate addressPreviewDelegate();
    @ActivityScope
    AdjustMapAppearanceDelegate adjustMapAppearanceDelegate();
    // The accessor is named advancedSettingDelegate although the type is AdvancedSettingsDelegate,
    // so callers must use the name as declared.
    @ActivityScope
    AdvancedSettingsDelegate advancedSettingDelegate();
    @ActivityScope
    AutomaticDownloadDelegate automaticDownloadDelegate();
    @ActivityScope
    ChangelogDelegate changelogDelegate();
    @ActivityScope
    ConfirmAccountDelegate confirmAccountDelegate();
    @ActivityScope
    CoordinateSearchDelegate coordinateSearchDelegate();
    @ActivityScope
    CredentialsDelegate credentialsDelegate();
    @ActivityScope
    CustomerDataDelegate customerDataDelegate();
    @ActivityScope
    DownloadDelegate downloadDelegate();
    @ActivityScope
    FavoriteDelegate favoriteDelegate();
    @ActivityScope
    FavoriteDialogDelegate favoriteDialogDelegate();
    @ActivityScope
    FirstMapDelegate firstMapDelegate();
    @ActivityScope
    GpxDelegate gpxDelegate();
    @ActivityScope
    InfoDelegate infoDelegate();
    @ActivityScope
    InvalidLicenseDelegate invalidLicenseDelegate();
    @ActivityScope
    InvalidSourcesDelegate invalidSourcesDelegate();
    @ActivityScope
    ListPreferenceDelegate listPreferenceDelegate();
    @ActivityScope
    LoadTourDelegate loadTourDelegate();
    @ActivityScope
    MapCruisingDelegate mapCruisingDelegate();
    // Delegates obtained from one component see the same scoped dependencies. For example, any two
    // delegates that need the AppManager both receive the single instance passed to the builder.
    @ActivityScope
    MapDelegate mapDelegate();
    @ActivityScope
    MapDestinationDelegate mapDestinationDelegate();
    @ActivityScope
    MapRoadBlockDelegate mapRoadBlockDelegate();
    @ActivityScope
    MapRoutingDelegate mapRoutingDelegate();
    @ActivityScope
    MapSettingsDelegate mapSettingsDelegate();
    @ActivityScope
    MarketingCampaignsDelegate marketingCampaignsDelegate();
    @ActivityScope
    NavigationDelegate navigationDelegate();
    @ActivityScope
    PermissionRequestDelegate permissionRequestDelegate();
    @ActivityScope
    PoiDelegate poiDelegate();
    @ActivityScope
    PoiSettingsDelegate poiSettingsDelegate();
    @ActivityScope
    PreRefreshPasswordDelegate preRefreshPasswordDelegate();
    @ActivityScope
    QuickSettingsDelegate quickSettingsDelegate();
    @ActivityScope
    RecentLocationDelegate recentLocationDelegate();
    @ActivityScope
    RefreshPasswordDelegate refreshPasswordDelegate();
    @ActivityScope
    ResetAppDelegate resetAppDelegate();
    @ActivityScope
    ReverseGeoCodingDelegate reverseGeoCodingDelegate();
    @ActivityScope
    RoadBlockDelegate roadBlockDelegate();
    @ActivityScope
    RoadBlockDialogDelegate roadBlockDialogDelegate();
    @ActivityScope
    RouteConfigurationDelegate routeConfigurationDelegate();
    @ActivityScope
    SearchDelegate searchDelegate();
    @ActivityScope
    SearchSelectionDelegate searchSelectionDelegate();
    @ActivityScope
    SecurityHintsDelegate securityHintsDelegate();
    @ActivityScope
    SettingsDelegate settingsDelegate();
    @ActivityScope
    ShareTourDelegate shareTourDelegate();
    @ActivityScope
    SharingDelegate sharingDelegate();
    @ActivityScope
    SignInDelegate signInDelegate();
    @ActivityScope
    SplashScreenDelegate splashScreenDelegate();
    @ActivityScope
    ThemeSettingsDelegate themeSettingsDelegate();
    @ActivityScope
    TourConfigurationDelegate tourConfigurationDelegate();
    @ActivityScope
    TourDialogDelegate tourDialogDelegate();
    @ActivityScope
    TourOverviewDelegate tourOverviewDelegate();
    @ActivityScope
    TourStationDialogDelegate tourStationDialogDelegate();
    @ActivityScope
    TrafficDelegate trafficDelegate();
    @ActivityScope
    UpdateInformationDelegate updateInformationDelegate();
    @ActivityScope
    UserPoiDelegate userPoiDelegate();
    @ActivityScope
    UserPoiSettingsDelegate userPoiSettingsDelegate();
    @ActivityScope
    VehicleProfilesDelegate vehicleProfilesDelegate();
    @ActivityScope
    VehicleSettingsDelegate vehicleSettingsDelegate();
    @ActivityScope
    VerificationCodeDelegate verificationCodeDelegate();
    // A new delegate type becomes reachable only once an accessor for it is declared here. Dagger
    // then fails at compile time if no binding for that type exists in this component's graph.
    @ActivityScope
    VolumeLicenseSignInDelegate volumeLicenseSignInDelegate();
}

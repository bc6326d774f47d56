/*
 * Builds and hands out the app's data provider objects through the DataProviderComponent
 * interface, using the Dagger runtime classes DoubleCheck and Provider. A caller gets a component
 * from create() or builder().build(). The component's constructor wraps each data provider's
 * factory in a DoubleCheck provider, and each interface method returns that provider's get(). The
 * first call of a method creates its object, and every later call on the same component returns
 * that same object, so each component holds one shared instance per data provider type. No
 * provider here takes another as input, so they share no state through this component.
 */
package de.talvivio.navigator.dagger.components;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import de.talvivio.navigator.dataproviders.AddressPreviewDataProvider;
import de.talvivio.navigator.dataproviders.AddressPreviewDataProvider_Factory;
import de.talvivio.navigator.dataproviders.AdvancedSettingsDataProvider;
import de.talvivio.navigator.dataproviders.AdvancedSettingsDataProvider_Factory;
import de.talvivio.navigator.dataproviders.AutomaticDownloadDataProvider;
import de.talvivio.navigator.dataproviders.AutomaticDownloadDataProvider_Factory;
import de.talvivio.navigator.dataproviders.ChangelogDataProvider;
import de.talvivio.navigator.dataproviders.ChangelogDataProvider_Factory;
import de.talvivio.navigator.dataproviders.ConfirmAccountDataProvider;
import de.talvivio.navigator.dataproviders.ConfirmAccountDataProvider_Factory;
import de.talvivio.navigator.dataproviders.CoordinateSearchDataProvider;
import de.talvivio.navigator.dataproviders.CoordinateSearchDataProvider_Factory;
import de.talvivio.navigator.dataproviders.CredentialsDataProvider;
import de.talvivio.navigator.dataproviders.CredentialsDataProvider_Factory;
import de.talvivio.navigator.dataproviders.CustomerDataDataProvider;
import de.talvivio.navigator.dataproviders.CustomerDataDataProvider_Factory;
import de.talvivio.navigator.dataproviders.DownloadDataProvider;
import de.talvivio.navigator.dataproviders.DownloadDataProvider_Factory;
import de.talvivio.navigator.dataproviders.FavoriteDataProvider;
import de.talvivio.navigator.dataproviders.FavoriteDataProvider_Factory;
import de.talvivio.navigator.dataproviders.FavoriteDialogDataProvider;
import de.talvivio.navigator.dataproviders.FavoriteDialogDataProvider_Factory;
import de.talvivio.navigator.dataproviders.FirstMapDataProvider;
import de.talvivio.navigator.dataproviders.FirstMapDataProvider_Factory;
import de.talvivio.navigator.dataproviders.GpxDataProvider;
import de.talvivio.navigator.dataproviders.GpxDataProvider_Factory;
import de.talvivio.navigator.dataproviders.InfoDataProvider;
import de.talvivio.navigator.dataproviders.InfoDataProvider_Factory;
import de.talvivio.navigator.dataproviders.InvalidSourcesDataProvider;
import de.talvivio.navigator.dataproviders.InvalidSourcesDataProvider_Factory;
import de.talvivio.navigator.dataproviders.ListPreferenceDataProvider;
import de.talvivio.navigator.dataproviders.ListPreferenceDataProvider_Factory;
import de.talvivio.navigator.dataproviders.LoadTourDataProvider;
import de.talvivio.navigator.dataproviders.LoadTourDataProvider_Factory;
import de.talvivio.navigator.dataproviders.MapCustomPoiDataProvider;
import de.talvivio.navigator.dataproviders.MapCustomPoiDataProvider_Factory;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.dataproviders.MapDataProvider_Factory;
import de.talvivio.navigator.dataproviders.MapSettingsDataProvider;
import de.talvivio.navigator.dataproviders.MapSettingsDataProvider_Factory;
import de.talvivio.navigator.dataproviders.MarketingCampaignsDataProvider;
import de.talvivio.navigator.dataproviders.MarketingCampaignsDataProvider_Factory;
import de.talvivio.navigator.dataproviders.PermissionRequestDataProvider;
import de.talvivio.navigator.dataproviders.PermissionRequestDataProvider_Factory;
import de.talvivio.navigator.dataproviders.PoiDataProvider;
import de.talvivio.navigator.dataproviders.PoiDataProvider_Factory;
import de.talvivio.navigator.dataproviders.PoiSettingsDataProvider;
import de.talvivio.navigator.dataproviders.PoiSettingsDataProvider_Factory;
import de.talvivio.navigator.dataproviders.PreRefreshPasswordDataProvider;
import de.talvivio.navigator.dataproviders.PreRefreshPasswordDataProvider_Factory;
import de.talvivio.navigator.dataproviders.QuickSettingsDataProvider;
import de.talvivio.navigator.dataproviders.QuickSettingsDataProvider_Factory;
import de.talvivio.navigator.dataproviders.RecentLocationDataProvider;
import de.talvivio.navigator.dataproviders.RecentLocationDataProvider_Factory;
import de.talvivio.navigator.dataproviders.RefreshPasswordDataProvider;
import de.talvivio.navigator.dataproviders.RefreshPasswordDataProvider_Factory;
import de.talvivio.navigator.dataproviders.ResetAppDataProvider;
import de.talvivio.navigator.dataproviders.ResetAppDataProvider_Factory;
import de.talvivio.navigator.dataproviders.ReverseGeoCodingDataProvider;
import de.talvivio.navigator.dataproviders.ReverseGeoCodingDataProvider_Factory;
import de.talvivio.navigator.dataproviders.RoadBlockDataProvider;
import de.talvivio.navigator.dataproviders.RoadBlockDataProvider_Factory;
import de.talvivio.navigator.dataproviders.RoadBlockDialogDataProvider;
import de.talvivio.navigator.dataproviders.RoadBlockDialogDataProvider_Factory;
import de.talvivio.navigator.dataproviders.RouteConfigurationDataProvider;
import de.talvivio.navigator.dataproviders.RouteConfigurationDataProvider_Factory;
import de.talvivio.navigator.dataproviders.SearchDataProvider;
import de.talvivio.navigator.dataproviders.SearchDataProvider_Factory;
import de.talvivio.navigator.dataproviders.SearchSelectionDataProvider;
import de.talvivio.navigator.dataproviders.SearchSelectionDataProvider_Factory;
import de.talvivio.navigator.dataproviders.SecurityHintDataProvider;
import de.talvivio.navigator.dataproviders.SecurityHintDataProvider_Factory;
import de.talvivio.navigator.dataproviders.SettingsDataProvider;
import de.talvivio.navigator.dataproviders.SettingsDataProvider_Factory;
import de.talvivio.navigator.dataproviders.ShareTourDataProvider;
import de.talvivio.navigator.dataproviders.ShareTourDataProvider_Factory;
import de.talvivio.navigator.dataproviders.SharingDataProvider;
import de.talvivio.navigator.dataproviders.SharingDataProvider_Factory;
import de.talvivio.navigator.dataproviders.SignInDataProvider;
import de.talvivio.navigator.dataproviders.SignInDataProvider_Factory;
import de.talvivio.navigator.dataproviders.SplashScreenDataProvider;
import de.talvivio.navigator.dataproviders.SplashScreenDataProvider_Factory;
import de.talvivio.navigator.dataproviders.ThemeSettingsDataProvider;
import de.talvivio.navigator.dataproviders.ThemeSettingsDataProvider_Factory;
import de.talvivio.navigator.dataproviders.TourConfigurationDataProvider;
import de.talvivio.navigator.dataproviders.TourConfigurationDataProvider_Factory;
import de.talvivio.navigator.dataproviders.TourDialogDataProvider;
import de.talvivio.navigator.dataproviders.TourDialogDataProvider_Factory;
import de.talvivio.navigator.dataproviders.TourOverviewDataProvider;
import de.talvivio.navigator.dataproviders.TourOverviewDataProvider_Factory;
import de.talvivio.navigator.dataproviders.TourStationDialogDataProvider;
import de.talvivio.navigator.dataproviders.TourStationDialogDataProvider_Factory;
import de.talvivio.navigator.dataproviders.TrafficDataProvider;
import de.talvivio.navigator.dataproviders.TrafficDataProvider_Factory;
import de.talvivio.navigator.dataproviders.UpdateInformationDataProvider;
import de.talvivio.navigator.dataproviders.UpdateInformationDataProvider_Factory;
import de.talvivio.navigator.dataproviders.UserPoiDataProvider;
import de.talvivio.navigator.dataproviders.UserPoiDataProvider_Factory;
import de.talvivio.navigator.dataproviders.UserPoiSettingsDataProvider;
import de.talvivio.navigator.dataproviders.UserPoiSettingsDataProvider_Factory;
import de.talvivio.navigator.dataproviders.VehicleProfilesDataProvider;
import de.talvivio.navigator.dataproviders.VehicleProfilesDataProvider_Factory;
import de.talvivio.navigator.dataproviders.VehicleSettingsDataProvider;
import de.talvivio.navigator.dataproviders.VehicleSettingsDataProvider_Factory;
import de.talvivio.navigator.dataproviders.VerificationCodeDataProvider;
import de.talvivio.navigator.dataproviders.VerificationCodeDataProvider_Factory;
import de.talvivio.navigator.dataproviders.VolumeLicenseSignInDataProvider;
import de.talvivio.navigator.dataproviders.VolumeLicenseSignInDataProvider_Factory;

/**
 * Entry point for getting a DataProviderComponent; the class is never instantiated and offers only
 * the two static factory methods and the Builder.
 */
public final class DaggerDataProviderComponent {
  /**
   * Private, so the type is used only through its static methods.
   */
  private DaggerDataProviderComponent() {
  }

  /**
   * Shortcut equal to builder().build(). Each call yields a fresh component with its own empty set
   * of cached data providers, so objects from two calls are never shared.
   */
  public static DataProviderComponent create() {
    // No arguments are needed because the component reads nothing from outside; everything it uses
    // comes from the factories' static create() methods.
    return new Builder().build();
  }

  /**
   * Returns a new Builder. Because the Builder takes no modules or arguments, this path ends in
   * exactly the same kind of component as create().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builder with no settings: it holds no state, and build() can be called any number of times,
   * each time giving an independent component.
   */
  public static final class Builder {
    /**
     * Private, so a Builder is obtained only through builder() or internally by create().
     */
    private Builder() {
    }

    /**
     * Each call constructs a new component, so data provider instances cached by one built
     * component are not seen by another.
     */
    public DataProviderComponent build() {
      return new DataProviderComponentImpl();
    }
  }

  /**
   * Holds one Provider field per data provider type and implements every interface method by
   * delegating to the matching field. The fields are set once in the constructor and never
   * reassigned afterwards, so after construction each getter reads a fully initialised provider.
   */
  private static final class DataProviderComponentImpl implements DataProviderComponent {
    private final DataProviderComponentImpl dataProviderComponentImpl = this;

    /**
     * Each Provider field below wraps one factory in DoubleCheck. Its get() creates the object on
     * first use and then keeps returning that object for the life of this component. A field left
     * unassigned in the initialize methods would make its getter throw a NullPointerException.
     */
    private Provider<InfoDataProvider> infoDataProvider;

    /**
     * Declared here but assigned in initialize2, not initialize. Declaration order and assignment
     * order differ, which has no effect because no factory here takes another provider as an
     * argument.
     */
    private Provider<InvalidSourcesDataProvider> invalidSourcesDataProvider;

    private Provider<ChangelogDataProvider> changelogDataProvider;

    private Provider<DownloadDataProvider> downloadDataProvider;

    private Provider<VolumeLicenseSignInDataProvider> volumeLicenseSignInDataProvider;

    private Provider<AdvancedSettingsDataProvider> advancedSettingsDataProvider;

    private Provider<ConfirmAccountDataProvider> confirmAccountDataProvider;

    private Provider<CoordinateSearchDataProvider> coordinateSearchDataProvider;

    private Provider<ListPreferenceDataProvider> listPreferenceDataProvider;

    private Provider<CredentialsDataProvider> credentialsDataProvider;

    private Provider<FavoriteDataProvider> favoriteDataProvider;

    private Provider<GpxDataProvider> gpxDataProvider;

    private Provider<MapCustomPoiDataProvider> mapCustomPoiDataProvider;

    private Provider<MapDataProvider> mapDataProvider;

    private Provider<MapSettingsDataProvider> mapSettingsDataProvider;

    private Provider<PoiDataProvider> poiDataProvider;

    private Provider<PoiSettingsDataProvider> poiSettingsDataProvider;

    private Provider<PreRefreshPasswordDataProvider> preRefreshPasswordDataProvider;

    private Provider<RecentLocationDataProvider> recentLocationDataProvider;

    private Provider<RefreshPasswordDataProvider> refreshPasswordDataProvider;

    private Provider<RoadBlockDataProvider> roadBlockDataProvider;

    private Provider<RouteConfigurationDataProvider> routeConfigurationDataProvider;

    private Provider<SearchDataProvider> searchDataProvider;

    private Provider<SharingDataProvider> sharingDataProvider;

    private Provider<SignInDataProvider> signInDataProvider;

    private Provider<ThemeSettingsDataProvider> themeSettingsDataProvider;

    private Provider<TourConfigurationDataProvider> tourConfigurationDataProvider;

    private Provider<TourOverviewDataProvider> tourOverviewDataProvider;

    private Provider<TrafficDataProvider> trafficDataProvider;

    private Provider<UserPoiDataProvider> userPoiDataProvider;

    private Provider<UserPoiSettingsDataProvider> userPoiSettingsDataProvider;

    private Provider<VehicleProfilesDataProvider> vehicleProfilesDataProvider;

    private Provider<VehicleSettingsDataProvider> vehicleSettingsDataProvider;

    private Provider<SplashScreenDataProvider> splashScreenDataProvider;

    private Provider<ReverseGeoCodingDataProvider> reverseGeoCodingDataProvider;

    private Provider<AddressPreviewDataProvider> addressPreviewDataProvider;

    private Provider<SettingsDataProvider> settingsDataProvider;

    private Provider<QuickSettingsDataProvider> quickSettingsDataProvider;

    private Provider<FirstMapDataProvider> firstMapDataProvider;

    private Provider<FavoriteDialogDataProvider> favoriteDialogDataProvider;

    private Provider<RoadBlockDialogDataProvider> roadBlockDialogDataProvider;

    private Provider<TourDialogDataProvider> tourDialogDataProvider;

    private Provider<SearchSelectionDataProvider> searchSelectionDataProvider;

    private Provider<CustomerDataDataProvider> customerDataDataProvider;

    private Provider<UpdateInformationDataProvider> updateInformationDataProvider;

    private Provider<AutomaticDownloadDataProvider> automaticDownloadDataProvider;

    private Provider<SecurityHintDataProvider> securityHintDataProvider;

    private Provider<TourStationDialogDataProvider> tourStationDialogDataProvider;

    private Provider<PermissionRequestDataProvider> permissionRequestDataProvider;

    private Provider<VerificationCodeDataProvider> verificationCodeDataProvider;

    private Provider<ResetAppDataProvider> resetAppDataProvider;

    private Provider<ShareTourDataProvider> shareTourDataProvider;

    private Provider<LoadTourDataProvider> loadTourDataProvider;

    /**
     * Last of the 54 provider fields. The class declares 54 fields, assigns 54 in the three
     * initialize methods (25, 25 and 4) and exposes 54 getters; these three lists must stay in
     * step when a provider is added or removed.
     */
    private Provider<MarketingCampaignsDataProvider> marketingCampaignsDataProvider;

    /**
     * All assignments must be complete before any getter is called. Since every assignment happens
     * in this constructor and the object is not returned until it ends, callers of build() always
     * see every field set.
     */
    private DataProviderComponentImpl() {

      // The three calls only split the assignments into smaller methods. Their order does not
      // matter, since every factory is created with no arguments and none reads a field set by
      // another.
      initialize();
      initialize2();
      initialize3();
    }

    /**
     * Assigns the first group of provider fields. Each line obtains a factory and wraps it in
     * DoubleCheck.provider, which delays creating the data provider itself until the first get()
     * call. Constructing the component therefore builds no data provider object.
     */
    private void initialize() {
      // For example, the first infoDataProvider() call runs the factory and stores the result; a
      // second call returns that stored object without calling the factory again.
      this.infoDataProvider = DoubleCheck.provider(InfoDataProvider_Factory.create());
      this.downloadDataProvider = DoubleCheck.provider(DownloadDataProvider_Factory.create());
      this.volumeLicenseSignInDataProvider = DoubleCheck.provider(VolumeLicenseSignInDataProvider_Factory.create());
      this.advancedSettingsDataProvider = DoubleCheck.provider(AdvancedSettingsDataProvider_Factory.create());
      this.confirmAccountDataProvider = DoubleCheck.provider(ConfirmAccountDataProvider_Factory.create());
      this.coordinateSearchDataProvider = DoubleCheck.provider(CoordinateSearchDataProvider_Factory.create());
      this.listPreferenceDataProvider = DoubleCheck.provider(ListPreferenceDataProvider_Factory.create());
      this.credentialsDataProvider = DoubleCheck.provider(CredentialsDataProvider_Factory.create());
      this.favoriteDataProvider = DoubleCheck.provider(FavoriteDataProvider_Factory.create());
      this.gpxDataProvider = DoubleCheck.provider(GpxDataProvider_Factory.create());
      this.mapCustomPoiDataProvider = DoubleCheck.provider(MapCustomPoiDataProvider_Factory.create());
      this.mapDataProvider = DoubleCheck.provider(MapDataProvider_Factory.create());
      this.mapSettingsDataProvider = DoubleCheck.provider(MapSettingsDataProvider_Factory.create());
      this.poiDataProvider = DoubleCheck.provider(PoiDataProvider_Factory.create());
      this.poiSettingsDataProvider = DoubleCheck.provider(PoiSettingsDataProvider_Factory.create());
      this.preRefreshPasswordDataProvider = DoubleCheck.provider(PreRefreshPasswordDataProvider_Factory.create());
      this.recentLocationDataProvider = DoubleCheck.provider(RecentLocationDataProvider_Factory.create());
      this.refreshPasswordDataProvider = DoubleCheck.provider(RefreshPasswordDataProvider_Factory.create());
      this.roadBlockDataProvider = DoubleCheck.provider(RoadBlockDataProvider_Factory.create());
      this.routeConfigurationDataProvider = DoubleCheck.provider(RouteConfigurationDataProvider_Factory.create());
      this.searchDataProvider = DoubleCheck.provider(SearchDataProvider_Factory.create());
      this.sharingDataProvider = DoubleCheck.provider(SharingDataProvider_Factory.create());
      this.signInDataProvider = DoubleCheck.provider(SignInDataProvider_Factory.create());
      this.themeSettingsDataProvider = DoubleCheck.provider(ThemeSettingsDataProvider_Factory.create());
      this.tourConfigurationDataProvider = DoubleCheck.provider(TourConfigurationDataProvider_Factory.create());
    }

    /**
     * Assigns the second group, including invalidSourcesDataProvider and changelogDataProvider,
     * whose fields are declared near the top of the class. A new data provider needs its field
     * assigned in one of these methods and its getter added below, or the getter finds null.
     */
    private void initialize2() {
      this.tourOverviewDataProvider = DoubleCheck.provider(TourOverviewDataProvider_Factory.create());
      this.trafficDataProvider = DoubleCheck.provider(TrafficDataProvider_Factory.create());
      this.userPoiDataProvider = DoubleCheck.provider(UserPoiDataProvider_Factory.create());
      this.userPoiSettingsDataProvider = DoubleCheck.provider(UserPoiSettingsDataProvider_Factory.create());
      this.vehicleProfilesDataProvider = DoubleCheck.provider(VehicleProfilesDataProvider_Factory.create());
      this.vehicleSettingsDataProvider = DoubleCheck.provider(VehicleSettingsDataProvider_Factory.create());
      this.splashScreenDataProvider = DoubleCheck.provider(SplashScreenDataProvider_Factory.create());
      this.invalidSourcesDataProvider = DoubleCheck.provider(InvalidSourcesDataProvider_Factory.create());
      this.changelogDataProvider = DoubleCheck.provider(ChangelogDataProvider_Factory.create());
      this.reverseGeoCodingDataProvider = DoubleCheck.provider(ReverseGeoCodingDataProvider_Factory.create());
      this.addressPreviewDataProvider = DoubleCheck.provider(AddressPreviewDataProvider_Factory.create());
      this.settingsDataProvider = DoubleCheck.provider(SettingsDataProvider_Factory.create());
      this.quickSettingsDataProvider = DoubleCheck.provider(QuickSettingsDataProvider_Factory.create());
      this.firstMapDataProvider = DoubleCheck.provider(FirstMapDataProvider_Factory.create());
      this.favoriteDialogDataProvider = DoubleCheck.provider(FavoriteDialogDataProvider_Factory.create());
      this.roadBlockDialogDataProvider = DoubleCheck.provider(RoadBlockDialogDataProvider_Factory.create());
      this.tourDialogDataProvider = DoubleCheck.provider(TourDialogDataProvider_Factory.create());
      this.searchSelectionDataProvider = DoubleCheck.provider(SearchSelectionDataProvider_Factory.create());
      this.customerDataDataProvider = DoubleCheck.provider(CustomerDataDataProvider_Factory.create());
      this.updateInformationDataProvider = DoubleCheck.provider(UpdateInformationDataProvider_Factory.create());
      this.securityHintDataProvider = DoubleCheck.provider(SecurityHintDataProvider_Factory.create());
      this.tourStationDialogDataProvider = DoubleCheck.provider(TourStationDialogDataProvider_Factory.create());
      this.permissionRequestDataProvider = DoubleCheck.provider(PermissionRequestDataProvider_Factory.create());
      this.verificationCodeDataProvider = DoubleCheck.provider(VerificationCodeDataProvider_Factory.create());
      this.resetAppDataProvider = DoubleCheck.provider(ResetAppDataProvider_Factory.create());
    }

    /**
     * Assigns the last group of four providers. Like the other groups, it only wraps factories and
     * creates no data provider object yet.
     */
    private void initialize3() {
      this.automaticDownloadDataProvider = DoubleCheck.provider(AutomaticDownloadDataProvider_Factory.create());
      this.shareTourDataProvider = DoubleCheck.provider(ShareTourDataProvider_Factory.create());
      this.loadTourDataProvider = DoubleCheck.provider(LoadTourDataProvider_Factory.create());
      this.marketingCampaignsDataProvider = DoubleCheck.provider(MarketingCampaignsDataProvider_Factory.create());
    }

    /**
     * Each getter below returns the cached instance from its DoubleCheck provider. DoubleCheck
     * locks on first creation, so concurrent first calls from several threads still end with one
     * object, and later calls return it without creating another.
     */
    @Override
    public InfoDataProvider infoDataProvider() {
      // Repeated calls return the identical object, so every caller using this component gets the
      // same InfoDataProvider as every other caller.
      return infoDataProvider.get();
    }

    @Override
    public InvalidSourcesDataProvider invalidSourcesDataProvider() {
      return invalidSourcesDataProvider.get();
    }

    @Override
    public ChangelogDataProvider changelogDataProvider() {
      return changelogDataProvider.get();
    }

    @Override
    public DownloadDataProvider downloadDataProvider() {
      return downloadDataProvider.get();
    }

    @Override
    public VolumeLicenseSignInDataProvider volumeLicenseSignInDataProvider() {
      return volumeLicenseSignInDataProvider.get();
    }

    @Override
    public AdvancedSettingsDataProvider advancedSettingsDataProvider() {
      return advancedSettingsDataProvider.get();
    }

    @Override
    public ConfirmAccountDataProvider confirmAccountDataProvider() {
      return confirmAccountDataProvider.get();
    }

    @Override
    public CoordinateSearchDataProvider coordinateSearchDataProvider() {
      return coordinateSearchDataProvider.get();
    }

    @Override
    public ListPreferenceDataProvider listPreferenceDataProvider() {
      return listPreferenceDataProvider.get();
    }

    @Override
    public CredentialsDataProvider credentialsDataProvider() {
      return credentialsDataProvider.get();
    }

    @Override
    public FavoriteDataProvider favoriteDataProvider() {
      return favoriteDataProvider.get();
    }

    @Override
    public GpxDataProvider gpxDataProvider() {
      return gpxDataProvider.get();
    }

    @Override
    public MapCustomPoiDataProvider mapCustomPoiDataProvider() {
      return mapCustomPoiDataProvider.get();
    }

    /**
     * Like every getter here, it takes no argument and never constructs the object itself;
     * construction is left to the factory inside the provider.
     */
    @Override
    public MapDataProvider mapDataProvider() {
      return mapDataProvider.get();
    }

    @Override
    public MapSettingsDataProvider mapSettingsDataProvider() {
      return mapSettingsDataProvider.get();
    }

    @Override
    public PoiDataProvider poiDataProvider() {
      return poiDataProvider.get();
    }

    @Override
    public PoiSettingsDataProvider poiSettingsDataProvider() {
      return poiSettingsDataProvider.get();
    }

    @Override
    public PreRefreshPasswordDataProvider preRefreshPasswordDataProvider() {
      return preRefreshPasswordDataProvider.get();
    }

    @Override
    public RecentLocationDataProvider recentLocationDataProvider() {
      return recentLocationDataProvider.get();
    }

    @Override
    public RefreshPasswordDataProvider refreshPasswordDataProvider() {
      return refreshPasswordDataProvider.get();
    }

    @Override
    public RoadBlockDataProvider roadBlockDataProvider() {
      return roadBlockDataProvider.get();
    }

    @Override
    public RouteConfigurationDataProvider routeConfigurationDataProvider() {
      return routeConfigurationDataProvider.get();
    }

    @Override
    public SearchDataProvider searchDataProvider() {
      return searchDataProvider.get();
    }

    @Override
    public SharingDataProvider sharingDataProvider() {
      return sharingDataProvider.get();
    }

    @Override
    public SignInDataProvider signInDataProvider() {
      // The result is the same across calls on one component, but a second component from create()
      // returns a different SignInDataProvider object.
      return signInDataProvider.get();
    }

    @Override
    public ThemeSettingsDataProvider themeSettingsDataProvider() {
      return themeSettingsDataProvider.get();
    }

    @Override
    public TourConfigurationDataProvider tourConfigurationDataProvider() {
      return tourConfigurationDataProvider.get();
    }

    /**
     * First getter backed by a field assigned in initialize2; callers see no difference from
     * getters whose fields are set in initialize.
     */
    @Override
    public TourOverviewDataProvider tourOverviewDataProvider() {
      return tourOverviewDataProvider.get();
    }

    @Override
    public TrafficDataProvider trafficDataProvider() {
      return trafficDataProvider.get();
    }

    @Override
    public UserPoiDataProvider userPoiDataProvider() {
      return userPoiDataProvider.get();
    }

    @Override
    public UserPoiSettingsDataProvider userPoiSettingsDataProvider() {
      return userPoiSettingsDataProvider.get();
    }

    /**
     * The interface method name vehiclesProfilesDataProvider differs from the field name
     * vehicleProfilesDataProvider. Callers must use the method name; the field is reached only
     * through this method.
     */
    @Override
    public VehicleProfilesDataProvider vehiclesProfilesDataProvider() {
      return vehicleProfilesDataProvider.get();
    }

    @Override
    public VehicleSettingsDataProvider vehicleSettingsDataProvider() {
      return vehicleSettingsDataProvider.get();
    }

    @Override
    public SplashScreenDataProvider splashScreenDataProvider() {
      return splashScreenDataProvider.get();
    }

    @Override
    public ReverseGeoCodingDataProvider reverseGeoCodingDataProvider() {
      return reverseGeoCodingDataProvider.get();
    }

    @Override
    public AddressPreviewDataProvider addressPreviewDataProvider() {
      return addressPreviewDataProvider.get();
    }

    @Override
    public SettingsDataProvider settingsDataProvider() {
      return settingsDataProvider.get();
    }

    @Override
    public QuickSettingsDataProvider quickSettingsDataProvider() {
      return quickSettingsDataProvider.get();
    }

    @Override
    public FirstMapDataProvider firstMapDataProvider() {
      return firstMapDataProvider.get();
    }

    @Override
    public FavoriteDialogDataProvider favoriteDialogDataProvider() {
      return favoriteDialogDataProvider.get();
    }

    @Override
    public RoadBlockDialogDataProvider roadBlockDialogDataProvider() {
      return roadBlockDialogDataProvider.get();
    }

    @Override
    public TourDialogDataProvider tourDialogDataProvider() {
      return tourDialogDataProvider.get();
    }

    @Override
    public SearchSelectionDataProvider searchSelectionDataProvider() {
      return searchSelectionDataProvider.get();
    }

    /**
     * The method customerDataProvider reads a field with a different name,
     * customerDataDataProvider. Renaming either must keep this override matching the name declared
     * in DataProviderComponent.
     */
    @Override
    public CustomerDataDataProvider customerDataProvider() {
      return customerDataDataProvider.get();
    }

    @Override
    public UpdateInformationDataProvider updateInformationDataProvider() {
      return updateInformationDataProvider.get();
    }

    @Override
    public SecurityHintDataProvider securityHintDataProvider() {
      return securityHintDataProvider.get();
    }

    @Override
    public TourStationDialogDataProvider tourStationDialogDataProvider() {
      return tourStationDialogDataProvider.get();
    }

    @Override
    public PermissionRequestDataProvider permissionRequestDataProvider() {
      return permissionRequestDataProvider.get();
    }

    @Override
    public VerificationCodeDataProvider verificationCodeDataProvider() {
      return verificationCodeDataProvider.get();
    }

    @Override
    public ResetAppDataProvider resetAppDataProvider() {
      return resetAppDataProvider.get();
    }

    /**
     * Backed by a field from initialize3, the last group assigned, which is still set before the
     * constructor returns, so it is available like all the others.
     */
    @Override
    public AutomaticDownloadDataProvider automaticDownloadDataProvider() {
      return automaticDownloadDataProvider.get();
    }

    @Override
    public ShareTourDataProvider shareTourDataProvider() {
      return shareTourDataProvider.get();
    }

    @Override
    public LoadTourDataProvider loadTourDataProvider() {
      return loadTourDataProvider.get();
    }

    /**
     * The method name marketingCampaignDataProvider, without the plural s, is the one the
     * interface declares; the field it reads is marketingCampaignsDataProvider.
     */
    @Override
    public MarketingCampaignsDataProvider marketingCampaignDataProvider() {
      // Last getter; like the others, it relies on DoubleCheck's cache and returns the object
      // created on first use.
      return marketingCampaignsDataProvider.get();
    }
  }
}

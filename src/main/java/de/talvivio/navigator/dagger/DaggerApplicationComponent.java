/*
 * Builds the application's dependency-injection graph. A builder takes the Application and a
 * DataProviderComponent, checks that both were given, and creates the root component. That root
 * injects the Application with a dispatcher that maps four activity classes to providers of
 * per-activity subcomponent factories. When one of those activities is injected, its factory
 * creates a subcomponent that builds its own cached providers for managers, controllers, services
 * and settings. The subcomponent then sets a fragment dispatcher and a shared manager on the
 * activity. The DataProviderComponent given to the builder is held by the root and handed to every
 * activity subcomponent that needs it; all other cached objects live only as long as the
 * subcomponent that made them.
 */
package de.talvivio.navigator.dagger;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.google.common.collect.ImmutableMap;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import de.talvivio.navigator.Application;
import de.talvivio.navigator.Application_MembersInjector;
import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.MainActivityWithoutSharedLibrarySetup;
import de.talvivio.navigator.NavigatorTestActivity;
import de.talvivio.navigator.TestMainActivity;
import de.talvivio.navigator.TestMainActivity_MembersInjector;
import de.talvivio.navigator.base.LBActivity_MembersInjector;
import de.talvivio.navigator.controllers.AndroidTutorialController;
import de.talvivio.navigator.controllers.AndroidTutorialController_Factory;
import de.talvivio.navigator.controllers.DynamicPoiController;
import de.talvivio.navigator.controllers.DynamicPoiController_Factory;
import de.talvivio.navigator.controllers.FavoriteController;
import de.talvivio.navigator.controllers.FavoriteController_Factory;
import de.talvivio.navigator.controllers.KeyboardController;
import de.talvivio.navigator.controllers.KeyboardController_Factory;
import de.talvivio.navigator.controllers.MarketingController;
import de.talvivio.navigator.controllers.MarketingController_Factory;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.controllers.RoutingController_Factory;
import de.talvivio.navigator.controllers.SettingsController;
import de.talvivio.navigator.controllers.SettingsController_Factory;
import de.talvivio.navigator.controllers.TrafficController;
import de.talvivio.navigator.controllers.TrafficController_Factory;
import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dagger.modules.AndroidManagersModule_ProvideControllerListFactory;
import de.talvivio.navigator.dagger.modules.AndroidManagersModule_ProvideManagerListFactory;
import de.talvivio.navigator.dagger.modules.ManagersModule_ProvideRepositoryListFactory;
import de.talvivio.navigator.managers.AndroidAnalyticsManager;
import de.talvivio.navigator.managers.AndroidAnalyticsManager_Factory;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidDesignManager_Factory;
import de.talvivio.navigator.managers.AndroidDeviceManager;
import de.talvivio.navigator.managers.AndroidDeviceManager_Factory;
import de.talvivio.navigator.managers.AndroidLocationManager;
import de.talvivio.navigator.managers.AndroidLocationManager_Factory;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.AndroidManager_Factory;
import de.talvivio.navigator.managers.AndroidNotificationManager;
import de.talvivio.navigator.managers.AndroidNotificationManager_Factory;
import de.talvivio.navigator.managers.AndroidResourceManager;
import de.talvivio.navigator.managers.AndroidResourceManager_Factory;
import de.talvivio.navigator.managers.AndroidScreenManager;
import de.talvivio.navigator.managers.AndroidScreenManager_Factory;
import de.talvivio.navigator.managers.AndroidTranslationManager;
import de.talvivio.navigator.managers.AndroidTranslationManager_Factory;
import de.talvivio.navigator.managers.AwsManager;
import de.talvivio.navigator.managers.AwsManager_Factory;
import de.talvivio.navigator.managers.DownloadManager;
import de.talvivio.navigator.managers.DownloadManager_Factory;
import de.talvivio.navigator.managers.InternalCommunicationManager;
import de.talvivio.navigator.managers.InternalCommunicationManager_Factory;
import de.talvivio.navigator.managers.LicenseManager;
import de.talvivio.navigator.managers.LicenseManager_Factory;
import de.talvivio.navigator.managers.SdkManager;
import de.talvivio.navigator.managers.SdkManager_Factory;
import de.talvivio.navigator.managers.TestAndroidManager;
import de.talvivio.navigator.managers.TestAndroidManager_Factory;
import de.talvivio.navigator.managers.TestAndroidNotificationManager_Factory;
import de.talvivio.navigator.repositories.ConfigurationRepository;
import de.talvivio.navigator.repositories.ConfigurationRepository_Factory;
import de.talvivio.navigator.services.TourService;
import de.talvivio.navigator.services.TourService_Factory;
import de.talvivio.navigator.utils.Settings;
import de.talvivio.navigator.utils.Settings_Factory;
import de.talvivio.navigator.utils.SystemSettings;
import de.talvivio.navigator.utils.SystemSettings_Factory;

import java.util.Map;

/**
 * Holds the builder, the root component and one factory/subcomponent pair per activity class. No
 * instance of the outer class is ever made; callers only use builder().
 */
public final class DaggerApplicationComponent {

  private DaggerApplicationComponent() {
  }

  /**
   * Each call returns a new, empty builder, so separate callers never share half-filled state.
   */
  public static ApplicationComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Both inputs are required. build() checks them in a fixed order, so a missing Application is
   * reported before a missing DataProviderComponent.
   */
  private static final class Builder extends ApplicationComponent.Builder {
    /**
     * Stays null until dataProviderComponent(...) is called; build() relies on that null to detect
     * a missing value.
     */
    private DataProviderComponent dataProviderComponent;

    /**
     * Stays null until seedInstance(...) is called; build() fails if it is still null.
     */
    private Application seedInstance;

    @Override
    public void seedInstance(Application application) {
      // checkNotNull throws a NullPointerException on null, so a null Application fails here
      // rather than later in build(). This setter returns nothing, so it cannot be chained like
      // dataProviderComponent(...).
      this.seedInstance = Preconditions.checkNotNull(application);
    }

    @Override
    public Builder dataProviderComponent(DataProviderComponent dataProviderComponent) {
      // A second call replaces the earlier value. Returning this lets callers chain the setter
      // before build().
      this.dataProviderComponent = Preconditions.checkNotNull(dataProviderComponent);
      return this;
    }

    @Override
    public ApplicationComponent build() {
      // checkBuilderRequirement throws an IllegalStateException naming the class when the value
      // was never set. For example, builder().dataProviderComponent(d).build() with no
      // seedInstance call fails at this first check.
      Preconditions.checkBuilderRequirement(seedInstance, Application.class);
      Preconditions.checkBuilderRequirement(dataProviderComponent, DataProviderComponent.class);
      // Every build() call creates a separate component. Calling build() twice on one builder
      // gives two graphs that share the same Application and DataProviderComponent objects.
      return new ApplicationComponentImpl(seedInstance, dataProviderComponent);
    }
  }

  /**
   * Root component that owns the activity-factory providers and the DataProviderComponent provider
   * that activity subcomponents read directly.
   */
  private static final class ApplicationComponentImpl implements ApplicationComponent {
    /**
     * Field initializers run before the constructor body, so this self-reference is already set
     * when initialize() creates the anonymous providers that capture it.
     */
    private final ApplicationComponentImpl applicationComponentImpl = this;

    /**
     * Assigned only in initialize(). It and the three fields below are null until the constructor
     * finishes, and each backs one entry of the activity class map.
     */
    private Provider<ActivityBuilder_BindMainActivityWithoutSharedLibrarySetup.MainActivityWithoutSharedLibrarySetupSubcomponent.Factory>
        mainActivityWithoutSharedLibrarySetupSubcomponentFactoryProvider;

    private Provider<ActivityBuilder_BindTestMainActivity.TestMainActivitySubcomponent.Factory>
        testMainActivitySubcomponentFactoryProvider;

    private Provider<ActivityBuilder_BindMainActivity.MainActivitySubcomponent.Factory>
        mainActivitySubcomponentFactoryProvider;

    private Provider<ActivityBuilder_BindNavigatorTestActivity.NavigatorTestActivitySubcomponent.Factory>
        navigatorTestActivitySubcomponentFactoryProvider;

    /**
     * Shared by all activity subcomponents. They pass this same provider to their manager
     * factories, so every manager receives the one DataProviderComponent given to the builder.
     */
    private Provider<DataProviderComponent> dataProviderComponentProvider;

    private ApplicationComponentImpl(Application application,
        DataProviderComponent dataProviderComponentParam) {

      // All providers are wired here, before any inject call can read them.
      initialize(application, dataProviderComponentParam);
    }

    /**
     * Builds a new four-entry map on every call. Guava's ImmutableMap.of rejects duplicate keys
     * with an IllegalArgumentException, so each activity class may appear only once. The raw casts
     * widen each specifically typed factory provider to the map's general value type, and the
     * suppressed warnings cover those casts.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Map<Class<?>, javax.inject.Provider<AndroidInjector.Factory<?>>>
        mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
      return ImmutableMap.<Class<?>, javax.inject.Provider<AndroidInjector.Factory<?>>>of(
          MainActivity.class, (Provider) mainActivitySubcomponentFactoryProvider,
          TestMainActivity.class, (Provider) testMainActivitySubcomponentFactoryProvider,
          MainActivityWithoutSharedLibrarySetup.class,
              (Provider) mainActivityWithoutSharedLibrarySetupSubcomponentFactoryProvider,
          NavigatorTestActivity.class, (Provider) navigatorTestActivitySubcomponentFactoryProvider);
    }

    /**
     * Pairs the class-keyed map with an empty String-keyed map, so lookups go by class alone. A
     * new dispatcher is built on each call, which reflects the provider fields as they are at that
     * moment.
     */
    private DispatchingAndroidInjector<Activity> dispatchingAndroidInjectorOfActivity() {
      return DispatchingAndroidInjector_Factory.newInstance(
          mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.<String,
                  javax.inject.Provider<AndroidInjector.Factory<?>>>of());
    }

    /**
     * Only providers are created here, not factories or subcomponents. Nothing per-activity is
     * built until an activity is actually injected.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Application application,
        final DataProviderComponent dataProviderComponentParam) {
      // Each get() returns a new factory holding only the root reference. Repeated lookups
      // therefore make new small objects but share all root-level state.
      this.mainActivityWithoutSharedLibrarySetupSubcomponentFactoryProvider =
          new Provider<ActivityBuilder_BindMainActivityWithoutSharedLibrarySetup.MainActivityWithoutSharedLibrarySetupSubcomponent.Factory>() {
            @Override
            public ActivityBuilder_BindMainActivityWithoutSharedLibrarySetup.MainActivityWithoutSharedLibrarySetupSubcomponent.Factory get() {
              // The factory gets the root component so the subcomponents it creates can reach the
              // class map and the DataProviderComponent provider.
              return new MainActivityWithoutSharedLibrarySetupSubcomponentFactory(applicationComponentImpl);}
          };
      this.testMainActivitySubcomponentFactoryProvider =
          new Provider<ActivityBuilder_BindTestMainActivity.TestMainActivitySubcomponent.Factory>() {
            @Override
            public ActivityBuilder_BindTestMainActivity.TestMainActivitySubcomponent.Factory get() {
              return new TestMainActivitySubcomponentFactory(applicationComponentImpl);}
          };
      this.mainActivitySubcomponentFactoryProvider =
          new Provider<ActivityBuilder_BindMainActivity.MainActivitySubcomponent.Factory>() {
            @Override
            public ActivityBuilder_BindMainActivity.MainActivitySubcomponent.Factory get() {
              return new MainActivitySubcomponentFactory(applicationComponentImpl);}
          };
      this.navigatorTestActivitySubcomponentFactoryProvider =
          new Provider<ActivityBuilder_BindNavigatorTestActivity.NavigatorTestActivitySubcomponent.Factory>() {
            @Override
            public ActivityBuilder_BindNavigatorTestActivity.NavigatorTestActivitySubcomponent.Factory get() {
              return new NavigatorTestActivitySubcomponentFactory(applicationComponentImpl);}
          };
      // Wraps the builder's instance so every get() returns that same object; the builder has
      // already rejected null.
      this.dataProviderComponentProvider = InstanceFactory.create(dataProviderComponentParam);
    }

    @Override
    public void inject(Application application) {
      // The returned Application is discarded; injection works by setting members on the passed
      // instance.
      injectApplication(application);
    }

    /**
     * Sets the Application's injector to a dispatcher keyed by the four activity classes, then
     * returns the same instance it was given.
     */
    private Application injectApplication(Application instance) {
      Application_MembersInjector.injectFragmentInjector(instance, dispatchingAndroidInjectorOfActivity());
      return instance;
    }
  }

  /**
   * Creates one subcomponent per create() call. The only state it carries is the root component
   * reference.
   */
  private static final class MainActivityWithoutSharedLibrarySetupSubcomponentFactory
      implements ActivityBuilder_BindMainActivityWithoutSharedLibrarySetup.MainActivityWithoutSharedLibrarySetupSubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private MainActivityWithoutSharedLibrarySetupSubcomponentFactory(
        ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ActivityBuilder_BindMainActivityWithoutSharedLibrarySetup.MainActivityWithoutSharedLibrarySetupSubcomponent create(
        MainActivityWithoutSharedLibrarySetup arg) {
      // A null activity throws a NullPointerException here, before any providers are built.
      Preconditions.checkNotNull(arg);
      // A new subcomponent on every call means each injected activity gets its own set of cached
      // managers and controllers.
      return new MainActivityWithoutSharedLibrarySetupSubcomponentImpl(applicationComponentImpl, arg);
    }
  }

  /**
   * Same pattern as the factory above, but it produces the test-activity subcomponent that builds
   * a TestAndroidManager.
   */
  private static final class TestMainActivitySubcomponentFactory
      implements ActivityBuilder_BindTestMainActivity.TestMainActivitySubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private TestMainActivitySubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ActivityBuilder_BindTestMainActivity.TestMainActivitySubcomponent create(TestMainActivity arg) {
      // Rejects a null activity with a NullPointerException before constructing the subcomponent.
      Preconditions.checkNotNull(arg);
      return new TestMainActivitySubcomponentImpl(applicationComponentImpl, arg);
    }
  }

  /**
   * Creates MainActivity subcomponents, whose wiring matches the one built for
   * MainActivityWithoutSharedLibrarySetup.
   */
  private static final class MainActivitySubcomponentFactory
      implements ActivityBuilder_BindMainActivity.MainActivitySubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private MainActivitySubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ActivityBuilder_BindMainActivity.MainActivitySubcomponent create(MainActivity arg) {
      // Null check first, so a failing create() never leaves a partly built subcomponent behind.
      Preconditions.checkNotNull(arg);
      return new MainActivitySubcomponentImpl(applicationComponentImpl, arg);
    }
  }

  /**
   * Creates NavigatorTestActivity subcomponents, which hold no providers of their own.
   */
  private static final class NavigatorTestActivitySubcomponentFactory
      implements ActivityBuilder_BindNavigatorTestActivity.NavigatorTestActivitySubcomponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private NavigatorTestActivitySubcomponentFactory(
        ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ActivityBuilder_BindNavigatorTestActivity.NavigatorTestActivitySubcomponent create(NavigatorTestActivity arg) {
      // Rejects a null activity with a NullPointerException even though the created subcomponent
      // does nothing with the activity.
      Preconditions.checkNotNull(arg);
      return new NavigatorTestActivitySubcomponentImpl(applicationComponentImpl, arg);
    }
  }

  /**
   * Per-activity graph. Each provider field is assigned once during construction and wrapped in
   * DoubleCheck, so within one subcomponent every get() returns the same instance.
   */
  private static final class MainActivityWithoutSharedLibrarySetupSubcomponentImpl
      implements ActivityBuilder_BindMainActivityWithoutSharedLibrarySetup.MainActivityWithoutSharedLibrarySetupSubcomponent {
    /**
     * This field and the ones down to marketingControllerProvider are set in initialize();
     * androidManagerProvider is set in initialize2(), which reads them.
     */
    private Provider<AndroidScreenManager> androidScreenManagerProvider;

    private Provider<AndroidDesignManager> androidDesignManagerProvider;

    private Provider<AndroidNotificationManager> androidNotificationManagerProvider;

    private Provider<AndroidLocationManager> androidLocationManagerProvider;

    private Provider<AndroidTranslationManager> androidTranslationManagerProvider;

    private Provider<AwsManager> awsManagerProvider;

    private Provider<AndroidAnalyticsManager> androidAnalyticsManagerProvider;

    private Provider<AndroidResourceManager> androidResourceManagerProvider;

    private Provider<AndroidDeviceManager> androidDeviceManagerProvider;

    private Provider<InternalCommunicationManager> internalCommunicationManagerProvider;

    private Provider<SdkManager> sdkManagerProvider;

    private Provider<ConfigurationRepository> configurationRepositoryProvider;

    private Provider<DownloadManager> downloadManagerProvider;

    private Provider<LicenseManager> licenseManagerProvider;

    private Provider<TourService> tourServiceProvider;

    private Provider<Settings> settingsProvider;

    private Provider<RoutingController> routingControllerProvider;

    private Provider<TrafficController> trafficControllerProvider;

    private Provider<FavoriteController> favoriteControllerProvider;

    private Provider<SettingsController> settingsControllerProvider;

    private Provider<DynamicPoiController> dynamicPoiControllerProvider;

    private Provider<SystemSettings> systemSettingsProvider;

    private Provider<AndroidTutorialController> androidTutorialControllerProvider;

    private Provider<KeyboardController> keyboardControllerProvider;

    private Provider<MarketingController> marketingControllerProvider;

    /**
     * Built last because its factory takes all the other providers; it is the object set on the
     * activity as the shared manager.
     */
    private Provider<AndroidManager> androidManagerProvider;

    /**
     * Gives access to the root's class map and DataProviderComponent provider.
     */
    private final ApplicationComponentImpl applicationComponentImpl;

    private final MainActivityWithoutSharedLibrarySetupSubcomponentImpl
        mainActivityWithoutSharedLibrarySetupSubcomponentImpl = this;

    private MainActivityWithoutSharedLibrarySetupSubcomponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        MainActivityWithoutSharedLibrarySetup mainActivityWithoutSharedLibrarySetupParam) {
      this.applicationComponentImpl = applicationComponentImpl;

      // initialize() must run before initialize2(). If the order were reversed,
      // AndroidManager_Factory would capture null providers and fail once the manager is first
      // built.
      initialize(mainActivityWithoutSharedLibrarySetupParam);
      initialize2(mainActivityWithoutSharedLibrarySetupParam);
    }

    /**
     * Reuses the root's class-keyed map, so the fragment dispatcher has factories only for the
     * four activity classes listed there.
     */
    private DispatchingAndroidInjector<Fragment> dispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          applicationComponentImpl.mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.<String, javax.inject.Provider<AndroidInjector.Factory<?>>>of());
    }

    @SuppressWarnings("unchecked")
    private void initialize(
        final MainActivityWithoutSharedLibrarySetup mainActivityWithoutSharedLibrarySetupParam) {
      // DoubleCheck creates the instance on the first get(), caches it, and returns the cached
      // object on later calls, with thread-safe double-checked locking.
      this.androidScreenManagerProvider =
          DoubleCheck.provider(AndroidScreenManager_Factory.create());
      this.androidDesignManagerProvider =
          DoubleCheck.provider(AndroidDesignManager_Factory.create());
      this.androidNotificationManagerProvider =
          DoubleCheck.provider(AndroidNotificationManager_Factory.create());
      this.androidLocationManagerProvider =
          DoubleCheck.provider(AndroidLocationManager_Factory.create());
      this.androidTranslationManagerProvider =
          DoubleCheck.provider(AndroidTranslationManager_Factory.create());
      this.awsManagerProvider = DoubleCheck.provider(AwsManager_Factory.create());
      this.androidAnalyticsManagerProvider =
          DoubleCheck.provider(AndroidAnalyticsManager_Factory.create());
      this.androidResourceManagerProvider =
          DoubleCheck.provider(AndroidResourceManager_Factory.create());
      this.androidDeviceManagerProvider =
          DoubleCheck.provider(AndroidDeviceManager_Factory.create());
      this.internalCommunicationManagerProvider =
          DoubleCheck.provider(InternalCommunicationManager_Factory.create());
      // Must be assigned before tourServiceProvider, which captures this provider when it is
      // created.
      this.sdkManagerProvider = DoubleCheck.provider(SdkManager_Factory.create());
      this.configurationRepositoryProvider =
          DoubleCheck.provider(ConfigurationRepository_Factory.create());
      this.downloadManagerProvider = DoubleCheck.provider(DownloadManager_Factory.create());
      this.licenseManagerProvider = DoubleCheck.provider(LicenseManager_Factory.create());
      // TourService receives the same cached SdkManager provider as AndroidManager. Within one
      // subcomponent, both therefore see one SdkManager instance.
      this.tourServiceProvider =
          DoubleCheck.provider(TourService_Factory.create(sdkManagerProvider));
      this.settingsProvider = DoubleCheck.provider(Settings_Factory.create());
      this.routingControllerProvider = DoubleCheck.provider(RoutingController_Factory.create());
      this.trafficControllerProvider = DoubleCheck.provider(TrafficController_Factory.create());
      this.favoriteControllerProvider = DoubleCheck.provider(FavoriteController_Factory.create());
      this.settingsControllerProvider = DoubleCheck.provider(SettingsController_Factory.create());
      this.dynamicPoiControllerProvider =
          DoubleCheck.provider(DynamicPoiController_Factory.create());
      this.systemSettingsProvider = DoubleCheck.provider(SystemSettings_Factory.create());
      this.androidTutorialControllerProvider =
          DoubleCheck.provider(AndroidTutorialController_Factory.create());
      this.keyboardControllerProvider = DoubleCheck.provider(KeyboardController_Factory.create());
      this.marketingControllerProvider = DoubleCheck.provider(MarketingController_Factory.create());
    }

    @SuppressWarnings("unchecked")
    private void initialize2(
        final MainActivityWithoutSharedLibrarySetup mainActivityWithoutSharedLibrarySetupParam) {
      // Passes 29 providers by position, so their order must match AndroidManager_Factory.create's
      // parameters exactly. The three module list factories are not wrapped in DoubleCheck, so
      // this subcomponent does not cache them. Example: injecting two
      // MainActivityWithoutSharedLibrarySetup instances creates two subcomponents and two
      // AndroidManagers, and both receive the root's single DataProviderComponent.
      this.androidManagerProvider =
          DoubleCheck.provider(
              AndroidManager_Factory.create(
                  androidScreenManagerProvider,
                  androidDesignManagerProvider,
                  androidNotificationManagerProvider,
                  androidLocationManagerProvider,
                  androidTranslationManagerProvider,
                  awsManagerProvider,
                  androidAnalyticsManagerProvider,
                  androidResourceManagerProvider,
                  androidDeviceManagerProvider,
                  internalCommunicationManagerProvider,
                  sdkManagerProvider,
                  configurationRepositoryProvider,
                  downloadManagerProvider,
                  licenseManagerProvider,
                  tourServiceProvider,
                  settingsProvider,
                  AndroidManagersModule_ProvideControllerListFactory.create(),
                  AndroidManagersModule_ProvideManagerListFactory.create(),
                  ManagersModule_ProvideRepositoryListFactory.create(),
                  routingControllerProvider,
                  trafficControllerProvider,
                  favoriteControllerProvider,
                  settingsControllerProvider,
                  dynamicPoiControllerProvider,
                  systemSettingsProvider,
                  applicationComponentImpl.dataProviderComponentProvider,
                  androidTutorialControllerProvider,
                  keyboardControllerProvider,
                  marketingControllerProvider));
    }

    @Override
    public void inject(MainActivityWithoutSharedLibrarySetup arg) {
      injectMainActivityWithoutSharedLibrarySetup(arg);
    }

    private MainActivityWithoutSharedLibrarySetup injectMainActivityWithoutSharedLibrarySetup(
        MainActivityWithoutSharedLibrarySetup instance) {
      // The fragment injector is set first. The first androidManagerProvider.get() then builds
      // AndroidManager and every cached dependency it asks for.
      LBActivity_MembersInjector.injectFragmentInjector(instance, dispatchingAndroidInjectorOfFragment());
      LBActivity_MembersInjector.injectSetSharedManager(
          instance, androidManagerProvider.get());
      return instance;
    }
  }

  /**
   * Test-activity graph. It has no AndroidNotificationManager provider and builds everything in
   * one initialize() pass, ending with a cached TestAndroidManager.
   */
  private static final class TestMainActivitySubcomponentImpl
      implements ActivityBuilder_BindTestMainActivity.TestMainActivitySubcomponent {
    private Provider<AndroidScreenManager> androidScreenManagerProvider;

    private Provider<AndroidDesignManager> androidDesignManagerProvider;

    private Provider<AndroidLocationManager> androidLocationManagerProvider;

    private Provider<AndroidTranslationManager> androidTranslationManagerProvider;

    private Provider<AwsManager> awsManagerProvider;

    private Provider<AndroidAnalyticsManager> androidAnalyticsManagerProvider;

    private Provider<AndroidResourceManager> androidResourceManagerProvider;

    private Provider<AndroidDeviceManager> androidDeviceManagerProvider;

    private Provider<InternalCommunicationManager> internalCommunicationManagerProvider;

    private Provider<DownloadManager> downloadManagerProvider;

    private Provider<LicenseManager> licenseManagerProvider;

    private Provider<SdkManager> sdkManagerProvider;

    private Provider<ConfigurationRepository> configurationRepositoryProvider;

    private Provider<TourService> tourServiceProvider;

    private Provider<Settings> settingsProvider;

    private Provider<RoutingController> routingControllerProvider;

    private Provider<TrafficController> trafficControllerProvider;

    private Provider<FavoriteController> favoriteControllerProvider;

    private Provider<SettingsController> settingsControllerProvider;

    private Provider<DynamicPoiController> dynamicPoiControllerProvider;

    private Provider<SystemSettings> systemSettingsProvider;

    private Provider<AndroidTutorialController> androidTutorialControllerProvider;

    private Provider<KeyboardController> keyboardControllerProvider;

    private Provider<MarketingController> marketingControllerProvider;

    /**
     * Last field assigned in initialize(); it depends on every provider set before it.
     */
    private Provider<TestAndroidManager> testAndroidManagerProvider;

    /**
     * Gives access to the root's class map and DataProviderComponent provider.
     */
    private final ApplicationComponentImpl applicationComponentImpl;

    private final TestMainActivitySubcomponentImpl testMainActivitySubcomponentImpl = this;

    private TestMainActivitySubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        TestMainActivity testMainActivityParam) {
      this.applicationComponentImpl = applicationComponentImpl;

      // A single step is enough here because testAndroidManagerProvider is assigned last within
      // the same method, after all its inputs.
      initialize(testMainActivityParam);
    }

    /**
     * Same fragment dispatcher construction as the other activity subcomponents, built fresh on
     * each call from the root's map.
     */
    private DispatchingAndroidInjector<Fragment> dispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          applicationComponentImpl.mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.<String, javax.inject.Provider<AndroidInjector.Factory<?>>>of());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final TestMainActivity testMainActivityParam) {
      this.androidScreenManagerProvider =
          DoubleCheck.provider(AndroidScreenManager_Factory.create());
      this.androidDesignManagerProvider =
          DoubleCheck.provider(AndroidDesignManager_Factory.create());
      this.androidLocationManagerProvider =
          DoubleCheck.provider(AndroidLocationManager_Factory.create());
      this.androidTranslationManagerProvider =
          DoubleCheck.provider(AndroidTranslationManager_Factory.create());
      this.awsManagerProvider = DoubleCheck.provider(AwsManager_Factory.create());
      this.androidAnalyticsManagerProvider =
          DoubleCheck.provider(AndroidAnalyticsManager_Factory.create());
      this.androidResourceManagerProvider =
          DoubleCheck.provider(AndroidResourceManager_Factory.create());
      this.androidDeviceManagerProvider =
          DoubleCheck.provider(AndroidDeviceManager_Factory.create());
      this.internalCommunicationManagerProvider =
          DoubleCheck.provider(InternalCommunicationManager_Factory.create());
      this.downloadManagerProvider = DoubleCheck.provider(DownloadManager_Factory.create());
      this.licenseManagerProvider = DoubleCheck.provider(LicenseManager_Factory.create());
      // sdkManagerProvider is set before tourServiceProvider below, which captures it, so both
      // share one SdkManager.
      this.sdkManagerProvider = DoubleCheck.provider(SdkManager_Factory.create());
      this.configurationRepositoryProvider =
          DoubleCheck.provider(ConfigurationRepository_Factory.create());
      this.tourServiceProvider =
          DoubleCheck.provider(TourService_Factory.create(sdkManagerProvider));
      this.settingsProvider = DoubleCheck.provider(Settings_Factory.create());
      this.routingControllerProvider = DoubleCheck.provider(RoutingController_Factory.create());
      this.trafficControllerProvider = DoubleCheck.provider(TrafficController_Factory.create());
      this.favoriteControllerProvider = DoubleCheck.provider(FavoriteController_Factory.create());
      this.settingsControllerProvider = DoubleCheck.provider(SettingsController_Factory.create());
      this.dynamicPoiControllerProvider =
          DoubleCheck.provider(DynamicPoiController_Factory.create());
      this.systemSettingsProvider = DoubleCheck.provider(SystemSettings_Factory.create());
      this.androidTutorialControllerProvider =
          DoubleCheck.provider(AndroidTutorialController_Factory.create());
      this.keyboardControllerProvider = DoubleCheck.provider(KeyboardController_Factory.create());
      this.marketingControllerProvider = DoubleCheck.provider(MarketingController_Factory.create());
      // The argument order differs from AndroidManager_Factory: download and license come before
      // sdk and configuration, and the DataProviderComponent provider comes last. Each list must
      // follow its own factory's parameter order. TestAndroidNotificationManager_Factory is passed
      // without DoubleCheck, so this subcomponent does not cache it.
      this.testAndroidManagerProvider =
          DoubleCheck.provider(
              TestAndroidManager_Factory.create(
                  androidScreenManagerProvider,
                  androidDesignManagerProvider,
                  TestAndroidNotificationManager_Factory.create(),
                  androidLocationManagerProvider,
                  androidTranslationManagerProvider,
                  awsManagerProvider,
                  androidAnalyticsManagerProvider,
                  androidResourceManagerProvider,
                  androidDeviceManagerProvider,
                  internalCommunicationManagerProvider,
                  downloadManagerProvider,
                  licenseManagerProvider,
                  sdkManagerProvider,
                  configurationRepositoryProvider,
                  tourServiceProvider,
                  settingsProvider,
                  AndroidManagersModule_ProvideControllerListFactory.create(),
                  AndroidManagersModule_ProvideManagerListFactory.create(),
                  ManagersModule_ProvideRepositoryListFactory.create(),
                  routingControllerProvider,
                  trafficControllerProvider,
                  favoriteControllerProvider,
                  settingsControllerProvider,
                  dynamicPoiControllerProvider,
                  systemSettingsProvider,
                  androidTutorialControllerProvider,
                  keyboardControllerProvider,
                  marketingControllerProvider,
                  applicationComponentImpl.dataProviderComponentProvider));
    }

    @Override
    public void inject(TestMainActivity arg) {
      injectTestMainActivity(arg);
    }

    private TestMainActivity injectTestMainActivity(TestMainActivity instance) {
      // The fragment injector is set through the base activity's injector, while the manager below
      // goes through TestMainActivity's own members injector.
      LBActivity_MembersInjector.injectFragmentInjector(instance, dispatchingAndroidInjectorOfFragment());
      // The first get() builds the TestAndroidManager and its cached dependencies; later gets in
      // this subcomponent return that same object.
      TestMainActivity_MembersInjector.injectSetSharedManager(
          instance, testAndroidManagerProvider.get());
      return instance;
    }
  }

  /**
   * Per-activity graph for MainActivity. It is built in two steps exactly like the
   * MainActivityWithoutSharedLibrarySetup subcomponent.
   */
  private static final class MainActivitySubcomponentImpl
      implements ActivityBuilder_BindMainActivity.MainActivitySubcomponent {
    private Provider<AndroidScreenManager> androidScreenManagerProvider;

    private Provider<AndroidDesignManager> androidDesignManagerProvider;

    private Provider<AndroidNotificationManager> androidNotificationManagerProvider;

    private Provider<AndroidLocationManager> androidLocationManagerProvider;

    private Provider<AndroidTranslationManager> androidTranslationManagerProvider;

    private Provider<AwsManager> awsManagerProvider;

    private Provider<AndroidAnalyticsManager> androidAnalyticsManagerProvider;

    private Provider<AndroidResourceManager> androidResourceManagerProvider;

    private Provider<AndroidDeviceManager> androidDeviceManagerProvider;

    private Provider<InternalCommunicationManager> internalCommunicationManagerProvider;

    private Provider<SdkManager> sdkManagerProvider;

    private Provider<ConfigurationRepository> configurationRepositoryProvider;

    private Provider<DownloadManager> downloadManagerProvider;

    private Provider<LicenseManager> licenseManagerProvider;

    private Provider<TourService> tourServiceProvider;

    private Provider<Settings> settingsProvider;

    private Provider<RoutingController> routingControllerProvider;

    private Provider<TrafficController> trafficControllerProvider;

    private Provider<FavoriteController> favoriteControllerProvider;

    private Provider<SettingsController> settingsControllerProvider;

    private Provider<DynamicPoiController> dynamicPoiControllerProvider;

    private Provider<SystemSettings> systemSettingsProvider;

    private Provider<AndroidTutorialController> androidTutorialControllerProvider;

    private Provider<KeyboardController> keyboardControllerProvider;

    private Provider<MarketingController> marketingControllerProvider;

    /**
     * Set in initialize2() from the providers assigned in initialize().
     */
    private Provider<AndroidManager> androidManagerProvider;

    /**
     * Gives access to the root's class map and DataProviderComponent provider.
     */
    private final ApplicationComponentImpl applicationComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl = this;

    private MainActivitySubcomponentImpl(ApplicationComponentImpl applicationComponentImpl,
        MainActivity mainActivityParam) {
      this.applicationComponentImpl = applicationComponentImpl;

      // initialize() fills every provider that initialize2() passes to AndroidManager_Factory, so
      // this order is required.
      initialize(mainActivityParam);
      initialize2(mainActivityParam);
    }

    /**
     * Builds a new fragment dispatcher on each call from the root's four-entry class map and an
     * empty String-keyed map.
     */
    private DispatchingAndroidInjector<Fragment> dispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(
          applicationComponentImpl.mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.<String, javax.inject.Provider<AndroidInjector.Factory<?>>>of()
          );
    }

    @SuppressWarnings("unchecked")
    private void initialize(final MainActivity mainActivityParam) {
      this.androidScreenManagerProvider =
          DoubleCheck.provider(AndroidScreenManager_Factory.create());
      this.androidDesignManagerProvider =
          DoubleCheck.provider(AndroidDesignManager_Factory.create());
      this.androidNotificationManagerProvider =
          DoubleCheck.provider(AndroidNotificationManager_Factory.create());
      this.androidLocationManagerProvider =
          DoubleCheck.provider(AndroidLocationManager_Factory.create());
      this.androidTranslationManagerProvider =
          DoubleCheck.provider(AndroidTranslationManager_Factory.create());
      this.awsManagerProvider = DoubleCheck.provider(AwsManager_Factory.create());
      this.androidAnalyticsManagerProvider =
          DoubleCheck.provider(AndroidAnalyticsManager_Factory.create());
      this.androidResourceManagerProvider =
          DoubleCheck.provider(AndroidResourceManager_Factory.create());
      this.androidDeviceManagerProvider =
          DoubleCheck.provider(AndroidDeviceManager_Factory.create());
      this.internalCommunicationManagerProvider =
          DoubleCheck.provider(InternalCommunicationManager_Factory.create());
      // Assigned before tourServiceProvider so TourService captures this cached SdkManager
      // provider rather than null.
      this.sdkManagerProvider = DoubleCheck.provider(SdkManager_Factory.create());
      this.configurationRepositoryProvider =
          DoubleCheck.provider(ConfigurationRepository_Factory.create());
      this.downloadManagerProvider = DoubleCheck.provider(DownloadManager_Factory.create());
      this.licenseManagerProvider = DoubleCheck.provider(LicenseManager_Factory.create());
      this.tourServiceProvider =
          DoubleCheck.provider(TourService_Factory.create(sdkManagerProvider));
      this.settingsProvider = DoubleCheck.provider(Settings_Factory.create());
      this.routingControllerProvider = DoubleCheck.provider(RoutingController_Factory.create());
      this.trafficControllerProvider = DoubleCheck.provider(TrafficController_Factory.create());
      this.favoriteControllerProvider = DoubleCheck.provider(FavoriteController_Factory.create());
      this.settingsControllerProvider = DoubleCheck.provider(SettingsController_Factory.create());
      this.dynamicPoiControllerProvider =
          DoubleCheck.provider(DynamicPoiController_Factory.create());
      this.systemSettingsProvider = DoubleCheck.provider(SystemSettings_Factory.create());
      this.androidTutorialControllerProvider =
          DoubleCheck.provider(AndroidTutorialController_Factory.create());
      this.keyboardControllerProvider = DoubleCheck.provider(KeyboardController_Factory.create());
      this.marketingControllerProvider = DoubleCheck.provider(MarketingController_Factory.create());
    }

    @SuppressWarnings("unchecked")
    private void initialize2(final MainActivity mainActivityParam) {
      // 29 positional providers, in the same order as the AndroidManager wiring for the other
      // main-activity subcomponent. The DataProviderComponent provider is the only argument taken
      // from the root rather than from this subcomponent.
      this.androidManagerProvider =
          DoubleCheck.provider(
              AndroidManager_Factory.create(
                  androidScreenManagerProvider,
                  androidDesignManagerProvider,
                  androidNotificationManagerProvider,
                  androidLocationManagerProvider,
                  androidTranslationManagerProvider,
                  awsManagerProvider,
                  androidAnalyticsManagerProvider,
                  androidResourceManagerProvider,
                  androidDeviceManagerProvider,
                  internalCommunicationManagerProvider,
                  sdkManagerProvider,
                  configurationRepositoryProvider,
                  downloadManagerProvider,
                  licenseManagerProvider,
                  tourServiceProvider,
                  settingsProvider,
                  AndroidManagersModule_ProvideControllerListFactory.create(),
                  AndroidManagersModule_ProvideManagerListFactory.create(),
                  ManagersModule_ProvideRepositoryListFactory.create(),
                  routingControllerProvider,
                  trafficControllerProvider,
                  favoriteControllerProvider,
                  settingsControllerProvider,
                  dynamicPoiControllerProvider,
                  systemSettingsProvider,
                  applicationComponentImpl.dataProviderComponentProvider,
                  androidTutorialControllerProvider,
                  keyboardControllerProvider,
                  marketingControllerProvider));
    }

    @Override
    public void inject(MainActivity arg) {
      injectMainActivity(arg);
    }

    private MainActivity injectMainActivity(MainActivity instance) {
      // Fragment injector first, then the shared manager. Calling get() here is what first builds
      // AndroidManager for this activity.
      LBActivity_MembersInjector.injectFragmentInjector(instance, dispatchingAndroidInjectorOfFragment());
      LBActivity_MembersInjector.injectSetSharedManager(instance, androidManagerProvider.get());
      return instance;
    }
  }

  /**
   * Holds only the root reference. It builds no providers, so creating it costs nothing beyond the
   * object itself.
   */
  private static final class NavigatorTestActivitySubcomponentImpl
      implements ActivityBuilder_BindNavigatorTestActivity.NavigatorTestActivitySubcomponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final NavigatorTestActivitySubcomponentImpl navigatorTestActivitySubcomponentImpl = this;

    private NavigatorTestActivitySubcomponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        NavigatorTestActivity navigatorTestActivityParam) {
      // The activity parameter is not used and no providers are built.
      this.applicationComponentImpl = applicationComponentImpl;


    }

    /**
     * Sets nothing on the activity. Injecting a NavigatorTestActivity leaves its members as they
     * were.
     */
    @Override
    public void inject(NavigatorTestActivity arg) {
    }
  }
}

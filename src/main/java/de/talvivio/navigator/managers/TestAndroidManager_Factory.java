/*
 * Builds TestAndroidManager objects for Dagger by pulling one value from each of 29 providers.
 * Nineteen of those values go to the constructor through newInstance; the other ten are then
 * passed to setter helpers of AppManager_MembersInjector, AndroidManager_MembersInjector and
 * TestAndroidManager_MembersInjector. Because the setters run only after the constructor returns,
 * constructor code in TestAndroidManager runs before this factory has set any of those ten
 * dependencies. Each call to get builds a fresh manager; whether the dependencies themselves are
 * shared depends on how their providers are bound.
 */
package de.talvivio.navigator.managers;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBController;
import de.talvivio.navigator.base.LBManager;
import de.talvivio.navigator.base.LBRepository;
import de.talvivio.navigator.controllers.AndroidTutorialController;
import de.talvivio.navigator.controllers.DynamicPoiController;
import de.talvivio.navigator.controllers.FavoriteController;
import de.talvivio.navigator.controllers.KeyboardController;
import de.talvivio.navigator.controllers.MarketingController;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.controllers.SettingsController;
import de.talvivio.navigator.controllers.TrafficController;
import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.repositories.ConfigurationRepository;
import de.talvivio.navigator.services.TourService;
import de.talvivio.navigator.utils.Settings;
import de.talvivio.navigator.utils.SystemSettings;

import java.util.List;

import javax.inject.Provider;

/**
 * As a Dagger Factory, get is the single entry point the object graph uses; create and newInstance
 * are static helpers around it.
 */
public final class TestAndroidManager_Factory implements Factory<TestAndroidManager> {
  /**
   * Fields from here through registeredRepositoriesProvider feed constructor arguments; the ten
   * after that feed setters. The field order matches the parameter order of the constructor and
   * create.
   */
  private final Provider<AndroidScreenManager> screenManagerProvider;

  private final Provider<AndroidDesignManager> designManagerProvider;

  private final Provider<TestAndroidNotificationManager> notificationManagerProvider;

  private final Provider<AndroidLocationManager> locationManagerProvider;

  private final Provider<AndroidTranslationManager> translationManagerProvider;

  /**
   * Supplies the AwsManager instance that newInstance receives as its backendManager argument.
   */
  private final Provider<AwsManager> backendManagerProvider;

  private final Provider<AndroidAnalyticsManager> analyticsManagerProvider;

  private final Provider<AndroidResourceManager> resourceManagerProvider;

  private final Provider<AndroidDeviceManager> deviceManagerProvider;

  private final Provider<InternalCommunicationManager> internalCommunicationManagerProvider;

  private final Provider<DownloadManager> downloadManagerProvider;

  private final Provider<LicenseManager> licenseManagerProvider;

  private final Provider<SdkManager> sdkManagerProvider;

  private final Provider<ConfigurationRepository> configurationRepositoryProvider;

  private final Provider<TourService> tourServiceProvider;

  private final Provider<Settings> settingsProvider;

  /**
   * The three list providers each yield a whole list, which get hands to the constructor as
   * returned, with no copying or filtering here.
   */
  private final Provider<List<LBController<?>>> registeredControllersProvider;

  private final Provider<List<LBManager<?>>> registeredManagersProvider;

  private final Provider<List<LBRepository<?>>> registeredRepositoriesProvider;

  private final Provider<RoutingController> routingControllerProvider;

  private final Provider<TrafficController> trafficControllerProvider;

  /**
   * Supplies the FavoriteController; it is used only by injectSetFavoriteController and never
   * reaches the constructor.
   */
  private final Provider<FavoriteController> controllerProvider;

  private final Provider<SettingsController> settingsControllerProvider;

  private final Provider<DynamicPoiController> dynamicPoiControllerProvider;

  private final Provider<SystemSettings> systemSettingsProvider;

  private final Provider<AndroidTutorialController> tutorialControllerProvider;

  private final Provider<KeyboardController> keyboardControllerProvider;

  private final Provider<MarketingController> marketingControllerProvider;

  /**
   * Only this dependency's setter helper lives in TestAndroidManager_MembersInjector; the other
   * nine setter helpers belong to AppManager_MembersInjector and AndroidManager_MembersInjector.
   */
  private final Provider<DataProviderComponent> dataProviderComponentProvider;

  /**
   * Only stores the providers and calls none of them, so creating the factory builds no
   * dependencies. Values are fetched anew on every get.
   */
  public TestAndroidManager_Factory(
      Provider<AndroidScreenManager> screenManagerProvider,
      Provider<AndroidDesignManager> designManagerProvider,
      Provider<TestAndroidNotificationManager> notificationManagerProvider,
      Provider<AndroidLocationManager> locationManagerProvider,
      Provider<AndroidTranslationManager> translationManagerProvider,
      Provider<AwsManager> backendManagerProvider,
      Provider<AndroidAnalyticsManager> analyticsManagerProvider,
      Provider<AndroidResourceManager> resourceManagerProvider,
      Provider<AndroidDeviceManager> deviceManagerProvider,
      Provider<InternalCommunicationManager> internalCommunicationManagerProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<LicenseManager> licenseManagerProvider,
      Provider<SdkManager> sdkManagerProvider,
      Provider<ConfigurationRepository> configurationRepositoryProvider,
      Provider<TourService> tourServiceProvider,
      Provider<Settings> settingsProvider,
      Provider<List<LBController<?>>> registeredControllersProvider,
      Provider<List<LBManager<?>>> registeredManagersProvider,
      Provider<List<LBRepository<?>>> registeredRepositoriesProvider,
      Provider<RoutingController> routingControllerProvider,
      Provider<TrafficController> trafficControllerProvider,
      Provider<FavoriteController> controllerProvider,
      Provider<SettingsController> settingsControllerProvider,
      Provider<DynamicPoiController> dynamicPoiControllerProvider,
      Provider<SystemSettings> systemSettingsProvider,
      Provider<AndroidTutorialController> tutorialControllerProvider,
      Provider<KeyboardController> keyboardControllerProvider,
      Provider<MarketingController> marketingControllerProvider,
      Provider<DataProviderComponent> dataProviderComponentProvider) {
    this.screenManagerProvider = screenManagerProvider;
    this.designManagerProvider = designManagerProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.translationManagerProvider = translationManagerProvider;
    this.backendManagerProvider = backendManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.resourceManagerProvider = resourceManagerProvider;
    this.deviceManagerProvider = deviceManagerProvider;
    this.internalCommunicationManagerProvider = internalCommunicationManagerProvider;
    this.downloadManagerProvider = downloadManagerProvider;
    this.licenseManagerProvider = licenseManagerProvider;
    this.sdkManagerProvider = sdkManagerProvider;
    this.configurationRepositoryProvider = configurationRepositoryProvider;
    this.tourServiceProvider = tourServiceProvider;
    this.settingsProvider = settingsProvider;
    this.registeredControllersProvider = registeredControllersProvider;
    this.registeredManagersProvider = registeredManagersProvider;
    this.registeredRepositoriesProvider = registeredRepositoriesProvider;
    this.routingControllerProvider = routingControllerProvider;
    this.trafficControllerProvider = trafficControllerProvider;
    this.controllerProvider = controllerProvider;
    this.settingsControllerProvider = settingsControllerProvider;
    this.dynamicPoiControllerProvider = dynamicPoiControllerProvider;
    this.systemSettingsProvider = systemSettingsProvider;
    this.tutorialControllerProvider = tutorialControllerProvider;
    this.keyboardControllerProvider = keyboardControllerProvider;
    this.marketingControllerProvider = marketingControllerProvider;
    this.dataProviderComponentProvider = dataProviderComponentProvider;
  }

  @Override
  public TestAndroidManager get() {
    // Java evaluates the nineteen get calls left to right, so the dependencies are resolved in
    // this order before the object exists. The argument order must stay aligned with newInstance's
    // parameters, or values end up in the wrong slots.
    TestAndroidManager instance = newInstance(screenManagerProvider.get(), designManagerProvider.get(), notificationManagerProvider.get(), locationManagerProvider.get(), translationManagerProvider.get(), backendManagerProvider.get(), analyticsManagerProvider.get(), resourceManagerProvider.get(), deviceManagerProvider.get(), internalCommunicationManagerProvider.get(), downloadManagerProvider.get(), licenseManagerProvider.get(), sdkManagerProvider.get(), configurationRepositoryProvider.get(), tourServiceProvider.get(), settingsProvider.get(), registeredControllersProvider.get(), registeredManagersProvider.get(), registeredRepositoriesProvider.get());
    // Setter injection starts only after construction and runs in a fixed order: the six
    // AppManager setters, then the three AndroidManager setters, then TestAndroidManager's own.
    // TestAndroidManager_MembersInjector.injectMembers uses the same order.
    AppManager_MembersInjector.injectSetRoutingController(instance, routingControllerProvider.get());
    AppManager_MembersInjector.injectSetTrafficController(instance, trafficControllerProvider.get());
    AppManager_MembersInjector.injectSetFavoriteController(instance, controllerProvider.get());
    AppManager_MembersInjector.injectSetSettingsController(instance, settingsControllerProvider.get());
    AppManager_MembersInjector.injectSetDynamicPoiController(instance, dynamicPoiControllerProvider.get());
    AppManager_MembersInjector.injectSetSystemSettings(instance, systemSettingsProvider.get());
    // These three setters take dependencies declared for AndroidManager, which sit between the
    // AppManager setters and the test-specific one.
    AndroidManager_MembersInjector.injectSetTutorialController(instance, tutorialControllerProvider.get());
    AndroidManager_MembersInjector.injectSetKeyboardController(instance, keyboardControllerProvider.get());
    AndroidManager_MembersInjector.injectSetMarketingController(instance, marketingControllerProvider.get());
    // The data provider component is the last value set. Code that depends on it can rely on every
    // other injected field already being assigned by this path.
    TestAndroidManager_MembersInjector.injectSetDataProviderComponent(instance, dataProviderComponentProvider.get());
    // Nothing is cached, so two get calls give two distinct TestAndroidManager objects built from
    // whatever the providers return each time.
    return instance;
  }

  /**
   * Static counterpart of the constructor that returns a new factory on every call. The parameter
   * order is the same as the constructor's.
   */
  public static TestAndroidManager_Factory create(
      Provider<AndroidScreenManager> screenManagerProvider,
      Provider<AndroidDesignManager> designManagerProvider,
      Provider<TestAndroidNotificationManager> notificationManagerProvider,
      Provider<AndroidLocationManager> locationManagerProvider,
      Provider<AndroidTranslationManager> translationManagerProvider,
      Provider<AwsManager> backendManagerProvider,
      Provider<AndroidAnalyticsManager> analyticsManagerProvider,
      Provider<AndroidResourceManager> resourceManagerProvider,
      Provider<AndroidDeviceManager> deviceManagerProvider,
      Provider<InternalCommunicationManager> internalCommunicationManagerProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<LicenseManager> licenseManagerProvider,
      Provider<SdkManager> sdkManagerProvider,
      Provider<ConfigurationRepository> configurationRepositoryProvider,
      Provider<TourService> tourServiceProvider,
      Provider<Settings> settingsProvider,
      Provider<List<LBController<?>>> registeredControllersProvider,
      Provider<List<LBManager<?>>> registeredManagersProvider,
      Provider<List<LBRepository<?>>> registeredRepositoriesProvider,
      Provider<RoutingController> routingControllerProvider,
      Provider<TrafficController> trafficControllerProvider,
      Provider<FavoriteController> controllerProvider,
      Provider<SettingsController> settingsControllerProvider,
      Provider<DynamicPoiController> dynamicPoiControllerProvider,
      Provider<SystemSettings> systemSettingsProvider,
      Provider<AndroidTutorialController> tutorialControllerProvider,
      Provider<KeyboardController> keyboardControllerProvider,
      Provider<MarketingController> marketingControllerProvider,
      Provider<DataProviderComponent> dataProviderComponentProvider) {
    return new TestAndroidManager_Factory(screenManagerProvider, designManagerProvider, notificationManagerProvider, locationManagerProvider, translationManagerProvider, backendManagerProvider, analyticsManagerProvider, resourceManagerProvider, deviceManagerProvider, internalCommunicationManagerProvider, downloadManagerProvider, licenseManagerProvider, sdkManagerProvider, configurationRepositoryProvider, tourServiceProvider, settingsProvider, registeredControllersProvider, registeredManagersProvider, registeredRepositoriesProvider, routingControllerProvider, trafficControllerProvider, controllerProvider, settingsControllerProvider, dynamicPoiControllerProvider, systemSettingsProvider, tutorialControllerProvider, keyboardControllerProvider, marketingControllerProvider, dataProviderComponentProvider);
  }

  /**
   * Calls only the constructor. A manager built through this method directly gets none of the ten
   * setter dependencies until the matching inject helpers or a MembersInjector are applied.
   */
  public static TestAndroidManager newInstance(AndroidScreenManager screenManager,
      AndroidDesignManager designManager, TestAndroidNotificationManager notificationManager,
      AndroidLocationManager locationManager, AndroidTranslationManager translationManager,
      AwsManager backendManager, AndroidAnalyticsManager analyticsManager,
      AndroidResourceManager resourceManager, AndroidDeviceManager deviceManager,
      InternalCommunicationManager internalCommunicationManager, DownloadManager downloadManager,
      LicenseManager licenseManager, SdkManager sdkManager,
      ConfigurationRepository configurationRepository, TourService tourService, Settings settings,
      List<LBController<?>> registeredControllers, List<LBManager<?>> registeredManagers,
      List<LBRepository<?>> registeredRepositories) {
    // Arguments are forwarded unchanged and in declaration order to TestAndroidManager's
    // nineteen-parameter constructor.
    return new TestAndroidManager(screenManager, designManager, notificationManager, locationManager, translationManager, backendManager, analyticsManager, resourceManager, deviceManager, internalCommunicationManager, downloadManager, licenseManager, sdkManager, configurationRepository, tourService, settings, registeredControllers, registeredManagers, registeredRepositories);
  }
}

/*
 * Builds AndroidManager objects in two phases: constructor arguments first, then setter injection.
 * The class holds twenty-nine Providers and calls get() on each of them exactly once per get()
 * call. Nineteen values go positionally to the AndroidManager constructor through newInstance. The
 * remaining ten go to setters: seven through AppManager_MembersInjector's static helpers and three
 * through AndroidManager_MembersInjector's. The fields and the constructor and create() parameters
 * all follow one order, and the constructor arguments depend on it.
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
 * Implements Dagger's Factory so the graph can ask for an AndroidManager through get(). Its only
 * state is the provider references, and every get() call runs new AndroidManager in newInstance,
 * so repeated calls yield distinct manager objects.
 */
public final class AndroidManager_Factory implements Factory<AndroidManager> {
  /**
   * The first nineteen providers, down to registeredRepositoriesProvider, feed the constructor in
   * newInstance in exactly this order. Because the arguments are positional, swapping two
   * providers of different types fails to compile, but two providers of the same type would
   * silently trade places.
   */
  private final Provider<AndroidScreenManager> screenManagerProvider;

  private final Provider<AndroidDesignManager> designManagerProvider;

  private final Provider<AndroidNotificationManager> notificationManagerProvider;

  private final Provider<AndroidLocationManager> locationManagerProvider;

  private final Provider<AndroidTranslationManager> translationManagerProvider;

  /**
   * Typed as AwsManager and named backendManagerProvider. Its value is the sixth constructor
   * argument, backendManager.
   */
  private final Provider<AwsManager> backendManagerProvider;

  private final Provider<AndroidAnalyticsManager> analyticsManagerProvider;

  private final Provider<AndroidResourceManager> resourceManagerProvider;

  private final Provider<AndroidDeviceManager> deviceManagerProvider;

  private final Provider<InternalCommunicationManager> internalCommunicationManagerProvider;

  private final Provider<SdkManager> sdkManagerProvider;

  private final Provider<ConfigurationRepository> configurationRepositoryProvider;

  private final Provider<DownloadManager> downloadManagerProvider;

  private final Provider<LicenseManager> licenseManagerProvider;

  private final Provider<TourService> tourServiceProvider;

  private final Provider<Settings> settingsProvider;

  /**
   * These three providers each yield a whole list rather than a single object. The list reference
   * is passed straight into the constructor; this factory neither reads nor wraps it.
   */
  private final Provider<List<LBController<?>>> registeredControllersProvider;

  private final Provider<List<LBManager<?>>> registeredManagersProvider;

  private final Provider<List<LBRepository<?>>> registeredRepositoriesProvider;

  /**
   * From here on the providers are not used by the constructor. Their values are applied through
   * setters after construction, in the order these fields are declared.
   */
  private final Provider<RoutingController> routingControllerProvider;

  private final Provider<TrafficController> trafficControllerProvider;

  /**
   * Holds the FavoriteController provider under the name controllerProvider. Its value is passed
   * to injectSetFavoriteController in get().
   */
  private final Provider<FavoriteController> controllerProvider;

  private final Provider<SettingsController> settingsControllerProvider;

  private final Provider<DynamicPoiController> dynamicPoiControllerProvider;

  private final Provider<SystemSettings> systemSettingsProvider;

  private final Provider<DataProviderComponent> dataProviderComponentProvider;

  private final Provider<AndroidTutorialController> tutorialControllerProvider;

  private final Provider<KeyboardController> keyboardControllerProvider;

  private final Provider<MarketingController> marketingControllerProvider;

  /**
   * Only stores the providers and calls none of them, so no dependency is resolved until get().
   * The parameter order must match create() and the field layout.
   */
  public AndroidManager_Factory(
      Provider<AndroidScreenManager> screenManagerProvider,
      Provider<AndroidDesignManager> designManagerProvider,
      Provider<AndroidNotificationManager> notificationManagerProvider,
      Provider<AndroidLocationManager> locationManagerProvider,
      Provider<AndroidTranslationManager> translationManagerProvider,
      Provider<AwsManager> backendManagerProvider,
      Provider<AndroidAnalyticsManager> analyticsManagerProvider,
      Provider<AndroidResourceManager> resourceManagerProvider,
      Provider<AndroidDeviceManager> deviceManagerProvider,
      Provider<InternalCommunicationManager> internalCommunicationManagerProvider,
      Provider<SdkManager> sdkManagerProvider,
      Provider<ConfigurationRepository> configurationRepositoryProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<LicenseManager> licenseManagerProvider,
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
      Provider<DataProviderComponent> dataProviderComponentProvider,
      Provider<AndroidTutorialController> tutorialControllerProvider,
      Provider<KeyboardController> keyboardControllerProvider,
      Provider<MarketingController> marketingControllerProvider) {
    // These are plain assignments with no null checks. A null provider therefore shows up only
    // later, as a NullPointerException at its .get() call inside get().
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
    this.sdkManagerProvider = sdkManagerProvider;
    this.configurationRepositoryProvider = configurationRepositoryProvider;
    this.downloadManagerProvider = downloadManagerProvider;
    this.licenseManagerProvider = licenseManagerProvider;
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
    this.dataProviderComponentProvider = dataProviderComponentProvider;
    this.tutorialControllerProvider = tutorialControllerProvider;
    this.keyboardControllerProvider = keyboardControllerProvider;
    this.marketingControllerProvider = marketingControllerProvider;
  }

  /**
   * Each call produces a new AndroidManager. The steps are: resolve nineteen values, construct the
   * manager, then resolve and apply ten setter values. Nothing from one call is reused in the
   * next.
   */
  @Override
  public AndroidManager get() {
    // Java evaluates arguments left to right, so the providers are queried in exactly this order.
    // If one throws, the later providers are never queried and no instance exists yet.
    AndroidManager instance =
        newInstance(
            screenManagerProvider.get(),
            designManagerProvider.get(),
            notificationManagerProvider.get(),
            locationManagerProvider.get(),
            translationManagerProvider.get(),
            backendManagerProvider.get(),
            analyticsManagerProvider.get(),
            resourceManagerProvider.get(),
            deviceManagerProvider.get(),
            internalCommunicationManagerProvider.get(),
            sdkManagerProvider.get(),
            configurationRepositoryProvider.get(),
            downloadManagerProvider.get(),
            licenseManagerProvider.get(),
            tourServiceProvider.get(),
            settingsProvider.get(),
            registeredControllersProvider.get(),
            registeredManagersProvider.get(),
            registeredRepositoriesProvider.get());
    // Setter injection runs only after the constructor has returned, so these ten members are not
    // set while the constructor body runs. The first seven go through AppManager_MembersInjector
    // helpers.
    AppManager_MembersInjector.injectSetRoutingController(instance, routingControllerProvider.get());
    AppManager_MembersInjector.injectSetTrafficController(instance, trafficControllerProvider.get());
    AppManager_MembersInjector.injectSetFavoriteController(instance, controllerProvider.get());
    AppManager_MembersInjector.injectSetSettingsController(instance, settingsControllerProvider.get());
    AppManager_MembersInjector.injectSetDynamicPoiController(instance, dynamicPoiControllerProvider.get());
    AppManager_MembersInjector.injectSetSystemSettings(instance, systemSettingsProvider.get());
    AppManager_MembersInjector.injectSetDataProviderComponent(instance, dataProviderComponentProvider.get());
    // The last three use the static helpers from AndroidManager_MembersInjector, which call
    // setTutorialController, setKeyboardController and setMarketingController directly on the
    // instance.
    AndroidManager_MembersInjector.injectSetTutorialController(instance, tutorialControllerProvider.get());
    AndroidManager_MembersInjector.injectSetKeyboardController(instance, keyboardControllerProvider.get());
    AndroidManager_MembersInjector.injectSetMarketingController(instance, marketingControllerProvider.get());
    // The instance is returned only after all ten setters have run. If any provider in the setter
    // phase throws, the partly injected object is never handed out.
    return instance;
  }

  /**
   * Static entry point that takes the same twenty-nine providers, in the same order, as the
   * constructor. Unlike the no-argument factories in this package, it returns a new factory on
   * every call, because each factory carries its own providers.
   */
  public static AndroidManager_Factory create(
      Provider<AndroidScreenManager> screenManagerProvider,
      Provider<AndroidDesignManager> designManagerProvider,
      Provider<AndroidNotificationManager> notificationManagerProvider,
      Provider<AndroidLocationManager> locationManagerProvider,
      Provider<AndroidTranslationManager> translationManagerProvider,
      Provider<AwsManager> backendManagerProvider,
      Provider<AndroidAnalyticsManager> analyticsManagerProvider,
      Provider<AndroidResourceManager> resourceManagerProvider,
      Provider<AndroidDeviceManager> deviceManagerProvider,
      Provider<InternalCommunicationManager> internalCommunicationManagerProvider,
      Provider<SdkManager> sdkManagerProvider,
      Provider<ConfigurationRepository> configurationRepositoryProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<LicenseManager> licenseManagerProvider,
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
      Provider<DataProviderComponent> dataProviderComponentProvider,
      Provider<AndroidTutorialController> tutorialControllerProvider,
      Provider<KeyboardController> keyboardControllerProvider,
      Provider<MarketingController> marketingControllerProvider) {
    return new AndroidManager_Factory(
        screenManagerProvider,
        designManagerProvider,
        notificationManagerProvider,
        locationManagerProvider,
        translationManagerProvider,
        backendManagerProvider,
        analyticsManagerProvider,
        resourceManagerProvider,
        deviceManagerProvider,
        internalCommunicationManagerProvider,
        sdkManagerProvider,
        configurationRepositoryProvider,
        downloadManagerProvider,
        licenseManagerProvider,
        tourServiceProvider,
        settingsProvider,
        registeredControllersProvider,
        registeredManagersProvider,
        registeredRepositoriesProvider,
        routingControllerProvider,
        trafficControllerProvider,
        controllerProvider,
        settingsControllerProvider,
        dynamicPoiControllerProvider,
        systemSettingsProvider,
        dataProviderComponentProvider,
        tutorialControllerProvider,
        keyboardControllerProvider,
        marketingControllerProvider);
  }

  /**
   * Constructs an AndroidManager from values that are already resolved and performs no setter
   * injection. A caller that uses this method directly gets an object whose ten setter-injected
   * members this method leaves unset; AndroidManager_MembersInjector.injectMembers can set them
   * afterwards.
   */
  public static AndroidManager newInstance(
      AndroidScreenManager screenManager,
      AndroidDesignManager designManager,
      AndroidNotificationManager notificationManager,
      AndroidLocationManager locationManager,
      AndroidTranslationManager translationManager,
      AwsManager backendManager,
      AndroidAnalyticsManager analyticsManager,
      AndroidResourceManager resourceManager,
      AndroidDeviceManager deviceManager,
      InternalCommunicationManager internalCommunicationManager,
      SdkManager sdkManager,
      ConfigurationRepository configurationRepository,
      DownloadManager downloadManager,
      LicenseManager licenseManager,
      TourService tourService,
      Settings settings,
      List<LBController<?>> registeredControllers,
      List<LBManager<?>> registeredManagers,
      List<LBRepository<?>> registeredRepositories) {
    return new AndroidManager(
        screenManager,
        designManager,
        notificationManager,
        locationManager,
        translationManager,
        backendManager,
        analyticsManager,
        resourceManager,
        deviceManager,
        internalCommunicationManager,
        sdkManager,
        configurationRepository,
        downloadManager,
        licenseManager,
        tourService,
        settings,
        registeredControllers,
        registeredManagers,
        registeredRepositories);
  }
}

/*
 * Central holder for the app's managers, controllers, repositories, settings and injection
 * components, which it hands out through the ManagerAccess getters. The constructor fills the core
 * managers. Injected setters then supply the controllers, system settings and data provider
 * component, and each controller or manager handed in receives this object through
 * setSharedManager so it can reach the others. Components add themselves to three registration
 * lists, and the lifecycle methods pass each resume, pause and stop call to managers, then
 * controllers, then repositories. It also tracks a coarse AppState and two data path strings.
 */
package de.talvivio.navigator.managers;

import de.talvivio.navigator.base.LBController;
import de.talvivio.navigator.base.LBGeneralActivity;
import de.talvivio.navigator.base.LBLifeCycleComponent;
import de.talvivio.navigator.base.LBManager;
import de.talvivio.navigator.base.LBRepository;
import de.talvivio.navigator.constants.AppState;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.controllers.DynamicPoiController;
import de.talvivio.navigator.controllers.FavoriteController;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.controllers.SettingsController;
import de.talvivio.navigator.controllers.TrafficController;
import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.dagger.modules.DelegateComponentModule_ProvideDelegateComponentFactory;
import de.talvivio.navigator.repositories.ConfigurationRepository;
import de.talvivio.navigator.services.TourService;
import de.talvivio.navigator.utils.Settings;
import de.talvivio.navigator.utils.SystemSettings;

import java.util.List;

import javax.inject.Inject;

/**
 * Last-instance construct to contain all the managers we need together with general methods to
 * instantiate these manager
 *
 * @param <A> Main Activity class
 * @param <S> Class extends ScreenManager
 * @param <D> Class extends DesignManager
 * @param <N> Class extends NotificationManager
 * @param <L> Class extends LocationManager
 * @param <T> Class extends TranslationManager
 * @param <R> Class extends ResourceManager
 * @param <B> Class extends BackendManager
 * @param <AN> Class extends AnalyticsManager
 * @param <DE> Class extends DeviceManager
 * @param <SM> Class extends SdkManager
 * @param <IC> Class extends InternalCommunicationManager
 * @param <CR> Class extends ConfigurationRepository
 */
public abstract class AppManager<A extends LBGeneralActivity,
    S extends ScreenManager<?>,
    D extends DesignManager<?>,
    N extends NotificationManager<?>,
    L extends LocationManager<?>,
    T extends TranslationManager<?>,
    B extends BackendManager<?>,
    AN extends AnalyticsManager<?>,
    R extends ResourceManager<?>,
    DE extends DeviceManager<?>,
    IC extends InternalCommunicationManager,
    SM extends SdkManager,
    CR extends ConfigurationRepository
    >
    implements ManagerAccess<A>, LBLifeCycleComponent {

  protected NavigatorApiManager<?> apiManager;

  protected DataProviderComponent dataProviderComponent;

  protected DelegateComponent delegateComponent;

  protected volatile List<LBController<?>> registeredControllers;

  protected volatile List<LBManager<?>> registeredManagers;

  protected volatile List<LBRepository<?>> registeredRepositories;

  /**
   * Starts as UNSET. onResume moves it to RUNNING and onPause to one of the two paused states;
   * onStop leaves it unchanged.
   */
  private AppState appState = AppState.UNSET;

  protected Settings settings;

  protected S screenManager;

  protected D designManager;

  protected N notificationManager;

  protected L locationManager;

  protected T translationManager;

  protected B backendManager;

  protected AN analyticsManager;

  protected R resourceManager;

  protected DE deviceManager;

  protected IC internalCommunicationsManager;

  protected SM sdkManager;

  protected CR configurationRepository;

  protected DownloadManager downloadManager;

  protected LicenseManager licenseManager;

  protected TourService tourService;

  protected RoutingController routingController;

  protected TrafficController trafficController;

  protected FavoriteController favoriteController;

  protected SettingsController settingsController;

  protected DynamicPoiController dynamicPoiController;

  protected SystemSettings systemSettings;

  private String privateDataPath;

  private String publicDataPath;

  /**
   * Leaves every field null, so a subclass using this constructor must set the managers itself
   * before injectSharedManager or the lifecycle methods run.
   */
  public AppManager() {
  }

  /**
   * Stores the core managers only. apiManager, the five controllers, systemSettings and both
   * injection components stay null until setNavigatorApiManager and the injected setters run.
   */
  public AppManager(S screenManager, D designManager, N notificationManager,
      L locationManager, T translationManager, B backendManager, AN analyticsManager,
      R resourceManager, DE deviceManager, IC internalCommunicationsManager, SM sdkManager, CR configurationRepository,
      TourService tourService, DownloadManager downloadManager, LicenseManager licenseManager,
      Settings settings) {
    this.settings = settings;
    this.screenManager = screenManager;
    this.designManager = designManager;
    this.notificationManager = notificationManager;
    this.locationManager = locationManager;
    this.translationManager = translationManager;
    this.backendManager = backendManager;
    this.analyticsManager = analyticsManager;
    this.resourceManager = resourceManager;
    this.deviceManager = deviceManager;
    this.internalCommunicationsManager = internalCommunicationsManager;
    this.sdkManager = sdkManager;
    this.configurationRepository = configurationRepository;
    this.downloadManager = downloadManager;
    this.licenseManager = licenseManager;
    this.tourService = tourService;
  }

  /**
   * Builds the delegate component from this object and the current dataProviderComponent, so that
   * field has to be set first, as setDataProviderComponent does.
   */
  protected DelegateComponent generateDelegateComponent() {
    return DelegateComponentModule_ProvideDelegateComponentFactory
        .provideDelegateComponent(this, dataProviderComponent);
  }

  /**
   * Gives this object to the managers and repository passed to the constructor. The download and
   * license managers are optional and are skipped when null. The communication manager and
   * configuration repository are required here, and a null one throws NullPointerException.
   */
  @SuppressWarnings("rawtypes")
  protected void injectSharedManager() {
    if (downloadManager != null) {
      downloadManager.setSharedManager(this);
    }
    if (licenseManager != null) {
      licenseManager.setSharedManager(this);
    }
    internalCommunicationsManager.setSharedManager(this);
    configurationRepository.setSharedManager(this);
  }

  /**
   * This api manager is not injected, so it must be set through this call, which stores it and
   * hands it this object.
   */
  @SuppressWarnings("rawtypes")
  public void setNavigatorApiManager(NavigatorApiManager apiManager) {
    this.apiManager = apiManager;
    apiManager.setSharedManager(this);
  }

  /**
   * The injected controller setters all follow one pattern: keep the reference, then register this
   * object as the controller's shared manager. The field is already assigned when setSharedManager
   * runs, so a controller that reads it back through this object finds itself.
   */
  @Inject @SuppressWarnings("rawtypes")
  public void setRoutingController(RoutingController routingController) {
    this.routingController = routingController;
    this.routingController.setSharedManager(this);
  }

  @Inject @SuppressWarnings("rawtypes")
  public void setTrafficController(TrafficController trafficController) {
    this.trafficController = trafficController;
    this.trafficController.setSharedManager(this);
  }

  @Inject @SuppressWarnings("rawtypes")
  public void setFavoriteController(FavoriteController favoriteController) {
    this.favoriteController = favoriteController;
    this.favoriteController.setSharedManager(this);
  }

  @Inject @SuppressWarnings("rawtypes")
  public void setSettingsController(SettingsController settingsController) {
    this.settingsController = settingsController;
    this.settingsController.setSharedManager(this);
  }

  @Inject @SuppressWarnings("rawtypes")
  public void setDynamicPoiController(DynamicPoiController dynamicPoiController) {
    this.dynamicPoiController = dynamicPoiController;
    this.dynamicPoiController.setSharedManager(this);
  }

  /**
   * Stored as is, with no back-reference call, unlike the controllers.
   */
  @Inject
  public void setSystemSettings(SystemSettings settings) {
    this.systemSettings = settings;
  }

  /**
   * Each new data provider component at once rebuilds the delegate component, so the two stay
   * paired, and a second call replaces both.
   */
  @Inject
  public void setDataProviderComponent(DataProviderComponent dataProviderComponent) {
    this.dataProviderComponent = dataProviderComponent;
    setDelegateComponent(generateDelegateComponent());
  }

  /**
   * Replaces only the delegate component, and the next setDataProviderComponent call overwrites it
   * again.
   */
  public void setDelegateComponent(DelegateComponent delegateComponent) {
    this.delegateComponent = delegateComponent;
  }

  @Override
  public S getScreenManager() {
    return screenManager;
  }

  @Override
  public D getDesignManager() {
    return designManager;
  }

  @Override
  public N getNotificationManager() {
    return notificationManager;
  }

  @Override
  public L getLocationManager() {
    return locationManager;
  }

  @Override
  public T getTranslationManager() {
    return translationManager;
  }

  @Override
  public B getBackendManager() {
    return backendManager;
  }

  @Override
  public AN getAnalyticsManager() {
    return analyticsManager;
  }

  @Override
  public R getResourceManager() {
    return resourceManager;
  }

  @Override
  public NavigatorApiManager<?> getNavigatorApiManager() {
    return apiManager;
  }

  @Override
  public DownloadManager getDownloadManager() {
    return downloadManager;
  }

  @Override
  public LicenseManager getLicenseManager() {
    return licenseManager;
  }

  @Override
  public DE getDeviceManager() {
    return deviceManager;
  }

  @Override
  public IC getInternalCommunicationsManager() {
    return internalCommunicationsManager;
  }

  @Override
  public SM getSdkManager() {
    return sdkManager;
  }

  @Override
  public CR getConfigurationRepository() {
    return configurationRepository;
  }

  @Override
  public RoutingController getRoutingController() {
    return routingController;
  }

  @Override
  public TrafficController getTrafficController() {
    return trafficController;
  }

  @Override
  public SettingsController getSettingsController() {
    return settingsController;
  }

  @Override
  public FavoriteController getFavoriteController() {
    return favoriteController;
  }

  @Override
  public DynamicPoiController getDynamicPoiController() {
    return dynamicPoiController;
  }

  public TourService getTourService() {
    return tourService;
  }

  @Override
  public Settings getSettings() {
    return settings;
  }

  @Override
  public SystemSettings getSystemSettings() {
    return systemSettings;
  }

  @Override
  public DataProviderComponent getDataProviderComponent() {
    return dataProviderComponent;
  }

  @Override
  public DelegateComponent getDelegateComponent() {
    return delegateComponent;
  }

  @Override
  public void onResume() {
    log(LogTag.GENERAL_TAG, "On resume");
    // Each loop walks an array copy of its list, so a component registered during a callback does
    // not change the pass already running.
    for (final LBManager manager : registeredManagers.toArray(new LBManager[0])) {
      manager.onResume();
    }
    for (final LBController controller : registeredControllers.toArray(new LBController[0])) {
      controller.onResume();
    }
    for (final LBRepository repository : registeredRepositories.toArray(new LBRepository[0])) {
      repository.onResume();
    }
    // The state becomes RUNNING only after every registered component has resumed.
    setState(AppState.RUNNING);
  }

  @Override
  public void onPause() {
    log(LogTag.GENERAL_TAG, "On pause");
    // The state is chosen before any component pauses, so the routing controller is asked while it
    // is still active: PAUSED_NAVIGATION when navigation is in progress, otherwise PAUSED. This
    // needs routingController to be set already.
    setState(
        getRoutingController().isNavigationInProgress() ? AppState.PAUSED_NAVIGATION : AppState.PAUSED);

    // The same order as onResume: managers first, then controllers, then repositories.
    for (final LBManager manager : registeredManagers.toArray(new LBManager[0])) {
      manager.onPause();
    }
    for (final LBController controller : registeredControllers.toArray(new LBController[0])) {
      controller.onPause();
    }
    for (final LBRepository repository : registeredRepositories.toArray(new LBRepository[0])) {
      repository.onPause();
    }
  }

  @Override
  public void onStop() {
    log(LogTag.GENERAL_TAG, "On stop");
    for (final LBManager manager : registeredManagers.toArray(new LBManager[0])) {
      manager.onStop();
    }
    for (final LBController controller : registeredControllers.toArray(new LBController[0])) {
      controller.onStop();
    }
    for (final LBRepository repository : registeredRepositories.toArray(new LBRepository[0])) {
      repository.onStop();
    }
    // Runs only after every registered component has handled onStop.
    stopAllExecutionsOnOsThreadThatShouldStopInOnStop();
  }

  @Override
  public AppState getState() {
    return appState;
  }

  protected void setState(AppState state) {
    this.appState = state;
  }

  @Override
  public void registerController(LBController<?> controller) {
    // Duplicates are skipped through contains, which uses the component's equals. Registering the
    // same object twice keeps its first position in the lifecycle order.
    if (!registeredControllers.contains(controller)) {
      registeredControllers.add(controller);
    }
  }

  @Override
  public void registerManager(LBManager<?> manager) {
    if (!registeredManagers.contains(manager)) {
      registeredManagers.add(manager);
    }
  }

  @Override
  public void registerRepository(LBRepository<?> repository) {
    if (!registeredRepositories.contains(repository)) {
      registeredRepositories.add(repository);
    }
  }

  /**
   * The two data paths have no defaults and stay null until their setters run.
   */
  public String getPrivateDataPath() {
    return privateDataPath;
  }

  public void setPrivateDataPath(String privateDataPath) {
    this.privateDataPath = privateDataPath;
  }

  public String getPublicDataPath() {
    return publicDataPath;
  }

  public void setPublicDataPath(String publicDataPath) {
    this.publicDataPath = publicDataPath;
  }
}

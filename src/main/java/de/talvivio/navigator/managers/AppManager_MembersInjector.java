/*
 * Fills the injected members of an AppManager from seven providers given at construction.
 * injectMembers takes one object from each provider and passes it to the matching AppManager
 * setter, so during injection every controller is stored and given the manager as its shared
 * manager. The static inject methods each wrap a single setter, letting a caller set one member
 * without building an injector. The data provider component is injected last, so the delegate
 * component it triggers is built only after the controllers and system settings are in place.
 */
package de.talvivio.navigator.managers;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBGeneralActivity;
import de.talvivio.navigator.controllers.DynamicPoiController;
import de.talvivio.navigator.controllers.FavoriteController;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.controllers.SettingsController;
import de.talvivio.navigator.controllers.TrafficController;
import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.repositories.ConfigurationRepository;
import de.talvivio.navigator.utils.SystemSettings;

import javax.inject.Provider;

/**
 * The thirteen type parameters mirror AppManager's, so one injector fits exactly one AppManager
 * parameterisation. They appear only in signatures.
 */
@SuppressWarnings({        "unchecked",
                           "rawtypes" })
public final class AppManager_MembersInjector<A extends LBGeneralActivity, S extends ScreenManager<?>, D extends DesignManager<?>, N extends NotificationManager<?>, L extends LocationManager<?>, T extends TranslationManager<?>, B extends BackendManager<?>, AN extends AnalyticsManager<?>, R extends ResourceManager<?>, DE extends DeviceManager<?>, IC extends InternalCommunicationManager, SM extends SdkManager, CR extends ConfigurationRepository> 
    implements MembersInjector<AppManager<A, S, D, N, L, T, B, AN, R, DE, IC, SM, CR>>
{
  private final Provider<RoutingController> routingControllerProvider;

  private final Provider<TrafficController> trafficControllerProvider;

  // Despite its general name, this provider supplies the FavoriteController.
  private final Provider<FavoriteController> controllerProvider;

  private final Provider<SettingsController> settingsControllerProvider;

  private final Provider<DynamicPoiController> dynamicPoiControllerProvider;

  private final Provider<SystemSettings> systemSettingsProvider;

  private final Provider<DataProviderComponent> dataProviderComponentProvider;

  // Only stores the providers. None is queried until injectMembers runs, so building the injector
  // pulls no objects from them.
  public AppManager_MembersInjector(
      Provider<RoutingController> routingControllerProvider,
      Provider<TrafficController> trafficControllerProvider,
      Provider<FavoriteController> controllerProvider,
      Provider<SettingsController> settingsControllerProvider,
      Provider<DynamicPoiController> dynamicPoiControllerProvider,
      Provider<SystemSettings> systemSettingsProvider,
      Provider<DataProviderComponent> dataProviderComponentProvider) {
    this.routingControllerProvider = routingControllerProvider;
    this.trafficControllerProvider = trafficControllerProvider;
    this.controllerProvider = controllerProvider;
    this.settingsControllerProvider = settingsControllerProvider;
    this.dynamicPoiControllerProvider = dynamicPoiControllerProvider;
    this.systemSettingsProvider = systemSettingsProvider;
    this.dataProviderComponentProvider = dataProviderComponentProvider;
  }

  // Static entry point with the same parameter order as the constructor. Each call builds a new
  // injector rather than reusing one.
  public static <A extends LBGeneralActivity, S extends ScreenManager<?>, D extends DesignManager<?>, N extends NotificationManager<?>, L extends LocationManager<?>, T extends TranslationManager<?>, B extends BackendManager<?>, AN extends AnalyticsManager<?>, R extends ResourceManager<?>, DE extends DeviceManager<?>, IC extends InternalCommunicationManager, SM extends SdkManager, CR extends ConfigurationRepository> MembersInjector<AppManager<A, S, D, N, L, T, B, AN, R, DE, IC, SM, CR>> create(
      Provider<RoutingController> routingControllerProvider,
      Provider<TrafficController> trafficControllerProvider,
      Provider<FavoriteController> controllerProvider,
      Provider<SettingsController> settingsControllerProvider,
      Provider<DynamicPoiController> dynamicPoiControllerProvider,
      Provider<SystemSettings> systemSettingsProvider,
      Provider<DataProviderComponent> dataProviderComponentProvider) {
    return new AppManager_MembersInjector<A, S, D, N, L, T, B, AN, R, DE, IC, SM, CR>(
        routingControllerProvider, trafficControllerProvider, controllerProvider, settingsControllerProvider, dynamicPoiControllerProvider, systemSettingsProvider, dataProviderComponentProvider);
  }

  // Calls get() on each provider once per injection, in the order shown. Whether that yields a new
  // or a shared object depends on the provider. If a setter throws, the setters after it do not
  // run and the instance is left partly injected.
  @Override
  public void injectMembers(AppManager<A, S, D, N, L, T, B, AN, R, DE, IC, SM, CR> instance) {
    injectSetRoutingController(instance, routingControllerProvider.get());
    injectSetTrafficController(instance, trafficControllerProvider.get());
    injectSetFavoriteController(instance, controllerProvider.get());
    injectSetSettingsController(instance, settingsControllerProvider.get());
    injectSetDynamicPoiController(instance, dynamicPoiControllerProvider.get());
    injectSetSystemSettings(instance, systemSettingsProvider.get());
    // Runs last, so when setDataProviderComponent builds the delegate component from the manager,
    // the other six injected members are already set.
    injectSetDataProviderComponent(instance, dataProviderComponentProvider.get());
  }

  // Each static helper forwards to one AppManager setter. For the controllers that setter also
  // calls setSharedManager on the argument, so passing null fails inside the setter.
  public static <A extends LBGeneralActivity, S extends ScreenManager<?>, D extends DesignManager<?>, N extends NotificationManager<?>, L extends LocationManager<?>, T extends TranslationManager<?>, B extends BackendManager<?>, AN extends AnalyticsManager<?>, R extends ResourceManager<?>, DE extends DeviceManager<?>, IC extends InternalCommunicationManager, SM extends SdkManager, CR extends ConfigurationRepository> void injectSetRoutingController(AppManager<A, S, D, N, L, T, B, AN, R, DE, IC, SM, CR> instance, RoutingController routingController) {
    instance.setRoutingController(routingController);
  }

  public static <A extends LBGeneralActivity, S extends ScreenManager<?>, D extends DesignManager<?>, N extends NotificationManager<?>, L extends LocationManager<?>, T extends TranslationManager<?>, B extends BackendManager<?>, AN extends AnalyticsManager<?>, R extends ResourceManager<?>, DE extends DeviceManager<?>, IC extends InternalCommunicationManager, SM extends SdkManager, CR extends ConfigurationRepository> void injectSetTrafficController(AppManager<A, S, D, N, L, T, B, AN, R, DE, IC, SM, CR> instance, TrafficController trafficController) {
    instance.setTrafficController(trafficController);
  }

  public static <A extends LBGeneralActivity, S extends ScreenManager<?>, D extends DesignManager<?>, N extends NotificationManager<?>, L extends LocationManager<?>, T extends TranslationManager<?>, B extends BackendManager<?>, AN extends AnalyticsManager<?>, R extends ResourceManager<?>, DE extends DeviceManager<?>, IC extends InternalCommunicationManager, SM extends SdkManager, CR extends ConfigurationRepository> void injectSetFavoriteController(AppManager<A, S, D, N, L, T, B, AN, R, DE, IC, SM, CR> instance, FavoriteController favoriteController) {
    instance.setFavoriteController(favoriteController);
  }

  public static <A extends LBGeneralActivity, S extends ScreenManager<?>, D extends DesignManager<?>, N extends NotificationManager<?>, L extends LocationManager<?>, T extends TranslationManager<?>, B extends BackendManager<?>, AN extends AnalyticsManager<?>, R extends ResourceManager<?>, DE extends DeviceManager<?>, IC extends InternalCommunicationManager, SM extends SdkManager, CR extends ConfigurationRepository> void injectSetSettingsController(AppManager<A, S, D, N, L, T, B, AN, R, DE, IC, SM, CR> instance, SettingsController settingsController) {
    instance.setSettingsController(settingsController);
  }

  public static <A extends LBGeneralActivity, S extends ScreenManager<?>, D extends DesignManager<?>, N extends NotificationManager<?>, L extends LocationManager<?>, T extends TranslationManager<?>, B extends BackendManager<?>, AN extends AnalyticsManager<?>, R extends ResourceManager<?>, DE extends DeviceManager<?>, IC extends InternalCommunicationManager, SM extends SdkManager, CR extends ConfigurationRepository> void injectSetDynamicPoiController(AppManager<A, S, D, N, L, T, B, AN, R, DE, IC, SM, CR> instance, DynamicPoiController dynamicPoiController) {
    instance.setDynamicPoiController(dynamicPoiController);
  }

  public static <A extends LBGeneralActivity, S extends ScreenManager<?>, D extends DesignManager<?>, N extends NotificationManager<?>, L extends LocationManager<?>, T extends TranslationManager<?>, B extends BackendManager<?>, AN extends AnalyticsManager<?>, R extends ResourceManager<?>, DE extends DeviceManager<?>, IC extends InternalCommunicationManager, SM extends SdkManager, CR extends ConfigurationRepository> void injectSetSystemSettings(AppManager<A, S, D, N, L, T, B, AN, R, DE, IC, SM, CR> instance, SystemSettings systemSettings) {
    instance.setSystemSettings(systemSettings);
  }

  public static <A extends LBGeneralActivity, S extends ScreenManager<?>, D extends DesignManager<?>, N extends NotificationManager<?>, L extends LocationManager<?>, T extends TranslationManager<?>, B extends BackendManager<?>, AN extends AnalyticsManager<?>, R extends ResourceManager<?>, DE extends DeviceManager<?>, IC extends InternalCommunicationManager, SM extends SdkManager, CR extends ConfigurationRepository> void injectSetDataProviderComponent(AppManager<A, S, D, N, L, T, B, AN, R, DE, IC, SM, CR> instance, DataProviderComponent dataProviderComponent) {
    instance.setDataProviderComponent(dataProviderComponent);
  }
}

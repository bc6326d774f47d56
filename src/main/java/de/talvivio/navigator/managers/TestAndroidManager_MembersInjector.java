/*
 * Applies the ten setter dependencies of TestAndroidManager to an object that already exists, in
 * the same set and order as TestAndroidManager_Factory.get. injectMembers draws one fresh value
 * from each provider per call and routes it through the static helpers of
 * AppManager_MembersInjector, AndroidManager_MembersInjector and this class. Calling injectMembers
 * again on the same manager runs every setter again with newly fetched values.
 */
package de.talvivio.navigator.managers;

import dagger.MembersInjector;

import de.talvivio.navigator.controllers.AndroidTutorialController;
import de.talvivio.navigator.controllers.DynamicPoiController;
import de.talvivio.navigator.controllers.FavoriteController;
import de.talvivio.navigator.controllers.KeyboardController;
import de.talvivio.navigator.controllers.MarketingController;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.controllers.SettingsController;
import de.talvivio.navigator.controllers.TrafficController;
import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.utils.SystemSettings;

import javax.inject.Provider;

/**
 * As a Dagger MembersInjector it handles field and setter wiring only; it never constructs a
 * TestAndroidManager itself.
 */
public final class TestAndroidManager_MembersInjector implements MembersInjector<TestAndroidManager> {
  private final Provider<RoutingController> routingControllerProvider;

  private final Provider<TrafficController> trafficControllerProvider;

  private final Provider<FavoriteController> controllerProvider;

  private final Provider<SettingsController> settingsControllerProvider;

  private final Provider<DynamicPoiController> dynamicPoiControllerProvider;

  private final Provider<SystemSettings> systemSettingsProvider;

  private final Provider<AndroidTutorialController> tutorialControllerProvider;

  private final Provider<KeyboardController> keyboardControllerProvider;

  private final Provider<MarketingController> marketingControllerProvider;

  private final Provider<DataProviderComponent> dataProviderComponentProvider;

  /**
   * Stores the providers without fetching from them, so dependencies are resolved at injection
   * time rather than when the injector is built.
   */
  public TestAndroidManager_MembersInjector(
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

  /**
   * Returns the injector typed as the MembersInjector interface, so callers depend only on
   * injectMembers. Each call creates a separate injector.
   */
  public static MembersInjector<TestAndroidManager> create(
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
    return new TestAndroidManager_MembersInjector(routingControllerProvider, trafficControllerProvider, controllerProvider, settingsControllerProvider, dynamicPoiControllerProvider, systemSettingsProvider, tutorialControllerProvider, keyboardControllerProvider, marketingControllerProvider, dataProviderComponentProvider);
  }

  /**
   * The instance must already be constructed. The order below, AppManager setters first, then
   * AndroidManager ones, then TestAndroidManager's own, mirrors the factory's get so both paths
   * leave the object in the same state.
   */
  @Override
  public void injectMembers(TestAndroidManager instance) {
    // Each provider is queried exactly once per injectMembers call, right before its setter, so a
    // provider that returns new objects yields a new controller per injection.
    AppManager_MembersInjector.injectSetRoutingController(instance, routingControllerProvider.get());
    AppManager_MembersInjector.injectSetTrafficController(instance, trafficControllerProvider.get());
    AppManager_MembersInjector.injectSetFavoriteController(instance, controllerProvider.get());
    AppManager_MembersInjector.injectSetSettingsController(instance, settingsControllerProvider.get());
    AppManager_MembersInjector.injectSetDynamicPoiController(instance, dynamicPoiControllerProvider.get());
    AppManager_MembersInjector.injectSetSystemSettings(instance, systemSettingsProvider.get());
    // The tutorial, keyboard and marketing controllers are set through AndroidManager's helpers,
    // after all six AppManager values.
    AndroidManager_MembersInjector.injectSetTutorialController(instance, tutorialControllerProvider.get());
    AndroidManager_MembersInjector.injectSetKeyboardController(instance, keyboardControllerProvider.get());
    AndroidManager_MembersInjector.injectSetMarketingController(instance, marketingControllerProvider.get());
    // This call uses this class's own static helper, the same one the factory calls directly, so
    // the final setter is done the same way in both paths.
    injectSetDataProviderComponent(instance, dataProviderComponentProvider.get());
  }

  /**
   * Static so that TestAndroidManager_Factory can set this dependency without building an injector
   * instance.
   */
  public static void injectSetDataProviderComponent(TestAndroidManager instance,
      DataProviderComponent dataProviderComponent) {
    // Passes the component straight to the manager's setter, with no null check or conversion
    // here.
    instance.setDataProviderComponent(dataProviderComponent);
  }
}

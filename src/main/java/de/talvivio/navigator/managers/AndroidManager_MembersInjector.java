/*
 * Sets the ten setter-based dependencies on an AndroidManager that already exists. It holds one
 * Provider per dependency. injectMembers calls each provider once and passes the value to a static
 * helper: seven helpers are in AppManager_MembersInjector, and three are defined here, each
 * forwarding to the matching setter. AndroidManager_Factory.get calls the same helpers in the same
 * order, so building through the factory and injecting afterwards set identical members.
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
 * Its only state is provider references, so one injector can serve many instances. Each
 * injectMembers call resolves a fresh round of get() values.
 */
public final class AndroidManager_MembersInjector implements MembersInjector<AndroidManager> {
  /**
   * These ten providers match the last ten in AndroidManager_Factory, including the name
   * controllerProvider for the FavoriteController provider.
   */
  private final Provider<RoutingController> routingControllerProvider;

  private final Provider<TrafficController> trafficControllerProvider;

  private final Provider<FavoriteController> controllerProvider;

  private final Provider<SettingsController> settingsControllerProvider;

  private final Provider<DynamicPoiController> dynamicPoiControllerProvider;

  private final Provider<SystemSettings> systemSettingsProvider;

  private final Provider<DataProviderComponent> dataProviderComponentProvider;

  private final Provider<AndroidTutorialController> tutorialControllerProvider;

  private final Provider<KeyboardController> keyboardControllerProvider;

  private final Provider<MarketingController> marketingControllerProvider;

  /**
   * Only stores the providers; they are resolved later, inside injectMembers. The parameter order
   * must match create().
   */
  public AndroidManager_MembersInjector(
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
   * Declared to return MembersInjector<AndroidManager>, so callers hold the interface rather than
   * the concrete class. The arguments are passed through unchanged in constructor order.
   */
  public static MembersInjector<AndroidManager> create(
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
    return new AndroidManager_MembersInjector(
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
   * Mutates the given instance in place and returns nothing. If a provider throws partway through,
   * the members before it stay set and the ones after it stay unset on the caller's object.
   */
  @Override
  public void injectMembers(AndroidManager instance) {
    AppManager_MembersInjector.injectSetRoutingController(instance, routingControllerProvider.get());
    AppManager_MembersInjector.injectSetTrafficController(instance, trafficControllerProvider.get());
    AppManager_MembersInjector.injectSetFavoriteController(instance, controllerProvider.get());
    AppManager_MembersInjector.injectSetSettingsController(instance, settingsControllerProvider.get());
    AppManager_MembersInjector.injectSetDynamicPoiController(instance, dynamicPoiControllerProvider.get());
    AppManager_MembersInjector.injectSetSystemSettings(instance, systemSettingsProvider.get());
    AppManager_MembersInjector.injectSetDataProviderComponent(instance, dataProviderComponentProvider.get());
    // These three go through this class's own static helpers instead of
    // AppManager_MembersInjector.
    injectSetTutorialController(instance, tutorialControllerProvider.get());
    injectSetKeyboardController(instance, keyboardControllerProvider.get());
    injectSetMarketingController(instance, marketingControllerProvider.get());
  }

  /**
   * Static wrapper around setTutorialController. Because it is static, AndroidManager_Factory.get
   * can call it without holding an injector object.
   */
  public static void injectSetTutorialController(
      AndroidManager instance, AndroidTutorialController tutorialController) {
    instance.setTutorialController(tutorialController);
  }

  /**
   * Static wrapper around setKeyboardController, shared in the same way by injectMembers and
   * AndroidManager_Factory.get.
   */
  public static void injectSetKeyboardController(
      AndroidManager instance, KeyboardController keyboardController) {
    instance.setKeyboardController(keyboardController);
  }

  /**
   * Static wrapper around setMarketingController and the last setter applied on both injection
   * paths.
   */
  public static void injectSetMarketingController(
      AndroidManager instance, MarketingController marketingController) {
    instance.setMarketingController(marketingController);
  }
}

/*
 * Builds RouteConfigurationDelegate instances for Dagger. get() first constructs the delegate with
 * the data provider and then injects the shared AppManager through LBDelegate_MembersInjector. The
 * manager is therefore not yet set by this factory while the constructor registers its listeners.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.RouteConfigurationDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class RouteConfigurationDelegate_Factory implements Factory<RouteConfigurationDelegate> {
  /**
   * Both providers are read anew on every get() call, so each call builds a separate delegate.
   */
  private final Provider<RouteConfigurationDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public RouteConfigurationDelegate_Factory(
      Provider<RouteConfigurationDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public RouteConfigurationDelegate get() {
    RouteConfigurationDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static RouteConfigurationDelegate_Factory create(
      Provider<RouteConfigurationDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new RouteConfigurationDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Runs only the constructor, with no member injection, so the caller must inject the shared
   * manager.
   */
  public static RouteConfigurationDelegate newInstance(RouteConfigurationDataProvider dataProvider) {
    return new RouteConfigurationDelegate(dataProvider);
  }
}

/*
 * Creates NavigationDelegate objects for Dagger. get() obtains a MapDataProvider, hands it to the
 * constructor and afterwards sets the shared AppManager through the base delegate's setter
 * injector, so the manager is only present once the constructor has returned. create() wraps both
 * providers, and newInstance() builds a delegate without any manager.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class NavigationDelegate_Factory implements Factory<NavigationDelegate> {
  private final Provider<MapDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public NavigationDelegate_Factory(Provider<MapDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public NavigationDelegate get() {
    // Both providers are queried anew on every get() call; whether the returned objects are shared
    // depends on their scoping.
    NavigationDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static NavigationDelegate_Factory create(Provider<MapDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new NavigationDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static NavigationDelegate newInstance(MapDataProvider dataProvider) {
    return new NavigationDelegate(dataProvider);
  }
}

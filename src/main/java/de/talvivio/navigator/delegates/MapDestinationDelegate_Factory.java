/*
 * Builds MapDestinationDelegate instances for Dagger. get() constructs the delegate with the data
 * provider's current value, then sets the shared AppManager through LBDelegate_MembersInjector, so
 * each instance it returns has both.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class MapDestinationDelegate_Factory implements Factory<MapDestinationDelegate> {
  private final Provider<MapDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public MapDestinationDelegate_Factory(
      Provider<MapDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  /**
   * Asks both providers on every call; whether they hand back the same objects depends on how they
   * are scoped.
   */
  @Override
  public MapDestinationDelegate get() {
    MapDestinationDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static MapDestinationDelegate_Factory create(
      Provider<MapDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new MapDestinationDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Skips member injection, so a delegate built here has no shared manager until one is injected.
   */
  public static MapDestinationDelegate newInstance(MapDataProvider dataProvider) {
    return new MapDestinationDelegate(dataProvider);
  }
}

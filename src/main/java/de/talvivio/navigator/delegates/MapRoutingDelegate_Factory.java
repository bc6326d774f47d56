/*
 * Dagger factory for MapRoutingDelegate. get() builds the delegate through its constructor with
 * the data provider, then sets the shared manager through LBDelegate_MembersInjector. Until that
 * second step has run, the instance has no shared manager, so the delegate's manager-based calls
 * need both steps. create and newInstance are the static entry points used for wiring and for
 * plain construction.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class MapRoutingDelegate_Factory implements Factory<MapRoutingDelegate> {
  private final Provider<MapDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public MapRoutingDelegate_Factory(
      Provider<MapDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public MapRoutingDelegate get() {
    // Constructor injection first, then the setter injection; reversing the order is not possible
    // because the setter needs the instance.
    MapRoutingDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static MapRoutingDelegate_Factory create(
      Provider<MapDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new MapRoutingDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static MapRoutingDelegate newInstance(MapDataProvider dataProvider) {
    return new MapRoutingDelegate(dataProvider);
  }
}

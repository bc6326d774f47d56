/*
 * Dagger Factory for MapRoadBlockDelegate. get() builds the delegate with a data provider taken
 * from its Provider, then sets the shared AppManager through LBDelegate_MembersInjector before
 * returning it. Construction has to come first because the setter needs an instance, and each
 * get() returns a new delegate.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class MapRoadBlockDelegate_Factory implements Factory<MapRoadBlockDelegate> {
  private final Provider<MapDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public MapRoadBlockDelegate_Factory(Provider<MapDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public MapRoadBlockDelegate get() {
    MapRoadBlockDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static MapRoadBlockDelegate_Factory create(Provider<MapDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new MapRoadBlockDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Builds the delegate without member injection, so whoever calls this must set the shared
   * manager.
   */
  public static MapRoadBlockDelegate newInstance(MapDataProvider dataProvider) {
    return new MapRoadBlockDelegate(dataProvider);
  }
}

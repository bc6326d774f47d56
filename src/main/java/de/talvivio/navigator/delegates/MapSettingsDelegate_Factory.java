/*
 * Dagger factory for MapSettingsDelegate. get() builds the delegate through its constructor with
 * the settings data provider, then sets the shared manager through LBDelegate_MembersInjector.
 * Until that second step has run, the instance has no shared manager, so the delegate's
 * manager-based calls need both steps. create and newInstance are the static entry points used for
 * wiring and for plain construction.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.MapSettingsDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class MapSettingsDelegate_Factory implements Factory<MapSettingsDelegate> {
  private final Provider<MapSettingsDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public MapSettingsDelegate_Factory(Provider<MapSettingsDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public MapSettingsDelegate get() {
    // Constructor injection first, then the setter injection, in the same order as the routing
    // delegate's factory.
    MapSettingsDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static MapSettingsDelegate_Factory create(
      Provider<MapSettingsDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new MapSettingsDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static MapSettingsDelegate newInstance(MapSettingsDataProvider dataProvider) {
    return new MapSettingsDelegate(dataProvider);
  }
}

/*
 * Dagger members injector for MapSettingsDelegate. It takes the shared manager from the stored
 * provider on each injectMembers call and passes it to LBDelegate_MembersInjector, which sets it
 * on an instance that already exists. It handles no constructor arguments.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class MapSettingsDelegate_MembersInjector implements MembersInjector<MapSettingsDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public MapSettingsDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<MapSettingsDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new MapSettingsDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(MapSettingsDelegate instance) {
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

/*
 * Dagger MembersInjector for MapRoadBlockDelegate. injectMembers sets the shared AppManager on an
 * existing instance through LBDelegate_MembersInjector, taking a value from the Provider on each
 * call. It is the same step the factory performs after construction, and no constructor argument
 * is involved.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class MapRoadBlockDelegate_MembersInjector implements MembersInjector<MapRoadBlockDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public MapRoadBlockDelegate_MembersInjector(Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<MapRoadBlockDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new MapRoadBlockDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(MapRoadBlockDelegate instance) {
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

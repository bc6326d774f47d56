/*
 * Sets the shared AppManager on a MapDestinationDelegate that already exists, passing the work to
 * LBDelegate_MembersInjector; the constructor does not take this member.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class MapDestinationDelegate_MembersInjector
    implements MembersInjector<MapDestinationDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public MapDestinationDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<MapDestinationDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new MapDestinationDelegate_MembersInjector(sharedManagerProvider);
  }

  /**
   * Reads the provider on every call, so each injection may receive a different manager if the
   * provider is unscoped.
   */
  @Override
  public void injectMembers(MapDestinationDelegate instance) {
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

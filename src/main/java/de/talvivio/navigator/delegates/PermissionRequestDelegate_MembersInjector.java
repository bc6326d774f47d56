/*
 * Sets the shared AppManager on an already constructed PermissionRequestDelegate through the same
 * base delegate setter that the factory uses after construction. The data provider is not touched,
 * because it can only arrive through the constructor.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class PermissionRequestDelegate_MembersInjector implements MembersInjector<PermissionRequestDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public PermissionRequestDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<PermissionRequestDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new PermissionRequestDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(PermissionRequestDelegate instance) {
    // The manager is fetched from the provider on each call, so its scoping decides whether
    // instances share it.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

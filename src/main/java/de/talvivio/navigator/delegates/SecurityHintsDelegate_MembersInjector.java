/*
 * Sets the shared AppManager on an existing SecurityHintsDelegate. On each call, injectMembers
 * pulls the manager from the provider and passes it to
 * LBDelegate_MembersInjector.injectSetSharedManager.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class SecurityHintsDelegate_MembersInjector
    implements MembersInjector<SecurityHintsDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public SecurityHintsDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<SecurityHintsDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new SecurityHintsDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(SecurityHintsDelegate instance) {
    // The constructor supplies the data provider, so the shared manager is the only member set
    // here.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

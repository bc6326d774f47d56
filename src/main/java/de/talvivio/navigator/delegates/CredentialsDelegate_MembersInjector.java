/*
 * Supplies the shared manager to an existing CredentialsDelegate. It takes the manager from its
 * Provider and hands it to the base class's injector; creating the delegate is up to the caller.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class CredentialsDelegate_MembersInjector implements MembersInjector<CredentialsDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public CredentialsDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<CredentialsDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new CredentialsDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(CredentialsDelegate instance) {
    // Each injection fetches the manager from the Provider again.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

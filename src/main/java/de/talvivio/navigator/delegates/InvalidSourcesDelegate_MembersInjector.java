/*
 * Injects the shared manager into an existing InvalidSourcesDelegate by passing the provider's
 * current value to LBDelegate_MembersInjector. This matches the second step of the delegate's
 * factory.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class InvalidSourcesDelegate_MembersInjector
    implements MembersInjector<InvalidSourcesDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public InvalidSourcesDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<InvalidSourcesDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new InvalidSourcesDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(InvalidSourcesDelegate instance) {
    // Each call reads the provider again, so separate instances may receive different values if
    // the provider returns them.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

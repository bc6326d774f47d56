/*
 * Sets the shared manager on a RecentLocationDelegate that already exists, using the same
 * LBDelegate_MembersInjector step that the factory runs after construction.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class RecentLocationDelegate_MembersInjector implements MembersInjector<RecentLocationDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public RecentLocationDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<RecentLocationDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new RecentLocationDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(RecentLocationDelegate instance) {
    // Each call asks the provider for a value and hands it to the delegate; nothing is kept
    // between calls.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

/*
 * Injects the shared AppManager into an existing TourDialogDelegate. It calls the same
 * LBDelegate_MembersInjector setter that the factory uses after construction, and it needs no data
 * provider.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class TourDialogDelegate_MembersInjector implements MembersInjector<TourDialogDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public TourDialogDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<TourDialogDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new TourDialogDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(TourDialogDelegate instance) {
    // Gets the manager from the provider on each call, so each injection receives whatever the
    // provider returns at that moment.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

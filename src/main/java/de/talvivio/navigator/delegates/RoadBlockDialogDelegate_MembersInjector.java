/*
 * Performs only the member-injection step for a RoadBlockDialogDelegate. injectMembers takes an
 * AppManager from the provider and hands it to the base-class injector, matching the step the
 * factory's get runs after construction.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class RoadBlockDialogDelegate_MembersInjector
    implements MembersInjector<RoadBlockDialogDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public RoadBlockDialogDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<RoadBlockDialogDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new RoadBlockDialogDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(RoadBlockDialogDelegate instance) {
    // The provider is consulted on every call; the same delegate injected twice gets whatever
    // manager the provider returns each time.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

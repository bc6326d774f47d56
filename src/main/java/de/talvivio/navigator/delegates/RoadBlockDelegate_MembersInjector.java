/*
 * Performs only the member-injection step for a RoadBlockDelegate. injectMembers gets an
 * AppManager from the provider and passes it to the base-class injector, the same step the
 * factory's get runs after construction.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class RoadBlockDelegate_MembersInjector
    implements MembersInjector<RoadBlockDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public RoadBlockDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<RoadBlockDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new RoadBlockDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(RoadBlockDelegate instance) {
    // Each call looks the manager up again, so whether repeated calls share one manager depends on
    // the provider's scope.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

/*
 * Sets the shared manager on a CoordinateSearchDelegate that already exists. It fetches the
 * manager from its Provider and passes it to the base class's injector, leaving construction to
 * the caller.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class CoordinateSearchDelegate_MembersInjector implements MembersInjector<CoordinateSearchDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public CoordinateSearchDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<CoordinateSearchDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new CoordinateSearchDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(CoordinateSearchDelegate instance) {
    // The Provider is queried anew on every injectMembers call rather than cached in this
    // injector.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

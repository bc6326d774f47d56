/*
 * Injects the shared AppManager into a TourConfigurationDelegate that already exists. It uses the
 * same LBDelegate_MembersInjector setter that the factory calls after construction, and it needs
 * no constructor arguments.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class TourConfigurationDelegate_MembersInjector implements MembersInjector<TourConfigurationDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public TourConfigurationDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<TourConfigurationDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new TourConfigurationDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(TourConfigurationDelegate instance) {
    // Asks the provider for the manager on every call and passes it to the base-class setter, so
    // each injection gets whatever the provider returns at that moment.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

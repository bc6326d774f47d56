/*
 * Gives an already built TourOverviewDelegate its shared AppManager. Each call to injectMembers
 * asks the provider for a manager and passes it to the base-class setter helper in
 * LBDelegate_MembersInjector.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class TourOverviewDelegate_MembersInjector implements MembersInjector<TourOverviewDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public TourOverviewDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<TourOverviewDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new TourOverviewDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(TourOverviewDelegate instance) {
    // The provider is asked again on every call, so whether instances share one manager depends on
    // that provider.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

/*
 * Sets the shared AppManager on an existing TourStationDialogDelegate. Each call takes one manager
 * from the provider and passes it to the base-class helper, which is the same step the factory's
 * get() performs after construction.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class TourStationDialogDelegate_MembersInjector implements MembersInjector<TourStationDialogDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public TourStationDialogDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<TourStationDialogDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new TourStationDialogDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(TourStationDialogDelegate instance) {
    // This is the only field set here; the data provider comes in through the constructor instead.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

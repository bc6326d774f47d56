/*
 * Builds RoadBlockDialogDelegate objects for Dagger. get constructs the dialog delegate from a
 * RoadBlockDialogDataProvider fetched on each call, then sets the shared AppManager through the
 * LBDelegate base injector. The delegate therefore has its data provider from the start, while the
 * shared manager becomes usable only after construction.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.RoadBlockDialogDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class RoadBlockDialogDelegate_Factory implements Factory<RoadBlockDialogDelegate> {
  private final Provider<RoadBlockDialogDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public RoadBlockDialogDelegate_Factory(
      Provider<RoadBlockDialogDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public RoadBlockDialogDelegate get() {
    RoadBlockDialogDelegate instance = newInstance(dataProvider.get());
    // Setting the manager here, after newInstance, is what lets the delegate's getSharedManager
    // calls, such as going back after confirmation, work later.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static RoadBlockDialogDelegate_Factory create(
      Provider<RoadBlockDialogDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new RoadBlockDialogDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Only calls the constructor, so the result lacks the shared manager until member injection is
   * applied.
   */
  public static RoadBlockDialogDelegate newInstance(RoadBlockDialogDataProvider dataProvider) {
    return new RoadBlockDialogDelegate(dataProvider);
  }
}

/*
 * Builds TourOverviewDelegate instances for Dagger. get() first constructs the delegate with a
 * TourOverviewDataProvider from its provider. It then sets the shared AppManager through
 * LBDelegate_MembersInjector, so the constructor always runs before member injection.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.TourOverviewDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class TourOverviewDelegate_Factory implements Factory<TourOverviewDelegate> {
  private final Provider<TourOverviewDataProvider> dataProvider;

  /**
   * Supplies the AppManager that is passed to the delegate's shared-manager setter after
   * construction; all its type arguments are wildcards.
   */
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public TourOverviewDelegate_Factory(Provider<TourOverviewDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public TourOverviewDelegate get() {
    TourOverviewDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static TourOverviewDelegate_Factory create(Provider<TourOverviewDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new TourOverviewDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Only constructs the delegate; a caller using this directly must also set the shared manager,
   * as get() does right after calling it.
   */
  public static TourOverviewDelegate newInstance(TourOverviewDataProvider dataProvider) {
    return new TourOverviewDelegate(dataProvider);
  }
}

/*
 * Builds RoadBlockDelegate objects for Dagger. get first constructs the delegate from a data
 * provider fetched on each call, then sets the shared AppManager through the LBDelegate base
 * injector, so construction always comes before the shared manager is set.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.RoadBlockDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class RoadBlockDelegate_Factory implements Factory<RoadBlockDelegate> {
  private final Provider<RoadBlockDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public RoadBlockDelegate_Factory(
      Provider<RoadBlockDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public RoadBlockDelegate get() {
    RoadBlockDelegate instance = newInstance(dataProvider.get());
    // The shared manager is set only after the constructor returns, so the constructor cannot use
    // it, and each get call asks the provider for a manager again.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static RoadBlockDelegate_Factory create(
      Provider<RoadBlockDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new RoadBlockDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Only calls the constructor; a delegate made here has no shared manager set until member
   * injection runs on it.
   */
  public static RoadBlockDelegate newInstance(RoadBlockDataProvider dataProvider) {
    return new RoadBlockDelegate(dataProvider);
  }
}

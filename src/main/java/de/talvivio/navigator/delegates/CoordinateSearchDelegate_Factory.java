/*
 * Builds a CoordinateSearchDelegate for Dagger in two steps. First the delegate is constructed
 * from the data provider. Then the shared manager is set on it through the base class's member
 * injector. Callers get an instance only after both steps, so the delegate's manager getters can
 * rely on the shared manager being present.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.CoordinateSearchDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class CoordinateSearchDelegate_Factory implements Factory<CoordinateSearchDelegate> {
  private final Provider<CoordinateSearchDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public CoordinateSearchDelegate_Factory(Provider<CoordinateSearchDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public CoordinateSearchDelegate get() {
    // Each call to get() asks the data provider's Provider once, so whether instances share a data
    // provider depends on how that Provider is bound.
    CoordinateSearchDelegate instance = newInstance(dataProvider.get());
    // Setting the shared manager must follow construction because the injector needs the finished
    // instance; skipping it leaves the delegate without its managers.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static CoordinateSearchDelegate_Factory create(
      Provider<CoordinateSearchDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new CoordinateSearchDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Only constructs the delegate; anyone using this directly must set the shared manager
   * themselves.
   */
  public static CoordinateSearchDelegate newInstance(CoordinateSearchDataProvider dataProvider) {
    return new CoordinateSearchDelegate(dataProvider);
  }
}

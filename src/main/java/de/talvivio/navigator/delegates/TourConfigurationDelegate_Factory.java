/*
 * Builds TourConfigurationDelegate instances for Dagger. get() first constructs the delegate with
 * a TourConfigurationDataProvider taken from its provider. It then sets the shared AppManager
 * through LBDelegate_MembersInjector, so constructor injection always comes before member
 * injection.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.TourConfigurationDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class TourConfigurationDelegate_Factory implements Factory<TourConfigurationDelegate> {
  private final Provider<TourConfigurationDataProvider> dataProvider;

  /**
   * Supplies the AppManager that is passed to the delegate's shared-manager setter after
   * construction; its thirteen type arguments are left as wildcards.
   */
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public TourConfigurationDelegate_Factory(
      Provider<TourConfigurationDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public TourConfigurationDelegate get() {
    TourConfigurationDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static TourConfigurationDelegate_Factory create(
      Provider<TourConfigurationDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new TourConfigurationDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Only constructs the delegate; a caller using this directly must also set the shared manager,
   * as get() does right after calling it.
   */
  public static TourConfigurationDelegate newInstance(
      TourConfigurationDataProvider dataProvider) {
    return new TourConfigurationDelegate(dataProvider);
  }
}

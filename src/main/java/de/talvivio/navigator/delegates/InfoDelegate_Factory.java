/*
 * Dagger factory for InfoDelegate. Each get call builds a new delegate from the data provider
 * through the constructor, then sets the shared manager on it through LBDelegate_MembersInjector.
 * Both providers are asked again on every call.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.InfoDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class InfoDelegate_Factory implements Factory<InfoDelegate> {
  private final Provider<InfoDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public InfoDelegate_Factory(
      Provider<InfoDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public InfoDelegate get() {
    // The shared manager is injected only after construction, so it is not yet set while the
    // constructor runs.
    InfoDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static InfoDelegate_Factory create(
      Provider<InfoDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new InfoDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Returns a delegate with no shared manager set; get adds it afterwards.
   */
  public static InfoDelegate newInstance(InfoDataProvider dataProvider) {
    return new InfoDelegate(dataProvider);
  }
}

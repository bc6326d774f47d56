/*
 * Builds PoiDelegate instances for Dagger. get() takes a PoiDataProvider from its provider and
 * hands it to the constructor, then sets the shared AppManager through LBDelegate_MembersInjector
 * before returning. Construction comes first, so the shared manager is not yet set while
 * PoiDelegate's constructor runs.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.PoiDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class PoiDelegate_Factory implements Factory<PoiDelegate> {
  private final Provider<PoiDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public PoiDelegate_Factory(
      Provider<PoiDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public PoiDelegate get() {
    // Both providers are queried again on each get() call. Whether delegates or managers end up
    // shared therefore depends on the Provider objects passed into this factory.
    PoiDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static PoiDelegate_Factory create(
      Provider<PoiDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new PoiDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static PoiDelegate newInstance(PoiDataProvider dataProvider) {
    return new PoiDelegate(dataProvider);
  }
}

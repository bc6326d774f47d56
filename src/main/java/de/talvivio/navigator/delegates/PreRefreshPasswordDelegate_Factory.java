/*
 * Supplies PreRefreshPasswordDelegate instances for Dagger. get() builds a new delegate through
 * newInstance using the current data provider, then injects the shared manager through
 * LBDelegate_MembersInjector, so the delegate returned is ready for use. Construction has to come
 * before injection, because the setter needs an existing instance. Both providers are asked for a
 * value on every call.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.PreRefreshPasswordDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class PreRefreshPasswordDelegate_Factory implements Factory<PreRefreshPasswordDelegate> {
  private final Provider<PreRefreshPasswordDataProvider> dataProvider;

  private final Provider<AppManager<?,?,?,?,?,?,?,?,?,?,?,?,?>> sharedManagerProvider;

  public PreRefreshPasswordDelegate_Factory(
      Provider<PreRefreshPasswordDataProvider> dataProvider,
      Provider<AppManager<?,?,?,?,?,?,?,?,?,?,?,?,?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public PreRefreshPasswordDelegate get() {
    // The constructor takes only the data provider; the shared manager follows on the next line.
    PreRefreshPasswordDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static PreRefreshPasswordDelegate_Factory create(
      Provider<PreRefreshPasswordDataProvider> dataProvider,
      Provider<AppManager<?,?,?,?,?,?,?,?,?,?,?,?,?>> sharedManagerProvider) {
    return new PreRefreshPasswordDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static PreRefreshPasswordDelegate newInstance(
      PreRefreshPasswordDataProvider dataProvider) {
    return new PreRefreshPasswordDelegate(dataProvider);
  }
}

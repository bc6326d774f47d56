/*
 * Dagger factory for TrafficDelegate. get() builds the delegate with a data provider taken from
 * its provider, then injects the shared manager through the base delegate's members injector, so
 * the returned instance already has its shared manager. The static create and newInstance are the
 * entry points used by generated component code.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.TrafficDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class TrafficDelegate_Factory implements Factory<TrafficDelegate> {
  private final Provider<TrafficDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public TrafficDelegate_Factory(
      Provider<TrafficDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public TrafficDelegate get() {
    // Each get() asks both providers again; whether the same objects come back depends on how
    // those providers are scoped.
    TrafficDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static TrafficDelegate_Factory create(
      Provider<TrafficDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new TrafficDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static TrafficDelegate newInstance(TrafficDataProvider dataProvider) {
    return new TrafficDelegate(dataProvider);
  }
}

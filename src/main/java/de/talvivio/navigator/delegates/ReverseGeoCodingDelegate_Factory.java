/*
 * Builds ReverseGeoCodingDelegate instances in two steps. get() first constructs the delegate with
 * a data provider, then sets the shared manager through the base delegate's member injector. An
 * instance is fully wired only after both steps. Both providers are queried again on every get
 * call.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.ReverseGeoCodingDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class ReverseGeoCodingDelegate_Factory implements Factory<ReverseGeoCodingDelegate> {
  private final Provider<ReverseGeoCodingDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public ReverseGeoCodingDelegate_Factory(
      Provider<ReverseGeoCodingDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public ReverseGeoCodingDelegate get() {
    // newInstance only runs the constructor, so anyone calling it directly must set the shared
    // manager on the result themselves.
    ReverseGeoCodingDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(
        instance, sharedManagerProvider.get());
    return instance;
  }

  /**
   * This static factory is equivalent to calling the constructor with the same two providers.
   */
  public static ReverseGeoCodingDelegate_Factory create(
      Provider<ReverseGeoCodingDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new ReverseGeoCodingDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static ReverseGeoCodingDelegate newInstance(ReverseGeoCodingDataProvider dataProvider) {
    return new ReverseGeoCodingDelegate(dataProvider);
  }
}

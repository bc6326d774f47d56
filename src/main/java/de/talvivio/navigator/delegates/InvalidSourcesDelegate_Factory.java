/*
 * Dagger factory for InvalidSourcesDelegate. Each get call constructs a new delegate around the
 * InvalidSourcesDataProvider, then sets the shared manager through LBDelegate_MembersInjector.
 * Neither provider value is cached between calls.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.InvalidSourcesDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class InvalidSourcesDelegate_Factory
    implements Factory<InvalidSourcesDelegate> {
  private final Provider<InvalidSourcesDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public InvalidSourcesDelegate_Factory(
      Provider<InvalidSourcesDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public InvalidSourcesDelegate get() {
    // Member injection follows construction, so the shared manager is absent while the constructor
    // runs.
    InvalidSourcesDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static InvalidSourcesDelegate_Factory create(
      Provider<InvalidSourcesDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new InvalidSourcesDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Builds the delegate only; the shared manager is left unset unless get or a members injector
   * adds it.
   */
  public static InvalidSourcesDelegate newInstance(InvalidSourcesDataProvider dataProvider) {
    return new InvalidSourcesDelegate(dataProvider);
  }
}

/*
 * Creates a CredentialsDelegate for Dagger. It constructs the delegate from a freshly fetched data
 * provider, which also sets that provider's input delay to zero. It then sets the shared manager
 * through the base class's injector before returning the instance.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.CredentialsDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class CredentialsDelegate_Factory implements Factory<CredentialsDelegate> {
  private final Provider<CredentialsDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public CredentialsDelegate_Factory(Provider<CredentialsDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public CredentialsDelegate get() {
    // Construction comes first because the injector needs an instance to work on.
    CredentialsDelegate instance = newInstance(dataProvider.get());
    // Without this step the delegate has no shared manager, which its screen and manager getters
    // depend on.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static CredentialsDelegate_Factory create(Provider<CredentialsDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new CredentialsDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * This builds the delegate but leaves the shared manager unset.
   */
  public static CredentialsDelegate newInstance(CredentialsDataProvider dataProvider) {
    return new CredentialsDelegate(dataProvider);
  }
}

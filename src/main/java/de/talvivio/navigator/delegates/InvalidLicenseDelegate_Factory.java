/*
 * Dagger factory for InvalidLicenseDelegate. Each get call constructs a new delegate with the base
 * LBDataProvider, then injects the shared manager through LBDelegate_MembersInjector. Each call
 * asks both providers again.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class InvalidLicenseDelegate_Factory
    implements Factory<InvalidLicenseDelegate> {
  private final Provider<LBDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public InvalidLicenseDelegate_Factory(
      Provider<LBDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public InvalidLicenseDelegate get() {
    // The construction step comes first; the shared manager is set on the finished instance, not
    // passed to the constructor.
    InvalidLicenseDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static InvalidLicenseDelegate_Factory create(
      Provider<LBDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new InvalidLicenseDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Returns a delegate without the shared manager; only get injects it.
   */
  public static InvalidLicenseDelegate newInstance(LBDataProvider dataProvider) {
    return new InvalidLicenseDelegate(dataProvider);
  }
}

/*
 * Creates SecurityHintsDelegate instances for Dagger. get() fetches a SecurityHintDataProvider,
 * constructs the delegate with it through newInstance, and then sets the shared AppManager via
 * LBDelegate_MembersInjector. create bundles the two providers into a factory.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.SecurityHintDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class SecurityHintsDelegate_Factory implements Factory<SecurityHintsDelegate> {
  private final Provider<SecurityHintDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public SecurityHintsDelegate_Factory(
      Provider<SecurityHintDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public SecurityHintsDelegate get() {
    // The order matters: the delegate must exist before its shared manager can be set, and both
    // providers are asked again on every get().
    SecurityHintsDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static SecurityHintsDelegate_Factory create(
      Provider<SecurityHintDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new SecurityHintsDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * A delegate built here has no shared manager set by this call.
   */
  public static SecurityHintsDelegate newInstance(SecurityHintDataProvider dataProvider) {
    return new SecurityHintsDelegate(dataProvider);
  }
}

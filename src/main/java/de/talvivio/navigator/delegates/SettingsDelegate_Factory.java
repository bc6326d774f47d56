/*
 * Produces SettingsDelegate objects for Dagger. get() obtains a SettingsDataProvider, passes it to
 * the constructor through newInstance, and then injects the shared AppManager with
 * LBDelegate_MembersInjector before returning it. The static create builds a factory from the two
 * providers.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.SettingsDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class SettingsDelegate_Factory implements Factory<SettingsDelegate> {
  private final Provider<SettingsDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public SettingsDelegate_Factory(
      Provider<SettingsDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public SettingsDelegate get() {
    // The delegate is constructed before the shared manager is injected, because the setter needs
    // an instance. Each get() queries both providers again.
    SettingsDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static SettingsDelegate_Factory create(
      Provider<SettingsDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new SettingsDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Only the constructor runs here, so the shared manager is not set by this call.
   */
  public static SettingsDelegate newInstance(SettingsDataProvider dataProvider) {
    return new SettingsDelegate(dataProvider);
  }
}

/*
 * Dagger factory for ThemeSettingsDelegate. Each get() builds a new instance from the data
 * provider, then sets the shared manager through the base delegate's injector, so every call
 * yields a separate, fully wired delegate.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.ThemeSettingsDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class ThemeSettingsDelegate_Factory implements Factory<ThemeSettingsDelegate> {
  private final Provider<ThemeSettingsDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public ThemeSettingsDelegate_Factory(Provider<ThemeSettingsDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public ThemeSettingsDelegate get() {
    // Injection runs after construction, so the shared manager is not yet set while the
    // constructor runs.
    ThemeSettingsDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static ThemeSettingsDelegate_Factory create(
      Provider<ThemeSettingsDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new ThemeSettingsDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Construction only, without member injection, so the shared manager is left unset on the
   * returned instance.
   */
  public static ThemeSettingsDelegate newInstance(ThemeSettingsDataProvider dataProvider) {
    return new ThemeSettingsDelegate(dataProvider);
  }
}

/*
 * Dagger Factory that builds AdvancedSettingsDelegate. get first constructs the delegate with a
 * data provider, then sets the shared manager through LBDelegate's members injector. An instance
 * from newInstance alone therefore lacks the shared manager. create and the constructor only keep
 * the providers, which are first asked for values inside get.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.AdvancedSettingsDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class AdvancedSettingsDelegate_Factory implements Factory<AdvancedSettingsDelegate> {
  private final Provider<AdvancedSettingsDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public AdvancedSettingsDelegate_Factory(
      Provider<AdvancedSettingsDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public AdvancedSettingsDelegate get() {
    // The order is fixed: the constructor needs only the data provider, and the shared manager can
    // be set only on the finished instance.
    AdvancedSettingsDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static AdvancedSettingsDelegate_Factory create(
      Provider<AdvancedSettingsDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new AdvancedSettingsDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static AdvancedSettingsDelegate newInstance(AdvancedSettingsDataProvider dataProvider) {
    return new AdvancedSettingsDelegate(dataProvider);
  }
}

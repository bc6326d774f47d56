/*
 * Dagger factory that builds a ListPreferenceDelegate from a data provider and then sets the
 * shared manager on it, so the manager is set only after the constructor has run. newInstance
 * builds the delegate without that member injection.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.ListPreferenceDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class ListPreferenceDelegate_Factory implements Factory<ListPreferenceDelegate> {
  private final Provider<ListPreferenceDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public ListPreferenceDelegate_Factory(Provider<ListPreferenceDataProvider> dataProvider, Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public ListPreferenceDelegate get() {
    ListPreferenceDelegate instance = newInstance(dataProvider.get());
    // The shared manager is injected through the base delegate's members injector, not through the
    // constructor.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static ListPreferenceDelegate_Factory create(Provider<ListPreferenceDataProvider> dataProvider, Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new ListPreferenceDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static ListPreferenceDelegate newInstance(ListPreferenceDataProvider dataProvider) {
    return new ListPreferenceDelegate(dataProvider);
  }
}

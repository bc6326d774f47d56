/*
 * Supplies PoiSettingsDelegate instances for Dagger. get() constructs a new delegate from the data
 * provider its provider returns, then sets the shared manager through LBDelegate_MembersInjector
 * before returning it, so the delegate has both dependencies once it is handed out. Both providers
 * are asked for a value on every get() call.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.PoiSettingsDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class PoiSettingsDelegate_Factory implements Factory<PoiSettingsDelegate> {
  private final Provider<PoiSettingsDataProvider> dataProvider;

  private final Provider<AppManager<?,?,?,?,?,?,?,?,?,?,?,?,?>> sharedManagerProvider;

  public PoiSettingsDelegate_Factory(Provider<PoiSettingsDataProvider> dataProvider,
      Provider<AppManager<?,?,?,?,?,?,?,?,?,?,?,?,?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public PoiSettingsDelegate get() {
    PoiSettingsDelegate instance = newInstance(dataProvider.get());
    // The constructor accepts only the data provider, so the shared manager has to be injected
    // here, after construction.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static PoiSettingsDelegate_Factory create(
      Provider<PoiSettingsDataProvider> dataProvider,
      Provider<AppManager<?,?,?,?,?,?,?,?,?,?,?,?,?>> sharedManagerProvider) {
    return new PoiSettingsDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static PoiSettingsDelegate newInstance(PoiSettingsDataProvider dataProvider) {
    return new PoiSettingsDelegate(dataProvider);
  }
}

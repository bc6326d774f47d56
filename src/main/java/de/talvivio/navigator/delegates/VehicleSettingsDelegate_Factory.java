/*
 * Builds VehicleSettingsDelegate instances for Dagger. get() takes a data provider from its
 * provider, constructs the delegate, and then sets the shared AppManager through the base
 * delegate's members injector. Construction must come first, since setter injection needs the
 * instance. The static create and newInstance build the factory, or a bare delegate that has no
 * shared manager.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.VehicleSettingsDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class VehicleSettingsDelegate_Factory implements Factory<VehicleSettingsDelegate> {
  private final Provider<VehicleSettingsDataProvider> dataProvider;

  /**
   * Supplies the shared AppManager that is set after construction.
   */
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public VehicleSettingsDelegate_Factory(Provider<VehicleSettingsDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

    @Override
    public VehicleSettingsDelegate get() {
        VehicleSettingsDelegate instance = newInstance(dataProvider.get());
        LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
        return instance;
    }

  public static VehicleSettingsDelegate_Factory create(Provider<VehicleSettingsDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new VehicleSettingsDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static VehicleSettingsDelegate newInstance(VehicleSettingsDataProvider dataProvider) {
    return new VehicleSettingsDelegate(dataProvider);
  }
}

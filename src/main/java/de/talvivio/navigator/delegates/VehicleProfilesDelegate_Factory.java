/*
 * Builds VehicleProfilesDelegate instances for Dagger. get() takes a data provider from its
 * provider, constructs the delegate, and then sets the shared AppManager through the base
 * delegate's members injector. Construction must come first, since setter injection needs the
 * instance. The static create and newInstance build the factory, or a bare delegate that has no
 * shared manager.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.VehicleProfilesDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class VehicleProfilesDelegate_Factory implements Factory<VehicleProfilesDelegate> {
  private final Provider<VehicleProfilesDataProvider> dataProvider;

  /**
   * Supplies the shared AppManager that is set after construction.
   */
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public VehicleProfilesDelegate_Factory(Provider<VehicleProfilesDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

    @Override
    public VehicleProfilesDelegate get() {
        VehicleProfilesDelegate instance = newInstance(dataProvider.get());
        LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
        return instance;
    }

  public static VehicleProfilesDelegate_Factory create(Provider<VehicleProfilesDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new VehicleProfilesDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static VehicleProfilesDelegate newInstance(VehicleProfilesDataProvider dataProvider) {
    return new VehicleProfilesDelegate(dataProvider);
  }
}

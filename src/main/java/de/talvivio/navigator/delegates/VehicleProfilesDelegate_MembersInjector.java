/*
 * Sets the shared AppManager on an existing VehicleProfilesDelegate by passing a value from the
 * provider to the base delegate's setter injection. create wraps a provider in a new injector.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class VehicleProfilesDelegate_MembersInjector implements MembersInjector<VehicleProfilesDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public VehicleProfilesDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<VehicleProfilesDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new VehicleProfilesDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(VehicleProfilesDelegate instance) {
    // Calls provider.get() each time; nothing else is injected.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

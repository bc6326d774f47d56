/*
 * Dagger factory for VehicleProfilesFragment. get() asks the delegate provider for a delegate on
 * every call and passes it to newInstance, which calls the injected constructor. create wraps a
 * provider into a new factory.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.VehicleProfilesDelegate;

import javax.inject.Provider;

public final class VehicleProfilesFragment_Factory implements Factory<VehicleProfilesFragment> {
  private final Provider<VehicleProfilesDelegate> delegateProvider;

  public VehicleProfilesFragment_Factory(Provider<VehicleProfilesDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public VehicleProfilesFragment get() {
    // Each get() call constructs a new fragment.
    return newInstance(delegateProvider.get());
  }

  public static VehicleProfilesFragment_Factory create(
      Provider<VehicleProfilesDelegate> delegateProvider) {
    return new VehicleProfilesFragment_Factory(delegateProvider);
  }

  public static VehicleProfilesFragment newInstance(VehicleProfilesDelegate delegate) {
    return new VehicleProfilesFragment(delegate);
  }
}

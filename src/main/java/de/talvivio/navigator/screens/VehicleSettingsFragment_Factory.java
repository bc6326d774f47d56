/*
 * Dagger factory for VehicleSettingsFragment. get() asks the provider for a
 * VehicleSettingsDelegate on every call and passes it to newInstance, which calls the constructor.
 * The static create method wraps a provider into a factory that builds a new fragment on each
 * get().
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.VehicleSettingsDelegate;

import javax.inject.Provider;

public final class VehicleSettingsFragment_Factory implements Factory<VehicleSettingsFragment> {
  private final Provider<VehicleSettingsDelegate> delegateProvider;

  public VehicleSettingsFragment_Factory(Provider<VehicleSettingsDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public VehicleSettingsFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static VehicleSettingsFragment_Factory create(
      Provider<VehicleSettingsDelegate> delegateProvider) {
    return new VehicleSettingsFragment_Factory(delegateProvider);
  }

  public static VehicleSettingsFragment newInstance(VehicleSettingsDelegate delegate) {
    return new VehicleSettingsFragment(delegate);
  }
}

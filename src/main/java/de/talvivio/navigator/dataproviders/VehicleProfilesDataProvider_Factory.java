package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

/**
 * Stateless factory: create() always returns the one shared factory, and get() builds a new
 * provider on every call.
 */
public final class VehicleProfilesDataProvider_Factory
    implements Factory<VehicleProfilesDataProvider> {
  @Override
  public VehicleProfilesDataProvider get() {
    return newInstance();
  }

  public static VehicleProfilesDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VehicleProfilesDataProvider newInstance() {
    return new VehicleProfilesDataProvider();
  }

  private static final class InstanceHolder {
    private static final VehicleProfilesDataProvider_Factory INSTANCE = new VehicleProfilesDataProvider_Factory();
  }
}

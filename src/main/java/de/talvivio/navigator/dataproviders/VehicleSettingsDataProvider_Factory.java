package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

/**
 * Stateless factory: create() always returns the one shared factory, and get() builds a new
 * provider on every call.
 */
public final class VehicleSettingsDataProvider_Factory
    implements Factory<VehicleSettingsDataProvider> {
  @Override
  public VehicleSettingsDataProvider get() {
    return newInstance();
  }

  public static VehicleSettingsDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VehicleSettingsDataProvider newInstance() {
    return new VehicleSettingsDataProvider();
  }

  private static final class InstanceHolder {
    private static final VehicleSettingsDataProvider_Factory INSTANCE = new VehicleSettingsDataProvider_Factory();
  }
}

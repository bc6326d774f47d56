/*
 * Supplies MapSettingsDataProvider for Dagger; because the provider needs no arguments,
 * newInstance() just constructs one, get() does the same on each call, and create() returns the
 * shared holder instance.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class MapSettingsDataProvider_Factory implements Factory<MapSettingsDataProvider> {
  @Override
  public MapSettingsDataProvider get() {
    return newInstance();
  }

  public static MapSettingsDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MapSettingsDataProvider newInstance() {
    return new MapSettingsDataProvider();
  }

  private static final class InstanceHolder {
    private static final MapSettingsDataProvider_Factory INSTANCE = new MapSettingsDataProvider_Factory();
  }
}

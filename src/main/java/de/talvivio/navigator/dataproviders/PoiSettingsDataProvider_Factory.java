/*
 * Creates POI settings data providers. get() builds a fresh instance on each call. The factory
 * itself is a single instance, created through the holder class the first time create() is called.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class PoiSettingsDataProvider_Factory implements Factory<PoiSettingsDataProvider> {
  @Override
  public PoiSettingsDataProvider get() {
    return newInstance();
  }

  public static PoiSettingsDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PoiSettingsDataProvider newInstance() {
    return new PoiSettingsDataProvider();
  }

  private static final class InstanceHolder {
    private static final PoiSettingsDataProvider_Factory INSTANCE = new PoiSettingsDataProvider_Factory();
  }
}

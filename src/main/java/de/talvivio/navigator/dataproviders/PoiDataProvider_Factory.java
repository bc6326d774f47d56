/*
 * Creates POI data providers. get() returns a new instance on every call. The one factory instance
 * is created lazily, through the holder class, when create() first asks for it.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class PoiDataProvider_Factory implements Factory<PoiDataProvider> {
  @Override
  public PoiDataProvider get() {
    return newInstance();
  }

  public static PoiDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PoiDataProvider newInstance() {
    return new PoiDataProvider();
  }

  private static final class InstanceHolder {
    private static final PoiDataProvider_Factory INSTANCE = new PoiDataProvider_Factory();
  }
}

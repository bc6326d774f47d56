/*
 * Dagger factory for MapCustomPoiDataProvider: get() delegates to newInstance(), which constructs
 * a new provider on every call, while create() returns the one factory held in InstanceHolder.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class MapCustomPoiDataProvider_Factory implements Factory<MapCustomPoiDataProvider> {
  @Override
  public MapCustomPoiDataProvider get() {
    return newInstance();
  }

  public static MapCustomPoiDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MapCustomPoiDataProvider newInstance() {
    return new MapCustomPoiDataProvider();
  }

  private static final class InstanceHolder {
    private static final MapCustomPoiDataProvider_Factory INSTANCE = new MapCustomPoiDataProvider_Factory();
  }
}

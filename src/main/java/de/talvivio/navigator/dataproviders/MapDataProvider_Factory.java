/*
 * Hands out MapDataProvider objects through Dagger's Factory interface, building a new one on each
 * get() and sharing a single lazily created factory through create().
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class MapDataProvider_Factory implements Factory<MapDataProvider> {
  @Override
  public MapDataProvider get() {
    return newInstance();
  }

  public static MapDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MapDataProvider newInstance() {
    return new MapDataProvider();
  }

  private static final class InstanceHolder {
    private static final MapDataProvider_Factory INSTANCE = new MapDataProvider_Factory();
  }
}

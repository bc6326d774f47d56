/*
 * Creates road block list data providers. get() makes a fresh instance on each call. The single
 * factory instance is created via the holder class when create() first runs.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class RoadBlockDataProvider_Factory implements Factory<RoadBlockDataProvider> {
  @Override
  public RoadBlockDataProvider get() {
    return newInstance();
  }

  public static RoadBlockDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RoadBlockDataProvider newInstance() {
    return new RoadBlockDataProvider();
  }

  private static final class InstanceHolder {
    private static final RoadBlockDataProvider_Factory INSTANCE = new RoadBlockDataProvider_Factory();
  }
}

/*
 * Dagger factory for GpxDataProvider: each get() call constructs a new provider through
 * newInstance(), and create() hands back the single factory instance kept in a lazily loaded
 * holder.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class GpxDataProvider_Factory implements Factory<GpxDataProvider> {
  @Override
  public GpxDataProvider get() {
    return newInstance();
  }

  public static GpxDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GpxDataProvider newInstance() {
    return new GpxDataProvider();
  }

  private static final class InstanceHolder {
    private static final GpxDataProvider_Factory INSTANCE = new GpxDataProvider_Factory();
  }
}

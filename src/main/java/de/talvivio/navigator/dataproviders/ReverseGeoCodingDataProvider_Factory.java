/*
 * Creates reverse geocoding data providers. get() returns a new instance on every call. The shared
 * factory instance is built through the holder class the first time create() is called.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class ReverseGeoCodingDataProvider_Factory implements Factory<ReverseGeoCodingDataProvider> {
  @Override
  public ReverseGeoCodingDataProvider get() {
    return newInstance();
  }

  public static ReverseGeoCodingDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ReverseGeoCodingDataProvider newInstance() {
    return new ReverseGeoCodingDataProvider();
  }

  private static final class InstanceHolder {
    private static final ReverseGeoCodingDataProvider_Factory INSTANCE = new ReverseGeoCodingDataProvider_Factory();
  }
}

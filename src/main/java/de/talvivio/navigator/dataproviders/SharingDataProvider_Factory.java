/*
 * Dagger factory for SharingDataProvider. get() delegates to newInstance(), which builds a new
 * instance on each call, and create() returns one shared factory.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class SharingDataProvider_Factory implements Factory<SharingDataProvider> {
  @Override
  public SharingDataProvider get() {
    return newInstance();
  }

  public static SharingDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SharingDataProvider newInstance() {
    return new SharingDataProvider();
  }

  private static final class InstanceHolder {
    /**
     * Lazily initialized when the holder class loads, so create() hands out this single factory.
     */
    private static final SharingDataProvider_Factory INSTANCE = new SharingDataProvider_Factory();
  }
}

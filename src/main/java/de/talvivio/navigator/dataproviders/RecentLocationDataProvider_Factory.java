/*
 * Creates recent location data providers. get() returns a new instance on every call. The factory
 * itself is held as one lazily created instance, made through the holder class when create() is
 * first called.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class RecentLocationDataProvider_Factory implements Factory<RecentLocationDataProvider> {
  @Override
  public RecentLocationDataProvider get() {
    return newInstance();
  }

  public static RecentLocationDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RecentLocationDataProvider newInstance() {
    return new RecentLocationDataProvider();
  }

  private static final class InstanceHolder {
    private static final RecentLocationDataProvider_Factory INSTANCE = new RecentLocationDataProvider_Factory();
  }
}

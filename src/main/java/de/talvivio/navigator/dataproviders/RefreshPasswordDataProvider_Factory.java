/*
 * Creates password refresh data providers. get() builds a new instance on every call. The single
 * factory instance is created by the holder class the first time create() reads it.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class RefreshPasswordDataProvider_Factory implements Factory<RefreshPasswordDataProvider> {
  @Override
  public RefreshPasswordDataProvider get() {
    return newInstance();
  }

  public static RefreshPasswordDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RefreshPasswordDataProvider newInstance() {
    return new RefreshPasswordDataProvider();
  }

  private static final class InstanceHolder {
    private static final RefreshPasswordDataProvider_Factory INSTANCE = new RefreshPasswordDataProvider_Factory();
  }
}

/*
 * Creates pre-refresh-password data providers. get() returns a new instance on every call. The
 * shared factory instance is created through the holder class when create() is first used.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class PreRefreshPasswordDataProvider_Factory implements Factory<PreRefreshPasswordDataProvider> {
  @Override
  public PreRefreshPasswordDataProvider get() {
    return newInstance();
  }

  public static PreRefreshPasswordDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PreRefreshPasswordDataProvider newInstance() {
    return new PreRefreshPasswordDataProvider();
  }

  private static final class InstanceHolder {
    private static final PreRefreshPasswordDataProvider_Factory INSTANCE = new PreRefreshPasswordDataProvider_Factory();
  }
}

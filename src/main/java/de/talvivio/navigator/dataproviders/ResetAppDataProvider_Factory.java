/*
 * Creates reset-app data providers. get() returns a fresh instance on each call. The one factory
 * instance is made lazily by the holder class when create() is first called.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class ResetAppDataProvider_Factory implements Factory<ResetAppDataProvider> {
  @Override
  public ResetAppDataProvider get() {
    return newInstance();
  }

  public static ResetAppDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ResetAppDataProvider newInstance() {
    return new ResetAppDataProvider();
  }

  private static final class InstanceHolder {
    private static final ResetAppDataProvider_Factory INSTANCE = new ResetAppDataProvider_Factory();
  }
}

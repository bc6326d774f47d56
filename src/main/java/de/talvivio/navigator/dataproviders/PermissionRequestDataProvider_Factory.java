/*
 * Creates permission request data providers. get() builds a new instance on every call. The
 * factory itself is a single shared instance, created when create() first reads the holder.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class PermissionRequestDataProvider_Factory implements Factory<PermissionRequestDataProvider> {
  @Override
  public PermissionRequestDataProvider get() {
    return newInstance();
  }

  public static PermissionRequestDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PermissionRequestDataProvider newInstance() {
    return new PermissionRequestDataProvider();
  }

  /**
   * The JVM initializes the nested class on its first use, so INSTANCE is created only when
   * create() is called.
   */
  private static final class InstanceHolder {
    private static final PermissionRequestDataProvider_Factory INSTANCE = new PermissionRequestDataProvider_Factory();
  }
}

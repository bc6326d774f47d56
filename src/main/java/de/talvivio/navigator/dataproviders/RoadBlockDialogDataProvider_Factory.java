/*
 * Creates road block dialog data providers. get() returns a new instance on every call. The
 * factory itself is one instance, created through the holder class the first time create() is
 * called.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class RoadBlockDialogDataProvider_Factory implements Factory<RoadBlockDialogDataProvider> {
  @Override
  public RoadBlockDialogDataProvider get() {
    return newInstance();
  }

  public static RoadBlockDialogDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RoadBlockDialogDataProvider newInstance() {
    return new RoadBlockDialogDataProvider();
  }

  private static final class InstanceHolder {
    private static final RoadBlockDialogDataProvider_Factory INSTANCE = new RoadBlockDialogDataProvider_Factory();
  }
}

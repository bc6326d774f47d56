/*
 * Provides InfoDataProvider instances for Dagger; get() and newInstance() both return a newly
 * built object, while create() always returns the one factory kept in InstanceHolder.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class InfoDataProvider_Factory implements Factory<InfoDataProvider> {
  @Override
  public InfoDataProvider get() {
    return newInstance();
  }

  public static InfoDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InfoDataProvider newInstance() {
    return new InfoDataProvider();
  }

  private static final class InstanceHolder {
    private static final InfoDataProvider_Factory INSTANCE = new InfoDataProvider_Factory();
  }
}

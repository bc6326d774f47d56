/*
 * Creates LoadTourDataProvider instances for Dagger; newInstance() calls the no-argument
 * constructor, get() forwards to it, and create() returns one factory object shared by all
 * callers.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class LoadTourDataProvider_Factory implements Factory<LoadTourDataProvider> {
  @Override
  public LoadTourDataProvider get() {
    return newInstance();
  }

  public static LoadTourDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LoadTourDataProvider newInstance() {
    return new LoadTourDataProvider();
  }

  private static final class InstanceHolder {
    private static final LoadTourDataProvider_Factory INSTANCE = new LoadTourDataProvider_Factory();
  }
}

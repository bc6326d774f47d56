/*
 * Dagger factory for InvalidSourcesDataProvider, which takes no dependencies: get() makes a new
 * provider every time through newInstance(), and create() returns the single factory stored in the
 * holder.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class InvalidSourcesDataProvider_Factory implements Factory<InvalidSourcesDataProvider> {
  @Override
  public InvalidSourcesDataProvider get() {
    return newInstance();
  }

  public static InvalidSourcesDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InvalidSourcesDataProvider newInstance() {
    return new InvalidSourcesDataProvider();
  }

  private static final class InstanceHolder {
    private static final InvalidSourcesDataProvider_Factory INSTANCE = new InvalidSourcesDataProvider_Factory();
  }
}

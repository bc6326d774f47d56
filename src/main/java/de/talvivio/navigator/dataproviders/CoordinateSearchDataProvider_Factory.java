/*
 * Factory for CoordinateSearchDataProvider; get() creates a new provider with its default presets
 * on each call, and create() returns the lazily created shared factory.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class CoordinateSearchDataProvider_Factory implements Factory<CoordinateSearchDataProvider> {
  @Override
  public CoordinateSearchDataProvider get() {
    return newInstance();
  }

  public static CoordinateSearchDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoordinateSearchDataProvider newInstance() {
    return new CoordinateSearchDataProvider();
  }

  private static final class InstanceHolder {
    private static final CoordinateSearchDataProvider_Factory INSTANCE = new CoordinateSearchDataProvider_Factory();
  }
}

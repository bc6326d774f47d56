package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

/**
 * Stateless factory: create() always returns the one shared factory, and get() builds a new
 * provider on every call.
 */
public final class TourConfigurationDataProvider_Factory
    implements Factory<TourConfigurationDataProvider> {
  @Override
  public TourConfigurationDataProvider get() {
    return newInstance();
  }

  public static TourConfigurationDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TourConfigurationDataProvider newInstance() {
    return new TourConfigurationDataProvider();
  }

  private static final class InstanceHolder {
    private static final TourConfigurationDataProvider_Factory INSTANCE = new TourConfigurationDataProvider_Factory();
  }
}

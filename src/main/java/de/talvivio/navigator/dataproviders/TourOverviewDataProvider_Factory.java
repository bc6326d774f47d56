package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

/**
 * Stateless factory: create() always returns the one shared factory, and get() builds a new
 * provider each call.
 */
public final class TourOverviewDataProvider_Factory
    implements Factory<TourOverviewDataProvider> {
  @Override
  public TourOverviewDataProvider get() {
    return newInstance();
  }

  public static TourOverviewDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TourOverviewDataProvider newInstance() {
    return new TourOverviewDataProvider();
  }

  private static final class InstanceHolder {
    private static final TourOverviewDataProvider_Factory INSTANCE = new TourOverviewDataProvider_Factory();
  }
}

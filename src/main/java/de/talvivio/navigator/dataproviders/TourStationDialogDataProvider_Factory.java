package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

/**
 * Stateless factory: create() always returns the one shared factory, and get() builds a new
 * provider on every call.
 */
public final class TourStationDialogDataProvider_Factory
    implements Factory<TourStationDialogDataProvider> {
  @Override
  public TourStationDialogDataProvider get() {
    return newInstance();
  }

  public static TourStationDialogDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TourStationDialogDataProvider newInstance() {
    return new TourStationDialogDataProvider();
  }

  private static final class InstanceHolder {
    private static final TourStationDialogDataProvider_Factory INSTANCE = new TourStationDialogDataProvider_Factory();
  }
}

package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

/**
 * Stateless factory: create() always returns the one shared factory, and get() builds a new
 * provider each call.
 */
public final class TourDialogDataProvider_Factory implements Factory<TourDialogDataProvider> {
  @Override
  public TourDialogDataProvider get() {
    return newInstance();
  }

  public static TourDialogDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TourDialogDataProvider newInstance() {
    return new TourDialogDataProvider();
  }

  private static final class InstanceHolder {
    private static final TourDialogDataProvider_Factory INSTANCE = new TourDialogDataProvider_Factory();
  }
}

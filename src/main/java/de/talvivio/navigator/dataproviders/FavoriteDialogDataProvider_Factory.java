/*
 * Factory whose get() returns a new FavoriteDialogDataProvider each time; create() returns the
 * single factory held in a nested class.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class FavoriteDialogDataProvider_Factory implements Factory<FavoriteDialogDataProvider> {
  @Override
  public FavoriteDialogDataProvider get() {
    return newInstance();
  }

  public static FavoriteDialogDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FavoriteDialogDataProvider newInstance() {
    return new FavoriteDialogDataProvider();
  }

  private static final class InstanceHolder {
    private static final FavoriteDialogDataProvider_Factory INSTANCE = new FavoriteDialogDataProvider_Factory();
  }
}

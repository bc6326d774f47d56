/*
 * Factory for FavoriteDataProvider; each get() call runs the constructor anew, and create()
 * returns one lazily created shared factory.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class FavoriteDataProvider_Factory implements Factory<FavoriteDataProvider> {
  @Override
  public FavoriteDataProvider get() {
    return newInstance();
  }

  public static FavoriteDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FavoriteDataProvider newInstance() {
    return new FavoriteDataProvider();
  }

  private static final class InstanceHolder {
    private static final FavoriteDataProvider_Factory INSTANCE = new FavoriteDataProvider_Factory();
  }
}

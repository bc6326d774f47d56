/*
 * Dagger factory that builds a new FavoriteController on every get(), while create() hands out one
 * shared factory instance held in a nested holder class.
 */
package de.talvivio.navigator.controllers;

import dagger.internal.Factory;

public final class FavoriteController_Factory implements Factory<FavoriteController> {
  @Override
      public FavoriteController get() {
    return newInstance();
  }

  public static FavoriteController_Factory create() {
      return InstanceHolder.INSTANCE;
  }

  public static FavoriteController newInstance() {
      return new FavoriteController();
  }

  private static final class InstanceHolder {
        private static final FavoriteController_Factory INSTANCE = new FavoriteController_Factory();
    }
}

/*
 * Dagger factory that builds a new DynamicPoiController on every get(), while create() hands out
 * one shared factory instance held in a nested holder class.
 */
package de.talvivio.navigator.controllers;

import dagger.internal.Factory;

public final class DynamicPoiController_Factory implements Factory<DynamicPoiController> {
  @Override
      public DynamicPoiController get() {
    return newInstance();
  }

  public static DynamicPoiController_Factory create() {
      return InstanceHolder.INSTANCE;
  }

  public static DynamicPoiController newInstance() {
      return new DynamicPoiController();
  }

  private static final class InstanceHolder {
        private static final DynamicPoiController_Factory INSTANCE = new DynamicPoiController_Factory();
    }
}

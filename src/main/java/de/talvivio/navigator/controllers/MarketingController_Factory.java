/*
 * Builds MarketingController instances through its no-argument constructor, which uses the system
 * clock; create returns one shared factory, and each get call makes a new controller.
 */
package de.talvivio.navigator.controllers;

import dagger.internal.Factory;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class MarketingController_Factory implements Factory<MarketingController> {
  @Override
  public MarketingController get() {
    return newInstance();
  }

  public static MarketingController_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MarketingController newInstance() {
    return new MarketingController();
  }

  // The holder class loads on first use of create, so INSTANCE is built once, lazily.
  private static final class InstanceHolder {
    private static final MarketingController_Factory INSTANCE = new MarketingController_Factory();
  }
}

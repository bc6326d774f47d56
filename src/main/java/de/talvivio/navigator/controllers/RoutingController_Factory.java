/*
 * Builds RoutingController instances for dependency injection; create returns one shared factory,
 * and each get call constructs a new controller.
 */
package de.talvivio.navigator.controllers;

import dagger.internal.Factory;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class RoutingController_Factory implements Factory<RoutingController> {
  @Override
  public RoutingController get() {
    return newInstance();
  }

  public static RoutingController_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RoutingController newInstance() {
    return new RoutingController();
  }

  // The holder class loads on first use of create, so INSTANCE is built once, lazily.
  private static final class InstanceHolder {
    private static final RoutingController_Factory INSTANCE = new RoutingController_Factory();
  }
}

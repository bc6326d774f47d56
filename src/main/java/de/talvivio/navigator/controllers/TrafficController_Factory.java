/*
 * Builds TrafficController instances for dependency injection; create returns one shared factory,
 * and each get call constructs a new controller.
 */
package de.talvivio.navigator.controllers;

import dagger.internal.Factory;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class TrafficController_Factory implements Factory<TrafficController> {
  @Override
  public TrafficController get() {
    return newInstance();
  }

  public static TrafficController_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TrafficController newInstance() {
    return new TrafficController();
  }

  // The holder class loads on first use of create, so INSTANCE is built once, lazily.
  private static final class InstanceHolder {
    private static final TrafficController_Factory INSTANCE = new TrafficController_Factory();
  }
}

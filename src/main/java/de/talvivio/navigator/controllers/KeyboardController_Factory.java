/*
 * Builds KeyboardController instances for dependency injection; create returns one shared factory,
 * and each get call constructs a new controller.
 */
package de.talvivio.navigator.controllers;

import dagger.internal.Factory;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class KeyboardController_Factory implements Factory<KeyboardController> {
  @Override
  public KeyboardController get() {
    return newInstance();
  }

  public static KeyboardController_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static KeyboardController newInstance() {
    return new KeyboardController();
  }

  // The holder class loads on first use of create, so INSTANCE is built once, lazily.
  private static final class InstanceHolder {
    private static final KeyboardController_Factory INSTANCE = new KeyboardController_Factory();
  }
}

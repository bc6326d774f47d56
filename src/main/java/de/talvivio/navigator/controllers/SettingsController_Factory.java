/*
 * Builds SettingsController instances for dependency injection; create returns one shared factory,
 * and each get call constructs a new controller.
 */
package de.talvivio.navigator.controllers;

import dagger.internal.Factory;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class SettingsController_Factory implements Factory<SettingsController> {
  @Override
  public SettingsController get() {
    return newInstance();
  }

  public static SettingsController_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SettingsController newInstance() {
    return new SettingsController();
  }

  // The holder class loads on first use of create, so INSTANCE is built once, lazily.
  private static final class InstanceHolder {
    private static final SettingsController_Factory INSTANCE = new SettingsController_Factory();
  }
}

/*
 * Supplies AndroidLocationManager instances for injection, creating a new one on each get through
 * the no-argument constructor.
 */
package de.talvivio.navigator.managers;

import dagger.internal.Factory;

public final class AndroidLocationManager_Factory implements Factory<AndroidLocationManager> {
  @Override
  public AndroidLocationManager get() {
    return newInstance();
  }

  public static AndroidLocationManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AndroidLocationManager newInstance() {
    return new AndroidLocationManager();
  }

  /**
   * The holder gives one shared factory, created when create first runs.
   */
  private static final class InstanceHolder {
    private static final AndroidLocationManager_Factory INSTANCE = new AndroidLocationManager_Factory();
  }
}

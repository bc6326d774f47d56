/*
 * Supplies AndroidDeviceManager instances to Dagger. create() returns one shared factory held in a
 * nested holder class, and each get() or newInstance() call builds a new manager.
 */
package de.talvivio.navigator.managers;

import dagger.internal.Factory;

public final class AndroidDeviceManager_Factory implements Factory<AndroidDeviceManager> {
  @Override
  public AndroidDeviceManager get() {
    return newInstance();
  }

  public static AndroidDeviceManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AndroidDeviceManager newInstance() {
    return new AndroidDeviceManager();
  }

  private static final class InstanceHolder {
    private static final AndroidDeviceManager_Factory INSTANCE = new AndroidDeviceManager_Factory();
  }
}

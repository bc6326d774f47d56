/*
 * Creates AndroidResourceManager objects with its no-argument constructor, through one shared
 * factory.
 */
package de.talvivio.navigator.managers;

import dagger.internal.Factory;

public final class AndroidResourceManager_Factory implements Factory<AndroidResourceManager> {
  @Override
  public AndroidResourceManager get() {
    return newInstance();
  }

  public static AndroidResourceManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AndroidResourceManager newInstance() {
    return new AndroidResourceManager();
  }

  private static final class InstanceHolder {
    private static final AndroidResourceManager_Factory INSTANCE = new AndroidResourceManager_Factory();
  }
}

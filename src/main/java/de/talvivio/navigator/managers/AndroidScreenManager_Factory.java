/*
 * Creates AndroidScreenManager objects with the no-argument constructor, through one shared
 * factory.
 */
package de.talvivio.navigator.managers;

import dagger.internal.Factory;

public final class AndroidScreenManager_Factory implements Factory<AndroidScreenManager> {
  @Override
  public AndroidScreenManager get() {
    return newInstance();
  }

  public static AndroidScreenManager_Factory create() {
    // Returns the same stateless factory every time; get() and newInstance() still construct a new
    // manager per call.
    return InstanceHolder.INSTANCE;
  }

  public static AndroidScreenManager newInstance() {
    return new AndroidScreenManager();
  }

  private static final class InstanceHolder {
    private static final AndroidScreenManager_Factory INSTANCE = new AndroidScreenManager_Factory();
  }
}

/*
 * Supplies AndroidNotificationManager objects through its no-argument constructor and shares a
 * single stateless factory object.
 */
package de.talvivio.navigator.managers;

import dagger.internal.Factory;

public final class AndroidNotificationManager_Factory implements Factory<AndroidNotificationManager> {
  @Override
  public AndroidNotificationManager get() {
    return newInstance();
  }

  public static AndroidNotificationManager_Factory create() {
    // Every caller gets the same factory object, but each get() still builds a new manager.
    return InstanceHolder.INSTANCE;
  }

  public static AndroidNotificationManager newInstance() {
    return new AndroidNotificationManager();
  }

  private static final class InstanceHolder {
    /**
     * The holder class is initialized on first access, which creates the shared factory only when
     * create() is first called.
     */
    private static final AndroidNotificationManager_Factory INSTANCE = new AndroidNotificationManager_Factory();
  }
}

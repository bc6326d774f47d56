/*
 * Supplies AndroidDesignManager through its no-argument constructor. The factory is one lazily
 * created instance from InstanceHolder, while every get yields a new manager.
 */
package de.talvivio.navigator.managers;

import dagger.internal.Factory;

public final class AndroidDesignManager_Factory implements Factory<AndroidDesignManager> {
  @Override
  public AndroidDesignManager get() {
    return newInstance();
  }

  public static AndroidDesignManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AndroidDesignManager newInstance() {
    return new AndroidDesignManager();
  }

  private static final class InstanceHolder {
    private static final AndroidDesignManager_Factory INSTANCE = new AndroidDesignManager_Factory();
  }
}

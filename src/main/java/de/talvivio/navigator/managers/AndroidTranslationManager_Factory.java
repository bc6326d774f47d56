/*
 * Supplies AndroidTranslationManager objects through its no-argument constructor and shares one
 * factory object.
 */
package de.talvivio.navigator.managers;

import dagger.internal.Factory;

public final class AndroidTranslationManager_Factory implements Factory<AndroidTranslationManager> {
  @Override
  public AndroidTranslationManager get() {
    return newInstance();
  }

  public static AndroidTranslationManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AndroidTranslationManager newInstance() {
    return new AndroidTranslationManager();
  }

  private static final class InstanceHolder {
    /**
     * This field is created when InstanceHolder is first used, so the shared factory exists only
     * after create() has been called.
     */
    private static final AndroidTranslationManager_Factory INSTANCE = new AndroidTranslationManager_Factory();
  }
}

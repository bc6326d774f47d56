/*
 * Dagger factory for SdkManager: create returns one shared factory from a lazy holder class, while
 * get and newInstance build a new SdkManager on each call.
 */
package de.talvivio.navigator.managers;

import dagger.internal.Factory;

public final class SdkManager_Factory implements Factory<SdkManager> {
  @Override
  public SdkManager get() {
    return newInstance();
  }

  public static SdkManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SdkManager newInstance() {
    return new SdkManager();
  }

  private static final class InstanceHolder {
    private static final SdkManager_Factory INSTANCE = new SdkManager_Factory();
  }
}

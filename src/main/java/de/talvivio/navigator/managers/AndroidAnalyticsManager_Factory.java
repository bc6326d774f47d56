/*
 * Creates AndroidAnalyticsManager for injection. create returns one shared factory, held lazily in
 * InstanceHolder, but get and newInstance build a new manager on each call.
 */
package de.talvivio.navigator.managers;

import dagger.internal.Factory;

public final class AndroidAnalyticsManager_Factory implements Factory<AndroidAnalyticsManager> {
  @Override
  public AndroidAnalyticsManager get() {
    return newInstance();
  }

  public static AndroidAnalyticsManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AndroidAnalyticsManager newInstance() {
    return new AndroidAnalyticsManager();
  }

  private static final class InstanceHolder {
    private static final AndroidAnalyticsManager_Factory INSTANCE = new AndroidAnalyticsManager_Factory();
  }
}

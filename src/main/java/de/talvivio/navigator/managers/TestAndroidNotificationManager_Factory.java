/*
 * Dagger factory for TestAndroidNotificationManager, which takes no dependencies. One shared
 * factory object serves every create call, while get still builds a new manager each time.
 */
package de.talvivio.navigator.managers;

import dagger.internal.Factory;

public final class TestAndroidNotificationManager_Factory implements Factory<TestAndroidNotificationManager> {
  @Override
  public TestAndroidNotificationManager get() {
    return newInstance();
  }

  public static TestAndroidNotificationManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TestAndroidNotificationManager newInstance() {
    return new TestAndroidNotificationManager();
  }

  /**
   * Holder class: the JVM initializes INSTANCE on first access, which happens in create.
   */
  private static final class InstanceHolder {
    private static final TestAndroidNotificationManager_Factory INSTANCE = new TestAndroidNotificationManager_Factory();
  }
}

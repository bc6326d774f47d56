/*
 * Factory that hands out one shared instance of itself through a lazily loaded holder class. Each
 * get() call builds a new AwsManager.
 */
package de.talvivio.navigator.managers;

import dagger.internal.Factory;

public final class AwsManager_Factory implements Factory<AwsManager> {
  @Override
  public AwsManager get() {
    return newInstance();
  }

  public static AwsManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AwsManager newInstance() {
    return new AwsManager();
  }

  private static final class InstanceHolder {
    private static final AwsManager_Factory INSTANCE = new AwsManager_Factory();
  }
}

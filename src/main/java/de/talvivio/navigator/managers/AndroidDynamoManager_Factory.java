/*
 * Supplies AndroidDynamoManager instances to Dagger. create() returns one shared factory held in a
 * nested holder class, and each get() or newInstance() call builds a new manager with its
 * no-argument constructor.
 */
package de.talvivio.navigator.managers;

import dagger.internal.Factory;

public final class AndroidDynamoManager_Factory implements Factory<AndroidDynamoManager> {
  @Override
  public AndroidDynamoManager get() {
    return newInstance();
  }

  public static AndroidDynamoManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AndroidDynamoManager newInstance() {
    return new AndroidDynamoManager();
  }

  private static final class InstanceHolder {
    private static final AndroidDynamoManager_Factory INSTANCE = new AndroidDynamoManager_Factory();
  }
}

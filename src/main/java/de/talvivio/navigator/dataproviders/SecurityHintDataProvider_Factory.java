/*
 * Dagger factory that creates a new SecurityHintDataProvider on each get() or newInstance() call.
 * create() returns one shared factory instance.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class SecurityHintDataProvider_Factory implements Factory<SecurityHintDataProvider> {
  @Override
  public SecurityHintDataProvider get() {
    return newInstance();
  }

  public static SecurityHintDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SecurityHintDataProvider newInstance() {
    return new SecurityHintDataProvider();
  }

  private static final class InstanceHolder {
    /**
     * This lazily created singleton is the object create() returns. It is initialized when the
     * holder class is first loaded.
     */
    private static final SecurityHintDataProvider_Factory INSTANCE = new SecurityHintDataProvider_Factory();
  }
}

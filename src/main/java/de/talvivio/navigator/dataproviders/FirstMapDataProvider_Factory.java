/*
 * Supplies FirstMapDataProvider objects through Dagger's Factory interface: get() builds a fresh
 * provider on each call via newInstance(), while create() returns one shared factory.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class FirstMapDataProvider_Factory implements Factory<FirstMapDataProvider> {
  @Override
  public FirstMapDataProvider get() {
    return newInstance();
  }

  public static FirstMapDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirstMapDataProvider newInstance() {
    return new FirstMapDataProvider();
  }

  /**
   * Loaded only when create() first reads INSTANCE, so the shared factory is built once, on first
   * use.
   */
  private static final class InstanceHolder {
    private static final FirstMapDataProvider_Factory INSTANCE = new FirstMapDataProvider_Factory();
  }
}

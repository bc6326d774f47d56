/*
 * Dagger factory that builds a RouteConfigurationDataProvider through its no-argument constructor,
 * so each get() or newInstance() call returns a separate instance and the factory caches none of
 * them.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class RouteConfigurationDataProvider_Factory implements Factory<RouteConfigurationDataProvider> {
  @Override
  public RouteConfigurationDataProvider get() {
    return newInstance();
  }

  public static RouteConfigurationDataProvider_Factory create() {
    // The same factory object comes back on every call because it is held in a nested holder class
    // that the JVM initializes only on first access.
    return InstanceHolder.INSTANCE;
  }

  public static RouteConfigurationDataProvider newInstance() {
    return new RouteConfigurationDataProvider();
  }

  private static final class InstanceHolder {
    private static final RouteConfigurationDataProvider_Factory INSTANCE = new RouteConfigurationDataProvider_Factory();
  }
}

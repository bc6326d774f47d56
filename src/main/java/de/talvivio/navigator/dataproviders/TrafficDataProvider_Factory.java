package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

/**
 * Stateless factory: create() always returns the one shared factory, and get() builds a new
 * provider each call.
 */
public final class TrafficDataProvider_Factory implements Factory<TrafficDataProvider> {
  @Override
  public TrafficDataProvider get() {
    return newInstance();
  }

  public static TrafficDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TrafficDataProvider newInstance() {
    return new TrafficDataProvider();
  }

  private static final class InstanceHolder {
    private static final TrafficDataProvider_Factory INSTANCE = new TrafficDataProvider_Factory();
  }
}

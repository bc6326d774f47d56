package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

/**
 * Stateless factory: create() always returns the one shared factory, and get() builds a new
 * provider each call.
 */
public final class UserPoiDataProvider_Factory implements Factory<UserPoiDataProvider> {
  @Override
  public UserPoiDataProvider get() {
    return newInstance();
  }

  public static UserPoiDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UserPoiDataProvider newInstance() {
    return new UserPoiDataProvider();
  }

  private static final class InstanceHolder {
    private static final UserPoiDataProvider_Factory INSTANCE = new UserPoiDataProvider_Factory();
  }
}

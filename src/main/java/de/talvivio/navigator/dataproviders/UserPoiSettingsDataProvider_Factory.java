package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

/**
 * Stateless factory: create() always returns the one shared factory, and get() builds a new
 * provider on every call.
 */
public final class UserPoiSettingsDataProvider_Factory
    implements Factory<UserPoiSettingsDataProvider> {
  @Override
  public UserPoiSettingsDataProvider get() {
    return newInstance();
  }

  public static UserPoiSettingsDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UserPoiSettingsDataProvider newInstance() {
    return new UserPoiSettingsDataProvider();
  }

  private static final class InstanceHolder {
    private static final UserPoiSettingsDataProvider_Factory INSTANCE = new UserPoiSettingsDataProvider_Factory();
  }
}

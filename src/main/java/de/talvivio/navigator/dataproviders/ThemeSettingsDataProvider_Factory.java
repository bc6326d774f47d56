/*
 * Dagger factory for ThemeSettingsDataProvider. get() forwards to newInstance(), which calls the
 * constructor each time, and create() gives one shared factory.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class ThemeSettingsDataProvider_Factory implements Factory<ThemeSettingsDataProvider> {
  @Override
  public ThemeSettingsDataProvider get() {
    return newInstance();
  }

  public static ThemeSettingsDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ThemeSettingsDataProvider newInstance() {
    return new ThemeSettingsDataProvider();
  }

  private static final class InstanceHolder {
    /**
     * Created lazily on the first access to InstanceHolder, so create() returns this one instance
     * every time.
     */
    private static final ThemeSettingsDataProvider_Factory INSTANCE = new ThemeSettingsDataProvider_Factory();
  }
}

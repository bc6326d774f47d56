/*
 * Creates quick settings data providers. get() makes a new instance on every call. The single
 * factory instance comes into being through the holder class on the first create() call.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class QuickSettingsDataProvider_Factory implements Factory<QuickSettingsDataProvider> {
  @Override
  public QuickSettingsDataProvider get() {
    return newInstance();
  }

  public static QuickSettingsDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static QuickSettingsDataProvider newInstance() {
    return new QuickSettingsDataProvider();
  }

  private static final class InstanceHolder {
    private static final QuickSettingsDataProvider_Factory INSTANCE = new QuickSettingsDataProvider_Factory();
  }
}

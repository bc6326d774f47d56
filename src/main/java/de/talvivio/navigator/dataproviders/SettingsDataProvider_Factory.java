/*
 * Dagger factory for SettingsDataProvider. Each get() call builds a new object through
 * newInstance(), while create() hands back one shared factory.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class SettingsDataProvider_Factory implements Factory<SettingsDataProvider> {
  @Override
  public SettingsDataProvider get() {
    return newInstance();
  }

  public static SettingsDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SettingsDataProvider newInstance() {
    return new SettingsDataProvider();
  }

  private static final class InstanceHolder {
    /**
     * The holder class defers creating this factory until create() first reads it.
     */
    private static final SettingsDataProvider_Factory INSTANCE = new SettingsDataProvider_Factory();
  }
}

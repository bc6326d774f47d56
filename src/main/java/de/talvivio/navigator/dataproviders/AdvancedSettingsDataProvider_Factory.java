/*
 * Factory for AdvancedSettingsDataProvider; get() never caches and returns a new instance each
 * time, while create() always returns the same holder-kept factory.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class AdvancedSettingsDataProvider_Factory implements Factory<AdvancedSettingsDataProvider> {
  @Override
  public AdvancedSettingsDataProvider get() {
    return newInstance();
  }

  public static AdvancedSettingsDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AdvancedSettingsDataProvider newInstance() {
    return new AdvancedSettingsDataProvider();
  }

  private static final class InstanceHolder {
    private static final AdvancedSettingsDataProvider_Factory INSTANCE = new AdvancedSettingsDataProvider_Factory();
  }
}

/*
 * Dagger factory. get and newInstance both create a new ConfigurationRepository on every call.
 * create returns one shared factory that the InstanceHolder class creates on first use, under the
 * class-loading rules.
 */
package de.talvivio.navigator.repositories;

import dagger.internal.Factory;

public final class ConfigurationRepository_Factory implements Factory<ConfigurationRepository> {
  @Override
  public ConfigurationRepository get() {
    return newInstance();
  }

  public static ConfigurationRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ConfigurationRepository newInstance() {
    return new ConfigurationRepository();
  }

  private static final class InstanceHolder {
    private static final ConfigurationRepository_Factory INSTANCE = new ConfigurationRepository_Factory();
  }
}

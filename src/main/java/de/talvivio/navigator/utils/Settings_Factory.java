/*
 * Dagger factory for Settings: get() and newInstance() build a new Settings on every call, while
 * create() always returns the single factory held by InstanceHolder.
 */
package de.talvivio.navigator.utils;

import dagger.internal.Factory;

public final class Settings_Factory implements Factory<Settings> {
  @Override
  public Settings get() {
    return newInstance();
  }

  public static Settings_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Settings newInstance() {
    return new Settings();
  }

  private static final class InstanceHolder {
    private static final Settings_Factory INSTANCE = new Settings_Factory();
  }
}

/*
 * Factory for ConfirmAccountDataProvider; get() delegates to newInstance(), so every call builds a
 * new provider, and create() returns a single factory held in a nested class.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class ConfirmAccountDataProvider_Factory implements Factory<ConfirmAccountDataProvider> {
  @Override
  public ConfirmAccountDataProvider get() {
    return newInstance();
  }

  public static ConfirmAccountDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ConfirmAccountDataProvider newInstance() {
    return new ConfirmAccountDataProvider();
  }

  private static final class InstanceHolder {
    private static final ConfirmAccountDataProvider_Factory INSTANCE = new ConfirmAccountDataProvider_Factory();
  }
}

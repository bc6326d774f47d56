/*
 * Factory for AutomaticDownloadDataProvider; each get() call constructs a fresh provider via
 * newInstance(), and create() returns a single factory kept in a lazily loaded holder.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class AutomaticDownloadDataProvider_Factory implements Factory<AutomaticDownloadDataProvider> {
  @Override
  public AutomaticDownloadDataProvider get() {
    return newInstance();
  }

  public static AutomaticDownloadDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AutomaticDownloadDataProvider newInstance() {
    return new AutomaticDownloadDataProvider();
  }

  private static final class InstanceHolder {
    private static final AutomaticDownloadDataProvider_Factory INSTANCE = new AutomaticDownloadDataProvider_Factory();
  }
}

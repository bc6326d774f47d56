/*
 * Factory that constructs a new DownloadDataProvider on every get() call; create() returns the
 * shared factory from its holder.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class DownloadDataProvider_Factory implements Factory<DownloadDataProvider> {
  @Override
  public DownloadDataProvider get() {
    return newInstance();
  }

  public static DownloadDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DownloadDataProvider newInstance() {
    return new DownloadDataProvider();
  }

  private static final class InstanceHolder {
    private static final DownloadDataProvider_Factory INSTANCE = new DownloadDataProvider_Factory();
  }
}

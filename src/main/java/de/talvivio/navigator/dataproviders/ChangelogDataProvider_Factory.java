/*
 * Factory that returns a new ChangelogDataProvider from every get() call; create() gives the one
 * shared factory from its holder class.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class ChangelogDataProvider_Factory implements Factory<ChangelogDataProvider> {
  @Override
  public ChangelogDataProvider get() {
    return newInstance();
  }

  public static ChangelogDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ChangelogDataProvider newInstance() {
    return new ChangelogDataProvider();
  }

  private static final class InstanceHolder {
    private static final ChangelogDataProvider_Factory INSTANCE = new ChangelogDataProvider_Factory();
  }
}

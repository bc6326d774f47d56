/*
 * Factory whose get() returns a newly constructed CredentialsDataProvider each time; create()
 * returns the one factory stored in its holder class.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class CredentialsDataProvider_Factory implements Factory<CredentialsDataProvider> {
  @Override
  public CredentialsDataProvider get() {
    return newInstance();
  }

  public static CredentialsDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CredentialsDataProvider newInstance() {
    return new CredentialsDataProvider();
  }

  private static final class InstanceHolder {
    private static final CredentialsDataProvider_Factory INSTANCE = new CredentialsDataProvider_Factory();
  }
}

/*
 * Dagger factory for SignInDataProvider. Each get() call builds a new provider through
 * newInstance(), while create() returns one shared factory.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class SignInDataProvider_Factory implements Factory<SignInDataProvider> {
  @Override
  public SignInDataProvider get() {
    return newInstance();
  }

  public static SignInDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SignInDataProvider newInstance() {
    return new SignInDataProvider();
  }

  private static final class InstanceHolder {
    /**
     * The nested holder creates this factory lazily, on the first call to create().
     */
    private static final SignInDataProvider_Factory INSTANCE = new SignInDataProvider_Factory();
  }
}

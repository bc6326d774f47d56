package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

/**
 * Stateless factory: create() always returns the one shared factory, and get() builds a new
 * provider on every call.
 */
public final class VerificationCodeDataProvider_Factory
    implements Factory<VerificationCodeDataProvider> {
  @Override
  public VerificationCodeDataProvider get() {
    return newInstance();
  }

  public static VerificationCodeDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VerificationCodeDataProvider newInstance() {
    return new VerificationCodeDataProvider();
  }

  private static final class InstanceHolder {
    private static final VerificationCodeDataProvider_Factory INSTANCE = new VerificationCodeDataProvider_Factory();
  }
}

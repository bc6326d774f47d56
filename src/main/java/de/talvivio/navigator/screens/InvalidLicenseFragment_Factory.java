/*
 * Dagger factory for InvalidLicenseFragment. get() pulls a fresh delegate from the Provider on
 * each call and passes it through newInstance to the constructor marked @Inject. create wraps a
 * given provider into a new factory.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.InvalidLicenseDelegate;

import javax.inject.Provider;

public final class InvalidLicenseFragment_Factory implements Factory<InvalidLicenseFragment> {
  private final Provider<InvalidLicenseDelegate> delegateProvider;

  public InvalidLicenseFragment_Factory(Provider<InvalidLicenseDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public InvalidLicenseFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static InvalidLicenseFragment_Factory create(
      Provider<InvalidLicenseDelegate> delegateProvider) {
    return new InvalidLicenseFragment_Factory(delegateProvider);
  }

  public static InvalidLicenseFragment newInstance(InvalidLicenseDelegate delegate) {
    return new InvalidLicenseFragment(delegate);
  }
}

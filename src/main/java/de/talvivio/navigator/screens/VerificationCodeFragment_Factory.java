/*
 * Dagger factory for VerificationCodeFragment. get() asks the provider for a
 * VerificationCodeDelegate on every call and hands it to newInstance, which runs the injected
 * constructor. The static create method turns a provider into a factory that builds a new fragment
 * on each get().
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.VerificationCodeDelegate;

import javax.inject.Provider;

public final class VerificationCodeFragment_Factory implements Factory<VerificationCodeFragment> {
  private final Provider<VerificationCodeDelegate> delegateProvider;

  public VerificationCodeFragment_Factory(Provider<VerificationCodeDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public VerificationCodeFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static VerificationCodeFragment_Factory create(
      Provider<VerificationCodeDelegate> delegateProvider) {
    return new VerificationCodeFragment_Factory(delegateProvider);
  }

  public static VerificationCodeFragment newInstance(VerificationCodeDelegate delegate) {
    return new VerificationCodeFragment(delegate);
  }
}

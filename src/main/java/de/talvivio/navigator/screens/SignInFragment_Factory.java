/*
 * Dagger factory for SignInFragment. get() pulls a delegate from the provider on every call and
 * passes it to the constructor through newInstance, so whether fragments share a delegate depends
 * on the provider's scope.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.SignInDelegate;

import javax.inject.Provider;

public final class SignInFragment_Factory implements Factory<SignInFragment> {
  private final Provider<SignInDelegate> delegateProvider;

  public SignInFragment_Factory(Provider<SignInDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public SignInFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static SignInFragment_Factory create(Provider<SignInDelegate> delegateProvider) {
    return new SignInFragment_Factory(delegateProvider);
  }

  public static SignInFragment newInstance(SignInDelegate delegate) {
    return new SignInFragment(delegate);
  }
}

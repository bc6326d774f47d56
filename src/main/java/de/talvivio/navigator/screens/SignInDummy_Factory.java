/*
 * Dagger factory for SignInDummy. get pulls a SignInDelegate from the provider on each call and
 * passes it to newInstance, which invokes the injected constructor. create wraps a provider in a
 * new factory.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.SignInDelegate;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SignInDummy_Factory implements Factory<SignInDummy> {
  private final Provider<SignInDelegate> delegateProvider;

  public SignInDummy_Factory(Provider<SignInDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public SignInDummy get() {
    return newInstance(delegateProvider.get());
  }

  public static SignInDummy_Factory create(Provider<SignInDelegate> delegateProvider) {
    return new SignInDummy_Factory(delegateProvider);
  }

  public static SignInDummy newInstance(SignInDelegate delegate) {
    return new SignInDummy(delegate);
  }
}

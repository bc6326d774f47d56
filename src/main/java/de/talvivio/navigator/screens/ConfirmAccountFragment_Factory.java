/*
 * Dagger Factory for ConfirmAccountFragment. Each get call asks the provider for a delegate and
 * builds a new fragment through newInstance, and create wraps a provider into a factory.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.ConfirmAccountDelegate;

import javax.inject.Provider;

public final class ConfirmAccountFragment_Factory implements Factory<ConfirmAccountFragment> {
  private final Provider<ConfirmAccountDelegate> delegateProvider;

  public ConfirmAccountFragment_Factory(Provider<ConfirmAccountDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public ConfirmAccountFragment get() {
    // No fragment is cached, so each call returns a distinct instance.
    return newInstance(delegateProvider.get());
  }

  public static ConfirmAccountFragment_Factory create(
      Provider<ConfirmAccountDelegate> delegateProvider) {
    return new ConfirmAccountFragment_Factory(delegateProvider);
  }

  public static ConfirmAccountFragment newInstance(ConfirmAccountDelegate delegate) {
    return new ConfirmAccountFragment(delegate);
  }
}

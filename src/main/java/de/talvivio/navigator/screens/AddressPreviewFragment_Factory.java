/*
 * Dagger factory for AddressPreviewFragment: each get() takes a fresh delegate from the provider
 * and builds a new fragment with it. create wraps a provider in a factory, and newInstance calls
 * the injected constructor directly.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.AddressPreviewDelegate;

import javax.inject.Provider;

public final class AddressPreviewFragment_Factory implements Factory<AddressPreviewFragment> {
  private final Provider<AddressPreviewDelegate> delegateProvider;

  public AddressPreviewFragment_Factory(Provider<AddressPreviewDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public AddressPreviewFragment get() {
    // A new fragment is made on every call; no instance is cached.
    return newInstance(delegateProvider.get());
  }

  public static AddressPreviewFragment_Factory create(
      Provider<AddressPreviewDelegate> delegateProvider) {
    return new AddressPreviewFragment_Factory(delegateProvider);
  }

  public static AddressPreviewFragment newInstance(AddressPreviewDelegate delegate) {
    return new AddressPreviewFragment(delegate);
  }
}

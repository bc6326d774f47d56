/*
 * Dagger factory for InvalidSourcesFragment: create wraps a delegate provider, get takes a
 * delegate from it on each call, and newInstance passes a delegate to the constructor.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.InvalidSourcesDelegate;

import javax.inject.Provider;

public final class InvalidSourcesFragment_Factory implements Factory<InvalidSourcesFragment> {
  private final Provider<InvalidSourcesDelegate> delegateProvider;

  public InvalidSourcesFragment_Factory(Provider<InvalidSourcesDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public InvalidSourcesFragment get() {
    // Each call builds a new fragment; the delegate is whatever the provider returns.
    return newInstance(delegateProvider.get());
  }

  public static InvalidSourcesFragment_Factory create(
      Provider<InvalidSourcesDelegate> delegateProvider) {
    return new InvalidSourcesFragment_Factory(delegateProvider);
  }

  public static InvalidSourcesFragment newInstance(InvalidSourcesDelegate delegate) {
    return new InvalidSourcesFragment(delegate);
  }
}

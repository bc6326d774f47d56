/*
 * Supplies FirstMapFragment instances to Dagger. Each get call takes a fresh FirstMapDelegate from
 * the stored provider and passes it to newInstance, which calls the injectable constructor. create
 * wraps a provider in a new factory.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.FirstMapDelegate;

import javax.inject.Provider;

public final class FirstMapFragment_Factory implements Factory<FirstMapFragment> {
  private final Provider<FirstMapDelegate> delegateProvider;

  public FirstMapFragment_Factory(Provider<FirstMapDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public FirstMapFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static FirstMapFragment_Factory create(Provider<FirstMapDelegate> delegateProvider) {
    return new FirstMapFragment_Factory(delegateProvider);
  }

  public static FirstMapFragment newInstance(FirstMapDelegate delegate) {
    return new FirstMapFragment(delegate);
  }
}

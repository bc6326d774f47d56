/*
 * Creates GpxFragment instances for dependency injection: get() takes a delegate from the provider
 * on every call and passes it to the constructor, while newInstance builds a fragment from a given
 * delegate.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.GpxDelegate;

import javax.inject.Provider;

public final class GpxFragment_Factory implements Factory<GpxFragment> {
  private final Provider<GpxDelegate> delegateProvider;

  public GpxFragment_Factory(Provider<GpxDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public GpxFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static GpxFragment_Factory create(Provider<GpxDelegate> delegateProvider) {
    return new GpxFragment_Factory(delegateProvider);
  }

  public static GpxFragment newInstance(GpxDelegate delegate) {
    return new GpxFragment(delegate);
  }
}

/*
 * Supplies RecentLocationFragment instances to Dagger. Each call to get pulls a delegate from the
 * provider and passes it to the constructor through newInstance. create wraps a provider in a
 * factory, and newInstance builds a fragment directly from a delegate the caller already has.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.RecentLocationDelegate;

import javax.inject.Provider;

public final class RecentLocationFragment_Factory implements Factory<RecentLocationFragment> {
  private final Provider<RecentLocationDelegate> delegateProvider;

  public RecentLocationFragment_Factory(Provider<RecentLocationDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public RecentLocationFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static RecentLocationFragment_Factory create(
      Provider<RecentLocationDelegate> delegateProvider) {
    return new RecentLocationFragment_Factory(delegateProvider);
  }

  public static RecentLocationFragment newInstance(RecentLocationDelegate delegate) {
    return new RecentLocationFragment(delegate);
  }
}

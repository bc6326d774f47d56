/*
 * Supplies PreRefreshPasswordFragment instances to Dagger. Each call to get pulls a delegate from
 * the provider and passes it to the constructor through newInstance. create wraps a provider in a
 * factory, and newInstance builds a fragment directly from a delegate the caller already has.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.PreRefreshPasswordDelegate;

import javax.inject.Provider;

public final class PreRefreshPasswordFragment_Factory implements Factory<PreRefreshPasswordFragment> {
  private final Provider<PreRefreshPasswordDelegate> delegateProvider;

  public PreRefreshPasswordFragment_Factory(Provider<PreRefreshPasswordDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public PreRefreshPasswordFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static PreRefreshPasswordFragment_Factory create(
      Provider<PreRefreshPasswordDelegate> delegateProvider) {
    return new PreRefreshPasswordFragment_Factory(delegateProvider);
  }

  public static PreRefreshPasswordFragment newInstance(PreRefreshPasswordDelegate delegate) {
    return new PreRefreshPasswordFragment(delegate);
  }
}

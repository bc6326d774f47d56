/*
 * Supplies SearchFragment instances for injection. get() draws a delegate from the provider each
 * time and builds a new fragment through newInstance, while create wraps a provider.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.SearchDelegate;

import javax.inject.Provider;

public final class SearchFragment_Factory implements Factory<SearchFragment> {
  private final Provider<SearchDelegate> delegateProvider;

  public SearchFragment_Factory(Provider<SearchDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public SearchFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static SearchFragment_Factory create(Provider<SearchDelegate> delegateProvider) {
    return new SearchFragment_Factory(delegateProvider);
  }

  public static SearchFragment newInstance(SearchDelegate delegate) {
    return new SearchFragment(delegate);
  }
}

/*
 * Supplies SearchSelectionFragment instances for injection. get() obtains a delegate from the
 * provider on each call and passes it to newInstance, which calls the constructor. The static
 * create wraps a provider in a new factory.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.SearchSelectionDelegate;

import javax.inject.Provider;

public final class SearchSelectionFragment_Factory implements Factory<SearchSelectionFragment> {
  private final Provider<SearchSelectionDelegate> delegateProvider;

  public SearchSelectionFragment_Factory(Provider<SearchSelectionDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public SearchSelectionFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static SearchSelectionFragment_Factory create(
      Provider<SearchSelectionDelegate> delegateProvider) {
    return new SearchSelectionFragment_Factory(delegateProvider);
  }

  public static SearchSelectionFragment newInstance(SearchSelectionDelegate delegate) {
    return new SearchSelectionFragment(delegate);
  }
}

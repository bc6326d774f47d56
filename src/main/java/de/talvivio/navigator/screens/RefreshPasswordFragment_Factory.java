/*
 * A dagger Factory that builds RefreshPasswordFragment from a provider of its delegate. get asks
 * the provider for a delegate on each call and hands it to newInstance.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.RefreshPasswordDelegate;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RefreshPasswordFragment_Factory implements Factory<RefreshPasswordFragment> {
  private final Provider<RefreshPasswordDelegate> delegateProvider;

  public RefreshPasswordFragment_Factory(
      Provider<RefreshPasswordDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public RefreshPasswordFragment get() {
    return newInstance(delegateProvider.get());
  }

  // Static entry points: create wraps a provider in a factory, and newInstance builds the fragment
  // directly from a delegate.
  public static RefreshPasswordFragment_Factory create(
      Provider<RefreshPasswordDelegate> delegateProvider) {
    return new RefreshPasswordFragment_Factory(delegateProvider);
  }

  public static RefreshPasswordFragment newInstance(RefreshPasswordDelegate delegate) {
    return new RefreshPasswordFragment(delegate);
  }
}

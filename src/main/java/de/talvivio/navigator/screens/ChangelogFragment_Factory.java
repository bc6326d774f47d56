/*
 * Dagger Factory that builds a ChangelogFragment, asking the provider for a delegate on each get
 * call. The static newInstance builds one straight from a delegate.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.ChangelogDelegate;

import javax.inject.Provider;

public final class ChangelogFragment_Factory implements Factory<ChangelogFragment> {
  private final Provider<ChangelogDelegate> delegateProvider;

  public ChangelogFragment_Factory(Provider<ChangelogDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public ChangelogFragment get() {
    // Returns a new fragment on every call, since nothing is cached here.
    return newInstance(delegateProvider.get());
  }

  public static ChangelogFragment_Factory create(Provider<ChangelogDelegate> delegateProvider) {
    return new ChangelogFragment_Factory(delegateProvider);
  }

  public static ChangelogFragment newInstance(ChangelogDelegate delegate) {
    return new ChangelogFragment(delegate);
  }
}

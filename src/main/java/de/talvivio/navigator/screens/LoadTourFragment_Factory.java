/*
 * Creates LoadTourFragment objects for Dagger. The factory keeps a Provider of LoadTourDelegate,
 * and on each get() it pulls a delegate from that provider and hands it to the fragment
 * constructor through the static newInstance helper.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.LoadTourDelegate;

import javax.inject.Provider;

public final class LoadTourFragment_Factory implements Factory<LoadTourFragment> {
  private final Provider<LoadTourDelegate> delegateProvider;

  public LoadTourFragment_Factory(Provider<LoadTourDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public LoadTourFragment get() {
    // The provider is asked again on every call, so whether fragments share a delegate depends
    // only on how that provider is scoped.
    return newInstance(delegateProvider.get());
  }

  public static LoadTourFragment_Factory create(Provider<LoadTourDelegate> delegateProvider) {
    return new LoadTourFragment_Factory(delegateProvider);
  }

  public static LoadTourFragment newInstance(LoadTourDelegate delegate) {
    return new LoadTourFragment(delegate);
  }
}

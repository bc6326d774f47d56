/*
 * Factory that builds TourDialogFragment instances: get() takes a delegate from the provider on
 * every call and passes it to newInstance, which wraps the constructor.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.TourDialogDelegate;

import javax.inject.Provider;

public final class TourDialogFragment_Factory implements Factory<TourDialogFragment> {
  private final Provider<TourDialogDelegate> delegateProvider;

  public TourDialogFragment_Factory(Provider<TourDialogDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public TourDialogFragment get() {
    // The provider is asked again on each call, so the delegate each fragment receives depends on
    // that provider's scoping.
    return newInstance(delegateProvider.get());
  }

  public static TourDialogFragment_Factory create(Provider<TourDialogDelegate> delegateProvider) {
    return new TourDialogFragment_Factory(delegateProvider);
  }

  public static TourDialogFragment newInstance(TourDialogDelegate delegate) {
    return new TourDialogFragment(delegate);
  }
}

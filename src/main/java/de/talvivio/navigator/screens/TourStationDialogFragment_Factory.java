/*
 * Supplies TourStationDialogFragment instances through Dagger's Factory interface. get takes a new
 * TourStationDialogDelegate from the provider on every call and builds the dialog through
 * newInstance. The static create wraps a provider into a factory, and newInstance builds one
 * dialog from an existing delegate.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.TourStationDialogDelegate;

import javax.inject.Provider;

public final class TourStationDialogFragment_Factory implements Factory<TourStationDialogFragment> {
  private final Provider<TourStationDialogDelegate> delegateProvider;

  public TourStationDialogFragment_Factory(Provider<TourStationDialogDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public TourStationDialogFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static TourStationDialogFragment_Factory create(
      Provider<TourStationDialogDelegate> delegateProvider) {
    return new TourStationDialogFragment_Factory(delegateProvider);
  }

  public static TourStationDialogFragment newInstance(TourStationDialogDelegate delegate) {
    return new TourStationDialogFragment(delegate);
  }
}

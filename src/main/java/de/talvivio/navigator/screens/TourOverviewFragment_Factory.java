/*
 * Supplies TourOverviewFragment instances through Dagger's Factory interface. Each get call pulls
 * a fresh TourOverviewDelegate from the stored provider and passes it to newInstance, which calls
 * the fragment's constructor. The static create and newInstance let callers build the factory or a
 * single fragment without holding an instance.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.TourOverviewDelegate;

import javax.inject.Provider;

public final class TourOverviewFragment_Factory implements Factory<TourOverviewFragment> {
  private final Provider<TourOverviewDelegate> delegateProvider;

  public TourOverviewFragment_Factory(Provider<TourOverviewDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public TourOverviewFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static TourOverviewFragment_Factory create(
      Provider<TourOverviewDelegate> delegateProvider) {
    return new TourOverviewFragment_Factory(delegateProvider);
  }

  public static TourOverviewFragment newInstance(TourOverviewDelegate delegate) {
    return new TourOverviewFragment(delegate);
  }
}

/*
 * Builds TourConfigurationFragment instances for Dagger. Each get() call pulls a delegate from the
 * provider and passes it through newInstance to the injected constructor, and create wraps a
 * provider into a new factory.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.TourConfigurationDelegate;

import javax.inject.Provider;

public final class TourConfigurationFragment_Factory implements Factory<TourConfigurationFragment> {
  private final Provider<TourConfigurationDelegate> delegateProvider;

  public TourConfigurationFragment_Factory(
      Provider<TourConfigurationDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public TourConfigurationFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static TourConfigurationFragment_Factory create(
      Provider<TourConfigurationDelegate> delegateProvider) {
    return new TourConfigurationFragment_Factory(delegateProvider);
  }

  public static TourConfigurationFragment newInstance(TourConfigurationDelegate delegate) {
    return new TourConfigurationFragment(delegate);
  }
}

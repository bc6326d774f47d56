/*
 * Dagger factory that builds TrafficFragment instances, each with a TrafficDelegate taken from the
 * held provider at the moment get is called.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.TrafficDelegate;

import javax.inject.Provider;

public final class TrafficFragment_Factory implements Factory<TrafficFragment> {
  private final Provider<TrafficDelegate> delegateProvider;

  public TrafficFragment_Factory(Provider<TrafficDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public TrafficFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static TrafficFragment_Factory create(Provider<TrafficDelegate> delegateProvider) {
    return new TrafficFragment_Factory(delegateProvider);
  }

  /**
   * Builds the fragment directly from a given delegate, without going through a provider.
   */
  public static TrafficFragment newInstance(TrafficDelegate delegate) {
    return new TrafficFragment(delegate);
  }
}

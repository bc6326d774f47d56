/*
 * Implements Dagger's Factory for SplashScreenFragment. Each get() takes a delegate from the
 * provider and builds a new fragment through newInstance, and create wraps a provider in a new
 * factory.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.SplashScreenDelegate;

import javax.inject.Provider;

public final class SplashScreenFragment_Factory implements Factory<SplashScreenFragment> {
  private final Provider<SplashScreenDelegate> delegateProvider;

  public SplashScreenFragment_Factory(Provider<SplashScreenDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public SplashScreenFragment get() {
    // Nothing is cached, so every call gives a new fragment and a fresh provider lookup.
    return newInstance(delegateProvider.get());
  }

  public static SplashScreenFragment_Factory create(
      Provider<SplashScreenDelegate> delegateProvider) {
    return new SplashScreenFragment_Factory(delegateProvider);
  }

  public static SplashScreenFragment newInstance(SplashScreenDelegate delegate) {
    return new SplashScreenFragment(delegate);
  }
}

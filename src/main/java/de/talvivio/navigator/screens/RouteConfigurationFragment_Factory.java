/*
 * Supplies RouteConfigurationFragment instances for dependency injection. get() asks the provider
 * for a delegate on every call and passes it to newInstance, so each call builds a new fragment.
 * The static create wraps a provider in a factory.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.RouteConfigurationDelegate;

import javax.inject.Provider;

public final class RouteConfigurationFragment_Factory implements Factory<RouteConfigurationFragment> {
  private final Provider<RouteConfigurationDelegate> delegateProvider;

  public RouteConfigurationFragment_Factory(
      Provider<RouteConfigurationDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public RouteConfigurationFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static RouteConfigurationFragment_Factory create(
      Provider<RouteConfigurationDelegate> delegateProvider) {
    return new RouteConfigurationFragment_Factory(delegateProvider);
  }

  public static RouteConfigurationFragment newInstance(RouteConfigurationDelegate delegate) {
    return new RouteConfigurationFragment(delegate);
  }
}

/*
 * Supplies FavoriteFragment instances to Dagger. Each get call takes a fresh FavoriteDelegate from
 * the stored provider and passes it to newInstance, which calls the injectable constructor. create
 * wraps a provider in a new factory.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.FavoriteDelegate;

import javax.inject.Provider;

public final class FavoriteFragment_Factory implements Factory<FavoriteFragment> {
  private final Provider<FavoriteDelegate> delegateProvider;

  public FavoriteFragment_Factory(Provider<FavoriteDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public FavoriteFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static FavoriteFragment_Factory create(Provider<FavoriteDelegate> delegateProvider) {
    return new FavoriteFragment_Factory(delegateProvider);
  }

  public static FavoriteFragment newInstance(FavoriteDelegate delegate) {
    return new FavoriteFragment(delegate);
  }
}

/*
 * Dagger factory for UserPoiFragment that asks its provider for a UserPoiDelegate on each get.
 * newInstance builds the fragment from a delegate already in hand.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.UserPoiDelegate;

import javax.inject.Provider;

public final class UserPoiFragment_Factory implements Factory<UserPoiFragment> {
  private final Provider<UserPoiDelegate> delegateProvider;

  public UserPoiFragment_Factory(Provider<UserPoiDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public UserPoiFragment get() {
    return newInstance(delegateProvider.get());
  }

  /**
   * Wraps the provider, and no delegate is requested until get is called.
   */
  public static UserPoiFragment_Factory create(Provider<UserPoiDelegate> delegateProvider) {
    return new UserPoiFragment_Factory(delegateProvider);
  }

  public static UserPoiFragment newInstance(UserPoiDelegate delegate) {
    return new UserPoiFragment(delegate);
  }
}

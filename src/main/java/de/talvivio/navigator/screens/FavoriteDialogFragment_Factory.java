package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.FavoriteDialogDelegate;

import javax.inject.Provider;

/**
 * Dagger factory that builds FavoriteDialogFragment from a delegate provider.
 */
public final class FavoriteDialogFragment_Factory implements Factory<FavoriteDialogFragment> {
  private final Provider<FavoriteDialogDelegate> delegateProvider;

  public FavoriteDialogFragment_Factory(Provider<FavoriteDialogDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public FavoriteDialogFragment get() {
    // Each call asks the provider for a delegate and returns a new fragment.
    return newInstance(delegateProvider.get());
  }

  public static FavoriteDialogFragment_Factory create(
      Provider<FavoriteDialogDelegate> delegateProvider) {
    return new FavoriteDialogFragment_Factory(delegateProvider);
  }

  /**
   * Builds a fragment directly from a given delegate, without going through a provider.
   */
  public static FavoriteDialogFragment newInstance(FavoriteDialogDelegate delegate) {
    return new FavoriteDialogFragment(delegate);
  }
}

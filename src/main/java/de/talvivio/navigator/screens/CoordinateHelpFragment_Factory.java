/*
 * Supplies CoordinateHelpFragment instances to dependency injection through a delegate provider.
 * Each get() call asks the provider for a delegate and builds a new fragment with it, so calls
 * never share a fragment. newInstance skips the provider when a delegate is already at hand.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoordinateHelpFragment_Factory implements Factory<CoordinateHelpFragment> {
  private final Provider<LBDelegate<?, ?>> delegateProvider;

  public CoordinateHelpFragment_Factory(Provider<LBDelegate<?, ?>> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public CoordinateHelpFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static CoordinateHelpFragment_Factory create(
      Provider<LBDelegate<?, ?>> delegateProvider) {
    return new CoordinateHelpFragment_Factory(delegateProvider);
  }

  public static CoordinateHelpFragment newInstance(LBDelegate<?, ?> delegate) {
    return new CoordinateHelpFragment(delegate);
  }
}

/*
 * A dagger Factory for ReverseGeoCodingFragment. get pulls a delegate from the provider each time
 * and passes it to newInstance, while create builds the factory itself from a provider.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.ReverseGeoCodingDelegate;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ReverseGeoCodingFragment_Factory implements Factory<ReverseGeoCodingFragment> {
  private final Provider<ReverseGeoCodingDelegate> delegateProvider;

  public ReverseGeoCodingFragment_Factory(Provider<ReverseGeoCodingDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public ReverseGeoCodingFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static ReverseGeoCodingFragment_Factory create(
      Provider<ReverseGeoCodingDelegate> delegateProvider) {
    return new ReverseGeoCodingFragment_Factory(delegateProvider);
  }

  public static ReverseGeoCodingFragment newInstance(ReverseGeoCodingDelegate delegate) {
    return new ReverseGeoCodingFragment(delegate);
  }
}

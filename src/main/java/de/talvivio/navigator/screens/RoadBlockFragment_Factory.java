/*
 * A dagger Factory for RoadBlockFragment. get takes a delegate from the provider on each call and
 * passes it to newInstance, while create builds the factory from a provider.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.RoadBlockDelegate;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RoadBlockFragment_Factory implements Factory<RoadBlockFragment> {
  private final Provider<RoadBlockDelegate> delegateProvider;

  public RoadBlockFragment_Factory(Provider<RoadBlockDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public RoadBlockFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static RoadBlockFragment_Factory create(Provider<RoadBlockDelegate> delegateProvider) {
    return new RoadBlockFragment_Factory(delegateProvider);
  }

  public static RoadBlockFragment newInstance(RoadBlockDelegate delegate) {
    return new RoadBlockFragment(delegate);
  }
}

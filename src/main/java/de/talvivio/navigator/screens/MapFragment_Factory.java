/*
 * Creates MapFragment objects for Dagger. create() wraps a MapDelegate provider, and get() takes a
 * fresh delegate from it and builds the fragment through newInstance.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.MapDelegate;

import javax.inject.Provider;

public final class MapFragment_Factory implements Factory<MapFragment> {
  private final Provider<MapDelegate> delegateProvider;

  public MapFragment_Factory(Provider<MapDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public MapFragment get() {
    // newInstance is static, so it can also build a fragment from an existing delegate without a
    // factory.
    return newInstance(delegateProvider.get());
  }

  public static MapFragment_Factory create(Provider<MapDelegate> delegateProvider) {
    return new MapFragment_Factory(delegateProvider);
  }

  public static MapFragment newInstance(MapDelegate delegate) {
    return new MapFragment(delegate);
  }
}

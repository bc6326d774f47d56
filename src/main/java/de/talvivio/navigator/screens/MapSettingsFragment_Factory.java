/*
 * Creates MapSettingsFragment objects for Dagger. create() wraps a MapSettingsDelegate provider,
 * and get() takes a delegate from it and builds the fragment through newInstance, the same
 * constructor the fragment marks with @Inject.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.MapSettingsDelegate;

import javax.inject.Provider;

public final class MapSettingsFragment_Factory implements Factory<MapSettingsFragment> {
  private final Provider<MapSettingsDelegate> delegateProvider;

  public MapSettingsFragment_Factory(Provider<MapSettingsDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public MapSettingsFragment get() {
    // A new fragment is built on every call. Only the delegate's lifetime depends on how the
    // provider is scoped.
    return newInstance(delegateProvider.get());
  }

  public static MapSettingsFragment_Factory create(
      Provider<MapSettingsDelegate> delegateProvider) {
    return new MapSettingsFragment_Factory(delegateProvider);
  }

  public static MapSettingsFragment newInstance(MapSettingsDelegate delegate) {
    return new MapSettingsFragment(delegate);
  }
}

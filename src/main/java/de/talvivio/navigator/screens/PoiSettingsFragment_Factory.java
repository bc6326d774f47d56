/*
 * Dagger factory for PoiSettingsFragment. It keeps a provider of PoiSettingsDelegate. Each call to
 * get asks that provider for a delegate and hands it to newInstance, which calls the injected
 * constructor. The static create method just wraps a provider in a new factory.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.PoiSettingsDelegate;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PoiSettingsFragment_Factory implements Factory<PoiSettingsFragment> {
  private final Provider<PoiSettingsDelegate> delegateProvider;

  public PoiSettingsFragment_Factory(Provider<PoiSettingsDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public PoiSettingsFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static PoiSettingsFragment_Factory create(
      Provider<PoiSettingsDelegate> delegateProvider) {
    return new PoiSettingsFragment_Factory(delegateProvider);
  }

  public static PoiSettingsFragment newInstance(PoiSettingsDelegate delegate) {
    return new PoiSettingsFragment(delegate);
  }
}

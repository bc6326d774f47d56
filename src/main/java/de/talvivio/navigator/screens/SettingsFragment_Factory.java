/*
 * Dagger factory for SettingsFragment. get() takes a SettingsDelegate from the provider and passes
 * it to the constructor, and the static create and newInstance methods build the factory or the
 * fragment directly.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.SettingsDelegate;

import javax.inject.Provider;

public final class SettingsFragment_Factory implements Factory<SettingsFragment> {
  private final Provider<SettingsDelegate> delegateProvider;

  public SettingsFragment_Factory(Provider<SettingsDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public SettingsFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static SettingsFragment_Factory create(Provider<SettingsDelegate> delegateProvider) {
    return new SettingsFragment_Factory(delegateProvider);
  }

  public static SettingsFragment newInstance(SettingsDelegate delegate) {
    return new SettingsFragment(delegate);
  }
}

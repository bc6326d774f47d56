/*
 * Implements Dagger's Factory for ThemeSettingsFragment. Each get() takes a delegate from the
 * provider and builds a new fragment through newInstance, and create wraps a provider in a new
 * factory.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.ThemeSettingsDelegate;

import javax.inject.Provider;

public final class ThemeSettingsFragment_Factory implements Factory<ThemeSettingsFragment> {
  private final Provider<ThemeSettingsDelegate> delegateProvider;

  public ThemeSettingsFragment_Factory(Provider<ThemeSettingsDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public ThemeSettingsFragment get() {
    // Nothing is cached, so every call gives a new fragment and a fresh provider lookup.
    return newInstance(delegateProvider.get());
  }

  public static ThemeSettingsFragment_Factory create(
      Provider<ThemeSettingsDelegate> delegateProvider) {
    return new ThemeSettingsFragment_Factory(delegateProvider);
  }

  public static ThemeSettingsFragment newInstance(ThemeSettingsDelegate delegate) {
    return new ThemeSettingsFragment(delegate);
  }
}

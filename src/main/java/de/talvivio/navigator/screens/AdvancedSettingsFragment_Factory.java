/*
 * Dagger factory for AdvancedSettingsFragment: get() asks the provider for a delegate and passes
 * it to the fragment constructor. create only wraps the provider, and newInstance lets callers
 * build the fragment from a delegate they already have.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.AdvancedSettingsDelegate;

import javax.inject.Provider;

public final class AdvancedSettingsFragment_Factory implements Factory<AdvancedSettingsFragment> {
  private final Provider<AdvancedSettingsDelegate> delegateProvider;

  public AdvancedSettingsFragment_Factory(Provider<AdvancedSettingsDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public AdvancedSettingsFragment get() {
    // Every call returns a separate fragment with whatever delegate the provider gives at that
    // moment.
    return newInstance(delegateProvider.get());
  }

  public static AdvancedSettingsFragment_Factory create(
      Provider<AdvancedSettingsDelegate> delegateProvider) {
    return new AdvancedSettingsFragment_Factory(delegateProvider);
  }

  public static AdvancedSettingsFragment newInstance(AdvancedSettingsDelegate delegate) {
    return new AdvancedSettingsFragment(delegate);
  }
}

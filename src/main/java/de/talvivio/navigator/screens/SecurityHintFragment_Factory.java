/*
 * Dagger factory for SecurityHintFragment. Each get() takes a SecurityHintsDelegate from the
 * provider and passes it to the constructor. The static create and newInstance methods build the
 * factory, or the fragment from a delegate already at hand.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.SecurityHintsDelegate;

import javax.inject.Provider;

public final class SecurityHintFragment_Factory implements Factory<SecurityHintFragment> {
  private final Provider<SecurityHintsDelegate> delegateProvider;

  public SecurityHintFragment_Factory(Provider<SecurityHintsDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public SecurityHintFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static SecurityHintFragment_Factory create(
      Provider<SecurityHintsDelegate> delegateProvider) {
    return new SecurityHintFragment_Factory(delegateProvider);
  }

  public static SecurityHintFragment newInstance(SecurityHintsDelegate delegate) {
    return new SecurityHintFragment(delegate);
  }
}

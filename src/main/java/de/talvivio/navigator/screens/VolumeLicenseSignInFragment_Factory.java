/*
 * Supplies VolumeLicenseSignInFragment instances to Dagger. Each get() call takes a delegate from
 * the stored provider and builds a new fragment through newInstance. The static create helper
 * wraps a provider in a factory, and newInstance builds a fragment from a delegate already in
 * hand.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.VolumeLicenseSignInDelegate;

import javax.inject.Provider;

public final class VolumeLicenseSignInFragment_Factory implements Factory<VolumeLicenseSignInFragment> {
  private final Provider<VolumeLicenseSignInDelegate> delegateProvider;

  public VolumeLicenseSignInFragment_Factory(
      Provider<VolumeLicenseSignInDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public VolumeLicenseSignInFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static VolumeLicenseSignInFragment_Factory create(
      Provider<VolumeLicenseSignInDelegate> delegateProvider) {
    return new VolumeLicenseSignInFragment_Factory(delegateProvider);
  }

  public static VolumeLicenseSignInFragment newInstance(VolumeLicenseSignInDelegate delegate) {
    return new VolumeLicenseSignInFragment(delegate);
  }
}

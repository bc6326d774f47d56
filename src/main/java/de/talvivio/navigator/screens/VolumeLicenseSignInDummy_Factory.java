/*
 * Supplies VolumeLicenseSignInDummy objects to Dagger through its Factory interface. Each get()
 * call pulls a delegate from the stored provider and passes it to newInstance, which builds a
 * fresh dummy. The static create and newInstance methods let callers build the factory or the
 * object directly.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.VolumeLicenseSignInDelegate;

import javax.inject.Provider;

public final class VolumeLicenseSignInDummy_Factory implements Factory<VolumeLicenseSignInDummy> {
  private final Provider<VolumeLicenseSignInDelegate> delegateProvider;

  public VolumeLicenseSignInDummy_Factory(Provider<VolumeLicenseSignInDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public VolumeLicenseSignInDummy get() {
    return newInstance(delegateProvider.get());
  }

  public static VolumeLicenseSignInDummy_Factory create(
      Provider<VolumeLicenseSignInDelegate> delegateProvider) {
    return new VolumeLicenseSignInDummy_Factory(delegateProvider);
  }

  public static VolumeLicenseSignInDummy newInstance(VolumeLicenseSignInDelegate delegate) {
    return new VolumeLicenseSignInDummy(delegate);
  }
}

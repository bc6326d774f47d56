/*
 * Dagger factory for SharingFragment. get pulls a SharingDelegate from the provider and passes it
 * to newInstance, which calls the injected constructor. create wraps a provider in a new factory.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.SharingDelegate;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SharingFragment_Factory implements Factory<SharingFragment> {
  private final Provider<SharingDelegate> delegateProvider;

  public SharingFragment_Factory(Provider<SharingDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public SharingFragment get() {
    // The provider is asked for a delegate on every get call, not once per factory.
    return newInstance(delegateProvider.get());
  }

  public static SharingFragment_Factory create(Provider<SharingDelegate> delegateProvider) {
    return new SharingFragment_Factory(delegateProvider);
  }

  public static SharingFragment newInstance(SharingDelegate delegate) {
    return new SharingFragment(delegate);
  }
}

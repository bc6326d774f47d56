/*
 * Dagger factory that builds a PoiFragment. Each call to get asks the provider for a PoiDelegate
 * and passes it to newInstance, which simply calls the constructor.
 */
package de.talvivio.navigator.screens;

import dagger.internal.Factory;

import de.talvivio.navigator.delegates.PoiDelegate;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PoiFragment_Factory implements Factory<PoiFragment> {
  private final Provider<PoiDelegate> delegateProvider;

  public PoiFragment_Factory(Provider<PoiDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public PoiFragment get() {
    return newInstance(delegateProvider.get());
  }

  public static PoiFragment_Factory create(Provider<PoiDelegate> delegateProvider) {
    return new PoiFragment_Factory(delegateProvider);
  }

  public static PoiFragment newInstance(PoiDelegate delegate) {
    return new PoiFragment(delegate);
  }
}

/*
 * Dagger factory for AddressPreviewDelegate: get() asks the injected Provider for a
 * DelegateComponent on every call and hands it to the static provideAddressPreviewDelegate. That
 * method forwards to DelegateComponentModule and rejects a null result. create() and the
 * constructor only store the provider, so no component is resolved until get() runs.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.AddressPreviewDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideAddressPreviewDelegateFactory implements Factory<AddressPreviewDelegate> {
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideAddressPreviewDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public AddressPreviewDelegate get() {
    return provideAddressPreviewDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideAddressPreviewDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideAddressPreviewDelegateFactory(componentProvider);
  }

  public static AddressPreviewDelegate provideAddressPreviewDelegate(DelegateComponent component) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(DelegateComponentModule.provideAddressPreviewDelegate(component));
  }
}

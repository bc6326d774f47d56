/*
 * Dagger factory for AutomaticDownloadDelegate. get() fetches a DelegateComponent from the held
 * Provider and delegates to the static provideAutomaticDownloadDelegate. The static method can
 * also be called directly with a component, skipping the Provider, and still applies the null
 * check on the module's result.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.AutomaticDownloadDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideAutomaticDownloadDelegateFactory implements Factory<AutomaticDownloadDelegate> {
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideAutomaticDownloadDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public AutomaticDownloadDelegate get() {
    return provideAutomaticDownloadDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideAutomaticDownloadDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    // create() does nothing beyond calling the constructor with the same provider.
    return new DelegateComponentModule_ProvideAutomaticDownloadDelegateFactory(componentProvider);
  }

  public static AutomaticDownloadDelegate provideAutomaticDownloadDelegate(
      DelegateComponent component) {
    return Preconditions.checkNotNullFromProvides(DelegateComponentModule.provideAutomaticDownloadDelegate(component));
  }
}

/*
 * Produces a LoadTourDelegate by reading the DelegateComponent from its provider and handing it to
 * DelegateComponentModule.provideLoadTourDelegate.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.LoadTourDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideLoadTourDelegateFactory
    implements Factory<LoadTourDelegate> {
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideLoadTourDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public LoadTourDelegate get() {
    // The provider is queried on every call; any single shared delegate instance would come from
    // that provider or the module, not from here.
    return provideLoadTourDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideLoadTourDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideLoadTourDelegateFactory(componentProvider);
  }

  public static LoadTourDelegate provideLoadTourDelegate(DelegateComponent component) {
    // Lets a caller pass a component directly instead of a provider; a null module result throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(DelegateComponentModule.provideLoadTourDelegate(component));
  }
}

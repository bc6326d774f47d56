/*
 * Hands out a MapDestinationDelegate by taking the DelegateComponent from its provider and passing
 * it to DelegateComponentModule.provideMapDestinationDelegate.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.MapDestinationDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideMapDestinationDelegateFactory
    implements Factory<MapDestinationDelegate> {
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideMapDestinationDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public MapDestinationDelegate get() {
    // Nothing is cached here, so every call repeats the component lookup and the module call;
    // instance reuse, if any, depends on those.
    return provideMapDestinationDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideMapDestinationDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideMapDestinationDelegateFactory(componentProvider);
  }

  public static MapDestinationDelegate provideMapDestinationDelegate(DelegateComponent component) {
    // The not-null check turns a null module result into NullPointerException, so code that
    // injects this delegate never receives null.
    return Preconditions.checkNotNullFromProvides(
        DelegateComponentModule.provideMapDestinationDelegate(component));
  }
}

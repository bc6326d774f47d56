/*
 * Returns an InfoDelegate: the stored provider supplies a DelegateComponent, and
 * DelegateComponentModule.provideInfoDelegate derives the delegate from it.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.InfoDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideInfoDelegateFactory
    implements Factory<InfoDelegate> {
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideInfoDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public InfoDelegate get() {
    // Both the component lookup and the module call happen again on every call, with no caching in
    // this factory.
    return provideInfoDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideInfoDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideInfoDelegateFactory(componentProvider);
  }

  public static InfoDelegate provideInfoDelegate(DelegateComponent component) {
    // Callable directly with a component, bypassing the provider; a null from the module raises
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(DelegateComponentModule.provideInfoDelegate(component));
  }
}

/*
 * Provides an InvalidSourcesDelegate by pulling a DelegateComponent from the held provider and
 * passing it into DelegateComponentModule.provideInvalidSourcesDelegate.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.InvalidSourcesDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideInvalidSourcesDelegateFactory
    implements Factory<InvalidSourcesDelegate> {
  /**
   * Kept as a Provider so the component is resolved lazily, on each get(), instead of once when
   * the factory is built.
   */
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideInvalidSourcesDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public InvalidSourcesDelegate get() {
    return provideInvalidSourcesDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideInvalidSourcesDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideInvalidSourcesDelegateFactory(componentProvider);
  }

  public static InvalidSourcesDelegate provideInvalidSourcesDelegate(DelegateComponent component) {
    // Static path for callers that hold a component already; a null module result is turned into
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(
        DelegateComponentModule.provideInvalidSourcesDelegate(component));
  }
}

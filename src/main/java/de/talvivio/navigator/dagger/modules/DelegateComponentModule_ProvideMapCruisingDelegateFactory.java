/*
 * Resolves a MapCruisingDelegate by getting a DelegateComponent from the held provider and passing
 * it to DelegateComponentModule.provideMapCruisingDelegate.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.MapCruisingDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideMapCruisingDelegateFactory
    implements Factory<MapCruisingDelegate> {
  /**
   * Stored as a Provider so the component is only looked up when get() runs, once per call.
   */
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideMapCruisingDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public MapCruisingDelegate get() {
    return provideMapCruisingDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideMapCruisingDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideMapCruisingDelegateFactory(componentProvider);
  }

  public static MapCruisingDelegate provideMapCruisingDelegate(DelegateComponent component) {
    // Wraps the module call in a not-null check: a null return becomes NullPointerException here
    // instead of a null delegate passed on.
    return Preconditions.checkNotNullFromProvides(DelegateComponentModule.provideMapCruisingDelegate(component));
  }
}

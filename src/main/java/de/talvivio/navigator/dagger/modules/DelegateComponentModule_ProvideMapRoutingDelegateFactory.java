/*
 * Obtains a MapRoutingDelegate by asking the stored provider for a DelegateComponent and passing
 * it to DelegateComponentModule.provideMapRoutingDelegate.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.MapRoutingDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideMapRoutingDelegateFactory
    implements Factory<MapRoutingDelegate> {
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideMapRoutingDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public MapRoutingDelegate get() {
    // The component lookup and the module call both run again on every call; whether the same
    // delegate comes back is up to them.
    return provideMapRoutingDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideMapRoutingDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideMapRoutingDelegateFactory(componentProvider);
  }

  public static MapRoutingDelegate provideMapRoutingDelegate(DelegateComponent component) {
    // Rejects a null module result with NullPointerException, so a missing delegate fails at
    // lookup time rather than at first use.
    return Preconditions.checkNotNullFromProvides(DelegateComponentModule.provideMapRoutingDelegate(component));
  }
}

/*
 * Supplies a MapRoadBlockDelegate: the provider yields a DelegateComponent, which
 * DelegateComponentModule.provideMapRoadBlockDelegate turns into the delegate.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.MapRoadBlockDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideMapRoadBlockDelegateFactory
    implements Factory<MapRoadBlockDelegate> {
  /**
   * Held as a Provider, so the component is read lazily on each get() rather than fixed at
   * construction.
   */
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideMapRoadBlockDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public MapRoadBlockDelegate get() {
    return provideMapRoadBlockDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideMapRoadBlockDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideMapRoadBlockDelegateFactory(componentProvider);
  }

  public static MapRoadBlockDelegate provideMapRoadBlockDelegate(DelegateComponent component) {
    // Callable without a factory instance when a component is already available; a null from the
    // module method throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(DelegateComponentModule.provideMapRoadBlockDelegate(component));
  }
}

/*
 * Returns a MapDelegate, built by DelegateComponentModule.provideMapDelegate from the
 * DelegateComponent supplied by the stored provider.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.MapDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideMapDelegateFactory
    implements Factory<MapDelegate> {
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideMapDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public MapDelegate get() {
    // Each call re-reads the provider and re-invokes the module method; this factory keeps no
    // earlier result.
    return provideMapDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideMapDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideMapDelegateFactory(componentProvider);
  }

  public static MapDelegate provideMapDelegate(DelegateComponent component) {
    // Static form for callers with a component at hand; a null module result raises
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(DelegateComponentModule.provideMapDelegate(component));
  }
}

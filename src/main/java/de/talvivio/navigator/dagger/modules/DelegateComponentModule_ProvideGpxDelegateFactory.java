/*
 * Obtains a GpxDelegate by asking the provider for a DelegateComponent and passing it to
 * DelegateComponentModule.provideGpxDelegate.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.GpxDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideGpxDelegateFactory
    implements Factory<GpxDelegate> {
  /**
   * Holding a Provider defers reading the component until get() is called, rather than at
   * construction.
   */
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideGpxDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public GpxDelegate get() {
    return provideGpxDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideGpxDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideGpxDelegateFactory(componentProvider);
  }

  public static GpxDelegate provideGpxDelegate(DelegateComponent component) {
    // Throws NullPointerException when the module method returns null, so get() only ever returns
    // a delegate.
    return Preconditions.checkNotNullFromProvides(DelegateComponentModule.provideGpxDelegate(component));
  }
}

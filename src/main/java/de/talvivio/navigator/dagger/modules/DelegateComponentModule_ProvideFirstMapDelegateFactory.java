/*
 * Yields a FirstMapDelegate by feeding the DelegateComponent from its provider into
 * DelegateComponentModule.provideFirstMapDelegate.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.FirstMapDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideFirstMapDelegateFactory
    implements Factory<FirstMapDelegate> {
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideFirstMapDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public FirstMapDelegate get() {
    // Each call re-reads the provider and re-runs the module method; reuse of one instance, if
    // any, comes from them, not from this class.
    return provideFirstMapDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideFirstMapDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideFirstMapDelegateFactory(componentProvider);
  }

  public static FirstMapDelegate provideFirstMapDelegate(DelegateComponent component) {
    // Static entry for callers with a component in hand; a null module result ends in
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(DelegateComponentModule.provideFirstMapDelegate(component));
  }
}

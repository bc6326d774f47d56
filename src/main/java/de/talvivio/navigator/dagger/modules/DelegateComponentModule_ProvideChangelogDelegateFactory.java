/*
 * Dagger factory for ChangelogDelegate. Each get() pulls the current DelegateComponent from the
 * Provider, then routes it through the static helper to
 * DelegateComponentModule.provideChangelogDelegate. A null result from the module becomes a
 * NullPointerException instead of being returned.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.ChangelogDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideChangelogDelegateFactory implements Factory<ChangelogDelegate> {
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideChangelogDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public ChangelogDelegate get() {
    // The component is requested anew per call, so a rebuilt DelegateComponent is picked up on the
    // next get().
    return provideChangelogDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideChangelogDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideChangelogDelegateFactory(componentProvider);
  }

  public static ChangelogDelegate provideChangelogDelegate(DelegateComponent component) {
    return Preconditions.checkNotNullFromProvides(DelegateComponentModule.provideChangelogDelegate(component));
  }
}

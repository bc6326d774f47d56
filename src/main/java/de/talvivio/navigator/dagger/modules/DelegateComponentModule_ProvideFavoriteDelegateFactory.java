/*
 * Hands out a FavoriteDelegate by getting a DelegateComponent from the stored provider and passing
 * it to DelegateComponentModule.provideFavoriteDelegate.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.FavoriteDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideFavoriteDelegateFactory
    implements Factory<FavoriteDelegate> {
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideFavoriteDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public FavoriteDelegate get() {
    // The component is fetched fresh on each call; whether the same delegate returns twice is
    // decided by the provider and the module method.
    return provideFavoriteDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideFavoriteDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideFavoriteDelegateFactory(componentProvider);
  }

  public static FavoriteDelegate provideFavoriteDelegate(DelegateComponent component) {
    // Usable without a factory instance when the component is already at hand; a null from the
    // module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(DelegateComponentModule.provideFavoriteDelegate(component));
  }
}

/*
 * Resolves a FavoriteDialogDelegate: the held provider yields a DelegateComponent, which
 * DelegateComponentModule.provideFavoriteDialogDelegate turns into the delegate.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.FavoriteDialogDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideFavoriteDialogDelegateFactory
    implements Factory<FavoriteDialogDelegate> {
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideFavoriteDialogDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public FavoriteDialogDelegate get() {
    // Nothing is stored between calls here, so each get() repeats both the component lookup and
    // the module call.
    return provideFavoriteDialogDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideFavoriteDialogDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideFavoriteDialogDelegateFactory(componentProvider);
  }

  public static FavoriteDialogDelegate provideFavoriteDialogDelegate(DelegateComponent component) {
    // The not-null check converts a null module result into NullPointerException, keeping null out
    // of anything that injects this delegate.
    return Preconditions.checkNotNullFromProvides(
        DelegateComponentModule.provideFavoriteDialogDelegate(component));
  }
}

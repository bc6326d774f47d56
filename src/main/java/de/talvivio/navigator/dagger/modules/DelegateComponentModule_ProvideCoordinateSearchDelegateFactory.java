/*
 * Dagger factory for CoordinateSearchDelegate. get() obtains a DelegateComponent from the stored
 * Provider on each call and passes it to the static provideCoordinateSearchDelegate. That method
 * asks DelegateComponentModule for the delegate and rejects a null result with a
 * NullPointerException.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.CoordinateSearchDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideCoordinateSearchDelegateFactory implements Factory<CoordinateSearchDelegate> {
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideCoordinateSearchDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public CoordinateSearchDelegate get() {
    // If componentProvider.get() throws, no module call is made and the exception reaches the
    // caller of get().
    return provideCoordinateSearchDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideCoordinateSearchDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideCoordinateSearchDelegateFactory(componentProvider);
  }

  public static CoordinateSearchDelegate provideCoordinateSearchDelegate(
      DelegateComponent component) {
    return Preconditions.checkNotNullFromProvides(DelegateComponentModule.provideCoordinateSearchDelegate(component));
  }
}

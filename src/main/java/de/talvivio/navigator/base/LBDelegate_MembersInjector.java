/*
 * Injects the shared AppManager into an LBDelegate through its setter, following Dagger's
 * members-injection contract. create wraps a provider, and injectMembers takes one manager from it
 * on each call and passes it to the static injectSetSharedManager. That static method can also be
 * called directly with a manager already in hand.
 */
package de.talvivio.navigator.base;

import dagger.MembersInjector;

import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class LBDelegate_MembersInjector<S extends LBVisualComponent, D extends LBDataProvider>
    implements MembersInjector<LBDelegate<S, D>> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public LBDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static <S extends LBVisualComponent, D extends LBDataProvider> MembersInjector<LBDelegate<S, D>> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new LBDelegate_MembersInjector<>(sharedManagerProvider);
  }

  @Override
  public void injectMembers(LBDelegate<S, D> instance) {
    // The provider is queried on every injection, so whether delegates share one manager depends
    // on the provider's scope.
    injectSetSharedManager(instance, sharedManagerProvider.get());
  }

  public static <S extends LBVisualComponent, D extends LBDataProvider> void injectSetSharedManager(
      LBDelegate<S, D> instance, AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> sharedManager) {
    instance.setSharedManager(sharedManager);
  }
}

/*
 * Factory for the ResourceManager binding. It keeps a provider for the AppManager, resolves it on
 * each get, and passes it through ManagersModule with a not-null check.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.managers.ResourceManager;

import javax.inject.Provider;

public final class ManagersModule_ProvideResourceManagerFactory implements Factory<ResourceManager<?>> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider;

  public ManagersModule_ProvideResourceManagerFactory(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider) {
    // Only the provider is stored, so constructing this factory never forces creation of an
    // AppManager.
    this.managerProvider = managerProvider;
  }

  @Override
  public ResourceManager<?> get() {
    // This call does not cache, so repeated calls each call the AppManager getter.
    return provideResourceManager(managerProvider.get());
  }

  public static ManagersModule_ProvideResourceManagerFactory create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider) {
    return new ManagersModule_ProvideResourceManagerFactory(managerProvider);
  }

  public static ResourceManager<?> provideResourceManager(
      AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> manager) {
    // A null resource manager from the AppManager causes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(ManagersModule.provideResourceManager(manager));
  }
}

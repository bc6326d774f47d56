/*
 * Factory for the BackendManager binding. It resolves the AppManager lazily through its provider
 * and returns that manager's backend manager through ManagersModule, with a not-null check.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.managers.BackendManager;

import javax.inject.Provider;

public final class ManagersModule_ProvideBackendManagerFactory implements Factory<BackendManager<?>> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider;

  public ManagersModule_ProvideBackendManagerFactory(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public BackendManager<?> get() {
    // Nothing is cached here, so each call reads the AppManager getter again. Any activity scoping
    // has to come from whatever wraps this factory.
    return provideBackendManager(managerProvider.get());
  }

  /**
   * create builds a new factory on each call, with no shared instance.
   */
  public static ManagersModule_ProvideBackendManagerFactory create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider) {
    return new ManagersModule_ProvideBackendManagerFactory(managerProvider);
  }

  public static BackendManager<?> provideBackendManager(
      AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> manager) {
    return Preconditions.checkNotNullFromProvides(ManagersModule.provideBackendManager(manager));
  }
}

/*
 * Factory for the ScreenManager binding. On each get it resolves the AppManager through the stored
 * provider and returns the screen manager via ManagersModule, rejecting null.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.managers.ScreenManager;

import javax.inject.Provider;

public final class ManagersModule_ProvideScreenManagerFactory implements Factory<ScreenManager<?>> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider;

  /**
   * The factory takes a provider so the AppManager can be created after this factory exists.
   */
  public ManagersModule_ProvideScreenManagerFactory(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public ScreenManager<?> get() {
    return provideScreenManager(managerProvider.get());
  }

  public static ManagersModule_ProvideScreenManagerFactory create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider) {
    return new ManagersModule_ProvideScreenManagerFactory(managerProvider);
  }

  public static ScreenManager<?> provideScreenManager(
      AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> manager) {
    // The module result passes a not-null check before it is returned. A missing screen manager
    // throws instead of being injected.
    return Preconditions.checkNotNullFromProvides(ManagersModule.provideScreenManager(manager));
  }
}

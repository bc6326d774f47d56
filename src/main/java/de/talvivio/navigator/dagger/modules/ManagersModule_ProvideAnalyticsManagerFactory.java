/*
 * Factory for the AnalyticsManager binding. get pulls the AppManager from its provider and passes
 * it to the static provideAnalyticsManager, which delegates to ManagersModule and rejects a null
 * result.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.managers.AnalyticsManager;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class ManagersModule_ProvideAnalyticsManagerFactory implements Factory<AnalyticsManager<?>> {
  /**
   * The dependency is held as a provider, so the AppManager is only resolved when get runs.
   */
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider;

  public ManagersModule_ProvideAnalyticsManagerFactory(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public AnalyticsManager<?> get() {
    return provideAnalyticsManager(managerProvider.get());
  }

  public static ManagersModule_ProvideAnalyticsManagerFactory create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider) {
    return new ManagersModule_ProvideAnalyticsManagerFactory(managerProvider);
  }

  public static AnalyticsManager<?> provideAnalyticsManager(
      AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> manager) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, rather
    // than injecting null.
    return Preconditions.checkNotNullFromProvides(ManagersModule.provideAnalyticsManager(manager));
  }
}

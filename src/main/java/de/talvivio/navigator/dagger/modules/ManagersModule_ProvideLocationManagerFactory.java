/*
 * Factory for the LocationManager binding. The AppManager comes from the stored provider at call
 * time, and the static method forwards it to ManagersModule and null-checks the returned manager.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.managers.LocationManager;

import javax.inject.Provider;

public final class ManagersModule_ProvideLocationManagerFactory implements Factory<LocationManager<?>> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider;

  public ManagersModule_ProvideLocationManagerFactory(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public LocationManager<?> get() {
    // Each call resolves the provider and re-reads the getter. Reuse within an activity depends on
    // scoping applied outside this class.
    return provideLocationManager(managerProvider.get());
  }

  public static ManagersModule_ProvideLocationManagerFactory create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider) {
    return new ManagersModule_ProvideLocationManagerFactory(managerProvider);
  }

  public static LocationManager<?> provideLocationManager(
      AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> manager) {
    // A null from the module method is rejected here with a NullPointerException instead of being
    // returned.
    return Preconditions.checkNotNullFromProvides(ManagersModule.provideLocationManager(manager));
  }
}

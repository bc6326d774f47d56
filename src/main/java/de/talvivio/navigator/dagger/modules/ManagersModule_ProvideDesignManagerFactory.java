/*
 * Factory for the DesignManager binding. get takes the AppManager from the provider and routes it
 * through the static provideDesignManager, which calls ManagersModule and refuses null.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.managers.DesignManager;

import javax.inject.Provider;

public final class ManagersModule_ProvideDesignManagerFactory implements Factory<DesignManager<?>> {
  /**
   * The provider is resolved on every get call, not once at construction.
   */
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider;

  public ManagersModule_ProvideDesignManagerFactory(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public DesignManager<?> get() {
    return provideDesignManager(managerProvider.get());
  }

  public static ManagersModule_ProvideDesignManagerFactory create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider) {
    return new ManagersModule_ProvideDesignManagerFactory(managerProvider);
  }

  public static DesignManager<?> provideDesignManager(
      AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> manager) {
    // A null design manager from the AppManager ends here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(ManagersModule.provideDesignManager(manager));
  }
}

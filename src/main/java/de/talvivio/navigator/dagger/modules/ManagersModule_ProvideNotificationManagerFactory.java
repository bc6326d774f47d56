/*
 * Factory for the NotificationManager binding. get asks the provider for the current AppManager,
 * and the static provideNotificationManager hands it to ManagersModule and fails fast on a null
 * result.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.managers.NotificationManager;

import javax.inject.Provider;

public final class ManagersModule_ProvideNotificationManagerFactory implements Factory<NotificationManager<?>> {
  /**
   * Keeping a provider rather than an AppManager defers lookup until a notification manager is
   * actually requested.
   */
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider;

  public ManagersModule_ProvideNotificationManagerFactory(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public NotificationManager<?> get() {
    return provideNotificationManager(managerProvider.get());
  }

  public static ManagersModule_ProvideNotificationManagerFactory create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider) {
    return new ManagersModule_ProvideNotificationManagerFactory(managerProvider);
  }

  public static NotificationManager<?> provideNotificationManager(
      AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> manager) {
    // The static form lets callers that already hold an AppManager bypass the provider. The null
    // check still applies.
    return Preconditions.checkNotNullFromProvides(ManagersModule.provideNotificationManager(manager));
  }
}

/*
 * Factory for the TranslationManager binding. The stored provider supplies the AppManager when get
 * is called, and the static method forwards it to ManagersModule and checks the result for null.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.managers.TranslationManager;

import javax.inject.Provider;

public final class ManagersModule_ProvideTranslationManagerFactory implements Factory<TranslationManager<?>> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider;

  public ManagersModule_ProvideTranslationManagerFactory(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public TranslationManager<?> get() {
    // Each call looks up the provider again, so this class keeps no translation manager of its
    // own. Scoping must wrap it to share one instance.
    return provideTranslationManager(managerProvider.get());
  }

  public static ManagersModule_ProvideTranslationManagerFactory create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> managerProvider) {
    return new ManagersModule_ProvideTranslationManagerFactory(managerProvider);
  }

  public static TranslationManager<?> provideTranslationManager(
      AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> manager) {
    // Callers holding an AppManager can use this method directly. A null translation manager still
    // makes it throw.
    return Preconditions.checkNotNullFromProvides(ManagersModule.provideTranslationManager(manager));
  }
}

/*
 * Builds a DelegateComponent, the input type taken by every other factory in this package, by
 * passing an AppManager and a DataProviderComponent to
 * DelegateComponentModule.provideDelegateComponent.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideDelegateComponentFactory
    implements Factory<DelegateComponent> {
  /**
   * AppManager takes thirteen type parameters; all thirteen are wildcards here, so a manager with
   * any type arguments is accepted.
   */
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> appManagerProvider;

  private final Provider<DataProviderComponent> dataProviderComponentProvider;

  public DelegateComponentModule_ProvideDelegateComponentFactory(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> appManagerProvider,
      Provider<DataProviderComponent> dataProviderComponentProvider) {
    this.appManagerProvider = appManagerProvider;
    this.dataProviderComponentProvider = dataProviderComponentProvider;
  }

  @Override
  public DelegateComponent get() {
    // Java evaluates arguments left to right, so the app manager provider is queried before the
    // data provider component provider on every call; this factory caches neither result.
    return provideDelegateComponent(appManagerProvider.get(), dataProviderComponentProvider.get());
  }

  public static DelegateComponentModule_ProvideDelegateComponentFactory create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> appManagerProvider,
      Provider<DataProviderComponent> dataProviderComponentProvider) {
    return new DelegateComponentModule_ProvideDelegateComponentFactory(
        appManagerProvider, dataProviderComponentProvider);
  }

  public static DelegateComponent provideDelegateComponent(
      AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManager,
      DataProviderComponent dataProviderComponent) {
    // Callers that already hold both dependencies can use this static entry directly and skip the
    // providers; a null from the module method raises NullPointerException rather than passing on.
    return Preconditions.checkNotNullFromProvides(
        DelegateComponentModule.provideDelegateComponent(appManager, dataProviderComponent));
  }
}

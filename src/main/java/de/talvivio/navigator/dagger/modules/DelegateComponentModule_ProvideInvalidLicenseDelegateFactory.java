/*
 * Supplies an InvalidLicenseDelegate by taking the DelegateComponent from its provider and calling
 * DelegateComponentModule.provideInvalidLicenseDelegate on it.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.InvalidLicenseDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideInvalidLicenseDelegateFactory
    implements Factory<InvalidLicenseDelegate> {
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideInvalidLicenseDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public InvalidLicenseDelegate get() {
    // Every call fetches the component anew and repeats the module call; whether the result is
    // shared depends on that provider and module.
    return provideInvalidLicenseDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideInvalidLicenseDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideInvalidLicenseDelegateFactory(componentProvider);
  }

  public static InvalidLicenseDelegate provideInvalidLicenseDelegate(DelegateComponent component) {
    // The module result passes through a not-null check, so a null return surfaces here as
    // NullPointerException rather than as a null injection.
    return Preconditions.checkNotNullFromProvides(
        DelegateComponentModule.provideInvalidLicenseDelegate(component));
  }
}

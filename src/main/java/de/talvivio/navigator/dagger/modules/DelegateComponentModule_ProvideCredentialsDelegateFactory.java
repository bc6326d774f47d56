/*
 * Supplies a CredentialsDelegate to the dependency graph by pulling a DelegateComponent from the
 * held provider and handing it to DelegateComponentModule.provideCredentialsDelegate.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.CredentialsDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideCredentialsDelegateFactory implements Factory<CredentialsDelegate> {
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideCredentialsDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public CredentialsDelegate get() {
    // Each call asks the provider again and re-runs the module method, so any reuse of one
    // delegate depends on that provider and module, not on this factory.
    return provideCredentialsDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideCredentialsDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideCredentialsDelegateFactory(componentProvider);
  }

  public static CredentialsDelegate provideCredentialsDelegate(DelegateComponent component) {
    // A null from the module method becomes a NullPointerException here, so get() never yields
    // null.
    return Preconditions.checkNotNullFromProvides(DelegateComponentModule.provideCredentialsDelegate(component));
  }
}

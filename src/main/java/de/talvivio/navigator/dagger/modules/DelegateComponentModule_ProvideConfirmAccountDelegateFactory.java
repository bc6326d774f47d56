/*
 * Dagger factory for ConfirmAccountDelegate. The constructor only stores the component Provider;
 * get() later resolves it and forwards the result to the static method, which calls the module
 * provider and checks that it is non-null.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.ConfirmAccountDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideConfirmAccountDelegateFactory implements Factory<ConfirmAccountDelegate> {
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideConfirmAccountDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public ConfirmAccountDelegate get() {
    return provideConfirmAccountDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideConfirmAccountDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideConfirmAccountDelegateFactory(componentProvider);
  }

  public static ConfirmAccountDelegate provideConfirmAccountDelegate(DelegateComponent component) {
    // This static path is the one get() uses, so the null check applies both to direct calls and
    // to factory calls.
    return Preconditions.checkNotNullFromProvides(DelegateComponentModule.provideConfirmAccountDelegate(component));
  }
}

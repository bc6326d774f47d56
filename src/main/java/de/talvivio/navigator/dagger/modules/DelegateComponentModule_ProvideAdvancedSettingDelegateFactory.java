/*
 * Dagger factory for AdvancedSettingsDelegate. It resolves a DelegateComponent from the stored
 * Provider on each get() and passes it through the static helper, which calls
 * DelegateComponentModule.provideAdvancedSettingDelegate and checks the result is non-null before
 * returning it.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.AdvancedSettingsDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideAdvancedSettingDelegateFactory implements Factory<AdvancedSettingsDelegate> {
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideAdvancedSettingDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public AdvancedSettingsDelegate get() {
    // Nothing is cached here; each get() repeats the provider call and the module lookup, so any
    // reuse comes from the provider or the module.
    return provideAdvancedSettingDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideAdvancedSettingDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideAdvancedSettingDelegateFactory(componentProvider);
  }

  public static AdvancedSettingsDelegate provideAdvancedSettingDelegate(DelegateComponent component) {
    return Preconditions.checkNotNullFromProvides(DelegateComponentModule.provideAdvancedSettingDelegate(component));
  }
}

/*
 * Provides a MapSettingsDelegate by reading the DelegateComponent from the held provider and
 * handing it to DelegateComponentModule.provideMapSettingsDelegate.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.MapSettingsDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideMapSettingsDelegateFactory
    implements Factory<MapSettingsDelegate> {
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideMapSettingsDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public MapSettingsDelegate get() {
    // No result is stored between calls, so each call asks the provider again and repeats the
    // module method.
    return provideMapSettingsDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideMapSettingsDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideMapSettingsDelegateFactory(componentProvider);
  }

  public static MapSettingsDelegate provideMapSettingsDelegate(DelegateComponent component) {
    // Static entry for callers that already hold a component; a null returned by the module method
    // ends in NullPointerException instead of a null delegate.
    return Preconditions.checkNotNullFromProvides(DelegateComponentModule.provideMapSettingsDelegate(component));
  }
}

/*
 * Delivers a ListPreferenceDelegate: a DelegateComponent from the stored provider goes into
 * DelegateComponentModule.provideListPreferenceDelegate, whose result is returned.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.delegates.ListPreferenceDelegate;

import javax.inject.Provider;

public final class DelegateComponentModule_ProvideListPreferenceDelegateFactory
    implements Factory<ListPreferenceDelegate> {
  private final Provider<DelegateComponent> componentProvider;

  public DelegateComponentModule_ProvideListPreferenceDelegateFactory(
      Provider<DelegateComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public ListPreferenceDelegate get() {
    // No state beyond the provider is kept, so each call repeats the component lookup and the
    // module call in that order.
    return provideListPreferenceDelegate(componentProvider.get());
  }

  public static DelegateComponentModule_ProvideListPreferenceDelegateFactory create(
      Provider<DelegateComponent> componentProvider) {
    return new DelegateComponentModule_ProvideListPreferenceDelegateFactory(componentProvider);
  }

  public static ListPreferenceDelegate provideListPreferenceDelegate(DelegateComponent component) {
    // A null from the module method is rejected with NullPointerException, so injection sites
    // never see a null delegate.
    return Preconditions.checkNotNullFromProvides(
        DelegateComponentModule.provideListPreferenceDelegate(component));
  }
}

/*
 * Sets the shared manager on an already constructed ThemeSettingsDelegate by handing it to the
 * base delegate's injector; that is the single member this injector sets.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class ThemeSettingsDelegate_MembersInjector implements MembersInjector<ThemeSettingsDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public ThemeSettingsDelegate_MembersInjector(Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<ThemeSettingsDelegate> create(Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new ThemeSettingsDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(ThemeSettingsDelegate instance) {
    // A value is taken from the provider again on each call.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

/*
 * Puts the shared AppManager into a SettingsDelegate that already exists. injectMembers asks the
 * provider for the manager each time and forwards it to
 * LBDelegate_MembersInjector.injectSetSharedManager.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class SettingsDelegate_MembersInjector
    implements MembersInjector<SettingsDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public SettingsDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<SettingsDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new SettingsDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(SettingsDelegate instance) {
    // The shared manager is the only member injected, since the data provider comes through the
    // constructor.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

/*
 * Sets the shared manager on an existing QuickSettingsDelegate by calling
 * LBDelegate_MembersInjector with a value taken from its provider on each injectMembers call. This
 * is the same injection step the factory performs right after construction.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class QuickSettingsDelegate_MembersInjector implements MembersInjector<QuickSettingsDelegate> {
  private final Provider<AppManager<?,?,?,?,?,?,?,?,?,?,?,?,?>> sharedManagerProvider;

  public QuickSettingsDelegate_MembersInjector(
      Provider<AppManager<?,?,?,?,?,?,?,?,?,?,?,?,?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<QuickSettingsDelegate> create(
      Provider<AppManager<?,?,?,?,?,?,?,?,?,?,?,?,?>> sharedManagerProvider) {
    return new QuickSettingsDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(QuickSettingsDelegate instance) {
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

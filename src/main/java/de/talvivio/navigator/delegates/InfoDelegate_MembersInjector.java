/*
 * Sets the shared manager on an InfoDelegate that already exists, using the provider's current
 * value. LBDelegate_MembersInjector does the actual injection, and this is the only member
 * injection shown here.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class InfoDelegate_MembersInjector implements MembersInjector<InfoDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public InfoDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<InfoDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new InfoDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(InfoDelegate instance) {
    // The provider is asked on each call, so every instance gets whatever it returns at that
    // moment.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

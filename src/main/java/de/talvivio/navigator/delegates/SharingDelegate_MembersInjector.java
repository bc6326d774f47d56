/*
 * Sets the shared app manager on an existing SharingDelegate by delegating to the base delegate's
 * injector. The data provider is not handled here, since it comes through the constructor.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class SharingDelegate_MembersInjector implements MembersInjector<SharingDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public SharingDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<SharingDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new SharingDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(SharingDelegate instance) {
    // The provider is asked for a manager on every call, and the result is handed to the base
    // class setter.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

/*
 * Sets the shared app manager on a ShareTourDelegate that already exists by forwarding to the base
 * delegate's injector. Only that member is handled here, because the data provider arrives through
 * the constructor.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class ShareTourDelegate_MembersInjector implements MembersInjector<ShareTourDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public ShareTourDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<ShareTourDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new ShareTourDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(ShareTourDelegate instance) {
    // A manager is fetched from the provider on each call and passed to the base class setter.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

/*
 * Injects the shared manager into a PreRefreshPasswordDelegate that has already been constructed.
 * It passes the work to LBDelegate_MembersInjector and takes the manager from its provider each
 * time injectMembers runs, which matches what the factory does after it builds a delegate.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class PreRefreshPasswordDelegate_MembersInjector implements MembersInjector<PreRefreshPasswordDelegate> {
  private final Provider<AppManager<?,?,?,?,?,?,?,?,?,?,?,?,?>> sharedManagerProvider;

  public PreRefreshPasswordDelegate_MembersInjector(
      Provider<AppManager<?,?,?,?,?,?,?,?,?,?,?,?,?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<PreRefreshPasswordDelegate> create(
      Provider<AppManager<?,?,?,?,?,?,?,?,?,?,?,?,?>> sharedManagerProvider) {
    return new PreRefreshPasswordDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(PreRefreshPasswordDelegate instance) {
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

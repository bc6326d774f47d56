/*
 * Puts the shared AppManager into a SearchDelegate that already exists. injectMembers asks the
 * provider for the manager on each call and hands it to
 * LBDelegate_MembersInjector.injectSetSharedManager.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class SearchDelegate_MembersInjector
    implements MembersInjector<SearchDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public SearchDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<SearchDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new SearchDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(SearchDelegate instance) {
    // Only the shared manager is injected here, because the data provider reaches the delegate
    // through its constructor.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

/*
 * Injects the shared AppManager into a SearchSelectionDelegate that already exists. The provider
 * is queried on each injectMembers call, and its result goes to
 * LBDelegate_MembersInjector.injectSetSharedManager.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class SearchSelectionDelegate_MembersInjector
    implements MembersInjector<SearchSelectionDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public SearchSelectionDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<SearchSelectionDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new SearchSelectionDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(SearchSelectionDelegate instance) {
    // This is the same member step the factory's get() performs after construction.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

/*
 * Builds SearchDelegate objects for Dagger. get() takes a SearchDataProvider from its provider and
 * passes it to the constructor through newInstance. It then sets the shared AppManager on the new
 * delegate through LBDelegate_MembersInjector before returning it. The static create helper wraps
 * the two providers in a factory, and newInstance gives a delegate without that member step.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.SearchDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class SearchDelegate_Factory implements Factory<SearchDelegate> {
  private final Provider<SearchDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public SearchDelegate_Factory(
      Provider<SearchDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public SearchDelegate get() {
    // Construction has to come first, because the shared-manager setter needs an existing
    // instance. Each get() call queries both providers again.
    SearchDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static SearchDelegate_Factory create(
      Provider<SearchDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new SearchDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Only the constructor runs here, so this call does not set the shared manager.
   */
  public static SearchDelegate newInstance(SearchDataProvider dataProvider) {
    return new SearchDelegate(dataProvider);
  }
}

/*
 * Supplies SearchSelectionDelegate objects to Dagger. get() asks the data-provider Provider for a
 * SearchSelectionDataProvider and passes it to the @Inject constructor through newInstance. It
 * then injects the shared AppManager with LBDelegate_MembersInjector. create wraps the two
 * providers in a new factory.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.SearchSelectionDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class SearchSelectionDelegate_Factory implements Factory<SearchSelectionDelegate> {
  private final Provider<SearchSelectionDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public SearchSelectionDelegate_Factory(
      Provider<SearchSelectionDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public SearchSelectionDelegate get() {
    // The shared manager is set only after the constructor returns, so the constructor cannot
    // depend on it.
    SearchSelectionDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static SearchSelectionDelegate_Factory create(
      Provider<SearchSelectionDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new SearchSelectionDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * This builds the delegate without member injection, so the caller must set the shared manager
   * separately.
   */
  public static SearchSelectionDelegate newInstance(SearchSelectionDataProvider dataProvider) {
    return new SearchSelectionDelegate(dataProvider);
  }
}

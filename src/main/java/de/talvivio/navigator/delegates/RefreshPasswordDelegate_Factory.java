/*
 * Creates a RefreshPasswordDelegate for Dagger in two steps: the constructor receives the data
 * provider, then LBDelegate_MembersInjector sets the shared manager on the new instance. create
 * wraps the two providers, and newInstance performs only the constructor step.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.RefreshPasswordDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class RefreshPasswordDelegate_Factory implements Factory<RefreshPasswordDelegate> {
  private final Provider<RefreshPasswordDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public RefreshPasswordDelegate_Factory(
      Provider<RefreshPasswordDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public RefreshPasswordDelegate get() {
    // The shared manager is set only after construction, so the delegate's constructor can rely on
    // the data provider but not on the shared manager.
    RefreshPasswordDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static RefreshPasswordDelegate_Factory create(
      Provider<RefreshPasswordDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new RefreshPasswordDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static RefreshPasswordDelegate newInstance(RefreshPasswordDataProvider refreshPasswordDataProvider) {
    return new RefreshPasswordDelegate(refreshPasswordDataProvider);
  }
}

/*
 * Creates a RecentLocationDelegate for Dagger in two steps: the constructor receives the data
 * provider, then LBDelegate_MembersInjector sets the shared manager on the new instance. create
 * wraps the two providers, and newInstance performs only the constructor step.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.RecentLocationDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class RecentLocationDelegate_Factory implements Factory<RecentLocationDelegate> {
  private final Provider<RecentLocationDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public RecentLocationDelegate_Factory(
      Provider<RecentLocationDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public RecentLocationDelegate get() {
    // The shared manager is set only after construction, so the delegate's constructor can rely on
    // the data provider but not on the shared manager.
    RecentLocationDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static RecentLocationDelegate_Factory create(
      Provider<RecentLocationDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new RecentLocationDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static RecentLocationDelegate newInstance(RecentLocationDataProvider recentLocationDataProvider) {
    return new RecentLocationDelegate(recentLocationDataProvider);
  }
}

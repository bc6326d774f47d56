/*
 * Creates a ResetAppDelegate for Dagger in two steps: the constructor receives the data provider,
 * then LBDelegate_MembersInjector sets the shared manager on the new instance. create wraps the
 * two providers, and newInstance performs only the constructor step.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.ResetAppDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class ResetAppDelegate_Factory implements Factory<ResetAppDelegate> {
  private final Provider<ResetAppDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public ResetAppDelegate_Factory(
      Provider<ResetAppDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public ResetAppDelegate get() {
    // The shared manager is set only after construction, so the delegate's constructor can rely on
    // the data provider but not on the shared manager.
    ResetAppDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static ResetAppDelegate_Factory create(
      Provider<ResetAppDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new ResetAppDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static ResetAppDelegate newInstance(ResetAppDataProvider resetAppDataProvider) {
    return new ResetAppDelegate(resetAppDataProvider);
  }
}

/*
 * Builds UserPoiDelegate for dependency injection. get() constructs it with the data provider,
 * then sets the shared manager through LBDelegate_MembersInjector before returning it. create and
 * newInstance are static entry points.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.UserPoiDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class UserPoiDelegate_Factory implements Factory<UserPoiDelegate> {
  private final Provider<UserPoiDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public UserPoiDelegate_Factory(Provider<UserPoiDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public UserPoiDelegate get() {
    UserPoiDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static UserPoiDelegate_Factory create(Provider<UserPoiDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new UserPoiDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Returns an instance without the shared manager set; only get() injects it.
   */
  public static UserPoiDelegate newInstance(UserPoiDataProvider dataProvider) {
    return new UserPoiDelegate(dataProvider);
  }
}

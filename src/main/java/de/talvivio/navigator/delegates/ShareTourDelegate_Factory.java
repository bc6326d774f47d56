/*
 * Builds ShareTourDelegate instances for Dagger. get() constructs the delegate from a data
 * provider and then sets the shared app manager through the base delegate's members injector.
 * Because injection follows construction, the shared manager is not available inside the
 * ShareTourDelegate constructor.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.ShareTourDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class ShareTourDelegate_Factory implements Factory<ShareTourDelegate> {
  /**
   * Each get() asks this provider again, so whether delegates share a data provider depends on how
   * that provider is scoped.
   */
  private final Provider<ShareTourDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public ShareTourDelegate_Factory(
      Provider<ShareTourDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public ShareTourDelegate get() {
    ShareTourDelegate instance = newInstance(dataProvider.get());
    // Must run before the instance is returned, because the delegate's manager getters rely on the
    // shared manager.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static ShareTourDelegate_Factory create(
      Provider<ShareTourDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new ShareTourDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static ShareTourDelegate newInstance(ShareTourDataProvider dataProvider) {
    return new ShareTourDelegate(dataProvider);
  }
}

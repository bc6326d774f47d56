/*
 * Builds MarketingCampaignsDelegate instances for Dagger. get() first constructs the delegate with
 * a freshly provided data provider and only then sets the shared AppManager through the base
 * delegate's members injector. As a result the shared manager is never available while the
 * constructor runs. create() just wraps the two providers.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.MarketingCampaignsDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class MarketingCampaignsDelegate_Factory implements Factory<MarketingCampaignsDelegate> {
  private final Provider<MarketingCampaignsDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public MarketingCampaignsDelegate_Factory(
      Provider<MarketingCampaignsDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public MarketingCampaignsDelegate get() {
    // The delegate must exist before the setter injection can run on it, so this order cannot be
    // swapped.
    MarketingCampaignsDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static MarketingCampaignsDelegate_Factory create(
      Provider<MarketingCampaignsDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new MarketingCampaignsDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * newInstance performs no member injection, so a delegate built only this way has no shared
   * manager until something injects one.
   */
  public static MarketingCampaignsDelegate newInstance(MarketingCampaignsDataProvider dataProvider) {
    return new MarketingCampaignsDelegate(dataProvider);
  }
}

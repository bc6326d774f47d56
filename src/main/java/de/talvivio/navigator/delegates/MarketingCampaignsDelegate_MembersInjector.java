/*
 * Sets the shared AppManager on an already constructed MarketingCampaignsDelegate through the base
 * delegate's setter injector. The data provider is left alone because it is passed to the
 * constructor instead. This serves instances that were built without the factory.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class MarketingCampaignsDelegate_MembersInjector implements MembersInjector<MarketingCampaignsDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public MarketingCampaignsDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<MarketingCampaignsDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new MarketingCampaignsDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(MarketingCampaignsDelegate instance) {
    // Each call asks the provider again, so whether delegates share one manager depends on how
    // that provider is scoped.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}

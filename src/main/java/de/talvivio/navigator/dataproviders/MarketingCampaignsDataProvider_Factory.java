/*
 * Factory used by Dagger for MarketingCampaignsDataProvider: get() and newInstance() both return a
 * newly constructed provider, while create() returns a single factory object built once, when
 * InstanceHolder is first loaded.
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class MarketingCampaignsDataProvider_Factory
    implements Factory<MarketingCampaignsDataProvider> {
  @Override
  public MarketingCampaignsDataProvider get() {
    return newInstance();
  }

  public static MarketingCampaignsDataProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MarketingCampaignsDataProvider newInstance() {
    return new MarketingCampaignsDataProvider();
  }

  private static final class InstanceHolder {
    private static final MarketingCampaignsDataProvider_Factory INSTANCE =
        new MarketingCampaignsDataProvider_Factory();
  }
}

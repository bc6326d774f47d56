/*
 * Factory that yields MarketingCampaignsDataProvider. get pulls the DataProviderComponent from its
 * provider and passes it to DataProviderComponentModule.provideMarketingCampaignDataProvider,
 * whose name lacks the plural that the returned type carries.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.MarketingCampaignsDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideMarketingCampaignDataProviderFactory implements Factory<MarketingCampaignsDataProvider> {
    /**
     * The component is reached through this provider only at request time, never in the
     * constructor.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideMarketingCampaignDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public MarketingCampaignsDataProvider get() {
        // Both the component lookup and the module call repeat on every get, with nothing cached.
        return provideMarketingCampaignDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideMarketingCampaignDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideMarketingCampaignDataProviderFactory(componentProvider);
    }

    public static MarketingCampaignsDataProvider provideMarketingCampaignDataProvider(final DataProviderComponent component) {
        // checkNotNullFromProvides turns a null from the module method into a
        // NullPointerException, so dependants never get null.
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideMarketingCampaignDataProvider(component));
    }
}

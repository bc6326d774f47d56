/*
 * Hands out the UpdateInformationDataProvider held by a DataProviderComponent. The factory keeps
 * only the component's Provider and caches no data provider itself. Each get therefore asks the
 * Provider for the component again, and any scoping comes from that Provider.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.UpdateInformationDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideUpdateInformationDataProviderFactory implements Factory<UpdateInformationDataProvider> {
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideUpdateInformationDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public UpdateInformationDataProvider get() {
        // Routing through the static method gives get the same null check that direct callers of
        // provideUpdateInformationDataProvider get.
        return provideUpdateInformationDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideUpdateInformationDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideUpdateInformationDataProviderFactory(componentProvider);
    }

    public static UpdateInformationDataProvider provideUpdateInformationDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideUpdateInformationDataProvider(component));
    }
}

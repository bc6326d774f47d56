/*
 * Produces MapDataProvider. get takes the DataProviderComponent from the held provider and passes
 * it to DataProviderComponentModule.provideMapDataProvider.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.MapDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideMapDataProviderFactory implements Factory<MapDataProvider> {
    /**
     * This provider is resolved lazily, only inside get.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideMapDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public MapDataProvider get() {
        // Every request repeats the lookup and the module call, and nothing is stored between
        // requests.
        return provideMapDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideMapDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideMapDataProviderFactory(componentProvider);
    }

    public static MapDataProvider provideMapDataProvider(final DataProviderComponent component) {
        // checkNotNullFromProvides throws a NullPointerException for a null module result.
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideMapDataProvider(component));
    }
}

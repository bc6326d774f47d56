/*
 * Produces PoiDataProvider. get resolves the DataProviderComponent through the held provider and
 * hands it to DataProviderComponentModule.providePoiDataProvider, returning what that method
 * builds.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.PoiDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvidePoiDataProviderFactory implements Factory<PoiDataProvider> {
    /**
     * The component is read lazily, only when get runs.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvidePoiDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public PoiDataProvider get() {
        // Nothing is cached, and every request calls the module method again.
        return providePoiDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvidePoiDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvidePoiDataProviderFactory(componentProvider);
    }

    public static PoiDataProvider providePoiDataProvider(final DataProviderComponent component) {
        // checkNotNullFromProvides throws a NullPointerException when the module method returns
        // null.
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.providePoiDataProvider(component));
    }
}

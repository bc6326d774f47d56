/*
 * Makes a UserPoiDataProvider injectable by reading it from a DataProviderComponent. create and
 * the constructor only store the component Provider, and nothing is resolved until get. get then
 * calls the Provider, passes the component to DataProviderComponentModule and rejects a null
 * result.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.UserPoiDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideUserPoiDataProviderFactory implements Factory<UserPoiDataProvider> {
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideUserPoiDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public UserPoiDataProvider get() {
        return provideUserPoiDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideUserPoiDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        // Each call builds a new factory around the given Provider; unlike the argument-free
        // factories, there is no shared factory instance here.
        return new DataProviderComponentModule_ProvideUserPoiDataProviderFactory(componentProvider);
    }

    public static UserPoiDataProvider provideUserPoiDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideUserPoiDataProvider(component));
    }
}

/*
 * Factory that yields GpxDataProvider. It resolves a DataProviderComponent through its provider on
 * each get and lets DataProviderComponentModule.provideGpxDataProvider build the object from it.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.GpxDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideGpxDataProviderFactory implements Factory<GpxDataProvider> {
    /**
     * Deferred access to the component; it is not read until get.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideGpxDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public GpxDataProvider get() {
        // Each call goes through the module method anew, and nothing is kept between calls.
        return provideGpxDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideGpxDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideGpxDataProviderFactory(componentProvider);
    }

    public static GpxDataProvider provideGpxDataProvider(final DataProviderComponent component) {
        // checkNotNullFromProvides turns a null module result into a NullPointerException.
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideGpxDataProvider(component));
    }
}

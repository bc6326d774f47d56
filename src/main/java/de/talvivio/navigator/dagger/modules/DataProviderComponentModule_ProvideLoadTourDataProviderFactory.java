/*
 * Factory for LoadTourDataProvider. get resolves the DataProviderComponent through its provider
 * and returns what DataProviderComponentModule.provideLoadTourDataProvider builds from it.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.LoadTourDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideLoadTourDataProviderFactory implements Factory<LoadTourDataProvider> {
    /**
     * The source of the component, consulted once per get.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideLoadTourDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public LoadTourDataProvider get() {
        return provideLoadTourDataProvider(componentProvider.get());
    }

    /**
     * Static construction helper with the same effect as the public constructor.
     */
    public static DataProviderComponentModule_ProvideLoadTourDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideLoadTourDataProviderFactory(componentProvider);
    }

    public static LoadTourDataProvider provideLoadTourDataProvider(final DataProviderComponent component) {
        // Null results from the module method are turned into a NullPointerException by
        // checkNotNullFromProvides, so the graph never holds a null loader.
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideLoadTourDataProvider(component));
    }
}

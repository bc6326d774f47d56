/*
 * Makes CoordinateSearchDataProvider available to Dagger by fetching the DataProviderComponent
 * from the held Provider on each get(), delegating to the module's static method and rejecting
 * null. The instance holds no cached result.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.CoordinateSearchDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideCoordinateSearchDataProviderFactory implements Factory<CoordinateSearchDataProvider> {
    private final Provider<DataProviderComponent> componentProvider;

    /**
     * The constructor and create() do the same thing. Because the Provider is kept rather than a
     * resolved component, the component is looked up again on every get().
     */
    public DataProviderComponentModule_ProvideCoordinateSearchDataProviderFactory(final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public CoordinateSearchDataProvider get() {
        return provideCoordinateSearchDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideCoordinateSearchDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideCoordinateSearchDataProviderFactory(componentProvider);
    }

    public static CoordinateSearchDataProvider provideCoordinateSearchDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideCoordinateSearchDataProvider(component));
    }
}

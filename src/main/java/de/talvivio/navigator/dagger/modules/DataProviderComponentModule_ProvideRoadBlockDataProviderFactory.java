/*
 * Builds a RoadBlockDataProvider for Dagger by resolving the DataProviderComponent and delegating
 * to DataProviderComponentModule.provideRoadBlockDataProvider.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.RoadBlockDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideRoadBlockDataProviderFactory implements Factory<RoadBlockDataProvider> {
    /**
     * Final and set once; it is consulted on each get() call.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideRoadBlockDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * Nothing is memoised here, so two calls can yield different instances, depending on what the
     * module method returns each time.
     */
    @Override
    public RoadBlockDataProvider get() {
        return provideRoadBlockDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideRoadBlockDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideRoadBlockDataProviderFactory(componentProvider);
    }

    /**
     * Static for direct use; checkNotNullFromProvides makes a null module result fail with a
     * NullPointerException.
     */
    public static RoadBlockDataProvider provideRoadBlockDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideRoadBlockDataProvider(component));
    }
}

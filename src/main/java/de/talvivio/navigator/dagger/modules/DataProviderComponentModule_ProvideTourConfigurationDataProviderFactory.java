/*
 * Produces a TourConfigurationDataProvider for Dagger, taking the DataProviderComponent from a
 * provider and passing it to DataProviderComponentModule.provideTourConfigurationDataProvider.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.TourConfigurationDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideTourConfigurationDataProviderFactory implements Factory<TourConfigurationDataProvider> {
    /**
     * The only state; held as a Provider so the lookup waits until get().
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideTourConfigurationDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * Resolves the component first, then delegates to the static method that null-checks; no
     * instance is kept between calls.
     */
    @Override
    public TourConfigurationDataProvider get() {
        return provideTourConfigurationDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideTourConfigurationDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideTourConfigurationDataProviderFactory(componentProvider);
    }

    /**
     * checkNotNullFromProvides throws a NullPointerException when the module method yields null,
     * so get() never returns null.
     */
    public static TourConfigurationDataProvider provideTourConfigurationDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideTourConfigurationDataProvider(component));
    }
}

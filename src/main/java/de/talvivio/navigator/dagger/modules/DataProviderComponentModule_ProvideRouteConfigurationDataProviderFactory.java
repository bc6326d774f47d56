/*
 * Provides a RouteConfigurationDataProvider via Dagger's Factory interface by obtaining the
 * DataProviderComponent and handing it to
 * DataProviderComponentModule.provideRouteConfigurationDataProvider.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.RouteConfigurationDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideRouteConfigurationDataProviderFactory implements Factory<RouteConfigurationDataProvider> {
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideRouteConfigurationDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * Each call asks componentProvider for the component again and builds no cache, so instance
     * sharing is up to the module method.
     */
    @Override
    public RouteConfigurationDataProvider get() {
        return provideRouteConfigurationDataProvider(componentProvider.get());
    }

    /**
     * Equivalent to the public constructor; it adds no checks on the argument.
     */
    public static DataProviderComponentModule_ProvideRouteConfigurationDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideRouteConfigurationDataProviderFactory(componentProvider);
    }

    /**
     * Usable without a factory when the component is already at hand; a null module result throws
     * a NullPointerException.
     */
    public static RouteConfigurationDataProvider provideRouteConfigurationDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideRouteConfigurationDataProvider(component));
    }
}

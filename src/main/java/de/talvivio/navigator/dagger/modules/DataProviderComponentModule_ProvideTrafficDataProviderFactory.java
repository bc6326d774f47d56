/*
 * Supplies a TrafficDataProvider to the dependency graph by asking a DataProviderComponent,
 * obtained through a Provider, for it. get fetches the component again on every call and routes it
 * through the static provide method, which delegates to DataProviderComponentModule and fails
 * rather than returning null.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.TrafficDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideTrafficDataProviderFactory implements Factory<TrafficDataProvider> {
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideTrafficDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public TrafficDataProvider get() {
        return provideTrafficDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideTrafficDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideTrafficDataProviderFactory(componentProvider);
    }

    public static TrafficDataProvider provideTrafficDataProvider(final DataProviderComponent component) {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
        // callers of get never receive null.
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideTrafficDataProvider(component));
    }
}

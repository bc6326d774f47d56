/*
 * Wraps DataProviderComponentModule.provideFavoriteDataProvider as a Factory. On get it fetches
 * the DataProviderComponent from the injected provider and hands it to that module method,
 * returning its result.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.FavoriteDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideFavoriteDataProviderFactory implements Factory<FavoriteDataProvider> {
    /**
     * A provider is held instead of a component, so the component is looked up only when a
     * FavoriteDataProvider is requested.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideFavoriteDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public FavoriteDataProvider get() {
        return provideFavoriteDataProvider(componentProvider.get());
    }

    /**
     * create and the constructor do the same thing; create is the static entry point for wiring
     * code.
     */
    public static DataProviderComponentModule_ProvideFavoriteDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideFavoriteDataProviderFactory(componentProvider);
    }

    public static FavoriteDataProvider provideFavoriteDataProvider(final DataProviderComponent component) {
        // A null from the module method makes checkNotNullFromProvides throw a
        // NullPointerException.
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideFavoriteDataProvider(component));
    }
}

/*
 * Factory for FavoriteDialogDataProvider. Each get takes the current DataProviderComponent from
 * its provider and delegates to DataProviderComponentModule.provideFavoriteDialogDataProvider,
 * whose result is returned after a null check.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.FavoriteDialogDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideFavoriteDialogDataProviderFactory implements Factory<FavoriteDialogDataProvider> {
    /**
     * This provider is only stored here; it is first consulted when get runs.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideFavoriteDialogDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public FavoriteDialogDataProvider get() {
        // componentProvider.get() runs on every request, so a provider that builds components
        // would build a new one each time.
        return provideFavoriteDialogDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideFavoriteDialogDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideFavoriteDialogDataProviderFactory(componentProvider);
    }

    public static FavoriteDialogDataProvider provideFavoriteDialogDataProvider(final DataProviderComponent component) {
        // The static form lets callers that already hold a component skip the factory; it still
        // fails with a NullPointerException on a null result.
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideFavoriteDialogDataProvider(component));
    }
}

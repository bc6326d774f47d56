/*
 * Produces a SearchDataProvider for Dagger by passing the component from its provider to
 * DataProviderComponentModule.provideSearchDataProvider.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.SearchDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideSearchDataProviderFactory implements Factory<SearchDataProvider> {
    /**
     * The factory's sole state, read on every get().
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideSearchDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * No result is kept, so every call runs the module method again with a freshly fetched
     * component.
     */
    @Override
    public SearchDataProvider get() {
        return provideSearchDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideSearchDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideSearchDataProviderFactory(componentProvider);
    }

    /**
     * A null from DataProviderComponentModule surfaces here as a NullPointerException rather than
     * reaching injection targets.
     */
    public static SearchDataProvider provideSearchDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideSearchDataProvider(component));
    }
}

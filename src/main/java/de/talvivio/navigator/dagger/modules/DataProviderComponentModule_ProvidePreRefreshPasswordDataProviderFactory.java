/*
 * Supplies a PreRefreshPasswordDataProvider to Dagger: get() resolves the DataProviderComponent,
 * passes it to DataProviderComponentModule.providePreRefreshPasswordDataProvider and returns the
 * non-null result.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.PreRefreshPasswordDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvidePreRefreshPasswordDataProviderFactory implements Factory<PreRefreshPasswordDataProvider> {
    /**
     * Kept as a Provider rather than a resolved component, so the lookup is put off until get()
     * runs.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvidePreRefreshPasswordDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public PreRefreshPasswordDataProvider get() {
        return providePreRefreshPasswordDataProvider(componentProvider.get());
    }

    /**
     * Static entry point equivalent to the constructor; the factory holds no other state.
     */
    public static DataProviderComponentModule_ProvidePreRefreshPasswordDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvidePreRefreshPasswordDataProviderFactory(componentProvider);
    }

    public static PreRefreshPasswordDataProvider providePreRefreshPasswordDataProvider(final DataProviderComponent component) {
        // checkNotNullFromProvides turns a null return from the module method into a
        // NullPointerException.
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.providePreRefreshPasswordDataProvider(component));
    }
}

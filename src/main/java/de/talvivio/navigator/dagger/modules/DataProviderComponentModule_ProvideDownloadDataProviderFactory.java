/*
 * Supplies DownloadDataProvider to the injection graph. get asks the held provider for the current
 * DataProviderComponent and passes it to DataProviderComponentModule.provideDownloadDataProvider,
 * which builds the result.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.DownloadDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideDownloadDataProviderFactory implements Factory<DownloadDataProvider> {
    /**
     * The component is looked up on each get call, not at construction, so it is read lazily.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideDownloadDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public DownloadDataProvider get() {
        // Nothing is cached here, and each get calls the module method again.
        return provideDownloadDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideDownloadDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideDownloadDataProviderFactory(componentProvider);
    }

    public static DownloadDataProvider provideDownloadDataProvider(final DataProviderComponent component) {
        // checkNotNullFromProvides throws a NullPointerException when the module method returns
        // null, so a null value never enters the graph.
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideDownloadDataProvider(component));
    }
}

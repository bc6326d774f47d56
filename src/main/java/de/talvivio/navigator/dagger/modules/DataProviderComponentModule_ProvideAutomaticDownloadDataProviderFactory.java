/*
 * Produces AutomaticDownloadDataProvider for Dagger by resolving the DataProviderComponent through
 * the held Provider, delegating to the module's static method and null-checking what comes back.
 * Nothing is cached here.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.AutomaticDownloadDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideAutomaticDownloadDataProviderFactory implements Factory<AutomaticDownloadDataProvider> {
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideAutomaticDownloadDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public AutomaticDownloadDataProvider get() {
        return provideAutomaticDownloadDataProvider(componentProvider.get());
    }

    /**
     * This static creation method is equivalent to the constructor. The provider is stored without
     * a null check, so a null argument fails only later, inside get().
     */
    public static DataProviderComponentModule_ProvideAutomaticDownloadDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideAutomaticDownloadDataProviderFactory(componentProvider);
    }

    public static AutomaticDownloadDataProvider provideAutomaticDownloadDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideAutomaticDownloadDataProvider(component));
    }
}

/*
 * Hands InfoDataProvider to the injection graph. Its get method obtains the DataProviderComponent
 * from the provider it was built with and passes it to
 * DataProviderComponentModule.provideInfoDataProvider.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.InfoDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideInfoDataProviderFactory implements Factory<InfoDataProvider> {
    /**
     * Read only inside get, so creating the factory does not touch the component.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideInfoDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public InfoDataProvider get() {
        // The module method runs on every get, so any reuse of instances depends on it or on a
        // wrapping provider.
        return provideInfoDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideInfoDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideInfoDataProviderFactory(componentProvider);
    }

    public static InfoDataProvider provideInfoDataProvider(final DataProviderComponent component) {
        // A null result ends in a NullPointerException from checkNotNullFromProvides instead of
        // being returned.
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideInfoDataProvider(component));
    }
}

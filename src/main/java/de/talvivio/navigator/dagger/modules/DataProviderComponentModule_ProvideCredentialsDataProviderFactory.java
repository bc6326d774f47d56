/*
 * Provides CredentialsDataProvider to Dagger. get() resolves the component through the stored
 * Provider, forwards it to the module's static method and throws if the result is null.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.CredentialsDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideCredentialsDataProviderFactory implements Factory<CredentialsDataProvider> {
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideCredentialsDataProviderFactory(final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public CredentialsDataProvider get() {
        return provideCredentialsDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideCredentialsDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideCredentialsDataProviderFactory(componentProvider);
    }

    public static CredentialsDataProvider provideCredentialsDataProvider(final DataProviderComponent component) {
        // The static form needs only a component, not a factory instance. checkNotNullFromProvides
        // raises a NullPointerException if the module method returns null.
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideCredentialsDataProvider(component));
    }
}

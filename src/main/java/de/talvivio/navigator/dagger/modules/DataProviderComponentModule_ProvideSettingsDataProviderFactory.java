/*
 * Supplies a SettingsDataProvider to Dagger: the DataProviderComponent from the provider is passed
 * to DataProviderComponentModule.provideSettingsDataProvider and its result returned only if
 * non-null.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.SettingsDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideSettingsDataProviderFactory implements Factory<SettingsDataProvider> {
    /**
     * Set once by the constructor and never replaced.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideSettingsDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * Goes through the static method so both paths apply the same null check; nothing is cached.
     */
    @Override
    public SettingsDataProvider get() {
        return provideSettingsDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideSettingsDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideSettingsDataProviderFactory(componentProvider);
    }

    /**
     * A null from the module method throws a NullPointerException here.
     */
    public static SettingsDataProvider provideSettingsDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideSettingsDataProvider(component));
    }
}

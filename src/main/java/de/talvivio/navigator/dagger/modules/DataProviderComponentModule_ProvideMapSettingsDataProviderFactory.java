/*
 * Supplies MapSettingsDataProvider for injection. get fetches the DataProviderComponent from its
 * provider and delegates to DataProviderComponentModule.provideMapSettingsDataProvider, returning
 * the checked result.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.MapSettingsDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideMapSettingsDataProviderFactory implements Factory<MapSettingsDataProvider> {
    /**
     * A provider is kept so that building the factory does not force the component into existence.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideMapSettingsDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public MapSettingsDataProvider get() {
        // There is no caching here, so each get may yield a different instance unless the module
        // method reuses one.
        return provideMapSettingsDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideMapSettingsDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideMapSettingsDataProviderFactory(componentProvider);
    }

    public static MapSettingsDataProvider provideMapSettingsDataProvider(final DataProviderComponent component) {
        // checkNotNullFromProvides throws a NullPointerException if the module method gives null.
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideMapSettingsDataProvider(component));
    }
}

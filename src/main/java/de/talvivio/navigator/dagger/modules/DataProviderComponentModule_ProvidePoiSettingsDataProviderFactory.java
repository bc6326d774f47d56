/*
 * Builds a PoiSettingsDataProvider for Dagger by taking the DataProviderComponent from its
 * provider and handing it to DataProviderComponentModule.providePoiSettingsDataProvider.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.PoiSettingsDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvidePoiSettingsDataProviderFactory implements Factory<PoiSettingsDataProvider> {
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvidePoiSettingsDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * The component is fetched on every call and nothing is cached here, so each get() runs the
     * module method again.
     */
    @Override
    public PoiSettingsDataProvider get() {
        return providePoiSettingsDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvidePoiSettingsDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvidePoiSettingsDataProviderFactory(componentProvider);
    }

    /**
     * Static, so code that already holds the component can skip the factory; a null from the
     * module method becomes a NullPointerException instead of a returned null.
     */
    public static PoiSettingsDataProvider providePoiSettingsDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.providePoiSettingsDataProvider(component));
    }
}

/*
 * Exposes the UserPoiSettingsDataProvider of a DataProviderComponent as an injectable Factory. get
 * pulls the component from the stored Provider each time and hands it to
 * provideUserPoiSettingsDataProvider. That method forwards to DataProviderComponentModule and
 * turns a null answer into a NullPointerException.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.UserPoiSettingsDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideUserPoiSettingsDataProviderFactory implements Factory<UserPoiSettingsDataProvider> {
    /**
     * Resolved only inside get, so the component need not exist yet when the factory is created.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideUserPoiSettingsDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public UserPoiSettingsDataProvider get() {
        return provideUserPoiSettingsDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideUserPoiSettingsDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideUserPoiSettingsDataProviderFactory(componentProvider);
    }

    public static UserPoiSettingsDataProvider provideUserPoiSettingsDataProvider(final DataProviderComponent component) {
        // A null from the module throws here instead of reaching the injected field.
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideUserPoiSettingsDataProvider(component));
    }
}

/*
 * Supplies a ThemeSettingsDataProvider to Dagger by fetching the DataProviderComponent and
 * delegating to DataProviderComponentModule.provideThemeSettingsDataProvider, refusing a null
 * result.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.ThemeSettingsDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideThemeSettingsDataProviderFactory implements Factory<ThemeSettingsDataProvider> {
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideThemeSettingsDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * Component lookup happens per call and the result is not stored, so each call reaches the
     * module method.
     */
    @Override
    public ThemeSettingsDataProvider get() {
        return provideThemeSettingsDataProvider(componentProvider.get());
    }

    /**
     * Static equivalent of the constructor, storing the provider as given.
     */
    public static DataProviderComponentModule_ProvideThemeSettingsDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideThemeSettingsDataProviderFactory(componentProvider);
    }

    /**
     * Usable without an instance; if the module method returns null a NullPointerException is
     * thrown.
     */
    public static ThemeSettingsDataProvider provideThemeSettingsDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideThemeSettingsDataProvider(component));
    }
}

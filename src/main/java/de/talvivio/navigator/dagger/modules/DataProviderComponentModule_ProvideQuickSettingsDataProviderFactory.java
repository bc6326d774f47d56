/*
 * Turns a DataProviderComponent provider into a QuickSettingsDataProvider for Dagger, delegating
 * the actual construction to DataProviderComponentModule.provideQuickSettingsDataProvider.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.QuickSettingsDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideQuickSettingsDataProviderFactory implements Factory<QuickSettingsDataProvider> {
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideQuickSettingsDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * Calls componentProvider.get() each time and keeps no result, so repeated calls reach the
     * module method repeatedly.
     */
    @Override
    public QuickSettingsDataProvider get() {
        return provideQuickSettingsDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideQuickSettingsDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideQuickSettingsDataProviderFactory(componentProvider);
    }

    /**
     * Also usable directly with a component in hand; if the module method returns null, a
     * NullPointerException is thrown rather than the null being passed on to the caller.
     */
    public static QuickSettingsDataProvider provideQuickSettingsDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideQuickSettingsDataProvider(component));
    }
}

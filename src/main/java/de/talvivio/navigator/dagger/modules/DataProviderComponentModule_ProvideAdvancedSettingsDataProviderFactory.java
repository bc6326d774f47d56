/*
 * Delivers AdvancedSettingsDataProvider through Dagger's Factory interface. The stored component
 * Provider is asked for the component on each get(), that component goes to the module's static
 * method, and a null result is turned into a NullPointerException.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.AdvancedSettingsDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideAdvancedSettingsDataProviderFactory implements Factory<AdvancedSettingsDataProvider> {
    /**
     * This is held as a Provider rather than as a component so that the component is resolved on
     * each get() call, not when the factory is built.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideAdvancedSettingsDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public AdvancedSettingsDataProvider get() {
        return provideAdvancedSettingsDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideAdvancedSettingsDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideAdvancedSettingsDataProviderFactory(componentProvider);
    }

    public static AdvancedSettingsDataProvider provideAdvancedSettingsDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideAdvancedSettingsDataProvider(component));
    }
}

/*
 * Builds a SecurityHintDataProvider for Dagger by fetching the DataProviderComponent from its
 * provider and calling DataProviderComponentModule.provideSecurityHintDataProvider with it.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.SecurityHintDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideSecurityHintDataProviderFactory implements Factory<SecurityHintDataProvider> {
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideSecurityHintDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * Fetches the component afresh and keeps nothing, so every call reaches the module method.
     */
    @Override
    public SecurityHintDataProvider get() {
        return provideSecurityHintDataProvider(componentProvider.get());
    }

    /**
     * Static factory method that simply wraps the given provider; it behaves like the constructor.
     */
    public static DataProviderComponentModule_ProvideSecurityHintDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideSecurityHintDataProviderFactory(componentProvider);
    }

    /**
     * Can be called directly with a component; a null module result raises a NullPointerException.
     */
    public static SecurityHintDataProvider provideSecurityHintDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideSecurityHintDataProvider(component));
    }
}

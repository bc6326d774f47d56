/*
 * Produces a ResetAppDataProvider for Dagger by delegating to
 * DataProviderComponentModule.provideResetAppDataProvider with the component taken from the
 * injected provider.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.ResetAppDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideResetAppDataProviderFactory implements Factory<ResetAppDataProvider> {
    /**
     * Resolved lazily inside get(), not in the constructor.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideResetAppDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * Each call fetches the component and runs the module method afresh; this class stores no
     * instance between calls.
     */
    @Override
    public ResetAppDataProvider get() {
        return provideResetAppDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideResetAppDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideResetAppDataProviderFactory(componentProvider);
    }

    /**
     * Wraps the module call in checkNotNullFromProvides, so a null return throws a
     * NullPointerException.
     */
    public static ResetAppDataProvider provideResetAppDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideResetAppDataProvider(component));
    }
}

/*
 * Produces FirstMapDataProvider for injection. get pulls a DataProviderComponent from the stored
 * provider and forwards it to DataProviderComponentModule.provideFirstMapDataProvider.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.FirstMapDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideFirstMapDataProviderFactory implements Factory<FirstMapDataProvider> {
    /**
     * The component source, resolved lazily on each get.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideFirstMapDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public FirstMapDataProvider get() {
        // There is no memoization, so two get calls give two module calls and possibly two
        // instances.
        return provideFirstMapDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideFirstMapDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideFirstMapDataProviderFactory(componentProvider);
    }

    public static FirstMapDataProvider provideFirstMapDataProvider(final DataProviderComponent component) {
        // Rejects a null result with a NullPointerException from checkNotNullFromProvides, so
        // callers never receive null.
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideFirstMapDataProvider(component));
    }
}

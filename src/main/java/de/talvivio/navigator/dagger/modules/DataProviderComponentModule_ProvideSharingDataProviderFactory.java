/*
 * Provides a SharingDataProvider to Dagger by resolving the DataProviderComponent and delegating
 * to DataProviderComponentModule.provideSharingDataProvider.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.SharingDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideSharingDataProviderFactory implements Factory<SharingDataProvider> {
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideSharingDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * Resolves the component on every call and passes it straight on; this factory holds no cached
     * provider.
     */
    @Override
    public SharingDataProvider get() {
        return provideSharingDataProvider(componentProvider.get());
    }

    /**
     * Wraps the given provider without inspecting it, exactly as the constructor does.
     */
    public static DataProviderComponentModule_ProvideSharingDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideSharingDataProviderFactory(componentProvider);
    }

    /**
     * Static so it can serve callers holding a component; a null result from the module becomes a
     * NullPointerException.
     */
    public static SharingDataProvider provideSharingDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideSharingDataProvider(component));
    }
}

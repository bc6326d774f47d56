/*
 * Provides PermissionRequestDataProvider to the injection graph. On each get it asks the stored
 * provider for a DataProviderComponent and lets
 * DataProviderComponentModule.providePermissionRequestDataProvider build the result.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.PermissionRequestDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvidePermissionRequestDataProviderFactory implements Factory<PermissionRequestDataProvider> {
    /**
     * Deferred handle on the component; it is not consulted until an instance is requested.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvidePermissionRequestDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public PermissionRequestDataProvider get() {
        // Each call performs a fresh lookup and module call, so the factory holds no instance
        // between calls.
        return providePermissionRequestDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvidePermissionRequestDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvidePermissionRequestDataProviderFactory(componentProvider);
    }

    public static PermissionRequestDataProvider providePermissionRequestDataProvider(final DataProviderComponent component) {
        // The static variant serves callers that already hold a component.
        // checkNotNullFromProvides still throws a NullPointerException on a null result.
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.providePermissionRequestDataProvider(component));
    }
}

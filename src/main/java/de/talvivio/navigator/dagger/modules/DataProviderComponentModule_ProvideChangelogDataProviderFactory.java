/*
 * Yields ChangelogDataProvider for Dagger. Each get() resolves the component from the held
 * Provider, calls the module's static provider method with it and refuses a null result.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.ChangelogDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideChangelogDataProviderFactory implements Factory<ChangelogDataProvider> {
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideChangelogDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public ChangelogDataProvider get() {
        // Each call runs the component lookup and the null check again. Two calls may return
        // different objects unless the component accessor, or an outer scope wrapper, returns the
        // same one.
        return provideChangelogDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideChangelogDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideChangelogDataProviderFactory(componentProvider);
    }

    public static ChangelogDataProvider provideChangelogDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideChangelogDataProvider(component));
    }
}

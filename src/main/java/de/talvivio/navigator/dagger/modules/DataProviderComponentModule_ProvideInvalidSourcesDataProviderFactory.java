/*
 * Creates InvalidSourcesDataProvider instances on demand. get obtains the DataProviderComponent
 * from the stored provider and passes it to
 * DataProviderComponentModule.provideInvalidSourcesDataProvider, then returns what that method
 * builds.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.InvalidSourcesDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideInvalidSourcesDataProviderFactory implements Factory<InvalidSourcesDataProvider> {
    /**
     * The component is kept behind a provider so that its lookup waits until an instance is
     * actually requested.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideInvalidSourcesDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public InvalidSourcesDataProvider get() {
        // No result is cached; each call repeats both the component lookup and the module call.
        return provideInvalidSourcesDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideInvalidSourcesDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideInvalidSourcesDataProviderFactory(componentProvider);
    }

    public static InvalidSourcesDataProvider provideInvalidSourcesDataProvider(final DataProviderComponent component) {
        // checkNotNullFromProvides guards the module result and throws a NullPointerException for
        // null, so a null value never spreads to the classes that receive it.
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideInvalidSourcesDataProvider(component));
    }
}

/*
 * Supplies a SearchSelectionDataProvider to Dagger by resolving the DataProviderComponent and
 * delegating to DataProviderComponentModule.provideSearchSelectionDataProvider, with a non-null
 * guarantee on the result.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.SearchSelectionDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideSearchSelectionDataProviderFactory implements Factory<SearchSelectionDataProvider> {
    /**
     * Held unresolved; the component is only requested inside get().
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideSearchSelectionDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * Component lookup comes first, then the static method builds and null-checks the provider; no
     * value is cached between calls.
     */
    @Override
    public SearchSelectionDataProvider get() {
        return provideSearchSelectionDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideSearchSelectionDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideSearchSelectionDataProviderFactory(componentProvider);
    }

    /**
     * checkNotNullFromProvides throws a NullPointerException if the module returns null.
     */
    public static SearchSelectionDataProvider provideSearchSelectionDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideSearchSelectionDataProvider(component));
    }
}

/*
 * Supplies a ReverseGeoCodingDataProvider to Dagger: the DataProviderComponent is taken from its
 * provider and passed to DataProviderComponentModule.provideReverseGeoCodingDataProvider, whose
 * result must be non-null.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.ReverseGeoCodingDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideReverseGeoCodingDataProviderFactory implements Factory<ReverseGeoCodingDataProvider> {
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideReverseGeoCodingDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * Delegates to the static method so the factory path and direct calls share one null check.
     */
    @Override
    public ReverseGeoCodingDataProvider get() {
        return provideReverseGeoCodingDataProvider(componentProvider.get());
    }

    /**
     * Static alternative to the constructor that wraps the given component provider unchanged.
     */
    public static DataProviderComponentModule_ProvideReverseGeoCodingDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideReverseGeoCodingDataProviderFactory(componentProvider);
    }

    /**
     * Throws a NullPointerException when the module method returns null instead of passing null to
     * the caller.
     */
    public static ReverseGeoCodingDataProvider provideReverseGeoCodingDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideReverseGeoCodingDataProvider(component));
    }
}

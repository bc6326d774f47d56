/*
 * Provides a TourOverviewDataProvider through Dagger's Factory interface, delegating to
 * DataProviderComponentModule.provideTourOverviewDataProvider with the component obtained from its
 * provider.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.TourOverviewDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideTourOverviewDataProviderFactory implements Factory<TourOverviewDataProvider> {
    /**
     * Final and assigned once; consulted on each get().
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideTourOverviewDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * No caching: the component is looked up and the module method invoked on each call.
     */
    @Override
    public TourOverviewDataProvider get() {
        return provideTourOverviewDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideTourOverviewDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideTourOverviewDataProviderFactory(componentProvider);
    }

    /**
     * Throws a NullPointerException rather than returning null when the module method gives null,
     * keeping get() non-null.
     */
    public static TourOverviewDataProvider provideTourOverviewDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideTourOverviewDataProvider(component));
    }
}

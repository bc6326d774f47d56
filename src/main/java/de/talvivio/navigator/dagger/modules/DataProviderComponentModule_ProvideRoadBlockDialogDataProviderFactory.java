/*
 * Supplies a RoadBlockDialogDataProvider to Dagger, taking the DataProviderComponent from a
 * provider and delegating creation to
 * DataProviderComponentModule.provideRoadBlockDialogDataProvider.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.RoadBlockDialogDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideRoadBlockDialogDataProviderFactory implements Factory<RoadBlockDialogDataProvider> {
    /**
     * Stored as a Provider so the component is resolved only when get() runs, not when the factory
     * is built.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideRoadBlockDialogDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * Resolves the component, then passes it to the static method below, which does the null
     * check.
     */
    @Override
    public RoadBlockDialogDataProvider get() {
        return provideRoadBlockDialogDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideRoadBlockDialogDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideRoadBlockDialogDataProviderFactory(componentProvider);
    }

    /**
     * Rejects a null from the module method with a NullPointerException.
     */
    public static RoadBlockDialogDataProvider provideRoadBlockDialogDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideRoadBlockDialogDataProvider(component));
    }
}

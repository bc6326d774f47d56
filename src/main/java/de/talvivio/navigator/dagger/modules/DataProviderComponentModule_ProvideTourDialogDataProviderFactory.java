/*
 * Supplies a TourDialogDataProvider to Dagger by resolving the DataProviderComponent and calling
 * DataProviderComponentModule.provideTourDialogDataProvider with it.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.TourDialogDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideTourDialogDataProviderFactory implements Factory<TourDialogDataProvider> {
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideTourDialogDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * Every call fetches the component anew and re-runs the module method; whether callers share
     * an instance is decided there.
     */
    @Override
    public TourDialogDataProvider get() {
        return provideTourDialogDataProvider(componentProvider.get());
    }

    /**
     * Builds the factory around the given provider, as the constructor does.
     */
    public static DataProviderComponentModule_ProvideTourDialogDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideTourDialogDataProviderFactory(componentProvider);
    }

    /**
     * Static for direct calls; a null module result becomes a NullPointerException.
     */
    public static TourDialogDataProvider provideTourDialogDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideTourDialogDataProvider(component));
    }
}

/*
 * Supplies a TourStationDialogDataProvider to Dagger by taking the DataProviderComponent from a
 * provider and delegating to DataProviderComponentModule.provideTourStationDialogDataProvider.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.TourStationDialogDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideTourStationDialogDataProviderFactory implements Factory<TourStationDialogDataProvider> {
    /**
     * Held as a Provider, so the component is requested only when get() runs.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideTourStationDialogDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * Resolves the component, then hands it to the static method; nothing is stored, so repeated
     * calls repeat the module call.
     */
    @Override
    public TourStationDialogDataProvider get() {
        return provideTourStationDialogDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideTourStationDialogDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideTourStationDialogDataProviderFactory(componentProvider);
    }

    /**
     * Callable directly with a component; checkNotNullFromProvides turns a null module result into
     * a NullPointerException.
     */
    public static TourStationDialogDataProvider provideTourStationDialogDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideTourStationDialogDataProvider(component));
    }
}

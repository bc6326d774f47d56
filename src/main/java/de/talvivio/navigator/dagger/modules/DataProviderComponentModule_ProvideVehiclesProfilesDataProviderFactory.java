/*
 * Supplies a VehicleProfilesDataProvider from a DataProviderComponent. get asks the component
 * Provider on each call and hands the component to provideVehiclesProfilesDataProvider, which
 * calls the module method of the same name. If that method returns null, it throws instead of
 * passing null on.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.VehicleProfilesDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideVehiclesProfilesDataProviderFactory implements Factory<VehicleProfilesDataProvider> {
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideVehiclesProfilesDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public VehicleProfilesDataProvider get() {
        // Method names here say VehiclesProfiles while the type is VehicleProfilesDataProvider, so
        // a search for either spelling alone misses part of this path.
        return provideVehiclesProfilesDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideVehiclesProfilesDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideVehiclesProfilesDataProviderFactory(componentProvider);
    }

    public static VehicleProfilesDataProvider provideVehiclesProfilesDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideVehiclesProfilesDataProvider(component));
    }
}

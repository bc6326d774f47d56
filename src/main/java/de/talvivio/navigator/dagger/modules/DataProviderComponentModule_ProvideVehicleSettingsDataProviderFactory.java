/*
 * Provides the VehicleSettingsDataProvider to injection sites by delegating to
 * DataProviderComponentModule with a DataProviderComponent. The Provider held in the field is the
 * only state. get calls it, passes the result through the static provide method and returns the
 * module's answer once it is known to be non-null.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.VehicleSettingsDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideVehicleSettingsDataProviderFactory implements Factory<VehicleSettingsDataProvider> {
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideVehicleSettingsDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public VehicleSettingsDataProvider get() {
        return provideVehicleSettingsDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideVehicleSettingsDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideVehicleSettingsDataProviderFactory(componentProvider);
    }

    /**
     * Usable without a factory instance when the component is already at hand; the same null check
     * applies.
     */
    public static VehicleSettingsDataProvider provideVehicleSettingsDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideVehicleSettingsDataProvider(component));
    }
}

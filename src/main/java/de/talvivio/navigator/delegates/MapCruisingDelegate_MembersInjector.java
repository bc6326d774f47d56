/*
 * Supplies the shared AppManager to an already constructed MapCruisingDelegate. It holds one
 * provider and, on each injectMembers call, takes a value from it and passes it to the base
 * delegate's setter injector.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class MapCruisingDelegate_MembersInjector implements MembersInjector<MapCruisingDelegate> {
    private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
            sharedManagerProvider;

    public MapCruisingDelegate_MembersInjector(
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
                    sharedManagerProvider) {
        this.sharedManagerProvider = sharedManagerProvider;
    }

    public static MembersInjector<MapCruisingDelegate> create(
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
                    sharedManagerProvider) {
        return new MapCruisingDelegate_MembersInjector(sharedManagerProvider);
    }

    @Override
    public void injectMembers(MapCruisingDelegate instance) {
        // The provider is queried on every call, so whether instances share a manager depends on
        // the provider's scope.
        LBDelegate_MembersInjector.injectSetSharedManager(
                instance, sharedManagerProvider.get());
    }
}

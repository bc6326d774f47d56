/*
 * Supplies the shared AppManager to an already constructed MapDelegate. It holds one provider and,
 * on each injectMembers call, fetches a value and passes it to the base delegate's setter
 * injector.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class MapDelegate_MembersInjector implements MembersInjector<MapDelegate> {
    private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
            sharedManagerProvider;

    public MapDelegate_MembersInjector(
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
                    sharedManagerProvider) {
        this.sharedManagerProvider = sharedManagerProvider;
    }

    public static MembersInjector<MapDelegate> create(
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
                    sharedManagerProvider) {
        return new MapDelegate_MembersInjector(sharedManagerProvider);
    }

    @Override
    public void injectMembers(MapDelegate instance) {
        // A new value is requested from the provider on every call, so sharing depends on that
        // provider's scope.
        LBDelegate_MembersInjector.injectSetSharedManager(
                instance, sharedManagerProvider.get());
    }
}

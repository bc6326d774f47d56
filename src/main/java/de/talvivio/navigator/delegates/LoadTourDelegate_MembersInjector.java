/*
 * Supplies the shared AppManager to an already constructed LoadTourDelegate. It holds one provider
 * and, on each injectMembers call, takes a value from it and hands it to the base delegate's
 * setter injector.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class LoadTourDelegate_MembersInjector implements MembersInjector<LoadTourDelegate> {
    private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
            sharedManagerProvider;

    public LoadTourDelegate_MembersInjector(
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
                    sharedManagerProvider) {
        this.sharedManagerProvider = sharedManagerProvider;
    }

    public static MembersInjector<LoadTourDelegate> create(
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
                    sharedManagerProvider) {
        return new LoadTourDelegate_MembersInjector(sharedManagerProvider);
    }

    @Override
    public void injectMembers(LoadTourDelegate instance) {
        // The provider is queried on every call, so whether instances share one manager depends on
        // that provider's scope.
        LBDelegate_MembersInjector.injectSetSharedManager(
                instance, sharedManagerProvider.get());
    }
}

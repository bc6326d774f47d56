/*
 * Sets the shared manager on a UserPoiDelegate that already exists. The provider given to the
 * constructor or to create is kept, and each injectMembers call takes a value from it and hands it
 * to the base-class setter injector.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class UserPoiDelegate_MembersInjector implements MembersInjector<UserPoiDelegate> {
    private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

    public UserPoiDelegate_MembersInjector(
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
        this.sharedManagerProvider = sharedManagerProvider;
    }

    public static MembersInjector<UserPoiDelegate> create(
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
        return new UserPoiDelegate_MembersInjector(sharedManagerProvider);
    }

    @Override
    public void injectMembers(UserPoiDelegate instance) {
        // The provider is asked on every call, so whether two delegates get the same manager
        // depends on how that provider is scoped.
        LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    }
}

/*
 * Sets the shared manager on an existing UserPoiSettingsDelegate. It works the same way as the
 * UserPoiDelegate injector: the held provider is asked on each injectMembers call.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class UserPoiSettingsDelegate_MembersInjector
        implements MembersInjector<UserPoiSettingsDelegate> {
    private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

    public UserPoiSettingsDelegate_MembersInjector(
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
        this.sharedManagerProvider = sharedManagerProvider;
    }

    public static MembersInjector<UserPoiSettingsDelegate> create(
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
        return new UserPoiSettingsDelegate_MembersInjector(sharedManagerProvider);
    }

    @Override
    public void injectMembers(UserPoiSettingsDelegate instance) {
        // Only the manager is set here; the data provider is a constructor argument and is
        // supplied when the delegate is built.
        LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    }
}

/*
 * Sets the shared AppManager on an AutomaticDownloadDelegate that already exists. The injection
 * goes through LBDelegate_MembersInjector, and the provider is asked again on each injectMembers
 * call.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class AutomaticDownloadDelegate_MembersInjector implements MembersInjector<AutomaticDownloadDelegate> {
    // Provides the AppManager for every injectMembers call.
    private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

    public AutomaticDownloadDelegate_MembersInjector(Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
        this.sharedManagerProvider = sharedManagerProvider;
    }

    public static MembersInjector<AutomaticDownloadDelegate> create(Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider){
        return new AutomaticDownloadDelegate_MembersInjector(sharedManagerProvider);
    }

    @Override
    public void injectMembers(AutomaticDownloadDelegate instance) {
        // Only the shared manager is set; the data provider stays the one given to the
        // constructor.
        LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    }
}

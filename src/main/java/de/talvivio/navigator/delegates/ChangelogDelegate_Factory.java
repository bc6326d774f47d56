/*
 * Creates ChangelogDelegate instances for Dagger. get() builds the delegate from a data provider
 * taken from its provider, then sets the shared AppManager through LBDelegate_MembersInjector.
 * Both steps run on every call.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.ChangelogDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ChangelogDelegate_Factory implements Factory<ChangelogDelegate> {
    // Asked on each get() call for the constructor argument.
    private final Provider<ChangelogDataProvider> dataProvider;

    // Supplies the AppManager set on every new delegate.
    private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

    public ChangelogDelegate_Factory(
            Provider<ChangelogDataProvider> dataProvider,
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
        this.dataProvider = dataProvider;
        this.sharedManagerProvider = sharedManagerProvider;
    }

    @Override
    public ChangelogDelegate get() {
        ChangelogDelegate instance = newInstance(dataProvider.get());
        // Until this line has run, the new delegate has no shared manager.
        LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
        return instance;
    }

    // Only wraps the providers; nothing is built until get() is called.
    public static ChangelogDelegate_Factory create(
            Provider<ChangelogDataProvider> dataProvider,
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
        return new ChangelogDelegate_Factory(dataProvider, sharedManagerProvider);
    }

    // Returns a delegate without its shared manager; callers must inject it.
    public static ChangelogDelegate newInstance(ChangelogDataProvider dataProvider) {
        return new ChangelogDelegate(dataProvider);
    }
}

/*
 * Creates ConfirmAccountDelegate instances for Dagger. get() builds the delegate from a data
 * provider taken from its provider, then sets the shared AppManager through
 * LBDelegate_MembersInjector. Both steps run on every call, so each call yields a complete
 * delegate.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.ConfirmAccountDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ConfirmAccountDelegate_Factory implements Factory<ConfirmAccountDelegate> {
    // Asked on each get() call for the constructor argument.
    private final Provider<ConfirmAccountDataProvider> dataProvider;

    // Supplies the AppManager set on every new delegate.
    private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

    public ConfirmAccountDelegate_Factory(
            Provider<ConfirmAccountDataProvider> dataProvider,
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
        this.dataProvider = dataProvider;
        this.sharedManagerProvider = sharedManagerProvider;
    }

    @Override
    public ConfirmAccountDelegate get() {
        ConfirmAccountDelegate instance = newInstance(dataProvider.get());
        // Until this line has run, the delegate has no shared manager.
        LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
        return instance;
    }

    // Only wraps the providers; no delegate is built until get() is called.
    public static ConfirmAccountDelegate_Factory create(
            Provider<ConfirmAccountDataProvider> dataProvider,
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
        return new ConfirmAccountDelegate_Factory(dataProvider, sharedManagerProvider);
    }

    // Returns a delegate without its shared manager; callers must inject it.
    public static ConfirmAccountDelegate newInstance(ConfirmAccountDataProvider dataProvider) {
        return new ConfirmAccountDelegate(dataProvider);
    }
}

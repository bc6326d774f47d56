/*
 * Creates AutomaticDownloadDelegate instances for Dagger. get() first builds the delegate from a
 * data provider taken from its provider, then sets the shared AppManager through
 * LBDelegate_MembersInjector. Both steps run on every call, so the delegate is complete only once
 * get() has returned.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.AutomaticDownloadDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class AutomaticDownloadDelegate_Factory implements Factory<AutomaticDownloadDelegate> {
    // Asked once per get() call for the constructor argument.
    private final Provider<AutomaticDownloadDataProvider> dataProvider;

    // Supplies the AppManager that is set on every new delegate.
    private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

    public AutomaticDownloadDelegate_Factory(
            Provider<AutomaticDownloadDataProvider> dataProvider,
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
        this.dataProvider = dataProvider;
        this.sharedManagerProvider = sharedManagerProvider;
    }

    @Override
    public AutomaticDownloadDelegate get() {
        // The constructor needs only the data provider; the shared manager is added in the next
        // step.
        AutomaticDownloadDelegate instance = newInstance(dataProvider.get());
        // Member injection follows construction, so the delegate has no shared manager until this
        // line has run.
        LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
        return instance;
    }

    // Static entry point that only wraps the two providers; no delegate is built until get() is
    // called.
    public static AutomaticDownloadDelegate_Factory create(
            Provider<AutomaticDownloadDataProvider> dataProvider,
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
        return new AutomaticDownloadDelegate_Factory(dataProvider, sharedManagerProvider);
    }

    // Builds a delegate without the shared manager; callers must inject it themselves.
    public static AutomaticDownloadDelegate newInstance(AutomaticDownloadDataProvider dataProvider) {
        return new AutomaticDownloadDelegate(dataProvider);
    }
}

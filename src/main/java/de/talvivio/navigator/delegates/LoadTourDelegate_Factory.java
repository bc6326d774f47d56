/*
 * Builds LoadTourDelegate instances for Dagger. get() constructs the delegate from a freshly
 * provided LoadTourDataProvider, then sets the shared AppManager through the base delegate's
 * member injector, so the returned instance is fully wired. The static create wraps the two
 * providers in a factory, while newInstance only runs the constructor.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.LoadTourDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class LoadTourDelegate_Factory implements Factory<LoadTourDelegate> {
    private final Provider<LoadTourDataProvider> dataProvider;

    private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

    public LoadTourDelegate_Factory(
            Provider<LoadTourDataProvider> dataProvider,
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
                    sharedManagerProvider) {
        this.dataProvider = dataProvider;
        this.sharedManagerProvider = sharedManagerProvider;
    }

    @Override
    public LoadTourDelegate get() {
        // Construction must come first because the shared manager is applied by a setter on the
        // finished object; a delegate made only through newInstance skips this setter call.
        LoadTourDelegate instance = newInstance(dataProvider.get());
        LBDelegate_MembersInjector.injectSetSharedManager(
                instance, sharedManagerProvider.get());
        return instance;
    }

    public static LoadTourDelegate_Factory create(
            Provider<LoadTourDataProvider> dataProvider,
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
                    sharedManagerProvider) {
        return new LoadTourDelegate_Factory(dataProvider, sharedManagerProvider);
    }

    public static LoadTourDelegate newInstance(LoadTourDataProvider dataProvider) {
        return new LoadTourDelegate(dataProvider);
    }
}

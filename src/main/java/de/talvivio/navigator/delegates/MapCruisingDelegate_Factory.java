/*
 * Builds MapCruisingDelegate instances for Dagger. get() constructs the delegate from a freshly
 * provided MapDataProvider, then sets the shared AppManager through the base delegate's member
 * injector, so the returned instance is fully wired. The static create wraps the two providers in
 * a factory, while newInstance only runs the constructor.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class MapCruisingDelegate_Factory implements Factory<MapCruisingDelegate> {
    private final Provider<MapDataProvider> dataProvider;

    private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

    public MapCruisingDelegate_Factory(
            Provider<MapDataProvider> dataProvider,
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
                    sharedManagerProvider) {
        this.dataProvider = dataProvider;
        this.sharedManagerProvider = sharedManagerProvider;
    }

    @Override
    public MapCruisingDelegate get() {
        // Construction precedes injection because the shared manager is applied by a setter on the
        // finished object; an instance made only via newInstance skips that call.
        MapCruisingDelegate instance = newInstance(dataProvider.get());
        LBDelegate_MembersInjector.injectSetSharedManager(
                instance, sharedManagerProvider.get());
        return instance;
    }

    public static MapCruisingDelegate_Factory create(
            Provider<MapDataProvider> dataProvider,
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
                    sharedManagerProvider) {
        return new MapCruisingDelegate_Factory(dataProvider, sharedManagerProvider);
    }

    public static MapCruisingDelegate newInstance(MapDataProvider dataProvider) {
        return new MapCruisingDelegate(dataProvider);
    }
}

/*
 * Builds MapDelegate instances for Dagger. get() constructs the delegate from a freshly provided
 * MapDataProvider, then sets the shared AppManager through the base delegate's member injector
 * before returning it. The static create wraps both providers in a factory, while newInstance only
 * runs the constructor.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class MapDelegate_Factory implements Factory<MapDelegate> {
    private final Provider<MapDataProvider> dataProvider;

    private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

    public MapDelegate_Factory(
            Provider<MapDataProvider> dataProvider,
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
                    sharedManagerProvider) {
        this.dataProvider = dataProvider;
        this.sharedManagerProvider = sharedManagerProvider;
    }

    @Override
    public MapDelegate get() {
        // The shared manager is set only after construction, by a setter; an instance made solely
        // through newInstance skips that setter call.
        MapDelegate instance = newInstance(dataProvider.get());
        LBDelegate_MembersInjector.injectSetSharedManager(
                instance, sharedManagerProvider.get());
        return instance;
    }

    public static MapDelegate_Factory create(
            Provider<MapDataProvider> dataProvider,
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
                    sharedManagerProvider) {
        return new MapDelegate_Factory(dataProvider, sharedManagerProvider);
    }

    public static MapDelegate newInstance(MapDataProvider dataProvider) {
        return new MapDelegate(dataProvider);
    }
}

/*
 * Supplies LBDataProvider by calling the no-argument
 * DataProviderComponentModule.provideLBDataProvider. The factory has no state, so one shared
 * instance serves all callers.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.base.LBDataProvider;

public final class DataProviderComponentModule_ProvideLBDataProviderFactory implements Factory<LBDataProvider> {
    @Override
    public LBDataProvider get() {
        return provideLBDataProvider();
    }

    public static DataProviderComponentModule_ProvideLBDataProviderFactory create() {
        // Every create call returns the same factory object.
        return InstanceHolder.INSTANCE;
    }

    public static LBDataProvider provideLBDataProvider() {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideLBDataProvider());
    }

    /**
     * The holder class is initialized on first access to INSTANCE, which creates the single
     * factory lazily and thread-safely under class-loading rules.
     */
    private static final class InstanceHolder {
        private static final DataProviderComponentModule_ProvideLBDataProviderFactory INSTANCE = new DataProviderComponentModule_ProvideLBDataProviderFactory();
    }
}

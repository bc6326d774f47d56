/*
 * Builds FavoriteDialogDelegate instances. get() first constructs the delegate from the provided
 * FavoriteDialogDataProvider. It then sets the shared AppManager through
 * LBDelegate_MembersInjector. Both providers are queried again on every get() call.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.FavoriteDialogDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class FavoriteDialogDelegate_Factory
    implements
    Factory<FavoriteDialogDelegate>
{
    /**
     * Supplies the constructor argument, read once per get() call.
     */
    private final Provider<FavoriteDialogDataProvider> dataProvider;

    /**
     * Supplies the AppManager set on each new delegate after construction.
     */
    private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

    public FavoriteDialogDelegate_Factory(
            Provider<FavoriteDialogDataProvider> dataProvider,
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider)
    {
        this.dataProvider = dataProvider;
        this.sharedManagerProvider = sharedManagerProvider;
    }

    @Override
    public FavoriteDialogDelegate get()
    {
        FavoriteDialogDelegate instance = newInstance(dataProvider.get());
        LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
        return instance;
    }

    public static FavoriteDialogDelegate_Factory create(
            Provider<FavoriteDialogDataProvider> dataProvider,
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider)
    {
        return new FavoriteDialogDelegate_Factory(dataProvider, sharedManagerProvider);
    }

    /**
     * Constructor only; the shared manager is set by get(), not here.
     */
    public static FavoriteDialogDelegate newInstance(FavoriteDialogDataProvider dataProvider)
    {
        return new FavoriteDialogDelegate(dataProvider);
    }
}

/*
 * Sets the shared AppManager on an existing FavoriteDialogDelegate by reading the held provider
 * and calling LBDelegate_MembersInjector.injectSetSharedManager; nothing is constructed here.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class FavoriteDialogDelegate_MembersInjector
    implements
    MembersInjector<FavoriteDialogDelegate>
{
    /**
     * Queried once per injectMembers call.
     */
    private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

    public FavoriteDialogDelegate_MembersInjector(
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider)
    {
        this.sharedManagerProvider = sharedManagerProvider;
    }

    public static MembersInjector<FavoriteDialogDelegate> create(
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider)
    {
        return new FavoriteDialogDelegate_MembersInjector(sharedManagerProvider);
    }

    @Override
    public void injectMembers(FavoriteDialogDelegate instance)
    {
        // Only the shared manager changes on the instance.
        LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    }
}

/*
 * Binds AndroidManager as the AppManager and supplies empty controller and manager lists, on top
 * of the bindings ManagersModule contributes.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import de.talvivio.navigator.base.LBController;
import de.talvivio.navigator.base.LBManager;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.AppManager;

import java.util.ArrayList;
import java.util.List;

@Module
(
    includes = ManagersModule.class
)
public abstract class AndroidManagersModule
{
    // This scoped @Binds caches one AndroidManager per component, and callers receive it only
    // under the wildcard AppManager key.
    @ActivityScope
    @Binds
    abstract AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> providerAndroidManager(AndroidManager androidManager);

    // Unscoped, so every injection site receives its own new empty list, and no list is shared
    // between consumers.
    @Provides
    static List<LBController<?>> provideControllerList()
    {
        return new ArrayList<>();
    }

    @Provides
    static List<LBManager<?>> provideManagerList()
    {
        return new ArrayList<>();
    }
}

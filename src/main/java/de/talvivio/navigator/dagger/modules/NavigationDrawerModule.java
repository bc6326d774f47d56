/*
 * Module that builds a new NavigationDrawer around the injected LBActivity on each request,
 * because the binding has no scope.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.Module;
import dagger.Provides;

import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.objects.NavigationDrawer;

@Module
public class NavigationDrawerModule {

    @Provides
    public static NavigationDrawer provideNavigationDrawer(final LBActivity activity) {
        return new NavigationDrawer(activity);
    }
}

/*
 * Builds a NavigationDrawer from NavigationDrawerModule's bindings, with the LBActivity passed to
 * the builder available to them for injection.
 */
package de.talvivio.navigator.dagger.components;

import dagger.BindsInstance;
import dagger.Component;

import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.dagger.modules.NavigationDrawerModule;
import de.talvivio.navigator.objects.NavigationDrawer;

/**
 * The component has no scope annotation, so Dagger rejects any scoped binding placed in its graph.
 */
@Component(modules = NavigationDrawerModule.class)
public interface NavigationDrawerComponent
{
    @Component.Builder
    interface Builder
    {
        @BindsInstance
        Builder activity(LBActivity activity);

        NavigationDrawerComponent build();
    }

    NavigationDrawer navigationDrawer();
}

/*
 * Declares, for each of four activities, an activity-scoped Dagger subcomponent that
 * dagger.android uses to inject that activity, together with the modules that subcomponent draws
 * its bindings from.
 */
package de.talvivio.navigator.dagger;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.MainActivityWithoutSharedLibrarySetup;
import de.talvivio.navigator.NavigatorTestActivity;
import de.talvivio.navigator.TestMainActivity;
import de.talvivio.navigator.dagger.fragments.MainActivityModule;
import de.talvivio.navigator.dagger.fragments.TestMainActivityModule;
import de.talvivio.navigator.dagger.modules.AndroidManagersModule;
import de.talvivio.navigator.dagger.modules.TestManagersModule;

/**
 * Abstract module whose methods are never called; Dagger reads only their return types and
 * annotations to know which injectors to create.
 */
@Module
public abstract class ActivityBuilder {

    @ActivityScope
    @ContributesAndroidInjector(modules = {MainActivityModule.class, AndroidManagersModule.class})
    abstract MainActivity bindMainActivity();

    @ActivityScope
    @ContributesAndroidInjector(modules = {MainActivityModule.class, AndroidManagersModule.class})
    abstract MainActivityWithoutSharedLibrarySetup bindMainActivityWithoutSharedLibrarySetup();

    @ActivityScope
    @ContributesAndroidInjector(modules = {MainActivityModule.class, AndroidManagersModule.class})
    abstract NavigatorTestActivity bindNavigatorTestActivity();

    /**
     * The three activities above share one module pair, but this activity gets the test module
     * pair instead.
     */
    @ActivityScope
    @ContributesAndroidInjector(modules = {TestMainActivityModule.class, TestManagersModule.class})
    abstract TestMainActivity bindTestMainActivity();

}

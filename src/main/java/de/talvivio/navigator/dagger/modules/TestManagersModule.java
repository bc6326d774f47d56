/*
 * Module that includes AndroidManagersModule and binds AndroidManager to TestAndroidManager within
 * the activity scope, so requests for AndroidManager get the test implementation.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.Binds;
import dagger.Module;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.TestAndroidManager;

@Module(includes = AndroidManagersModule.class)
public abstract class TestManagersModule {

    @Binds
    @ActivityScope
    abstract AndroidManager provideAndroidManager(final TestAndroidManager androidManager);
}

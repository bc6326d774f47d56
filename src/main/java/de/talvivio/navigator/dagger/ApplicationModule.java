/*
 * Exposes the Application as a Context binding by returning the same object.
 */
package de.talvivio.navigator.dagger;

import android.app.Application;
import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public class ApplicationModule {

    @ActivityScope
    @Provides
    Context provideContext(Application application) {
        return application;
    }

}

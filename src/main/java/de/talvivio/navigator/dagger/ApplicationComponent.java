/*
 * Root Dagger graph for the app: it injects the Application, adds per-activity injector
 * subcomponents, and requires a DataProviderComponent instance to be supplied when it is built.
 */
package de.talvivio.navigator.dagger;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjector;
import dagger.android.support.AndroidSupportInjectionModule;

import de.talvivio.navigator.Application;
import de.talvivio.navigator.dagger.components.DataProviderComponent;

@Component(modules = {AndroidSupportInjectionModule.class, ApplicationModule.class, ActivityBuilder.class})
public interface ApplicationComponent extends AndroidInjector<Application> {
    @Component.Builder
    abstract class Builder extends AndroidInjector.Builder<Application> {
        /**
         * Makes the passed component injectable everywhere in this graph, including the activity
         * subcomponents.
         */
        @BindsInstance
        public abstract Builder dataProviderComponent(DataProviderComponent dataProviderComponent);

        @Override
        public abstract ApplicationComponent build();
    }
}

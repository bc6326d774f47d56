/*
 * Builds a SplashScreenDataProvider for Dagger through the Factory interface, delegating to
 * DataProviderComponentModule.provideSplashScreenDataProvider with a component resolved at request
 * time.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.SplashScreenDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideSplashScreenDataProviderFactory implements Factory<SplashScreenDataProvider> {
    /**
     * Resolved only inside get(), so building this factory does not itself ask for the component.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideSplashScreenDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * No memoisation: each call fetches the component and invokes the module method again.
     */
    @Override
    public SplashScreenDataProvider get() {
        return provideSplashScreenDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideSplashScreenDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideSplashScreenDataProviderFactory(componentProvider);
    }

    /**
     * A null module result triggers a NullPointerException from checkNotNullFromProvides.
     */
    public static SplashScreenDataProvider provideSplashScreenDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideSplashScreenDataProvider(component));
    }
}

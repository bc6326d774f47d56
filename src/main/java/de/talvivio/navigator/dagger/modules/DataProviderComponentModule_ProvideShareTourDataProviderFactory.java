/*
 * Produces a ShareTourDataProvider for Dagger, delegating construction to
 * DataProviderComponentModule.provideShareTourDataProvider with the component taken from an
 * injected provider.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.ShareTourDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideShareTourDataProviderFactory implements Factory<ShareTourDataProvider> {
    /**
     * Kept as a Provider so the component is looked up at get() time.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideShareTourDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * Each call repeats the lookup and the module call; instance reuse depends on the module
     * method.
     */
    @Override
    public ShareTourDataProvider get() {
        return provideShareTourDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideShareTourDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideShareTourDataProviderFactory(componentProvider);
    }

    /**
     * Throws a NullPointerException if the module method returns null.
     */
    public static ShareTourDataProvider provideShareTourDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideShareTourDataProvider(component));
    }
}

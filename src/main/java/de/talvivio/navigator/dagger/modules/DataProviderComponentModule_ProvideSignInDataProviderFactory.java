/*
 * Supplies a SignInDataProvider to Dagger by taking the DataProviderComponent from its provider
 * and passing it to DataProviderComponentModule.provideSignInDataProvider.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.SignInDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideSignInDataProviderFactory implements Factory<SignInDataProvider> {
    /**
     * Final reference, read only inside get().
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideSignInDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * Fetches the component, then delegates; repeated calls re-run the module method since nothing
     * is stored.
     */
    @Override
    public SignInDataProvider get() {
        return provideSignInDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideSignInDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideSignInDataProviderFactory(componentProvider);
    }

    /**
     * checkNotNullFromProvides ensures a null returned by the module method fails fast with a
     * NullPointerException instead of being injected.
     */
    public static SignInDataProvider provideSignInDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideSignInDataProvider(component));
    }
}

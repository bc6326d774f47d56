/*
 * Supplies the VerificationCodeDataProvider from a DataProviderComponent. get resolves the
 * component through the stored Provider and passes it to the static provide method. It returns
 * what DataProviderComponentModule answers, throwing a NullPointerException if that answer is
 * null.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.VerificationCodeDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideVerificationCodeDataProviderFactory implements Factory<VerificationCodeDataProvider> {
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideVerificationCodeDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public VerificationCodeDataProvider get() {
        return provideVerificationCodeDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideVerificationCodeDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideVerificationCodeDataProviderFactory(componentProvider);
    }

    public static VerificationCodeDataProvider provideVerificationCodeDataProvider(final DataProviderComponent component) {
        // Whether repeated get calls yield the same VerificationCodeDataProvider depends on the
        // component and module, not on this factory, which caches nothing.
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideVerificationCodeDataProvider(component));
    }
}

/*
 * Supplies AddressPreviewDataProvider to Dagger. get() obtains a DataProviderComponent from the
 * held Provider, passes it to the module's static provideAddressPreviewDataProvider and returns
 * the result only if it is not null. The class holds no cache, so every get() reaches the
 * component accessor again.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.AddressPreviewDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideAddressPreviewDataProviderFactory implements Factory<AddressPreviewDataProvider> {
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideAddressPreviewDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public AddressPreviewDataProvider get() {
        return provideAddressPreviewDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideAddressPreviewDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideAddressPreviewDataProviderFactory(componentProvider);
    }

    /**
     * This static variant works without a factory object. checkNotNullFromProvides throws a
     * NullPointerException when the module method returns null.
     */
    public static AddressPreviewDataProvider provideAddressPreviewDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideAddressPreviewDataProvider(component));
    }
}

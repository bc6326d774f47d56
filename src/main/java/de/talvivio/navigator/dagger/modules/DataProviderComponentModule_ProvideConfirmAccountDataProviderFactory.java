/*
 * Feeds ConfirmAccountDataProvider into Dagger. get() pulls the DataProviderComponent from its
 * Provider, hands it to the module's static method and passes on the value only when it is
 * non-null.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.ConfirmAccountDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideConfirmAccountDataProviderFactory implements Factory<ConfirmAccountDataProvider> {
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideConfirmAccountDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public ConfirmAccountDataProvider get() {
        return provideConfirmAccountDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideConfirmAccountDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideConfirmAccountDataProviderFactory(componentProvider);
    }

    public static ConfirmAccountDataProvider provideConfirmAccountDataProvider(final DataProviderComponent component) {
        // A null from the module throws a NullPointerException here, so no injected field receives
        // null. Callers that already hold a component can use this method without creating a
        // factory.
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideConfirmAccountDataProvider(component));
    }
}

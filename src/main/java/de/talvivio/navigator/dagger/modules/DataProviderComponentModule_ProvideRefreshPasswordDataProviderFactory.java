/*
 * Supplies a RefreshPasswordDataProvider to Dagger by obtaining the DataProviderComponent and
 * passing it to DataProviderComponentModule.provideRefreshPasswordDataProvider, never returning
 * null.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.RefreshPasswordDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideRefreshPasswordDataProviderFactory implements Factory<RefreshPasswordDataProvider> {
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideRefreshPasswordDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * No caching: every call looks up the component again and re-runs the module method.
     */
    @Override
    public RefreshPasswordDataProvider get() {
        return provideRefreshPasswordDataProvider(componentProvider.get());
    }

    /**
     * Same result as calling the constructor; offered as a static factory method.
     */
    public static DataProviderComponentModule_ProvideRefreshPasswordDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideRefreshPasswordDataProviderFactory(componentProvider);
    }

    /**
     * Callable without a factory instance; checkNotNullFromProvides throws a NullPointerException
     * if the module method yields null.
     */
    public static RefreshPasswordDataProvider provideRefreshPasswordDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideRefreshPasswordDataProvider(component));
    }
}

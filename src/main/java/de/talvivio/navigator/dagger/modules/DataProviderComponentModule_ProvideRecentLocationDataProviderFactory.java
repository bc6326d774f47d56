/*
 * Provides a RecentLocationDataProvider through Dagger's Factory interface by looking up the
 * DataProviderComponent and delegating to
 * DataProviderComponentModule.provideRecentLocationDataProvider.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.RecentLocationDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideRecentLocationDataProviderFactory implements Factory<RecentLocationDataProvider> {
    /**
     * The factory's only state; it is final and set once in the constructor.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideRecentLocationDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    /**
     * Order is fixed: the component is resolved first, then passed to the static method, which
     * performs the null check.
     */
    @Override
    public RecentLocationDataProvider get() {
        return provideRecentLocationDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideRecentLocationDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideRecentLocationDataProviderFactory(componentProvider);
    }

    /**
     * A null from the module method fails here with a NullPointerException, so callers of get()
     * can rely on a non-null provider.
     */
    public static RecentLocationDataProvider provideRecentLocationDataProvider(final DataProviderComponent component) {
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideRecentLocationDataProvider(component));
    }
}

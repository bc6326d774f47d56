/*
 * Provides ListPreferenceDataProvider to the injection graph. On each get it asks its provider for
 * the DataProviderComponent and delegates construction to
 * DataProviderComponentModule.provideListPreferenceDataProvider.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dataproviders.ListPreferenceDataProvider;

import javax.inject.Provider;

public final class DataProviderComponentModule_ProvideListPreferenceDataProviderFactory implements Factory<ListPreferenceDataProvider> {
    /**
     * It is not called at construction, so the component may still be unavailable while the
     * factory is being built.
     */
    private final Provider<DataProviderComponent> componentProvider;

    public DataProviderComponentModule_ProvideListPreferenceDataProviderFactory(
            final Provider<DataProviderComponent> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public ListPreferenceDataProvider get() {
        // The component is looked up anew for each request, and the module method runs each time
        // with no caching in between.
        return provideListPreferenceDataProvider(componentProvider.get());
    }

    public static DataProviderComponentModule_ProvideListPreferenceDataProviderFactory create(
            final Provider<DataProviderComponent> componentProvider) {
        return new DataProviderComponentModule_ProvideListPreferenceDataProviderFactory(componentProvider);
    }

    public static ListPreferenceDataProvider provideListPreferenceDataProvider(final DataProviderComponent component) {
        // checkNotNullFromProvides throws a NullPointerException when the module method returns
        // null, so get never returns null.
        return Preconditions.checkNotNullFromProvides(DataProviderComponentModule.provideListPreferenceDataProvider(component));
    }
}

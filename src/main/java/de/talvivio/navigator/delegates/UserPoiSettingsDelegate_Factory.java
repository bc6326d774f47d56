/*
 * Creates UserPoiSettingsDelegate instances. get() builds one with a data provider taken from its
 * provider, then sets the shared manager through the base-class setter injector, so the data
 * provider is in place before the manager is set. Each get() call makes a new delegate and asks
 * both providers again. newInstance only runs the constructor.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.UserPoiSettingsDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class UserPoiSettingsDelegate_Factory implements Factory<UserPoiSettingsDelegate> {
    private final Provider<UserPoiSettingsDataProvider> dataProvider;

    private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
            sharedManagerProvider;

    public UserPoiSettingsDelegate_Factory(
            Provider<UserPoiSettingsDataProvider> dataProvider,
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
        this.dataProvider = dataProvider;
        this.sharedManagerProvider = sharedManagerProvider;
    }

    @Override
    public UserPoiSettingsDelegate get() {
        UserPoiSettingsDelegate instance = newInstance(dataProvider.get());
        // Setter injection runs on the finished instance; without it the delegate would have no
        // shared manager.
        LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
        return instance;
    }

    public static UserPoiSettingsDelegate_Factory create(
            Provider<UserPoiSettingsDataProvider> dataProvider,
            Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
        return new UserPoiSettingsDelegate_Factory(dataProvider, sharedManagerProvider);
    }

    /**
     * Does not set the shared manager; callers using it alone must do that themselves, for example
     * through UserPoiSettingsDelegate_MembersInjector.
     */
    public static UserPoiSettingsDelegate newInstance(UserPoiSettingsDataProvider dataProvider) {
        return new UserPoiSettingsDelegate(dataProvider);
    }
}

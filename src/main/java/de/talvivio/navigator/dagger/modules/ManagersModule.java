/*
 * Dagger module that splits an AppManager into separate injectable managers, so a class can ask
 * for one manager instead of the whole AppManager. Each provider receives the AppManager from the
 * graph and returns the matching getter's result. The AppManager binding itself must come from
 * another module or component. Eight bindings are activity-scoped, so within one scope each getter
 * runs once and its result is reused. The repository list is unscoped.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.Module;
import dagger.Provides;

import de.talvivio.navigator.base.LBRepository;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.managers.AnalyticsManager;
import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.managers.BackendManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.LocationManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.managers.ResourceManager;
import de.talvivio.navigator.managers.ScreenManager;
import de.talvivio.navigator.managers.TranslationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The module is abstract and has only static providers, so Dagger never needs an instance of it.
 */
@Module
public abstract class ManagersModule {

    /**
     * The parameter type, with all thirteen type arguments as wildcards, is the exact key Dagger
     * looks up. A binding for that same wildcarded AppManager type must therefore exist.
     */
    @Provides
    @ActivityScope
    static BackendManager<?> provideBackendManager(final AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> manager) {
        // If this getter returns null, the factory's not-null check throws, because the method is
        // not marked nullable.
        return manager.getBackendManager();
    }

    @Provides
    @ActivityScope
    static AnalyticsManager<?> provideAnalyticsManager(final AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> manager) {
        return manager.getAnalyticsManager();
    }

    @Provides
    @ActivityScope
    static DesignManager<?> provideDesignManager(final AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> manager) {
        return manager.getDesignManager();
    }

    @Provides
    @ActivityScope
    static LocationManager<?> provideLocationManager(final AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> manager) {
        return manager.getLocationManager();
    }

    @Provides
    @ActivityScope
    static NotificationManager<?> provideNotificationManager(final AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> manager) {
        return manager.getNotificationManager();
    }

    @Provides
    @ActivityScope
    static ResourceManager<?> provideResourceManager(final AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> manager) {
        return manager.getResourceManager();
    }

    @Provides
    @ActivityScope
    static ScreenManager<?> provideScreenManager(final AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> manager) {
        return manager.getScreenManager();
    }

    @Provides
    @ActivityScope
    static TranslationManager<?> provideTranslationManager(final AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> manager) {
        return manager.getTranslationManager();
    }

    /**
     * This binding has no scope, so every injection point gets its own new, empty ArrayList and no
     * two sites share a list.
     */
    @Provides
    static List<LBRepository<?>> provideRepositoryList() {
        return new ArrayList<>();
    }
}

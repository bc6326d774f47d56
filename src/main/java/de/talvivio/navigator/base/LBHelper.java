/*
 * Gives subclasses shorthand access to the app-wide managers, controllers, repositories, settings,
 * data paths and logging held by one shared AppManager. A subclass supplies that AppManager
 * through getSharedManager, and every accessor and log method here forwards to it on each call.
 * Nothing is cached, so each result is whatever the shared manager returns at that moment. The
 * LogTag log overloads turn the enum into its constant name, so they reach the same String-tagged
 * logging as the other overloads.
 */
package de.talvivio.navigator.base;

import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.controllers.DynamicPoiController;
import de.talvivio.navigator.controllers.FavoriteController;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.controllers.SettingsController;
import de.talvivio.navigator.controllers.TrafficController;
import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.managers.AnalyticsManager;
import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.managers.BackendManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.DeviceManager;
import de.talvivio.navigator.managers.DownloadManager;
import de.talvivio.navigator.managers.InternalCommunicationManager;
import de.talvivio.navigator.managers.LicenseManager;
import de.talvivio.navigator.managers.LocationManager;
import de.talvivio.navigator.managers.NavigatorApiManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.managers.ResourceManager;
import de.talvivio.navigator.managers.ScreenManager;
import de.talvivio.navigator.managers.SdkManager;
import de.talvivio.navigator.managers.TranslationManager;
import de.talvivio.navigator.repositories.ConfigurationRepository;
import de.talvivio.navigator.services.TourService;
import de.talvivio.navigator.utils.Settings;
import de.talvivio.navigator.utils.SystemSettings;

public abstract class LBHelper {

    /**
     * The single source for every other method here. It is called anew on each access, so an
     * implementation that later returns a different AppManager changes what all accessors return
     * from then on.
     */
    protected abstract AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> getSharedManager();

    protected AnalyticsManager<?> getAnalyticsManager() {
        return getSharedManager().getAnalyticsManager();
    }

    protected DesignManager<?> getDesignManager() {
        return getSharedManager().getDesignManager();
    }

    protected NotificationManager<?> getNotificationManager() {
        return getSharedManager().getNotificationManager();
    }

    protected ResourceManager<?> getResourceManager() {
        return getSharedManager().getResourceManager();
    }

    protected BackendManager<?> getBackendManager() {
        return getSharedManager().getBackendManager();
    }

    protected ScreenManager<?> getScreenManager() {
        return getSharedManager().getScreenManager();
    }

    /**
     * Unlike the other accessors this one is public, so code outside the subclass hierarchy can
     * reach the translation manager through any helper instance.
     */
    public TranslationManager<?> getTranslationManager() {
        return getSharedManager().getTranslationManager();
    }

    protected NavigatorApiManager<?> getNavigatorApiManager() {
        return getSharedManager().getNavigatorApiManager();
    }

    protected DeviceManager<?> getDeviceManager() {
        return getSharedManager().getDeviceManager();
    }

    protected DownloadManager getDownloadManager() {
        return getSharedManager().getDownloadManager();
    }

    protected LicenseManager getLicenseManager() {
        return getSharedManager().getLicenseManager();
    }

    protected InternalCommunicationManager getInternalCommunicationsManager() {
        return getSharedManager().getInternalCommunicationsManager();
    }

    protected SdkManager getSdkManager() {
        return getSharedManager().getSdkManager();
    }

    protected TourService getTourService() {
        return getSharedManager().getTourService();
    }

    protected LocationManager<?> getLocationManager() {
        return getSharedManager().getLocationManager();
    }

    protected ConfigurationRepository getConfigurationRepository() {
        return getSharedManager().getConfigurationRepository();
    }

    protected SettingsController getSettingsController() {
        return getSharedManager().getSettingsController();
    }

    protected DynamicPoiController getDynamicPoiController() {
        return getSharedManager().getDynamicPoiController();
    }

    protected RoutingController getRoutingController() {
        return getSharedManager().getRoutingController();
    }

    protected TrafficController getTrafficController() {
        return getSharedManager().getTrafficController();
    }

    protected FavoriteController getFavoriteController() {
        return getSharedManager().getFavoriteController();
    }

    protected String getPublicDataPath() {
        return getSharedManager().getPublicDataPath();
    }

    protected String getPrivateDataPath() {
        return getSharedManager().getPrivateDataPath();
    }

    /**
     * Returns false when the shared manager has no screen manager, instead of dereferencing null.
     * The screen manager is fetched twice, each time through getSharedManager.
     */
    protected boolean isPortrait() {
        return getScreenManager() != null && getScreenManager().isPortraitMode();
    }

    protected DataProviderComponent getDataProviderComponent() {
        return getSharedManager().getDataProviderComponent();
    }

    protected DelegateComponent getDelegateComponent() {
        return getSharedManager().getDelegateComponent();
    }

    protected LBGeneralActivity getLivingInstance() {
        return getSharedManager().getLivingInstance();
    }

    protected Settings getSettings() {
        return getSharedManager().getSettings();
    }

    protected SystemSettings getSystemSettings() {
        return getSharedManager().getSystemSettings();
    }

    /**
     * Overloads that take a priority pass it through. Those without one call the shared manager's
     * log that takes no priority, leaving the level to it.
     */
    protected void log(final int priority, final String tag, final String message, final Object... args) {
        getSharedManager().log(priority, tag, message, args);
    }

    protected void log(final String tag, final String message, final Object... args) {
        getSharedManager().log(tag, message, args);
    }

    /**
     * Passes tag.name(), so LogTag.X is logged under the text "X", exactly as if the String
     * overload had been called with that text.
     */
    protected void log(final int priority, final LogTag tag, final String message, final Object... args) {
        getSharedManager().log(priority, tag.name(), message, args);
    }

    protected void log(final LogTag tag, final String message, final Object... args) {
        getSharedManager().log(tag.name(), message, args);
    }

    /**
     * Logs the throwable with a null LogTag, leaving the shared manager to decide how an untagged
     * exception is reported.
     */
    protected void logException(final Throwable t) {
        logException(null, t);
    }

    /**
     * Unlike log, this hands the LogTag object to the shared manager as it is, without converting
     * it to its name.
     */
    protected void logException(final LogTag tag, final Throwable t) {
        getSharedManager().logException(tag, t);
    }
}

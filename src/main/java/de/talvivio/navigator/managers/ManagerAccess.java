/*
 * Declares the contract for one shared access point through which the app reaches its managers,
 * controllers, repositories and settings. It also schedules work on the OS thread or off it, logs
 * text, exceptions and analytics events, tracks crash-report flags, and restarts or terminates the
 * application. It is typed by the activity class it can hold as its living instance and extends
 * the lifecycle component contract. Only signatures are given here; behaviour belongs to
 * implementations.
 */
package de.talvivio.navigator.managers;

import pelnotia.base.system.AOSApplication;

import de.talvivio.navigator.base.LBController;
import de.talvivio.navigator.base.LBGeneralActivity;
import de.talvivio.navigator.base.LBLifeCycleComponent;
import de.talvivio.navigator.base.LBManager;
import de.talvivio.navigator.base.LBRepository;
import de.talvivio.navigator.constants.AppState;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.controllers.DynamicPoiController;
import de.talvivio.navigator.controllers.FavoriteController;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.controllers.SettingsController;
import de.talvivio.navigator.controllers.TrafficController;
import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.repositories.ConfigurationRepository;
import de.talvivio.navigator.utils.Settings;
import de.talvivio.navigator.utils.SystemSettings;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * A is the concrete activity type that getLivingInstance returns, so callers get it without a
 * cast.
 */
public interface ManagerAccess<A extends LBGeneralActivity> extends LBLifeCycleComponent {

    DelegateComponent getDelegateComponent();

    DataProviderComponent getDataProviderComponent();

    ExecutorService getNonOsExecutorService();

    /**
     * The non-OS family mirrors the OS family below overload for overload;
     * NavigatorApiManager.getUserInformation uses the delayed form with a delay of 10 to re-queue
     * itself while an earlier user information fetch is still running.
     */
    void runOnNonOSThread(Runnable runnable);

    void runOnNonOSThread(Runnable runnable, long delay);

    /**
     * The repeating forms take an initial delay, a gap between executions and a
     * RunnableTerminator, plus an optional callNowFirst flag; how the terminator ends the
     * repetition is left to implementations.
     */
    void runOnNonOSThread(Runnable runnable, long initialDelay, long timeInMillisecondsBetweenExecutions, RunnableTerminator terminator);

    void runOnNonOSThread(Runnable runnable, long initialDelay, long timeInMillisecondsBetweenExecutions, RunnableTerminator terminator, boolean callNowFirst);

    void runOnNonOSThread(Runnable runnable, long delay, RunnableTerminator terminator);

    void runOnOSThread(Runnable runnable);

    void runOnOSThread(Runnable runnable, long delay);

    void runOnOSThread(Runnable runnable, long initialDelay, long timeInMillisecondsBetweenExecutions, RunnableTerminator terminator);

    void runOnOSThread(Runnable runnable, long initialDelay, long timeInMillisecondsBetweenExecutions, RunnableTerminator terminator, boolean callNowFirst);

    void runOnOSThread(Runnable runnable, long delay, RunnableTerminator terminator);

    void stopAllExecutionsOnOsThreadThatShouldStopInOnStop();

    void setLivingInstance(A aActivity);

    A getLivingInstance();

    void setupLogging();

    ScreenManager<?> getScreenManager();

    TranslationManager<?> getTranslationManager();

    SettingsController getSettingsController();

    BackendManager<?> getBackendManager();

    DesignManager<?> getDesignManager();

    DeviceManager<?> getDeviceManager();

    DownloadManager getDownloadManager();

    RoutingController getRoutingController();

    ConfigurationRepository getConfigurationRepository();

    LicenseManager getLicenseManager();

    SystemSettings getSystemSettings();

    TrafficController getTrafficController();

    ResourceManager<?> getResourceManager();

    NavigatorApiManager<?> getNavigatorApiManager();

    FavoriteController getFavoriteController();

    DynamicPoiController getDynamicPoiController();

    SdkManager getSdkManager();

    LocationManager<?> getLocationManager();

    AnalyticsManager<?> getAnalyticsManager();

    NotificationManager<?> getNotificationManager();

    AppState getState();

    boolean onBackPressed();

    void log(LogTag tag, String text, Object... args);

    void log(String tag, String text, Object... args);

    /**
     * The level-taking overloads add an int level; every overload accepts either a LogTag constant
     * or a free string as the tag, with args for the text.
     */
    void log(int level, LogTag tag, String text, Object... args);

    void log(int level, String tag, String text, Object... args);

    void logException(Throwable throwable);

    void logException(LogTag tag, Throwable throwable);

    /**
     * Each logEvent overload adds one parameter map per value type, in the order string, integer,
     * double, boolean, so a caller passes maps only up to the last type it needs.
     */
    void logEvent(final String eventName, final Map<String, String> stringParams);

    void logEvent(final String eventName, final Map<String, String> stringParams, final Map<String, Integer> intParams);

    void logEvent(final String eventName, final Map<String, String> stringParams, final Map<String, Integer> intParams, final Map<String, Double> doubleParams);

    void logEvent(final String eventName, final Map<String, String> stringParams, final Map<String, Integer> intParams, final Map<String, Double> doubleParams, final Map<String, Boolean> boolParams);

    boolean isDoLoggingForCrashReports();

    /**
     * Crash-report logging can be set from an int as well as from a boolean; how the int maps to
     * the flag is left to implementations.
     */
    void setDoLoggingForCrashReports(int aDoLoggingForCrashReports);

    void setDoLoggingForCrashReports(boolean aDoLoggingForCrashReports);

    boolean isCrashReportingInitialized();

    void setCrashReportingInitialized(boolean aCrashReportingInitialized);

    void restartApplication();

    void restartApplication(boolean preserveState);

    void terminateApplication();

    InternalCommunicationManager getInternalCommunicationsManager();

    Settings getSettings();

    /**
     * Registration entry points for the three base component kinds: controllers, repositories and
     * managers.
     */
    void registerController(LBController<?> aController);

    void registerRepository(LBRepository<?> aRepository);

    void registerManager(LBManager<?> aManager);

    AOSApplication getSharedApplication();
}

/*
 * Stands in for AndroidManager in tests by recording what application code asks of it, and acting
 * on a request only when a test switches that on. The log and logEvent overloads keep the latest
 * level, tag, message and maps for later checks. They reach the parent only while doNormalLogging
 * is true. The runOnOSThread and runOnNonOSThread overloads append one entry per call to two sets
 * of parallel lists. They then forward or run the runnable depending on the execute flags and, for
 * the OS thread, on an activity being present. Setters swap single managers after construction,
 * and resetState returns flags and manager fields to their starting values between tests.
 */
package de.talvivio.navigator.managers;

import android.os.Handler;

import pelnotia.base.system.AOSApplication;

import com.google.firebase.messaging.FirebaseMessaging;

import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBController;
import de.talvivio.navigator.base.LBManager;
import de.talvivio.navigator.base.LBRepository;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.repositories.ConfigurationRepository;
import de.talvivio.navigator.services.TourService;
import de.talvivio.navigator.utils.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang3.exception.ExceptionUtils;

@ActivityScope
public class TestAndroidManager extends AndroidManager {

    /**
     * These five lists are filled by the OS-thread overloads: each call appends exactly one entry
     * to each of them, with null for a parameter that overload lacks, so index i in every list
     * belongs to the same call.
     */
    private List<Long> lastRunDelays;
    private List<Long> lastRunPeriods;
    private List<Runnable> lastRunRunnables;
    private List<RunnableTerminator> lastRunTerminators;
    private List<Boolean> lastRunDoNotStops;
    /**
     * Same parallel layout as the OS-thread lists, but filled only by the runOnNonOSThread
     * overloads.
     */
    private List<Runnable> lastRunNotOnOsRunnables;
    private List<Long> lastRunNotOnOsDelays;
    private List<Long> lastRunNotOnOsPeriods;
    private List<RunnableTerminator> lastRunNotOnOsTerminators;
    private List<Boolean> lastRunNotOnOsDoNotStops;
    private File logFile;
    private Throwable lastLoggedThrowable;
    private boolean isLicenseValid;
    private boolean doLoggingForCrashReports;
    private boolean crashReportingInitialized;
    private String lastEventTag;
    private Map<String, String> lastEventStringData;
    private Map<String, Double> lastEventDoubleData;
    private Map<String, Integer> lastEventIntData;
    private Map<String, Boolean> lastEventBoolsData;
    private String dataPath;
    private boolean applicationRestartTried;
    private boolean terminateApplicationTried;
    private boolean executeRunOnOsThread, executeRunOnNonOsThread;
    private boolean doNormalLogging;
    /**
     * Written only by the int overload of setDoLoggingForCrashReports; -1 means that overload has
     * not been called since construction or the last resetState.
     */
    private int permissionForCrashReports = -1;

    public void setDoNormalLogging(boolean doNormalLogging) {
        this.doNormalLogging = doNormalLogging;
    }

    private BackPressAction backPressAction;
    private AOSApplication sharedApplication;

    /**
     * The log overloads without a level argument store -1 here, so -1 means the most recent log
     * call carried no level.
     */
    private int lastLogLevel = -1;
    private String lastLogTag, lastLogMessage, lastLogMessageFormatted;
    /**
     * Defaults to true; while false, setNavigatorApiManager and setDownloadManager ignore their
     * argument and keep the current manager.
     */
    private boolean allowDynamicManagerSetting = true;
    /**
     * When true, the delayed and periodic OS-thread overloads forward through the single-argument
     * parent overload, so delay, period and terminator are recorded but not passed on.
     */
    private boolean executeRunOnOsThreadAlwaysInstant;
    private boolean sdkReadyTriggered;

    public void allowDynamicManagerSetting(boolean allowDynamicManagerSetting) {
        this.allowDynamicManagerSetting = allowDynamicManagerSetting;
    }

    @Inject
    public TestAndroidManager(AndroidScreenManager screenManager, AndroidDesignManager designManager, TestAndroidNotificationManager notificationManager, AndroidLocationManager locationManager, AndroidTranslationManager translationManager, AwsManager backendManager, AndroidAnalyticsManager analyticsManager, AndroidResourceManager resourceManager, AndroidDeviceManager deviceManager, InternalCommunicationManager internalCommunicationManager, DownloadManager downloadManager, LicenseManager licenseManager, SdkManager sdkManager, ConfigurationRepository configurationRepository, TourService tourService, Settings settings, List<LBController<?>> controllerList, List<LBManager<?>> managerList, List<LBRepository<?>> repositoryList) {
        super(screenManager, designManager, notificationManager, locationManager, translationManager, backendManager, analyticsManager, resourceManager, deviceManager, internalCommunicationManager, sdkManager, configurationRepository, downloadManager, licenseManager, tourService, settings, controllerList, managerList, repositoryList);
        // The recording lists must exist before any run method is called, because those methods
        // append to them without null checks.
        initCollections();
    }

    public TestAndroidManager() {
        // Without injection the registries start empty; only the configuration repository is
        // created here and linked back to this instance, and the other managers are left for the
        // setters below.
        registeredManagers = new ArrayList<>();
        registeredControllers = new ArrayList<>();
        registeredRepositories = new ArrayList<>();
        configurationRepository = new ConfigurationRepository();
        configurationRepository.setSharedManager(this);
        initCollections();
    }

    private void initCollections() {
        lastRunDelays = new ArrayList<>();
        lastRunPeriods = new ArrayList<>();
        lastRunRunnables = new ArrayList<>();
        lastRunTerminators = new ArrayList<>();
        lastRunDoNotStops = new ArrayList<>();
        lastRunNotOnOsRunnables = new ArrayList<>();
        lastRunNotOnOsDelays = new ArrayList<>();
        lastRunNotOnOsPeriods = new ArrayList<>();
        lastRunNotOnOsTerminators = new ArrayList<>();
        lastRunNotOnOsDoNotStops = new ArrayList<>();
    }

    @Override
    public void log(int type, String tag, String message, Object... formattingArguments) {
        // Level, tag and message are stored before formatting, so a test can still read them if
        // String.format throws on a message that does not match its arguments.
        lastLogLevel = type;
        lastLogTag = tag;
        lastLogMessage = message;
        // The formatted text is built only when arguments are given; with none it is reset to null
        // so a value from an earlier call is not read back. Example: message "%d items" with
        // argument 3 stores "3 items".
        if (formattingArguments != null && formattingArguments.length > 0) {
            lastLogMessageFormatted = String.format(message, formattingArguments);
        } else {
            lastLogMessageFormatted = null;
        }
        System.out.println("D/" + tag + ": " + message + ", args: " + formattingArguments);
        // The parent receives only type, tag and message, and only while doNormalLogging is true.
        if (doNormalLogging) {
            super.log(type, tag, message);
        }
    }

    @Override
    public void log(String tag, String message, Object... formattingArguments) {
        lastLogTag = tag;
        lastLogMessage = message;
        // This level-less overload resets the level to -1, so getLastLogLevel does not report the
        // level of an earlier call.
        lastLogLevel = -1;
        if (formattingArguments != null && formattingArguments.length > 0) {
            lastLogMessageFormatted = String.format(message, formattingArguments);
        } else {
            lastLogMessageFormatted = null;
        }
        System.out.println("D/" + tag + ": " + message + ", args: " + formattingArguments);
        if (doNormalLogging) {
            super.log(tag, message);
        }
    }

    @Override
    public void log(int type, LogTag tag, String message, Object... formattingArguments) {
        lastLogLevel = type;
        // The tag is stored in its toString form so tests compare against a string whichever tag
        // type was used; tag must be non-null here.
        lastLogTag = tag.toString();
        lastLogMessage = message;
        if (formattingArguments != null && formattingArguments.length > 0) {
            lastLogMessageFormatted = String.format(message, formattingArguments);
        } else {
            lastLogMessageFormatted = null;
        }
        System.out.println("D/" + tag + ": " + message + ", args: " + formattingArguments);
        if (doNormalLogging) {
            super.log(type, tag, message);
        }
    }

    @Override
    public void log(LogTag tag, String message, Object... formattingArguments) {
        lastLogTag = tag.toString();
        lastLogMessage = message;
        // As in the String-tag overload, the level is reset to -1; the tag is stored through
        // toString and must be non-null.
        lastLogLevel = -1;
        if (formattingArguments != null && formattingArguments.length > 0) {
            lastLogMessageFormatted = String.format(message, formattingArguments);
        } else {
            lastLogMessageFormatted = null;
        }
        System.out.println("D/" + tag + ": " + message + ", args: " + formattingArguments);
        if (doNormalLogging) {
            super.log(tag, message);
        }
    }

    @Override
    public void logException(Throwable throwable) {
        // Kept for inspection and printed with its full stack trace through ExceptionUtils; the
        // parent is never called, and throwable must be non-null because getMessage is called on
        // it.
        lastLoggedThrowable = throwable;
        System.out.println("Exception: " + throwable.getMessage() + ", trace: " + ExceptionUtils.getStackTrace(throwable));
    }

    @Override
    public void logEvent(String tag, Map<String, String> stringData) {
        // Passes null int data to the three-map overload, which adds null double data, so both
        // shorter overloads end in the four-map version.
        logEvent(tag, stringData, null);
    }

    @Override
    public void logEvent(String tag, Map<String, String> stringData, Map<String, Integer> intData) {
        logEvent(tag, stringData, intData, null);
    }

    @Override
    public void logEvent(String tag, Map<String, String> stringData, Map<String, Integer> intData, Map<String, Double> doubleData) {
        // This overload never assigns the boolean map, so lastEventBoolsData keeps whatever the
        // five-map overload stored last.
        lastEventTag = tag;
        lastEventStringData = stringData;
        lastEventIntData = intData;
        lastEventDoubleData = doubleData;
        if (doNormalLogging) {
            super.logEvent(tag, stringData, intData, doubleData);
        }
    }

    @Override
    public void logEvent(String tag, Map<String, String> stringData, Map<String, Integer> intData, Map<String, Double> doubleData, Map<String, Boolean> boolData) {
        // Unlike the four-map overload, this one records every map it is given, including the
        // boolean map.
        lastEventTag = tag;
        lastEventStringData = stringData;
        lastEventIntData = intData;
        lastEventDoubleData = doubleData;
        lastEventBoolsData = boolData;
        if (doNormalLogging) {
            super.logEvent(tag, stringData, intData, doubleData, boolData);
        }
    }

    @Override
    public void setCrashReportingInitialized(boolean crashReportingInitialized) {
        this.crashReportingInitialized = crashReportingInitialized;
    }

    @Override
    public void setDoLoggingForCrashReports(boolean doLoggingForCrashReports) {
        this.doLoggingForCrashReports = doLoggingForCrashReports;
    }

    @Override
    public boolean isDoLoggingForCrashReports() {
        return doLoggingForCrashReports;
    }

    @Override
    public boolean isCrashReportingInitialized() {
        return crashReportingInitialized;
    }

    @Override
    public void restartApplication() {
        // The flag is set before the parent call, so it stays true even if the parent throws.
        applicationRestartTried = true;
        super.restartApplication();
    }

    @Override
    public void restartApplication(boolean force) {
        applicationRestartTried = true;
        super.restartApplication(force);
    }

    @Override
    public void terminateApplication() {
        // As with the restart overloads, the flag is set first and survives a throwing parent
        // call.
        terminateApplicationTried = true;
        super.terminateApplication();
    }

    @Override
    public boolean onBackPressed() {
        // A test-supplied action decides the result entirely when set; the parent's handling is
        // used only while the action is null.
        return backPressAction != null ? backPressAction.action() : super.onBackPressed();
    }

    @Override
    public AOSApplication getSharedApplication() {
        // Prefers the instance given through setSharedApplication and falls back to the parent's
        // lookup while it is null.
        return sharedApplication == null ? super.getSharedApplication() : sharedApplication;
    }

    public String getLastLogMessage() {
        return lastLogMessage;
    }

    public String getLastLogMessageFormatted() {
        return lastLogMessageFormatted;
    }

    @Override
    public LBActivity getLivingInstance() {
        // Returns the activity field directly; the OS-thread overloads use this to decide whether
        // to forward, so a null activity stops all forwarding.
        return activity;
    }

    /**
     * Allows to set the screenManager after it is already present.
     *
     * @param screenManager
     */
    public void setScreenManager(AndroidScreenManager screenManager) {
        // The old instance is removed from registeredManagers before being replaced; the new one
        // is only linked back through setSharedManager and is not added to that list.
        registeredManagers.remove(this.screenManager);
        this.screenManager = screenManager;
        screenManager.setSharedManager(this);
    }

    /**
     * Allows to set the designManager after it is already present.
     *
     * @param designManager
     */
    public void setDesignManager(AndroidDesignManager designManager) {
        registeredManagers.remove(this.designManager);
        this.designManager = designManager;
        designManager.setSharedManager(this);
    }

    /**
     * Allows to set the notificationManager after it is already present.
     *
     * @param notificationManager
     */
    public void setNotificationManager(AndroidNotificationManager notificationManager) {
        registeredManagers.remove(this.notificationManager);
        this.notificationManager = notificationManager;
        notificationManager.setSharedManager(this);
    }

    /**
     * Allows to set the locationManager after it is already present.
     *
     * @param locationManager
     */
    public void setLocationManager(AndroidLocationManager locationManager) {
        registeredManagers.remove(this.locationManager);
        this.locationManager = locationManager;
        locationManager.setSharedManager(this);
    }

    /**
     * Allows to set the translationManager after it is already present.
     *
     * @param translationManager
     */
    public void setTranslationManager(AndroidTranslationManager translationManager) {
        registeredManagers.remove(this.translationManager);
        this.translationManager = translationManager;
        translationManager.setSharedManager(this);
    }

    /**
     * Allows to set the backendManager after it is already present.
     *
     * @param backendManager
     */
    public void setBackendManager(AwsManager backendManager) {
        registeredManagers.remove(this.backendManager);
        this.backendManager = backendManager;
        backendManager.setSharedManager(this);
    }

    /**
     * Allows to set the licenseManager after it is already present.
     *
     * @param licenseManager
     */
    public void setLicenseManager(LicenseManager licenseManager) {
        registeredManagers.remove(this.licenseManager);
        this.licenseManager = licenseManager;
        licenseManager.setSharedManager(this);
    }

    /**
     * Allows to set the analyticsManager after it is already present.
     *
     * @param analyticsManager
     */
    public void setAnalyticsManager(AndroidAnalyticsManager analyticsManager) {
        registeredManagers.remove(this.analyticsManager);
        this.analyticsManager = analyticsManager;
        analyticsManager.setSharedManager(this);
    }

    /**
     * Allows to set the resourceManager after it is already present.
     *
     * @param resourceManager
     */
    public void setResourceManager(AndroidResourceManager resourceManager) {
        registeredManagers.remove(this.resourceManager);
        this.resourceManager = resourceManager;
        resourceManager.setSharedManager(this);
    }

    /**
     * Allows to set the apiManager after it is already present.
     *
     * @param apiManager
     */
    @Override
    public void setNavigatorApiManager(NavigatorApiManager apiManager) {
        // Unlike the other manager setters, this one and setDownloadManager are gated by
        // allowDynamicManagerSetting; with the flag false the call has no effect.
        if (allowDynamicManagerSetting) {
            registeredManagers.remove(this.apiManager);
            this.apiManager = apiManager;
            apiManager.setSharedManager(this);
        }
    }

    /**
     * Allows to set the downloadManager after it is already present.
     *
     * @param downloadManager
     */
    public void setDownloadManager(DownloadManager downloadManager) {
        if (allowDynamicManagerSetting) {
            registeredManagers.remove(this.downloadManager);
            this.downloadManager = downloadManager;
            downloadManager.setSharedManager(this);
        }
    }

    /**
     * Allows to set the deviceManager after it is already present.
     *
     * @param deviceManager
     */
    public void setDeviceManager(AndroidDeviceManager deviceManager) {
        registeredManagers.remove(this.deviceManager);
        this.deviceManager = deviceManager;
        deviceManager.setSharedManager(this);
    }

    /**
     * Allows to set the internalCommunicationManager after it is already present.
     *
     * @param internalCommunicationsManager
     */
    public void setInternalCommunicationManager(InternalCommunicationManager internalCommunicationsManager) {
        registeredManagers.remove(this.internalCommunicationsManager);
        this.internalCommunicationsManager = internalCommunicationsManager;
        this.internalCommunicationsManager.setSharedManager(this);
    }

    /**
     * Allows to set the configurationRepository after it is already present.
     *
     * @param configurationRepository
     */
    public void setConfigurationRepository(ConfigurationRepository configurationRepository) {
        registeredManagers.remove(this.configurationRepository);
        this.configurationRepository = configurationRepository;
        configurationRepository.setSharedManager(this);
    }

    /**
     * Allows to set the sdkManager after it is already present.
     *
     * @param sdkManager
     */
    public void setSdkManager(SdkManager sdkManager) {
        registeredManagers.remove(this.sdkManager);
        this.sdkManager = sdkManager;
        sdkManager.setSharedManager(this);
    }

    /**
     * Allows to set the tourService after it is already present.
     *
     * @param tourService
     */
    public void setTourService(TourService tourService) {
        // Neither setTourService nor setSettings touches registeredManagers; the tour service is
        // linked back to this instance, while settings are only stored.
        this.tourService = tourService;
        tourService.setSharedManager(this);
    }

    /**
     * Allows to set the settings after it is already present.
     *
     * @param settings
     */
    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public void setLastLogMessage(String lastLogMessage) {
        this.lastLogMessage = lastLogMessage;
    }

    public int getLastLogLevel() {
        return lastLogLevel;
    }

    public void setLastLogLevel(int lastLogLevel) {
        this.lastLogLevel = lastLogLevel;
    }

    public String getLastLogTag() {
        return lastLogTag;
    }

    public void setLastLogTag(String lastLogTag) {
        this.lastLogTag = lastLogTag;
    }

    public void setLicenseValid(boolean isLicenseValid) {
        this.isLicenseValid = isLicenseValid;
    }

    public void setBackPressAction(BackPressAction backPressAction) {
        this.backPressAction = backPressAction;
    }

    public boolean isApplicationRestartTried() {
        return applicationRestartTried;
    }

    public void setApplicationRestartTried(boolean applicationRestartTried) {
        this.applicationRestartTried = applicationRestartTried;
    }

    public boolean isTerminateApplicationTried() {
        return terminateApplicationTried;
    }

    public void setTerminateApplicationTried(boolean terminateApplicationTried) {
        this.terminateApplicationTried = terminateApplicationTried;
    }

    public List<LBController<?>> getRegisteredControllers() {
        return registeredControllers;
    }

    public List<LBManager<?>> getRegisteredManagers() {
        return registeredManagers;
    }

    public void setSharedApplication(AOSApplication application) {
        sharedApplication = application;
    }

    @Override
    public void setDoLoggingForCrashReports(int state) {
        // This int overload writes a field separate from the boolean overload, so each can be
        // checked on its own; resetState returns it to -1.
        permissionForCrashReports = state;
    }

    public int getPermissionForCrashReports() {
        return permissionForCrashReports;
    }

    public void triggerNormalDelegateInjection() {
        // Calls the parent's generateDelegateComponent explicitly through super, because this
        // class's own override returns null.
        setDelegateComponent(super.generateDelegateComponent());
    }

    /**
     * Records the runnable; it is only executed when executeRunOnOsThread is set and an activity is present.
     *
     * @param runnable
     */
    @Override
    public void runOnOSThread(Runnable runnable) {
        // Recording comes first and happens whether or not the runnable is forwarded, so a test
        // can fetch it from the lists and run it itself.
        lastRunRunnables.add(runnable);
        lastRunDelays.add(null);
        lastRunPeriods.add(null);
        lastRunTerminators.add(null);
        lastRunDoNotStops.add(null);
        // Both conditions are read on each call, so switching the flag or setting an activity
        // takes effect on the very next call.
        if (executeRunOnOsThread && getLivingInstance() != null) {
            super.runOnOSThread(runnable);
        }
    }

    @Override
    public void runOnOSThread(Runnable runnable, long delay) {
        lastRunRunnables.add(runnable);
        lastRunDelays.add(delay);
        lastRunPeriods.add(null);
        lastRunTerminators.add(null);
        lastRunDoNotStops.add(null);
        if (executeRunOnOsThread && getLivingInstance() != null) {
            // With the instant flag set, the delay is dropped when forwarding. Example: a delay of
            // 5000 is still stored in lastRunDelays but the parent gets only the runnable.
            if (executeRunOnOsThreadAlwaysInstant) {
                super.runOnOSThread(runnable);
            } else {
                super.runOnOSThread(runnable, delay);
            }
        }
    }

    @Override
    public void runOnOSThread(Runnable runnable, long delay, RunnableTerminator terminator) {
        lastRunRunnables.add(runnable);
        lastRunDelays.add(delay);
        lastRunPeriods.add(null);
        lastRunTerminators.add(terminator);
        lastRunDoNotStops.add(null);
        if (executeRunOnOsThread && getLivingInstance() != null) {
            // In instant mode the terminator is recorded but not passed to the parent.
            if (executeRunOnOsThreadAlwaysInstant) {
                super.runOnOSThread(runnable);
            } else {
                super.runOnOSThread(runnable, delay, terminator);
            }
        }
    }

    @Override
    public void runOnOSThread(Runnable runnable, long delay, long period, RunnableTerminator terminator) {
        lastRunRunnables.add(runnable);
        lastRunDelays.add(delay);
        lastRunPeriods.add(period);
        lastRunTerminators.add(terminator);
        lastRunDoNotStops.add(null);
        if (executeRunOnOsThread && getLivingInstance() != null) {
            // In instant mode a periodic request is handed to the parent without its delay, period
            // or terminator, through the one-argument overload.
            if (executeRunOnOsThreadAlwaysInstant) {
                super.runOnOSThread(runnable);
            } else {
                super.runOnOSThread(runnable, delay, period, terminator);
            }
        }
    }

    @Override
    public void runOnOSThread(Runnable runnable, long delay, long period, RunnableTerminator terminator, boolean doNotStopOnAsyncExecution) {
        lastRunRunnables.add(runnable);
        lastRunDelays.add(delay);
        lastRunPeriods.add(period);
        lastRunTerminators.add(terminator);
        // Only this overload records a non-null doNotStop value; all the others append null so the
        // five lists keep equal length.
        lastRunDoNotStops.add(doNotStopOnAsyncExecution);
        if (executeRunOnOsThread && getLivingInstance() != null) {
            if (executeRunOnOsThreadAlwaysInstant) {
                super.runOnOSThread(runnable);
            } else {
                super.runOnOSThread(runnable, delay, period, terminator, doNotStopOnAsyncExecution);
            }
        }
    }

    @Override
    public void runOnNonOSThread(Runnable runnable) {
        // The runnable and its delay, period, terminator and flag go into the non-OS lists, apart
        // from the lists used by the OS-thread overloads.
        lastRunNotOnOsRunnables.add(runnable);
        lastRunNotOnOsDelays.add(null);
        lastRunNotOnOsPeriods.add(null);
        lastRunNotOnOsTerminators.add(null);
        lastRunNotOnOsDoNotStops.add(null);
        // The runnable runs synchronously on the calling thread and the parent is never called.
        if (executeRunOnNonOsThread) {
            runnable.run();
        }
    }

    @Override
    public void runOnNonOSThread(Runnable runnable, long delay) {
        lastRunNotOnOsRunnables.add(runnable);
        lastRunNotOnOsDelays.add(delay);
        lastRunNotOnOsPeriods.add(null);
        lastRunNotOnOsTerminators.add(null);
        lastRunNotOnOsDoNotStops.add(null);
        // The delay is recorded but ignored: the runnable runs at once on the calling thread.
        if (executeRunOnNonOsThread) {
            runnable.run();
        }
    }

    @Override
    public void runOnNonOSThread(Runnable runnable, long delay, RunnableTerminator terminator) {
        lastRunNotOnOsRunnables.add(runnable);
        lastRunNotOnOsDelays.add(delay);
        lastRunNotOnOsPeriods.add(null);
        lastRunNotOnOsTerminators.add(terminator);
        lastRunNotOnOsDoNotStops.add(null);
        if (executeRunOnNonOsThread) {
            runnable.run();
        }
    }

    @Override
    public void runOnNonOSThread(Runnable runnable, long delay, long period, RunnableTerminator terminator) {
        lastRunNotOnOsRunnables.add(runnable);
        lastRunNotOnOsDelays.add(delay);
        lastRunNotOnOsPeriods.add(period);
        lastRunNotOnOsTerminators.add(terminator);
        lastRunNotOnOsDoNotStops.add(null);
        // Period and terminator are only recorded, so a periodic request runs exactly once here.
        // Example: a period of 1000 still gives a single run.
        if (executeRunOnNonOsThread) {
            runnable.run();
        }
    }

    @Override
    public void runOnNonOSThread(Runnable runnable, long delay, long period, RunnableTerminator terminator, boolean doNotStopOnAsyncExecution) {
        lastRunNotOnOsRunnables.add(runnable);
        lastRunNotOnOsDelays.add(delay);
        lastRunNotOnOsPeriods.add(period);
        lastRunNotOnOsTerminators.add(terminator);
        lastRunNotOnOsDoNotStops.add(doNotStopOnAsyncExecution);
        if (executeRunOnNonOsThread) {
            runnable.run();
        }
    }

    public boolean isExecuteRunOnOsThread() {
        return executeRunOnOsThread;
    }

    public void setExecuteRunOnOsThread(boolean executeRunOnOsThread) {
        this.executeRunOnOsThread = executeRunOnOsThread;
    }

    public boolean isExecuteRunOnNonOsThread() {
        return executeRunOnNonOsThread;
    }

    public void setExecuteRunOnNonOsThread(boolean executeRunOnNonOsThread) {
        this.executeRunOnNonOsThread = executeRunOnNonOsThread;
    }

    public void setExecuteRunOnOsThreadAlwaysInstant(boolean executeRunOnOsThreadAlwaysInstant) {
        this.executeRunOnOsThreadAlwaysInstant = executeRunOnOsThreadAlwaysInstant;
    }

    /**
     * Test hook whose boolean result becomes the return value of onBackPressed while it is set.
     */
    public interface BackPressAction {
        public boolean action();
    }

    @Override
    protected DelegateComponent generateDelegateComponent() {
        // Any caller of this override gets null; triggerNormalDelegateInjection reaches the
        // parent's version through super instead.
        return null;
    }

    public void setLogFile(File file) {
        this.logFile = file;
    }

    public void removeLastRunRunnable(int index) {
        // Removes position index from all five OS-thread lists so they stay aligned. The int
        // argument selects List.remove by position, not by value, even on the Long and Boolean
        // lists. The non-OS lists are left unchanged.
        lastRunRunnables.remove(index);
        lastRunDelays.remove(index);
        lastRunPeriods.remove(index);
        lastRunTerminators.remove(index);
        lastRunDoNotStops.remove(index);
    }

    public Runnable getLastRunRunnable() {
        Runnable runnable = null;
        // Returns null on an empty list instead of throwing, unlike the other getLast accessors
        // below.
        if (this.lastRunRunnables.size() > 0) {
            runnable = this.lastRunRunnables.get(this.lastRunRunnables.size() - 1);
        }
        return runnable;
    }

    public Runnable getRecentRunnable(int index) {
        Runnable runnable = null;
        // The index counts back from the end, starting at 1. Example: with three recorded
        // runnables, index 1 gives position 2 (the last) and index 3 gives position 0 (the first).
        // Index 0 or 4 falls outside 0..2 and yields null.
        int deltaIndex = lastRunRunnables.size() - index;
        if (deltaIndex >= 0 && deltaIndex < lastRunRunnables.size()) {
            runnable = this.lastRunRunnables.get(deltaIndex);
        }
        return runnable;
    }

    public Long getLastRunDelay() {
        // Requires at least one recorded OS-thread call; on an empty list size()-1 is -1 and get
        // throws IndexOutOfBoundsException. The result is null when the last call was the
        // delay-less overload.
        return this.lastRunDelays.get(this.lastRunDelays.size() - 1);
    }

    public Long getLastRunPeriod() {
        return this.lastRunPeriods.get(this.lastRunPeriods.size() - 1);
    }

    public RunnableTerminator getLastRunTerminator() {
        return this.lastRunTerminators.get(this.lastRunTerminators.size() - 1);
    }

    public Runnable getLastRunnableOnNonOsThread() {
        // Reads the non-OS list, and like the OS-thread accessors throws when no non-OS call has
        // been recorded.
        return this.lastRunNotOnOsRunnables.get(this.lastRunNotOnOsRunnables.size() - 1);
    }

    public Boolean getLastRunDoNotStop() {
        // Null unless the most recent OS-thread call used the five-argument overload.
        return this.lastRunDoNotStops.get(this.lastRunDoNotStops.size() - 1);
    }

    public List<Runnable> getLastRunRunnables() {
        // Returns the internal list itself, so removals made through it also shift what the
        // single-entry accessors report.
        return lastRunRunnables;
    }

    public List<Long> getLastRunDelays() {
        return lastRunDelays;
    }

    public List<Long> getLastRunPeriods() {
        return lastRunPeriods;
    }

    public List<RunnableTerminator> getLastRunTerminators() {
        return lastRunTerminators;
    }

    public List<Boolean> getLastRunDoNotStops() {
        return lastRunDoNotStops;
    }

    public List<Runnable> getLastRunnablesOnNonOsThread() {
        return lastRunNotOnOsRunnables;
    }

    public List<Boolean> getLastRunNotOnOsDoNotStops() {
        return lastRunNotOnOsDoNotStops;
    }

    public List<Long> getLastRunNotOnOsDelays() {
        return lastRunNotOnOsDelays;
    }

    public List<Long> getLastRunNotOnOsPeriods() {
        return lastRunNotOnOsPeriods;
    }

    public List<RunnableTerminator> getLastRunNotOnOsTerminators() {
        return lastRunNotOnOsTerminators;
    }

    /**
     * Forwards to the parent only while no delegate component is set; otherwise the component
     * is just stored.
     *
     * @param component
     */
    @Override
    @Inject
    public void setDataProviderComponent(DataProviderComponent component) {
        // A null component also takes the else branch and is stored as null, replacing any earlier
        // one.
        if (component != null && delegateComponent == null) {
            super.setDataProviderComponent(component);
        } else {
            this.dataProviderComponent = component;
        }
    }

    @Override
    public FirebaseMessaging getFirebaseMessaging() {
        // Code under test that asks for messaging always gets null from this manager.
        return null;
    }

    public void setHandler(Handler handler) {
        // Replaces the parent's handler field so a test can supply its own Handler.
        this.handler = handler;
    }

    @Override
    public void triggerSdkIsReady() {
        // The flag is set before the parent call, so it reads true even if the parent throws.
        sdkReadyTriggered = true;
        super.triggerSdkIsReady();
    }

    public boolean isSdkReadyTriggered() {
        return sdkReadyTriggered;
    }

    public void resetState() {
        // The manager and controller registries are cleared in place, so lists obtained earlier
        // from the getters become empty too.
        registeredManagers.clear();
        registeredControllers.clear();
        isLicenseValid = false;
        doLoggingForCrashReports = false;
        crashReportingInitialized = false;
        applicationRestartTried = false;
        terminateApplicationTried = false;
        // Both execute flags go back to false, so after a reset nothing runs or forwards until a
        // test switches them on again.
        executeRunOnOsThread = false;
        executeRunOnNonOsThread = false;
        doNormalLogging = false;
        permissionForCrashReports = -1;
        screenManager = null;
        designManager = null;
        notificationManager = null;
        locationManager = null;
        translationManager = null;
        backendManager = null;
        analyticsManager = null;
        resourceManager = null;
        apiManager = null;
        downloadManager = null;
        deviceManager = null;
        internalCommunicationsManager = null;
        // Clearing activity also stops OS-thread forwarding, since getLivingInstance returns this
        // field.
        activity = null;
        // The recorded run lists, event maps, formatted log message and allowDynamicManagerSetting
        // are not touched here and keep their values across a reset.
        lastLogLevel = -1;
        lastLogTag = null;
        lastLogMessage = null;
        backPressAction = null;
        sharedApplication = null;
        logFile = null;
        lastLoggedThrowable = null;
        executeRunOnOsThreadAlwaysInstant = false;
        sdkReadyTriggered = false;
    }

}

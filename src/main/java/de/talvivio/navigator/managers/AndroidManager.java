/*
 * Central Android-side manager that binds the current activity to its sub-managers and
 * controllers, and carries the app's threading, logging, analytics and crash-scan plumbing. On
 * construction and setter injection it registers itself as the shared manager on each collaborator
 * so they can reach each other through it. Work is posted to a UI-thread Handler that is created
 * lazily from the activity, or handed to a cached thread pool after a delay on that Handler.
 * Delayed tasks are gated by two RunnableTerminator objects, and stopping swaps one of them out so
 * that queued tasks are skipped. Logging goes through Timber trees that are rebuilt whenever
 * crash-reporting flags change or the activity stops.
 */
package de.talvivio.navigator.managers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import pelnotia.base.system.AOSApplication;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jakewharton.byteunits.BinaryByteUnit;

import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBController;
import de.talvivio.navigator.base.LBManager;
import de.talvivio.navigator.base.LBRepository;
import de.talvivio.navigator.constants.AnalyticEvents;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.controllers.AndroidTutorialController;
import de.talvivio.navigator.controllers.KeyboardController;
import de.talvivio.navigator.controllers.MarketingController;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.BackPressAction;
import de.talvivio.navigator.objects.LBCrashInLogFinder;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.objects.StarLineStartedNativeCrashInLogFinder;
import de.talvivio.navigator.objects.logging.FileLoggerTreeClosable;
import de.talvivio.navigator.objects.logging.FirebaseTree;
import de.talvivio.navigator.repositories.ConfigurationRepository;
import de.talvivio.navigator.services.TourService;
import de.talvivio.navigator.utils.Settings;

import fr.bipi.treessence.common.formatter.LogcatFormatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.apache.commons.collections4.queue.CircularFifoQueue;

import timber.log.Timber;

/**
 * The generic arguments fix the concrete manager types that AppManager exposes through its
 * getters.
 */
@ActivityScope
public class AndroidManager extends AppManager<LBActivity, AndroidScreenManager, AndroidDesignManager, AndroidNotificationManager, AndroidLocationManager, AndroidTranslationManager, AwsManager, AndroidAnalyticsManager, AndroidResourceManager, AndroidDeviceManager, InternalCommunicationManager, SdkManager, ConfigurationRepository> {

    /**
     * Raw activity reference; getLivingInstance filters out a finishing activity, while the
     * restart and terminate methods use it directly.
     */
    protected LBActivity activity;

    /**
     * Null until createHandler runs with a non-null activity; once set it is bound to the UI
     * thread's looper.
     */
    protected Handler handler;

    /**
     * Created on first use inside the synchronized getter.
     */
    private ExecutorService executorService;
    /**
     * Recreated on every createHandler call and used only by repeating tasks scheduled with
     * shouldAlsoRunInOnStop true; nothing in this class cancels it.
     */
    protected RunnableTerminator dontStopOnStopTerminator;
    /**
     * Each delayed task captures the instance current at scheduling time, so cancelling and
     * nulling it makes all earlier tasks skip while later ones get a fresh terminator.
     */
    protected RunnableTerminator stopOnStopTerminator;

    protected FileLoggerTreeClosable fileLoggerTree;
    /**
     * While false, the next log call runs setupLogging first; onStop resets it so logging after a
     * stop rebuilds the Timber trees.
     */
    private boolean loggingSetup;

    /**
     * Both flags must be true for setupLogging to plant the FirebaseTree.
     */
    private boolean crashReportingInitialized = false;
    private boolean loggingForCrashReportsAllowed = false;

    /**
     * Iteration in triggerSdkIsReady walks a snapshot, so registering from another thread during
     * that loop does not fail.
     */
    private final List<Runnable> onSdkReady = new CopyOnWriteArrayList<>();

    protected AndroidTutorialController tutorialController;
    protected KeyboardController keyboardController;
    protected MarketingController marketingController;


    /**
     * Leaves every manager unset and does not call injectSharedManager.
     */
    public AndroidManager() {
    }

    /**
     * Controllers, managers and repositories are held only as lists here; each sub-manager is
     * passed up to AppManager, in a different order from this parameter list.
     */
    @Inject
    public AndroidManager(AndroidScreenManager screenManager, AndroidDesignManager designManager, AndroidNotificationManager notificationManager, AndroidLocationManager locationManager, AndroidTranslationManager translationManager, AwsManager awsManager, AndroidAnalyticsManager analyticsManager, AndroidResourceManager resourceManager, AndroidDeviceManager deviceManager, InternalCommunicationManager internalCommunicationManager, SdkManager sdkManager, ConfigurationRepository configurationRepository, DownloadManager downloadManager, LicenseManager licenseManager, TourService tourService, Settings settings, List<LBController<?>> registeredControllers, List<LBManager<?>> registeredManagers, List<LBRepository<?>> registeredRepositories) {
        super(screenManager, designManager, notificationManager, locationManager, translationManager, awsManager, analyticsManager, resourceManager, deviceManager, internalCommunicationManager, sdkManager, configurationRepository, tourService, downloadManager, licenseManager, settings);
        this.registeredControllers = registeredControllers;
        this.registeredManagers = registeredManagers;
        this.registeredRepositories = registeredRepositories;

        // Runs last so every field set above is available when the back-links are made.
        injectSharedManager();
    }

    @Override
    protected void injectSharedManager() {
        super.injectSharedManager();
        // Each sub-manager gets this instance as its shared manager, so siblings are reached
        // through it rather than injected into each other.
        this.sdkManager.setSharedManager(this);
        screenManager.setSharedManager(this);
        designManager.setSharedManager(this);
        notificationManager.setSharedManager(this);
        locationManager.setSharedManager(this);
        translationManager.setSharedManager(this);
        backendManager.setSharedManager(this);
        analyticsManager.setSharedManager(this);
        resourceManager.setSharedManager(this);
        deviceManager.setSharedManager(this);
        tourService.setSharedManager(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing releases the log file; the tree is recreated by the next setupLogging.
        if (fileLoggerTree != null) {
            fileLoggerTree.close();
            fileLoggerTree = null;
        }
        loggingSetup = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the terminator after stopAllExecutionsOnOsThreadThatShouldStopInOnStop cleared
        // it, so tasks scheduled after resuming run again.
        if (stopOnStopTerminator == null) {
            stopOnStopTerminator = new RunnableTerminator();
        }
    }

    public AndroidTutorialController getTutorialController() {
        return tutorialController;
    }

    /**
     * Setter injection happens after construction, so the back-link is set here rather than in
     * injectSharedManager.
     */
    @Inject
    public void setTutorialController(AndroidTutorialController tutorialController) {
        this.tutorialController = tutorialController;
        tutorialController.setSharedManager(this);
    }

    @Inject
    public void setKeyboardController(KeyboardController keyboardController) {
        this.keyboardController = keyboardController;
        keyboardController.setSharedManager(this);
    }

    public KeyboardController getKeyboardController() {
        return keyboardController;
    }

    @Inject
    public void setMarketingController(MarketingController marketingController) {
        this.marketingController = marketingController;
        marketingController.setSharedManager(this);
    }

    public MarketingController getMarketingController() {
        return marketingController;
    }

    @Override
    public LBActivity getLivingInstance() {
        // Callers use a null result as the signal that there is no usable activity.
        return activity != null && !activity.isFinishing() ? activity : null;
    }

    @Override
    public void setLivingInstance(LBActivity activity) {
        this.activity = activity;
    }

    public FirebaseMessaging getFirebaseMessaging() {
        return FirebaseMessaging.getInstance();
    }

    @Override
    public void restartApplication() {
        // Without an activity the restart request is silently dropped; the same holds for the two
        // methods below.
        if (activity != null) {
            activity.restartNavigator();
        }
    }

    @Override
    public void restartApplication(boolean allowReconnection) {
        if (activity != null) {
            activity.restartNavigator(allowReconnection);
        }
    }

    @Override
    public void terminateApplication() {
        if (activity != null) {
            activity.terminate();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The drawer is checked first, then the notification manager, then the screen manager; the
        // first handler that consumes the press returns true and stops the chain.
        DrawerLayout drawerLayout = getLivingInstance() != null ? getLivingInstance().getDrawerLayout() : null;
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            // Closing the drawer counts as the back press, so the screen manager's pending action
            // is reset to the default.
            getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
            return true;
        }


        if (getNotificationManager().onBackPressed()) {
            return true;
        }

        return getScreenManager().onBackPressed();
    }

    /**
     * May wait inside createHandler until the UI thread has built the handler; it still returns
     * null when there is no activity.
     */
    public Handler getUiThreadHandler() {
        if (handler == null) {
            createHandler();
        }
        return handler;
    }

    @Override
    public void runOnOSThread(Runnable runnable) {
        if (handler == null) {
            createHandler();
        }
        // Posted without any terminator, so stopAllExecutionsOnOsThreadThatShouldStopInOnStop does
        // not suppress it.
        handler.post(runnable);
    }

    @Override
    public void runOnOSThread(Runnable runnable, long delay) {
        runOnOSThread(runnable, delay, null);
    }

    @Override
    public void runOnOSThread(final Runnable runnable, final long delay, final RunnableTerminator terminator) {
        if (handler == null) {
            createHandler();
        }
        if (stopOnStopTerminator == null) {
            stopOnStopTerminator = new RunnableTerminator();
        }

        // Captured now rather than read when the task fires, so a later cancel-and-replace still
        // reaches this task.
        final RunnableTerminator myStopOnStopTerminator = stopOnStopTerminator;

        Runnable endRunnable = () -> {
            // Runs only if the stop terminator still allows it and the caller's terminator, when
            // given, also allows it.
            if (myStopOnStopTerminator.run() && (terminator == null || terminator.run())) {
                runnable.run();
            }
        };

        handler.postDelayed(endRunnable, delay);
    }

    @Override
    public void runOnOSThread(final Runnable runnable, final long initialDelay, final long delay, final RunnableTerminator terminator) {
        runOnOSThread(runnable, initialDelay, delay, terminator, false);
    }

    /**
     * Repeats every delay milliseconds after initialDelay; for example 0 and 1000 run almost at
     * once, then once per second while terminator.run() returns true. A null terminator means the
     * task runs a single time.
     */
    @Override
    public void runOnOSThread(final Runnable runnable, final long initialDelay, final long delay, final RunnableTerminator terminator, boolean shouldAlsoRunInOnStop) {
        if (handler == null) {
            createHandler();
        }
        if (stopOnStopTerminator == null) {
            stopOnStopTerminator = new RunnableTerminator();
        }

        // Chosen once at scheduling time, so later toggling between the two terminators does not
        // affect an already posted task.
        final RunnableTerminator neededTerminator = shouldAlsoRunInOnStop ? dontStopOnStopTerminator : stopOnStopTerminator;

        Runnable endRunnable = new Runnable() {
            @Override
            public void run() {
                if (neededTerminator != null && neededTerminator.run()) {
                    runnable.run();
                    // only reschedule when runnable was executed
                    if (terminator != null && terminator.run()) {
                        // Reposts this same anonymous Runnable instance, so every repetition
                        // performs the same checks.
                        handler.postDelayed(this, delay);
                    }
                } else if (terminator != null) {
                    // When the stop gate refuses, the caller's terminator is cancelled too, so it
                    // can see that the repetition ended.
                    terminator.cancelExecution();
                }
            }
        };

        handler.postDelayed(endRunnable, initialDelay);
    }

    @Override
    public synchronized ExecutorService getNonOsExecutorService() {
        // synchronized on this manager ensures concurrent first calls create only one pool; a
        // cached pool adds threads on demand and reuses idle ones.
        if (executorService == null) {

            executorService = Executors.newCachedThreadPool();
        }

        return executorService;
    }

    @Override
    public void runOnNonOSThread(Runnable runnable) {
        getNonOsExecutorService().execute(runnable);
    }

    @Override
    public void runOnNonOSThread(Runnable runnable, long delay) {
        // The delay is measured on the UI handler and only then handed to the pool, so these tasks
        // also obey the stop terminator.
        runOnOSThread(() -> runOnNonOSThread(runnable), delay);
    }

    @Override
    public void runOnNonOSThread(Runnable runnable, long delay, RunnableTerminator terminator) {
        runOnOSThread(() -> runOnNonOSThread(runnable), delay, terminator);

    }

    @Override
    public void runOnNonOSThread(Runnable runnable, long initialDelay, long delay, RunnableTerminator terminator) {
        runOnOSThread(() -> runOnNonOSThread(runnable), initialDelay, delay, terminator);
    }

    @Override
    public void runOnNonOSThread(Runnable runnable, long initialDelay, long delay, RunnableTerminator terminator, boolean shouldAlsoRunInOnStop) {
        runOnOSThread(() -> runOnNonOSThread(runnable), initialDelay, delay, terminator, shouldAlsoRunInOnStop);
    }

    @Override
    public void stopAllExecutionsOnOsThreadThatShouldStopInOnStop() {
        if (stopOnStopTerminator != null) {
            // Cancel first so already captured copies refuse to run, then null it so the next
            // schedule or onResume creates a fresh one.
            stopOnStopTerminator.cancelExecution();
            stopOnStopTerminator = null;
        }
    }

    /**
     * Does nothing without an activity, leaving handler null.
     */
    protected void createHandler() {
        if (activity != null) {
            log(LogTag.GENERAL_TAG, "create ui thread handler");

            dontStopOnStopTerminator = new RunnableTerminator();

            // Handler() binds to the looper of the thread it is built on, so it is created via
            // runOnUiThread; on the UI thread that call runs immediately.
            activity.runOnUiThread(() -> handler = new Handler());

            // Polls every 10 ms until the UI thread has assigned the handler, so callers can post
            // to it right after this returns.
            while (handler == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }

            log(LogTag.GENERAL_TAG, "ui thread handler created");
        }
    }

    /**
     * Prefers the activity; otherwise falls back to the application context, and returns null if
     * neither is available.
     */
    public Context getContext() {
        if (activity != null) {
            return activity;
        }

        AOSApplication sharedApplication = getSharedApplication();
        return sharedApplication != null ? sharedApplication.getContext() : null;
    }

    @Override
    public void setupLogging() {
        // Closes any earlier file tree before uprooting so its file is released before a new tree
        // may reopen the same files.
        if (fileLoggerTree != null) {
            fileLoggerTree.close();
            fileLoggerTree = null;
        }

        // Removes every planted tree so repeated calls rebuild from the current flags instead of
        // stacking duplicates.
        Timber.uprootAll();

        if (getSettings().isDeveloperModeEnabled()) {
            Timber.plant(new Timber.DebugTree());
        }

        if (isDoLoggingForCrashReports() && isCrashReportingInitialized()) {
            Timber.plant(new FirebaseTree(Log.DEBUG));
        }

        // Set before the file-logging steps, because the log calls below would otherwise call back
        // into setupLogging.
        loggingSetup = true;

        // With no public data path, or with both backend and local logging off, only the debug and
        // Firebase trees remain.
        if (getPublicDataPath() == null || (!getSettings().isBackendLoggingEnabled() && !getSettings().isLocalLoggingEnabled())) {
            return;
        }

        try {
            File debugLogFolder = new File(getPublicDataPath() + "User/Logs/");
            if (!debugLogFolder.exists()) {
                if (!debugLogFolder.mkdirs()) {
                    log(LogTag.GENERAL_TAG, "could not create log folder");
                    return;
                }
            }

            LogcatFormatter fileFormatter = LogcatFormatter.Companion.getINSTANCE();

            // Rotates across up to 5 files of 10 MiB each (10 × 1,048,576 = 10,485,760 bytes),
            // about 50 MiB in total; appendToFile keeps earlier content when the tree is rebuilt.
            fileLoggerTree = new FileLoggerTreeClosable.Builder()
                    .withFileName("log%g.log")
                    .withDir(debugLogFolder)
                    .withSizeLimit((int) BinaryByteUnit.MEBIBYTES.toBytes(10))
                    .withFileLimit(5)
                    .withFormatter(fileFormatter)
                    .withMinPriority(Log.DEBUG)
                    .appendToFile(true)
                    .build();

            Timber.plant(fileLoggerTree);
        } catch (IOException e) {
            log(LogTag.GENERAL_TAG, "Failed to init file logging");
            logException(e);
        }
    }

    @Override
    public void log(int priority, String tag, String message, Object... params) {
        // Lazy setup, so log calls before any explicit setup still reach the planted trees.
        if (!loggingSetup) {
            setupLogging();
        }

        // Timber's tag applies only to the next log call on this thread, so it is set right before
        // logging.
        Timber.tag(tag);

        try {
            Timber.log(priority, message, params);
        } catch (Throwable t) {
            // Re-logs the raw text with no params, so Timber skips formatting and cannot fail
            // again on the same pattern.
            log(Log.DEBUG, LogTag.EXCEPTION, "Log message and parameters wrong: " + message + ", " + Arrays.toString(params));
        }
    }

    @Override
    public void log(String tag, String message, Object... params) {
        log(Log.DEBUG, tag, message, params);
    }

    @Override
    public void log(int priority, LogTag tag, String message, Object... params) {
        log(priority, tag.name(), message, params);
    }

    @Override
    public void log(LogTag tag, String message, Object... params) {
        log(Log.DEBUG, tag.name(), message, params);
    }

    @Override
    public void logException(Throwable t) {
        logException(null, t);
    }

    /**
     * Exceptions are always logged at WARN priority; without a tag, Timber falls back to its
     * default tag.
     */
    @Override
    public void logException(LogTag tag, Throwable t) {
        if (tag != null) {
            Timber.tag(tag.name());
        }
        Timber.log(Log.WARN, t);
    }

    @Override
    public void logEvent(String event, Map<String, String> params) {
        logEvent(event, params, Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap());
    }

    @Override
    public void logEvent(String event, Map<String, String> params, Map<String, Integer> longParams) {
        logEvent(event, params, longParams, Collections.emptyMap(), Collections.emptyMap());
    }

    @Override
    public void logEvent(String event, Map<String, String> params, Map<String, Integer> longParams, Map<String, Double> doubleParams) {
        logEvent(event, params, longParams, doubleParams, Collections.emptyMap());
    }

    @Override
    public void logEvent(String event, Map<String, String> params, Map<String, Integer> longParams, Map<String, Double> doubleParams, Map<String, Boolean> boolParams) {
        // A mutable HashMap is needed because the orientation entry is added below; the caller's
        // own map is modified in the same way.
        if (params == null) {
            params = new HashMap<>();
        }
        if (longParams == null) {
            longParams = Collections.emptyMap();
        }
        if (doubleParams == null) {
            doubleParams = Collections.emptyMap();
        }
        if (boolParams == null) {
            boolParams = Collections.emptyMap();
        }
        // Adds orientation to every event, e.g. a landscape screen yields
        // DEVICE_ORIENTATION=LANDSCAPE.
        params.put(AnalyticEvents.Param.DEVICE_ORIENTATION.name(), getScreenManager().isLandscapeMode() ? "LANDSCAPE" : "PORTRAIT");

        // Firebase needs a live activity as its context; without one the event is only written to
        // the local log below.
        if (getLivingInstance() != null) {
            Bundle bundle = new Bundle();

            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }

            for (Map.Entry<String, Integer> entry : longParams.entrySet()) {
                bundle.putInt(entry.getKey(), entry.getValue());
            }

            for (Map.Entry<String, Double> entry : doubleParams.entrySet()) {
                bundle.putDouble(entry.getKey(), entry.getValue());
            }

            for (Map.Entry<String, Boolean> entry : boolParams.entrySet()) {
                bundle.putBoolean(entry.getKey(), entry.getValue());
            }

            FirebaseAnalytics.getInstance(getLivingInstance()).logEvent(event, bundle);
        }
        // The local log line covers string, int and double parameters.
        log(LogTag.EVENT, "%s: %s, %s, %s", event, params.toString(), longParams.toString(), doubleParams.toString());
    }

    @Override
    public void setCrashReportingInitialized(boolean crashReportingInitialized) {
        // Logging is rebuilt immediately so the FirebaseTree is added or removed to match the new
        // flag; the next setter does the same.
        this.crashReportingInitialized = crashReportingInitialized;
        setupLogging();
    }

    @Override
    public void setDoLoggingForCrashReports(boolean doLoggingForCrashReports) {
        this.loggingForCrashReportsAllowed = doLoggingForCrashReports;
        setupLogging();
    }

    @Override
    public boolean isDoLoggingForCrashReports() {
        return loggingForCrashReportsAllowed;
    }

    @Override
    public boolean isCrashReportingInitialized() {
        return crashReportingInitialized;
    }

    /**
     * Dumps the current logcat buffer and scans it for native crash blocks, logging each one
     * together with up to 100 preceding lines as context.
     */
    public void checkForNativeCrashes() {
        List<LBCrashInLogFinder> finders = Collections.singletonList(new StarLineStartedNativeCrashInLogFinder());

        Process process;

        try {
            process = Runtime.getRuntime().exec("logcat -d");

            boolean crashFound = false;
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                LBCrashInLogFinder currentFinder = null;
                List<String> currentLog = null;
                // Keeps only the last 100 lines outside any crash block; older lines are dropped
                // as new ones arrive.
                CircularFifoQueue<String> queue = new CircularFifoQueue<>(100);


                while ((line = bufferedReader.readLine()) != null) {
                    // Inside a crash block, an end line closes and reports it, and an included
                    // line is appended; any other line falls through to the check for a new crash
                    // start.
                    if (currentFinder != null) {
                        if (currentFinder.isEndOfCrashLog(line)) {
                            currentLog.add(line);
                            logPreviousNativeCrash(currentLog, queue);
                            currentFinder = null;
                            crashFound = true;
                            continue;
                        }

                        if (currentFinder.includeLineInLog(line)) {
                            currentLog.add(line);
                            continue;
                        }
                    }

                    for (LBCrashInLogFinder finder : finders) {
                        if (finder.isBeginningOfCrashLog(line)) {
                            // A new start while a block is still open reports the open block
                            // first, so a crash without an end line is not lost.
                            if (currentFinder != null) {
                                logPreviousNativeCrash(currentLog, queue);
                                crashFound = true;
                            }

                            currentLog = new ArrayList<>();
                            currentLog.add(line);
                            currentFinder = finder;
                            break;
                        }
                    }

                    // Lines read while a block is open are neither queued nor added unless the
                    // finder includes them.
                    if (currentFinder == null) {
                        queue.add(line);
                    }
                }

                // A block still open at the end of the dump is reported as it stands.
                if (currentFinder != null) {
                    logPreviousNativeCrash(currentLog, queue);
                    crashFound = true;
                }
            }

            // clear the logcat buffer so the same crash is not reported again
            if (crashFound) {
                // logcat -c empties the buffer so the next scan does not find this crash again.
                Runtime.getRuntime().exec("logcat -c");
            }
        } catch (IOException e) {
            logException(e);
        }
    }

    private void logPreviousNativeCrash(List<String> currentLog, CircularFifoQueue<String> queue) {
        // The context lines come first, then a marker, then the crash lines, then a synthetic
        // exception logged at WARN so the crash shows up as an exception entry.
        if (currentLog != null) {
            for (String lastLog : queue) {
                log("CRASH", lastLog);
            }
            log("CRASH", "Found native crash");
            for (String messageLine : currentLog) {
                log("CRASH", messageLine);
            }

            logException(new Exception("App previously crashed natively"));
            // Clearing the queue keeps the same context from being repeated in front of a later
            // crash.
            queue.clear();
        }
    }

    @Override
    public void setDoLoggingForCrashReports(int loggingAllowed) {
        // Maps the integer code to a flag: 0 and 1 allow logging, and any other value, e.g. 2 or
        // -1, disallows it.
        setDoLoggingForCrashReports(loggingAllowed == 0 || loggingAllowed == 1);
    }

    @Override
    public AOSApplication getSharedApplication() {
        // If the static lookup throws, a restart is requested and null is returned, which
        // getContext passes on when there is no activity.
        try {
            return AOSApplication.getSharedApplication();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            log(LogTag.GENERAL_TAG, "Native application is not available anymore - Request application restart");
            restartApplication();
            return null;
        }
    }

    public void registerOnSdkReady(Runnable runnable) {
        // A runnable that is already waiting (by equals) is ignored, so it runs only once.
        if (onSdkReady.contains(runnable)) {
            return;
        }
        if (getSdkManager().isSdkReady()) {
            // Once the SDK is ready, the runnable runs right away on the caller's thread and is
            // not stored.
            runnable.run();
        } else {
            onSdkReady.add(runnable);
        }
    }

    public void triggerSdkIsReady() {
        // Runs each waiting runnable in registration order on the calling thread, then empties the
        // list.
        for (Runnable r : onSdkReady) {
            r.run();
        }
        onSdkReady.clear();
    }
}

package pelnotia.base.system;

import pelnotia.aqua.objects.AQSDisplayManagerInterface;
import pelnotia.aqua.objects.AQSTimer;
import pelnotia.aqua.objects.sensors.AQSSensorReceiverController;
import pelnotia.extio.AIOWebFetcher;
import pelnotia.squared.ASQImageManager;
import pelnotia.squared.ASQTextRenderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * This class is the abstract application interface to the native-application.
 * <p>
 * Provides encapsuling for the external JNI calls and the main-loop start/operation/stop functions.
 * While in a pure native project an recurrent timer may be used inside the loops update function,
 * there is no such function in Android/Java. So the loop function has to trigger itself.
 * This is done by posting it again into the application-loop-queue by the loop-caller object.
 */
public abstract class AOSApplicationInterface {

    /**
     * True while a loop-caller run is scheduled. Each scheduleLoopCaller call sets it, and
     * MainLoopCaller.run clears it first, so no second run is queued on top of a pending one.
     */
    boolean mainLoopEnqueued = false;
    final MainLoopCaller loopCaller = new MainLoopCaller(this);
    List<ActivityEntry> activities = new ArrayList<ActivityEntry>();
    List<AQSTimer> timers = new ArrayList<AQSTimer>();
    /**
     * Parallel to timerIsForRegistration: entry i there says whether timer i here is to be added
     * (true) or removed (false). The two lists are only cleared together.
     */
    List<AQSTimer> timersToRegisterUnregister = new ArrayList<AQSTimer>();
    List<Boolean> timerIsForRegistration = new ArrayList<Boolean>();
    boolean nativeSideInitialized = false;
    boolean orientationChanged = false;
    boolean preInitialized = false;

    /**
     * Schedules loopCaller to run after delayMs milliseconds; every caller here sets
     * mainLoopEnqueued right after.
     */
    protected abstract void scheduleLoopCaller(int delayMs);

    public AOSApplicationInterface() {
        // Runs from the superclass constructor, so it runs before any subclass field initializers.
        preInitializeNativeSide();
        preInitialized = true;
    }

    /**
     * Registeres a systems activity subclass to be handled by the application
     * The method will trigger the native counterpart and then the main-loop if necessary.
     */
    public void registerActivity(Object activity) {
        // Objects are compared by identity; registering the same object twice is a no-op.
        if (getActivityIndex(activity) != -1) {
            return;
        }
        activities.add(new ActivityEntry(activity));
        // Only an AOSActivity with its native part allowed starts the loop; other objects are just
        // tracked, inactive.
        if (activity instanceof AOSActivity && ((AOSActivity) activity).getNativePartAllowed()) {
            restartMainLoop();
        }
    }

    /**
     * Unregisteres a registered activity
     */
    public void unregisterActivity(Object activity) {
        int activityIndex = getActivityIndex(activity);
        if (activityIndex != -1) {
            activities.remove(activityIndex);
        }
    }

    /**
     * Registeres a AQSTimer object for processing
     */
    public void registerTimer(AQSTimer newTimer) {
        // Only timers already in timers count as duplicates; a timer queued twice before the next
        // checkup is still added once, because the checkup checks membership again.
        if (timers.indexOf(newTimer) == -1) {
            // Queued instead of added so that a registration made inside tick() does not change
            // timers while it is being iterated.
            timersToRegisterUnregister.add(newTimer);
            timerIsForRegistration.add(true);
            if (!mainLoopEnqueued) {
                restartMainLoop();
            }
        }
    }

    /**
     * Unregisters a AQSTimer object for processing
     */
    public void unregisterTimer(AQSTimer unregisterTimer) {
        // Only a timer already in timers can be queued for removal; one still waiting in the queue
        // is not removed by this call.
        if (timers.indexOf(unregisterTimer) != -1) {
            timersToRegisterUnregister.add(unregisterTimer);
            timerIsForRegistration.add(false);
        }
    }

    /**
     * Diverts the (un)registration behavior related to timers. The concurrent modification exception
     * happens when a timer is added within a timers process loop as this loop is then modified during
     * a foreach loop.
     */
    public void timerRegistrationCheckup() {
        // Applies the queued changes in call order. Each one checks membership again, so
        // duplicates and stale removals do nothing.
        if (timersToRegisterUnregister.size() > 0) {
            int registerUnregisterLoopIndex = 0;
            for (AQSTimer toRegister : timersToRegisterUnregister) {
                // An entry without a matching flag is skipped.
                if (registerUnregisterLoopIndex < timerIsForRegistration.size()) {
                    if (timerIsForRegistration.get(registerUnregisterLoopIndex) == true) {
                        if (timers.indexOf(toRegister) == - 1) {
                            timers.add(toRegister);
                        }
                    } else {
                        if (timers.indexOf(toRegister) != -1) {
                            timers.remove(toRegister);
                        }
                    }
                }
                ++registerUnregisterLoopIndex;
            }
            timersToRegisterUnregister.clear();
            timerIsForRegistration.clear();
        }
    }

    /**
     * Native initialization happens at most once, just before the first run is scheduled 10 ms
     * ahead.
     */
    protected void restartMainLoop() {
        if (!mainLoopEnqueued) {
            if (!nativeSideInitialized) {
                nativeSideInitialized = true;
                initializeNativeSide();
            }
            scheduleLoopCaller(10);
            mainLoopEnqueued = true;
        }
    }

    /**
     * Returns the index of a registered activity or -1 if not registered
     */
    public int getActivityIndex(Object activity) {
        for(ActivityEntry entry : activities) {
            if (entry.getActivity() == activity) {
                return activities.indexOf(entry);
            }
        }
        return -1;
    }

    /**
     * Returns the count of registered activities that are active
     */
    public int getActiveActivityCount() {
        int retval = 0;
        for (ActivityEntry entry : activities) {
            if (entry.getActive()) {
                ++retval;
            }
        }
        return retval;
    }

    /**
     * Returns the count of registered activities
     */
    public int getRawActivityCount() {
        int retval = 0;
        for (ActivityEntry entry : activities) {
            ++retval;
        }
        return retval;
    }

    /**
     * Changes the active state of a registered activity.
     * If activity is not registered the method call is ignored.
     */
    public void setActivityIsActive(Object activity, boolean state) {
        // A registered object that is not an AOSActivity keeps its state; nothing native is
        // notified.
        int index = getActivityIndex(activity);
        if (index == -1) {
            return;
        }
        if (activity instanceof AOSActivity) {
            activities.get(index).setActive(state);
            handleNativeStateChanged();
        }
    }

    /**
     * Returns the raw activity at the specifed index. If the index is invalid null is returned
     */
    public Object getActivityAt(int index) {
        // Any index outside 0..size-1 gives null instead of throwing.
        if (index >= 0 && index < activities.size()) {
            return activities.get(index).getActivity();
        }
        return null;
    }

    /**
     * Returns the overall count of assigned activities
     */
    public int getActivityCount() {
        return activities.size();
    }

    public String getDataPath() {
        return nativeGetDataPath();
    }

    public String getBigDataPath() {
        return nativeGetBigDataPath();
    }

    public String getAssetsPath() {
        return nativeGetAssetsPath();
    }

    public String getTempPath() {
        return nativeGetTempPath();
    }

    public void addResourcePath(String path) {
        nativeAddResourcePath(path);
    }

    public abstract boolean getUsingExternalData();
    public abstract String getStorageDirectory() throws IOException;
    public abstract String getInternalStorage() throws IOException;
    public abstract String getExternalStorage() throws IOException;
    public abstract String getEmulatedSDCard() throws IOException;
    public abstract  String getExternalSDCard() throws IOException;
    public abstract AIOWebFetcher getWebFetcher();
    public abstract ASQTextRenderer getTextRenderer();
    public abstract ASQImageManager getImageManager();
    public abstract AQSDisplayManagerInterface getDisplayManager();
    public abstract AOSSystemInformationsInterface getSystemManager();
    public abstract AQSSensorReceiverController getSensorController();

    ////////////////// NATIVE ///////////////////

    public static native void setActivity(Object activtiy, boolean state, String nativeActivityClassName);
    public static native void handleMainLoop();
    public native void preInitializeNativeSide();
    public native void initializeNativeSide();
    public static native void terminateNativeSide();

    /** sets the path where the native dynamic library writes its log */
    public static native void nativeSetLogPath(String path);
    /** adds a resource path to the native dynamic library */
    public static native void nativeAddResourcePath(String path);
    /** gets the path where the native dynamic library is expecting the application data */
    public static native String nativeGetDataPath();
    public static native String nativeGetBigDataPath();
    /** gets the path where the native dynamic library is expecting the application asset base. */
    public static native String nativeGetAssetsPath();
    /** gets the path where the native dynamic library is expecting the application temporary data. */
    public static native String nativeGetTempPath();
    /** locks the main loop from any additional processing pass. */
    public static native boolean nativeLockUi(boolean doBlocking);
    /** unlocks the main loop from any additional processing pass. */
    public static native void nativeUnlockUi();

    public abstract void Log(String text);
    public static native void parseParameters(String params);

    class ActivityEntry {
        Object activityObject;
        boolean active = false;
        public ActivityEntry(Object activity) {
            activityObject = activity;
        }
        public Object getActivity() {
            return activityObject;
        }
        public boolean getActive() {
            return active;
        }
        public void setActive(boolean state) {
            active = state;
        }
    }

    /**
     * Handles activity state changes and constraints
     */
    void handleNativeStateChanged() {
        // Only active AOSActivity entries with their native part allowed reach the native side.
        // The first of them initializes it between setActivity(false, null) and setActivity(true,
        // class name); later ones get setActivity(false, class name).
        for (ActivityEntry entry : activities) {
            if (!entry.getActive()) {
                continue;
            }
            Object activity = entry.getActivity();
            if (!(activity instanceof AOSActivity)) {
                continue;
            }
            AOSActivity nativeActivity = (AOSActivity)activity;
            if (nativeActivity.getNativePartAllowed()) {
                if (!nativeSideInitialized) {
                    nativeSideInitialized = true;
                    setActivity(activity, false, null);
                    initializeNativeSide();
                    setActivity(activity, true, nativeActivity.getNativeActivityClass());
                }
                else {
                    setActivity(activity, false, nativeActivity.getNativeActivityClass());
                }
                if (!mainLoopEnqueued) {
                    // Delay 0 so the loop starts right away once an activity becomes active.
                    scheduleLoopCaller(0);
                    mainLoopEnqueued = true;
                }
            }
        }
    }

    /**
     * Forwards the orientation changed event to an activtiy that is a AOSActivity subclass
     * Checks for target activities within the loop cycle
     */
    public void handleOrientationChanged() {
        // Only sets a flag; the next non-idle loop pass delivers it while holding the native UI
        // lock.
        orientationChanged = true;
    }

    /**
     * Timers tick before queued (un)registrations are applied, so a timer added during this pass
     * first ticks on the next one.
     */
    public void processMessages() {
        for (AQSTimer timer : timers) {
            timer.tick();
        }
        timerRegistrationCheckup();
    
        if (nativeSideInitialized) {
            handleMainLoop();
        }
    }

    public void processNativeMessages() {
        if (nativeSideInitialized) {
            handleMainLoop();
        }
    }

    /**
     * One main-loop pass. Each pass schedules the next one, because Java has no recurring native
     * timer here.
     */
    public class MainLoopCaller implements Runnable {
        protected AOSApplicationInterface application;
        public int turn = 0;

        public MainLoopCaller(AOSApplicationInterface app) {
            application = app;
        }

        public void run() {
            // Cleared first so the pass can reschedule; every path below that reschedules sets it
            // again.
            mainLoopEnqueued = false;
            boolean idleLoop = false;
            int totalActiveCount = getActiveActivityCount();
            // Idle means no active activity and no timers: the loop then polls every 50 ms instead
            // of 10 ms.
            if (totalActiveCount == 0 && timers.size() == 0) {
                idleLoop = true;
            }
            // If the native lock is not obtained, nothing is ticked and the pass is retried after
            // 1 ms (50 ms when idle). Without native initialization the loop stops until
            // restartMainLoop.
            boolean lockCall = nativeLockUi(true);
            if (!lockCall) {
                if (nativeSideInitialized) {
                    scheduleLoopCaller(idleLoop ? 50 : 1);
                    mainLoopEnqueued = true;
                }
                return;
            }
            try {
                // Registrations made by a tick land in the queue and are applied right after all
                // timers have ticked.
                for (AQSTimer recurrent : timers) {
                    recurrent.tick();
                }
                timerRegistrationCheckup();
            } catch (ConcurrentModificationException cme) {
                postDebugMessage("ConcurrentModificationException");
                postDebugMessage(cme.toString());
                if (cme.getCause() != null) {
                    postDebugMessage(cme.getCause().toString());
                }
                if (cme.getStackTrace() != null) {
                    postDebugMessage(cme.getStackTrace().toString());
                }
                throw cme;
            }

            if (idleLoop) {
                // The idle pass still runs the native loop, but only once the native side is
                // initialized; otherwise no run is scheduled.
                if (nativeSideInitialized) {
                    scheduleLoopCaller(50);
                    mainLoopEnqueued = true;
                    AOSApplicationInterface.handleMainLoop();
                }
                nativeUnlockUi();
                return;
            }

            // Counts non-idle passes only.
            ++turn;
            // Delivered once, to active AOSActivity entries only, then the flag is reset.
            if (orientationChanged) {
                for (int idx=0; idx < activities.size(); idx++) {
                    if (activities.get(idx).getActive() == false) {
                        continue;
                    }
                    Object curAct = activities.get(idx).getActivity();
                    if (curAct instanceof AOSActivity) {
                        ((AOSActivity)curAct).handleOrientationChanged();
                    }
                }
                orientationChanged = false;
            }
            // Rescheduled before handleMainLoop: every 100 ms in Espresso test mode, otherwise
            // every 10 ms.
            scheduleLoopCaller(espressoTestMode ? 100 : 10);
            AOSApplicationInterface.handleMainLoop();
            mainLoopEnqueued = true;
            nativeUnlockUi();
        }
    }




    /**
     * Prints the text at the standard error output.
     */
    private void postDebugMessage(String message) {
        System.err.println(message);
    }

    /**
     * Affects only the non-idle rescheduling delay.
     */
    private boolean espressoTestMode = false;
    public void setEspressoTestMode(boolean active) {
        espressoTestMode = active;
    }

}

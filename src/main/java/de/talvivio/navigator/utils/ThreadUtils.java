/*
 * Helpers for the Android main thread, which is detected by comparing the calling thread's Looper
 * with the main Looper.
 */
package de.talvivio.navigator.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Util class with tools related to the main (UI) thread.
 */
public final class ThreadUtils {

    private ThreadUtils() {
        // prevent instantiation
    }

    /**
     * @return true if the calling thread is the main thread
     */
    public static boolean isCurrentMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the runnable on the main thread: directly when already there, otherwise it is posted
     * and runs later.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (isCurrentMainThread()) {
            runnable.run();
        } else {
            // A posted runnable runs after this call returns, so code following runOnUiThread
            // can't count on it having finished.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}

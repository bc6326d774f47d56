/*
 * Static helper that restarts the app: it starts an intent in a fresh, cleared task, closes the
 * caller's activities and then kills the current process.
 */
package de.talvivio.navigator.base;

import android.content.Intent;

/**
 * Restarts the app: the given intent is started in a fresh task, and the current task and process
 * end, so the app starts from scratch with that intent.
 */
public final class LBRestartHelper {

    private LBRestartHelper() {
        // prevent instantiation
    }

    /**
     * Does not return normally, because the process is killed. Settings must be stored before.
     *
     * @param activity      the running activity, whose task is closed
     * @param restartIntent the intent the app is started with again
     */
    public static void restart(LBActivity activity, Intent restartIntent) {
        // The new task replaces the old one. The start request is already with the system when the
        // process dies, so the system launches a new process for it.
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(restartIntent);
        // finishAffinity closes this activity and the activities below it in the task that share
        // its affinity, so no old screen stays behind.
        activity.finishAffinity();
        // Killing the process drops all in-memory state, such as static fields and the injected
        // graph, so the restarted activity builds everything anew.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

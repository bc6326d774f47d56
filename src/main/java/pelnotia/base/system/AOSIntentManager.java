/*
 * Holds incoming intents until the native side reports readiness, then passes each view intent's
 * data string to native code. handleIntent queues intents while not ready. setReady sets the flag
 * and replays the queue in arrival order, so it must be called once native code can accept calls.
 */
package pelnotia.base.system;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AOSIntentManager {

    protected boolean nativeSideReady = false;
    protected AOSActivity targetActivity = null;
    protected List<Intent> queuedIntents = new ArrayList<Intent>();

    public AOSIntentManager(AOSActivity activity) {
        targetActivity = activity;
    }

    public void handleIntent(Intent intent) {
        if (!nativeSideReady) {
            queuedIntents.add(intent);
        } else {
            executeIntent(intent);
        }
    }

    public void setReady() {
        nativeSideReady = true;
        if (queuedIntents.size() != 0) {
            for (Intent iLater : queuedIntents) {
                executeIntent(iLater);
            }
            queuedIntents.clear();
        }
    }

    /**
     * Only ACTION_VIEW intents that have both a scheme and a data string reach native code; all
     * others are dropped without notice.
     */
    protected void executeIntent(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            if (intent.getScheme() != null) {
                Log.w("AJ", intent.getScheme());
                if (null != intent.getDataString()) {
                    Log.w("AJ", intent.getDataString());
                    executeNative(intent.getDataString());
                }
            }
        }
    }

    protected native void executeNative(String dataString);
}

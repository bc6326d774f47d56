package de.talvivio.firebase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Crashlytics, the crash-reporting service of the app's Firebase project, which
 * can't be had here (the app's Firebase project and its servers are not reachable, and no library
 * manifest is merged, so FirebaseApp is never initialised). Robolectric shadow: getInstance gives one
 * reporter, and what the app reports (log lines, exceptions, custom keys, collection switch) is kept
 * in memory instead of being sent.
 */
@Implements(value = FirebaseCrashlytics.class, isInAndroidSdk = false)
public class ShadowFirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    public static final List<String> logs = new ArrayList<>();
    public static final List<Throwable> exceptions = new ArrayList<>();
    public static final Map<String, String> customKeys = new HashMap<>();
    public static boolean collectionEnabled;

    @Implementation
    protected static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = ReflectionHelpers.callConstructor(FirebaseCrashlytics.class,
                    ReflectionHelpers.ClassParameter.from(CrashlyticsCore.class, null));
        }
        return instance;
    }

    @Implementation
    protected void log(String message) {
        synchronized (logs) {
            logs.add(message);
        }
    }

    @Implementation
    protected void recordException(Throwable throwable) {
        synchronized (exceptions) {
            exceptions.add(throwable);
        }
    }

    @Implementation
    protected void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    @Implementation
    protected void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}

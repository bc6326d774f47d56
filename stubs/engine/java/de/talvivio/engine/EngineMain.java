/*
 * Stand-in for the native engine LocalionMobile's calls back into Java: they run on the main
 * looper, as the engine's own main loop would run them.
 */
package de.talvivio.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

final class EngineMain
{
    private static Handler handler;

    private EngineMain()
    {
    }

    static synchronized Handler handler()
    {
        if (handler == null || handler.getLooper() != Looper.getMainLooper())
        {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    static void post(Runnable runnable)
    {
        handler().post(runnable);
    }

    static void postDelayed(Runnable runnable, long delayMs)
    {
        handler().postDelayed(runnable, Math.max(0, delayMs));
    }

    static void remove(Runnable runnable)
    {
        if (runnable != null)
        {
            handler().removeCallbacks(runnable);
        }
    }

    /** Milliseconds of the (Robolectric) clock the main looper runs on. */
    static long now()
    {
        return SystemClock.uptimeMillis();
    }
}

/*
 * Stand-in for the native clock of the engine LocalionMobile (pelnotia.base.time.ATime): a tick
 * in microseconds of the clock the main looper runs on.
 */
package de.talvivio.engine;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pelnotia.base.time.ATime;

@Implements(value = ATime.class, isInAndroidSdk = false)
public class ShadowATime
{
    @Implementation
    protected static long nativeGetTick()
    {
        return SystemClock.uptimeMillis() * 1000L;
    }
}

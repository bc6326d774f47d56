/*
 * Stand-in for the native touch forwarding of the engine LocalionMobile
 * (pelnotia.aqua.objects.AQSEmbedViewController): a down and up at the same place is a tap on
 * the map.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pelnotia.aqua.objects.AQSEmbedViewController;

@Implements(value = AQSEmbedViewController.class, isInAndroidSdk = false)
public class ShadowAQSEmbedViewController
{
    private float downX;
    private float downY;

    @Implementation
    protected void nativeMouseDown(long handle, float x, float y)
    {
        downX = x;
        downY = y;
    }

    @Implementation
    protected void nativeMouseUp(long handle, float x, float y)
    {
        if (Math.hypot(x - downX, y - downY) < 10)
        {
            EngineMap.touch(handle, x, y, false);
        }
    }
}

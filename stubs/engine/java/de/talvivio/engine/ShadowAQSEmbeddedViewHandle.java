/*
 * Stand-in for the native touch handling of the engine LocalionMobile
 * (pelnotia.aqua.views.AQSEmbeddedViewHandle.TouchHandler): a finger that goes down and up
 * without moving is a tap (a long press when held for the view's long press time), which the map
 * reports as a click at that point; one finger moving drags the map and ends its following of a POI.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pelnotia.aqua.views.AQSEmbeddedViewHandle;

@Implements(value = AQSEmbeddedViewHandle.TouchHandler.class, isInAndroidSdk = false)
public class ShadowAQSEmbeddedViewHandle
{
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private long downTime;
    private boolean moved;

    @Implementation
    protected boolean nativeMouseDown(long alViewHandle, float alfX, float alfY)
    {
        downX = lastX = alfX;
        downY = lastY = alfY;
        downTime = EngineMain.now();
        moved = false;
        return EngineMap.view(alViewHandle) != null;
    }

    @Implementation
    protected boolean nativeMouseUp(long alViewHandle, float alfX, float alfY)
    {
        EngineModel.MapViewState v = EngineMap.view(alViewHandle);
        if (v == null)
        {
            return false;
        }
        if (!moved && Math.hypot(alfX - downX, alfY - downY) < 10)
        {
            boolean longPress = EngineMap.flag(v, "ALLOW_LONGPRESS") && (EngineMain.now() - downTime) * 1000 >= v.longPressTime;
            EngineMap.touch(alViewHandle, alfX, alfY, longPress);
        }
        return true;
    }

    @Implementation
    protected boolean nativeMouseMove(long alViewHandle, float[] aflXY)
    {
        EngineModel.MapViewState v = EngineMap.view(alViewHandle);
        if (v == null || aflXY == null || aflXY.length < 2)
        {
            return false;
        }
        float x = aflXY[0];
        float y = aflXY[1];
        if (!moved && Math.hypot(x - downX, y - downY) < 10)
        {
            return true;
        }
        moved = true;
        if (aflXY.length == 2 && !EngineMap.flag(v, "PASSIVE"))
        {
            v.followGroup = 0;
            v.followPoi = 0;
            double[] before = EngineMap.toGeo(v, lastX, lastY);
            double[] after = EngineMap.toGeo(v, x, y);
            v.lat += before[0] - after[0];
            v.lon += before[1] - after[1];
            v.tileUpdateIndex++;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}

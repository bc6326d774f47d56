/*
 * Stand-in for the native overlay objects of the engine LocalionMobile
 * (de.talvivio.localion.map.MapOverlayObject): removal, order index and quality level.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import de.talvivio.localion.map.MapOverlayObject;

@Implements(value = MapOverlayObject.class, isInAndroidSdk = false)
public class ShadowMapOverlayObject
{
    @Implementation
    protected static boolean nativeInvalidate(long mapViewHandle, long groupId, long objectId)
    {
        EngineModel.OverlayGroup g = EngineOverlays.group(mapViewHandle, groupId);
        return g != null && g.objects.remove(objectId) != null;
    }

    @Implementation
    protected static boolean nativeSetOrderIndex(long mapViewHandle, long groupId, long objectId, int orderIndex)
    {
        EngineModel.OverlayObject o = EngineOverlays.object(mapViewHandle, groupId, objectId);
        if (o == null)
        {
            return false;
        }
        o.orderIndex = orderIndex;
        return true;
    }

    @Implementation
    protected static boolean nativeSetQualityLevel(long mapViewHandle, long groupId, long objectId, int qualityLevel)
    {
        EngineModel.OverlayObject o = EngineOverlays.object(mapViewHandle, groupId, objectId);
        if (o == null)
        {
            return false;
        }
        o.qualityLevel = qualityLevel;
        return true;
    }
}

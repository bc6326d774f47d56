/*
 * Stand-in for the native overlay groups of the engine LocalionMobile
 * (de.talvivio.localion.map.MapOverlayGroup): groups per map view with their objects, lock state,
 * order index and distance levels, kept as set.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import de.talvivio.localion.map.MapOverlayGroup;

@Implements(value = MapOverlayGroup.class, isInAndroidSdk = false)
public class ShadowMapOverlayGroup
{
    @Implementation
    protected static long nativeCreateGenericId(long mapViewHandle, long groupId)
    {
        return EngineOverlays.group(mapViewHandle, groupId) == null ? 0 : EngineModel.get().newHandle();
    }

    @Implementation
    protected static boolean nativeLockGroup(long mapViewHandle, long groupId)
    {
        EngineModel.OverlayGroup g = EngineOverlays.group(mapViewHandle, groupId);
        if (g == null)
        {
            return false;
        }
        g.locked = true;
        return true;
    }

    /** -1 makes a group with a new id; a given id makes that group (or finds it). */
    @Implementation
    protected static long nativeCreateGroup(long mapViewHandle, long groupId)
    {
        if (EngineMap.view(mapViewHandle) == null)
        {
            return 0;
        }
        long id = groupId == -1 ? EngineModel.get().newHandle() : groupId;
        EngineModel.get().overlayGroups.computeIfAbsent(EngineOverlays.key(mapViewHandle, id), k ->
        {
            EngineModel.OverlayGroup g = new EngineModel.OverlayGroup();
            g.id = id;
            g.viewHandle = mapViewHandle;
            return g;
        });
        return id;
    }

    @Implementation
    protected static boolean nativeUnlockGroup(long mapViewHandle, long groupId)
    {
        EngineModel.OverlayGroup g = EngineOverlays.group(mapViewHandle, groupId);
        if (g == null)
        {
            return false;
        }
        g.locked = false;
        return true;
    }

    @Implementation
    protected static boolean nativeDestroyGroup(long mapViewHandle, long groupId)
    {
        return EngineModel.get().overlayGroups.remove(EngineOverlays.key(mapViewHandle, groupId)) != null;
    }

    @Implementation
    protected static boolean nativeDestroyGroupElement(long mapViewHandle, long groupId, long objectId)
    {
        EngineModel.OverlayGroup g = EngineOverlays.group(mapViewHandle, groupId);
        return g != null && g.objects.remove(objectId) != null;
    }

    @Implementation
    protected static boolean nativeDestroyGroupElements(long mapViewHandle, long groupId)
    {
        EngineModel.OverlayGroup g = EngineOverlays.group(mapViewHandle, groupId);
        if (g == null)
        {
            return false;
        }
        g.objects.clear();
        return true;
    }

    @Implementation
    protected static boolean nativeSetOrderIndex(long mapViewHandle, long groupId, long orderIndex)
    {
        EngineModel.OverlayGroup g = EngineOverlays.group(mapViewHandle, groupId);
        if (g == null)
        {
            return false;
        }
        g.orderIndex = orderIndex;
        return true;
    }

    @Implementation
    protected static long nativeGetOrderIndex(long mapViewHandle, long groupId)
    {
        EngineModel.OverlayGroup g = EngineOverlays.group(mapViewHandle, groupId);
        return g == null ? 0 : g.orderIndex;
    }

    @Implementation
    protected static boolean nativeSetMapDistanceLevels(long mapViewHandle, long groupId, long mapDistanceLevelMin, long mapDistanceLevelMax)
    {
        EngineModel.OverlayGroup g = EngineOverlays.group(mapViewHandle, groupId);
        if (g == null)
        {
            return false;
        }
        g.distanceLevels = new long[] { mapDistanceLevelMin, mapDistanceLevelMax };
        return true;
    }
}

/*
 * Stand-in for the native dynamic POI groups of the engine LocalionMobile
 * (de.talvivio.localion.poi.DynamicPoiGroup): groups per map view with their POIs, lock state,
 * order, thresholds and appearance, kept as set.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import de.talvivio.localion.poi.DynamicPoiGroup;

@Implements(value = DynamicPoiGroup.class, isInAndroidSdk = false)
public class ShadowDynamicPoiGroup
{
    static EngineModel.DynamicPoiGroupState group(long viewHandle, long groupId)
    {
        EngineModel.DynamicPoiGroupState g = EngineModel.get().dynamicPoiGroups.get(groupId);
        return g != null && g.viewHandle == viewHandle ? g : null;
    }

    @Implementation
    protected static long nativeCreate(long controller)
    {
        if (EngineMap.view(controller) == null)
        {
            return 0;
        }
        EngineModel.DynamicPoiGroupState g = new EngineModel.DynamicPoiGroupState();
        g.id = EngineModel.get().newHandle();
        g.viewHandle = controller;
        EngineModel.get().dynamicPoiGroups.put(g.id, g);
        return g.id;
    }

    @Implementation
    protected static boolean nativeDestroy(long viewHandle, long groupId)
    {
        return group(viewHandle, groupId) != null && EngineModel.get().dynamicPoiGroups.remove(groupId) != null;
    }

    @Implementation
    protected static boolean nativeDestroyElements(long viewHandle, long groupId)
    {
        EngineModel.DynamicPoiGroupState g = group(viewHandle, groupId);
        if (g == null)
        {
            return false;
        }
        g.pois.clear();
        return true;
    }

    @Implementation
    protected static boolean nativeDestroyElement(long viewHandle, long groupId, long elementId)
    {
        EngineModel.DynamicPoiGroupState g = group(viewHandle, groupId);
        return g != null && g.pois.remove(elementId) != null;
    }

    @Implementation
    protected static boolean nativeLock(long viewHandle, long groupId)
    {
        EngineModel.DynamicPoiGroupState g = group(viewHandle, groupId);
        if (g == null)
        {
            return false;
        }
        g.locked = true;
        return true;
    }

    @Implementation
    protected static boolean nativeUnlock(long viewHandle, long groupId)
    {
        EngineModel.DynamicPoiGroupState g = group(viewHandle, groupId);
        if (g == null)
        {
            return false;
        }
        g.locked = false;
        return true;
    }

    @Implementation
    protected static long nativeCreateGenericId(long viewHandle, long groupId)
    {
        return group(viewHandle, groupId) == null ? 0 : EngineModel.get().newHandle();
    }

    @Implementation
    protected static int[] nativeGetPoiIdList(long viewHandle, long groupId)
    {
        EngineModel.DynamicPoiGroupState g = group(viewHandle, groupId);
        if (g == null)
        {
            return new int[0];
        }
        int[] ids = new int[g.pois.size()];
        int i = 0;
        for (Long id : g.pois.keySet())
        {
            ids[i++] = id.intValue();
        }
        return ids;
    }

    @Implementation
    protected static boolean nativeSetOrderIndex(long viewHandle, long groupId, long i32Offset)
    {
        EngineModel.DynamicPoiGroupState g = group(viewHandle, groupId);
        if (g == null)
        {
            return false;
        }
        g.orderIndex = i32Offset;
        return true;
    }

    @Implementation
    protected static boolean nativeSetGroupZoomThresholds(long viewHandle, long groupId, long i32ZoomMin, long i32ZoomMax)
    {
        EngineModel.DynamicPoiGroupState g = group(viewHandle, groupId);
        if (g == null)
        {
            return false;
        }
        g.groupZoomThresholds = new long[] { i32ZoomMin, i32ZoomMax };
        return true;
    }

    @Implementation
    protected static boolean nativeSetLabelZoomThresholds(long viewHandle, long groupId, long i32ZoomMin, long i32ZoomMax)
    {
        EngineModel.DynamicPoiGroupState g = group(viewHandle, groupId);
        if (g == null)
        {
            return false;
        }
        g.labelZoomThresholds = new long[] { i32ZoomMin, i32ZoomMax };
        return true;
    }

    @Implementation
    protected static void nativeSetImageByPercent(long viewHandle, long groupId, String imageFile, float offsetX, float offsetY, float poiX, float poiY, float width, float height, int alignment)
    {
        store(viewHandle, groupId, "image", new Object[] { imageFile, offsetX, offsetY, poiX, poiY, width, height, alignment });
    }

    @Implementation
    protected static void nativeSetIconColor(long viewHandle, long groupId, float red, float green, float blue, float alpha)
    {
        store(viewHandle, groupId, "iconColor", new float[] { red, green, blue, alpha });
    }

    @Implementation
    protected static void nativeSetLettering(long viewHandle, long groupId, String text, int fontSize, int flag, float fontLineColorR, float fontLineColorG, float fontLineColorB,
                                             float fontLineColorA, int frameStyle, float frameColorR, float frameColorG, float frameColorB, float frameColorA)
    {
        store(viewHandle, groupId, "lettering", new Object[] { text, fontSize, flag, fontLineColorR, fontLineColorG, fontLineColorB, fontLineColorA, frameStyle, frameColorR, frameColorG, frameColorB, frameColorA });
    }

    @Implementation
    protected static void nativeSetClustering(long viewHandle, long groupId, boolean enable)
    {
        EngineModel.DynamicPoiGroupState g = group(viewHandle, groupId);
        if (g != null)
        {
            g.clustering = enable;
        }
    }

    private static void store(long viewHandle, long groupId, String key, Object value)
    {
        EngineModel.DynamicPoiGroupState g = group(viewHandle, groupId);
        if (g != null)
        {
            g.appearance.put(key, value);
        }
    }
}

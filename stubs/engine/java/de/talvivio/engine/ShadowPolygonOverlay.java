/*
 * Stand-in for the native polygon overlays of the engine LocalionMobile
 * (de.talvivio.localion.map.PolygonOverlay): rings and appearance kept as set; a circle is kept
 * as a ring of 72 points.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import de.talvivio.localion.map.PolygonOverlay;

@Implements(value = PolygonOverlay.class, isInAndroidSdk = false)
public class ShadowPolygonOverlay
{
    @Implementation
    protected boolean nativeCreate(long viewHandle, long groupId, long objectId)
    {
        return EngineOverlays.create(viewHandle, groupId, objectId, "polygon");
    }

    @Implementation
    protected boolean nativeSetAppearance(long viewHandle, long groupId, long objectId, float colorRed, float colorGreen, float colorBlue,
                                          float colorAlpha, float borderWidth, float borderRed, float borderGreen, float borderBlue, float borderAlpha)
    {
        EngineModel.OverlayObject o = EngineOverlays.object(viewHandle, groupId, objectId);
        if (o == null)
        {
            return false;
        }
        o.appearance = new float[] { colorRed, colorGreen, colorBlue, colorAlpha, borderWidth, borderRed, borderGreen, borderBlue, borderAlpha };
        return true;
    }

    @Implementation
    protected boolean nativeSetCoordinates(long viewHandle, long groupId, long objectId, double[] coords)
    {
        EngineModel.OverlayObject o = EngineOverlays.object(viewHandle, groupId, objectId);
        if (o == null || coords == null)
        {
            return false;
        }
        o.coordinates.clear();
        o.innerRings.clear();
        o.coordinates.add(coords.clone());
        o.innerRings.add(false);
        return true;
    }

    @Implementation
    protected boolean nativeSetCoordinatesCircle(long viewHandle, long groupId, long objectId, double centerLongitude, double centerLatitude, double radius)
    {
        EngineModel.OverlayObject o = EngineOverlays.object(viewHandle, groupId, objectId);
        if (o == null || radius <= 0)
        {
            return false;
        }
        double[] ring = new double[72 * 2];
        for (int i = 0; i < 72; i++)
        {
            double a = Math.toRadians(i * 5.0);
            ring[2 * i] = centerLongitude + radius * Math.sin(a) / (111320.0 * EngineMap.lonScale(centerLatitude));
            ring[2 * i + 1] = centerLatitude + radius * Math.cos(a) / 111320.0;
        }
        o.coordinates.clear();
        o.innerRings.clear();
        o.coordinates.add(ring);
        o.innerRings.add(false);
        return true;
    }

    @Implementation
    protected double[] nativeGetCoordinates(long viewHandle, long groupId, long objectId, long array)
    {
        EngineModel.OverlayObject o = EngineOverlays.object(viewHandle, groupId, objectId);
        return o == null || array < 0 || array >= o.coordinates.size() ? null : o.coordinates.get((int) array).clone();
    }

    @Implementation
    protected boolean nativeIsInnerPolygon(long viewHandle, long groupId, long objectId, long array)
    {
        EngineModel.OverlayObject o = EngineOverlays.object(viewHandle, groupId, objectId);
        return o != null && array >= 0 && array < o.innerRings.size() && o.innerRings.get((int) array);
    }

    @Implementation
    protected long nativeGetCoordinatesNumberOfArrays(long viewHandle, long groupId, long objectId)
    {
        EngineModel.OverlayObject o = EngineOverlays.object(viewHandle, groupId, objectId);
        return o == null ? 0 : o.coordinates.size();
    }

    @Implementation
    protected static byte[] nativeGetFeatures(long viewHandle, long groupId, long objectId)
    {
        return EngineOverlays.features(viewHandle, groupId, objectId, "polygon");
    }
}

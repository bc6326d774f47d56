/*
 * Stand-in for the native line overlays of the engine LocalionMobile
 * (de.talvivio.localion.map.MultilineOverlay): coordinates and appearance kept as set.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import de.talvivio.localion.map.MultilineOverlay;

@Implements(value = MultilineOverlay.class, isInAndroidSdk = false)
public class ShadowMultilineOverlay
{
    @Implementation
    protected boolean nativeCreate(long nativeViewHandle, long groupId, long objectId)
    {
        return EngineOverlays.create(nativeViewHandle, groupId, objectId, "multiline");
    }

    @Implementation
    protected boolean nativeSetAppearance(long nativeViewHandle, long groupId, long objectId, float fWidth, float fRed, float fGreen, float fBlue, float fOpacity,
                                          float fBorderWidth, float fBorderRed, float fBorderGreen, float fBorderBlue, float fBorderOpacity, float fDashLength, float fDashGap)
    {
        EngineModel.OverlayObject o = EngineOverlays.object(nativeViewHandle, groupId, objectId);
        if (o == null)
        {
            return false;
        }
        o.appearance = new float[] { fWidth, fRed, fGreen, fBlue, fOpacity, fBorderWidth, fBorderRed, fBorderGreen, fBorderBlue, fBorderOpacity, fDashLength, fDashGap };
        return true;
    }

    @Implementation
    protected boolean nativeSetCoordinates(long nativeViewHandle, long groupId, long objectId, double[] adGeoCoords)
    {
        EngineModel.OverlayObject o = EngineOverlays.object(nativeViewHandle, groupId, objectId);
        if (o == null || adGeoCoords == null)
        {
            return false;
        }
        o.coordinates.clear();
        o.coordinates.add(adGeoCoords.clone());
        return true;
    }

    @Implementation
    protected double[] nativeGetCoordinates(long nativeViewHandle, long groupId, long objectId)
    {
        EngineModel.OverlayObject o = EngineOverlays.object(nativeViewHandle, groupId, objectId);
        return o == null || o.coordinates.isEmpty() ? null : o.coordinates.get(0).clone();
    }

    @Implementation
    protected static byte[] nativeGetFeatures(long nativeViewHandle, long groupId, long objectId)
    {
        return EngineOverlays.features(nativeViewHandle, groupId, objectId, "multiline");
    }
}

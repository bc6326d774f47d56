/*
 * Stand-in for the native dynamic POIs of the engine LocalionMobile
 * (de.talvivio.localion.poi.DynamicPoi): markers in a group with position, direction, velocity,
 * state, colours, labels and appearance, kept as set and read back through getFeatures; a marker
 * used for the GPS position stands at the engine's current position.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import de.talvivio.localion.poi.DynamicPoi;
import de.talvivio.serviceInterface.responseTypes.DynamicPoiResponse;

@Implements(value = DynamicPoi.class, isInAndroidSdk = false)
public class ShadowDynamicPoi
{
    static EngineModel.DynamicPoiState poi(long view, long groupId, long poiId)
    {
        EngineModel.DynamicPoiGroupState g = ShadowDynamicPoiGroup.group(view, groupId);
        return g == null ? null : g.pois.get(poiId);
    }

    private static boolean store(long view, long groupId, long poiId, String key, Object value)
    {
        EngineModel.DynamicPoiState p = poi(view, groupId, poiId);
        if (p == null)
        {
            return false;
        }
        p.design.put(key, value);
        return true;
    }

    /** The group must exist; a POI under an existing id is replaced. */
    @Implementation
    protected static boolean nativeCreate(long view, long groupId, long poiId, long categoryId, double longitude, double latitude)
    {
        EngineModel.DynamicPoiGroupState g = ShadowDynamicPoiGroup.group(view, groupId);
        if (g == null || poiId == 0)
        {
            return false;
        }
        EngineModel.DynamicPoiState p = new EngineModel.DynamicPoiState();
        p.id = poiId;
        p.categoryId = categoryId;
        p.lon = longitude;
        p.lat = latitude;
        g.pois.put(poiId, p);
        return true;
    }

    @Implementation
    protected static boolean nativeDestroy(long view, long groupId, long poiId)
    {
        EngineModel.DynamicPoiGroupState g = ShadowDynamicPoiGroup.group(view, groupId);
        return g != null && g.pois.remove(poiId) != null;
    }

    @Implementation
    protected static boolean nativeSetVelocity(long view, long groupId, long poiId, double dx, double dy)
    {
        EngineModel.DynamicPoiState p = poi(view, groupId, poiId);
        if (p == null)
        {
            return false;
        }
        p.velocityX = dx;
        p.velocityY = dy;
        return true;
    }

    @Implementation
    protected static boolean nativeSetPosition(long view, long groupId, long poiId, double Longitude, double Latitude)
    {
        EngineModel.DynamicPoiState p = poi(view, groupId, poiId);
        if (p == null)
        {
            return false;
        }
        p.lon = Longitude;
        p.lat = Latitude;
        return true;
    }

    @Implementation
    protected static boolean nativeSetDirection(long view, long groupId, long poiId, double direction)
    {
        EngineModel.DynamicPoiState p = poi(view, groupId, poiId);
        if (p == null)
        {
            return false;
        }
        p.direction = direction;
        return true;
    }

    @Implementation
    protected static boolean nativeSetState(long view, long groupId, long poiId, int state)
    {
        EngineModel.DynamicPoiState p = poi(view, groupId, poiId);
        if (p == null)
        {
            return false;
        }
        p.state = state;
        return true;
    }

    @Implementation
    protected static int nativeGetState(long view, long groupId, long poiId)
    {
        EngineModel.DynamicPoiState p = poi(view, groupId, poiId);
        return p == null ? 0 : p.state;
    }

    @Implementation
    protected static boolean nativeSetColor(long view, long groupId, long poiId, float r, float g, float b, float a)
    {
        EngineModel.DynamicPoiState p = poi(view, groupId, poiId);
        if (p == null)
        {
            return false;
        }
        p.color = new float[] { r, g, b, a };
        return true;
    }

    @Implementation
    protected static boolean nativeSetPositionAndDirection(long view, long groupId, long poiId, double X, double Y, double direction)
    {
        EngineModel.DynamicPoiState p = poi(view, groupId, poiId);
        if (p == null)
        {
            return false;
        }
        p.lon = X;
        p.lat = Y;
        p.direction = direction;
        return true;
    }

    @Implementation
    protected static boolean nativeSetUsedForGpsPosition(long view, long groupId, long poiId, boolean used)
    {
        EngineModel.DynamicPoiState p = poi(view, groupId, poiId);
        if (p == null)
        {
            return false;
        }
        p.usedForGpsPosition = used;
        EngineGps.placeGpsPois();
        return true;
    }

    @Implementation
    protected static byte[] nativeGetFeatures(long view, long groupId, long poiId)
    {
        EngineModel.DynamicPoiState p = poi(view, groupId, poiId);
        if (p == null)
        {
            return null;
        }
        DynamicPoiResponse r = new DynamicPoiResponse();
        r.poiId = (int) p.id;
        r.groupId = (int) groupId;
        r.categoryId = (int) p.categoryId;
        r.X = p.lon;
        r.Y = p.lat;
        r.velocityX = p.velocityX;
        r.velocityY = p.velocityY;
        r.rotation = p.direction;
        if (p.color.length == 4)
        {
            r.colorR = p.color[0];
            r.colorG = p.color[1];
            r.colorB = p.color[2];
            r.colorA = p.color[3];
        }
        r.target = p.usedForGpsPosition ? 1 : 0;
        return EngineReply.of(r);
    }

    @Implementation
    protected static boolean nativeSetLabel(long handler, long groupIdentifier, long poiIdentifier, String label)
    {
        EngineModel.DynamicPoiState p = poi(handler, groupIdentifier, poiIdentifier);
        if (p == null)
        {
            return false;
        }
        p.label = EngineReply.nn(label);
        return true;
    }

    @Implementation
    protected static boolean nativeSetSecondLabel(long handler, long groupIdentifier, long poiIdentifier, String secondLabel)
    {
        EngineModel.DynamicPoiState p = poi(handler, groupIdentifier, poiIdentifier);
        if (p == null)
        {
            return false;
        }
        p.secondLabel = EngineReply.nn(secondLabel);
        return true;
    }

    @Implementation
    protected static boolean nativeSetSecondColor(long handler, long groupIdentifier, long poiIdentifier, float red, float green, float blue, float alpha)
    {
        EngineModel.DynamicPoiState p = poi(handler, groupIdentifier, poiIdentifier);
        if (p == null)
        {
            return false;
        }
        p.secondColor = new float[] { red, green, blue, alpha };
        return true;
    }

    @Implementation
    protected static boolean nativeSetFontnameAndSize(long handler, long groupIdentifier, long poiIdentifier, String fontName, String secondFontName, int fontSize, int secondFontSize)
    {
        return store(handler, groupIdentifier, poiIdentifier, "fonts", new Object[] { fontName, secondFontName, fontSize, secondFontSize });
    }

    @Implementation
    protected static boolean nativeSetAppearance(long handler, long groupIdentifier, long poiIdentifier, int appearance, int value1, int value2, int value3, boolean setSize)
    {
        EngineModel.DynamicPoiState p = poi(handler, groupIdentifier, poiIdentifier);
        if (p == null)
        {
            return false;
        }
        p.appearance = appearance;
        p.design.put("appearance", new Object[] { appearance, value1, value2, value3, setSize });
        return true;
    }

    @Implementation
    protected static boolean nativeChangeAppearance(long handler, long groupIdentifier, long poiIdentifier, int appearance)
    {
        EngineModel.DynamicPoiState p = poi(handler, groupIdentifier, poiIdentifier);
        if (p == null)
        {
            return false;
        }
        p.appearance = appearance;
        return true;
    }

    @Implementation
    protected static int nativeGetAppearance(long handler, long groupIdentifier, long poiIdentifier)
    {
        EngineModel.DynamicPoiState p = poi(handler, groupIdentifier, poiIdentifier);
        return p == null ? 0 : p.appearance;
    }

    @Implementation
    protected static boolean nativeSetFontColorSecondLabel(long handler, long groupIdentifier, long poiIdentifier, float colorRed, float colorGreen, float colorBlue, float colorAlpha, int outlineSize, float outlineRed, float outlineGreen, float outlineBlue, float outlineAlpha, float shadowRed, float shadowGreen, float shadowBlue, float shadowAlpha, int shadowSize, float backgroundcolorRed, float backgroundcolorGreen, float backgroundcolorBlue, float backgroundcolorAlpha)
    {
        return store(handler, groupIdentifier, poiIdentifier, "fontColorSecondLabel", new Object[] { colorRed, colorGreen, colorBlue, colorAlpha, outlineSize, outlineRed, outlineGreen, outlineBlue, outlineAlpha, shadowRed, shadowGreen, shadowBlue, shadowAlpha, shadowSize, backgroundcolorRed, backgroundcolorGreen, backgroundcolorBlue, backgroundcolorAlpha });
    }

    @Implementation
    protected static boolean nativeSetFontColorFirstLabel(long handler, long groupIdentifier, long poiIdentifier, float colorRed, float colorGreen, float colorBlue, float colorAlpha, int outlineSize, float outlineRed, float outlineGreen, float outlineBlue, float outlineAlpha, float shadowRed, float shadowGreen, float shadowBlue, float shadowAlpha, int shadowSize, float backgroundcolorRed, float backgroundcolorGreen, float backgroundcolorBlue, float backgroundcolorAlpha)
    {
        return store(handler, groupIdentifier, poiIdentifier, "fontColorFirstLabel", new Object[] { colorRed, colorGreen, colorBlue, colorAlpha, outlineSize, outlineRed, outlineGreen, outlineBlue, outlineAlpha, shadowRed, shadowGreen, shadowBlue, shadowAlpha, shadowSize, backgroundcolorRed, backgroundcolorGreen, backgroundcolorBlue, backgroundcolorAlpha });
    }

    @Implementation
    protected static boolean nativeSetNightColors(long handler, long groupIdentifier, long poiIdentifier, float red1, float green1, float blue1, float alpha1, float red2, float green2, float blue2, float alpha2)
    {
        return store(handler, groupIdentifier, poiIdentifier, "nightColors", new float[] { red1, green1, blue1, alpha1, red2, green2, blue2, alpha2 });
    }

    @Implementation
    protected static boolean nativeSetShadowColors(long handler, long groupIdentifier, long poiIdentifier, float red1, float green1, float blue1, float alpha1, float red2, float green2, float blue2, float alpha2)
    {
        return store(handler, groupIdentifier, poiIdentifier, "shadowColors", new float[] { red1, green1, blue1, alpha1, red2, green2, blue2, alpha2 });
    }
}

/*
 * Stand-in for the native dynamic POI categories of the engine LocalionMobile
 * (de.talvivio.localion.poi.DynamicPoiCategory): image and lettering settings kept as set.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import de.talvivio.localion.poi.DynamicPoiCategory;

@Implements(value = DynamicPoiCategory.class, isInAndroidSdk = false)
public class ShadowDynamicPoiCategory
{
    static boolean store(long categoryId, String key, Object value)
    {
        EngineModel.DynamicPoiCategoryState c = EngineModel.get().dynamicPoiCategories.get(categoryId);
        if (c == null)
        {
            return false;
        }
        c.appearance.put(key, value);
        return true;
    }

    @Implementation
    protected static long nativeCreate(long controller, String name)
    {
        if (EngineMap.view(controller) == null)
        {
            return 0;
        }
        EngineModel.DynamicPoiCategoryState c = new EngineModel.DynamicPoiCategoryState();
        c.id = EngineModel.get().newHandle();
        c.name = EngineReply.nn(name);
        EngineModel.get().dynamicPoiCategories.put(c.id, c);
        return c.id;
    }

    @Implementation
    protected static boolean nativeDestroy(long viewHandle, long categoryId)
    {
        return EngineModel.get().dynamicPoiCategories.remove(categoryId) != null;
    }

    @Implementation
    protected static boolean nativeSetImage(long viewHandle, long categoryId, String imageFile, float offsetX, float offsetY, float width, float height)
    {
        return store(categoryId, "image", new Object[] { imageFile, offsetX, offsetY, width, height });
    }

    @Implementation
    protected static boolean nativeSetImageByPercent(long viewHandle, long categoryId, String imageFile, float offsetX, float offsetY, float poiX, float poiY, int alignment)
    {
        return store(categoryId, "imageByPercent", new Object[] { imageFile, offsetX, offsetY, poiX, poiY, alignment });
    }

    @Implementation
    protected static boolean nativeSetPoiLettering(long viewHandle, long categoryId, String title, int fontSize, int fontFlags, int vertAlignment, int horzAlignment, int indent)
    {
        return store(categoryId, "lettering", new Object[] { title, fontSize, fontFlags, vertAlignment, horzAlignment, indent });
    }

    @Implementation
    protected static boolean nativeSetPoiLetteringByPercent(long viewHandle, long categoryId, String title, int alignment, float fontSize, float spacingX, float spacingY, float lineSpacing)
    {
        return store(categoryId, "letteringByPercent", new Object[] { title, alignment, fontSize, spacingX, spacingY, lineSpacing });
    }

    @Implementation
    protected static boolean nativeSetPoiLetteringDefaults(long viewHandle, long categoryId, int fontSize, float fontColorRed, float fontColorGreen, float fontColorBlue, float fontColorAlpha, int ifontFlags, float frameColorRed, float frameColorGreen, float frameColorBlue, float frameColorAlpha)
    {
        return store(categoryId, "letteringDefaults", new Object[] { fontSize, fontColorRed, fontColorGreen, fontColorBlue, fontColorAlpha, ifontFlags, frameColorRed, frameColorGreen, frameColorBlue, frameColorAlpha });
    }

    @Implementation
    protected static boolean nativeSetPoiLetteringAlignment(long viewHandle, long categoryId, int horizontalLetteringAlignment, int verticalLetteringAlignment)
    {
        return store(categoryId, "letteringAlignment", new int[] { horizontalLetteringAlignment, verticalLetteringAlignment });
    }

    @Implementation
    protected static boolean nativeSetPoiLetteringFrame(long viewHandle, long categoryId, int frameStyle, float fFrameWidth, float fLineColorRed, float fLineColorGreen, float fLineColorBlue, float fLineColorAlpha, float fFillColorRed, float fFillColorGreen, float fFillColorBlue, float fFillColorAlpha)
    {
        return store(categoryId, "letteringFrame", new Object[] { frameStyle, fFrameWidth, fLineColorRed, fLineColorGreen, fLineColorBlue, fLineColorAlpha, fFillColorRed, fFillColorGreen, fFillColorBlue, fFillColorAlpha });
    }

    @Implementation
    protected static boolean nativeSetPoiSecondLettering(long viewHandle, long categoryId, String title, int fontSize, int fontFlags, int vertAlignment, int horzAlignment, int indent)
    {
        return store(categoryId, "secondLettering", new Object[] { title, fontSize, fontFlags, vertAlignment, horzAlignment, indent });
    }

    @Implementation
    protected static boolean nativeSetPoiSecondLetteringByPercent(long viewHandle, long categoryId, String title, int alignment, float fontSize, float spacingX, float spacingY, float lineSpacing)
    {
        return store(categoryId, "secondLetteringByPercent", new Object[] { title, alignment, fontSize, spacingX, spacingY, lineSpacing });
    }

    @Implementation
    protected static boolean nativeSetPoiSecondLetteringDefaults(long viewHandle, long categoryId, int fontSize, float fontColorRed, float fontColorGreen, float fontColorBlue, float fontColorAlpha, int fontFlags, float frameColorRed, float frameColorGreen, float frameColorBlue, float frameColorAlpha)
    {
        return store(categoryId, "secondLetteringDefaults", new Object[] { fontSize, fontColorRed, fontColorGreen, fontColorBlue, fontColorAlpha, fontFlags, frameColorRed, frameColorGreen, frameColorBlue, frameColorAlpha });
    }

    @Implementation
    protected static boolean nativeSetPoiSecondLetteringAlignment(long viewHandle, long categoryId, int horizontalLetteringAlignment, int verticalLetteringAlignment)
    {
        return store(categoryId, "secondLetteringAlignment", new int[] { horizontalLetteringAlignment, verticalLetteringAlignment });
    }

    @Implementation
    protected static boolean nativeSetPoiSecondLetteringFrame(long viewHandle, long categoryId, int frameStyle, float fFrameWidth, float fLineColorRed, float fLineColorGreen, float fLineColorBlue, float fLineColorAlpha, float fFillColorRed, float fFillColorGreen, float fFillColorBlue, float fFillColorAlpha)
    {
        return store(categoryId, "secondLetteringFrame", new Object[] { frameStyle, fFrameWidth, fLineColorRed, fLineColorGreen, fLineColorBlue, fLineColorAlpha, fFillColorRed, fFillColorGreen, fFillColorBlue, fFillColorAlpha });
    }
}

/*
 * Wraps one native POI category that lives inside a map view, keyed by a category id that is 0
 * when no native category exists. Each setter reads the view handle from the controller and skips
 * the native call when there is no controller or the handle is 0. Byte-array image overloads first
 * store the image through AMemoryFileManager and then forward the returned handle to the matching
 * file-name overload. This object owns that in-memory file: it deletes the file when a new image
 * replaces it, and again in invalidate. The native calls return a boolean, but every setter here
 * discards it.
 */
package de.talvivio.localion.poi;

import pelnotia.base.AColor;
import pelnotia.base.streams.AMemoryFileManager;

import de.talvivio.localion.map.MapViewController;

public class DynamicPoiCategory {
    /**
     * Bit values that can be combined with OR into the fontFlags arguments; for example BOLD |
     * UNDERLINE gives 1 | 4 = 5.
     */
    public class FontFlags {
        public static final int NONE = 0;
        public static final int BOLD = 1;
        public static final int ITALIC = 2;
        public static final int UNDERLINE = 4;
        public static final int STRIKE = 8;
    }
    /**
     * Plain enumerated values, not bits, so only one of them is passed at a time.
     */
    public class HorizontalLetteringAlignment {
        public static final int NONE = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
        public static final int CENTER = 3;
    }
    public class VerticalLetteringAlignment {
        public static final int NONE = 0;
        public static final int TOP = 1;
        public static final int BOTTOM = 2;
        public static final int CENTER = 3;
    }
    MapViewController controller;
    /**
     * Stays 0 when the constructor had no view to create a category in, and is reset to 0 by
     * invalidate.
     */
    long categoryId = 0;
    /**
     * Handle of the in-memory image file owned by this category, or null when the current image
     * came from a named file or none was set.
     */
    String virtualFile = null;

    /**
     * A native category is created only when a controller with a non-zero view handle is given;
     * otherwise categoryId stays 0 and later setters still pass that 0 to the native side.
     */
    public DynamicPoiCategory(MapViewController controller, String name) {
        super();
        this.controller = controller;
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        if (viewHandle != 0) {
            categoryId = nativeCreate(viewHandle, name);
        }
    }

    /**
     * Wraps an already existing native category id without creating anything; calling invalidate
     * on such a wrapper still destroys that native category.
     */
    public DynamicPoiCategory(MapViewController controller, long categoryId) {
        super();
        this.controller = controller;
        this.categoryId = categoryId;
    }

    /**
     * Destroys the native category only when both the view and the id are non-zero, but clears the
     * id in every case, so a second call does not try to destroy it again.
     */
    public void invalidate() {
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        if (viewHandle != 0 && categoryId != 0) {
            nativeDestroy(viewHandle, categoryId);
        }
        categoryId = 0;
        if (virtualFile != null) {
			invalidateVirtualFile();
        }
    }

    public long getId() {
        return categoryId;
    }

    private static native long nativeCreate(long controller, String name);
    private static native boolean nativeDestroy(long viewHandle, long categoryId);

    /**
     * The old virtual file is deleted before the new one is added, because overwriting the field
     * first would lose the only handle to the old file.
     */
    public void setImage(byte[] data, float offsetX, float offsetY, float width, float height) {
        if (virtualFile != null) { // bereits ein virtuelles File existiert
            invalidateVirtualFile();
        }
        virtualFile = AMemoryFileManager.addFile(data); //mit addFile wird das Bild aus dem byte Array in ein virtuelles File Handle umgewandelt, anschließend an nativeSetImage weiter gegeben
        setImage(virtualFile, offsetX, offsetY, width, height);
    }

    /**
     * Also reached from the byte-array overload; without a view the image is not applied, and the
     * virtual file created for it stays held until invalidate or the next image.
     */
    public void setImage(String imageFile, float offsetX, float offsetY, float width, float height) {
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        if (viewHandle != 0) {
            nativeSetImage(viewHandle, categoryId, imageFile, offsetX, offsetY, width, height);
        }
    }
    private static native boolean nativeSetImage(long viewHandle, long categoryId, String imageFile, float offsetX, float offsetY, float width, float height);

    /**
     * Forwards width and height into the positions that the file-name overload names poiX and
     * poiY.
     */
    public void setImageAlignment(byte[] data, float offsetX, float offsetY, float width, float height) {
        if (virtualFile != null) { // bereits ein virtuelles File existiert
            invalidateVirtualFile();
        }
        virtualFile = AMemoryFileManager.addFile(data);
        setImageAlignment(virtualFile, offsetX, offsetY, width, height);
    }

    /**
     * Uses the by-percent native call and always passes VerticalLetteringAlignment.NONE (0) as its
     * alignment argument.
     */
    public void setImageAlignment(String imageFile, float offsetX, float offsetY, float poiX, float poiY) {
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        if (viewHandle != 0) {
            nativeSetImageByPercent(viewHandle, categoryId, imageFile, offsetX, offsetY, poiX, poiY, VerticalLetteringAlignment.NONE);
        }
    }

    /**
     * Same replace-then-add order for the virtual file as the overload without alignment, but it
     * forwards the alignment value to the by-percent path.
     */
    public void setImage(byte[] data, float offsetX, float offsetY, float width, float height, int alignment) {
        if (virtualFile != null) { // bereits ein virtuelles File existiert
            invalidateVirtualFile();
        }
        virtualFile = AMemoryFileManager.addFile(data); //mit addFile wird das Bild aus dem byte Array in ein virtuelles File Handle umgewandelt, anschließend an nativeSetImage weiter gegeben
        setImage(virtualFile, offsetX, offsetY, width, height, alignment);
    }

    /**
     * Passes the caller's alignment straight to the native by-percent setter; no range check is
     * made on it here.
     */
    public void setImage(String imageFile, float offsetX, float offsetY, float poiX, float poiY, int alignment) {
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        if (viewHandle != 0) {
            nativeSetImageByPercent(viewHandle, categoryId, imageFile, offsetX, offsetY, poiX, poiY, alignment);
        }
    }

    private static native boolean nativeSetImageByPercent(long viewHandle, long categoryId, String imageFile, float offsetX, float offsetY, float poiX, float poiY, int alignment);


    private static native boolean nativeSetPoiLettering(long viewHandle, long categoryId, String title, int fontSize, int fontFlags, int vertAlignment, int horzAlignment, int indent);

    /**
     * Percentage-based lettering takes a single alignment int, where the deprecated variant takes
     * separate vertical and horizontal values and a pixel indent.
     */
    public void setPoiLetteringInPercent(String title, int alignment, float fontSize, float spacingX, float spacingY, float lineSpacing) {
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        if (viewHandle != 0) {
            nativeSetPoiLetteringByPercent(viewHandle, categoryId, title, alignment, fontSize, spacingX, spacingY, lineSpacing);
        }
    }
    private static native boolean nativeSetPoiLetteringByPercent(long viewHandle, long categoryId, String title, int alignment, float fontSize, float spacingX, float spacingY, float lineSpacing);

    /**
     * Routes to nativeSetPoiLettering with fontFlags built from FontFlags bits and alignments from
     * the two alignment classes.
     */
    @Deprecated
    public void setPoiLettering(String title, int fontSize, int fontFlags, int vertAlignment, int horzAlignment, int indent) {
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        if (viewHandle != 0) {
            nativeSetPoiLettering(viewHandle, categoryId, title, fontSize, fontFlags, vertAlignment, horzAlignment, indent);
        }
    }

    private static native boolean nativeSetPoiLetteringDefaults(long viewHandle, long categoryId, int fontSize, float fontColorRed, float fontColorGreen, float fontColorBlue, float fontColorAlpha, int ifontFlags, float frameColorRed, float frameColorGreen, float frameColorBlue, float frameColorAlpha);
    /**
     * Each AColor is split into four float channels; both colors are read only when a view exists,
     * so a null color throws NullPointerException there and is ignored when there is no view.
     */
    public void setPoiLetteringDefaults(int fontSize, AColor fontColor, int fontFlags, AColor frameColor) {
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        if (viewHandle != 0) {
            nativeSetPoiLetteringDefaults(viewHandle, categoryId, fontSize,
                    fontColor.red, fontColor.green, fontColor.blue, fontColor.alpha,
                    fontFlags, frameColor.red, frameColor.green, frameColor.blue, frameColor.alpha);
        }
    }

    private static native boolean nativeSetPoiLetteringAlignment(long viewHandle, long categoryId, int horizontalLetteringAlignment, int verticalLetteringAlignment);
    /**
     * The horizontal value comes first in both this signature and the native one, so the order of
     * arguments must match HorizontalLetteringAlignment then VerticalLetteringAlignment.
     */
    public void setPoiLetteringAlignment(int horizontalLetteringAlignment, int verticalLetteringAlignment) {
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        if (viewHandle != 0) {
            nativeSetPoiLetteringAlignment(viewHandle, categoryId, horizontalLetteringAlignment, verticalLetteringAlignment);
        }
    }

    private static native boolean nativeSetPoiLetteringFrame(long viewHandle, long categoryId, int frameStyle, float fFrameWidth, float fLineColorRed, float fLineColorGreen, float fLineColorBlue, float fLineColorAlpha, float fFillColorRed, float fFillColorGreen, float fFillColorBlue, float fFillColorAlpha);
    /**
     * The line color and the fill color are each unpacked into red, green, blue and alpha, giving
     * eight float arguments after the frame style and width.
     */
    public void setPoiLetteringFrame(int frameStyle, float lineWidth, AColor lineColor, AColor fillColor) {
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        if (viewHandle != 0) {
            nativeSetPoiLetteringFrame(viewHandle, categoryId, frameStyle, lineWidth, lineColor.red, lineColor.green, lineColor.blue, lineColor.alpha, fillColor.red, fillColor.green, fillColor.blue, fillColor.alpha);
        }
    }

    private static native boolean nativeSetPoiSecondLettering(long viewHandle, long categoryId, String title, int fontSize, int fontFlags, int vertAlignment, int horzAlignment, int indent);

    private static native boolean nativeSetPoiSecondLetteringByPercent(long viewHandle, long categoryId, String title, int alignment, float fontSize, float spacingX, float spacingY, float lineSpacing);
    /**
     * Mirrors setPoiLetteringInPercent for the category's second label.
     */
    public void setPoiSecondLetteringInPercent(String title, int alignment, float fontSize, float spacingX, float spacingY, float lineSpacing) {
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        if (viewHandle != 0) {
            nativeSetPoiSecondLetteringByPercent(viewHandle, categoryId, title, alignment, fontSize, spacingX, spacingY, lineSpacing);
        }
    }

    private static native boolean nativeSetPoiSecondLetteringDefaults(long viewHandle, long categoryId, int fontSize, float fontColorRed, float fontColorGreen, float fontColorBlue, float fontColorAlpha, int fontFlags, float frameColorRed, float frameColorGreen, float frameColorBlue, float frameColorAlpha);
    /**
     * Mirrors setPoiLetteringDefaults for the second label; both colors must be non-null whenever
     * a view exists.
     */
    public void setPoiSecondLetteringDefaults(int fontSize, AColor fontColor, int fontFlags, AColor frameColor) {
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        if (viewHandle != 0) {
            nativeSetPoiSecondLetteringDefaults(viewHandle, categoryId, fontSize,
                    fontColor.red, fontColor.green, fontColor.blue, fontColor.alpha,
                    fontFlags, frameColor.red, frameColor.green, frameColor.blue, frameColor.alpha);
        }
    }

    private static native boolean nativeSetPoiSecondLetteringAlignment(long viewHandle, long categoryId, int horizontalLetteringAlignment, int verticalLetteringAlignment);
    /**
     * Same argument order as setPoiLetteringAlignment, horizontal first, applied to the second
     * label.
     */
    public void setPoiSecondLetteringAlignment(int horizontalLetteringAlignment, int verticalLetteringAlignment) {
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        if (viewHandle != 0) {
            nativeSetPoiSecondLetteringAlignment(viewHandle, categoryId, horizontalLetteringAlignment, verticalLetteringAlignment);
        }
    }

    private static native boolean nativeSetPoiSecondLetteringFrame(long viewHandle, long categoryId, int frameStyle, float fFrameWidth, float fLineColorRed, float fLineColorGreen, float fLineColorBlue, float fLineColorAlpha, float fFillColorRed, float fFillColorGreen, float fFillColorBlue, float fFillColorAlpha);
    /**
     * Mirrors setPoiLetteringFrame for the second label.
     */
    public void setPoiSecondLetteringFrame(int frameStyle, float lineWidth, AColor lineColor, AColor fillColor) {
        long viewHandle = (controller != null) ? controller.getViewHandle() : 0;
        if (viewHandle != 0) {
            nativeSetPoiSecondLetteringFrame(viewHandle, categoryId, frameStyle, lineWidth, lineColor.red, lineColor.green, lineColor.blue, lineColor.alpha, fillColor.red, fillColor.green, fillColor.blue, fillColor.alpha);
        }
    }

	/**
	 * Safe to call repeatedly: after the first call the field is null and the method does nothing.
	 */
	public void invalidateVirtualFile() {
        if (virtualFile != null) {
			AMemoryFileManager.deleteFile(virtualFile);
            virtualFile = null;
        }
	}
}

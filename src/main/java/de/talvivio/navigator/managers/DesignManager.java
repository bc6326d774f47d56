/*
 * Provides the shared design logic for the app: abstract getters for colours, text sizes, spaces
 * and button sizes that subclasses fill in, plus concrete helpers for packing colour channels into
 * ARGB ints and scaling dynamic POI sizes. POI scaling picks a Scale from the device type and the
 * settings, then maps it to one of the DYNAMIC_POI_SIZE_FACTOR constants. Road number designs are
 * fetched from the native localion DesignManager, converted to ARGB ints through getIntFromAColor,
 * and cached per number. The day and night designs are held here, and a set day design is what
 * marks a custom design as active.
 */
package de.talvivio.navigator.managers;

import pelnotia.base.AColor;

import de.talvivio.navigator.base.LBDesign;
import de.talvivio.navigator.base.LBManager;
import de.talvivio.navigator.constants.Scale;
import de.talvivio.navigator.constants.SettingsDefaults;
import de.talvivio.navigator.objects.RoadNumberDesign;

import java.util.HashMap;
import java.util.Map;

public abstract class DesignManager<M extends AppManager> extends LBManager<M> {
    // Constants
    public static final int JSON_DAY_THEME = 2;
    public static final int JSON_NIGHT_THEME = 3;
    public static final int ANDROID_DAY_THEME = 0;
    public static final int ANDROID_NIGHT_THEME = 1;
    public static final int MAP_SIZE_FACTOR_LARGE = 20;
    public static final int MAP_SIZE_FACTOR_MEDIUM = 17;
    public static final int MAP_SIZE_FACTOR_SMALL = 10;
    public static final float STATIC_POI_SIZE_FACTOR_LARGE = 1.7f;
    public static final float STATIC_POI_SIZE_FACTOR_MEDIUM = 1.3f;
    static final int DEFAULT_BADGE_RATIO = 2;
    public static final float STATIC_POI_SIZE_FACTOR_SMALL = 1.0f;
    public static final float SMALL_SIZE_FACTOR = 1.0F;
    public static final float MEDIUM_SIZE_FACTOR = 1.5F;
    public static final float LARGE_SIZE_FACTOR = 1.7F;
    /**
     * These three factors are the ones getScaledDynamicPoiSize picks from; SMALL also serves as
     * the fallback for a null or unmatched scale.
     */
    public static final float DYNAMIC_POI_SIZE_FACTOR_MEDIUM = 1.5f;
    public static final float DYNAMIC_POI_SIZE_FACTOR_LARGE = 1.8f;
    public static final float DYNAMIC_POI_SIZE_FACTOR_SMALL = 1.0f;
    public static final float TRAFFIC_ICONS_SIZE_FACTOR_MEDIUM = 1.3f;
    public static final float TRAFFIC_ICONS_SIZE_FACTOR_LARGE = 1.7f;
    public static final float TRAFFIC_ICONS_SIZE_FACTOR_SMALL = 1.0f;
    public static final float TRAFFIC_LINES_WIDTH_FACTOR_MEDIUM = 1.5f;
    public static final float TRAFFIC_LINES_WIDTH_FACTOR_LARGE = 2f;
    public static final float TRAFFIC_LINES_WIDTH_FACTOR_SMALL = 1.0f;
    public static final float TRAFFIC_LINES_OFFSET_FACTOR_MEDIUM = 0.5f;
    public static final float TRAFFIC_LINES_OFFSET_FACTOR_LARGE = 0.5f;
    public static final float TRAFFIC_LINES_OFFSET_FACTOR_SMALL = 0.5f;
    public static final float BUTTON_SIZE_FACTOR_MEDIUM = 1.2f;
    public static final float BUTTON_SIZE_FACTOR_LARGE = 1.7f;
    public static final float BUTTON_SIZE_FACTOR_SMALL = 1.0f;

    // Objects
    private int originalButtonSize = 0;
    private int scaledButtonSize = 0;
    /**
     * Both scales start at 1, meaning unscaled, until a setter changes them.
     */
    private float buttonSize = 1;
    private float fontScale = 1;
    /**
     * Cache of converted road number designs keyed by the number passed to getRoadNumberDesign;
     * entries are never removed while this instance lives.
     */
    private Map<Integer, RoadNumberDesign> roadNumberDesigns = new HashMap<>();
    protected LBDesign dayDesign;
    protected LBDesign nightDesign;

    /**
     * Package-private, so only classes in this package can subclass the manager.
     */
    DesignManager() {}

    public abstract String[] loadDesignStyles();
    public abstract void selectTheme(int toggleTheme);
    /**
     * Package-private abstract, so any implementing subclass must also live in this package.
     */
    abstract void updateNativeDesign(boolean switchedOnCustomDesign);

    public abstract int getBackgroundColor();
    public abstract int getPrimaryMaterialColor();
    public abstract int getSecondaryMaterialColor();
    public abstract int getOnPrimaryMaterialColor();
    public abstract int getOnSecondaryMaterialColor();
    public abstract int getPrimaryDarkMaterialColor();
    public abstract int getPrimaryLightMaterialColor();
    public abstract int getSecondaryDarkMaterialColor();
    public abstract int getSecondaryLightMaterialColor();
    public abstract int getOnBackgroundColor();
    public abstract int getHintOnBackgroundColor();
    public abstract int getHighlightedBlockColor();
    public abstract int getOnHighlightedBlockColor();
    public abstract int getOnListSeparatorColor();
    public abstract int getListSeparatorColor();
    public abstract int getOnDrawerColor();
    public abstract int getDrawerColor();
    public abstract int getTertiaryColor();
    public abstract int getOverlayColor();
    public abstract int getToolbarColor();
    public abstract int getOnToolbarColor();
    public abstract int getHintOnToolbarColor();
    public abstract int getDarkWarningMaterialColor();
    public abstract int getLightWarningMaterialColor();
    public abstract int getOnDarkWarningMaterialColor();
    public abstract int getOnLightWarningMaterialColor();

    public abstract int getButtonColor();

    public abstract int getOnButtonColor();
    public abstract int getHeaderColor();

    public abstract int getHighlightedListSeparatorColor();
    public abstract int getOnHighlightedListSeparatorColor();
    public abstract int getHighlightOnToolbarColor();
    public abstract int getHighlightOnBackgroundColor();
    public abstract int getHighlightOnHighlightedBlockColor();
    public abstract int getHighlightOnListSeparatorColor();
    public abstract int getOnDrawerAlternateColor();
    public abstract int getOnPrimaryAlternateMaterialColor();
    public abstract int getTransparentColor();
    public abstract int getOnBackgroundAlternateColor();

    public abstract int getTalvivioColor();
    /**
     * Returns the basic button size. This is not necessarily the same as {@link #getScaledButtonSize()}
     * for scaled UIs.
     *
     * @return The basic button size in pixel.
     */
    public abstract int getOriginalButtonSize();

    /**
     * Returns the scaled button size.
     *
     * @return The scaled button size in pixel.
     */
    public abstract int getScaledButtonSize();

    /**
     * Returns the separator height.
     *
     * @return The separator height in pixel.
     */
    public abstract int getSeparatorHeight();

    /**
     * Returns a separator color.
     *
     * @return The separator color.
     */
    public abstract int getSeparatorColor();

    /**
     * Returns a text size for very small texts.
     *
     * @return An absolute text size for very small texts.
     */
    public abstract int getTextSizeVerySmall();

    /**
     * Returns a text size for small texts.
     *
     * @return An absolute text size for small texts.
     */
    public abstract int getTextSizeSmall();

    /**
     * Returns a text size for medium large texts.
     *
     * @return An absolute text size for medium texts.
     */
    public abstract int getTextSizeMedium();

    /**
     * Returns a text size for large texts.
     *
     * @return An absolute text size for large texts.
     */
    public abstract int getTextSizeLarge();

    public abstract int getTextSizeVeryLarge();

    public abstract int getTextSizeEnormous();

    /**
     * Returns a very small space.
     *
     * @return An absolute space in pixel.
     */
    public abstract int getVerySmallSpace();

    /**
     * Returns a small space.
     *
     * @return An absolute space in pixel.
     */
    public abstract int getSmallSpace();

    /**
     * Returns a medium space.
     *
     * @return An absolute space in pixel.
     */
    public abstract int getMediumSpace();

    public abstract int getLargeSpace();
    public abstract int getVeryLargeSpace();
    public abstract int getEnormousSpace();

    public abstract float getDpi();

    public abstract int getDrawableResourceForTrafficType(int type);

    /**
     * Each channel is shifted into place and then masked, because & binds tighter than |, so only
     * the low eight bits of each argument survive; for example alpha 255, red 16, green 32, blue
     * 64 gives 0xFF102040.
     */
    public int getIntFromArgb(int alpha, int red, int green, int blue) {
        return (alpha << 24) & 0xFF000000 | (red << 16) & 0xff0000 | (green << 8) & 0xff00 | (blue & 0xff);
    }

    /**
     * Scales each channel by 255 and rounds before packing, so 0.5f becomes Math.round(127.5) =
     * 128 and 1.0f becomes 255.
     */
    public int getIntFromArgb(float alpha, float red, float green, float blue) {
        return getIntFromArgb(Math.round(alpha * 255), Math.round(red * 255), Math.round(green * 255), Math.round(blue * 255));
    }

    /**
     * Only the day design is checked; a night design set on its own does not count as an active
     * custom design.
     */
    public boolean isCustomDesignActive() {
        return dayDesign != null;
    }

    public float getButtonSizeScale() {
        return buttonSize;
    }

    public void setButtonSizeScale(float currentButtonSizeScale) {
        buttonSize = currentButtonSizeScale;
    }

    public float getFontSizeScale() {
        return fontScale;
    }

    public void setFontSizeScale(float currentFontSizeScale) {
        fontScale = currentFontSizeScale;
    }

    public void setDayDesign(LBDesign dayDesign) {
        this.dayDesign = dayDesign;
    }

    public void setNightDesign(LBDesign nightDesign) {
        this.nightDesign = nightDesign;
    }

    /**
     * Tablets start from MEDIUM and other devices, including when no device manager exists, from
     * SMALL; that device-based scale is then passed to the settings lookup.
     */
    public int getScaledDynamicPoiSize(int size) {
        // determine scale size
        Scale scale = getDeviceManager()!= null && getDeviceManager().getDeviceType() == DeviceManager.DeviceType.TABLET ? Scale.MEDIUM : Scale.SMALL;

        // determine scale configuration
        if(getSettings() != null) {
            scale = getSettings().getScale(scale);
        } else {
            // Without settings the device-based choice is discarded and the scale is parsed from
            // the default setting instead.
            scale = Scale.fromString(SettingsDefaults.MAP_SET_SCALE_DEFAULT);
        }
        return getScaledDynamicPoiSize(scale, size);
    }

    /**
     * The product is truncated by the int cast, so size 25 at MEDIUM gives 25 * 1.5 = 37.5 and
     * returns 37, while size 40 at LARGE gives 72.
     */
    public int getScaledDynamicPoiSize(Scale scale, int size) {
        float factor = DYNAMIC_POI_SIZE_FACTOR_SMALL;
        // A null scale is treated like SMALL, leaving the size unchanged.
        if(scale == null) {
            return (int) (size * factor);
        } else {
            switch (scale) {
                case SMALL:
                default:
                    factor = DYNAMIC_POI_SIZE_FACTOR_SMALL;
                    break;
                case MEDIUM:
                    factor = DYNAMIC_POI_SIZE_FACTOR_MEDIUM;
                    break;
                case LARGE:
                    factor = DYNAMIC_POI_SIZE_FACTOR_LARGE;
                    break;
            }
            return (int) (size * factor);
        }
    }

    /**
     * The first request for a number queries the native design and converts its four colours;
     * later requests return the same cached object.
     */
    public RoadNumberDesign getRoadNumberDesign(int ognNumber) {
        if(roadNumberDesigns.containsKey(ognNumber)) {
            return roadNumberDesigns.get(ognNumber);
        } else {
            de.talvivio.localion.DesignManager.RoadNumberDesign native3rdPartyDesign = de.talvivio.localion.DesignManager.getRoadNumberDesign(ognNumber);
            RoadNumberDesign design = new RoadNumberDesign(getIntFromAColor(native3rdPartyDesign.colorMotorwayArea),
                    getIntFromAColor(native3rdPartyDesign.colorMotorwayText),
                    getIntFromAColor(native3rdPartyDesign.colorMajorRoadArea),
                    getIntFromAColor(native3rdPartyDesign.colorMajorRoadText));
            roadNumberDesigns.put(ognNumber, design);
            return design;
        }
    }

    public int getIntFromAColor(AColor aColor) {
        if(aColor == null) {
            // With full alpha and zero colour channels this is opaque black, used when the native
            // design has no colour.
            return 0xFF000000;
        }
        // The channel values are handed straight to the matching getIntFromArgb overload, which
        // masks them to eight bits each.
        return getIntFromArgb(aColor.alpha, aColor.red, aColor.green, aColor.blue);
    }
}

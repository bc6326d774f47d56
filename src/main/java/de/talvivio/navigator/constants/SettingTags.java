/*
 * String tags for radio-button settings; each value is its constant name without the _TAG suffix.
 */
package de.talvivio.navigator.constants;

/**
 * Tags used for the settings with RadioButtons as value editor.
 */
public class SettingTags {
    public static final String COORDINATE_FORMAT_SETTING_TAG = "COORDINATE_FORMAT_SETTING";
    public static final String VIEW_MODE_SETTING_TAG = "VIEW_MODE_SETTING";
    public static final String MAP_STYLE_SETTING_TAG = "MAP_STYLE_SETTING";
    public static final String DARK_MODE_SETTING_TAG = "DARK_MODE_SETTING";
    public static final String AUTO_ZOOM_SETTING_TAG = "AUTO_ZOOM_SETTING";
    /**
     * All six values are distinct, so each tag identifies exactly one setting.
     */
    public static final String MAP_BACKGROUND_SETTING_TAG = "MAP_BACKGROUND_SETTING";
}

/*
 * Lists the map components that can be shown, each with a string resource for its name, a drawable
 * resource for its icon and a visibility flag that starts true for all seven.
 */
package de.talvivio.navigator.models;

import de.talvivio.navigator.R;

public enum MapComponentToDisplay {
    SATELLITE_IMAGES(R.string.lb_string_settings_satellite_images, R.drawable.lb_icon_satellite_tiles, true),
    ZOOM_BUTTONS(R.string.lb_string_settings_zoom_buttons, R.drawable.lb_icon_zoom_buttons, true),
    FAVORITES(R.string.lb_string_screen_manager_search_category_favorites, R.drawable.lb_icon_favourites, true),
    TRAFFIC(R.string.lb_string_map_appearance_use_traffic, R.drawable.lb_icon_traffic, true),
    HEIGHT_INFORMATION(R.string.lb_string_settings_height_information, R.drawable.lb_icon_height_information, true),
    SAFETY_POINTS(R.string.lb_string_settings_safety_points, R.drawable.lb_icon_safety_points, true),
    WAY_RESTRICTIONS(R.string.lb_string_settings_way_restrictions, R.drawable.lb_icon_way_restrictions, true);

    final int nameId;
    final int resourceId;
    /**
     * Mutable state on an enum constant is shared by every user of that constant in the process,
     * so updateVisibility changes what shouldBeVisible returns everywhere; after construction only
     * updateVisibility changes it.
     */
    boolean visible;

    MapComponentToDisplay(int nameId, int resourceId, boolean visible) {
        this.nameId = nameId;
        this.resourceId = resourceId;
        this.visible = visible;
    }

    public int getStringId() {
        return nameId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public boolean shouldBeVisible() {
        return visible;
    }

    public void updateVisibility(boolean need) {
        visible = need;
    }
}

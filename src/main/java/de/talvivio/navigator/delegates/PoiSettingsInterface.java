package de.talvivio.navigator.delegates;

import de.talvivio.localion.poi.PoiCategory;

import java.util.List;

/**
 * Header file for PoiSettingsDelegate
 * This file enables to publish methods to other classes without revealing implementation details.
 */
public interface PoiSettingsInterface {

    /**
     * Load the list of POI categories, sorted by their display name
     * @return the list of POI categories
     */
    List<PoiCategory> getPoiList();

    /**
     * Handle the user interaction with a category entry
     * @param position the index of the category entry in the list the user interacted with
     * @param checked if the user activated the category
     * @return for true the event has been evaluated successful, for false there was some error
     */
    boolean onEntryEdited(int position, boolean checked);

    /**
     * @param category search category
     * @return true, if search category is enabled
     */
    boolean isCategoryEnabled(PoiCategory category);

    /**
     * Enable the POI category
     * @param category the category to enable
     * @param enable true to enable the category and false to disable it
     * @return the result of storing the setting
     */
    boolean enableCategory(PoiCategory category, boolean enable);

    /**
     * Comma-separated translated names of up to six enabled categories, in display-name order.
     * When more are enabled, ",…" is appended with no space. The result is empty when none are
     * enabled. The category list is reloaded on each call.
     */
    String getCurrentSummary();

    /**
     * Toggle all available POI categories on
     */
    void selectAllEntries();

    /**
     * Toggle all available POI categories off
     */
    void deselectAllEntries();

    /**
     * Reset all POI categories to their default state
     */
    void selectDefaultEntries();

    /**
     * Apply the stored POI category visibilities to the map.
     * @return true if there were categories to apply
     */
    boolean applyStoredPoiSettings();

}

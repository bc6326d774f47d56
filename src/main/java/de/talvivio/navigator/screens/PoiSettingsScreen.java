/*
 * View contract for POI category selection: rebuild the list, forward row edits, query enabled
 * state and refresh the summary.
 */
package de.talvivio.navigator.screens;

import de.talvivio.localion.poi.PoiCategory;
import de.talvivio.navigator.base.LBScreen;

public interface PoiSettingsScreen extends LBScreen {

    boolean generateSelectableCategoryList();

    boolean onEntryEdited(int position, boolean enabled);

    boolean isCategoryEnabled(PoiCategory category);

    void refreshSummary();

}

/*
 * Contract for the top map-appearance panel, which is updated with the list of map designs on
 * offer.
 */
package de.talvivio.navigator.panels;

import de.talvivio.navigator.base.LBScreenOverlay;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.models.MapDesign;

import java.util.List;

public interface AdjustMapAppearanceTopOverlay extends LBScreenOverlay {

  void updateView(AndroidManager androidManager, final List<MapDesign> designsToDisplay);
}

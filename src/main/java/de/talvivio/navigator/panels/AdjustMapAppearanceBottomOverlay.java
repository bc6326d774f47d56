/*
 * Contract for the bottom map-appearance panel: besides the base overlay behaviour, one call hands
 * it the designs to choose from, the active design, the map components to show and the dark-theme
 * setting.
 */
package de.talvivio.navigator.panels;

import de.talvivio.navigator.base.LBScreenOverlay;
import de.talvivio.navigator.constants.ThemeUpdate;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.models.MapComponentToDisplay;
import de.talvivio.navigator.models.MapDesign;

import java.util.List;

public interface AdjustMapAppearanceBottomOverlay extends LBScreenOverlay {

  void updateView(
      AndroidManager androidManager,
      final List<MapDesign> designsToDisplay,
      final MapDesign currentDesign,
      final List<MapComponentToDisplay> componentsToDisplay,
      ThemeUpdate darkThemeEnabled);
}

/*
 * Screen overlay contract that adds a call to refresh the quick settings.
 */
package de.talvivio.navigator.panels;

import de.talvivio.navigator.base.LBScreenOverlay;

public interface QuickSettingsOverlay extends LBScreenOverlay {

    void updateQuickSettings();

}

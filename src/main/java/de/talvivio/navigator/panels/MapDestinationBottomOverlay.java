/*
 * Declares the two calls a destination bottom overlay receives. One refreshes the arrival time,
 * the remaining distance and the layout flags using a design manager. The other passes a traffic
 * text.
 */
package de.talvivio.navigator.panels;

import de.talvivio.navigator.base.LBScreenOverlay;
import de.talvivio.navigator.managers.DesignManager;

public interface MapDestinationBottomOverlay extends LBScreenOverlay {
    void updateInformation(String eta,
                           String remainingKm,
                           boolean showBottomBar,
                           boolean isTablet,
                           boolean isLandscapeOrientation,
                           boolean isExtended,
                           DesignManager<?> designManager);
    void updateTrafficInformation(String information);
}

/*
 * Declares the methods a map-screen overlay provides for cruising information. It updates either
 * from a plain speed limit string or from a road information object, and it receives the design
 * manager and orientation on each update.
 */
package de.talvivio.navigator.panels;

import de.talvivio.navigator.base.LBScreenOverlay;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.objects.RoadInformation;

public interface MapCruisingOverlay extends LBScreenOverlay {

    /**
     * Updates the cruising view of the map screen.
     */
    void updateCruisingView(DesignManager<?> designManager, String speedLimit, boolean isLandscape);
    void updateCruisingView(DesignManager<?> designManager, RoadInformation roadInformation, boolean isLandscape);
    void enableShowingCurrentStreet(boolean showStreet);
    void updateUpdateCount(DesignManager<?> designManager, int updateCount);
}

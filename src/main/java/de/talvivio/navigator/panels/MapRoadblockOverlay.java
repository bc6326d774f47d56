/*
 * Road block overlay contract: updateView refreshes the panel from a design manager and a road
 * block wrapper, which may be null.
 */
package de.talvivio.navigator.panels;

import de.talvivio.navigator.base.LBScreenOverlay;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.objects.RoadBlockWrapper;

public interface MapRoadblockOverlay extends LBScreenOverlay {

    void updateView(DesignManager<?> designManager, RoadBlockWrapper roadBlockWrapper);

}

/*
 * Bottom routing overlay contract: updateView refreshes the overlay from a screen name, the saved
 * map orientation, attribute entries, the online state and an Android manager.
 */
package de.talvivio.navigator.panels;

import de.talvivio.navigator.base.LBScreenOverlay;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.objects.ObjectAttributeEntry;

import java.util.List;

public interface MapRoutingBottomOverlay extends LBScreenOverlay {

    void updateView(String screenName, int savedMapOrientation, List<ObjectAttributeEntry> objectAttributeEntries,
                    boolean isOnline, AndroidManager androidManager);

}

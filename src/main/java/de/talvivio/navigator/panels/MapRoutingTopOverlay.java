/*
 * Contract for a screen overlay showing routing status text, travel time and the destination
 * address.
 */
package de.talvivio.navigator.panels;

import de.talvivio.navigator.base.LBScreenOverlay;
import de.talvivio.navigator.utils.FormatUtils;

public interface MapRoutingTopOverlay extends LBScreenOverlay {

    void updateView(String statusText, FormatUtils.TimeTuple timeTuple, String destinationAddress);
}

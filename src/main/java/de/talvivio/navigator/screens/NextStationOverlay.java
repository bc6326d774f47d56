/*
 * Overlay contract that receives the next station's name and two offsets.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreenOverlay;

public interface NextStationOverlay extends LBScreenOverlay {

    public void updateStation(int offset, int estimatedOffset, String nextStationName);
}

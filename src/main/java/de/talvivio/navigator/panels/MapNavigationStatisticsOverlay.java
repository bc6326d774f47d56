/*
 * Contract for the navigation statistics view. updateStats receives pre-formatted distance, time,
 * arrival and speed-limit values plus a progress integer, and navigationDestinationReached signals
 * arrival.
 */
package de.talvivio.navigator.panels;

import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.utils.FormatUtils;

public interface MapNavigationStatisticsOverlay {
    void navigationDestinationReached(DesignManager<?> designManager);

    void updateStats(String distanceToDestinationText, String distanceToDestinationUnit,
                          FormatUtils.TimeTuple timeToDestinationTuple, String etaText, int progress,
                          String nextSpeedLimit, DesignManager<?> designManager);
}

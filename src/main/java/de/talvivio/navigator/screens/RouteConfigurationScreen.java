/*
 * Commands the route delegate sends to its screen: list and next-destination updates, plus showing
 * the optimization dialog and progress display, whose boolean results report success.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.objects.TourStationOld;

import java.util.List;

public interface RouteConfigurationScreen extends SwipeableListScreen<TourStationOld> {
    void updatePrimaryList(List<TourStationOld> tourStations, int nextDestination);
    void updatePrimaryList(int nextDestination);
    boolean showOptimizationDialog();
    boolean showOptimizationVisualization(boolean showOrHide);
}

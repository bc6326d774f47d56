/*
 * Declares the calls a tour delegate uses to drive the tour configuration screen: update methods
 * for share state, stations, details, counts, stats and optimization availability, and dialog
 * methods whose boolean tells whether the dialog could be shown.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.objects.TourStation;
import de.talvivio.navigator.objects.TourStats;

import java.util.List;

public interface TourConfigurationScreen extends SwipeableListScreen<TourStation> {

    void updateShareIcon(boolean isShared, boolean isUpToDate);

    @Override
    void updatePrimaryList(List<TourStation> items);

    void updateTourDetails(String title, String description);

    boolean showDeleteTourDialog();

    boolean showOptimizationDialog();

    boolean showDuplicateTourDialog();

    boolean showDeleteStationDialog(int position);

    void updateStationCount(int stationCount);

    void updateTourStats(TourStats tourStats);

    void updateTourOptimizationAvailability(boolean isAvailable);
}

/*
 * Defines the view contract for the tour overview: a swipeable list of Tour items, plus dialogs
 * for deleting an entry and for failed or oversized file imports, code scanning, and updates on
 * whether sharing is available.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.models.Tour;

import java.io.File;
import java.util.List;

public interface TourOverviewScreen extends SwipeableListScreen<Tour> {

    boolean showDeleteDialog(int position, boolean isFullDrag);

    boolean showImportsFailedDialog(List<File> failedImports);

    boolean showImportsExceedingDialog(List<File> exceedingImports);

    void scanCode();

    void onSharingFunctionAvailabilityUpdated(boolean functionIsAvailable);

}

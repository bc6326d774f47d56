/*
 * Calls that a vehicle profile list screen adds to SwipeableListScreen: dialogs for duplicating,
 * creating and deleting profiles, plus two ways to update the selected row.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.objects.VehicleProfile;

public interface VehicleProfilesScreen extends SwipeableListScreen<VehicleProfile> {

    //Public methods
    void showDuplicateDialog(int pos, String text);
    void showCreateDialog(String text);
    void showDeleteProfileDialog(int pos);

    //Entry selection
    boolean updateListSelection(int position, int previousPosition);
    void updateListSelection();
}

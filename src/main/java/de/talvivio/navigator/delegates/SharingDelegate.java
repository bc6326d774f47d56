/*
 * Drives the location sharing screen. On each resume it reads the location held by the data
 * provider. If one is present, the screen is filled with its full title, description and formatted
 * coordinate. If none is present, the app returns to the map and shows an inconsistent-data
 * dialog. Pause and stop do nothing.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.SharingDataProvider;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.screens.SharingScreen;

import javax.inject.Inject;

@ActivityScope
public class SharingDelegate extends LBDelegate<SharingScreen, SharingDataProvider> {

    @Inject
    public SharingDelegate(SharingDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public SharingScreen getScreen() {
        return getScreenManager().getSharingScreen();
    }

    @Override
    public void onResume() {
        loadLocationInformation();
    }

    @Override
    public void onPause() {}

    @Override
    public void onStop() {}

    public DrawableLocation getIntentLocation() {
        // Returns the same location that loadLocationInformation displays, and null when none was
        // provided.
        return getDataProvider().getLocation();
    }

    public void loadLocationInformation() {
        DrawableLocation location = getDataProvider().getLocation();
        if(location == null) {
            // With no location there is nothing to show, so the sharing screen is left before the
            // dialog is raised.
            getScreenManager().returnToMapScreen();
            getNotificationManager().showDialog(NotificationManager.DialogType.INCONSISTENT_DATA_SET_SHARING);
        } else {
            getScreen().updateLocationInformation(location.getFullTitle(), location.getDescription(), location.getFormattedCoordinate());
        }
    }
}

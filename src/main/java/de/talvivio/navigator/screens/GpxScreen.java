/*
 * Callbacks the GPX delegate uses to drive its screen: track list, empty and no-selection
 * messages, play state, source choice, selected-track text, storage path and the activity
 * animation.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;
import de.talvivio.navigator.objects.TrackItem;

import java.util.List;

public interface GpxScreen extends LBScreen {
    void showTracks(List<TrackItem> trackList);
    void showNoTracksMessage();
    void togglePlay(final boolean status);
    void updateSelectedTrack(String track);
    void gpsSelected();
    void gpxSelected();
    void showNoTrackSelectedMessage();
    String getDevicePathOfTracks();
    void startTrackActiveAnimation();
}

/*
 * Keeps GPX track state for one activity scope: a track list, a mode flag, a selected track and a
 * highlighted index. Each setter stores its value as given, without checking it against the list.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.TrackItem;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class GpxDataProvider extends LBDataProvider {
    /**
     * Starts empty and has no setter; getTrackList hands out this same list, so callers fill and
     * change it in place.
     */
    private List<TrackItem> trackList = new ArrayList<>();

    private boolean gpxModeActive;

    private TrackItem selectedTrack;

    /**
     * Starts at -1, which lies outside any list's index range, until the setter runs.
     */
    private int highlightedTrackIndex = -1;

    /**
     * Dummy: Injectable constructor needed for automatic dependency generation
     */
    @Inject
    public GpxDataProvider() {
    }
    
    public List<TrackItem> getTrackList() {
        return this.trackList;
    }

    public boolean isGpXModeActive() {
        return gpxModeActive;
    }

    public void setGpXModeActive(boolean gpxModeActive) {
        this.gpxModeActive = gpxModeActive;
    }

    public TrackItem getSelectedTrack() {
        return selectedTrack;
    }

    public void setSelectedTrack(TrackItem selectedTrack) {
        this.selectedTrack = selectedTrack;
    }

    public int getHighlightedTrackIndex() {
        return this.highlightedTrackIndex;
    }

    public void setHighlightedTrackIndex(int highlightedTrackIndex) {
        this.highlightedTrackIndex = highlightedTrackIndex;
    }
}

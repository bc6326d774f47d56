package de.talvivio.navigator.dataproviders;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.AddOn;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * This provider stores the state required to build an consistent user experience for the automatic Addon download feature.
 */
@ActivityScope
public class AutomaticDownloadDataProvider extends LBDataProvider {

    /** The download progress. */
    public static class Progress {

        /**
         * Amount done so far, in the same unit as total; both fields take part in equals and
         * hashCode.
         */
        public final long progress;

        public final long total;

        public Progress(final long progress, final long total) {
            this.progress = progress;
            this.total = total;
        }

        public int getPercentage() {
            // Truncates toward zero: 250 of 1000 gives 25, 999 of 1000 gives 99. With total 0 the
            // double division gives NaN or Infinity, which the cast turns into 0 or
            // Integer.MAX_VALUE.
            return (int) (((double) progress / (double) total) * 100);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Progress progress1 = (Progress) o;

            if (progress != progress1.progress) return false;
            return total == progress1.total;
        }

        @Override
        public int hashCode() {
            // Folds each long into an int the way Long.hashCode does, so equal progress values
            // hash alike.
            int result = (int) (progress ^ (progress >>> 32));
            result = 31 * result + (int) (total ^ (total >>> 32));
            return result;
        }
    }

    /** The download state. */
    public enum DownloadState {

        /** The map download is not active. */
        UNSET,

        /** Showing the 'Download or not' screen. */
        OFFERING,

        /** The map download is offered and searching. */
        SEARCHING,

        /** The map download is offered and currently downloading. */
        DOWNLOADING,

        /** The map download is offered and already finished downloading. */
        DONE
    }

    private final MutableLiveData<DownloadState> downloadState = new MutableLiveData<>(DownloadState.UNSET);

    /**
     * Starts at 0 of 1 so the first percentage read is 0 and not a division by zero.
     */
    private final MutableLiveData<Progress> progress = new MutableLiveData<>(new Progress(0, 1));

    /**
     * When calculated, all the add-ons started by this destination.
     */
    private Set<AddOn> startedAddons = new HashSet<>();

    /**
     * A runnable to execute after the download has completed.
     */
    private Runnable runAfterCompletion;

    /**
     * A runnable to execute after the other initialization steps finished but no download is wanted.
     */
    private Runnable runIfNotDownloaded;

    /**
     * The boolean indicating if this data provider is updating the internal state.
     */
    private boolean updating;

    /**
     * The maps calculated as the ones to download.
     */
    private List<String> mapsToDownload;

    /**
     * Boolean flag if updates are searched for in this context.
     */
    private boolean updatesRequired = false;

    @Inject
    public AutomaticDownloadDataProvider() {

    }

    public Runnable getRunAfterCompletion() {
        return runAfterCompletion;
    }

    public void setRunAfterCompletion(Runnable runAfterCompletion) {
        this.runAfterCompletion = runAfterCompletion;
    }

    public Runnable getRunIfNotDownloaded() {
        return runIfNotDownloaded;
    }

    public void setRunIfNotDownloaded(Runnable runIfNotDownloaded) {
        this.runIfNotDownloaded = runIfNotDownloaded;
    }

    public Set<AddOn> getStartedAddons() {
        return startedAddons;
    }

    /**
     * Replaces the reference. The set starts empty, so getStartedAddons returns null only after
     * null is passed here.
     */
    public void setStartedAddons(Set<AddOn> startedAddons) {
        this.startedAddons = startedAddons;
    }

    /**
     * Exposed as read-only LiveData; values change only through setProgress and setDownloadState,
     * which go through setLiveData.
     */
    public LiveData<Progress> getProgress() {
        return progress;
    }

    public LiveData<DownloadState> getDownloadState() {
        return downloadState;
    }

    public void setProgress(Progress progress) {
        setLiveData(this.progress, progress);
    }

    public void setDownloadState(DownloadState state) {
        setLiveData(downloadState, state);
    }

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public List<String> getMapsToDownload() {
        return mapsToDownload;
    }

    public void setMapsToDownload(List<String> mapsToDownload) {
        this.mapsToDownload = mapsToDownload;
    }

    public boolean areUpdatesRequired() {
        return updatesRequired;
    }

    public void setUpdatesRequired(boolean updatesRequired) {
        this.updatesRequired = updatesRequired;
    }
}

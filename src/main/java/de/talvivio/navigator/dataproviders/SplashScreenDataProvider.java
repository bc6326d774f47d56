/*
 * Activity-scoped state for the splash screen's progress bar. It holds the bar state, a progress
 * value and a title, and the constructor starts the state at HIDDEN so the bar is not shown until
 * a caller changes it.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.screens.ScreenWithProgressBar;

import javax.inject.Inject;

@ActivityScope
public class SplashScreenDataProvider extends LBDataProvider {

    /**
     * The constructor sets this, so getProgressBarState never returns null unless null is set
     * later.
     */
    private ScreenWithProgressBar.ProgressBarState progressBarState;
    /**
     * Defaults to 0. setProgress stores any int without clamping it to a range.
     */
    private int              progress;
    /**
     * Null until setProgressTitle is called.
     */
    private String           progressTitle;

    @Inject
    public SplashScreenDataProvider() {
        // Dagger constructor
        this.progressBarState = ScreenWithProgressBar.ProgressBarState.HIDDEN;
    }

    public ScreenWithProgressBar.ProgressBarState getProgressBarState() {
        return progressBarState;
    }

    public void setProgressBarState(ScreenWithProgressBar.ProgressBarState progressBarState) {
        this.progressBarState = progressBarState;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getProgressTitle() {
        return progressTitle;
    }

    public void setProgressTitle(String progressTitle) {
        this.progressTitle = progressTitle;
    }
}

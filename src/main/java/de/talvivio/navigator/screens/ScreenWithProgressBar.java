/*
 * Screen contract for a progress bar set to one of four states, with progress given as a maximum
 * and a current value.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

public interface ScreenWithProgressBar extends LBScreen {
    enum ProgressBarState {HIDDEN, INDETERMINATE, DETERMINATE, INDETERMINATE_WITH_TEXT}

    void setProgressBarState(ProgressBarState progressBarState);

    void updateProgress(double max, double progress);
}

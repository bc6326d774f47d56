/*
 * Keeps splash-screen progress, its bar state and its title in the data provider and mirrors them
 * onto the splash screen. Each setter stores the value first. It pushes the value to the screen
 * only when the screen manager reports "SPLASH_SCREEN" as the current screen. Values set while
 * another screen is shown are therefore kept and can be read back through the getters. The pause,
 * resume and stop hooks do nothing, and onBackPressed returns true in every case.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.SplashScreenDataProvider;
import de.talvivio.navigator.screens.ScreenWithProgressBar;
import de.talvivio.navigator.screens.SplashScreenScreen;

import javax.inject.Inject;

@ActivityScope
public class SplashScreenDelegate extends LBDelegate<SplashScreenScreen, SplashScreenDataProvider> {

    @Inject
    public SplashScreenDelegate(SplashScreenDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public SplashScreenScreen getScreen() {
        return getScreenManager().getSplashScreen();
    }

    public int getProgress() {
        return getDataProvider().getProgress();
    }

    public ScreenWithProgressBar.ProgressBarState getProgressState() {
        return getDataProvider().getProgressBarState();
    }

    public String getProgressTitle() {
        return getDataProvider().getProgressTitle();
    }

    public void setProgress(int progress) {
        getDataProvider().setProgress(progress);
        // The screen is updated only while the splash screen is current. For example,
        // setProgress(40) while another screen is shown stores 40, and getProgress() later returns
        // it.
        if ("SPLASH_SCREEN".equals(getScreenManager().getNameOfCurrentScreen()))
            getScreen().updateProgress(progress, 100.0);
    }

    public void setProgressState(ScreenWithProgressBar.ProgressBarState progressState) {
        getDataProvider().setProgressBarState(progressState);
        // The same store-then-check order as setProgress, so a state set early is not lost.
        if ("SPLASH_SCREEN".equals(getScreenManager().getNameOfCurrentScreen()))
            getScreen().setProgressBarState(progressState);
    }

    public void setProgressTitle(String title) {
        getDataProvider().setProgressTitle(title);
        // The same store-then-check order, so a title set early is not lost.
        if ("SPLASH_SCREEN".equals(getScreenManager().getNameOfCurrentScreen()))
            getScreen().setProgressTitle(title);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

}

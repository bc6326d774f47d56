/*
 * Progress-bar screen that can also replace the title shown with the progress.
 */
package de.talvivio.navigator.screens;

public interface SplashScreenScreen extends ScreenWithProgressBar {

	void setProgressTitle(String progressTitle);

}

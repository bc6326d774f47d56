/*
 * Shows the splash layout with an indeterminate bar, a determinate bar and a title text, all
 * driven by the delegate's state. After inflating, it looks up the three views and applies the
 * delegate's current state. Later calls to setProgressBarState, setProgressTitle and
 * updateProgress post their view changes to the activity's UI thread. The screen has no toolbar,
 * refuses every dialog and ignores language changes.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.delegates.SplashScreenDelegate;
import de.talvivio.navigator.managers.DesignManager;

import javax.inject.Inject;

/**
 * Splash screen showing a progress indicator.
 */
public class SplashScreenFragment extends LBFragment<SplashScreenDelegate> implements SplashScreenScreen {

	private ProgressBar progressBarIndeterminate;
	private TextView progressTitle;
	private ProgressBar progressBarDeterminate;

	@Inject
	public SplashScreenFragment(SplashScreenDelegate delegate) {
		super(delegate);
	}

	@Override
	protected View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_splash, container, false);

		progressBarIndeterminate = view.findViewById(R.id.splash_screen_progressbar_indeterminate);
		progressTitle = view.findViewById(R.id.splash_screen_progressbar_text);
		progressBarDeterminate = view.findViewById(R.id.splash_screen_progressbar_determinate);

		// Applies the state the delegate already holds, so a recreated view shows the current
		// progress.
		setProgressBarState(getDelegate().getProgressState());

		return view;
	}
	
	@Override
	public void updateTheme(DesignManager<?> designManager) {
		if (progressTitle != null) {
			// Only the title's text size follows the theme here.
			progressTitle.setTextSize(getDesignManager().getTextSizeMedium());
		}
	}

	@Override
	public void updateLanguage(String localeString) {
		// no editable texts on this screen
	}

	@Override
	public void configureToolbar(Toolbar toolbar) {
		//splash screen has no toolbar
	}

	@Override
	public boolean isToolbarVisible() {
		return false;
	}

	@Override
	public boolean isDialogAllowed(String dialogTag) {
		// Returns false for every tag, so no dialog is allowed on this screen.
		return false;
	}

	@Override
	public String getScreenTag() {
		return "SPLASH_SCREEN";
	}

	@Override
	public void setProgressBarState(ProgressBarState progressBarState) {
		Activity activity = getActivity();
		// If any view, the delegate or the activity is missing, the call does nothing.
		if (progressBarIndeterminate != null && progressBarDeterminate != null && getDelegate() != null && activity != null && progressTitle != null ) {
			activity.runOnUiThread(() -> {
				switch (progressBarState) {
					case HIDDEN:
						progressBarIndeterminate.setVisibility(View.GONE);
						progressBarDeterminate.setVisibility(View.GONE);
						progressTitle.setVisibility(View.GONE);
						break;
					case INDETERMINATE:
					// Both indeterminate states are handled the same way here; each shows the
					// title text.
					case INDETERMINATE_WITH_TEXT:
						progressBarIndeterminate.setVisibility(View.VISIBLE);
						progressBarIndeterminate.setIndeterminate(true);
						progressBarDeterminate.setVisibility(View.GONE);
						progressTitle.setText(getDelegate().getProgressTitle());
						progressTitle.setVisibility(View.VISIBLE);
						break;
					case DETERMINATE:
						progressBarIndeterminate.setVisibility(View.GONE);
						progressBarDeterminate.setVisibility(View.VISIBLE);
						progressBarDeterminate.setIndeterminate(false);
						// Starts from the delegate's progress value; updateProgress may change it
						// afterwards.
						progressBarDeterminate.setProgress(getDelegate().getProgress());
						progressTitle.setText(getDelegate().getProgressTitle());
						progressTitle.setVisibility(View.VISIBLE);
						break;
				}
			});
		}
	}

	@Override
	public void setProgressTitle(String progressTitle) {
		Activity activity = getActivity();
		if (activity != null && this.progressTitle != null ) {
			activity.runOnUiThread(() -> {
				this.progressTitle.setText(progressTitle);
			});
		}
	}

	@Override
	public void updateProgress(double total, double overall) {
        Activity activity = getActivity();
		if (activity != null && progressBarDeterminate != null ) {
            activity.runOnUiThread(() -> {
				int progress = 0;
				// Converts to a percentage and truncates: total 30 of overall 120 gives 25, and 1
				// of 3 gives 33. When overall is 0, the bar is set to 0.
				if (overall != 0) {
					progress = (int) (total * 100 / overall);
				}
				progressBarDeterminate.setProgress(progress);
			});
		}
	}

}

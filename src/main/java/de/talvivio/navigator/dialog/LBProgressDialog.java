/*
 * Shows a progress bar inside a dialog, either a horizontal bar with the design manager's progress
 * drawable or a spinner. Touching outside cannot cancel it. Show and hide switch the bar's
 * visibility along with the dialog, and setProgress and setIndeterminate pass straight through to
 * the bar.
 */
package de.talvivio.navigator.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.DesignManager;

public class LBProgressDialog extends LBDialog {
    private ProgressBar progressBar;

    public LBProgressDialog(Context context, AndroidManager sharedManager) {
        // Uses the horizontal bar by default.
        this(context, true, sharedManager);
    }

    public LBProgressDialog(Context context, boolean horizontal, AndroidManager sharedManager) {
        super(context, sharedManager);

        initializeProgressBar(context, horizontal);
    }

    private void initializeProgressBar(Context context, boolean horizontal) {
        if (horizontal) {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            // Only the horizontal style gets the themed progress drawable at creation.
            progressBar.setProgressDrawable(sharedManager.getDesignManager().getProgressDrawable());
        } else
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
        setCustomView(progressBar);
        setCancelableOnOutside(false);
    }

    /**
     * The value goes to the bar unchanged, with the bar's own range and limits.
     */
    public void setProgress(int progress) {
        if (progressBar != null)
            progressBar.setProgress(progress);
    }

    public void setIndeterminate(boolean indeterminate) {
        if (progressBar != null)
            progressBar.setIndeterminate(indeterminate);
    }

    @Override
    public void hide() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        super.hide();
    }

    @Override
    public boolean show() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        return super.show();
    }

    @Override
    public void updateTheme(DesignManager<?> manager) {
        super.updateTheme(manager);

        // The drawable is read again from the shared design manager, not from the manager passed
        // in, and is also applied when the bar is the spinner style.
        if (progressBar != null)
            progressBar.setProgressDrawable(sharedManager.getDesignManager().getProgressDrawable());
    }
}

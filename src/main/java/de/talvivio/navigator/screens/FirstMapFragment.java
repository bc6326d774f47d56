/*
 * Screen that offers the user a first map to download, then shows progress while maps load or
 * download. On view creation it binds its views, connects the download button and further-maps
 * link to the delegate, and asks the delegate which map to offer. setProgressBarState switches the
 * views among four visibility states on the UI thread. updateProgress and showOfferedMap choose
 * one of those states and post text updates. The layout's constraints are reloaded on a
 * configuration change without losing the visibilities set by those states.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.delegates.FirstMapDelegate;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.objects.AddOn;
import de.talvivio.navigator.utils.FormatUtils;

import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class FirstMapFragment extends LBFragment<FirstMapDelegate> implements FirstMapScreen {
    /**
     * View references are bound in internalOnCreateView and stay null until then, which is why the
     * update methods check them before use.
     */
    private ConstraintLayout layout;
    private Button downloadButton;
    private TextView furtherMapsText;
    private TextView loadingMapsText;
    private TextView downloadingMapText;
    private TextView downloadProgressText;
    private ProgressBar progressBarIndeterminate;
    private ProgressBar progressBarDeterminate;

    @Inject
    public FirstMapFragment(FirstMapDelegate delegate) {
        super(delegate);
    }

    @Override
    protected View internalOnCreateView(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.fragment_first_map, parent, false);
        layout = view.findViewById(R.id.first_map_layout);
        progressBarIndeterminate = view.findViewById(R.id.first_map_progressbar);
        progressBarDeterminate = view.findViewById(R.id.first_map_progressbar_determinate);
        downloadButton = view.findViewById(R.id.first_map_download_button);
        furtherMapsText = view.findViewById(R.id.first_map_further_maps);
        loadingMapsText = view.findViewById(R.id.first_map_loading_maps_text);
        downloadingMapText = view.findViewById(R.id.first_map_downloading_map);
        downloadProgressText = view.findViewById(R.id.first_map_downloading_progress);
        // Both click targets only forward to the delegate. The link's listener is set again on
        // every setProgressBarState call.
        furtherMapsText.setOnClickListener(view1 -> getDelegate().toDownloadScreenPressed());
        downloadButton.setOnClickListener(view1 -> getDelegate().downloadButtonPressed());

        // Called after all views are bound, so any state update it leads to finds the fields set.
        getDelegate().determineMapToOffer();
        return view;
    }

    /**
     * No toolbar is configured here, and isToolbarVisible reports false to match.
     */
    @Override
    public void configureToolbar(Toolbar toolbar) {
        //Do nothing (no Toolbar used in this fragment)
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public boolean isDialogAllowed(String title) {
        // Returns false for every title, so this screen never allows a dialog.
        return false;
    }

    @Override
    public void setProgressBarState(ScreenWithProgressBar.ProgressBarState progressBarState) {
        Activity activity = getActivity();
        // Returns silently when any view, the delegate or the host is missing, for example before
        // view creation or after detaching.
        if (progressBarIndeterminate == null || progressBarDeterminate == null || getDelegate() == null || activity == null || downloadButton == null || furtherMapsText == null || getContext() == null) {
            return;
        }

        // runOnUiThread runs at once on the UI thread and posts from other threads, so any thread
        // may call this method.
        activity.runOnUiThread(() -> {
            furtherMapsText.setOnClickListener(view1 -> getDelegate().toDownloadScreenPressed());
            switch (progressBarState) {
                // Spinner plus loading text only. The download button, further-maps link and
                // download texts are all removed from the layout.
                case INDETERMINATE_WITH_TEXT:
                    downloadButton.setVisibility(View.GONE);
                    progressBarDeterminate.setVisibility(View.GONE);
                    progressBarIndeterminate.setVisibility(View.VISIBLE);
                    furtherMapsText.setVisibility(View.GONE);
                    loadingMapsText.setVisibility(View.VISIBLE);
                    downloadProgressText.setVisibility(View.GONE);
                    downloadingMapText.setVisibility(View.GONE);
                    break;
                case INDETERMINATE:
                    // INVISIBLE, unlike GONE, keeps the link and download texts' space in the
                    // layout while the spinner shows.
                    downloadButton.setVisibility(View.GONE);
                    progressBarDeterminate.setVisibility(View.GONE);
                    progressBarIndeterminate.setVisibility(View.VISIBLE);
                    furtherMapsText.setVisibility(View.INVISIBLE);
                    loadingMapsText.setVisibility(View.GONE);
                    downloadProgressText.setVisibility(View.INVISIBLE);
                    downloadingMapText.setVisibility(View.INVISIBLE);
                    break;
                case DETERMINATE:
                    downloadButton.setVisibility(View.GONE);
                    progressBarIndeterminate.setVisibility(View.GONE);
                    furtherMapsText.setVisibility(View.VISIBLE);
                    loadingMapsText.setVisibility(View.GONE);
                    progressBarDeterminate.setVisibility(View.VISIBLE);
                    downloadProgressText.setVisibility(View.VISIBLE);
                    downloadingMapText.setVisibility(View.VISIBLE);
                    // The delegate's titles are sorted and joined with commas, and the set size
                    // picks the plural form. For example, {"B", "A"} gives "A, B" with quantity 2.
                    Set<String> downloadingMapTitles = getDelegate().getDownloadingMapTitles();
                    downloadingMapText.setText(getResources().getQuantityString(R.plurals.lb_string_first_map_downloading_map, downloadingMapTitles.size(), downloadingMapTitles.stream().sorted().collect(Collectors.joining(", "))));
                    break;
                // Any other state falls through to HIDDEN. HIDDEN leaves the download button's
                // visibility unchanged, so a button shown by showOfferedMap stays visible.
                default:
                case HIDDEN:
                    progressBarDeterminate.setVisibility(View.GONE);
                    progressBarIndeterminate.setVisibility(View.GONE);
                    furtherMapsText.setVisibility(View.VISIBLE);
                    loadingMapsText.setVisibility(View.GONE);
                    downloadProgressText.setVisibility(View.GONE);
                    downloadingMapText.setVisibility(View.GONE);
                    break;
            }
        });
    }

    @Override
    public void updateProgress(double downloaded, double total) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        ProgressBar progressBar = progressBarDeterminate;
        if (progressBar != null) {
            // For example, downloaded 250 and total 1000 give 100 * 250 / 1000 = 25. When total is
            // 0 the result is 0 instead of dividing by zero.
            int percentage = total != 0 ? (int) (100 * downloaded / total) : 0;
            // Once the percentage reaches the bar's maximum, for example 100 of 100, the screen
            // switches to the spinner and the progress text is no longer updated.
            if (percentage < progressBar.getMax()) {
                setProgressBarState(ScreenWithProgressBar.ProgressBarState.DETERMINATE);
                activity.runOnUiThread(() -> {
                    // Both byte counts are truncated to long before they are formatted.
                    String progressText = getTranslationManager().getProgressText((long) downloaded, (long) total, false);
                    downloadProgressText.setText(progressText);
                    progressBarDeterminate.setProgress(percentage);
                });
            } else {
                setProgressBarState(ScreenWithProgressBar.ProgressBarState.INDETERMINATE);
            }
        }
    }

    @Override
    public void showOfferedMap(AddOn addOnToOffer) {
        setProgressBarState(ScreenWithProgressBar.ProgressBarState.HIDDEN);
        Activity activity = getActivity();
        if (activity == null || downloadButton == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            setProgressBarState(ScreenWithProgressBar.ProgressBarState.HIDDEN);
            String title = addOnToOffer.getTitle();
            String bytesString = FormatUtils.getBytesString(addOnToOffer.getTotalSize());
            // The string resource is filled with the add-on title and its formatted total size.
            SpannableString downloadButtonText = new SpannableString(activity.getString(R.string.lb_string_first_map_download_button_text, title, bytesString));
            int length = title.length();
            // Enlarges the first title.length() characters by 1.5 times. This matches the title
            // only when the string resource places the title at the start.
            downloadButtonText.setSpan(new RelativeSizeSpan(1.5f), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            downloadButton.setText(downloadButtonText);
            downloadButton.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // On a configuration change, the constraints are rebuilt from the layout resource as
        // resolved for the new configuration.
        if (layout != null) {
            ConstraintSet set = new ConstraintSet();
            set.clone(getContext(), R.layout.fragment_first_map);

            int[] ids = set.getKnownIds();

            for (int id : ids) {
                // VISIBILITY_MODE_IGNORE keeps applyTo from resetting the visibilities chosen by
                // setProgressBarState to the resource defaults.
                set.setVisibilityMode(id, ConstraintSet.VISIBILITY_MODE_IGNORE);
            }

            set.applyTo(layout);
        }
    }

    @Override
    public void updateTheme(DesignManager<?> newDesignManager) {
        // Only the further-maps link's text size follows the design, and it is read from
        // getDesignManager rather than from the parameter.
        if (furtherMapsText != null && getDesignManager() != null) {
            furtherMapsText.setTextSize(getDesignManager().getTextSizeMedium());
        }
    }

    @Override
    public void updateLanguage(String newLanguage) {
        //Do nothing
    }

    @Override
    public String getScreenTag() {
        return "FIRST_MAP_SCREEN";
    }
}

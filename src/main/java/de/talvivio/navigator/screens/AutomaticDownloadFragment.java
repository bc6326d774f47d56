/*
 * Shows the automatic map download flow: an offer to download or update maps, a search phase, a
 * download with a percentage bar, and a finished state. Button presses go straight to the
 * delegate, while the data provider's download state and progress streams decide what is visible.
 * Each update is posted to the OS thread through the shared manager and is ignored if the views
 * are not bound yet. After a configuration change the constraints are rebuilt from the XML layout
 * and the current state and progress are applied again.
 */
package de.talvivio.navigator.screens;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.base.LBScaledVectorButton;
import de.talvivio.navigator.dataproviders.AutomaticDownloadDataProvider;
import de.talvivio.navigator.delegates.AutomaticDownloadDelegate;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.NotificationManager;

import java.util.stream.Collectors;

public class AutomaticDownloadFragment extends LBFragment<AutomaticDownloadDelegate> implements AutomaticDownloadScreen {

    /**
     * Supplies the observed state and progress streams, plus the update flag and the map list used
     * in the texts. It is fixed at construction.
     */
    private final AutomaticDownloadDataProvider dataProvider;

    /**
     * Stays null until the view is created, so the configuration handler checks it before touching
     * the other views.
     */
    private ConstraintLayout layout;
    private ProgressBar progressBarIndeterminate;
    private TextView progressTitle;
    private ProgressBar progressBarDeterminate;
    private LBScaledVectorButton cancelButton;
    private TextView skipText;
    private Button downloadButton;
    private TextView infoText;

    public AutomaticDownloadFragment(AutomaticDownloadDelegate delegate, AutomaticDownloadDataProvider dataProvider) {
        super(delegate);
        this.dataProvider = dataProvider;
    }

    @Override
    protected View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot set to false, the returned view is not yet added to the container.
        View v = inflater.inflate(R.layout.fragment_automatic_downloads, container, false);
        this.layout = v.findViewById(R.id.automatic_download_layout);
        this.progressBarIndeterminate = v.findViewById(R.id.automatic_download_progressbar);
        this.progressTitle = v.findViewById(R.id.automatic_download_progressbar_title);
        this.progressBarDeterminate = v.findViewById(R.id.automatic_download_progressbar_determinate);
        this.cancelButton = v.findViewById(R.id.automatic_download_cancel_button);
        // Each control only forwards to the delegate. The fragment makes no cancel, skip or start
        // decisions itself.
        this.cancelButton.setOnClickListener(cancel -> this.getDelegate().cancelDownloads());
        this.skipText = v.findViewById(R.id.automatic_download_later_text);
        this.skipText.setOnClickListener(skip -> this.getDelegate().skip());
        this.downloadButton = v.findViewById(R.id.automatic_download_download_button);
        this.downloadButton.setOnClickListener(start -> this.getDelegate().startSearching());

        // Both observers are registered with this fragment as the lifecycle owner, so updates stop
        // with its lifecycle.
        dataProvider.getProgress().observe(this, this::updateProgress);
        dataProvider.getDownloadState().observe(this, this::updateDownloadState);

        getDelegate().determineInitialState(false);
        this.infoText = v.findViewById(R.id.automatic_download_welcome_text);

        return v;
    }

    /**
     * Maps a state to the visible controls. OFFERING shows the download button and the optional
     * skip link, SEARCHING shows the spinner, DOWNLOADING shows the percentage bar, and DONE shows
     * the spinner with a done title. A null state changes nothing.
     */
    private void updateDownloadState(AutomaticDownloadDataProvider.DownloadState state) {
        if (state != null) {
            // The checks inside guard against views that are not inflated or already gone, and
            // against a detached fragment with no context, since the task runs later on the OS
            // thread.
            getSharedManager().runOnOSThread(() -> {
                if (this.progressBarDeterminate != null && this.progressBarIndeterminate != null && this.progressTitle != null && this.cancelButton != null &&
                        this.downloadButton != null && this.skipText != null && getContext() != null) {
                    switch (state) {
                        case OFFERING:
                            this.downloadButton.setVisibility(View.VISIBLE);
                            // INVISIBLE keeps the skip link's space in the layout when cancelling
                            // is not allowed, so the button does not shift. The other states use
                            // GONE.
                            this.skipText.setVisibility(getDelegate().cancellationAllowed() ? View.VISIBLE : View.INVISIBLE);
                            this.progressBarDeterminate.setVisibility(View.GONE);
                            this.progressBarIndeterminate.setVisibility(View.GONE);
                            this.progressTitle.setVisibility(View.GONE);
                            this.cancelButton.setVisibility(View.GONE);

                            String text;
                            // When updating, the maps are joined with a comma and a space, so maps
                            // A and B give "A, B". An empty list gives an empty string.
                            if (dataProvider.isUpdating()) {
                                text = getString(R.string.lb_string_auto_downloads_start_updating_description, dataProvider.getMapsToDownload().stream().collect(Collectors.joining(", ")));
                            } else {
                                text = getString(R.string.lb_string_auto_downloads_start_download_description);
                            }
                            infoText.setText(text);

                            break;
                        case SEARCHING:
                            this.downloadButton.setVisibility(View.GONE);
                            this.skipText.setVisibility(View.GONE);
                            this.progressBarDeterminate.setVisibility(View.GONE);
                            this.progressBarIndeterminate.setVisibility(View.VISIBLE);
                            this.progressTitle.setText(getString(R.string.lb_string_auto_downloads_determining_maps_title));
                            this.progressTitle.setVisibility(View.VISIBLE);
                            this.cancelButton.setVisibility(getDelegate().cancellationAllowed() ? View.VISIBLE : View.GONE);
                            break;
                        case DOWNLOADING:
                            this.downloadButton.setVisibility(View.GONE);
                            this.skipText.setVisibility(View.GONE);
                            this.progressBarDeterminate.setVisibility(View.VISIBLE);
                            this.progressBarIndeterminate.setVisibility(View.GONE);
                            // The title depends on whether this run updates existing maps or
                            // downloads new ones.
                            this.progressTitle.setText(dataProvider.isUpdating() ? getString(R.string.lb_string_auto_downloads_updating_title) :
                                    getString(R.string.lb_string_auto_downloads_downloading_title));
                            this.progressTitle.setVisibility(View.VISIBLE);
                            this.cancelButton.setVisibility(getDelegate().cancellationAllowed() ? View.VISIBLE : View.GONE);
                            break;
                        case DONE:
                            this.downloadButton.setVisibility(View.GONE);
                            this.skipText.setVisibility(View.GONE);
                            this.progressBarDeterminate.setVisibility(View.GONE);
                            // DONE shows the indeterminate spinner rather than a full bar and
                            // never offers cancel.
                            this.progressBarIndeterminate.setVisibility(View.VISIBLE);
                            this.progressTitle.setText(getString(R.string.lb_string_auto_downloads_done_title));
                            this.progressTitle.setVisibility(View.VISIBLE);
                            this.cancelButton.setVisibility(View.GONE);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Writes the percentage into the determinate bar. The title switches to the translated count
     * text built from progress and total only when progress is above zero: 3 of 10 gets the count
     * text, while 0 of 10 keeps the title that the state set.
     */
    private void updateProgress(AutomaticDownloadDataProvider.Progress progress) {
        getSharedManager().runOnOSThread(() -> {
            if (this.progressBarDeterminate != null) {
                this.progressBarDeterminate.setProgress(progress.getPercentage());
                if (progress.progress > 0) {
                    this.progressTitle.setText(getTranslationManager().getProgressText(progress.progress, progress.total));
                }
            }
        });
    }

    @Override
    public void updateLanguage(String languageCode) {

    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        // Resizes the cancel button to the design manager's scaled size, used for both width and
        // height. Nothing happens before the view exists.
        if (this.cancelButton != null) {
            int scaledButtonSize = getDesignManager().getScaledButtonSize();
            ViewGroup.LayoutParams params = this.cancelButton.getLayoutParams();
            params.width = scaledButtonSize;
            params.height = scaledButtonSize;
            this.cancelButton.setLayoutParams(params);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.layout != null) {
            ConstraintSet constraints = new ConstraintSet();
            // Cloning from the layout resource resets the constraints, and the view visibilities
            // with them, to the XML defaults. That is why the current state and progress are
            // applied again right after.
            constraints.clone(getContext(), R.layout.fragment_automatic_downloads);
            constraints.applyTo(this.layout);
            if (this.dataProvider.getDownloadState() != null) {
                updateDownloadState(this.dataProvider.getDownloadState().getValue());
                this.dataProvider.getDownloadState().observe(this, this::updateDownloadState);
            }
            if (this.dataProvider.getProgress() != null) {
                updateProgress(this.dataProvider.getProgress().getValue());
                this.dataProvider.getProgress().observe(this, this::updateProgress);
            }
        }
    }

    @Override
    public boolean isDialogAllowed(String dialogType) {
        // Only the confirmation dialog for cancelling automatic downloads may appear over this
        // screen. Any other type, including null, returns false.
        return NotificationManager.DialogType.CONFIRM_AUTOMATIC_DOWNLOADS_CANCEL.toString().equals(dialogType);
    }

    @Override
    public void onLeaveScreen() {
        // The delegate is told before the base class handles leaving the screen.
        getDelegate().onLeaveScreen();
        super.onLeaveScreen();
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public String getScreenTag() {
        return "AUTOMATIC_MAP_DOWNLOAD";
    }
}

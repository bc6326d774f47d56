/*
 * Changelog screen built on the explanation layout. The markdown body is the changelog string the
 * delegate last reported, an error text after a failure, or null while updating. Results are
 * posted to the UI thread before the screen is redrawn, and they are dropped if the fragment has
 * no activity.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.R;
import de.talvivio.navigator.delegates.ChangelogDelegate;
import de.talvivio.navigator.objects.AppUpdateTask;
import de.talvivio.navigator.utils.SimpleTextUtils;

import javax.inject.Inject;

public class ChangelogFragment extends ExplanationFragment<ChangelogDelegate> implements ChangelogScreen {

    private String changelog;

    @Inject
    public ChangelogFragment(ChangelogDelegate delegate) {
        super(delegate);
    }

    @Override
    public void retrievedChangelog(String changelog) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                this.changelog = changelog;
                updateScreen();
            });
        }
    }

    @Override
    public void failureDuringChangelogRetrieval() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                this.changelog = getString(R.string.lb_string_changlog_error);
                updateScreen();
            });
        }
    }

    @Override
    public void updatingInformation() {
        // Clears the text so no changelog shows until a result arrives. Unlike the two callbacks
        // above, this runs on the calling thread.
        this.changelog = null;
        updateScreen();
    }

    @Override
    protected String getTitleAboveTitle() {
        AppUpdateTask updateTask = getDelegate().getUpdateTask();
        // The heading is the app name plus the shortened version of the pending update. When there
        // is no update task, a fixed fallback string is shortened instead.
        return getString(R.string.lb_string_appName) + " " + SimpleTextUtils.shortenVersion(updateTask != null ? updateTask.getVersion() : "2.6.5-2503121057");
    }

    @Override
    protected String getTitle() {
        return getString(R.string.lb_string_changelog_information);
    }

    @Override
    protected String getMarkdownText() {
        return this.changelog;
    }

    @Override
    protected String getButtonText() {
        return getString(R.string.lb_string_button_ready);
    }

    @Override
    protected String getTextNextToButtons() {
        return "";
    }

    @Override
    public String getScreenTag() {
        return "CHANGELOG_SCREEN";
    }

    @Override
    public boolean isAddToScreenHistory() {
        // Leaving this screen does not record it in the screen history.
        return false;
    }

}

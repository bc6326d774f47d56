/*
 * Shows release notes on the changelog screen. onResume and updateDisplayedChangelog both call
 * retrieveChangelog: it shows the changes of a pending update task if the data provider holds one,
 * and otherwise asks the navigator API for release information about the current app version.
 * German or English markdown is chosen from the system language setting. While an update task is
 * pending, back returns to the map screen and shows the update dialog again.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.constants.SupportedLanguage;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.ChangelogDataProvider;
import de.talvivio.navigator.models.ReleaseInformation;
import de.talvivio.navigator.objects.AppUpdateTask;
import de.talvivio.navigator.screens.ChangelogScreen;

import java.util.Locale;

import javax.inject.Inject;

@ActivityScope
public class ChangelogDelegate extends ExplanationDelegate<ChangelogScreen, ChangelogDataProvider> {

    /*
    -------------------------------------------------
    -------------- Constructors & Initiation --------
    -------------------------------------------------
    */

    @Inject
    public ChangelogDelegate(final ChangelogDataProvider dataProvider) {
        super(dataProvider);
    }

    /*
    -------------------------------------------------
    -------------- Public Functions -----------------
    -------------------------------------------------
    */

    @Override
    public ChangelogScreen getScreen() {
        return getScreenManager().getChangelogScreen();
    }

    @Override
    public void onPause(){
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
        // The changelog is fetched again on every resume, not cached.
        retrieveChangelog();
    }

    @Override
    public void onButtonPressed(){
        // The button is routed through the shared manager's back handling and does not close the
        // screen here.
        getSharedManager().onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Without an update task false is returned, leaving the back press to the default
        // handling.
        if (getDataProvider().getUpdateTask() != null) {
            getScreenManager().returnToMapScreen();
            getBackendManager().showUpdateDialog(getDataProvider().getUpdateTask());
            return true;
        }
        return false;
    }

    public void updateDisplayedChangelog(){
        // The screen shows its updating state before the new request starts.
        getScreen().updatingInformation();
        retrieveChangelog();
    }

    /*
    -------------------------------------------------
    -------------- getter & setter ------------------
    -------------------------------------------------
    */

    public AppUpdateTask getUpdateTask() {
        return getDataProvider().getUpdateTask();
    }

    /*
    -------------------------------------------------
    -------------- Private Functions ----------------
    -------------------------------------------------
    */

    private void retrieveChangelog() {
        if (this.getUpdateTask() == null) {
            // The version is cut at the first ".develop" and then at the first ".store" (the
            // patterns are regexes with an escaped dot), so "3.2.1.develop.7" becomes "3.2.1".
            final String appVersion = getDeviceManager().getAppVersion().split("\\.develop")[0].split("\\.store")[0];
            getNavigatorApiManager().getReleaseInformation(appVersion, (final ReleaseInformation information) -> {
                // A null result goes to the screen's failure state instead of showing text.
                if (information != null) {
                    // Only a code that resolves to GERMAN gets the German markdown; every other
                    // language falls back to English.
                    final String changelog = SupportedLanguage.findLanguageByCode(getSystemSettings().getLanguageCode(getLocale().getLanguage().toLowerCase())) == SupportedLanguage.GERMAN ? information.getChangelogDEMarkdown() : information.getChangelogENMarkdown();
                    getScreen().retrievedChangelog(changelog);
                } else {
                    getScreen().failureDuringChangelogRetrieval();
                }
            });
        } else {
            // A pending update task carries its own changes text, so no network request is made.
            getScreen().retrievedChangelog(this.getUpdateTask().getChanges());
        }

    }

    /**
     * Returns the JVM default locale; a subclass overriding this changes the language used for the
     * lookup.
     */
    Locale getLocale() {
        return Locale.getDefault();
    }

}

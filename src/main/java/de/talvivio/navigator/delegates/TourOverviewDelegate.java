/*
 * Drives the tour list screen. It filters and sorts tours from the tour service, opens, deletes,
 * duplicates and shares tours, imports tour files and checks scanned codes for loading a shared
 * tour. Tour updates arrive through toursUpdated between onResume and onPause, while the sign-in
 * and sign-out hooks stay registered from onResume until onStop. Filtering runs over the
 * provider's original list and passes the matches on through onListUpdated, and positions given by
 * the screen refer to this filtered effective list.
 */
package de.talvivio.navigator.delegates;

import android.net.Uri;

import de.talvivio.navigator.constants.ListSortingMode;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.TourOverviewDataProvider;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.screens.TourOverviewScreen;
import de.talvivio.navigator.services.TourService;
import de.talvivio.navigator.utils.ConvertUtils;
import de.talvivio.navigator.utils.DataUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

@ActivityScope
public class TourOverviewDelegate extends SwipeableListDelegate<Tour, TourOverviewScreen, TourOverviewDataProvider> implements TourService.ListOfToursListener {

    /**
     * Kept as a single instance so that the Runnable registered for sign-in and sign-out can be
     * removed again; it sends the current sharing availability to the screen.
     */
    private final Runnable signInOutAction = () -> getScreen().onSharingFunctionAvailabilityUpdated(determineShareFunctionAvailability());

    @Inject
    public TourOverviewDelegate(TourOverviewDataProvider tourOverviewDataProvider) {
        super(tourOverviewDataProvider);
    }

    @Override
    public TourOverviewScreen getScreen() {
        return getScreenManager().getTourOverviewScreen();
    }

    @Override
    public void onPause() {
        getTourService().deregisterListOfToursListener(this);
    }

    @Override
    public void onStop() {
        // Guarded because the living instance may be absent, in which case onResume registered no
        // hooks either.
        if (getLivingInstance() != null) {
            getLivingInstance().removeSignInAction(signInOutAction);
            getLivingInstance().removeSignOutAction(signInOutAction);
        }
    }

    @Override
    public void onResume() {
        getTourService().registerListOfToursListener(this);
        if (getLivingInstance() != null) {
            getLivingInstance().registerSignInAction(signInOutAction);
            getLivingInstance().registerSignOutAction(signInOutAction);
        }
    }

    @Override
    public void toursUpdated(List<Tour> tours) {
        // Null means the tours are not loaded yet and shows the loading state. An empty list skips
        // filtering. Otherwise the stored search filter is applied again to the new list so that
        // the visible matches stay current.
        if (tours == null) {
            onListLoaded(null);
        } else {
            getDataProvider().setOriginalList(tours);
            if (tours.isEmpty()) {
                onListLoaded(tours);
            } else {
                startSearch(getDataProvider().getSearchFilter());
            }
        }
    }

    @Override
    public void onListLoaded(List<Tour> result) {
        if (result != null) {
            super.onListLoaded(result);
            getScreen().showLoadingDataMessage(false);
        } else {
            // While loading, every other list state is hidden so that only the loading message
            // shows.
            getScreen().showLoadingDataMessage(true);
            getScreen().showNoEntriesMessage(false);
            getScreen().showNoResultsMessage(false);
            getScreen().showPrimaryList(false);
        }
    }

    @Override
    public String getNameOf(int pos) {
        // Negative positions and missing entries both give an empty name.
        if (pos >= 0 && pos <= getDataProvider().getEffectiveListSize()) {
            final Tour entry = getDataProvider().getEffectiveEntry(pos);
            if (entry != null)
                return entry.title;
            else
                return "";
        }
        return "";
    }

    @Override
    public void onEntrySelected(int pos) {
        final Tour entry = getDataProvider().getEffectiveEntry(pos);
        if (entry != null) {
            // The tour returned by marking it viewed, not the list entry itself, is the one
            // selected for configuration.
            final Tour markedTour = getTourService().markTourAsViewed(entry);
            getDataProviderComponent().tourConfigurationDataProvider().setSelectedTour(markedTour);
            getScreenManager().showTourConfigurationScreen();
        }
    }

    @Override
    public void startSearch(String filter) {
        List<Tour> temp = new ArrayList<>();
        // Builds a new list from the full original list on each call, so both narrowing and
        // widening the filter work.
        for (Tour tour : getOriginalList()) {
            if (entryMatchesSearchFilter(tour, filter)) {
                temp.add(tour);
            }
        }
        onListUpdated(temp);
    }

    @Override
    public boolean entryMatchesSearchFilter(Tour tour, String filter) {
        // Case-insensitive substring test on the title, where an empty filter matches every tour
        // and the filter must not be null. Example: the filter "alt" matches "Altstadt".
        return filter.isEmpty() || tour.title.toLowerCase().contains(filter.toLowerCase());
    }

    @Override
    public boolean originalListContains(String name) {
        for (Tour entry : getOriginalList()) {
            // Exact, case-sensitive title comparison, unlike the search filter.
            if (entry.title.equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void sort(List<Tour> list, ListSortingMode mode) {
        // The chosen mode is saved to settings when they exist and is always recorded in the
        // provider. Only ALPHANUMERICAL reorders the list, in place; every other mode leaves the
        // order unchanged.
        if (getSettings() != null) {
            getSettings().setTourOverviewSorting(mode);
        }
        getDataProvider().setSortingMode(mode);
        switch (mode) {
            case ALPHANUMERICAL:
                Collections.sort(list, new AlphabeticalComparator());
                break;
            default:
                break;
        }
    }

    public void onImportTours(List<File> files, boolean duplicatesImport) {
        // Null lists and null entries are dropped first, so an empty or all-null input goes
        // straight to deleting the temporary import folder.
        final List<File> files2Pass = (files != null) ? files.stream().filter(Objects::nonNull).collect(Collectors.toList()) : Collections.emptyList();

        if (!files2Pass.isEmpty()) {
            final List<File> duplicates = checkImports(files2Pass);
            // Unless duplicates were already accepted, the user is asked first. Confirming calls
            // this method again with the full list and duplicatesImport true, which skips this
            // check. Declining calls it again without the duplicates, which are then checked once
            // more. Example: three files with one duplicate, declined, repeat the call with two
            // files.
            if (!duplicates.isEmpty() && !duplicatesImport) {
                final List<File> filesWithoutDuplicates = new ArrayList<>(files2Pass);
                filesWithoutDuplicates.removeAll(duplicates);
                log(LogTag.TOUR_IMPORT, "Tour imported found duplicates - duplicates: " + duplicates.size() + ", new files: " + filesWithoutDuplicates.size());
                final List<File> fullList = files2Pass;
                getNotificationManager().showImportsAlreadyExistingDialog(duplicates, confirmed -> {
                    if (confirmed) {
                        onImportTours(fullList, true);
                    } else {
                        onImportTours(filesWithoutDuplicates, false);
                    }
                });
            } else {
                // Shows the overview screen, then reports each non-empty result group: the
                // imported count as a toast, and format failures and station-count failures as
                // dialogs.
                final TourService.TourImportResult result = importTours(files2Pass, duplicatesImport);
                getScreenManager().showTourOverviewScreen();

                if (!result.importedFiles.isEmpty()) {
                    getNotificationManager().showToast(NotificationManager.ToastType.TOUR_IMPORTED, "" + result.importedFiles.size());
                    log(LogTag.TOUR_IMPORT, "Tour files were imported successfully - count: " + result.importedFiles.size());
                }
                if (!result.invalidFormatFiles.isEmpty()) {
                    getScreen().showImportsFailedDialog(result.invalidFormatFiles);
                    log(LogTag.TOUR_IMPORT, "Tour import failed - count: " + result.invalidFormatFiles.size());
                }
                if (!result.invalidSizeFiles.isEmpty()) {
                    getScreen().showImportsExceedingDialog(result.invalidSizeFiles);
                    log(LogTag.TOUR_IMPORT, "Tour import canceled for tours with invalid station count - count: " + result.invalidSizeFiles.size());
                }
                // The temporary import folder is removed only on paths that finish here; the
                // dialog path leaves it for the repeated call.
                DataUtils.deleteDir(getPublicDataPath() + "User/TmpTours/");
            }
        } else {
            DataUtils.deleteDir(getPublicDataPath() + "User/TmpTours/");
        }
    }


    /**
     * Returns files that clash with an existing tour or with an earlier file in the same batch. An
     * existing tour clashes when its title equals the file name without its ending; an earlier
     * file clashes when its full file name is the same. Example: with tour X present, X.ext is a
     * duplicate, and of two files both named Y.ext the second is. Null entries and entries that
     * are not regular files are skipped and never returned.
     */
    public List<File> checkImports(List<File> importFiles) {
        List<String> names = new ArrayList<>();
        final List<File> duplicates = new ArrayList<>();
        if (!importFiles.isEmpty()) {
            for (File file : importFiles) {
                if (file != null && file.isFile()) {
                    final String fileName = SimpleTextUtils.removeFileEnding(file.getName());
                    if (getOriginalIndexOf(fileName) != -1) {
                        duplicates.add(file);
                    } else {
                        if (names.contains(file.getName())) {
                            duplicates.add(file);
                        } else {
                            names.add(file.getName());
                        }
                    }
                }
            }
        }
        return duplicates;
    }

    public TourService.TourImportResult importTours(List<File> files, boolean duplicatesImport) {
        // An empty input gets a result whose five lists are all empty, so callers can test each
        // list without a service call.
        final TourService.TourImportResult initCheckResult = new TourService.TourImportResult(Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
        return (!files.isEmpty()) ? getTourService().importTours(files, duplicatesImport) : initCheckResult;
    }

    public void onCreateTour() {
        // With no tour passed, confirming the dialog creates a fresh tour.
        getScreenManager().showTourDialogScreen(null);
    }

    /**
     * Deletion takes two steps. With validate false, it only shows the confirmation dialog and
     * returns false. With validate true, it starts the deletion and returns true. Index -1 means
     * all tours, and any other value is an effective-list position; the dialog is told whether any
     * tour it affects is currently shared.
     */
    public boolean onDeleteTour(int index, boolean validate) {
        if (validate) {
            if (index == -1) {
                getTourService().clearTours(result -> {
                    log(LogTag.TOUR_SERVICE, "Clear tours done with result: " + result);
                    // Only the two failure results get a dialog; every other result is only
                    // logged. The single-tour branch below works the same way.
                    switch (result) {
                        case FAILED_LOCAL:
                            getNotificationManager().showDialog(NotificationManager.DialogType.TOUR_CLEAR_FAILED_LOCAL);
                            break;
                        case FAILED_SHARE_DELETION:
                            getNotificationManager().showDialog(NotificationManager.DialogType.TOUR_CLEAR_FAILED_BACKEND);
                            break;
                        default:
                    }
                });
            } else {
                // The tour is read before the delete call so that the callback can still name it
                // in its failure dialogs.
                final Tour tour = getDataProvider().getEffectiveEntry(index);
                getTourService().deleteTour(tour, result -> {
                    log(LogTag.TOUR_SERVICE, "Delete tour done with result: " + result);
                    switch (result) {
                        case FAILED_LOCAL:
                            getNotificationManager().showDialog(NotificationManager.DialogType.TOUR_DELETION_FAILED_LOCAL, tour.title);
                            break;
                        case FAILED_SHARE_DELETION:
                            getNotificationManager().showDialog(NotificationManager.DialogType.TOUR_DELETION_FAILED_BACKEND, tour.title);
                            break;
                        default:
                    }
                });
            }
            return true;
        } else {
            if (index != -1) {
                getScreen().showDeleteDialog(index, getEffectiveEntry(index).isCurrentlyShared());
            } else {
                getScreen().showDeleteDialog(index, getDataProvider().getOriginalList().stream().anyMatch(Tour::isCurrentlyShared));
            }
            return false;
        }
    }

    public void onActivateAppLinks() {
        getNotificationManager().showDialog(NotificationManager.DialogType.ACTIVATE_APP_LINKS, active -> {
            if (active) {
                getDeviceManager().activateAppLinks();
            }
        });
    }

    public void onShareTour(int effectiveIndex) {
        final Tour tour = getEffectiveEntry(effectiveIndex);
        if (tour != null) {
            getScreenManager().showShareTourScreen(tour);
        }
    }

    public boolean determineShareFunctionAvailability() {
        // Sharing needs both a backend configuration of version 2 or higher and a logged-in user.
        return (getBackendManager().getAwsConfiguration().getConfigurationVersion() >= 2) && getBackendManager().isLoggedIn();
    }

    public boolean determineAppLinkAvailability() {
        return getDeviceManager().canAppLinksBeProcessed();
    }

    @Override
    protected NotificationManager.DialogType getElementWithNameExistsDialogType() {
        return NotificationManager.DialogType.TOUR_EXISTS;
    }

    public Tour getTourAtEffectivePosition(int effectivePosition) {
        return getDataProvider().getEffectiveEntry(effectivePosition);
    }

    public void onDuplicateTour(int effectiveIndex) {
        final Tour entry = getDataProvider().getEffectiveEntry(effectiveIndex);
        if (entry != null) {

            // Example: a tour titled Park becomes Park followed by the translated duplicate word
            // in parentheses. The copy keeps the description and stations and is only opened in
            // the dialog; it is not saved here.
            final String title = entry.title + " (" + getTranslationManager().getString("lb_string_list_duplicate") + ")";

            final Tour newTour = new Tour(title, entry.description, entry.stations);
            getScreenManager().showTourDialogScreen(newTour, false);
        }
    }

    public void onCodeScanned(Uri uri) {
        // A code is accepted only if its host is one of two known hosts, the version parameter
        // converts to 1, and id splits on '-' into exactly two parts, secret then signature. Any
        // failure shows the invalid-code dialog.
        if (uri == null) {
            return;
        }

        String host = uri.getHost();
        if (host == null || !(host.equals("app.example") || host.equals("dev.app.example"))) {
            invalidCodeScanned();
            return;
        }

        final int version = ConvertUtils.stringToInt(uri.getQueryParameter("version"), 1);
        if (version != 1) {
            invalidCodeScanned();
            return;
        }

        final String id = uri.getQueryParameter("id");
        if (id == null) {
            invalidCodeScanned();
            return;
        }

        // String.split drops trailing empty parts, so "abc-" gives one part and is rejected, and
        // "abc-def-ghi" gives three parts and is rejected too.
        final String[] ids = id.split("-");
        if (ids.length != 2) {
            invalidCodeScanned();
            return;
        }

        final String secret = ids[0];
        final String signature = ids[1];

        if (secret == null || signature == null) {
            invalidCodeScanned();
            return;
        }

        getScreenManager().showLoadTourScreen(secret, signature, true);
    }

    private void invalidCodeScanned() {
        // Confirming the dialog reopens the scanner so the user can try again.
        getNotificationManager().showDialog(NotificationManager.DialogType.TOUR_LOAD_INVALID_CODE_SCANNED, confirmed -> {
            if (confirmed) {
                getScreen().scanCode();
            }
        });
    }

    @Override
    public int getOriginalIndexOf(String name) {
        // The position is counted in the original, unfiltered list; -1 means no tour has exactly
        // this title.
        int index = 0;
        for (Tour tour : getOriginalList()) {
            if (tour.title.equals(name)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Tours arrive from the tour service through toursUpdated, so these loading, id and storage
     * hooks do nothing, and renaming always reports false.
     */
    @Override
    public void loadListFromSource() {
    }

    @Override
    public long loadNextIdFromStorage() {
        return 0L;
    }

    @Override
    protected boolean renameEntry(int index, String name) {
        return false;
    }

    @Override
    public void writeListToStorage(List<Tour> list) {
    }

    @Override
    public void writeNextIdToStorage(long nextId) {
    }

    /**
     * Orders tours by title with a German collator, so letters such as umlauts sort by German
     * rules rather than by character code. A null tour sorts before any other, and two nulls also
     * give -1.
     */
    public static class AlphabeticalComparator implements Comparator<Tour> {
        final Collator collator;

        public AlphabeticalComparator() {
            collator = Collator.getInstance(Locale.GERMAN);
        }

        @Override
        public int compare(Tour a, Tour b) {
            if (a == null) {
                return -1;
            }
            if (b == null) {
                return 1;
            }
            return collator.compare(a.title, b.title);
        }
    }
}

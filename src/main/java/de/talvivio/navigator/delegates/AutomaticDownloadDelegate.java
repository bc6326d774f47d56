/*
 * Runs the automatic map download flow and tracks its state in the data provider.
 * determineInitialState builds the sorted list of missing countries, then either offers the
 * download or starts searching at once. startSearching registers this delegate as the
 * DownloadManager callback handler and asks for the map list; the result arrives in
 * onMapListLoadComplete, which starts the downloads. While downloads run, onProgressUpdateTick
 * adds up progress over the started add-ons, and onDownloaded or onConfigChanged either finish the
 * flow, reset it to UNSET and determine it again, or keep waiting. The delegate is set as handler
 * before the load and cleared via setHandlerToNullIfCurrentAsExpected on cancel, when no
 * connection is usable, and on completion.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.S3Item;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.AutomaticDownloadDataProvider;
import de.talvivio.navigator.managers.DownloadManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.AddOn;
import de.talvivio.navigator.screens.AutomaticDownloadScreen;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * This class provides the respective business logic for the corresponding screen.
 */
@ActivityScope
public class AutomaticDownloadDelegate extends LBDelegate<AutomaticDownloadScreen, AutomaticDownloadDataProvider> implements DownloadManager.DownloadManagerCallbackHandler {

    /*
    -------------------------------------------------
    -------------- Constructors & Initiation --------
    -------------------------------------------------
    */

    @Inject
    public AutomaticDownloadDelegate(final AutomaticDownloadDataProvider dataProvider) {
        // Only the data provider comes in through the constructor; the shared manager is set
        // afterwards through LBDelegate_MembersInjector by the factory or the members injector.
        super(dataProvider);
    }

    /*
    -------------------------------------------------
    -------------- Public Functions -----------------
    -------------------------------------------------
    */

    public void determineInitialState(final boolean forceState) {
        // Without force the work runs only while the state is UNSET, so repeated calls during
        // OFFERING, SEARCHING or DOWNLOADING do nothing; restarts first set UNSET and also pass
        // true.
        if (forceState || getDataProvider().getDownloadState().getValue() == AutomaticDownloadDataProvider.DownloadState.UNSET) {
            // The updating flag is true as soon as the geo database reports at least one available
            // country; a count of 0 sets it false.
            getDataProvider().setUpdating(getSdkManager().getGeoDbManager().getAvailableCountriesCount() > 0);
            // Collect the sorted country names of all maps that are still missing (updates or required maps)
            final List<String> missingRequiredOrPrioritizedMaps = (getDataProvider().areUpdatesRequired() ? getDownloadManager().determineMissingMapUpdates(Collections.emptyList())
                    : getDownloadManager().determineMissingRequiredMaps(null))
                    .stream()
                    .map(dst -> getTranslationManager().getCountryNameFor(dst.split("_")[0]))
                    .sorted()
                    .collect(Collectors.toList());
            // Each identifier gives only its part before the first underscore to the name lookup,
            // so "x_y" is translated as "x"; the list is sorted by translated name, and the update
            // path passes an empty list where the required-map path passes null.
            getDataProvider().setMapsToDownload(missingRequiredOrPrioritizedMaps);
            // With forced automatic download the offer is skipped and searching starts at once,
            // which also registers the handler.
            if (getConfigurationRepository().isForceAutomaticMapDownload()) {
                startSearching();
            } else {
                getDataProvider().setDownloadState(AutomaticDownloadDataProvider.DownloadState.OFFERING);
                // The delegate already becomes the download manager's callback handler while it is
                // only offering.
                getDownloadManager().setHandler(this);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // When cancellation is not allowed nothing happens, yet the press is still consumed.
        if (getConfigurationRepository().isUserCancellationAllowed()) {
            cancelDownloads();
        }
        // The back press is always consumed here
        return true;
    }

    public void cancelDownloads() {
        // Nothing is cancelled unless the user confirms; a negative answer leaves downloads,
        // handler and state as they were.
        getNotificationManager().showDialog(NotificationManager.DialogType.CONFIRM_AUTOMATIC_DOWNLOADS_CANCEL, cancelDownloads -> {
            if (cancelDownloads) {
                // The handler is cleared first, so that download callbacks that follow are no
                // longer directed at this delegate while cancellation runs.
                getDownloadManager().setHandlerToNullIfCurrentAsExpected(this);
                // The started set is read on the calling thread; in the background loop only
                // add-ons still downloading are cancelled, and finished ones are skipped.
                final Set<AddOn> addonsToCancel = getDataProvider().getStartedAddons();
                getSharedManager().runOnNonOSThread(() -> {
                    for (final AddOn addon : addonsToCancel) {
                        if (getDownloadManager().isAddOnDownloading(addon)) {
                            getDownloadManager().cancelDownload(addon.getIdentifier(), true);
                        }
                    }
                });
                // The not-downloaded continuation is posted right away and does not wait for the
                // background cancel loop.
                getSharedManager().runOnOSThread(getDataProvider().getRunIfNotDownloaded());
            }
        });
    }

    public void startSearching() {
        // The handler must be set before the load starts, so that onMapListLoadComplete reaches
        // this delegate.
        getDownloadManager().setHandler(this);
        getDownloadManager().loadMapsFromSource(true);
        getDataProvider().setDownloadState(AutomaticDownloadDataProvider.DownloadState.SEARCHING);
    }

    /**
     * Skipping posts the same continuation as a cancel, but leaves any downloads and the handler
     * as they are.
     */
    public void skip() {
        getSharedManager().runOnOSThread(getDataProvider().getRunIfNotDownloaded());
    }

    /**
     * Synchronized on the delegate, so overlapping calls of this method check and fill the started
     * set one after the other; once add-ons are stored, later calls start nothing.
     */
    @Override
    public synchronized void onMapListLoadComplete(List<AddOn> tupleList) {
        // Mobile data is enough only when the configuration allows it; otherwise WLAN must be
        // available.
        final boolean mobileDownloadAllowed = getConfigurationRepository().areMobileDownloadsAllowed();
        if (mobileDownloadAllowed || getDeviceManager().isWlanAvailable()) {
            if (getDataProvider().getStartedAddons().isEmpty()) {
                final Set<AddOn> startedAddOns;
                if (getDataProvider().areUpdatesRequired()) {
                    startedAddOns = getDownloadManager().downloadMissingMapUpdates(mobileDownloadAllowed, tupleList);
                } else {
                    // Required-map downloads are copied into a new HashSet, so the data provider
                    // gets a Set in both branches.
                    startedAddOns = new HashSet<>(getDownloadManager().downloadRequiredMaps(mobileDownloadAllowed, tupleList));
                }
                getDataProvider().setStartedAddons(startedAddOns);
                getDataProvider().setDownloadState(AutomaticDownloadDataProvider.DownloadState.DOWNLOADING);
            }
        } else {
            // With no usable connection the delegate unregisters and hands control to the
            // not-downloaded continuation instead of starting downloads.
            getDownloadManager().setHandlerToNullIfCurrentAsExpected(this);
            getSharedManager().runOnOSThread(getDataProvider().getRunIfNotDownloaded());
        }
    }

    @Override
    public void onExtraListLoadComplete(final List<AddOn> tupleList) {
        // The automatic download is not interested in the extra list
    }

    @Override
    public EnumSet<DownloadManager.DownloadManagerCallbackHandler.ReloadWanted> determineListToUpdateAfterLicenseUpdate() {
        // Only the map list is reloaded after a license update
        return EnumSet.of(DownloadManager.DownloadManagerCallbackHandler.ReloadWanted.MAPS);
    }

    @Override
    public void showLoadingProgress(final boolean showLoading, final boolean removeIfNotNecessary) {
        // No loading state is shown by the automatic download
    }

    @Override
    public void reloadList() {
        // No list is shown by the automatic download
    }

    @Override
    public void onUpdateAddon(final String extensionId) {
    }

    @Override
    public void onUpdateComponent(final String extensionId, final String componentId, final long progress) {
    }

    @Override
    public void onHardConnectionFailure(final boolean inProgress) {
    }

    @Override
    public void onLightConnectionFailure() {
    }

    @Override
    public void onDownloaded(final AddOn addon) {
        // The flow is complete when no required map is missing and, if updates are required, no
        // required update is missing either; when updates are not required only the map check
        // counts.
        if (!getDownloadManager().areRequiredMapsMissing() && (!getDataProvider().areUpdatesRequired() || !getDownloadManager().areRequiredUpdatesMissing())) {
            log(LogTag.DOWNLOAD_DELEGATE, "Completed all required downloads");
            onDownloadsDone();
        } else if (!getDownloadManager().areHostedTransfersInProgress(getDataProvider().getStartedAddons()
                .stream()
                .flatMap(addOn -> addOn.getComponents().stream()).collect(Collectors.toList())
                .stream()
                .map(S3Item::getFileName)
                .collect(Collectors.toSet()))) {
            // Reached when something is still missing but no component file of the started add-ons
            // is in a hosted transfer.
            log(LogTag.DOWNLOAD_DELEGATE, "Completed required downloads, but still found a missing map");
            // State, started set and progress are reset to UNSET, empty and 0 of 0 before the
            // missing maps are determined again.
            getDataProvider().setDownloadState(AutomaticDownloadDataProvider.DownloadState.UNSET);
            getDataProvider().setStartedAddons(new HashSet<>());
            getDataProvider().setProgress(new AutomaticDownloadDataProvider.Progress(0, 0));
            // Passing true makes the redetermination run even if the state has changed again
            // meanwhile.
            determineInitialState(true);
        } else {
            ////
            /// Other started downloads are still in progress
            ///
            log(LogTag.DOWNLOAD_DELEGATE, "Completed a required download, but still waiting for other to complete");
        }
    }

    public void onConfigChanged() {
        // A configuration change matters only while downloading and while the current screen is
        // named AUTOMATIC_MAP_DOWNLOAD; in any other case it is ignored.
        if (getDataProvider().getDownloadState().getValue() == AutomaticDownloadDataProvider.DownloadState.DOWNLOADING && "AUTOMATIC_MAP_DOWNLOAD".equals(getScreenManager().getNameOfCurrentScreen())) {
            // Uses the same completeness rule as onDownloaded; if nothing is missing the flow
            // completes right here.
            if (getDownloadManager().areRequiredMapsMissing() || (getDataProvider().areUpdatesRequired() && getDownloadManager().areRequiredUpdatesMissing())) {
                if (getDownloadManager().areHostedTransfersInProgress(getDataProvider().getStartedAddons()
                        .stream()
                        .flatMap(addOn -> addOn.getComponents().stream()).collect(Collectors.toList())
                        .stream()
                        .map(S3Item::getFileName)
                        .collect(Collectors.toSet()))) {
                    ////
                    /// Other started downloads are still in progress
                    ///
                } else {
                    /// we need to check which maps are missing now and then decide if we need to upgrade the download maps
                    getDataProvider().setDownloadState(AutomaticDownloadDataProvider.DownloadState.UNSET);
                    // Same reset as in onDownloaded: empty started set and 0 of 0 progress, then a
                    // forced redetermination.
                    getDataProvider().setStartedAddons(new HashSet<>());
                    getDataProvider().setProgress(new AutomaticDownloadDataProvider.Progress(0, 0));
                    determineInitialState(true);
                }
            } else {
                onDownloadsDone();
            }
        }
    }

    /**
     * No screen is bound to this delegate.
     *
     * @return always null
     */
    @Override
    public AutomaticDownloadScreen getScreen() {
        return null;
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
    public void onExtractionProgressUpdated() {
        // Extraction is not relevant for the automatic download
    }

    @Override
    public void onExtractionFailed() {
        // Extraction is not relevant for the automatic download
    }

    @Override
    public void onExtractionFinished() {
        // Extraction is not relevant for the automatic download
    }

    @Override
    public void onLoginRequired() {
    }

    @Override
    public void onLoginDisabled() {
    }

    /**
     * This is the same configuration check that onBackPressed uses before offering cancellation.
     */
    public boolean cancellationAllowed() {
        return getConfigurationRepository().isUserCancellationAllowed();
    }

    public void onLeaveScreen() {
        // Back at UNSET, the next determineInitialState call runs again even without force.
        getDataProvider().setDownloadState(AutomaticDownloadDataProvider.DownloadState.UNSET);
    }

    /*
    -------------------------------------------------
    -------------- Private Functions ----------------
    -------------------------------------------------
    */

    private void onDownloadsDone() {
        log(LogTag.DOWNLOAD_DELEGATE, "Completed all required downloads");
        // Started add-ons and handler are cleared before DONE is set, so further progress ticks
        // add up nothing.
        getDataProvider().setStartedAddons(new HashSet<>());
        getDownloadManager().setHandlerToNullIfCurrentAsExpected(this);
        getDataProvider().setUpdatesRequired(false);
        getDataProvider().setDownloadState(AutomaticDownloadDataProvider.DownloadState.DONE);
        // The completion continuation runs on the OS thread only after the state has become DONE.
        getSharedManager().runOnOSThread(getDataProvider().getRunAfterCompletion());
    }

    @Override
    public void onProgressUpdateTick() {
        // Downloaded and total amounts are summed over all started add-ons; e.g. 30 of 100 and 50
        // of 200 give Progress(80, 300), and with no started add-ons the result is Progress(0, 0).
        long totalSize = 0;
        long downloadedSize = 0;
        for (final AddOn startedAddons : getDataProvider().getStartedAddons()) {
            downloadedSize += startedAddons.getTotalProgress(getResourceManager());
            totalSize += startedAddons.getTotalSize();
        }
        getDataProvider().setProgress(new AutomaticDownloadDataProvider.Progress(downloadedSize, totalSize));
    }

}

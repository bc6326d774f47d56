/*
 * Shows the installed customer add-ons and lets the user re-download them. The class registers
 * itself as the DownloadManager's callback handler on resume. It keeps its state in the data
 * provider: the resource bundle, the add-ons being downloaded and a download-done flag.
 * reDownloadButtonPressed removes the company files and, once that succeeds, starts a download for
 * each add-on of the bundle and stores them. onProgressUpdateTick then sums their progress and
 * switches back to the refreshed list when the download is done.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.constants.AddOnState;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.CustomerDataDataProvider;
import de.talvivio.navigator.managers.DownloadManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.AddOn;
import de.talvivio.navigator.objects.ResourceBundleWrapper;
import de.talvivio.navigator.screens.CustomerDataScreen;

import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * Holds the data for the {@link de.talvivio.navigator.screens.CustomerDataScreen}. Shows the installed customer
 * files and lets them be re-downloaded.
 */
@ActivityScope
public class CustomerDataDelegate extends LBDelegate<CustomerDataScreen, CustomerDataDataProvider> implements
        DownloadManager.DownloadManagerCallbackHandler {

    @Inject
    public CustomerDataDelegate(CustomerDataDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public CustomerDataScreen getScreen() {
        return getScreenManager().getCustomerDataScreen();
    }

    @Override
    public void onResume() {
        // The flag is cleared on each resume, so a later tick ends the progress view only after a
        // new completion.
        getDataProvider().setDownloadDone(false);
        // Registering here routes DownloadManager callbacks such as onProgressUpdateTick and
        // onExtraListLoadComplete to this delegate.
        getDownloadManager().setHandler(this);
        ResourceBundleWrapper bundle = getDownloadManager().getUpdateBundle();
        List<AddOn> list = getDownloadManager().getExtraList();

        // The list is pushed at once only when an update bundle exists and there are extras;
        // otherwise the screen keeps its current content.
        if (bundle != null && !list.isEmpty()) {
            onExtraListLoadComplete(list);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Loads the current list from the DownloadManager and delivers it to the {@link #onExtraListLoadComplete(List)}
     * function.
     */
    public void loadList() {
        List<AddOn> list = getDownloadManager().getExtraList();
        // An empty list leaves the screen unchanged.
        if (!list.isEmpty()) {
            onExtraListLoadComplete(list);
        }
    }

    /**
     * Deletes the installed company files and downloads the add-ons of the bundle again.
     * Shows a dialog if no network is available.
     */
    public void reDownloadButtonPressed() {
        // Network is checked before anything is deleted, so an offline press removes no files.
        if (getDeviceManager().isNetworkAvailable()) {
            log(LogTag.DOWNLOAD_DELEGATE, "Delete installed company data for re-download.");

            // Progress starts at 0 of 100 until the real totals arrive in onProgressUpdateTick.
            getScreen().updateProgress(0, 100);
            getScreen().showDownloadProgress();
            LBInterfaces.OnResultListener deleteListener = new LBInterfaces.OnResultListener() {

                @Override
                public void onSuccess() {
                    ResourceBundleWrapper bundle = getDataProvider().getResourceBundle();

                    if (bundle == null) {
                        // A missing bundle is logged through onFailure and the list is shown
                        // again.
                        onFailure("Success was called but no bundle exists.");
                        getScreen().showCustomerDataList();
                        return;
                    }

                    // The add-ons are read from the bundle the data provider holds, not from the
                    // DownloadManager's update bundle.
                    List<AddOn> list = bundle.getAddOnsToDownload();
                    log(LogTag.DOWNLOAD_DELEGATE, "Deletion done. Start download of company data.");
                    // With nothing to download, the flag is set to done at once and the list is
                    // shown again below.
                    getDataProvider().setDownloadDone(list.isEmpty());
                    for (AddOn addOn : list) {
                        log(LogTag.EXTRA_BUNDLE_DELEGATE, "start download: " + addOn.getIdentifier());
                        getDownloadManager().downloadAddOn(addOn.getIdentifier(), true);
                    }

                    // Cleanup of the bundle's files is handed to runOnNonOSThread, so this method
                    // does not wait for it before storing the list.
                    getSharedManager().runOnNonOSThread(() -> {
                        getDownloadManager().deleteToRemoveOfBundle(bundle);
                    });

                    // This stored list is what onProgressUpdateTick sums its sizes over.
                    getDataProvider().setAddOnsBeingDownload(list);
                    // With no add-ons to download, the refreshed list is shown right away.
                    if (list.isEmpty()) {
                        loadList();
                        getScreen().showCustomerDataList();
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    log(LogTag.DOWNLOAD_DELEGATE, "Deletion of other group files failed: "  + errorMessage);
                }
            };

            getDownloadManager().removeCompanyFiles(deleteListener);
        }
        else {
            // Without network, only a dialog is shown.
            getNotificationManager().showDialog(NotificationManager.DialogType.NO_NETWORK_NOT_AWS);
        }
    }

    /**
     * Returns the title that is shown on top of the {@link #getScreen()}. Returns the name of the bundle.
     *
     * @return The name of the bundle because its the title of the {@link #getScreen()}.
     */
    public String getTitle() {
        // With no bundle the title is empty.
        return getDataProvider().getResourceBundle() != null ? getDataProvider().getResourceBundle().getBundleName() :
                "";
    }

    /**
     * These callbacks do nothing here; the screen reacts only to extra-list loads and progress
     * ticks.
     */
    @Override
    public void onLoginDisabled() {

    }

    @Override
    public void onMapListLoadComplete(List<AddOn> list) {

    }

    @Override
    public void onExtraListLoadComplete(List<AddOn> list) {
        // A null update bundle keeps the bundle already stored.
        ResourceBundleWrapper tempBundle = getDownloadManager().getUpdateBundle();
        if (tempBundle != null) {
            getDataProvider().setResourceBundle(tempBundle);
        }

        // Only add-ons that are installed and not excluded from the resource overview are shown.
        list = list.stream().filter(addOn -> addOn.isInstalled() && !addOn.shouldBeExcludedFromResourceOverview()).collect(Collectors.toList());
        getScreen().updateList(list);
    }

    @Override
    public void reloadList() {

    }

    @Override
    public void onUpdateComponent(String propertyName, String licensedVersion, long licensedSize) {

    }

    @Override
    public void onUpdateAddon(String identifier) {

    }

    @Override
    public void onLightConnectionFailure() {

    }

    @Override
    public void onHardConnectionFailure(boolean cancelled) {

    }

    @Override
    public void showLoadingProgress(boolean loading, boolean parallel) {

    }

    @Override
    public void onExtractionProgressUpdated() {

    }

    @Override
    public void onExtractionFailed() {

    }

    @Override
    public void onExtractionFinished() {

    }

    @Override
    public void onLoginRequired() {

    }

    @Override
    public void onDownloaded(AddOn addOn) {

    }

    @Override
    public void onProgressUpdateTick() {
        log(LogTag.EXTRA_BUNDLE_DELEGATE, "extra bundle - progress update tick");
        // Ticks are ignored while no download list is stored or the list is empty.
        if (getDataProvider().getAddOnsBeingDownload() != null && !getDataProvider().getAddOnsBeingDownload().isEmpty()) {
            long total = 0;
            long downloaded = 0;

            for (AddOn addon : getDataProvider().getAddOnsBeingDownload()) {

                total = total + addon.getTotalSize();
                log(LogTag.EXTRA_BUNDLE_DELEGATE, "total: " + total);
                // Downloaded or installed add-ons count at their full size; the others add their
                // current installation progress.
                if (addon.getState() != AddOnState.FILE_STATE_DOWNLOADED && addon.getState() != AddOnState.FILE_STATE_INSTALLED) {
                    downloaded = downloaded + addon.getInstallationProgress(getResourceManager());
                }
                else {
                    downloaded = downloaded + addon.getTotalSize();
                }
                log(LogTag.EXTRA_BUNDLE_DELEGATE,"download: " + downloaded);
            }

            // The maximum is the bundle's total size, or 1 without a bundle, raised to the summed
            // add-on size. For example, a bundle total of 500 with add-ons summing to 600 gives a
            // max of 600, and 300 downloaded shows as 300 of 600.
            long max = getDataProvider().getResourceBundle() != null ? getDataProvider().getResourceBundle().
                    getTotalSize() : 1;
            max = Math.max(total, max);
            getScreen().updateProgress(downloaded, max);

            // Done when the flag is already set or the downloaded bytes reach the max; setting the
            // flag makes later ticks keep returning to the list.
            if (getDataProvider().isDownloadDone() || downloaded >= max) {
                getDataProvider().setDownloadDone(true);
                loadList();
                getScreen().showCustomerDataList();
            }
        }
    }

    @Override
    public EnumSet<DownloadManager.DownloadManagerCallbackHandler.ReloadWanted> determineListToUpdateAfterLicenseUpdate() {
        // After a license update only the customer list asks to be reloaded.
        return EnumSet.of(DownloadManager.DownloadManagerCallbackHandler.ReloadWanted.CUSTOMER);
    }
}

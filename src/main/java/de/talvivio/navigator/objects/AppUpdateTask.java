/*
 * Drives an in-app update of the APK, from finding a release through download to handing the file
 * to the system installer. searchForUpdates either restores a stored task or asks the resource
 * manager for release information and S3 metadata, filling appUpdate. startUpdate then checks free
 * space and starts or resumes the transfer. A poller started by startProgressUpdates watches the
 * transfer and, once it finishes, calls processDownload and installUpdate. State is written to
 * AppUpdateTask.json under the public data path and restored by loadTask, which accepts it only
 * within KEEPING_TIME hours and for a newer version. Callbacks and the poller touch the same
 * fields, which is why most of them are volatile.
 */
package de.talvivio.navigator.objects;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.jakewharton.byteunits.BinaryByteUnit;

import de.talvivio.localion.SdkManager;
import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.R;
import de.talvivio.navigator.S3Item;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBHelper;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.constants.SupportedLanguage;
import de.talvivio.navigator.constants.UpdateStates;
import de.talvivio.navigator.dialog.LBProgressDialog;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.AndroidResourceManager;
import de.talvivio.navigator.managers.AndroidScreenManager;
import de.talvivio.navigator.managers.ResourceManager;
import de.talvivio.navigator.models.ReleaseInformation;
import de.talvivio.navigator.utils.DataUtils;
import de.talvivio.navigator.utils.DateUtils;
import de.talvivio.navigator.utils.DeviceUtils;
import de.talvivio.navigator.utils.ResourceUtils;
import de.talvivio.navigator.utils.SettingsUtils;

import java.io.File;
import java.util.EnumSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Call searchForUpdates before startUpdate, because every install path needs appUpdate, which only
 * the search or a loaded task sets.
 */
public class AppUpdateTask extends LBHelper {
    /**
     * Maximum age in hours of a stored task; fromJson rejects older tasks by comparing it with
     * DateUtils.getDifferenceBetween in TimeUnit.HOURS.
     */
    private final static int KEEPING_TIME = 24;
    private final AndroidManager sharedManager;
    /**
     * Null until metadata arrives or a task is loaded; startUpdate, isAppUpdateAvailable and
     * isUpdateInstallable all treat null as "nothing to install".
     */
    private volatile S3Item appUpdate;
    /**
     * Created, shown and cleared only inside updateProgressDialog's UI-thread runnable; null means
     * no dialog is on screen.
     */
    private volatile LBProgressDialog progressDialog;
    private volatile UpdateStates taskState = UpdateStates.UPDATE_STATE_UNSET;
    /**
     * Allows a failed transfer or failed update to be retried once; it is persisted in the JSON as
     * "RETRY" and set back to true by resetTaskData.
     */
    private volatile boolean retry = true;
    /**
     * Set only by startUpdate; resetTaskData never clears it. While false, a finished download is
     * only marked as downloaded and the installer is not launched.
     */
    private volatile boolean showDialog = false;

    private volatile String updatePath = "";
    private volatile String version = "";
    /**
     * Lowest SDK level the release supports; isUpdateInstallable compares it with
     * Build.VERSION.SDK_INT.
     */
    private volatile int minAndroidVersion = Build.VERSION_CODES.LOLLIPOP;
    private volatile String releaseDate = "";

    /**
     * Changelog markdown in German when the system language resolves to GERMAN, otherwise English.
     */
    private String changes = "";
    /**
     * Stamped by stateReceived with the current date; fromJson uses it to expire the stored task
     * after KEEPING_TIME hours.
     */
    private volatile String taskDate = "";
    /**
     * Non-null while a progress poller is running; startProgressUpdates checks it so that only one
     * poller exists at a time.
     */
    private volatile RunnableTerminator progressTerminator = null;

    public AppUpdateTask(AndroidManager mSharedManager) {
        sharedManager = mSharedManager;
    }

    @Override
    public AndroidManager getSharedManager(){
        return sharedManager;
    }

    /**
     * Calls made while a search is already running are ignored. The listener is always called
     * back, with the state RECEIVED at the earliest.
     */
    public void searchForUpdates(final UpdateListener updateListener) {
        if (taskState != UpdateStates.UPDATE_STATE_SEARCHING) {
            // Clears memory first, so fields from an earlier task cannot leak into this one if
            // loading fails.
            resetTaskData();
            if (loadTask()) {
                log(LogTag.INSTALLATION_TASK, "Found stored update: %s in %s with state %s", version, updatePath, taskState);

                // Raises any earlier stored state to RECEIVED, so the listener never sees a
                // pre-search state for a loaded task.
                if(taskState.toOrdinal() < UpdateStates.UPDATE_STATE_RECEIVED.toOrdinal()) {
                    taskState = UpdateStates.UPDATE_STATE_RECEIVED;
                }

                // A restored download gets its poller back without an observer; on completion the
                // poller then only marks the file as downloaded, unless showDialog was already set
                // by startUpdate.
                if (taskState == UpdateStates.UPDATE_STATE_DOWNLOADING) {
                    startProgressUpdates(null, appUpdate != null && appUpdate.isMobileDataAllowed());
                }

                updateListener.onUpdateStateFound(this);

            } else {
                // Marks the search as running, so repeated calls are ignored until one of the
                // callbacks below sets RECEIVED.
                taskState = UpdateStates.UPDATE_STATE_SEARCHING;
                searchForAppUpdate(new AppUpdateListener() {
                    @Override
                    public void onUpdateFound(S3Item update) {
                        // Both outcomes report RECEIVED; callers use isAppUpdateAvailable to tell
                        // them apart, since appUpdate stays null on the up-to-date path.
                        log(LogTag.INSTALLATION_TASK, "Found app update: %s", version);
                        taskState = UpdateStates.UPDATE_STATE_RECEIVED;
                        stateReceived(updateListener);
                    }

                    @Override
                    public void onRecentFound() {
                        log(LogTag.INSTALLATION_TASK, "No app update found, app is up to date");
                        taskState = UpdateStates.UPDATE_STATE_RECEIVED;
                        stateReceived(updateListener);
                    }
                });
            }
        }
    }

    /**
     * Sets the date that starts the 24-hour validity window; the task is only written to disk
     * later, for example by startUpdate.
     */
    private void stateReceived(final UpdateListener updateListener) {
        taskDate = DateUtils.getCurrentDate();
        taskState = UpdateStates.UPDATE_STATE_RECEIVED;
        updateListener.onUpdateStateFound(this);
    }

    /* Triggers chained event calls as follows:
     * 1) Searches for update path and version of the app
     * 2) Requests the meta information of the update file
     * 3) Sets meta information on the app update item
     */
    private void searchForAppUpdate(final AppUpdateListener updateListener) {
        // Proceeds whenever releaseInformation is non-null. The metadata request that follows is
        // the step that finally decides whether appUpdate gets set.
        getResourceManager().isAppUpdateAvailable(new ResourceManager.AppUpdateHandler() {
            @Override
            public void onAppUpdateFound(final ReleaseInformation releaseInformation, boolean updateAvailable) {
                if (releaseInformation != null) {

                    // These fields are filled even if the metadata request fails later.
                    // isAppUpdateAvailable still returns false in that case, because appUpdate
                    // stays null.
                    updatePath = releaseInformation.getAppPath();
                    releaseDate = releaseInformation.getDate();
                    version = releaseInformation.getVersion();
                    minAndroidVersion = releaseInformation.getMinAndroidVersion();
                    // Maps the JVM default language through the system settings to a
                    // SupportedLanguage; only GERMAN selects the DE changelog.
                    SupportedLanguage systemLanguage = SupportedLanguage.findLanguageByCode(getSystemSettings().getLanguageCode(Locale.getDefault().getLanguage().toLowerCase()));
                    changes = (systemLanguage == SupportedLanguage.GERMAN ? releaseInformation.getChangelogDEMarkdown() : releaseInformation.getChangelogENMarkdown());
                    String folder = releaseInformation.getAppPath();
                    // The cloud key is "protected/" followed by the release's app path, with a
                    // fixed file name. For a path "rel/" the cloud directory becomes
                    // "protected/rel/".
                    S3Item update = new S3Item("protected/" + folder, "LBNavigator.apk");
                    update.setDeviceDir(getPublicDataPath() + "User/Update/");

                    // Fetches the S3 metadata, such as the size that doesUpdateFileExist and the
                    // progress maths depend on; appUpdate is assigned only on success.
                    getResourceManager().extendMetaInformation(update, new AndroidResourceManager.MetaSetter() {
                        @Override
                        public void onMetaAvailable(S3Item item) {
                            appUpdate = item;
                            updateListener.onUpdateFound(item);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // Guards against a null exception so the log line can still be built;
                            // a metadata failure is reported as "up to date".
                            String reason = e != null ? e.getMessage() : "exception is null";
                            log(LogTag.INSTALLATION_TASK, "Found no meta information for app update - %s", reason);
                            getSharedManager().logException(e);
                            updateListener.onRecentFound();
                        }
                    });
                } else {
                    // Missing release information, a recent-app answer and a lookup failure all
                    // end the search as up to date.
                    updateListener.onRecentFound();
                }
            }

            @Override
            public void onRecentAppFound() {
                updateListener.onRecentFound();
            }

            @Override
            public void onFailure(String reason) {
                updateListener.onRecentFound();
            }
        });
    }

    public interface UpdateListener {
        void onUpdateStateFound(AppUpdateTask task);
    }

    /*
     * 1) Check if updateTask is active or else terminate the task.
     * 2) If the update object exists, check for available space on the device. If insufficient, the user is notified.
     * 3) Check if a download is in progress and resumes it. Otherwise it will start the downloading process from the first step.
     */
    public void startUpdate(UpdateInstallationObserver updateInstallationObserver, boolean allowMobileData) {
        // Needs appUpdate from a search or a loaded task; without it the stored task is discarded
        // and the observer is told that the update has ended.
        log(LogTag.INSTALLATION_TASK, "Start update - app update available %s", getAppUpdateString());
        if (appUpdate != null) {
            // The mobile-data choice and showDialog are saved before the space check, so a later
            // resume keeps the same choice.
            appUpdate.allowMobileData(allowMobileData);
            showDialog = true;
            saveTask();
            getSystemSettings().setAppVersion(DeviceUtils.getUserAppVersion());

            boolean fileExists = doesUpdateFileExist();
            // Free space needed is 1 GiB (1,073,741,824 bytes) when a complete APK is already
            // present, otherwise 1250 MiB (1,310,720,000 bytes) to cover the download too.
            long requiredSpaceForApp = fileExists ? BinaryByteUnit.GIBIBYTES.toBytes(1) : BinaryByteUnit.MEBIBYTES.toBytes(1250);
            long remainingSpace = getDeviceManager().getFreeSpaceOfDevice();
            if (requiredSpaceForApp > remainingSpace) {
                getNotificationManager().showAwsDialog(fileExists ? "1" : String.format(Locale.getDefault(), "%.1f", 1.3f), AwsError.EXCEED_SPACE_ERROR);
                // Sets a download that had too little space back to RECEIVED, so the next
                // startUpdate takes the fresh-download branch instead of the resume branch.
                if (taskState == UpdateStates.UPDATE_STATE_DOWNLOADING) {
                    taskState = UpdateStates.UPDATE_STATE_RECEIVED;
                }
            } else if (fileExists) {
                // A complete file skips the transfer entirely. doesUpdateFileExist is only true in
                // the DOWNLOADED or INSTALLING state with a matching size.
                processDownload(updateInstallationObserver);
            } else {
                if (taskState == UpdateStates.UPDATE_STATE_DOWNLOADING) {
                    resumeDownload(updateInstallationObserver);
                } else if (taskState == UpdateStates.UPDATE_STATE_RECEIVED && !updatePath.isEmpty()) {
                    downloadFile(updateInstallationObserver, appUpdate.isMobileDataAllowed());
                } else {
                    // UNSET, SEARCHING, or a DOWNLOADED or INSTALLING state whose file is gone,
                    // cannot continue, so the task is thrown away.
                    invalidStateReached(updateInstallationObserver);
                }
            }
        } else {
            invalidStateReached(updateInstallationObserver);
        }
    }

    public void resumeDownload(UpdateInstallationObserver updateInstallationObserver){
        // Looks up the running transfer by the stored download id, narrowed to int for the
        // transfer utility.
        TransferObserver transferObserver = (appUpdate != null ? getResourceManager().getTransferForId((int) appUpdate.getDownloadId()) : null);
        if (transferObserver != null) {
            log(LogTag.INSTALLATION_TASK, "Resume download for " + transferObserver);
            // Takes the id back from the live transfer, so the poller and the saved JSON follow
            // that same transfer.
            appUpdate.setDownloadId(transferObserver.getId());
            updateProgressDialog(true, true);
            startProgressUpdates(updateInstallationObserver, appUpdate.isMobileDataAllowed());
        } else {
            // No live transfer is left, so the download starts over through the normal path.
            downloadFile(updateInstallationObserver, appUpdate.isMobileDataAllowed());
        }
    }

    /**
     * Deletes the stored file before clearing memory. The observer may be null when called from
     * loadTask.
     */
    private void invalidStateReached(UpdateInstallationObserver updateInstallationObserver){
        deleteTask();
        resetTaskData();
        if(updateInstallationObserver != null){
            updateInstallationObserver.onAppUpdateTerminated();
        }
    }

    /**
     * mobileForced lets the transfer use mobile data and is also used again if the poller restarts
     * the transfer.
     */
    private void downloadFile(UpdateInstallationObserver updateInstallationObserver, boolean mobileForced) {
        log(LogTag.INSTALLATION_TASK, "Download files, force flag is %b", mobileForced);

        /* Starts download if WLAN is available or the user has accepted to use mobile data */
        if (DeviceUtils.isWlanAvailable(getActivity()) || mobileForced) {
            // Set before the transfer starts, so the poller and the saved JSON both see
            // DOWNLOADING.
            taskState = UpdateStates.UPDATE_STATE_DOWNLOADING;

            if (appUpdate != null) {
                TransferObserver existingTransfer = getResourceManager().getTransferForId((int) appUpdate.getDownloadId());
                // With no transfer for this id, any partial file at the device path is removed
                // first, so the new download does not start on top of old bytes.
                if (existingTransfer == null) {
                    if (DataUtils.existsFile(appUpdate.getDevicePath())) { // Removes a leftover file before downloading anew.
                        DataUtils.deleteFile(appUpdate.getDevicePath());
                    }
                    getResourceManager().downloadFile(appUpdate, mobileForced, false);
                } else if (existingTransfer.getState() != TransferState.IN_PROGRESS) {
                    getResourceManager().cancelDownload(appUpdate);
                    if (DataUtils.existsFile(appUpdate.getDevicePath())) {
                        DataUtils.deleteFile(appUpdate.getDevicePath());
                    }
                    getResourceManager().downloadFile(appUpdate, mobileForced, false);
                }
            }
            // Does nothing if a poller is already running, so calling this method twice does not
            // start a second poller.
            startProgressUpdates(updateInstallationObserver, mobileForced);
            saveTask();
        } else {
            // Without WLAN the user is asked; accepting records the permission on appUpdate and
            // calls this method again with force set, while declining leaves the state unchanged.
            getNotificationManager().showAwsDialog("", AwsError.NO_WLAN_CONNECTION, aBoolean -> {
                if (aBoolean) {
                    appUpdate.allowMobileData(true);
                    downloadFile(updateInstallationObserver, true);
                }
            });
        }
    }

    /* Starts updates of the progress data and errors on the transfer. If errors occurs, the transfer will be cancelled and tried once again.
     * If the second attempt is not successful, the update is stopped and the user is notified. In case the app update has been
     * successfully downloaded, the method processDownload is called, which checks the file size and invokes the installation process.
     */
    private void startProgressUpdates(final UpdateInstallationObserver updateInstallationObserver, final boolean force) {
        // The guard and the terminator object are created together; the poller clears
        // progressTerminator when it ends, which allows a later restart.
        if(progressTerminator == null) {
            progressTerminator = new RunnableTerminator();
            // One-element array used as a mutable flag the lambda can change, so the body stops
            // working right after completion or failure, even if it runs once more.
            final boolean[] terminator = {false};

            // The body runs repeatedly on the OS thread through runOnOSThread with
            // progressTerminator; each run refreshes the transfer state and then acts on
            // appUpdate's state.
            getSharedManager().runOnOSThread(() -> {
                if (!terminator[0] && appUpdate != null) {

                    TransferObserver transfer = getResourceManager().getTransferForId((int) appUpdate.getDownloadId());

                    if (transfer != null) {
                        // refresh pulls the current state and byte counts before the FAILED check
                        // and the progress reading.
                        transfer.refresh();

                        if (transfer.getState() == TransferState.FAILED) {
                            log(LogTag.INSTALLATION_TASK, "Transfer of %s failed", appUpdate.getFileName());
                            // Removes the stored network-flag entry keyed by download id and the
                            // download entry keyed by file name, so these records do not outlive
                            // the failed transfer.
                            SettingsUtils.remove("SYSTEM_NETWORK_FLAGS", appUpdate.getDownloadId() + "");
                            SettingsUtils.remove("SYSTEM_DOWNLOADS", appUpdate.getFileName());
                            // Retries only while retry is still true and the cancel worked; retry
                            // becomes false in memory and is saved with the next saveTask.
                            if (retry && getResourceManager().cancelDownload(appUpdate)) {
                                retry = false; // Only retry once
                                getResourceManager().downloadFile(appUpdate, force, false);
                            } else {
                                // On the second failure polling ends, and showUpdateFailedDialog
                                // decides between another attempt from the stored task and giving
                                // up.
                                progressTerminator.cancelExecution();
                                progressTerminator = null;
                                terminator[0] = true;
                                showUpdateFailedDialog(updateInstallationObserver, appUpdate.getCloudDir() + appUpdate.getFileName(), AwsError.NO_CONNECTION_SERVER);
                                return;
                            }
                        }
                    }

                    // Only states 1 and 2 are handled: 1 refreshes progress and 2 completes the
                    // download. Any other value does nothing on this run.
                    switch (appUpdate.getState()) {
                        case 1:
                            // Progress is shown only once bytes have moved, so the dialog does not
                            // appear at 0 before the transfer starts.
                            if (transfer != null && transfer.getBytesTransferred() != 0){
                                log(LogTag.INSTALLATION_TASK, "Update progress" + showDialog + " " + transfer.getBytesTransferred());
                                if(showDialog) {
                                    updateProgressDialog(true, true);
                                }
                                long progress = appUpdate.isDownloaded() ? appUpdate.getSize() : appUpdate.getProgress(getResourceManager());
                                long total = appUpdate.getSize();
                                // Fraction of the size done. With a size of 50,000,000 bytes and
                                // 12,500,000 transferred it gives 0.25, shown as 25.
                                float finalProgress = progress != 0 ? ((float) progress / total) : 0;
                                if(showDialog) {
                                    updateProgress((int) (finalProgress * 100f));
                                }
                            }
                            break;
                        case 2:
                            log(LogTag.INSTALLATION_TASK, "Finished download of %s", appUpdate.getFileName());
                            SettingsUtils.remove("SYSTEM_NETWORK_FLAGS", appUpdate.getDownloadId() + "");
                            SettingsUtils.remove("SYSTEM_DOWNLOADS", appUpdate.getFileName());
                            // Stops later runs at once, before the slower completion steps below;
                            // cancelExecution follows at the end.
                            terminator[0] = true;

                            taskState = UpdateStates.UPDATE_STATE_DOWNLOADED;
                            // After setDownloaded, isDownloaded is true, so progress equals size
                            // and the bar shows 100.
                            appUpdate.setDownloaded();
                            long progress = appUpdate.isDownloaded() ? appUpdate.getSize() : appUpdate.getProgress(getResourceManager());
                            long total = appUpdate.getSize();
                            float finalProgress = progress != 0 ? ((float) progress / total) : 0;
                            updateProgress((int) (finalProgress * 100f));

                            // Sets the device directory again before saving, so the stored path
                            // points at the standard update folder.
                            appUpdate.setDeviceDir(getPublicDataPath() + "User/Update/");
                            saveTask();

                            // Only a download started through startUpdate goes on to install.
                            // Otherwise the DOWNLOADED state stays saved, and a later startUpdate
                            // finds the complete file.
                            if (showDialog) {
                                updateProgressDialog(false, false);
                                processDownload(updateInstallationObserver);
                            } else {
                                if (updateInstallationObserver != null) {
                                    updateInstallationObserver.onAppUpdateTerminated();
                                }
                            }
                            progressTerminator.cancelExecution();
                            progressTerminator = null;
                            break;
                    }
                }
            }, 0, 800, progressTerminator, true);
        }
    }

    /**
     * Saves first so the task is on disk before installing; a missing appUpdate is reported as a
     * failed download.
     */
    private void processDownload(UpdateInstallationObserver updateInstallationObserver) {
        log(LogTag.INSTALLATION_TASK, "Process downloads, app update availability flag is %s", getAppUpdateString());

        if (appUpdate != null) {
            saveTask();
            processAppUpdate(updateInstallationObserver, appUpdate);
        } else {
            showUpdateFailedDialog(updateInstallationObserver, "", AwsError.APP_UPDATE_FAILED_DOWNLOAD);
        }
    }

    // Stores the downloaded version and path, then installs the update if the file is complete.
    private void processAppUpdate(UpdateInstallationObserver updateInstallationObserver, S3Item currentUpdate) {
        log(LogTag.INSTALLATION_TASK, "Process app update, task state is %s", taskState.toString());

        if (doesUpdateFileExist()) {

            // The version is the last path segment of the cloud directory; "protected/rel/" gives
            // "rel", because String.split drops trailing empty strings.
            String versionCode[] = currentUpdate.getCloudDir().split("/");
            DataUtils.putString("DOWNLOAD_VERSION", ((versionCode[versionCode.length - 1]).isEmpty() ? versionCode[versionCode.length - 2] : versionCode[versionCode.length - 1]));
            // These values are stored before installing, together with the device directory of the
            // APK.
            DataUtils.putString("DOWNLOAD_PATH", currentUpdate.getDeviceDir());
            installUpdate(updateInstallationObserver, currentUpdate);

        } else {
            showUpdateFailedDialog(updateInstallationObserver, currentUpdate.getDevicePath(), AwsError.FILE_NOT_FOUND);
        }
    }

    private void installUpdate(UpdateInstallationObserver updateInstallationObserver, S3Item currentUpdate) {
        log(LogTag.INSTALLATION_TASK, "Install app update, task state is %s", taskState.toString());
        // INSTALLING is saved before the hand-off. If the app restarts, loadTask allows one reload
        // in this state and discards the task on the next.
        taskState = UpdateStates.UPDATE_STATE_INSTALLING;
        saveTask();
        hideProgressDialog();

        if (DataUtils.existsFile(currentUpdate.getDevicePath())) {
            final LBActivity activity = getActivity();
            if (activity != null) {
                // When the installer call returns false, the user is asked to allow installs from
                // unknown sources. Confirming opens that settings page for this package. The task
                // is deleted whichever choice is made.
                if(!ResourceUtils.installUpdate(activity, currentUpdate)) {
                    log(LogTag.INSTALLATION_TASK, "Installation denied by OS %s", taskState.toString());
                    getNotificationManager().showAwsDialog("LBNavigator.apk", AwsError.APP_UPDATE_FAILED_PERMISSION, aBoolean -> {
                        Intent i = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        i.setData(Uri.parse("package:" + activity.getPackageName()));
                        if (aBoolean) {
                            activity.startActivity(i);
                        }
                        deleteTask();
                    });
                }
            }
        } else {
            log(LogTag.INSTALLATION_TASK, "Update file does not exist");
            showUpdateFailedDialog(updateInstallationObserver, currentUpdate.getDevicePath(), AwsError.FILE_NOT_FOUND);
        }
    }

    private void hideProgressDialog() {
        updateProgressDialog(false, false);
    }

    /**
     * All dialog work runs on the UI thread. show creates the dialog lazily, started picks the
     * in-progress or complete message, and hiding clears the reference so the next show builds a
     * fresh dialog.
     */
    private void updateProgressDialog(final boolean show, final boolean started) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (show) {
                    if (progressDialog == null) {
                        progressDialog = new LBProgressDialog(activity, getSharedManager());
                        progressDialog.setTitle(activity.getString(R.string.lb_string_aws_app_update_progress_title));
                    }
                    if(started){
                        progressDialog.setMessage(activity.getString(R.string.lb_string_aws_update_progress_message));
                    }else {
                        progressDialog.setMessage(activity.getString(R.string.lb_string_aws_update_progress_message_complete));
                    }
                    if (!progressDialog.isVisible()) {
                        progressDialog.show();
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.hide();
                    }
                    progressDialog = null;
                }
            });
        }
    }

    /**
     * Skipped while no dialog exists, so progress made in the background is not shown.
     */
    private void updateProgress(final int progress){
        log(LogTag.INSTALLATION_TASK, "Transfer updateProgress " + progress);
        final Activity activity = getActivity();
        if ((activity != null) && (progressDialog != null)) {
            activity.runOnUiThread(() -> progressDialog.setProgress(progress));
        }
    }

    private void showUpdateFailedDialog(UpdateInstallationObserver updateInstallationObserver, String presentPath, AwsError installationError) {
        log(LogTag.INSTALLATION_TASK, "Update failed for file %s - following error occurred: %s", presentPath, installationError.toString());

        // While retry is true, the transfer is cancelled and the update restarts from the stored
        // task, if that task still loads and is valid.
        if (retry) {
            if (appUpdate != null) {
                getResourceManager().cancelDownload(appUpdate); // If a transfer of this update exists, it will be deleted.
            }
            if(loadTask()) {
                startUpdate(updateInstallationObserver, (appUpdate != null ? appUpdate.isMobileDataAllowed() : false));
                return;
            }
        }

        // When the update is given up, the task is deleted and the dialog closed. Confirming
        // starts a new search through the backend manager; declining shows the invalid-sources
        // screen only when the SDK is not loaded.
        deleteTask();
        hideProgressDialog();
        getNotificationManager().showAwsDialog("", AwsError.APP_UPDATE_FAILED_DOWNLOAD, aBoolean -> {
            if (aBoolean) {
                getBackendManager().searchForAppUpdate(true, true);
            } else if(!SdkManager.getSdkLoaded()) {
                getScreenManager().showInvalidSourcesScreen();
            }
        });
        // The observer is told right away, not after the user has answered the dialog.
        if (updateInstallationObserver != null) {
            updateInstallationObserver.onAppUpdateTerminated();
        }
    }

    public interface UpdateInstallationObserver {
        void onAppUpdateTerminated();
    }

    public UpdateStates getState() { return taskState; }

    public String getUpdatePath() { return this.updatePath; }

    public String getVersion(){
        return this.version;
    }

    public String getChanges(){
        return this.changes;
    }

    public String getDate(){
        return this.releaseDate;
    }

    S3Item getAppUpdate() {return appUpdate; }

    public int getMinAndroidVersion() { return minAndroidVersion; }

    /**
     * True only if metadata is present and the device SDK level is at least the release minimum,
     * for example SDK 28 against a minimum of 26.
     */
    public boolean isUpdateInstallable() { return appUpdate != null && Build.VERSION.SDK_INT >= minAndroidVersion; }

    boolean isRetryAllowed() { return retry; }

    String getTaskDate() {return taskDate; }

    public boolean isAppUpdateAvailable() {
        // Also requires the stored version to be newer than the installed one, as judged by
        // DeviceUtils.isUpdate.
        return appUpdate != null && !updatePath.isEmpty() && !version.isEmpty() && DeviceUtils.isUpdate(DeviceUtils.getUserAppVersion(), version);
    }

    /**
     * Writes nothing when no living activity exists, so state changes made then stay in memory
     * only.
     */
    private void saveTask() {
        if (getActivity() != null) {
            String path = getPublicDataPath() + "User/Settings/";
            DataUtils.storeJson(this.toJson(), path, "AppUpdateTask.json");
        }
    }

    /**
     * Reloading in the INSTALLING state uses up the retry. In the first session it is set to false
     * and written by the next saveTask; a later load that finds it false discards the task and
     * returns false.
     */
    boolean loadTask() {
        boolean loaded = fromJson(DataUtils.loadJson(sharedManager.getPublicDataPath() + "User/Settings/AppUpdateTask.json"));
        if(loaded && taskState == UpdateStates.UPDATE_STATE_INSTALLING){
            if(retry) {
                retry = false;
            }else {
                invalidStateReached(null);
                return false;
            }
        }
        return loaded;
    }

    public void deleteTask() {
        final Activity activity = getActivity();
        if (activity != null) {
            DataUtils.deleteFile(getPublicDataPath() + "User/Settings/AppUpdateTask.json");
        }
    }

    /**
     * The state is stored as its ordinal, and appUpdate is nested only when present; the method
     * returns null if building the JSON fails.
     */
    public JSONObject toJson() {
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("UPDATE_TASK_STATE", taskState.toOrdinal());
            json.put("UPDATE_TASK_DATE", taskDate);
            json.put("UPDATE_APP_DATE", releaseDate);
            json.put("UPDATE_APP_VERSION", version);
            json.put("UPDATE_APP_PATH", updatePath);
            json.put("UPDATE_CHANGELOG", changes);
            json.put("RETRY", retry);
            json.put("MIN_ANDROID_VERSION", minAndroidVersion);

            if (appUpdate != null) {
                json.put("UPDATE_APP_UPDATE", appUpdate.toJson());
            }
            log(LogTag.INSTALLATION_TASK, "Store task as %s", json.toString());
            return json;
        } catch (JSONException e) {
            sharedManager.logException(e);
            json = null;
        }
        return json;
    }

    /**
     * Returns true only if the stored task is recent, consistent and still newer than the
     * installed app; otherwise every field is reset. A null input returns false and changes
     * nothing.
     */
    public boolean fromJson(JSONObject json) {
        log(LogTag.INSTALLATION_TASK, "fromJson " + json);
        if (json != null) {
            // Resets first, so a key missing from the JSON falls back to its default instead of
            // keeping an old value.
            resetTaskData();
            boolean success = false;
            try {
                // A missing state maps to ordinal 0; a missing "RETRY" key reads as false, so that
                // task gets no retry.
                taskState = UpdateStates.fromOrdinal(json.has("UPDATE_TASK_STATE") ? json.getInt("UPDATE_TASK_STATE") : 0);
                taskDate = json.has("UPDATE_TASK_DATE") ? json.getString("UPDATE_TASK_DATE") : ""; // When was the task created
                releaseDate = json.has("UPDATE_APP_DATE") ? json.getString("UPDATE_APP_DATE") : "";
                version = json.has("UPDATE_APP_VERSION") ? json.getString("UPDATE_APP_VERSION") : "";
                updatePath = json.has("UPDATE_APP_PATH") ? json.getString("UPDATE_APP_PATH") : "";
                changes = json.has("UPDATE_CHANGELOG") ? json.getString("UPDATE_CHANGELOG") : "";
                retry = json.has("RETRY") && json.getBoolean("RETRY"); // If transfer failed, it retries only once.
                minAndroidVersion = json.has("MIN_ANDROID_VERSION") ? json.getInt("MIN_ANDROID_VERSION") : Build.VERSION_CODES.LOLLIPOP;
                JSONObject appUpdateJSON = json.has("UPDATE_APP_UPDATE") ? json.getJSONObject("UPDATE_APP_UPDATE") : null;

                if (appUpdateJSON != null) {
                    appUpdate = new S3Item();
                    appUpdate.fromJson(appUpdateJSON);
                } else {
                    appUpdate = null;
                }

                // Checks if taskDate is existing and if its within the last 24 hours.
                boolean taskValid = taskState != null && taskState != UpdateStates.UPDATE_STATE_UNSET
                        && (taskDate != null && !taskDate.isEmpty() && DateUtils.getDifferenceBetween(taskDate, DateUtils.getCurrentDate(), TimeUnit.HOURS) <= KEEPING_TIME);
                // A task without appUpdate needs no release fields. With appUpdate, every text
                // field must be non-empty and the version newer; a task saved before the app was
                // updated therefore fails.
                boolean appValid = appUpdate == null || (releaseDate != null && !releaseDate.isEmpty() && version != null && !version.isEmpty() && updatePath != null && !updatePath.isEmpty() && changes != null && !changes.isEmpty() && DeviceUtils.isUpdate(DeviceUtils.getUserAppVersion(), version));

                boolean stateValid = true;
                if (appUpdate != null) {
                    // Only RECEIVED and DOWNLOADED have extra checks. DOWNLOADED also needs a
                    // complete file on disk, checked against the state and appUpdate just loaded.
                    switch (taskState) {
                        case UPDATE_STATE_RECEIVED:
                            stateValid = !updatePath.isEmpty();
                            break;
                        case UPDATE_STATE_DOWNLOADED:
                            stateValid = !updatePath.isEmpty() && doesUpdateFileExist();
                            break;
                    }
                }

                // Example: a taskDate 30 hours old gives a difference of 30, which is more than
                // 24, so taskValid is false and all fields are reset.
                success = taskValid && appValid && stateValid;

                if (!success) {
                    resetTaskData();
                }
            } catch (JSONException e) {
                sharedManager.logException(e);
                success = false;
                resetTaskData();
            }

            return success;
        }

        return false;
    }

    /**
     * Leaves minAndroidVersion, showDialog, the dialog and the poller untouched; retry goes back
     * to true.
     */
    void resetTaskData() {
        taskState = UpdateStates.UPDATE_STATE_UNSET;
        taskDate = "";
        appUpdate = null;
        retry = true;

        releaseDate = "";
        version = "";
        updatePath = "";
        changes = "";
    }

    private String getAppUpdateString() {
        return appUpdate != null ? appUpdate.toString() : "null";
    }

    public interface AppUpdateListener {
        void onUpdateFound(S3Item update);

        void onRecentFound();
    }
    // Checks if the file is of the correct size in the given directory
    public boolean doesUpdateFileExist() {
        boolean exists = false;
        if (EnumSet.of(UpdateStates.UPDATE_STATE_INSTALLING, UpdateStates.UPDATE_STATE_DOWNLOADED).contains(getState())
                && appUpdate != null && !appUpdate.getDeviceDir().isEmpty()) {
            File updateFile = new File(appUpdate.getDevicePath());
            log(LogTag.INSTALLATION_TASK, "Existing file " + updateFile.length() + " / " + appUpdate.getSize());
            if (updateFile.exists() && updateFile.length() == appUpdate.getSize()) {
                exists = true;
            }
        }
        return exists;
    }

    @Override
    protected AndroidScreenManager getScreenManager() { return sharedManager.getScreenManager(); }

    @Override
    protected AndroidResourceManager getResourceManager() { return sharedManager.getResourceManager(); }

    /**
     * May return null; saveTask, deleteTask and the dialog helpers then do nothing.
     */
    private LBActivity getActivity() { return sharedManager.getLivingInstance(); }
}

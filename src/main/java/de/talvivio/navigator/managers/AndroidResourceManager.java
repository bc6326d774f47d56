/*
 * Handles file transfers and cloud listings for the app on Android. S3 downloads and uploads go
 * through the SDK's TransferUtility, while downloads from a user-given URL go through the system
 * DownloadManager and are tracked in an in-memory map keyed by download id. initializeService has
 * to run first, because it builds the S3 client and the TransferUtility that most other methods
 * check for null before use. Map and shared extra listings walk a list of prefixes one at a time,
 * follow truncated pages, and collect S3Item entries with device target paths. A repeating poll
 * sends progress, completion and failure of tracked URL downloads to each download's handler.
 */
package de.talvivio.navigator.managers;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.R;
import de.talvivio.navigator.ResponseHandler;
import de.talvivio.navigator.S3DirectoryListener;
import de.talvivio.navigator.S3Item;
import de.talvivio.navigator.S3MetaInformationListener;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.constants.Duration;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.extensions.LBS3Client;
import de.talvivio.navigator.models.ReleaseInformation;
import de.talvivio.navigator.objects.ExtraArchiveExtractionTask;
import de.talvivio.navigator.objects.ExtractFileFromAssetsTask;
import de.talvivio.navigator.objects.ExtractionTask;
import de.talvivio.navigator.objects.MoveTask;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.request.S3ContinueDirectoryRequest;
import de.talvivio.navigator.request.S3LoadDirectoriesRequest;
import de.talvivio.navigator.utils.ConvertUtils;
import de.talvivio.navigator.utils.DataUtils;
import de.talvivio.navigator.utils.DateUtils;
import de.talvivio.navigator.utils.DeviceUtils;
import de.talvivio.navigator.utils.SettingsUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance lives per activity scope and is created by injection through the empty constructor.
 * Until initializeService runs, the S3 client, the TransferUtility and the bucket name stay unset,
 * and the S3 paths report failure or empty results instead of transferring. Nearly every method
 * reaches the platform through getSharedManager, so that manager must be attached before any
 * transfer, listing or copy method is called.
 */
@ActivityScope
public class AndroidResourceManager extends ResourceManager<AndroidManager> {
    /**
     * Passed to runOnOSThread as both the first delay and the repeat period of the DownloadManager
     * poll. A smaller value gives handlers more frequent progress callbacks, and each tick costs
     * one query on the system download table.
     */
    private static final int DOWNLOAD_MANAGER_PROGRESS_CHECK_INTERVAL = 100;
    /**
     * Set as the description of every URL download this class enqueues. onResume uses this exact
     * string to pick the app's own rows out of the system download table, so if it changes,
     * downloads enqueued under the old value are no longer found after a restart.
     */
    static final String DOWNLOAD_MANAGER_DESCRIPTION = "TalvivioDownload";
    /**
     * Stays null until initializeService or setTransferUtility sets it. While it is null, the S3
     * download and upload methods return -1, the resume methods return false, and the transfer
     * queries return empty lists or null.
     */
    private TransferUtility transferUtility;
    /**
     * Starts as an empty string and is replaced by the backend bucket name in initializeService.
     * Every listing, metadata and folder request passes it to the client, so requests made before
     * initialization target an empty bucket name.
     */
    private String bucketName = "";
    private LBS3Client s3Client;
    /**
     * These handlers are bound to the main looper, and a non-null value means a listing or sync
     * run is active. volatile makes a reset to null by a callback visible to the next caller on
     * another thread, and stopLoadingMapData depends on that so the next loadMapData can start
     * again.
     */
    private volatile Handler mapListing;
    private volatile Handler sharedExtraListing;
    private volatile Handler tourSyncing;
    private volatile Handler privateExtraListing;
    /**
     * Maps each DownloadManager id to its tracked URL download. It is a ConcurrentHashMap because
     * the poll reads and removes entries on a worker thread while onResume, enqueueing, cancelling
     * and attaching change it from other threads. Entries whose transferHandler is null, such as
     * rows restored in onResume, stay tracked but are left out of the poll.
     */
    private final Map<Long, CustomUrlDownload> activeDownloadManagerDownloads = new ConcurrentHashMap<>();
    /**
     * Non-null while a repeating poll is scheduled, and doubles as the guard against starting a
     * second poll. The poll resets it to null when no tracked download has a handler, so the next
     * start call schedules a fresh poll.
     */
    private RunnableTerminator downloadManagerObserverTerminator = null;

    @Inject
    public AndroidResourceManager() {
        // Empty Constructor
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Rebuilds the tracked URL downloads from the system download table after a restart. The
     * rebuild runs on a worker thread and only when the map is empty, so in a live process the
     * existing entries and their handlers are left as they are.
     */
    @Override
    public void onResume() {
        if (getSharedManager() != null)
            getSharedManager().runOnNonOSThread(() -> {
                if (activeDownloadManagerDownloads.isEmpty()) {
                    DownloadManager downloadManager = (DownloadManager) (getSharedManager()).getLivingInstance().getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Query query = new DownloadManager.Query();
                    // Successful rows are queried as well so that a finished download whose file
                    // still ends in ".downloading" can be renamed below. Failed rows are not
                    // queried and are never restored.
                    query.setFilterByStatus(DownloadManager.STATUS_PENDING
                            | DownloadManager.STATUS_RUNNING
                            | DownloadManager.STATUS_PAUSED
                            | DownloadManager.STATUS_SUCCESSFUL);
                    // try-with-resources closes the cursor even when a row throws. A null cursor
                    // or an empty result leaves the map empty, so no poll is started.
                    try (Cursor cursor = downloadManager.query(query)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            int idIndex = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
                            int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
                            int localUriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                            int descIndex = cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION);
                            int progressIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                            int totalSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                            int lastModifiedIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP);
                            do {
                                // Rows from other apps or other requests carry a different
                                // description and are skipped. The description column of a row can
                                // be null, and equals on the constant handles that without
                                // throwing.
                                if (DOWNLOAD_MANAGER_DESCRIPTION.equals(cursor.getString(descIndex))) {
                                    long id = cursor.getLong(idIndex);
                                    long lastModified = cursor.getLong(lastModifiedIndex);
                                    String uri = cursor.getString(uriIndex);
                                    String localUri = cursor.getString(localUriIndex);
                                    String localSuffix = SimpleTextUtils.extractFileName(localUri, true);
                                    int progress = cursor.getInt(progressIndex);
                                    int size = cursor.getInt(totalSizeIndex);

                                    // Rows without a local URI have no file yet and are skipped,
                                    // because the device directory and file name are both taken
                                    // from that URI.
                                    if (localUri != null) {
                                        // Removing the extracted file name from the local URI
                                        // leaves its directory part, which is then parsed into a
                                        // plain filesystem path. The ".downloading" suffix is
                                        // removed from the name, so the rebuilt S3Item points at
                                        // the final file rather than the partial one.
                                        String dir = Uri.parse(localUri.replace(localSuffix, "")).getPath();
                                        if (localSuffix.endsWith(".downloading"))
                                            localSuffix = localSuffix.replace(".downloading", "");
                                        final S3Item s3Item = new S3Item(localSuffix);
                                        s3Item.setDeviceDir(dir);
                                        s3Item.setCustomUserUrl(uri);
                                        s3Item.setDownloadId(id);
                                        s3Item.setProgress(progress);
                                        s3Item.setSize(size);
                                        // The handler is null because no caller is listening yet.
                                        // attachDownloadTransferListener supplies one later, and
                                        // only then does the poll report on this id. lastModified
                                        // comes from the system row and decides the duplicate
                                        // check below.
                                        final CustomUrlDownload download = new CustomUrlDownload(id, Uri.parse(uri), s3Item, null, lastModified);
                                        boolean addNewDownload = true;
                                        // The system table can hold several rows for the same URL,
                                        // and only the most recently modified one is kept. For
                                        // example, an entry with lastModified 100 is removed when
                                        // a row with 200 arrives, while an existing entry with 300
                                        // stops a row with 200 from being added. When the values
                                        // are equal, the new row replaces the old one.
                                        Iterator<Map.Entry<Long, CustomUrlDownload>> iterator = activeDownloadManagerDownloads.entrySet().iterator();
                                        while (iterator.hasNext()) {
                                            final Map.Entry<Long, CustomUrlDownload> existingDownload = iterator.next();
                                            if (existingDownload.getValue().downloadUri.equals(download.downloadUri)) {
                                                if (existingDownload.getValue().lastModified <= download.lastModified)
                                                    iterator.remove();
                                                else {
                                                    addNewDownload = false;
                                                }
                                            }
                                        }
                                        if (addNewDownload) {
                                            // A row counts as complete when bytes so far reach a
                                            // positive total and the file still carries the
                                            // suffix. Then the suffix is removed from the file and
                                            // the row is not tracked. For example, 5000 of 5000
                                            // bytes is renamed, while 0 of -1 bytes, an unknown
                                            // size, is tracked.
                                            if (progress >= size && size > 0 && localUri.endsWith(".downloading")) {
                                                DataUtils.removeDownloadEnding(download.s3Item.getDevicePath(), true);
                                            } else {
                                                activeDownloadManagerDownloads.put(id, download);
                                            }
                                        }
                                    }
                                }
                            } while (cursor.moveToNext());
                        }
                    }
                }
                // The poll is started for any restored entry. The poll stops again on its first
                // tick if none of the entries has a handler yet.
                if (!activeDownloadManagerDownloads.isEmpty()) {
                    startObservingDownloadManagerDownloadsIfNecessary();
                }
            });
    }


    /**
     * Builds the S3 client from the backend's credentials, a client configuration with timeouts,
     * retries and a connection pool, and the TransferUtility on top of that client. The result is
     * false when the bucket name is empty, but the client and the utility are still created and
     * stored in that case.
     */
    @Override
    public boolean initializeService(Activity activity) {
        final String bucketName = getBucketName();
        final AWSCredentialsProvider credentialsProvider = getCredentialsProvider();
        final AWSConfiguration awsConfiguration = getAwsConfiguration();
        log(LogTag.RESOURCE_MANAGER, "Initialize S3 bucket: %s", bucketName);
        final ClientConfiguration clientConfiguration = new ClientConfiguration();
        // The Duration constants are narrowed to int because the client configuration setters take
        // int values.
        clientConfiguration.setConnectionTimeout((int) Duration.TIME_OUT_S3_CONNECTION);
        clientConfiguration.setSocketTimeout((int) Duration.TIME_OUT_S3_TRANSFER);
        // A failed request is retried up to five times, and at most eighteen connections are
        // pooled. Both limits are shared by listings, metadata requests and transfers, since all
        // of them use this one client.
        clientConfiguration.setMaxErrorRetry(5);
        clientConfiguration.setMaxConnections(18);
        s3Client = new LBS3Client(credentialsProvider, clientConfiguration);
        this.bucketName = bucketName;

        // The activity is passed as context, so the utility's transfer records are bound to the
        // app rather than to this manager instance.
        transferUtility = TransferUtility.builder()
                .context(activity)
                .awsConfiguration(awsConfiguration)
                .s3Client(s3Client)
                .build();
        // An "Endpoint" of the S3TransferUtility section replaces the host of the region. It is set
        // after building, because the builder sets the region on the client.
        final JSONObject transferConfiguration = awsConfiguration != null ? awsConfiguration.optJsonObject("S3TransferUtility") : null;
        if (transferConfiguration != null && !transferConfiguration.optString("Endpoint").isEmpty()) {
            s3Client.setEndpoint(transferConfiguration.optString("Endpoint"));
        }
        // Creates the SDK's network-loss handler for this context, which lets TransferUtility
        // pause and resume transfers when connectivity changes. The returned instance is not kept.
        TransferNetworkLossHandler.getInstance(activity);
        return !bucketName.isEmpty();
    }

    /**
     * Each of these getters reads from the backend manager on every call. initializeService copies
     * their values into the client and the bucket field once, so later changes in the backend
     * manager take effect only after initializeService runs again.
     */
    private AWSConfiguration getAwsConfiguration() {
        return getSharedManager().getBackendManager().getAwsConfiguration();
    }

    private AWSCredentialsProvider getCredentialsProvider() {
        return getSharedManager().getBackendManager().getCredentialsProvider();
    }

    private String getBucketName() {
        return getSharedManager().getBackendManager().getBucketName();
    }


    /**
     * Builds whose resource package name differs from the expected one report a recent app at
     * once, without a network request. Otherwise the release information is fetched
     * asynchronously, and the handler is called from that callback through compareAppVersion.
     */
    @Override
    public void isAppUpdateAvailable(AppUpdateHandler updateHandler) {
        if (!"de.talvivio.navigator".equals(R.class.getPackage().getName())) {
            updateHandler.onRecentAppFound();
        } else if (getNavigatorApiManager() != null) {
            getNavigatorApiManager().getReleaseInformation(releaseInformation -> compareAppVersion(releaseInformation, updateHandler));
        } else {
            updateHandler.onFailure("Api Manager is not available");
        }
    }

    /**
     * An update is offered only when the current date is after the release date and the local
     * version is not up to date with the released one. Otherwise the app counts as recent. A null
     * releaseInformation passes empty strings for both the date and the version to the date and
     * version helpers.
     */
    private void compareAppVersion(ReleaseInformation releaseInformation, AppUpdateHandler updateHandler) {
        final String appDate = releaseInformation != null ? releaseInformation.getDate() : "";
        log(LogTag.RESOURCE_MANAGER, "Found release date %s", appDate);
        if (DateUtils.isDateAfter(DateUtils.getCurrentDate(), DateUtils.shortAppDateToAppDate(appDate))) {
            final String apiVersion = releaseInformation != null ? releaseInformation.getVersion() : "";
            if (DeviceUtils.isAppVersionUpToDate(apiVersion))
                updateHandler.onRecentAppFound();
            else {
                updateHandler.onAppUpdateFound(releaseInformation, false);
            }

        } else {
            updateHandler.onRecentAppFound();
        }
    }

    /**
     * The presence of a custom URL decides the path: a null URL downloads the S3 key, and any
     * other value, including an empty string, goes to DownloadManager. The result is the new
     * download id, or -1 on failure.
     */
    @Override
    public long downloadFile(S3Item s3Item, boolean allowMobileData, boolean allowFullFolderDownload, FileTransferHandler transferHandler) {
        if (s3Item.getCustomUserUrl() == null) {
            return downloadFileFromS3(s3Item, allowMobileData, allowFullFolderDownload, transferHandler);
        } else {
            return downloadFileFromCustomUrl(s3Item, allowMobileData, allowFullFolderDownload, transferHandler);
        }
    }

    /**
     * Checks the utility, the target directory, the target path type and duplicate transfers
     * before it starts an S3 download. Every failure path tells a non-null handler and returns -1.
     * On success the download id and the network flag are persisted, so the resume methods can
     * decide later whether mobile data may be used.
     */
    private int downloadFileFromS3(S3Item s3Item, boolean allowMobileData, boolean allowFullFolderDownload, FileTransferHandler transferHandler) {
        final String fileName = s3Item.getFileName();
        final String cloudPath = s3Item.getS3Key();
        // The mobile-data flag is stored on the item before any check, so the item carries the
        // flag even when the download fails.
        s3Item.allowMobileData(allowMobileData);
        log(LogTag.RESOURCE_MANAGER, "Start the download of %s" + s3Item.toString());
        if (transferUtility == null) {
            log(LogTag.RESOURCE_MANAGER, "Can not download file %s - transferUtility was not initialized yet", fileName);
            if (transferHandler != null)
                transferHandler.onTransferFailed(s3Item.getFileName(), AwsError.NO_CONNECTION_CLIENT);
        } else {
            final File deviceDir = new File(s3Item.getDeviceDir());
            // A target directory that cannot be created fails the download immediately; one that a
            // download started at the same time has just created is used.
            if (!deviceDir.exists() && !deviceDir.mkdirs() && !deviceDir.exists()) {
                log(LogTag.RESOURCE_MANAGER, "Can not download the file %s into a not existing directory: %s",
                        fileName, s3Item.getDeviceDir());
                if (transferHandler != null)
                    transferHandler.onTransferFailed(s3Item.getFileName(), AwsError.PROGRESS_ERROR);
                return -1;
            }
            // The item's device path already exists as a directory, so a file cannot be written
            // there.
            if (new File(s3Item.getDevicePath()).isDirectory()) {
                log(LogTag.RESOURCE_MANAGER, "Can not download the file %s as directory - only files are supported.", fileName);
                if (transferHandler != null)
                    transferHandler.onTransferFailed(s3Item.getFileName(), AwsError.PROGRESS_ERROR);
            } else {
                // Only full-folder downloads of files that are not zip archives are written to a
                // ".downloading" file. For example, with allowFullFolderDownload set, "a.db"
                // becomes "a.db.downloading" while "b.zip" stays "b.zip". Without the flag, every
                // file is written directly to its device path.
                final String targetFilePath = (!allowFullFolderDownload || s3Item.getDevicePath().endsWith(".zip")) ? s3Item.getDevicePath() : s3Item.getDevicePath() + ".downloading";
                final File targetFile = new File(targetFilePath);
                log(LogTag.RESOURCE_MANAGER, this.toString() + " Start the file transfer for the key %s to %s", cloudPath, targetFile.getPath());
                // A transfer with the same key that is running, waiting or completed blocks a new
                // download. Because COMPLETED is in the set, a finished S3 key cannot be
                // downloaded again until its transfer record is deleted, for example by
                // cancelDownload. The handler gets DOWNLOAD_IN_PROGRESS in both cases.
                final TransferObserver existingObserver = getTransferForTransferKey(cloudPath);
                final Set<TransferState> startedSet = new HashSet<>(Arrays.asList(TransferState.IN_PROGRESS, TransferState.WAITING,
                        TransferState.WAITING_FOR_NETWORK, TransferState.RESUMED_WAITING, TransferState.COMPLETED));
                if (existingObserver != null && startedSet.contains(existingObserver.getState())) {
                    log(LogTag.RESOURCE_MANAGER, "Transfer for %s is already in progress.", fileName);
                    if (transferHandler != null) {
                        transferHandler.onTransferFailed(s3Item.getFileName(), AwsError.DOWNLOAD_IN_PROGRESS);
                    }
                } else {
                    final TransferObserver observer = transferUtility.download(cloudPath, targetFile);
                    if (observer != null) {
                        final long downloadId = observer.getId();
                        s3Item.setDownloadId(downloadId);
                        log(LogTag.RESOURCE_MANAGER, "Put download " + fileName + ", " + downloadId + ", " + allowMobileData);
                        // The settings keep file name to id, and id to mobile-data flag.
                        // getStoredNetworkFlags reads the second set back with the id as a string
                        // key, which is why the id is written as "" plus the id.
                        SettingsUtils.put("SYSTEM_DOWNLOADS", fileName, downloadId);
                        SettingsUtils.put("SYSTEM_NETWORK_FLAGS", "" + downloadId, allowMobileData);
                        // Without a handler no listener is attached, but the transfer still runs,
                        // and attachDownloadTransferListener can connect a handler later through
                        // the key.
                        if (transferHandler != null)
                            attachDownloadTransferListener(s3Item, transferHandler, observer);
                        // The SDK id is narrowed to int here, while downloadFile returns long. The
                        // resume and cancel paths use int ids as well.
                        return (int) downloadId;
                    } else {
                        log(LogTag.RESOURCE_MANAGER, "Can not download file %s - observer could not be created.", fileName);
                        if (transferHandler != null)
                            transferHandler.onTransferFailed(s3Item.getFileName(), AwsError.PROGRESS_ERROR);
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Enqueues a URL download with DownloadManager and tracks it. A missing activity or a device
     * path outside the public data path returns -1 before anything is enqueued. The request's
     * description marks the row for onResume.
     */
    private long downloadFileFromCustomUrl(S3Item s3Item, boolean allowMobileData, boolean allowFullFolderDownload, FileTransferHandler transferHandler) {
        if (getSharedManager().getLivingInstance() == null) {
            return -1l;
        }
        final DownloadManager downloadManager = (DownloadManager) getSharedManager().getLivingInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        final Uri uri = Uri.parse(s3Item.getCustomUserUrl());
        final DownloadManager.Request request = new DownloadManager.Request(uri);
        // WiFi is always allowed, and mobile networks are added only when allowMobileData is set.
        // A mobile-only device therefore waits until WiFi is available.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | (allowMobileData ? DownloadManager.Request.NETWORK_MOBILE : 0));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setTitle(s3Item.getFileName());
        request.setDescription(DOWNLOAD_MANAGER_DESCRIPTION);
        final String dataPath = getPublicDataPath();
        final String itemPath = s3Item.getDevicePath();
        // Only the part of the device path below the public data path is kept. For example, with
        // data path "/x/files/" and item path "/x/files/GeoData/a.db", the relative path is
        // "GeoData/a.db". Any path outside the data path gives an empty string and aborts the
        // download.
        final String localFilePath = itemPath.startsWith(dataPath) ? itemPath.substring(dataPath.length()) : "";
        if (localFilePath.isEmpty())
            return -1l;
        // The relative path with ".downloading" is placed below the activity's external files
        // directory, chosen by the null type. The file therefore lands at the item path only when
        // the public data path is that same directory.
        request.setDestinationInExternalFilesDir(getSharedManager().getLivingInstance(), null, localFilePath + ".downloading");
        request.allowScanningByMediaScanner();
        final long downloadId = downloadManager.enqueue(request);
        // lastModified starts at 0 and is set from the system table by the first poll tick. The
        // handler is stored, so the poll reports on this id at once.
        activeDownloadManagerDownloads.put(downloadId, new CustomUrlDownload(downloadId, uri, s3Item, transferHandler, 0l));
        startObservingDownloadManagerDownloadsIfNecessary();
        return downloadId;
    }


    /**
     * Schedules one repeating tick on the OS thread unless a tick is already scheduled. Each tick
     * copies the ids of tracked downloads that have a handler and queries them on a worker thread.
     * If no id has a handler, the tick cancels the repetition and clears the terminator, so the
     * next call can start polling again.
     */
    void startObservingDownloadManagerDownloadsIfNecessary() {
        if (downloadManagerObserverTerminator == null) {
            downloadManagerObserverTerminator = new RunnableTerminator();
            getSharedManager().runOnOSThread(() -> {
                // The entries are copied into a HashSet before filtering, so the ids are taken
                // from a fixed snapshot of the map. Downloads added after this point are picked up
                // by the next tick.
                final long[] downloadsToObserve = new HashSet<>(activeDownloadManagerDownloads.entrySet()).stream().filter(e -> e.getValue().transferHandler != null)
                        .mapToLong(Map.Entry::getKey).toArray();
                if (downloadsToObserve.length == 0) {
                    downloadManagerObserverTerminator.cancelExecution();
                    downloadManagerObserverTerminator = null;
                } else {
                    getSharedManager().runOnNonOSThread(() -> {
                        final LBActivity livingActivity = getSharedManager().getLivingInstance();
                        // Without a living activity, the system service cannot be reached. The
                        // tick is then skipped, and the next tick tries again.
                        if (livingActivity != null) {
                            final DownloadManager downloadManager = (DownloadManager) livingActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                            final DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(downloadsToObserve);
                            try (Cursor cursor = downloadManager.query(query)) {
                                if (cursor != null && cursor.moveToFirst()) {
                                    int idIndex = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
                                    int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
                                    int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                                    int reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                                    int progressIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                                    int totalSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                                    int lastModifiedIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP);
                                    do {
                                        final long id = cursor.getLong(idIndex);
                                        final long lastModified = cursor.getLong(lastModifiedIndex);
                                        final String uri = cursor.getString(uriIndex);
                                        final int status = cursor.getInt(statusIndex);
                                        final int reason = cursor.getInt(reasonIndex);
                                        final int progress = cursor.getInt(progressIndex);
                                        final int size = cursor.getInt(totalSizeIndex);
                                        // Map to the active download by its id
                                        final CustomUrlDownload activeDownload = activeDownloadManagerDownloads.get(id);
                                        if (activeDownload != null) {
                                            // Keeps the tracked lastModified value in step with
                                            // the system row, which is the value compared when
                                            // duplicate rows for the same URL are resolved.
                                            activeDownload.lastModified = lastModified;
                                            final S3Item s3Item = activeDownload.s3Item;
                                            final FileTransferHandler transferHandler = activeDownload.transferHandler;
                                            // Pending rows produce no callback. Successful and
                                            // failed rows remove the entry before calling the
                                            // handler, so later ticks stop querying that id. All
                                            // other states, such as running and paused, report the
                                            // current byte counts as progress.
                                            switch (status) {
                                                case DownloadManager.STATUS_PENDING:
                                                    break;
                                                case DownloadManager.STATUS_SUCCESSFUL:
                                                    if (activeDownloadManagerDownloads.containsKey(id)) {
                                                        activeDownloadManagerDownloads.remove(id);
                                                        transferHandler.onTransferFinished(s3Item);
                                                    }
                                                    break;
                                                case DownloadManager.STATUS_FAILED:
                                                    if (activeDownloadManagerDownloads.containsKey(id)) {
                                                        activeDownloadManagerDownloads.remove(id);
                                                        final AwsError awsError = mapDownloadManagerErrorToAwsError(reason);
                                                        // On failure the handler receives the download URI
                                                        // as its name, not the item's file name as on the S3
                                                        // path. The error can be null for reasons that
                                                        // mapDownloadManagerErrorToAwsError does not list.
                                                        transferHandler.onTransferFailed(uri, awsError);
                                                    }
                                                    break;
                                                default:
                                                    // The progress and size are written to the item
                                                    // before the handler is called, so a handler that
                                                    // reads the item sees the same numbers as its
                                                    // arguments. A size of -1 means the total is still
                                                    // unknown.
                                                    s3Item.setProgress(progress);
                                                    s3Item.setSize(size);
                                                    transferHandler.onTransferProgressChange(s3Item, progress, size);
                                                    break;
                                            }
                                        }
                                    } while (cursor.moveToNext());
                                }
                            }
                        }
                    });
                }
            }, DOWNLOAD_MANAGER_PROGRESS_CHECK_INTERVAL, DOWNLOAD_MANAGER_PROGRESS_CHECK_INTERVAL, downloadManagerObserverTerminator, true);
        }
    }


    /**
     * Turns a DownloadManager reason code into an AwsError. Storage-space errors map to
     * EXCEED_SPACE_ERROR, and the listed file, HTTP and unknown errors map to IO_ERROR. Any other
     * code, including the HTTP status codes that DownloadManager reports as reasons, yields null.
     */
    private AwsError mapDownloadManagerErrorToAwsError(int downloadManagerError) {
        AwsError awsError = null;
        switch (downloadManagerError) {
            case DownloadManager.ERROR_CANNOT_RESUME:
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
            case DownloadManager.ERROR_FILE_ERROR:
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
            case DownloadManager.ERROR_UNKNOWN:
                awsError = AwsError.IO_ERROR;
                break;
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                awsError = AwsError.EXCEED_SPACE_ERROR;
                break;
        }
        return awsError;
    }

    /**
     * Uploads the file at the item's device path to its S3 key and returns the transfer id, or -1.
     * The checks for a missing utility, a directory path and a missing observer each notify a
     * non-null handler. Without a handler, the upload still runs but no listener is attached.
     */
    @Override
    public int uploadFile(S3Item s3Item, FileTransferHandler transferHandler) {
        final String fileName = s3Item.getFileName();
        final String cloudPath = s3Item.getS3Key();
        log(LogTag.RESOURCE_MANAGER, "Start the upload of %s", fileName);
        if (transferUtility == null) {
            log(LogTag.RESOURCE_MANAGER, "Can not upload file %s - transferUtility was not initialized yet", fileName);
            if (transferHandler != null) transferHandler.onTransferFailed(s3Item.getFileName(), AwsError.NO_CONNECTION_CLIENT);
        } else {
            final File uploadFile = new File(s3Item.getDevicePath());
            if (uploadFile.isDirectory()) {
                log(LogTag.RESOURCE_MANAGER, "Can not upload the file %s as directory - only files are supported.", fileName);
                if (transferHandler != null) transferHandler.onTransferFailed(s3Item.getFileName(), AwsError.PROGRESS_ERROR);
            } else {
                log(LogTag.RESOURCE_MANAGER, "Start the file transfer for the key %s from %s", cloudPath, uploadFile.getPath());
                final TransferObserver observer = transferUtility.upload(cloudPath, uploadFile);
                if (observer != null) {
                    if (transferHandler != null) {
                        observer.setTransferListener(new TransferListener() {
                            @Override
                            public void onStateChanged(int i, TransferState transferState) {
                                if (transferState == TransferState.COMPLETED) {
                                    transferHandler.onTransferFinished(s3Item);
                                }
                            }

                            @Override
                            public void onProgressChanged(int i, long l, long l1) {
                                // Progress is read from the observer, not from the callback
                                // arguments, so the handler gets the observer's current byte
                                // counts.
                                transferHandler.onTransferProgressChange(s3Item, observer.getBytesTransferred(), observer.getBytesTotal());
                            }

                            @Override
                            public void onError(int i, Exception e) {
                                log(LogTag.RESOURCE_MANAGER, "Transfer observer detected exception during file upload - %s", e.getMessage());
                                logException(e);
                                // A client exception whose message contains "more data read" is
                                // reported as FILE_SIZE_CHANGED. Every other error is reported as
                                // NO_CONNECTION_SERVER. In both cases the transfer is cancelled
                                // afterwards, so the SDK does not keep it queued.
                                if (e instanceof AmazonClientException && e.getMessage().toLowerCase().contains("more data read")) {
                                    transferHandler.onTransferFailed(s3Item.getFileName(), AwsError.FILE_SIZE_CHANGED);
                                } else {
                                    transferHandler.onTransferFailed(s3Item.getFileName(), AwsError.NO_CONNECTION_SERVER);
                                }
                                transferUtility.cancel(observer.getId());
                            }
                        });
                    }
                    return observer.getId();
                } else {
                    log(LogTag.RESOURCE_MANAGER, "Can not upload file %s - observer could not be created.", fileName);
                    if (transferHandler != null) transferHandler.onTransferFailed(s3Item.getFileName(), AwsError.PROGRESS_ERROR);
                }
            }
        }
        return -1;
    }

    /**
     * Cancels a download through whichever system started it. An S3 download is cancelled, then
     * the calling thread waits up to two seconds for CANCELED, COMPLETED or an error, and then the
     * transfer record is deleted. The result is true only when both the cancel and the record
     * deletion report success.
     */
    @Override
    public boolean cancelDownload(S3Item s3Item) {
        // Both a null and an empty custom URL take the S3 branch here, whereas downloadFile sends
        // an empty URL to DownloadManager.
        if (s3Item.getCustomUserUrl() == null || s3Item.getCustomUserUrl().isEmpty()) {
            if (transferUtility == null)
                return false;
            // The stored id is narrowed to int, and -1 marks an item that never got a download id.
            int downloadId = (int) s3Item.getDownloadId();
            if (downloadId == -1)
                return false;
            final CountDownLatch latch = new CountDownLatch (1);
            final TransferObserver observer = transferUtility.getTransferById(downloadId);
            if (observer != null) {
                observer.setTransferListener(new TransferListener() {
                    public void onStateChanged(int i, TransferState transferState) {
                        if (transferState == TransferState.CANCELED || transferState == TransferState.COMPLETED) {
                            latch.countDown();
                        }
                    }
                    public void onProgressChanged(int i, long l, long l1) {

                    }
                    public void onError(int i, Exception e) {
                        latch.countDown();
                    }
                });
            } else {
                // Without an observer there is nothing to wait for, so the latch is released at
                // once and await returns without delay.
                latch.countDown();
            }
            final boolean success1 = transferUtility.cancel(downloadId);
            try {
                // The wait is bounded, so a cancel that never reports a state delays the caller by
                // at most two seconds. An interrupt only ends the wait early, and the record is
                // still deleted.
                latch.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            final boolean success2 = transferUtility.deleteTransferRecord(downloadId);
            return success1 && success2;
        } else {
            // URL downloads are looked up by the item's download id. Removing the row from
            // DownloadManager cancels the download, and the entry leaves the map so the poll stops
            // querying it. An untracked id returns false.
            final DownloadManager downloadManager = (DownloadManager) getSharedManager().getLivingInstance().getSystemService(Context.DOWNLOAD_SERVICE);
            final CustomUrlDownload download = activeDownloadManagerDownloads.get(s3Item.getDownloadId());
            if (download != null) {
                downloadManager.remove(download.id);
                activeDownloadManagerDownloads.remove(download.id);
                return true;
            }
            return false;
        }
    }

    /**
     * Resuming for mobile data passes false as the WLAN flag, so only waiting transfers whose
     * stored flag allows mobile data are resumed.
     */
    @Override
    public boolean resumePausedDownloadsMobile() {
        return resumeWaitingTransfers(false);
    }

    /**
     * Passing true as the WLAN flag resumes every waiting transfer, regardless of its stored
     * mobile-data flag.
     */
    @Override
    public boolean resumePausedDownloadsWifi() {
        return resumeWaitingTransfers(true);
    }

    /**
     * A missing device manager counts as not on WLAN, which limits the resume to transfers that
     * allow mobile data.
     */
    @Override
    public boolean resumeDownloads() {
        final boolean isOnline = getDeviceManager() != null && getDeviceManager().isWlanAvailable();
        return resumeUncompletedTransfers(isOnline);
    }

    /**
     * Resumes every current download transfer, including running and completed ones, that the
     * network allows. For example, off WLAN with flags {7: true, 8: false}, transfer 7 is resumed,
     * transfer 8 is skipped, and a transfer 9 without a flag is skipped. Returns false without a
     * utility, or when any resume call returns null.
     */
    public boolean resumeUncompletedTransfers(boolean isOnWlan) {
        log(LogTag.RESOURCE_MANAGER, this.toString() + " resumeUncompletedTransfers " + transferUtility);
        final List<TransferObserver> transfers = getCurrentTransfers();
        final Map<Integer, Boolean> networkFlags = getStoredNetworkFlags();
        if (transferUtility != null) {
            boolean success = true;
            for (TransferObserver transfer : transfers){
                log(LogTag.RESOURCE_MANAGER, "Found transfer " + transfer);
                final String keyName = transfer.getKey();
                final int id = transfer.getId();
                final Boolean allowMobileDataValue = networkFlags.get(id);
                if (isOnWlan || (allowMobileDataValue != null && allowMobileDataValue)) {
                    final TransferObserver observer = transferUtility.resume(transfer.getId());
                    if (observer != null) {
                        SettingsUtils.put("SYSTEM_DOWNLOADS", keyName, id);
                        // The flag is written back after a resume, and a missing flag is stored as
                        // false. The key-to-id setting is refreshed along with it.
                        SettingsUtils.put("SYSTEM_NETWORK_FLAGS", "" + id, allowMobileDataValue != null && allowMobileDataValue);
                        log(LogTag.RESOURCE_MANAGER, "Resumed transfer %s with ids %s -> %s", keyName, id, observer.getId());
                        // The resumed observer goes to the app's download manager, which can
                        // attach its own listeners to it.
                        getDownloadManager().resumedDownload(observer);
                    } else {
                        success = false;
                    }
                }
            }
            return success;
        } else {
            return false;
        }
    }

    /**
     * Deletes partial ".downloading" files under the public and private data paths that no known
     * transfer still writes to. A file is kept when its name matches a current S3 transfer's file
     * after both have their endings removed, or when it matches a tracked URL download by full
     * path or by add-on identifier. Without a utility there are no S3 transfers to match, so only
     * URL downloads protect files.
     */
    @Override
    public void removeDownloadingFilesWithoutTransfer() {
        final List<TransferObserver> transfers = getCurrentTransfers();
        final ArrayList<File> potentiallyRemoveableFiles = new ArrayList<>();
        try {
            // The listing covers all subfolders, and the extension filter matches file names that
            // end in ".downloading".
            potentiallyRemoveableFiles.addAll(FileUtils.listFiles(new File(getSharedManager().getPublicDataPath()), new String[]{"downloading"}, true));
            potentiallyRemoveableFiles.addAll(FileUtils.listFiles(new File(getSharedManager().getPrivateDataPath()), new String[]{"downloading"}, true));
        } catch (UncheckedIOException e) {
            // A file that vanishes while the folders are walked (a settings file is deleted and
            // written anew) ends the walk; the partial files are left for the next call.
            log(LogTag.RESOURCE_MANAGER, "Partial downloads not checked: %s", e.getMessage());
            return;
        }
        if (transferUtility != null) {
            for (TransferObserver transfer : transfers){
                // Both names pass through removeFileEndings, so a partial file and the transfer
                // target match whatever suffix either one carries.
                potentiallyRemoveableFiles.removeIf(entry-> SimpleTextUtils.removeFileEndings(entry.getName())
                        .equals(SimpleTextUtils.removeFileEndings(SimpleTextUtils.extractFileName(transfer.getAbsoluteFilePath()))));
            }
        }
        for (Map.Entry<Long, CustomUrlDownload> download : activeDownloadManagerDownloads.entrySet()){
            final String downloadingPath = download.getValue().s3Item.getDevicePath()  + ".downloading";
            final String downloadingIdentifier =  SimpleTextUtils.extractIndependentAddOnIdentifier(SimpleTextUtils.extractFileName(downloadingPath));
            // The add-on identifier match also keeps a partial file whose exact name differs from
            // the tracked path, as long as both names yield the same identifier.
            potentiallyRemoveableFiles.removeIf(entry-> entry.getAbsolutePath().equals(downloadingPath) || SimpleTextUtils.extractIndependentAddOnIdentifier(entry.getName()).equals(downloadingIdentifier));
        }
        for (File file : potentiallyRemoveableFiles){
            DataUtils.deleteFile(file);
        }
    }

    /**
     * Same resume rules as resumeUncompletedTransfers, but limited to transfers that are waiting
     * for the network. Transfers already in progress are skipped, and skipped transfers do not
     * change the result. Returns false without a utility, or when any resume call returns null.
     */
    public boolean resumeWaitingTransfers(boolean isOnWlan) {
        log(LogTag.RESOURCE_MANAGER, this.toString() + " resumeWaitingTransfers " + transferUtility);
        final List<TransferObserver> transfers = getWaitingTransfers();
        final Map<Integer, Boolean> networkFlags = getStoredNetworkFlags();
        if (transferUtility != null) {
            boolean success = true;
            for (TransferObserver transfer : transfers){
                log(LogTag.RESOURCE_MANAGER, "Found transfer " + transfer);
                if (transfer.getState() != TransferState.IN_PROGRESS) {
                    final String keyName = transfer.getKey();
                    final int id = transfer.getId();
                    final Boolean allowMobileDataValue = networkFlags.get(id);
                    if (isOnWlan || (allowMobileDataValue != null && allowMobileDataValue)) {
                        final TransferObserver observer = transferUtility.resume(transfer.getId());
                        if (observer != null) {
                            SettingsUtils.put("SYSTEM_DOWNLOADS", keyName, id);
                            SettingsUtils.put("SYSTEM_NETWORK_FLAGS", "" + id, allowMobileDataValue != null && allowMobileDataValue);
                            log(LogTag.RESOURCE_MANAGER, "Resumed transfer %s with ids %s -> %s", keyName, id, observer.getId());
                            getDownloadManager().resumedDownload(observer);
                        } else {
                            success = false;
                        }
                    }
                }
            }
            return success;
        } else {
            return false;
        }
    }


    /**
     * The SDK can throw IllegalStateException while it reads its transfer records. That case is
     * logged and yields an empty list, the same as a missing utility.
     */
    public List<TransferObserver> getWaitingTransfers() {
        if (transferUtility != null) {
            try {
                return transferUtility.getTransfersWithTypeAndState(TransferType.DOWNLOAD, TransferState.WAITING_FOR_NETWORK);
            } catch (IllegalStateException e) {
                log(LogTag.RESOURCE_MANAGER, "Waiting transfers are not available - %s", e.getMessage());
            }
        }
        return new ArrayList<>();
    }

    /**
     * Reads the stored file-name-to-id setting. Only Integer values are kept, so entries stored as
     * another number type are dropped, and a JSON error returns whatever was read so far.
     */
    private Map<String, Integer> getStoredDownloads() {
        final Map<String, Integer> downloads = new HashMap<>();
        final JSONObject downloadSettings = SettingsUtils.getSettings("SYSTEM_DOWNLOADS");
        try {
            final Iterator<String> settingKeys = downloadSettings.keys();
            while (settingKeys.hasNext()) {
                String key = settingKeys.next();
                Object downloadValue = downloadSettings.get(key);
                if (downloadValue instanceof Integer) {
                    downloads.put(key, (Integer)downloadValue);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return downloads;
    }

    /**
     * Returns the first current transfer, including a completed one, whose key equals the given
     * key, or null. A null observer is treated as an empty key and never matches.
     */
    private TransferObserver getTransferForTransferKey(String transferKey) {
        for (TransferObserver observer : getCurrentTransfers()) {
            final String keyName = observer != null ? observer.getKey() : "";
            if (keyName != null && keyName.equals(transferKey)) {
                return observer;
            }
        }
        return null;
    }

    /**
     * Reads the stored id-to-mobile-flag setting back into a map. A key that does not parse as an
     * int gets -1 and is skipped, and so is a value that is not a Boolean. For example, {"12":
     * true, "x": true, "13": "yes"} yields {12: true}.
     */
    private Map<Integer, Boolean> getStoredNetworkFlags() {
        final Map<Integer, Boolean> networkFlags = new HashMap<>();
        final JSONObject networkSettings = SettingsUtils.getSettings("SYSTEM_NETWORK_FLAGS");
        try {
            final Iterator<String> settingKeys = networkSettings.keys();
            while (settingKeys.hasNext()) {
                String key = settingKeys.next();
                Object networkFlag = networkSettings.get(key);
                final int downloadId = ConvertUtils.stringToInt(key, -1);
                if (downloadId != -1 && networkFlag instanceof Boolean) {
                    networkFlags.put(downloadId, (Boolean)networkFlag);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return networkFlags;
    }

    /**
     * These states count as current: running, waiting, waiting for network, resumed waiting, and
     * completed. Paused, failed and cancelled downloads are left out, so getTransferForTransferKey
     * and the resume pass ignore them.
     */
    @Override
    public List<TransferObserver> getCurrentTransfers() {
        if (transferUtility != null) {
            try {
                return transferUtility.getTransfersWithTypeAndStates(TransferType.DOWNLOAD, new TransferState[]{TransferState.IN_PROGRESS, TransferState.WAITING, TransferState.WAITING_FOR_NETWORK, TransferState.RESUMED_WAITING, TransferState.COMPLETED});
            } catch (IllegalStateException e) {
                log(LogTag.RESOURCE_MANAGER, "Current transfers are not available - %s", e.getMessage());
            }
        }
        return new ArrayList<>();
    }

    /**
     * An id of -1 or a missing utility gives null without a lookup. An id that the SDK rejects
     * with IllegalArgumentException also gives null.
     */
    @Override
    public TransferObserver getTransferForId(int transferId) {
        if (transferUtility != null && transferId != -1) {
            try {
                return transferUtility.getTransferById(transferId);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Asks DownloadManager directly for the bytes so far and the total size of one id, whether or
     * not the map tracks that id. Returns null without an activity, for id -1, or when no row
     * exists.
     */
    @Override
    public DownloadProgress getCustomTransferForId(long downloadId) {
        final LBActivity activity = getSharedManager().getLivingInstance();
        if (activity == null)
            return null;
        final DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager != null && downloadId != -1) {
            final DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            try (Cursor cursor = downloadManager.query(query)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int progressIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    int totalSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);

                    final int progress = cursor.getInt(progressIndex);
                    final int size = cursor.getInt(totalSizeIndex);
                    return new ResourceManager.DownloadProgress(progress, size);
                }
            }
        }
        return null;
    }

    /**
     * Finds the first tracked URL download that has a handler and whose item has this file name,
     * then reads its progress from DownloadManager. Downloads without a handler are not found.
     * Iteration order over the map is unspecified, so with duplicate names, which download is
     * picked is not defined.
     */
    @Override
    public DownloadProgress getCustomTransferForFileName(String s3FileName) {
        final LBActivity activity = getSharedManager().getLivingInstance();
        if (activity == null)
            return null;
        final DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager != null && s3FileName != null && !s3FileName.isEmpty()) {
            final DownloadManager.Query query = new DownloadManager.Query();
            final OptionalLong relevantDownloadId = activeDownloadManagerDownloads.entrySet().stream().filter(e ->
                    e.getValue().transferHandler != null && s3FileName.equals(e.getValue().s3Item.getFileName())).mapToLong(Map.Entry::getKey).findFirst();
            if (relevantDownloadId.isPresent()) {
                query.setFilterById(relevantDownloadId.getAsLong());
                try (Cursor cursor = downloadManager.query(query)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int progressIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                        int totalSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);

                        final int progress = cursor.getInt(progressIndex);
                        final int size = cursor.getInt(totalSizeIndex);
                        return new ResourceManager.DownloadProgress(progress, size);
                    }
                }
            }

        }
        return null;
    }

    /**
     * Any S3 download that is waiting, running, paused, resumed-waiting, waiting for network or
     * pending a network disconnect counts as in progress. The set removes the duplicate
     * IN_PROGRESS before the states are passed to the query.
     */
    @Override
    public boolean areHostedTransfersInProgress() {
        if (transferUtility == null) {
            return false;
        }
        final Set<TransferState> inProgressStates = new HashSet<>(Arrays.asList(TransferState.WAITING, TransferState.IN_PROGRESS,
                TransferState.PAUSED, TransferState.RESUMED_WAITING, TransferState.IN_PROGRESS, TransferState.WAITING_FOR_NETWORK, TransferState.PENDING_NETWORK_DISCONNECT));
        final List<TransferObserver> downloads = transferUtility.getTransfersWithTypeAndStates(TransferType.DOWNLOAD, inProgressStates.toArray(new TransferState[0]));
        return !downloads.isEmpty();
    }

    /**
     * URL downloads are checked first. For each id, the first tracked download whose URI contains
     * it counts while its byte count is below the total, so 0 of -1 bytes, an unknown size, does
     * not count. Then any S3 download in the listed states whose key ends with one of the ids
     * counts. A null or empty id set returns false.
     */
    @Override
    public boolean areHostedTransfersInProgress(Set<String> ids) {
        if (ids == null || ids.isEmpty())
            return false;
        final LBActivity activity = getSharedManager().getLivingInstance();
        final DownloadManager downloadManager = activity != null ? (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE) : null;
        if (downloadManager != null) {
            for (String id : ids) {
                final DownloadManager.Query query = new DownloadManager.Query();
                final OptionalLong relevantDownloadId = activeDownloadManagerDownloads.entrySet().stream().filter(e ->
                        e.getValue().downloadUri.toString().contains(id)).mapToLong(Map.Entry::getKey).findFirst();
                if (relevantDownloadId.isPresent()) {
                    query.setFilterById(relevantDownloadId.getAsLong());
                    try (Cursor cursor = downloadManager.query(query)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            int progressIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                            int totalSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                            final int progress = cursor.getInt(progressIndex);
                            final int size = cursor.getInt(totalSizeIndex);
                            if (progress < size)
                                return true;
                        }
                    }
                }
            }
        }
        if (transferUtility != null) {
            final Set<TransferState> inProgressStates = new HashSet<>(Arrays.asList(TransferState.WAITING, TransferState.IN_PROGRESS,
                    TransferState.PAUSED, TransferState.RESUMED_WAITING, TransferState.IN_PROGRESS, TransferState.WAITING_FOR_NETWORK, TransferState.PENDING_NETWORK_DISCONNECT));
            final List<TransferObserver> downloads = transferUtility.getTransfersWithTypeAndStates(TransferType.DOWNLOAD, inProgressStates.toArray(new TransferState[0]));
            for (TransferObserver transfer : downloads) {
                for (String id : ids) {
                    if (transfer.getKey().endsWith(id))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends a HEAD request for HTTP connections, and a plain open for other schemes, then reports
     * the Content-Length on the worker thread. A missing header gives -1, and an IOException
     * reports 0, so a size of 0 cannot be told apart from a failure.
     */
    @Override
    public void getFileSizeOfCustomTransfer(String url, LBInterfaces.ResultListener<Integer> sizeHandler) {
        getSharedManager().runOnNonOSThread(() -> {
            URLConnection connection = null;
            try {
                connection = new URL(url).openConnection();
                if (connection instanceof HttpURLConnection) {
                    (( HttpURLConnection) connection).setRequestMethod("HEAD");
                }
                connection.getInputStream();
                sizeHandler.onResult(connection.getContentLength());
            } catch (IOException e) {
                sizeHandler.onResult(0);
            } finally {
                if (connection instanceof HttpURLConnection)
                    ((HttpURLConnection) connection).disconnect();
            }
        });
    }

    /**
     * Lists the map directories, with at most one run active at a time because mapListing is set.
     * The wrapper handler stops the run after its first result or failure, which clears mapListing
     * so a later call can start again. A directory whose listing fails is only logged and skipped,
     * so the result can be partial without any failure being reported.
     */
    @Override
    public void loadMapData(MapUpdateHandler mapUpdateHandler) {
        log(LogTag.RESOURCE_MANAGER, "Start loading the map data");
        if (s3Client == null) {
            log(LogTag.RESOURCE_MANAGER, "Cannot load map data - transfer utility was not initialized yet");
            mapUpdateHandler.onFailure("GeoData", AwsError.NO_CONNECTION_CLIENT);
        } else if (mapListing == null) {
            mapListing = new Handler(getSharedManager().getContext().getMainLooper());
            mapListing.post(() -> {
                final List<S3Item> mapItems = new ArrayList<>();
                // The directories are listed in this order, and items are appended in that order
                // to one shared list.
                final String[] directories = {"protected/GeoData/base/", "protected/GeoData/agriculture/",
                        "protected/GeoData/forestry/", "protected/GeoData/plus/", "protected/GeoData/nlf/"};
                loadNextMapDirectory(mapItems, directories, 0, new MapUpdateHandler() {
                    @Override
                    public void onMapDataFound(List<S3Item> mapItems) {
                        mapUpdateHandler.onMapDataFound(mapItems);
                        stopLoadingMapData();
                    }

                    @Override
                    public void onFailure(String path, AwsError error) {
                        log(LogTag.RESOURCE_MANAGER, "Error occurred during touching %s - %s", path, error.toString());
                        mapUpdateHandler.onFailure(path, error);
                        stopLoadingMapData();
                    }
                });
            });
        } else {
            log(LogTag.RESOURCE_MANAGER, "Request is still in progress - Starting a new one is not required");
        }
    }

    @Override
    public void stopLoadingMapData() {
        if (mapListing != null) {
            mapListing.removeCallbacksAndMessages(null);
            mapListing = null;
        }
    }

    /**
     * Lists each bundle below "group/". Unlike loadMapData, a run already in progress does not
     * block a new one; both post onto the same handler. An empty or null bundle list reports an
     * empty result at once, and in that case sharedExtraListing stays set.
     */
    @Override
    public void loadSharedExtraData(SharedExtraUpdateHandler extraUpdateHandler, List<String> bundles) {
        if (s3Client != null) {
            if (sharedExtraListing == null) {
                sharedExtraListing = new Handler(getSharedManager().getContext().getMainLooper());
            }
            sharedExtraListing.post(() -> {
                final List<S3Item> foundExtraData = new ArrayList<>();
                if (bundles != null && !bundles.isEmpty()) {
                    loadNextSharedExtraDirectory(foundExtraData, bundles, 0, "group/", new SharedExtraUpdateHandler() {
                        @Override
                        public void onSharedExtraDataFound(List<S3Item> extraData) {
                            extraUpdateHandler.onSharedExtraDataFound(extraData);
                            stopLoadingSharedExtraData();
                        }

                        @Override
                        public void onFailure(String path, AwsError error) {
                            extraUpdateHandler.onFailure(path, error);
                            stopLoadingSharedExtraData();
                        }
                    });
                } else {
                    extraUpdateHandler.onSharedExtraDataFound(new ArrayList<>());
                }
            });
        } else {
            extraUpdateHandler.onFailure("Shared Extra Data", AwsError.NO_CONNECTION_CLIENT);
        }
    }

    @Override
    public void stopLoadingSharedExtraData() {
        if (sharedExtraListing != null) {
            sharedExtraListing.removeCallbacksAndMessages(null);
            sharedExtraListing = null;
        }
    }


    /**
     * Each directory's callback calls this method again with the next index, so directories are
     * listed one after another. After the last one, the full list is passed to the handler.
     */
    private void loadNextMapDirectory(List<S3Item> mapItems, String[] mapDirectories, int currentIndex, MapUpdateHandler mapUpdateHandler) {
        if (currentIndex < mapDirectories.length) {
            final String nextDirectory = mapDirectories[currentIndex];
            loadMapDataOfDirectory(mapItems, nextDirectory, () -> loadNextMapDirectory(mapItems, mapDirectories, currentIndex + 1, mapUpdateHandler), mapUpdateHandler);
        } else {
            mapUpdateHandler.onMapDataFound(mapItems);
        }
    }

    private void loadNextSharedExtraDirectory(List<S3Item> extraData, List<String> extraBundles, int currentIndex, String sharedPath, SharedExtraUpdateHandler sharedUpdateHandler) {
        if (currentIndex < extraBundles.size()) {
            // For example, with sharedPath "group/" and bundle "b1", the prefix listed is
            // "group/b1/". The trailing slash keeps "b1" from also matching a bundle such as
            // "b10".
            final String nextDirectory = sharedPath + extraBundles.get(currentIndex) + "/";
            loadSharedExtraDataOfDirectory(extraData, nextDirectory, () -> loadNextSharedExtraDirectory(extraData, extraBundles, currentIndex + 1, sharedPath, sharedUpdateHandler), sharedUpdateHandler);
        } else {
            sharedUpdateHandler.onSharedExtraDataFound(extraData);
        }
    }

    /**
     * Lists one map directory and keeps keys ending in .db, .lpd or .zip that have a non-empty
     * add-on identifier. Zip archives get the public data path as device directory, and the other
     * files get the "GeoData/Talvivio/" folder below it. A truncated listing continues with the
     * next page, and the directory counts as finished only after its last page.
     */
    private void loadMapDataOfDirectory(List<S3Item> mapItems, String mapDirectory, LBInterfaces.OnFinishedListener onMapLoaded, MapUpdateHandler mapUpdateHandler) {
        log(LogTag.RESOURCE_MANAGER, "Load next map directory - %s", mapDirectory);
        if (s3Client == null) {
            onMapLoaded.onFinished();
            mapUpdateHandler.onFailure(mapDirectory, AwsError.NO_CONNECTION_CLIENT);
        } else {
            S3LoadDirectoriesRequest directoriesRequest = new S3LoadDirectoriesRequest(new S3DirectoryListener() {
                @Override
                public void onSuccess(ObjectListing listing) {
                    final List<S3ObjectSummary> objects = listing.getObjectSummaries();
                    if (objects != null && !objects.isEmpty()) {
                        for (S3ObjectSummary object : objects) {
                            // A null summary becomes an empty key, which fails the extension test
                            // and is skipped.
                            final String keyName = object != null ? object.getKey() : "";
                            if ((keyName.endsWith(".db") || keyName.endsWith(".lpd") || keyName.endsWith(".zip")) && !SimpleTextUtils.extractIndependentAddOnIdentifier(keyName).isEmpty()) {
                                String fileName = SimpleTextUtils.extractFileName(keyName, true);
                                String fileDir = SimpleTextUtils.extractFileDir(keyName);
                                S3Item item = new S3Item(fileDir, fileName, object.getSize());
                                // Zip archives go to the root of the public data path. All other
                                // map files go to "GeoData/Talvivio/".
                                if (keyName.endsWith(".zip")) {
                                    item.setDeviceDir(getPublicDataPath());
                                } else {
                                    item.setDeviceDir(getPublicDataPath() + "GeoData/Talvivio/");
                                }
                                item.setSize(object.getSize());
                                mapItems.add(item);
                            }
                        }
                    } else {
                        log(LogTag.RESOURCE_MANAGER, "Received empty listing for directory %s", mapDirectory);
                    }
                    if (listing.isTruncated()) {
                        loadNextPageOfMapDirectory(listing, mapItems, onMapLoaded, mapUpdateHandler);
                    } else {
                        onMapLoaded.onFinished();
                    }
                }

                @Override
                public void onError(String path, Exception e) {
                    // A listing error ends this directory without reporting a failure, and the
                    // chain moves on to the next directory.
                    log(LogTag.RESOURCE_MANAGER, "Reading the directory " + path + " failed with an exception - " + e.getMessage());
                    onMapLoaded.onFinished();
                }
            }, Duration.TIME_OUT_DYNAMO_REQUEST);
            directoriesRequest.execute(bucketName,mapDirectory, s3Client);
        }
    }

    /**
     * Continues a truncated map listing from the previous listing, with the same filter and the
     * same device directories. It recurses until a page is not truncated, then finishes the
     * directory.
     */
    private void loadNextPageOfMapDirectory(ObjectListing previousListing, List<S3Item> mapItems, LBInterfaces.OnFinishedListener onMapLoaded, MapUpdateHandler mapUpdateHandler) {
        log(LogTag.RESOURCE_MANAGER, "Load next map directory - %s", previousListing.getPrefix());
        if (s3Client == null) {
            onMapLoaded.onFinished();
            mapUpdateHandler.onFailure(previousListing.getPrefix(), AwsError.NO_CONNECTION_CLIENT);
        } else {
            S3LoadDirectoriesRequest directoriesRequest = new S3LoadDirectoriesRequest(new S3DirectoryListener() {
                @Override
                public void onSuccess(ObjectListing listing) {
                    List<S3ObjectSummary> objects = listing.getObjectSummaries();
                    for (S3ObjectSummary object : objects) {
                        final String keyName = object != null ? object.getKey() : "";
                        if ((keyName.endsWith(".db") || keyName.endsWith(".lpd") || keyName.endsWith(".zip")) && !SimpleTextUtils.extractIndependentAddOnIdentifier(keyName).isEmpty()) {
                            String fileName = SimpleTextUtils.extractFileName(keyName, true);
                            String fileDir = SimpleTextUtils.extractFileDir(keyName);
                            S3Item item = new S3Item(fileDir, fileName, object.getSize());
                            if (keyName.endsWith(".zip")) {
                                item.setDeviceDir(getPublicDataPath());
                            } else {
                                item.setDeviceDir(getPublicDataPath() + "GeoData/Talvivio/");
                            }
                            item.setSize(object.getSize());
                            mapItems.add(item);
                        }
                    }
                    if (listing.isTruncated()) {
                        loadNextPageOfMapDirectory(listing, mapItems, onMapLoaded, mapUpdateHandler);
                    } else {
                        onMapLoaded.onFinished();
                    }
                }

                @Override
                public void onError(String path, Exception e) {
                    log(LogTag.RESOURCE_MANAGER, "Reading the directory " + path + " failed with an exception - " + e.getMessage());
                    onMapLoaded.onFinished();
                }
            }, Duration.TIME_OUT_DYNAMO_REQUEST);
            directoriesRequest.execute(previousListing, s3Client);
        }
    }

    /**
     * Lists one bundle directory and keeps every file key that is not a folder marker and has a
     * non-empty add-on identifier. Zip archives go to the public data path. Other files keep their
     * folder below the bundle, with a leading "Extra/" removed, and go to the private data path
     * when that folder is a resource directory.
     */
    private void loadSharedExtraDataOfDirectory(List<S3Item> extraData, String sharedDirectory, LBInterfaces.OnFinishedListener onSharedLoaded, SharedExtraUpdateHandler sharedUpdateHandler) {
        log(LogTag.RESOURCE_MANAGER, "Load next shared group directory - %s", sharedDirectory);
        if (s3Client == null) {
            onSharedLoaded.onFinished();
            sharedUpdateHandler.onFailure(sharedDirectory, AwsError.NO_CONNECTION_CLIENT);
        } else {
            S3LoadDirectoriesRequest directoriesRequest = new S3LoadDirectoriesRequest(new S3DirectoryListener() {
                @Override
                public void onSuccess(ObjectListing listing) {
                    final List<S3ObjectSummary> objects = listing.getObjectSummaries();
                    if (objects != null && !objects.isEmpty()) {
                        for (S3ObjectSummary object : objects) {
                            final String keyName = object != null ? object.getKey() : "";
                            if (object != null && !keyName.isEmpty() && !keyName.endsWith("/") && !SimpleTextUtils.extractIndependentAddOnIdentifier(keyName).isEmpty()) {
                                String fileName = SimpleTextUtils.extractFileName(keyName, true);
                                String fileDir = SimpleTextUtils.extractFileDir(keyName);
                                S3Item item = new S3Item(fileDir, fileName, object.getSize());

                                if (keyName.endsWith(".zip")) {
                                    item.setDeviceDir(getPublicDataPath());
                                } else {
                                    // For example, with sharedDirectory "group/b1/" and a
                                    // directory part "group/b1/Extra/Icons/", cutting the bundle
                                    // prefix leaves "Extra/Icons/", and dropping the six
                                    // characters of "Extra/" leaves "Icons/". This assumes the
                                    // directory part starts with the bundle prefix.
                                    String extraPath = SimpleTextUtils.extractFileDir(keyName).substring(sharedDirectory.length());
                                    if(extraPath.startsWith("Extra/"))
                                        extraPath = extraPath.substring(6);
                                    String dataPath = getPublicDataPath();
                                    if(DeviceUtils.isPathInPublicDirectoryAResourceDirectory(extraPath))
                                        dataPath = getPrivateDataPath();
                                    item.setDeviceDir(dataPath + extraPath);
                                }
                                item.setSize(object.getSize());
                                extraData.add(item);
                            }
                        }
                    } else {
                        log(LogTag.RESOURCE_MANAGER, "Received empty listing for directory %s", sharedDirectory);
                    }
                    if (listing.isTruncated()) {
                        loadNextPageOfSharedExtraDirectory(listing, extraData, sharedDirectory, onSharedLoaded, sharedUpdateHandler);
                    } else {
                        onSharedLoaded.onFinished();
                    }
                }

                @Override
                public void onError(String path, Exception e) {
                    log(LogTag.RESOURCE_MANAGER, "Reading the directory " + path + " failed with an exception - " + e.getMessage());
                    onSharedLoaded.onFinished();
                }
            }, Duration.TIME_OUT_DYNAMO_REQUEST);
            directoriesRequest.execute(bucketName,sharedDirectory, s3Client);
        }
    }

    /**
     * Continues a truncated shared listing through S3ContinueDirectoryRequest, with the same
     * filter and path mapping as the first page. It recurses until a page is not truncated.
     */
    private void loadNextPageOfSharedExtraDirectory(ObjectListing previousListing, List<S3Item> extraData, String sharedDirectory, LBInterfaces.OnFinishedListener onMapLoaded, SharedExtraUpdateHandler sharedUpdateHandler) {
        log(LogTag.RESOURCE_MANAGER, "Load next shared group directory - %s", previousListing.getPrefix());
        if (s3Client == null) {
            onMapLoaded.onFinished();
            sharedUpdateHandler.onFailure(previousListing.getPrefix(), AwsError.NO_CONNECTION_CLIENT);
        } else {
            S3ContinueDirectoryRequest directoriesRequest = new S3ContinueDirectoryRequest(new S3DirectoryListener() {
                @Override
                public void onSuccess(ObjectListing listing) {
                    final List<S3ObjectSummary> objects = listing.getObjectSummaries();
                    if (objects != null && !objects.isEmpty()) {
                        for (S3ObjectSummary object : objects) {
                            final String keyName = object != null ? object.getKey() : "";
                            if (object != null && !keyName.isEmpty() && !keyName.endsWith("/") && !SimpleTextUtils.extractIndependentAddOnIdentifier(keyName).isEmpty()) {
                                String fileName = SimpleTextUtils.extractFileName(keyName, true);
                                String fileDir = SimpleTextUtils.extractFileDir(keyName);
                                S3Item item = new S3Item(fileDir, fileName, object.getSize());
                                if (keyName.endsWith(".zip")) {
                                    item.setDeviceDir(getPublicDataPath());
                                } else {
                                    String extraPath = SimpleTextUtils.extractFileDir(keyName).substring(sharedDirectory.length());
                                    if(extraPath.startsWith("Extra/"))
                                        extraPath = extraPath.substring(6);
                                    String dataPath = getPublicDataPath();
                                    if(DeviceUtils.isPathInPublicDirectoryAResourceDirectory(extraPath))
                                        dataPath = getPrivateDataPath();
                                    item.setDeviceDir(dataPath + extraPath);
                                }
                                item.setSize(object.getSize());
                                extraData.add(item);
                            }
                        }
                    } else {
                        log(LogTag.RESOURCE_MANAGER, "Received empty listing for directory %s", previousListing.getPrefix());
                    }
                    if (listing.isTruncated()) {
                        loadNextPageOfSharedExtraDirectory(listing, extraData, sharedDirectory, onMapLoaded, sharedUpdateHandler);
                    } else {
                        onMapLoaded.onFinished();
                    }
                }

                @Override
                public void onError(String path, Exception e) {
                    log(LogTag.RESOURCE_MANAGER, "Reading the directory " + path + " failed with an exception - " + e.getMessage());
                    onMapLoaded.onFinished();
                }
            }, Duration.TIME_OUT_DYNAMO_REQUEST);
            directoriesRequest.execute(previousListing, s3Client);
        }
    }

    /**
     * Clears any pending posts on the tour handler and resets it, so a new sync can create a fresh
     * handler.
     */
    private void stopSyncingTours() {
        if (tourSyncing != null) {
            tourSyncing.removeCallbacksAndMessages(null);
            tourSyncing = null;
        }
    }

    /**
     * Lists each directory below the data path in turn, using the same callback chain as the map
     * listing. All found files are handed to fileHandler after the last directory.
     */
    private void loadPrivateFilesFromNextDirectory(List<S3Item> files, List<String> directories, int currentIndex, String fileEnding, String absoluteDataPath, FileHandler fileHandler) {
        if (currentIndex < directories.size()) {
            final String nextDirectory = directories.get(currentIndex);
            loadPrivateFilesFromDirectory(files, nextDirectory, fileEnding, absoluteDataPath, () -> loadPrivateFilesFromNextDirectory(files, directories, currentIndex + 1, fileEnding, absoluteDataPath, fileHandler));
        } else {
            fileHandler.onFilesFound(files);
        }
    }

    /**
     * Lists absoluteDataPath + "/" + directory on the first page. With an empty ending, every
     * object with a file name and a positive size is kept; otherwise only keys ending in that
     * ending are kept. The device directory is the public data path plus the key's directory with
     * the combined length of directory and absoluteDataPath cut from the front. The items also
     * carry lastModified and ETag.
     */
    private void loadPrivateFilesFromDirectory(List<S3Item> resources, String directory, String fileEnding, String absoluteDataPath, LBInterfaces.OnFinishedListener onTourFilesLoaded) {
        log(LogTag.RESOURCE_MANAGER, "Load private files from directory - %s", directory);
        if(s3Client != null) {
            S3LoadDirectoriesRequest directoriesRequest = new S3LoadDirectoriesRequest(new S3DirectoryListener() {
                @Override
                public void onSuccess(ObjectListing listing) {
                    List<S3ObjectSummary> objects = listing.getObjectSummaries();
                    for (S3ObjectSummary object : objects) {
                        final String keyName = object != null ? object.getKey() : "";
                        final String fileName = SimpleTextUtils.extractFileName(keyName);
                        if (object != null && !fileName.isEmpty() && ((fileEnding.isEmpty() && object.getSize() > 0) || (!fileEnding.isEmpty() && (keyName.endsWith(fileEnding))))) {
                            String desiredFileName = SimpleTextUtils.extractFileName(keyName, true);
                            String desiredFileDir = SimpleTextUtils.extractFileDir(keyName);
                            String postFix = desiredFileDir.substring((directory + absoluteDataPath).length());
                            S3Item item = new S3Item(desiredFileDir, desiredFileName, object.getSize());
                            item.setDeviceDir(getPublicDataPath() + postFix);
                            item.setSize(object.getSize());
                            item.setLastModified(object.getLastModified().getTime());
                            item.setETag(object.getETag());
                            resources.add(item);
                        }
                    }
                    if (listing.isTruncated()) {
                        loadNextFilePage(listing, resources, directory, absoluteDataPath, onTourFilesLoaded);
                    } else {
                        onTourFilesLoaded.onFinished();
                    }
                }

                @Override
                public void onError(String path, Exception e) {
                    log(LogTag.RESOURCE_MANAGER, "Reading the directory " + SimpleTextUtils.extractFileName(path, true) + " failed with an exception - " + e.getMessage());
                    onTourFilesLoaded.onFinished();
                }
            }, Duration.TIME_OUT_DYNAMO_REQUEST);
            final String path = absoluteDataPath + "/" + directory;
            directoriesRequest.execute(bucketName,path, s3Client);
        }
        else{
            // Without a client the directory finishes at once with nothing added, so the chain
            // continues rather than stalling.
            onTourFilesLoaded.onFinished();
        }
    }


    /**
     * Continuation pages accept every object with a non-empty file name and set directory and
     * size, but not lastModified or ETag. They use the same prefix cut as the first page.
     */
    private void loadNextFilePage(ObjectListing previousListing, List<S3Item> files, String directory, String absoluteDataPath, LBInterfaces.OnFinishedListener onFilesLoadedListener) {
        log(LogTag.RESOURCE_MANAGER, "Load next directory %s", directory);
        if(s3Client != null) {
            S3LoadDirectoriesRequest directoriesRequest = new S3LoadDirectoriesRequest(new S3DirectoryListener() {
                @Override
                public void onSuccess(ObjectListing listing) {
                    List<S3ObjectSummary> objects = listing.getObjectSummaries();
                    for (S3ObjectSummary object : objects) {
                        final String keyName = object != null ? object.getKey() : "";
                        final String fileName = SimpleTextUtils.extractFileName(keyName);
                        if (object != null && !fileName.isEmpty()) {
                            String desiredFileName = SimpleTextUtils.extractFileName(keyName, true);
                            String desiredFileDir = SimpleTextUtils.extractFileDir(keyName);
                            String postFix = desiredFileDir.substring((directory + absoluteDataPath).length());
                            S3Item item = new S3Item(desiredFileDir, desiredFileName, object.getSize());
                            item.setDeviceDir(getPublicDataPath() + postFix);
                            item.setSize(object.getSize());
                            files.add(item);
                        }
                    }
                    if (listing.isTruncated()) {
                        loadNextFilePage(listing, files, directory, absoluteDataPath, onFilesLoadedListener);
                    } else {
                        onFilesLoadedListener.onFinished();
                    }
                }

                @Override
                public void onError(String path, Exception e) {
                    log(LogTag.RESOURCE_MANAGER, "Reading the directory " + SimpleTextUtils.extractFileName(path, true) + " failed with an exception - " + e.getMessage());
                    onFilesLoadedListener.onFinished();
                }
            }, Duration.TIME_OUT_DYNAMO_REQUEST);
            directoriesRequest.execute(previousListing, s3Client);
        } else{
            onFilesLoadedListener.onFinished();
        }
    }

    /**
     * Starts the move asynchronously and returns the running task, so the caller keeps a handle to
     * it. Results reach the caller through moveHandler.
     */
    @Override
    public MoveTask moveFile(S3Item s3Item, FileTransferHandler moveHandler, String postMoveDir) {
        log(LogTag.DOWNLOAD_DELEGATE, "moveFile %s", s3Item.getFileName());
        final MoveTask moveTask = new MoveTask();
        moveTask.execute(s3Item, moveHandler, postMoveDir);
        return moveTask;
    }

    @Override
    public ExtractionTask extractFile(S3Item s3Item, FileExtractionHandler extractionHandler, String postExtractionDir) {
        // The log target falls back to the item's directory, but the task receives a third
        // argument only when postExtractionDir is non-null. For example, an empty string passes
        // the device directory explicitly, while null leaves the target to the task.
        String targetPath = postExtractionDir != null && !postExtractionDir.isEmpty() ? postExtractionDir : s3Item.getDeviceDir();
        log(LogTag.DOWNLOAD_DELEGATE, "extractFile %s into %s", s3Item.getFileName(), targetPath);
        ExtractionTask extractionTask = new ExtractionTask();
        if (postExtractionDir != null)
            extractionTask.execute(s3Item, extractionHandler, targetPath);
        else
            extractionTask.execute(s3Item, extractionHandler);
        return extractionTask;
    }

    /**
     * Starts the archive extraction with the target path and archive name as given, without a
     * fallback, and returns the running task.
     */
    @Override
    public ExtraArchiveExtractionTask extractExtraArchiveFile(S3Item s3Item, FileExtractionHandler extractionHandler, String targetPath, String archiveName) {
        log(LogTag.DOWNLOAD_DELEGATE, "extractFile %s into %s and %s", s3Item.getFileName(), targetPath, archiveName);
        ExtraArchiveExtractionTask extractionTask = new ExtraArchiveExtractionTask();
        extractionTask.execute(s3Item, extractionHandler, targetPath, archiveName);
        return extractionTask;
    }

    /**
     * Creates the folder "private/" plus folderName in the bucket. Without a client, the listener
     * is never called.
     */
    @Override
    public void createUserDirectory(String folderName, LBInterfaces.OnResultListener resultListener) {
        if (s3Client != null) {
            s3Client.createFolder(bucketName, "private/" + folderName, new ResponseHandler() {
                @Override
                public void onSuccess() {
                    resultListener.onSuccess();
                }

                @Override
                public void onError(Exception e) {
                    log(LogTag.RESOURCE_MANAGER, "Failed during directory creation %s - exception: %s", folderName, e);
                    resultListener.onFailure(e != null ? e.getMessage() : "Unknown exception");
                }
            });
        }
    }

    /**
     * Fetches the object's metadata by cloud directory plus file name, copies its ETag and content
     * length into the item, and hands the item back. A missing ETag is stored as "unknown".
     */
    public void extendMetaInformation(S3Item s3Item, MetaSetter metaSetter) {
        s3Client.getMetaData(bucketName, s3Item.getCloudDir() + s3Item.getFileName(), new S3MetaInformationListener() {
            @Override
            public void onSuccess(ObjectMetadata metadata) {
                final String eTag = metadata.getETag() != null ? metadata.getETag() : "unknown";
                s3Item.setETag(eTag);
                s3Item.setSize(metadata.getContentLength());
                metaSetter.onMetaAvailable(s3Item);
            }

            @Override
            public void onError(String path, Exception e) {
                metaSetter.onFailure(e);
            }
        });
    }

    /**
     * Unpacks two bundled asset archives in parallel on the worker executor, one into the private
     * data path and one into the public data path. Both share one progress percentage. Success is
     * reported once both sides have finished. A failure on either side cancels the other task and
     * reports false.
     */
    @Override
    public void copyResources(ResourceUpdateHandlerNew resultHandler) {
        final LBActivity activity = getSharedManager().getLivingInstance();
        if (activity == null) {
            resultHandler.onFinished(false);
            return;
        }

        final ExtractFileFromAssetsTask.ProgressUpdateHandler privateResourceUpdateHandler;
        final ExtractFileFromAssetsTask.ProgressUpdateHandler publicResourceUpdateHandler;
        final ExtractFileFromAssetsTask privateExtractionTask = new ExtractFileFromAssetsTask();
        final ExtractFileFromAssetsTask publicExtractionTask = new ExtractFileFromAssetsTask();
        final AtomicLong progressPublic = new AtomicLong(0);
        final AtomicLong progressPrivate = new AtomicLong(0);
        final AssetFileDescriptor privateFd;
        final AssetFileDescriptor publicFd;
        try {
            // openFd throws if either asset is missing or cannot be opened as a file descriptor.
            // The copy then ends with false before any task starts.
            privateFd = activity.getAssets().openFd("Resources_private" + ".zip" + ".jet");
            publicFd = activity.getAssets().openFd("Resources_public" + ".zip" + ".jet");
        } catch (IOException e) {
            logException(e);
            log(LogTag.UPDATE, "Asset stream could not be opened - %s", e.getMessage());
            resultHandler.onFinished(false);
            return;
        }
        // The totals start as the asset lengths and are replaced by the totals the tasks report.
        // The percentage is the combined progress times 100 over the combined totals. For example,
        // 150 of 300 public bytes plus 50 of 100 private bytes gives 200 * 100 / 400 = 50.
        final AtomicLong totalPublic = new AtomicLong(publicFd.getLength());
        final AtomicLong totalPrivate = new AtomicLong(privateFd.getLength());
        privateResourceUpdateHandler = new ExtractFileFromAssetsTask.ProgressUpdateHandler() {
            @Override
            public void onExtractionProgressUpdated(long p, long t) {
                // Once this side has reached its total, later updates are ignored, so a late event
                // cannot lower the shared percentage after the side has finished.
                if (progressPrivate.get() == totalPrivate.get())
                    return;
                progressPrivate.set(p);
                totalPrivate.set(t);
                final int progress = (int) ((progressPublic.get() + progressPrivate.get()) * 100 / (totalPrivate.get() + totalPublic.get()));
                resultHandler.updateProgress(progress);
            }

            @Override
            public void onExtractionFinished() {
                log(LogTag.COPY_RESOURCE, "Finished private asset extraction");
                // Progress is set equal to the total, so the both-done check passes even if the
                // last reported progress was short of the total. Whichever side finishes second
                // reports success.
                progressPrivate.set(totalPrivate.get());
                try {
                    privateFd.close();
                } catch (IOException e) {
                    logException(e);
                }
                if (totalPrivate.get() == progressPrivate.get() && totalPublic.get() == progressPublic.get()) {
                    resultHandler.onFinished(true);
                }
            }

            @Override
            public void onExtractionFailed(String errorMessage) {
                log(LogTag.COPY_RESOURCE, "Detected failure during private asset extraction: %s", errorMessage);
                // The other task is cancelled with interruption, and both descriptors are closed
                // before the failure is reported.
                publicExtractionTask.cancel(true);
                try {
                    privateFd.close();
                    publicFd.close();
                    resultHandler.onFinished(false);
                } catch (IOException e) {
                    logException(e);
                }
            }
        };
        publicResourceUpdateHandler = new ExtractFileFromAssetsTask.ProgressUpdateHandler() {
            @Override
            public void onExtractionProgressUpdated(long p, long t) {
                if (progressPublic.get() == totalPublic.get())
                    return;
                progressPublic.set(p);
                totalPublic.set(t);
                final int progress = (int) ((progressPublic.get() + progressPrivate.get()) * 100 / (totalPrivate.get() + totalPublic.get()));
                resultHandler.updateProgress(progress);
            }

            @Override
            public void onExtractionFinished() {
                log(LogTag.COPY_RESOURCE, "Finished public asset extraction");
                progressPublic.set(totalPublic.get());
                try {
                    publicFd.close();
                } catch (IOException e) {
                    logException(e);
                }
                if (totalPrivate.get() == progressPrivate.get() && totalPublic.get() == progressPublic.get()) {
                    resultHandler.onFinished(true);
                }
            }

            @Override
            public void onExtractionFailed(String errorMessage) {
                log(LogTag.COPY_RESOURCE, "Detected failure during public asset extraction: %s", errorMessage);
                privateExtractionTask.cancel(true);
                try {
                    privateFd.close();
                    publicFd.close();
                    resultHandler.onFinished(false);
                } catch (IOException e) {
                    logException(e);
                }
            }
        };
        log(LogTag.COPY_RESOURCE, "Start copying resources");
        // Both tasks use the same executor, so whether they really run in parallel depends on how
        // many threads it has.
        privateExtractionTask.executeOnExecutor(getSharedManager().getNonOsExecutorService(), privateFd, privateResourceUpdateHandler, getSharedManager().getPrivateDataPath());
        publicExtractionTask.executeOnExecutor(getSharedManager().getNonOsExecutorService(), publicFd, publicResourceUpdateHandler, getSharedManager().getPublicDataPath());
    }

    @Override
    public void copyBackupFiles(Runnable onResourcesReady) {
        // The copy is started from the OS thread after a delay of 10 and then runs on the worker
        // executor, with the manager and the callback as its arguments.
        getSharedManager().runOnOSThread(() -> new CopyBackupFiles().executeOnExecutor(getSharedManager().getNonOsExecutorService(), getSharedManager(), onResourcesReady), 10);
    }

    /**
     * Without a client nothing is requested, and the listener is never called.
     */
    @Override
    public void getMetaData(String path, S3MetaInformationListener listener) {
        if (s3Client != null)
            s3Client.getMetaData(bucketName,  path, listener);
    }

    /**
     * Connects a handler to a download that is already running. For S3, the download is found by
     * key among the current transfers. For a URL, it is found by URI equality among the tracked
     * downloads; the item and handler are then replaced and polling starts. This is how rows
     * restored in onResume begin reporting. Returns false when nothing matches.
     */
    @Override
    public boolean attachDownloadTransferListener(S3Item s3Item, FileTransferHandler downloadHandler) {
        if (s3Item.getCustomUserUrl() == null) {
            final TransferObserver foundObserver = getTransferForTransferKey(s3Item.getS3Key());
            if (foundObserver != null) {
                attachDownloadTransferListener(s3Item, downloadHandler, foundObserver);
                return true;
            }
        } else {
            final long downloadId = activeDownloadManagerDownloads.entrySet().stream().filter(e
                    -> e.getValue().downloadUri.equals(Uri.parse(s3Item.getCustomUserUrl()))).mapToLong(Map.Entry::getKey).findFirst().orElse(-1);
            final CustomUrlDownload existingDownload = activeDownloadManagerDownloads.get(downloadId);
            if (existingDownload != null) {
                existingDownload.s3Item = s3Item;
                existingDownload.transferHandler  = downloadHandler;
                s3Item.setDownloadId(downloadId);
                startObservingDownloadManagerDownloadsIfNecessary();
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the observer's listener with one that reports completion, progress from the
     * observer's own counters, and errors as NO_CONNECTION_SERVER. Unlike the upload listener, it
     * does not cancel the transfer on error. The observer's id is stored on the item afterwards.
     */
    private void attachDownloadTransferListener(S3Item s3Item, FileTransferHandler downloadHandler, TransferObserver observer) {
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int i, TransferState transferState) {
                if (transferState == TransferState.COMPLETED) {
                    downloadHandler.onTransferFinished(s3Item);
                }
            }

            @Override
            public void onProgressChanged(int i, long l, long l1) {
                downloadHandler.onTransferProgressChange(s3Item, observer.getBytesTransferred(), observer.getBytesTotal());
            }

            @Override
            public void onError(int i, Exception e) {
                log(LogTag.RESOURCE_MANAGER, "Transfer observer detected exception during file transfer - %s", e.getMessage());
                downloadHandler.onTransferFailed(s3Item.getFileName(), AwsError.NO_CONNECTION_SERVER);
            }
        });
        s3Item.setDownloadId(observer.getId());
    }

    /**
     * Returns the live map itself, so changes made by a caller directly change which downloads are
     * tracked and polled.
     */
    public Map<Long, CustomUrlDownload> getActiveDownloadManagerDownloads() {
        return activeDownloadManagerDownloads;
    }

    /**
     * Replaces only the utility and leaves the client and the bucket name unchanged. Methods that
     * use s3Client still need initializeService.
     */
    public void setTransferUtility(TransferUtility transferUtility) {
        this.transferUtility = transferUtility;
    }

    /**
     * Receives the result of extendMetaInformation: either the item with its ETag and size filled
     * in, or the exception from the metadata request.
     */
    public interface MetaSetter {
        void onMetaAvailable(S3Item item);

        void onFailure(Exception e);
    }

    /**
     * One tracked URL download. id and downloadUri identify it. s3Item and transferHandler are
     * swapped by attachDownloadTransferListener, and lastModified is refreshed by the poll. The
     * fields are package-private and mutable, so they are changed without synchronization.
     */
    public static class CustomUrlDownload{
        long id;
        Uri downloadUri;
        S3Item s3Item;
        FileTransferHandler transferHandler;
        long lastModified;

        public CustomUrlDownload(long id, Uri downloadUri, S3Item s3Item, FileTransferHandler transferHandler, long lastModified) {
            this.id = id;
            this.downloadUri = downloadUri;
            this.s3Item = s3Item;
            this.transferHandler = transferHandler;
            this.lastModified = lastModified;
        }
    }

    /**
     * Expects an AndroidManager as the first argument and an optional Runnable as the second. With
     * any other first argument, nothing is copied and the runnable is not run.
     */
    public static class CopyBackupFiles extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... objects) {
            if (objects.length >= 1 && objects[0] instanceof AndroidManager) {
                final AndroidManager manager = (AndroidManager) objects[0];
                final Runnable onEnd = objects.length >= 2 && objects[1] instanceof Runnable ? (Runnable) objects[1] : null;
                // The backup folder is "TalvivioData" on external main storage, and the copy
                // target is the public data path.
                final File backupDirectory = new File(manager.getDeviceManager().getExternalMainStoragePath(), "TalvivioData");
                final File dataDirectory = new File(manager.getPublicDataPath());
                try {
                    // Copies the contents of "TalvivioData" on external main storage into the
                    // public data path. A failure is only logged, and the callback runs either
                    // way, on the background thread.
                    DataUtils.copyDirectoryContentsToOtherDirectory(backupDirectory, dataDirectory);
                } catch (IOException e) {
                    manager.log(LogTag.RESOURCE_MANAGER, "Failed to copy backed up files");
                }
                if (onEnd != null) {
                    onEnd.run();
                }
            }
            return null;
        }
    }
}

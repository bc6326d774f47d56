/*
 * Describes one S3 object, keyed by cloudDir plus fileName, together with its copy on the device
 * and its download and unpack status. Progress and size queries first ask the ResourceManager for
 * a live transfer. With a non-empty customUserUrl that is a custom transfer; otherwise it is a
 * refreshed TransferObserver. Without a live transfer they fall back to stored fields or to file
 * lengths on disk. getState recomputes state (0 not downloaded, 1 downloading, 2 downloaded) from
 * the files at getDevicePath and its ".downloading" sibling. toJson and fromJson map the fields to
 * fixed JSON keys, and equals compares by transfer id when one is set, otherwise by file name.
 */
package de.talvivio.navigator;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;

import de.talvivio.navigator.managers.ResourceManager;
import de.talvivio.navigator.utils.SettingsUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class S3Item {

    /**
     * Marks downloadId as having no transfer; releaseTransferID resets to it, and equals falls
     * back to file names when both items carry it.
     */
    public static final int ID_UNSET = -1;

    private String fileName = "";
    /**
     * Joined to fileName with no separator in getS3Key, so any trailing slash must already be part
     * of this value.
     */
    private String cloudDir = "";
    /**
     * Joined directly to the local name in getDevicePath, so it needs its own trailing separator.
     */
    private String deviceDir = "";
    @Deprecated
    private String destinationDir = null;
    private String eTag = "";

    /**
     * When non-null, replaces fileName as the last part of getDevicePath.
     */
    private String localName;

    /**
     * Stored byte count; isDownloaded compares it with size, and getProgress returns it only for a
     * custom URL item that has no live transfer and is not in state 2.
     */
    private long progress = 0;
    private long extractionProgress = 0;
    /**
     * Expected total bytes; 0 means unknown, and setSize only ever raises it.
     */
    private long size = 0;
    /**
     * 0 means "same as size", see getArchiveSize.
     */
    private long archiveSize = 0;
    private long lastModified = 0;
    private long downloadId = ID_UNSET;
    // 0 = not downloaded, 1 = downloading, 2 = downloaded
    private int state = 0;

    /**
     * Defaults to true here, but fromJson turns a missing key into false.
     */
    private boolean mobileDataAllowed = true;
    /**
     * Kept in step with the ".zip" suffix by setFileName, but fromJson sets it only from JSON.
     */
    private boolean extractionRequired = false;
    private boolean extracted = false;
    /**
     * A non-empty value switches progress and size lookups to the manager's custom transfers
     * instead of TransferObserver.
     */
    private String customUserUrl = null;

    public S3Item() {
    }

    /**
     * Goes through setFileName so extractionRequired follows the name's suffix.
     */
    public S3Item(String cloudDir, String fileName, long size) {
        this.setFileName(fileName);
        this.cloudDir = cloudDir;
        this.size = size;
    }

    /**
     * Leaves cloudDir null and size 0.
     */
    public S3Item(String fileName) {
        this(null, fileName);
    }

    public S3Item(String cloudDir, String fileName) {
        this(cloudDir, fileName, 0);
    }

    public String getCloudDir() {
        return cloudDir;
    }

    /**
     * Example: cloudDir "maps/" and fileName "de.zip" give "maps/de.zip".
     */
    public String getS3Key() {
        return cloudDir + fileName;
    }

    public String getFileName(){
        return fileName;
    }

    public String getFileEnding(){
        return SimpleTextUtils.getFileEnding(this.fileName);
    }

    /**
     * The check is case-sensitive ("a.ZIP" gives false), and the name must be non-null because
     * endsWith is called on it.
     */
    public void setFileName(String filename){
        this.fileName = filename;
        setExtractionRequired(this.fileName.endsWith(".zip"));
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    /**
     * Returns the bytes transferred so far, in this order: the live custom transfer (custom URL)
     * or the refreshed observer (otherwise); then the size on disk for S3 items or items in state
     * 2; else the stored progress. It reads the state field directly, so the value is only as
     * current as the last updateState.
     */
    public long getProgress(ResourceManager<?> manager) {
        if (customUserUrl != null && !customUserUrl.isEmpty() ) {
            if (manager != null) {
                ResourceManager.DownloadProgress downloadProgress = manager.getCustomTransferForId(downloadId);
                if(downloadProgress != null)
                    return downloadProgress.getCurrentProgress();
            }
        } else {
            TransferObserver observer = null;
            if (manager != null) {
                observer = manager.getTransferForId((int) downloadId);
            }
            if (observer != null) {
                // Brings the observer's counters up to date before getBytesTransferred is read.
                observer.refresh();
                return observer.getBytesTransferred();
            }
        }
        // Reached when no live transfer is known.
        if ((customUserUrl == null || customUserUrl.isEmpty()) || state == 2) {
            return getLocalSize();
        }
        return progress;
    }

    public float getRelativeProgress(ResourceManager<?> manager){
        // Uses the stored size, not getSize(manager); for example progress 512 of size 2048 gives
        // 0.25, and size 0 gives 0 instead of dividing by zero.
        return this.size > 0 ? (float) getProgress(manager) /((float) size) : 0;
    }

    public long getExtractionProgress() {
        return extractionProgress;
    }

    public float getRelativeExtractionProgress(){
        // Same ratio for unpacking, against getArchiveSize; for example 300 of 1200 gives 0.25.
        return getArchiveSize() > 0 ? ((float) getExtractionProgress()) /((float) getArchiveSize()) : 0;
    }

    public boolean isDownloaded() {
        // Checks stored fields only, with no disk access; an item of unknown size (0) never counts
        // as downloaded.
        return size != 0 && progress == size;
    }

    public boolean isMobileDataAllowed() {
        return mobileDataAllowed;
    }

    public void setCloudDir(String cloudDir) {
        this.cloudDir = cloudDir;
    }

    public String getDeviceDir() {
        return deviceDir;
    }

    public void setDeviceDir(String deviceDir) {
        this.deviceDir = deviceDir;
    }

    public String getDevicePath() {
        // Example: deviceDir "/data/maps/" with localName null and fileName "de.zip" gives
        // "/data/maps/de.zip".
        return deviceDir + (localName == null ? fileName : localName);
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setExtractionProgress(long extractionProgress) {
        this.extractionProgress = extractionProgress;
    }

    /**
     * Does nothing while size is unknown (0).
     */
    public void setDownloaded() {
        if (size > 0) {
            progress = size;
        }
    }

    /**
     * true fills extractionProgress to the archive size, so relative extraction reads 1.0, and
     * forces state 2. false only clears the progress and leaves state as it was.
     */
    public void setExtracted(boolean extracted) {
        this.extracted = extracted;
        if (extracted) {
            this.extractionProgress = getArchiveSize();
            this.state = 2;
        } else {
            this.extractionProgress = 0;
        }
    }

    public long getSize() {
        return size;
    }

    /**
     * Mirrors getProgress but returns the total from the live transfer, falling back to the stored
     * size.
     */
    public long getSize(ResourceManager<?> manager) {
        if (customUserUrl != null && !customUserUrl.isEmpty()) {
            if (manager != null) {
                ResourceManager.DownloadProgress downloadProgress = manager.getCustomTransferForId(downloadId);
                if (downloadProgress != null)
                    return downloadProgress.getTotalSize();
            }
        } else {
            TransferObserver observer = null;
            if (manager != null) {
                observer = manager.getTransferForId((int) downloadId);
            }
            if (observer != null) {
                observer.refresh();
                return observer.getBytesTotal();
            }
        }
        return size;
    }

    /**
     * Looks first for the finished file, then for the ".downloading" partial file; empty files
     * count as absent.
     */
    public long getLocalSize() {
        File downloadedFile = new File(this.getDevicePath());

        if (downloadedFile.exists() && downloadedFile.isFile() && downloadedFile.length() > 0) {
            return downloadedFile.length();
        }

        File downloadingFile = new File(this.getDevicePath() + ".downloading");

        if (downloadingFile.exists() && downloadingFile.isFile() && downloadingFile.length() > 0) {
            return downloadingFile.length();
        }

        // With neither file on disk, an archive item still reports its archive size.
        if( isExtractionRequired() ){
            return getArchiveSize();
        }

        return 0;
    }

    public void setSize(long size) {
        // Only grows: setSize(100) after size 200 keeps 200.
        if (this.size < size) {
            this.size = size;
        }
    }

    public long getArchiveSize() {
        // For example, archiveSize 0 and size 5000 give 5000.
        return archiveSize == 0 ? size : archiveSize;
    }

    public void setArchiveSize(long archiveSize) {
        this.archiveSize = archiveSize;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }


    public void allowMobileData(boolean allow) {
        mobileDataAllowed = allow;
    }


    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    /**
     * Every call reruns updateState and so reads the disk; toJson and toString do too.
     */
    public int getState() {
        updateState();
        return state;
    }

    void updateState(){
        // Skips the disk when both deviceDir and the name are empty and nothing has been recorded.
        if( getDevicePath().isEmpty() && this.progress == 0 ){
            this.state = 0;
            return;
        }

        File downloadedFile = new File(this.getDevicePath());
        File downloadingFile = new File(this.getDevicePath() + ".downloading");
        boolean hasLocalFile = downloadedFile.exists() && downloadedFile.isFile() && downloadedFile.length() > 0;
        boolean hasLocalDownloadingFile = downloadingFile.exists() && downloadingFile.isFile() && downloadingFile.length() > 0;
        boolean hasLocalDataForItem = hasLocalFile || hasLocalDownloadingFile;
        // Uses the stored progress for a custom URL item that has some; otherwise the larger of
        // the two file lengths, since a missing file has length 0.
        long downloadProgress = ((customUserUrl != null && !customUserUrl.isEmpty() && progress > 0) ? this.progress : (hasLocalDataForItem ? Math.max(downloadedFile.length(), downloadingFile.length()) : 0) );

        if (extractionRequired) {
            // Once unpacking has begun, only the extracted flag decides between 1 and 2.
            if (extractionProgress > 0) {
                this.state = extracted ? 2 : 1;
            } else {
                // Local data gives 1, the extracted flag overrides with 2, and local data whose
                // byte count equals size gives 2. With no local data and not extracted, the
                // previous state stays. Example: size 1000 with a 1000-byte file gives 2, and a
                // 600-byte file gives 1.
                this.state = hasLocalDataForItem ? 1 : this.state;
                this.state = extracted ? 2 : hasLocalDataForItem ? 1 : this.state;
                this.state = !hasLocalDataForItem || downloadProgress != size ? this.state : 2;
            }
        } else {
            if (hasLocalDataForItem) {
                // Done when the bytes on disk equal size, or when size is unknown and no transfer
                // is assigned. Example: size 0, id -1 and a 300-byte file give 2; the same with id
                // 5 gives 1.
                if( downloadProgress > 0 && (downloadProgress == this.size || (this.size == 0 && this.downloadId == ID_UNSET)) ){
                    this.state = 2;
                }else {
                    this.state = 1;
                }
            } else {
                // A transfer id without local data counts as downloading.
                this.state = (downloadId != ID_UNSET) ? 1 : 0;
            }
        }
    }

    public boolean isExtractionRequired() {
        return extractionRequired;
    }

    public void setExtractionRequired(boolean extractionRequired) {
        this.extractionRequired = extractionRequired;
    }

    public boolean isExtracted() {
        return isExtracted(false);
    }

    /**
     * With extensive set on an archive item, every path from getAddOnArchiveComponents must exist,
     * and the result is cached in extracted. An empty list counts as not extracted. Items that
     * need no unpacking always report true.
     */
    public boolean isExtracted( boolean extensive ) {
        if(extractionRequired && extensive) {
            List<String> ext = SettingsUtils.getAddOnArchiveComponents(this);
            boolean filesExists = !ext.isEmpty();
            for(String name: ext) {
                filesExists &= new File(name).exists();
            }
            this.extracted = filesExists;
        }
        return !extractionRequired || extracted;
    }

    public int getVersion(){
        return SimpleTextUtils.extractMapVersion(SimpleTextUtils.extractFileName(this.fileName));
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }


    @Deprecated
    public String getDestinationDir() {
        return destinationDir;
    }

    /**
     * DOWNLOAD_STATE comes from getState, so the disk is checked. A null localName drops
     * LOCAL_FILENAME, because org.json's put with null removes the key. Returns null if a put
     * fails.
     */
    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("RESOURCE_PATH", cloudDir);
            json.put("RESOURCE_NAME", fileName);
            json.put("RESOURCE_SUM", eTag);
            json.put("DEVICE_DIR", deviceDir);
            json.put("DOWNLOAD_PROGRESS", progress);
            json.put("DOWNLOAD_SIZE", size);
            json.put("EXTRACTION_PROGRESS", extractionProgress);
            json.put("ARCHIVE_SIZE", archiveSize);
            json.put("DOWNLOAD_ID", downloadId);
            json.put("DOWNLOAD_STATE", getState());
            json.put("MOBILE_DATA_ALLOWED", mobileDataAllowed);
            json.put("EXTRACTION_REQUIRED", extractionRequired);
            json.put("EXTRACTED", extracted);
            json.put("LAST_MODIFIED", lastModified);
            json.put("LOCAL_FILENAME", localName);
        }catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }

    /**
     * Overwrites every field, using defaults for missing keys; a null argument changes nothing. A
     * value of the wrong type stops at that key, leaving the earlier fields replaced and the later
     * ones unchanged.
     */
    public void fromJson(JSONObject json) {
        if( json != null ) {
            try {
                cloudDir = json.has("RESOURCE_PATH") ? json.getString("RESOURCE_PATH") : "";
                fileName = json.has("RESOURCE_NAME") ? json.getString("RESOURCE_NAME") : "";
                eTag = json.has("RESOURCE_SUM") ? json.getString("RESOURCE_SUM") : "";
                deviceDir = json.has("DEVICE_DIR") ? json.getString("DEVICE_DIR") : "";
                progress = json.has("DOWNLOAD_PROGRESS") ? json.getLong("DOWNLOAD_PROGRESS") : 0;
                extractionProgress = json.has("EXTRACTION_PROGRESS") ? json.getLong("EXTRACTION_PROGRESS") : 0;
                size = json.has("DOWNLOAD_SIZE") ? json.getLong("DOWNLOAD_SIZE") : 0;
                archiveSize = json.has("ARCHIVE_SIZE") ? json.getLong("ARCHIVE_SIZE") : 0;
                // Read with getInt.
                downloadId = json.has("DOWNLOAD_ID") ? json.getInt("DOWNLOAD_ID") : ID_UNSET;
                state = json.has("DOWNLOAD_STATE") ? json.getInt("DOWNLOAD_STATE") : 0;
                mobileDataAllowed = json.has("MOBILE_DATA_ALLOWED") && json.getBoolean("MOBILE_DATA_ALLOWED");
                extractionRequired = json.has("EXTRACTION_REQUIRED") && json.getBoolean("EXTRACTION_REQUIRED");
                extracted = json.has("EXTRACTED") && json.getBoolean("EXTRACTED");
                lastModified = json.has("LAST_MODIFIED") ? json.getLong("LAST_MODIFIED") : 0;
                // LOCAL_NAME, when present, overrides RESOURCE_NAME. The directory part of
                // LOCAL_PATH overrides DEVICE_DIR.
                fileName = json.has("LOCAL_NAME") ? json.getString("LOCAL_NAME") : fileName;
                deviceDir = json.has("LOCAL_PATH") ? SimpleTextUtils.extractFileDir(json.getString("LOCAL_PATH")) : deviceDir;
                destinationDir = json.has("DESTINATION_PATH") ? json.getString("DESTINATION_PATH") : null;
                localName = json.has("LOCAL_FILENAME") ? json.getString("LOCAL_FILENAME") : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both names must be non-empty, and a null other item gives false.
     */
    public boolean describeSameMapComponent( S3Item otherItem ) {
        if( otherItem != null && !this.getFileName().isEmpty() && !otherItem.getFileName().isEmpty() ){
            String s1 = SimpleTextUtils.extractMapComponent(this.getFileName()) ;
            String s2 = SimpleTextUtils.extractMapComponent(otherItem.getFileName());
            return s1.equals(s2);
        }
        return false;
    }

    /**
     * Both settings entries are removed before the reset, because the second is keyed by the
     * current downloadId.
     */
    public void releaseTransferID() {
        SettingsUtils.remove("SYSTEM_DOWNLOADS", getFileName());
        SettingsUtils.remove("SYSTEM_NETWORK_FLAGS", "" + downloadId);
        this.downloadId = ID_UNSET;
    }

    public String getCustomUserUrl() {
        return customUserUrl;
    }

    public void setCustomUserUrl(String customUserUrl) {
        this.customUserUrl = customUserUrl;
    }

    @Override
    public String toString() {
        // Builds the JSON twice, so getState reads the disk twice.
        return this.toJson() != null ? this.toJson().toString() : super.toString();
    }

    @Override
    public boolean equals(Object other) {
        if(other == null) {
            return false;
        }
        if(getClass() != other.getClass()) {
            return false;
        }
        if(this == other) {
            return true;
        }
        if(!(other instanceof S3Item)) {
            return false;
        }
        S3Item o = (S3Item) other;
        // With no ids, items match by file name, but two empty names never match. Otherwise the
        // ids alone decide, so an item with an id never equals one without.
        if(getDownloadId() == ID_UNSET && o.getDownloadId() == ID_UNSET){
            return (!getFileName().equals("")) || !o.getFileName().equals("") ? getFileName().equals(o.getFileName()) : false;
        }else{
            return getDownloadId() == o.getDownloadId();
        }
    }

}

/*
 * Declares the callback contracts that report progress, completion and failure of S3 item
 * transfers, extractions and update lookups, plus the abstract download, upload, move, extract and
 * resume operations that subclasses implement. Its few concrete methods either locate and hash or
 * delete the license files under the public data path, or are convenience overloads that fill in a
 * default argument and delegate to the abstract versions. Subclasses carry all transfer state;
 * nothing here holds fields of its own.
 */
package de.talvivio.navigator.managers;

import android.app.Activity;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;

import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.S3Item;
import de.talvivio.navigator.S3MetaInformationListener;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.base.LBManager;
import de.talvivio.navigator.models.ReleaseInformation;
import de.talvivio.navigator.objects.AddOn;
import de.talvivio.navigator.objects.ExtraArchiveExtractionTask;
import de.talvivio.navigator.objects.ExtractionTask;
import de.talvivio.navigator.objects.MoveTask;
import de.talvivio.navigator.utils.DataUtils;

import java.io.File;
import java.util.List;
import java.util.Set;

public abstract class ResourceManager<M extends AppManager> extends LBManager<M> {

	/**
	 * Package-private, so only classes in this package can extend the manager.
	 */
	ResourceManager() {
	}

	public interface FileExtractionHandler {
		void onTransferFinished(S3Item file, List<String> unzippedFiles);
		void onTransferProgressChange(S3Item file, long bytesTransferred, long totalSize);
		void onTransferFailed(String optionalExceptionMessage, AwsError error);
	}

	public interface FileTransferHandler {
		void onTransferFinished(S3Item file);
		void onTransferProgressChange(S3Item file, long bytesTransferred, long totalSize);
		void onTransferFailed(String optionalExceptionMessage, AwsError error);
	}

	public interface FileHandler {
		void onFilesFound(List<S3Item> files);
		void onFailure(String optionalExceptionMessage, AwsError error);
	}

	public interface MapUpdateHandler {
		void onMapDataFound(List<S3Item> files);
		void onFailure(String optionalExceptionMessage, AwsError error);
	}

	public interface ExtraUpdateHandler {
		void onExtraDataFound(List<AddOn> addOns);
		void onFailure(String optionalExceptionMessage, AwsError error);
	}

	public interface SharedExtraUpdateHandler {
		void onSharedExtraDataFound(List<S3Item> files);
		void onFailure(String optionalExceptionMessage, AwsError error);
	}

	public interface AppUpdateHandler {
		void onAppUpdateFound(ReleaseInformation releaseInformation, boolean showFirstReleaseModal);
		void onFailure(String optionalExceptionMessage);
		void onRecentAppFound();
	}

	public interface ResourceUpdateHandlerNew {
		void updateProgress(int progress);
		void onFinished(boolean success);
	}

	/**
	 * Supplies an empty progress callback, so subclasses implement just the finish and failure
	 * callbacks when they ignore progress.
	 */
	public abstract static class SimpleFileExtractionHandler implements FileExtractionHandler {
		@Override
		public void onTransferProgressChange(S3Item file, long bytesTransferred,long totalBytes) {}
	}

	/**
	 * Immutable pair of the amount transferred so far and the total size; the fields are
	 * package-visible, but only the constructor assigns them.
	 */
	public static class DownloadProgress {
		long currentProgress;
		long totalSize;

		/**
		 * Package-private, so only this package creates progress snapshots; callers elsewhere only
		 * read them.
		 */
		DownloadProgress(long currentProgress, long totalSize) {
			this.currentProgress = currentProgress;
			this.totalSize = totalSize;
		}

		public long getCurrentProgress() {
			return currentProgress;
		}

		public long getTotalSize() {
			return totalSize;
		}
	}

	public abstract boolean resumeDownloads();

	/**
	 * Uses the backend manager's current group names as the groups to load, so the result depends
	 * on the groups known at the time of the call.
	 */
	public void loadSharedExtraData(final SharedExtraUpdateHandler handler) {
		loadSharedExtraData(handler, getBackendManager().getGroupNames());
	}

	public abstract void loadSharedExtraData(final SharedExtraUpdateHandler handler, List<String> groupsToUse);

	public abstract boolean resumePausedDownloadsWifi();

	public abstract boolean resumePausedDownloadsMobile();

	public abstract DownloadProgress getCustomTransferForFileName(String fileName);

	public abstract DownloadProgress getCustomTransferForId(long id);

	public abstract void loadMapData(MapUpdateHandler mapUpdateHandler);

	public abstract void isAppUpdateAvailable(AppUpdateHandler appUpdateHandler);

	public abstract TransferObserver getTransferForId(int id);

	public abstract List<TransferObserver> getCurrentTransfers();

	public abstract void stopLoadingSharedExtraData();

	public abstract void stopLoadingMapData();

	public abstract void copyBackupFiles(Runnable cleanUpCallback);

	public abstract void removeDownloadingFilesWithoutTransfer();

	public abstract void getFileSizeOfCustomTransfer(String key,LBInterfaces.ResultListener<Integer> onResultListener);

	public abstract void getMetaData(String key,S3MetaInformationListener metaDataListener);

	/**
	 * Checks the three candidate names in a fixed order and hashes only the first one that exists.
	 * For example, with no .license file but both .RSAkey and .key present, the MD5 of the .RSAkey
	 * file is returned. If none exists, the empty string is returned.
	 */
	public String getMd5OfLicense() {
		String defaultLicense = "LBNavigator.license";
		String backupLicense = "LBNavigator.RSAkey";
		String backupLicenseOffline = "LBNavigator.key";

		String[] filenames = {defaultLicense, backupLicense, backupLicenseOffline};

		// MD5 of the first existing license file
		for (String file : filenames) {
			// The path is built by plain string concatenation, so getPublicDataPath() must end
			// with a separator for "User/" to be a subdirectory.
			File licenseFile = new File(getPublicDataPath() + "User/" + file);
			if (licenseFile.exists()) {
				return DataUtils.calculateMD5ForFile(licenseFile);
			}
		}
		return "";
	}


	/**
	 * Unlike the MD5 lookup, this visits all three names rather than stopping at the first. The
	 * isFile check leaves a directory with one of these names untouched.
	 */
	public void deleteLicenseFiles() {
		String defaultLicense = "LBNavigator.license";
		String backupLicense = "LBNavigator.RSAkey";
		String backupLicenseOffline = "LBNavigator.key";

		String[] filenames = {defaultLicense, backupLicense, backupLicenseOffline};

		for (String file : filenames) {
			File licenseFile = new File(getPublicDataPath() + "User/" + file);
			if (licenseFile.exists() && licenseFile.isFile()) {
				// The boolean result of delete() is discarded, so callers cannot tell whether any
				// file was removed.
				licenseFile.delete();
			}
		}
	}

	public abstract long downloadFile(S3Item file, boolean wifiOnly, boolean lowPriority,FileTransferHandler handler);

	public abstract MoveTask moveFile(S3Item file, FileTransferHandler handler,String destinationPath);

	public abstract ExtractionTask extractFile(S3Item file, FileExtractionHandler handler,String destinationPath);

	public abstract ExtraArchiveExtractionTask extractExtraArchiveFile(S3Item file, FileExtractionHandler handler,String currentlyReplacedExtra, String destination);

	public abstract boolean initializeService(Activity activity);

	public abstract boolean areHostedTransfersInProgress();

	public abstract boolean areHostedTransfersInProgress(Set<String> groups);

	public abstract int uploadFile(S3Item file, FileTransferHandler handler);

	public abstract void copyResources(ResourceUpdateHandlerNew resourceUpdateHandler);

	/**
	 * Passes a null handler, so no transfer callbacks are registered; the return value is whatever
	 * id the subclass's four-argument version gives.
	 */
	public long downloadFile(S3Item file, boolean wifiOnly, boolean lowPriority) {
		return downloadFile(file, wifiOnly, lowPriority, null);
	}

	/**
	 * Passes a null destination path; how a missing destination is handled is left to the
	 * subclass's three-argument extractFile.
	 */
	public ExtractionTask extractFile(S3Item file,FileExtractionHandler handler) {
		return extractFile(file,handler,null);
	}

	public abstract boolean cancelDownload(S3Item file);

	public abstract boolean attachDownloadTransferListener(S3Item file, ResourceManager.FileTransferHandler transferHandler);

	public abstract void createUserDirectory(String path, LBInterfaces.OnResultListener resultListener);
}

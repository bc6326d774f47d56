package de.talvivio.navigator.utils.update;

import android.util.Log;

import de.talvivio.navigator.S3Item;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.objects.AddOn;
import de.talvivio.navigator.utils.DataUtils;
import de.talvivio.navigator.utils.SettingsUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Moves all data from the TALVIVIO folder on the external storage to the app storages. The
 * Locale, LocalionM and Navigator directories go to the private data path, everything else to
 * the public data path. Files and data directories will be merged, in case both have files with
 * the same name. The AddOn definitions in the json that keeps the AddOns that are already
 * downloaded will also be updated.
 */
public class MoveDataToAppStorage extends AndroidUpdateStep {

    public MoveDataToAppStorage() {
        super("1.7.0");
    }

    @Override
    public boolean executeUpdate(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManager) {
        appManager.log(LogTag.UPDATE, "Start moving data to app storage");

        // This root path ends with "/TALVIVIO/". The path rewriting below depends on that trailing
        // separator, because the prefix is replaced as a whole.
        final String talvivioRootStoragePath = appManager.getDeviceManager().getExternalMainStoragePath()  + "/TALVIVIO/";
        final File talvivioFolder = new File(talvivioRootStoragePath);

        // Get paths for files and folders
        final String publicDataPath = appManager.getPublicDataPath();
        final String privateDataPath = appManager.getPrivateDataPath();
        final File externalLocaleFolder = new File(talvivioRootStoragePath, "Locale/");
        final File externalLocalionFolder = new File(talvivioRootStoragePath, "LocalionM/");
        final File externalNavigatorFolder = new File(talvivioRootStoragePath, "Navigator/");
        // Locale, LocalionM and Navigator go to the private data path. Everything else in the
        // folder goes to the public data path.
        final File internalLocaleFolder = new File(privateDataPath, "Locale/");
        final File internalLocalionFolder = new File(privateDataPath, "LocalionM/");
        final File internalNavigatorFolder = new File(privateDataPath, "Navigator/");

        // Move or merge the content of the directories
        try {
            // A folder that is missing on external storage is simply skipped.
            if (externalLocaleFolder.exists()) {
                DataUtils.moveOrMergeDirectoryToOtherDirectory(externalLocaleFolder, internalLocaleFolder);
            }
            if (externalLocalionFolder.exists()) {
                DataUtils.moveOrMergeDirectoryToOtherDirectory(externalLocalionFolder, internalLocalionFolder);
            }
            if (externalNavigatorFolder.exists()) {
                DataUtils.moveOrMergeDirectoryToOtherDirectory(externalNavigatorFolder, internalNavigatorFolder);
            }

            // Move everything from the public folder to the new publicDataPath
            File[] filesToMove = talvivioFolder.listFiles((file, filename) ->
                    !(new File(file, filename).isDirectory() && ("Locale".equals(filename) || "LocalionM".equals(filename) || "Navigator".equals(filename))));
            if (filesToMove != null) {
                for (File file : filesToMove) {
                    // Directories are merged into existing target directories, while files are
                    // moved one by one.
                    if (file.isDirectory()) { // All folders must be merged
                        DataUtils.moveOrMergeDirectoryToOtherDirectory(file, new File(publicDataPath, file.getName()));
                    } else {
                        DataUtils.moveFileSafely(file, new File(publicDataPath, file.getName()));
                    }
                }
            }

            // Delete old folder
            DataUtils.deleteDir(talvivioFolder);
        } catch (IOException e) {
            Log.e(LogTag.EXCEPTION.name(), "IO Exception: " + e.getMessage() + "\n" + ExceptionUtils.getStackTrace(e));
            appManager.logException(e);
            // On an IOException the step returns before the JSON update, so the stored component
            // paths still point to the external folder.
            return false;
        }

        // Update the directory paths in the json for the downloaded list
        // Read downloaded extras from json
        final JSONArray downloadedAddOnsJsonArray = SettingsUtils.getJsonArray("DOWNLOADED_LIST", "DOWNLOADED_LIST", new JSONArray());
        final List<AddOn> downloadedAddOns = new ArrayList<>();
        for (int i = 0; i < downloadedAddOnsJsonArray.length(); i++) {
            final AddOn addOn = new AddOn();
            try {
                addOn.fromJson(downloadedAddOnsJsonArray.getJSONObject(i));
            } catch (JSONException e) {
                Log.e(LogTag.EXCEPTION.name(), "failed to get json object: i: " + i + ", array:" + downloadedAddOnsJsonArray.toString());
                appManager.logException(e);
                // A single unreadable entry fails the whole step, and the stored list is left as
                // it was.
                return false;
            }
            downloadedAddOns.add(addOn);
        }


        // Iterate over all addOn components and update the folder for every component in the array
        final String externalLocalePath = externalLocaleFolder.getAbsolutePath();
        final String externalLocalionPath = externalLocalionFolder.getAbsolutePath();
        final String externalNavigatorPath = externalNavigatorFolder.getAbsolutePath();
        for (AddOn addOn : downloadedAddOns) {
            for (S3Item s3Item : addOn.getComponents()) {
                // Update the path depending on the used start directory
                if (s3Item.getDeviceDir().startsWith(externalLocalePath) ||
                        s3Item.getDeviceDir().startsWith(externalLocalionPath) ||
                        s3Item.getDeviceDir().startsWith(externalNavigatorPath)) {

                    // These directories were moved to the private directory
                    s3Item.setDeviceDir(s3Item.getDeviceDir().replace(talvivioRootStoragePath, appManager.getPrivateDataPath()));
                } else if (s3Item.getDeviceDir().startsWith(talvivioFolder.getAbsolutePath())) {

                    // All other files were moved to the public directory
                    s3Item.setDeviceDir(s3Item.getDeviceDir().replace(talvivioRootStoragePath, appManager.getPublicDataPath()));
                }
            }
        }

        // Update the json array and save it to file
        final JSONArray updatedDownloadedAddOnsJsonArray = new JSONArray();
        for (AddOn addOn : downloadedAddOns) {
            updatedDownloadedAddOnsJsonArray.put(addOn.toJson());
        }
        // The rewritten list replaces the stored list, and a failed write fails the step.
        if (!SettingsUtils.put("DOWNLOADED_LIST", "DOWNLOADED_LIST", updatedDownloadedAddOnsJsonArray)) {
            Log.e(LogTag.EXCEPTION.name(), "Failed to write addons to json, " + updatedDownloadedAddOnsJsonArray);
            return false;
        }

        return true;
    }
}

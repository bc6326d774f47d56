/*
 * Holds two unrelated helpers. decodeFromBase64 turns Base64 text into a UTF-8 string and gives ""
 * on any failure. installUpdate passes a downloaded APK to the package installer: it checks the
 * install permission, wraps the update's device path in a FileProvider content URI and starts an
 * ACTION_VIEW intent for it. It reports each failure as false.
 */
package de.talvivio.navigator.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import androidx.core.content.FileProvider;

import de.talvivio.navigator.S3Item;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.constants.DataDirectories;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Util class for app resources: shared link payloads and the installation of app updates.
 */
public final class ResourceUtils {

    /**
     * Authority of the FileProvider through which the package installer reads the update file.
     */
    private static final String UPDATE_FILE_PROVIDER_SUFFIX = ".fileprovider";

    private ResourceUtils() {
        // prevent instantiation
    }

    /**
     * Decodes Base64 text into a UTF-8 string, the counterpart of the shared location links.
     *
     * @param data the Base64 text
     * @return the decoded text, or "" if the data is null or not valid Base64
     */
    public static String decodeFromBase64(String data) {
        if (data == null) {
            return "";
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // Bytes that are not valid UTF-8 are replaced, not rejected, so only malformed Base64
            // gives "".
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hands the downloaded app update to the system package installer, which asks the user to
     * confirm the installation.
     *
     * @param activity the activity starting the installer
     * @param update   the downloaded APK
     * @return false if the app may not install packages (the user has to allow it in the
     * settings) or the installer could not be started, otherwise true
     */
    public static boolean installUpdate(LBActivity activity, S3Item update) {
        // canRequestPackageInstalls exists only from Android 8.0 (API 26); on older versions this
        // check is skipped and the intent is started directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            return false;
        }

        File updateFile = new File(update.getDevicePath());
        try {
            // The installer runs in another app, so the file is shared as a content URI.
            Uri updateUri = FileProvider.getUriForFile(activity, activity.getPackageName() + UPDATE_FILE_PROVIDER_SUFFIX, updateFile);
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(updateUri, DataDirectories.APP_UPDATE_TYPE);
            // The read grant lets the installer open the content URI, and NEW_TASK starts the
            // installer in a task of its own.
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(installIntent);
            return true;
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            // The file lies outside the shared paths or no installer is available.
            e.printStackTrace();
            return false;
        }
    }
}

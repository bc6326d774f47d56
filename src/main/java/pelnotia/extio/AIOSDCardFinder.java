/*
 * Finds the root paths of shared storage for file access: GetSDCardPath reads the primary volume
 * straight from Environment, while GetExternalSDCardPath walks the app's external files
 * directories and returns the root of the first one that sits on a removable, mounted volume.
 * Neither method keeps state, so each call reads the current storage situation afresh.
 */
package pelnotia.extio;

import android.content.Context;
import android.os.Environment;

import pelnotia.base.system.AOSApplication;

import java.io.File;

/**
 * Locates the device's shared storage: the built-in (usually emulated) SD card and a removable
 * card if one is mounted. Paths are returned without a trailing slash; null means none was found.
 */
public class AIOSDCardFinder {

    /**
     * The root of a mounted, removable storage volume, for example "/storage/1A2B-3C4D", or null.
     * The volume is found through the app's external files directories, whose paths end in
     * "/Android/data/<package>/files"; that suffix is cut off to get the volume root.
     */
    public static String GetExternalSDCardPath() {
        Context context = AOSApplication.getAppContext();
        // Without an application context no files directories can be asked for, so a null context
        // gives the same answer as no card.
        if (context == null)
            return null;

        // One entry per shared volume, with the primary volume first; it is not removable, so the
        // loop moves past it to any secondary card.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null)
            return null;

        for (File dir : dirs) {
            // Entries are null for volumes that are not available at the moment.
            if (dir == null)
                continue;
            try {
                if (!Environment.isExternalStorageRemovable(dir)
                        || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir)))
                    continue;
            } catch (IllegalArgumentException e) {
                // Not a path on a known storage volume.
                continue;
            }
            String path = dir.getAbsolutePath();
            int androidIndex = path.indexOf("/Android/");
            // The cut is made only when "/Android/" appears after the first character; if it is
            // missing (-1) or at 0, the whole path is returned. For
            // "/storage/1A2B-3C4D/Android/data/x/files" the index is 18, which gives
            // "/storage/1A2B-3C4D".
            return androidIndex > 0 ? path.substring(0, androidIndex) : path;
        }
        return null;
    }

    /**
     * The root of the primary shared storage, for example "/storage/emulated/0".
     */
    public static String GetSDCardPath() {
        File dir = Environment.getExternalStorageDirectory();
        return dir != null ? dir.getAbsolutePath() : null;
    }
}

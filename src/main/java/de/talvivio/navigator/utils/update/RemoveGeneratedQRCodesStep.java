/*
 * Deletes the QR_CODES folder in the Android cache directory and logs each outcome. This works
 * only when the app manager is an AndroidManager, because the Context comes from it.
 */
package de.talvivio.navigator.utils.update;

import android.content.Context;

import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.AppManager;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Deletes the QR codes that older versions generated into the cache directory, as they are no
 * longer needed.
 */
public class RemoveGeneratedQRCodesStep extends AndroidUpdateStep {

    public RemoveGeneratedQRCodesStep() {
        super("2.5.1");
    }

    @Override public boolean executeUpdate(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManager) {
        appManager.log(LogTag.UPDATE, "Delete QR codes if any were generated in old version");

        // For any other AppManager type, no files are touched and the step returns false.
        if (appManager instanceof AndroidManager) {
            Context             context        = ((AndroidManager) appManager).getContext();
            File                cacheDir       = new File(context.getCacheDir(), "QR_CODES");
            // A missing folder counts as success, so devices that never generated codes do not
            // fail this step.
            if (!cacheDir.exists()) {
                appManager.log(LogTag.UPDATE, "No QR codes to delete");
                return true;
            }
            try {
                FileUtils.deleteDirectory(cacheDir);
                appManager.log(LogTag.UPDATE, "Deleted QR codes");
                return true;
            } catch (IOException e) {
                // After logging, the code falls through to return false.
                appManager.log(LogTag.UPDATE, "Failed to delete QR codes with: %s", e.getMessage());
                appManager.logException(e);
            }
        }
        return false;
    }
}

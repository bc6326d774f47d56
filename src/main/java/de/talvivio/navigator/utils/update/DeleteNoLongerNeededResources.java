package de.talvivio.navigator.utils.update;

import de.talvivio.navigator.base.LBGeneralActivity;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.utils.DataUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Deletes no longer needed resources, that are defined in the deletedResourcesList.txt file.
 * <p>
 * The resources list contains fixed folders or files that are identified by the PUBLIC or PRIVATE
 * prefix. The accepted formats are:
 *  - PRIVATE;resource directory or file
 *  - PUBLIC;resource folder or file
 * <p>
 * Resources are defined relative to the public or private data directory of the app. Lines
 * starting with # are skipped.
 */
public class DeleteNoLongerNeededResources extends AndroidUpdateStep {

    /**
     * Each list line has the form "PRIVATE;relative path" or "PUBLIC;relative path".
     */
    private static final String SEPARATOR = ";";
    private static final String PRIVATE = "PRIVATE";
    private static final String INVALID_CONTENT = "#";

    public DeleteNoLongerNeededResources() {
        // Runs on every update, after all versioned steps.
        super(BaseUpdateStep.ALWAYS_EXECUTE_VERSION);
    }

    @Override
    public boolean executeUpdate(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManager) {
        appManager.log(LogTag.UPDATE, "Delete no longer needed resources");

        final String privateDataPath = appManager.getPrivateDataPath();
        final String publicDataPath = appManager.getPublicDataPath();

        LBGeneralActivity livingInstance = appManager.getLivingInstance();
        // The resource list is read as an asset through the living activity, so without one the
        // step fails.
        if (livingInstance == null) {
            return false;
        }

        // Read content into a buffer
        BufferedReader bufferedReader;
        try {
            bufferedReader = new BufferedReader(
                                new InputStreamReader(
                                    livingInstance.openAsset("deletedResourcesList.txt")));
        } catch (IOException e) {
            appManager.logException(e);
            return false;
        }

        // Delete resources, if defined as no longer required.
        try (BufferedReader reader = bufferedReader) {
            String content;
            while ((content = reader.readLine()) != null) {
                if (!content.startsWith(INVALID_CONTENT)) {
                    final String[] resource = content.split(SEPARATOR);
                    // Any first field other than PRIVATE, including PUBLIC, resolves against the
                    // public data path. For example, "PRIVATE;Maps/old" becomes new
                    // File(privateDataPath, "Maps/old").
                    final String basePath = resource[0].equals(PRIVATE) ? privateDataPath : publicDataPath;
                    File file = new File(basePath, resource[1]);

                    // A failed or impossible deletion, such as a file that does not exist, is only
                    // logged. The step still succeeds unless reading the list fails.
                    if (file.isDirectory()) {
                        if (DataUtils.deleteDir(file)) {
                            appManager.log(LogTag.UPDATE, "Deleted " + file.getPath());
                        } else {
                            appManager.log(LogTag.UPDATE, "Failed deleting " + file.getPath());
                        }
                    } else {
                        if (file.delete()) {
                            appManager.log(LogTag.UPDATE, "Deleted " + file.getPath());
                        } else {
                            appManager.log(LogTag.UPDATE, "Failed deleting " + file.getPath());
                        }
                    }
                }
            }

        } catch (IOException e) {
            appManager.logException(e);
            return false;
        }

        return true;
    }

}

/*
 * Puts the engine into its accepted-licence state and then runs the same SDK initialisation as the
 * app, so tests that need map data call load in their setup. paths builds the directory settings
 * from the Robolectric application's private and external files directories.
 */
package de.talvivio.localion;

import org.robolectric.RuntimeEnvironment;

import de.talvivio.engine.EngineModel;

/**
 * Starts the SDK the way the app's loadSdk does, behind the engine's licence check: the test
 * itself puts the engine stand-in into the state after a successful check, which nothing the
 * program can reach does.
 */
public final class SdkBehindLicenceCheck {

    /**
     * Only static helpers live here, so the constructor is private and no instances are made.
     */
    private SdkBehindLicenceCheck() {
    }

    /** The paths the app hands to the SDK: its private data path and its public data path. */
    public static SdkManager.SDKPaths paths() {
        SdkManager.SDKPaths paths = new SdkManager.SDKPaths();
        // Both data paths end in a slash, as the SDK receives them from the app.
        paths.SetBasePath(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/");
        paths.SetBigDataPath(RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath() + "/");
        paths.SetTempPath("");
        paths.SetDeveloperId("YOUR_DEVELOPER_ID");
        return paths;
    }

    /** Initialises the SDK with a licence the engine has accepted; map data is loaded then. */
    public static void load() throws SdkManager.SdkException {
        // The licence holder and validity passed here come back unchanged from LicenseInfos once
        // load has run.
        EngineModel.get().passLicenceCheckForTest("Test fleet", "31 December 2099");
        SdkManager.initialize(paths(), null, false);
    }
}

/*
 * Turns the main activity into a configurable test harness. Boolean intent extras, read in
 * onCreate before the parent's onCreate runs, decide which setup steps really run and which are
 * skipped. With the defaults, resource loading, SDK setup, AWS setup and normal intent processing
 * are all bypassed, and initialization jumps straight to onInitialized, which shows the splash
 * screen. Restart and termination requests are recorded in flags that tests can query, in place of
 * the real actions. onDestroy clears those flags along with the test manager's state, and asset
 * loading can be redirected through an injected OpenAssetFunction.
 */
package de.talvivio.navigator;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import dagger.android.AndroidInjector;

import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dialog.LBProgressDialog;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.TestAndroidManager;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

@ActivityScope
public class TestMainActivity extends MainActivity {

    /**
     * Names of boolean intent extras. An absent extra counts as false, except
     * USE_NORMAL_DELEGATES, which counts as true.
     */
    public static final String CHECK_LICENSE_EXPIRY_EXTRA_KEY = "CHECK_EXPIRY";
    public static final String SHOW_LEGAL_HINTS_EXTRA_KEY = "SHOW_LEGAL_HINTS";
    public static final String INITIALIZE_SDK = "INITIALIZE_SDK";
    public static final String INITIALIZE_AWS = "INITIALIZE_AWS";
    public static final String USE_NORMAL_DELEGATES = "USE_NORMAL_DELEGATES";
    public static final String USE_NORMAL_INTENT_PROCESSING = "USE_NORMAL_INTENT_PROCESSING";
    public static final String USE_PLAIN_TEST_MANAGER = "USE_PLAIN_TEST_MANAGER";
    public static final String LOAD_RESOURCES = "LOAD_RESOURCES";
    public static final String USE_TALVIVIO_DIR_AS_PUBLIC_PATH = "USE_TALVIVIO_DIR_AS_PUBLIC_PATH";
    public static final String EXECUTE_RUNNABLES_ON_OS_THREAD = "EXECUTE_RUNNABLES_ON_OS_THREAD";

    /**
     * When a test assigns this, androidInjector() returns it instead of the parent's field of the
     * same name, which it hides.
     */
    public AndroidInjector<Fragment> fragmentInjector;

    public TestAndroidManager testAndroidManager;
    private boolean restartTried = false;
    /**
     * Set by the restart and terminate overrides in place of real actions, so tests can check what
     * was requested.
     */
    private boolean restartAutomatic = false;
    private boolean terminationHard = false;
    private boolean terminationTried = false;
    private boolean useNormalDelegates = false;
    private boolean useNormalIntentProcessing = false;
    private boolean usePlainTestManager = false;
    private boolean useOldTalvivioDir = false;
    private boolean executeOnOsThread = false;
    private boolean initializeSdk = false;
    private boolean loadResources = false;

    private OpenAssetFunction openAssetFunction;

    @Override
    public AndroidInjector androidInjector() {
        if (fragmentInjector == null) {
            return super.fragmentInjector;
        } else {
            return fragmentInjector;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("TEST", "onCreate, TestMainActivity");

        initializeSdk = getIntent().getBooleanExtra(INITIALIZE_SDK, false);
        // INITIALIZE_SDK forces normal delegates on: with INITIALIZE_SDK true and
        // USE_NORMAL_DELEGATES false, the result is still true.
        useNormalDelegates = initializeSdk || getIntent().getBooleanExtra(USE_NORMAL_DELEGATES, true);
        useNormalIntentProcessing = getIntent().getBooleanExtra(USE_NORMAL_INTENT_PROCESSING, false);
        usePlainTestManager = getIntent().getBooleanExtra(USE_PLAIN_TEST_MANAGER, false);

        loadResources = getIntent().getBooleanExtra(LOAD_RESOURCES, false);
        useOldTalvivioDir = getIntent().getBooleanExtra(USE_TALVIVIO_DIR_AS_PUBLIC_PATH, false);
        executeOnOsThread = getIntent().getBooleanExtra(EXECUTE_RUNNABLES_ON_OS_THREAD, false);

        // Called last, so every flag is already set for any overridden method reached from the
        // parent's onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    @Inject
    public void setSharedManager(AndroidManager androidManager) {
        // Only the first manager is kept; later injections or calls return without replacing it.
        if (this.manager != null || testAndroidManager != null) return;

        // The plain manager ignores the injected instance entirely and never gets normal delegate
        // injection.
        if (usePlainTestManager) {
            TestAndroidManager plainManager = new TestAndroidManager();
            super.setSharedManager(plainManager);
            testAndroidManager = plainManager;
            testAndroidManager.setExecuteRunOnOsThread(executeOnOsThread);
        } else {
            super.setSharedManager(androidManager);
            // If the injected manager is not a TestAndroidManager, testAndroidManager stays null,
            // and so does getSharedManager().
            if (androidManager instanceof TestAndroidManager) {
                testAndroidManager = (TestAndroidManager) androidManager;
                testAndroidManager.setExecuteRunOnOsThread(executeOnOsThread);
                if (useNormalDelegates) {
                    testAndroidManager.triggerNormalDelegateInjection();
                }
            }
        }
    }

    @Override
    public void onPermissionsGranted() {
        // Runs the three steps in this fixed order; setupResources may continue straight on into
        // onResourcesReady.
        setupAppManager();
        setupSettings();
        setupResources();
    }

    @Override
    public void setupAppManager() {
        super.setupAppManager();

        // Starts from the path the parent setup already stored and writes it back, possibly
        // replaced below.
        String publicDataPath = getSharedManager().getPublicDataPath();
        if (useOldTalvivioDir) {
            // Replaces the configured path with external main storage plus "/TALVIVIO/".
            publicDataPath = getDeviceManager().getExternalMainStoragePath() + "/TALVIVIO/";
        }
        log(LogTag.ACTIVITY, "Set public data path: " + publicDataPath);
        getSharedManager().setPublicDataPath(publicDataPath);
    }

    @Override
    public void setupResources() {
        if (loadResources) {
            super.setupResources();
        } else {
            // Skips resource loading and continues the chain as if resources were ready.
            onResourcesReady();
        }
    }

    @Override
    public void onResourcesReady() {
        resourcesExist = true;

        setupSharedLibrary();
        setupConfigs();

        // AWS takes priority: with INITIALIZE_AWS set and login disabled, nothing further runs
        // from here, not even onInitialized. The SDK branch reads the extra again instead of the
        // cached field and runs initializeSdk on the manager's OS thread.
        if (getIntent().getBooleanExtra(INITIALIZE_AWS, false)) {
            if (getConfigurationRepository().isLoginEnabled()) {
                setupAwsConnection();
            }
        } else {
            if (getIntent().getBooleanExtra(INITIALIZE_SDK, false)) {
                getSharedManager().runOnOSThread(this::initializeSdk);
            } else {
                onInitialized();
            }
        }
    }

    @Override
    public void initializeSdk() {
        // Without the flag, the SDK step is skipped and initialization completes directly.
        if (initializeSdk) {
            super.initializeSdk();
        } else {
            onInitialized();
        }
    }

    @Override
    public boolean isNativeSideAvailable() {
        // Returns false without consulting the parent unless the SDK was requested.
        return initializeSdk && super.isNativeSideAvailable();
    }

    @Override
    public void setupSharedLibrary() {
        if (initializeSdk) {
            super.setupSharedLibrary();
            // Switches the shared application into Espresso test mode once the parent's library
            // setup has finished.
            getSharedManager().getSharedApplication().setEspressoTestMode(true);
        }
    }

    @Override
    protected void checkMapExistence() {
        // Both intent entry points fall back to processMainIntent, which here only shows the
        // splash screen.
        if (useNormalIntentProcessing) {
            super.checkMapExistence();
        } else {
            processMainIntent();
        }
    }

    @Override
    public void parseActivityIntents(Intent intent) {
        if (useNormalIntentProcessing) {
            super.parseActivityIntents(intent);
        } else {
            processMainIntent();
        }
    }

    @Override
    protected void processMainIntent() {
        getScreenManager().showSplashScreen();
    }

    @Override
    protected LBProgressDialog createProgressDialog(boolean cancelable) {
        // Tests get no progress dialog; callers receive null.
        return null;
    }

    /**
     * Does nothing, so the login-enabled branch of onInitialized has no effect.
     */
    @Override
    public void updateCloudServices() { }

    @Override
    protected void onInitialized() {
        Log.d("TEST", "onInitialized, TestMainActivity");
        // Set first, so code reached from the steps below already sees the activity as
        // initialized.
        fullyInitialized = true;
        getScreenManager().createDrawerEntries();

        if (initializeSdk) {
            getScreenManager().updateUserPoiExistence();
        }

        checkMapExistence();

        if (getConfigurationRepository().isLoginEnabled()) {
            updateCloudServices();
        }

        if (getIntent().getBooleanExtra(SHOW_LEGAL_HINTS_EXTRA_KEY, false)) {
            // When legal hints are requested, business logic starts only from their completion
            // callback.
            showLegalHints(getIntent(), () -> startBusinessLogic());
        } else {
            startBusinessLogic();
        }
    }

    @Override
    public void noNewLicenseFound() {
        // Before initialization, the invalid-license screen appears only if SDK initialization was
        // attempted. Afterwards, the expiry check runs only when CHECK_EXPIRY is set.
        if (!isFullyInitialized()) {
            if (getSdkManager().wasSdkInitializationTried()) {
                getScreenManager().showInvalidLicenseScreen();
            }
        } else {
            if (getIntent().getBooleanExtra(CHECK_LICENSE_EXPIRY_EXTRA_KEY, false)) {
                checkLicenseExpiresSoon();
            }
        }
    }

    @Override
    protected void prepareMapFragment() {
        if (initializeSdk) {
            super.prepareMapFragment();
        }
    }

    @Override
    public boolean isFullyInitialized() {
        // Without SDK initialization this is always true; for example, initializeSdk false returns
        // true whatever the parent reports.
        return !initializeSdk || super.isFullyInitialized();
    }

    @Override
    public TestAndroidManager getSharedManager() {
        // Narrows the return type and returns only the test manager, which is null until
        // setSharedManager stores one.
        return testAndroidManager;
    }

    @Override
    public void restartNavigator() {
        // Records the request instead of restarting; this form counts as not automatic.
        restartTried = true;
        restartAutomatic = false;
    }

    @Override
    public void restartNavigator(boolean automatic) {
        // Records the attempt and marks it automatic instead of restarting.
        restartTried = true;
        restartAutomatic = true;
    }

    @Override
    public void terminate(boolean hard) {
        // Only the request and its kind are recorded; the activity keeps running.
        terminationHard = hard;
        terminationTried = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the recorded flags and the test manager's state once the parent's teardown has
        // run.
        restartTried = false;
        terminationTried = false;
        terminationHard = false;
        testAndroidManager.resetState();
    }

    public boolean isRestartTried() {
        return restartTried;
    }

    public boolean isTerminationTried() {
        return terminationTried;
    }

    public boolean isTerminationHard() {
        return terminationHard;
    }

    public void setUseNormalIntentProcessing(boolean useNormalIntentProcessing) {
        this.useNormalIntentProcessing = useNormalIntentProcessing;
    }

    @Override
    public InputStream openAsset(String assetFile) throws IOException {
        // An injected function takes precedence; otherwise the asset is looked up as a class
        // resource.
        if (openAssetFunction != null) {
            return openAssetFunction.openAsset(assetFile);
        }
        return getAssetAsStream(assetFile);
    }

    public void setOpenAssetFunction(OpenAssetFunction openAssetFunction) {
        this.openAssetFunction = openAssetFunction;
    }

    protected InputStream getAssetAsStream(String assetFile) {
        // Class.getResourceAsStream resolves a name without a leading slash relative to the
        // runtime class's package, and returns null when nothing is found.
        return getClass().getResourceAsStream(assetFile);
    }

    @FunctionalInterface
    public interface OpenAssetFunction {
        InputStream openAsset(String assetFile) throws IOException;
    }
}

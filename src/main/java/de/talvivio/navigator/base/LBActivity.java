/*
 * Drives the navigator's base activity from creation to a usable map screen. It wires the injected
 * shared AndroidManager, loads the native library, copies or updates data resources, connects the
 * backend, loads the SDK and then picks the first screen. Startup is a chain of callbacks rather
 * than one call: onCreate schedules setupResources, which leads through onResourcesReady to
 * initializeSdk, while setupAwsConnection reports back through awsInitialized or
 * handleStateChange. handleInitializationResults is where these paths meet; it acts only once the
 * activity has resumed, the backend side is done and SDK loading was tried, and onInitialized then
 * runs once, guarded by fullyInitialized. Flags on the instance record how far startup got,
 * whether a restart is pending and whether the process was recreated after being killed, while
 * subclasses supply intent parsing and the destination drawable.
 */
package de.talvivio.navigator.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AndroidRuntimeException;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import pelnotia.base.system.AOSApplication;
import pelnotia.base.system.AOSContextProviderInterface;
import pelnotia.base.system.AphAMApplicationManagerJv;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.RemoteMessage;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import de.talvivio.lnintents.information.wind.WindInformationRequestBroadcastBuilder;
import de.talvivio.lnintents.lngeo.LNGeoResponseBuilder;
import de.talvivio.localion.DesignManager;
import de.talvivio.localion.GeoDbManager;
import de.talvivio.localion.LicenseInfos;
import de.talvivio.localion.LocalionMobileLibrary;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.navigation.NavigationState;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.Application;
import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.R;
import de.talvivio.navigator.WebViewActivity;
import de.talvivio.navigator.constants.AnalyticEvents;
import de.talvivio.navigator.constants.ConnectionState;
import de.talvivio.navigator.constants.Duration;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.constants.Scale;
import de.talvivio.navigator.constants.SignInAction;
import de.talvivio.navigator.constants.SupportedLanguage;
import de.talvivio.navigator.constants.ThemeUpdate;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.controllers.SettingsController;
import de.talvivio.navigator.dagger.components.DaggerNavigationDrawerComponent;
import de.talvivio.navigator.dialog.LBProgressDialog;
import de.talvivio.navigator.managers.AndroidAnalyticsManager;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidDeviceManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.AndroidNotificationManager;
import de.talvivio.navigator.managers.AndroidResourceManager;
import de.talvivio.navigator.managers.AndroidScreenManager;
import de.talvivio.navigator.managers.AndroidTranslationManager;
import de.talvivio.navigator.managers.AwsManager;
import de.talvivio.navigator.managers.BackendManager;
import de.talvivio.navigator.managers.DeviceManager;
import de.talvivio.navigator.managers.LicenseManager;
import de.talvivio.navigator.managers.NavigatorApiManager;
import de.talvivio.navigator.managers.ResourceManager;
import de.talvivio.navigator.managers.SdkManager;
import de.talvivio.navigator.objects.LicenseMode;
import de.talvivio.navigator.objects.NavigationDrawer;
import de.talvivio.navigator.objects.NetworkReceiver;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.objects.UpdateInformationVersion;
import de.talvivio.navigator.repositories.ConfigurationRepository;
import de.talvivio.navigator.screens.ScreenWithProgressBar;
import de.talvivio.navigator.utils.AndroidUpdateDataAdjuster;
import de.talvivio.navigator.utils.DataUtils;
import de.talvivio.navigator.utils.DateUtils;
import de.talvivio.navigator.utils.DeviceUtils;
import de.talvivio.navigator.utils.Settings;
import de.talvivio.navigator.utils.SettingsUtils;
import de.talvivio.navigator.utils.SharedPreferenceConverter;
import de.talvivio.navigator.utils.SimpleTextUtils;
import de.talvivio.navigator.utils.SystemSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.commons.collections4.queue.CircularFifoQueue;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Base activity that sets up and connects all application components
 */
public abstract class LBActivity extends AppCompatActivity implements HasAndroidInjector, LBGeneralActivity,
        BackendManager.ConnectionStateChangeHandler, AOSContextProviderInterface {
    /**
     * Max number of activity restarts allowed before the restart loop detection is triggered
     */
    public static final int MAXIMUM_RESTARTS = 5;

    /**
     * Id for notification channel that is used during the navigation in the background
     */
    public static final String BACKGROUND_NAVIGATION_CHANNEL_ID = "de.talvivio.navigator.BACKGROUND_NAVIGATION";
    /**
     * Name of the notification channel that is used during the navigation in the background
     */
    public static final String BACKGROUND_NAVIGATION_CHANNEL_NAME = "Background navigation";

    /**
     * Id for notifications that require loud events
     */
    public static final String LOUD_NAVIGATION_EVENTS_CHANNEL_ID = "de.talvivio.navigator.LOUD_EVENTS";
    /**
     * Name for notifications that require loud events
     */
    public static final String LOUD_NAVIGATION_EVENTS_CHANNEL_NAME = "Loud navigation events";

    /**
     * Filled by AndroidInjection.inject in onCreate and returned from androidInjector, so
     * fragments hosted by this activity are injected from the same Dagger graph.
     */
    @Inject
    public DispatchingAndroidInjector<Fragment> fragmentInjector;
    /**
     * Set by Dagger through setSharedManager during AndroidInjection.inject in onCreate; nearly
     * every helper below reads through it, so none of them may be used before injection has run.
     */
    public AndroidManager manager;

    /**
     * Set the shared manager that loads the current instance to a shared state usable for all other components
     *
     * @param manager AndroidManager
     */
    @Inject
    public void setSharedManager(AndroidManager manager) {
        this.manager = manager;
    }

    /**
     * Get the current shared manager
     * @return AndroidManager
     */
    public AndroidManager getSharedManager() {
        return manager;
    }

    protected NavigationDrawer navigationDrawer;
    /**
     * Created on the first checkPullSettings call and handed to the repeating task; a non-null
     * value means the pull-settings job is already scheduled, so later calls do nothing.
     */
    protected RunnableTerminator pullSettingsTerminator;
    /**
     * Registered in setupAwsConnection and unregistered in onDestroy; null means not registered,
     * which keeps both steps from running twice.
     */
    protected NetworkReceiver networkReceiver = null;
    /**
     * Registered in setupConfigs for managed restriction changes and unregistered in onDestroy;
     * null means not registered.
     */
    protected BroadcastReceiver managedConfigurationReceiver = null;
    /**
     * True from the start of setupResources until onResourcesReady; while true, restartNavigator
     * only records the request instead of restarting.
     */
    protected boolean settingUpResources = false;
    /**
     * Set with restartIntent when a restart arrives during resource setup; onResourcesReady
     * performs the postponed restart with that intent.
     */
    protected boolean restartRequested = false;
    protected Intent restartIntent = null;
    /**
     * Run in insertion order by onSignedOut and onSignedIn when the backend connection state
     * changes; managed through the register, remove and clear methods at the end of the class.
     */
    protected List<Runnable> signOutActions = new ArrayList<>();
    protected List<Runnable> signInActions = new ArrayList<>();
    /**
     * Intents held back until parseSavedIntents can hand them to parseActivityIntents; the
     * copy-on-write list lets the loop iterate a snapshot while other code appends.
     */
    protected List<Intent> receivedIntents = new CopyOnWriteArrayList<>();
    /**
     * True between a recreation after a process kill and the end of the fragment clean-up in
     * startBusinessLogic; handleInitializationResults ignores every call while it is set.
     */
    private boolean appIsBeingRestartedFromDeath = false;
    /**
     * Set together with the flag above but not cleared by startBusinessLogic; it keeps
     * showLegalHints from showing hint screens after such a recreation and can be reset through
     * its setter.
     */
    protected boolean appWasRestartedFromDeath = false;
    protected boolean resourcesExist = false;
    /**
     * Set on the first onResume; handleInitializationResults waits for it so no startup screen is
     * chosen before the activity is in the foreground.
     */
    protected boolean activityResumed = false;
    /**
     * Set when the backend side is done, either through awsInitialized or through an ERROR during
     * initialization with login disabled; one of the conditions of handleInitializationResults.
     */
    protected boolean awsInitialized = false;
    /**
     * Set once in onInitialized; afterwards onResume parses intents instead of evaluating
     * initialization results, and later license or sign-in events take their initialized paths.
     */
    protected boolean fullyInitialized = false;
    /**
     * True while a downloaded license waits for the running navigation to end; exposed through
     * isLicenseReloadRequired and cleared when newLicenseDownloaded reloads the data.
     */
    protected boolean licenseReloadRequired = false;
    /**
     * Keeps checkLicenseExpiresSoon to one dialog; newLicenseDownloaded clears it so the new
     * license can warn again.
     */
    protected boolean licenseExpiringDialogShown = false;
    /**
     * Set when the license check ends with no new license before full initialization;
     * onInitialized then runs the expiry check it would otherwise have missed.
     */
    protected boolean noNewLicenseFoundBeforeInitialized = false;
    /**
     * Reported by noStandardTrafficRequest and cleared by requestForRouteStarted.
     */
    protected boolean noTrafficUntilRouteRequest = false;
    /**
     * Set as soon as startBusinessLogic begins its work, so repeated calls from resumes,
     * permission grants or download screens return early.
     */
    protected boolean businessLogicStarted = false;
    /**
     * Marks that the next onPermissionsGranted belongs to a serial permission request, which
     * reloads the license instead of continuing startup.
     */
    protected boolean requestingSerialPermission = false;
    /**
     * Read from settings in onCreate and applied by setupAppPaddings as bottom padding of the root
     * and drawer layouts.
     */
    protected int bottomPadding = 0;
    /**
     * Registered with LocalBroadcastManager, so it only receives broadcasts sent inside this
     * process through that manager; unregistered in onDestroy.
     */
    private BroadcastReceiver pushNotificationsReceiver = null;

    @Override
    public AndroidInjector androidInjector() {
        return fragmentInjector;
    }

    @Override
    public Context getContext() {
        // Callers of the context provider interface get the application context, not this
        // activity.
        return getApplicationContext();
    }

    /**
     * Modify the base context to change the default locale (short heal to ensure the translation is fitting to the user language)
     * @param newBase context
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The stored language is applied before super.attachBaseContext, so resources resolved
        // through this activity already use it; modifyContextLanguage returns the context
        // unchanged when no language applies.
        newBase = modifyContextLanguage(newBase, newBase.getResources().getConfiguration());

        super.attachBaseContext(newBase);
    }

    /**
     * Adjust the configuration of the current base context
     *
     * @param overrideConfiguration Confiuration
     */
    @Override
    public void applyOverrideConfiguration(android.content.res.Configuration overrideConfiguration) {
        // Only uiMode is taken from the requested override; every other field is reset to the base
        // context's configuration, so the locale set in attachBaseContext is not replaced by the
        // override's locale.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * During the activity's creation the static context is set and the app will setup in the UI
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set the static context
        ((Application) getApplicationContext()).setActivity(this);
        // Inject possible dependencies
        AndroidInjection.inject(this);

        // Initialize the activity
        super.onCreate(null);
        // super.onCreate received null instead of the saved bundle, so the framework restores no
        // fragment or view state; a recreated activity is handled by the restart branch below.
        log(LogTag.ACTIVITY, "onCreate " + this.toString());
        // Instantiate all Managers to provide them in the UI
        setupAppManager();

        // The savedInstanceState is not null when the activity was created after the os killed it
        if (savedInstanceState != null) {
            // A non-null bundle means the process was recreated after the system killed it. Both
            // death flags are set, all normal setup is skipped, and restartNavigator is scheduled
            // after Duration.TIME_OUT_WAITING_FOR_INTENT, which also runs the restart loop check.
            appIsBeingRestartedFromDeath = true;
            appWasRestartedFromDeath = true;
            log(LogTag.ACTIVITY, "App was resurrected from OS kill");
            // None UI components are initialized during the activity lifecycle
            // Restart the app to ensure all components are created properly
            getSharedManager().runOnOSThread(this::restartNavigator, Duration.TIME_OUT_WAITING_FOR_INTENT);
            return;
        }

        // The standard process when the app starts
        log(LogTag.ACTIVITY, "LBActivity was created");

        // Set the theme, the layout and the toolbar
        setupAppAppearance();
        // Setup the shared library and pass required data to it
        setupSharedLibrary();
        // Initialize the app settings
        setupSettings();
        // Ask for required permissions
        getDeviceManager().setupPermissionHandling();

        // Check if analytics should be enabled
        boolean doCollectStatistics = new Settings().getStatisticsCollectionIdentifier() == 0;
        // Collection is on only when the stored statistics identifier is 0; any other value turns
        // Firebase Analytics collection off.
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(doCollectStatistics);

        // Notification channels exist from Android O on; creating a channel with an id that
        // already exists does not add a second one, so this runs on every creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create notification channel for background navigation notification
            createNavigationInBackgroundChannel();
            createLoudNavigationEventsChannel();
        }

        // Connect to AWS
        setupAwsConnection();
        // Set the padding for command bars
        bottomPadding = getSettings().getBottomPadding();
        // setupSettings ran earlier in this method, so the padding is read from the user settings
        // directory before setupAppPaddings applies it to the layouts.
        setupAppPaddings();

        // Initiate all required resources
        getSharedManager().runOnOSThread(this::setupResources, 1);
        // setupResources was only scheduled above, so onCreate returns before any resource is
        // copied; startup continues in setupResources and its callbacks.
        log(LogTag.ACTIVITY, "onCreateDone");
    }

    /**
     * Creates a new notification channel for the navigation in the background
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNavigationInBackgroundChannel() {
        // IMPORTANCE_LOW shows the ongoing background navigation notification without sound, and
        // badges are off so it does not mark the launcher icon.
        NotificationChannel notificationChannel = new NotificationChannel(BACKGROUND_NAVIGATION_CHANNEL_ID, BACKGROUND_NAVIGATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setShowBadge(false);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * Creates a new notification channel for loud navigation events
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createLoudNavigationEventsChannel() {
        // IMPORTANCE_HIGH lets these notifications make sound and appear as heads-up
        // notifications; badges are off as for the background channel.
        NotificationChannel notificationChannel = new NotificationChannel(LOUD_NAVIGATION_EVENTS_CHANNEL_ID, LOUD_NAVIGATION_EVENTS_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setShowBadge(false);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * Opens the navigation drawer on clicking menu
     *
     * @param keyCode keyCode
     * @param event   KeyEvent
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the hardware menu key is handled here; it opens the drawer from the start edge when
        // the screen manager has one and is consumed even when there is no drawer, so the default
        // menu handling never sees it.
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, event);
        }
        DrawerLayout layout = manager.getScreenManager().getDrawerLayout();
        if (layout != null) {
            layout.openDrawer(GravityCompat.START);
        }
        return true;
    }

    /**
     * onBackPressed
     */
    @Override
    public void onBackPressed() {
        // The shared manager gets the back event first; true means it consumed it and the default
        // activity behaviour is skipped.
        if (getSharedManager().onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * Adjust screen manager on config change
     *
     * @param newConfig Configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // An ORIENTATION_CHANGE event with old and new values is logged only when the current
        // resources and the incoming configuration disagree; any value other than portrait,
        // including undefined, is reported as LANDSCAPE.
        int old = getResources().getConfiguration().orientation;
        if (newConfig.orientation != old) {
            Map<String, String> params = new HashMap<>();
            params.put(AnalyticEvents.Param.OLD_ORIENTATION.name(), old == Configuration.ORIENTATION_PORTRAIT ? "PORTRAIT" : "LANDSCAPE");
            params.put(AnalyticEvents.Param.NEW_ORIENTATION.name(), newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? "PORTRAIT" : "LANDSCAPE");
            getSharedManager().logEvent(AnalyticEvents.Event.ORIENTATION_CHANGE.name(), params);
        }

        // On API 25 and lower the resources are updated with the new configuration by hand before
        // the superclass call.
        if (Build.VERSION.SDK_INT <= 25) {
            log(LogTag.ACTIVITY, "manually set config, orientation: " + newConfig.orientation);
            getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics());
        }


        super.onConfigurationChanged(newConfig);
        // Re-applies the stored language to the current configuration; the returned context is not
        // used, so the effect here comes from Locale.setDefault and setLocale on that
        // configuration object.
        modifyContextLanguage(this, getResources().getConfiguration());
        // Locale lists exist from API N; older versions fall back to the single locale field, or
        // the text "null" when it is unset. Only used for the log line.
        String locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? newConfig.getLocales().toLanguageTags() : newConfig.locale != null ? newConfig.locale.toString() : "null";
        String orientation = newConfig.orientation + "";
        int nightModeFlags = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        log(LogTag.ACTIVITY, "On configuration changed, locale is " + locale + ", orientation is " + orientation + ", uiMode is " + newConfig.uiMode + ", nightMode is " + nightModeFlags);

        log(LogTag.ACTIVITY, "getSharedManager()" + getSharedManager() + ", getMapSettings  " + getSharedManager().getSettings() +
                ", getNightMode " + getSharedManager().getSettings().getNightMode() +
                ", getSdkManager().isSdkLoaded() " + getSdkManager().isSdkReady()
        );

        adjustNightModeBasedOnConfigurationNightMode(newConfig);

        // The drawer and the screen manager are told whether the new layout is portrait; every
        // other orientation is treated as landscape.
        if (null != navigationDrawer) {
            navigationDrawer.updateDimensions(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
        this.getScreenManager().updateDimension(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Change the night mode settings of the shared libraries based on the real night mode of the device
     *
     * @param newConfig configuration that is used
     */
    private void adjustNightModeBasedOnConfigurationNightMode(Configuration newConfig) {
        // UI_MODE_NIGHT_MASK keeps only the night bits of uiMode; anything but NIGHT_YES,
        // including NIGHT_UNDEFINED, counts as day. Nothing happens unless the user setting is
        // AUTO_OS and the SDK is ready.
        int nightModeFlags = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        /*
         * Only switch when the mode of the SDK differs from the mode of the OS,
         * so the same change is not applied twice.
         */
        if (getSharedManager() != null && getSharedManager().getSettings() != null &&
               getSharedManager().getSettings().getNightMode() == ThemeUpdate.AUTO_OS &&
               getSdkManager().isSdkReady()
        ) {
            if (nightModeFlags != Configuration.UI_MODE_NIGHT_YES) {
                if ((getSdkManager().getNightMode() != DesignManager.NightMode.DAY)) {

                    // The theme setting and the map are switched together, passing false for day
                    // and true for night to onMapNightModeChange.
                    getSettingsController().setNightMode(ThemeUpdate.DAY);
                    getScreenManager().onMapNightModeChange(null, false);
                }
            } else {
                if ((getSdkManager().getNightMode() != DesignManager.NightMode.NIGHT)) {

                    getSettingsController().setNightMode(ThemeUpdate.NIGHT);
                    getScreenManager().onMapNightModeChange(null, true);
                }
            }
        }
    }

    /**
     * Enables the option menu seaparators
     *
     * @param menu Menu
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group dividers exist from API P; older versions show the menu without them. Returning
        // true lets the menu be displayed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            menu.setGroupDividerEnabled(true);
        }
        return true;
    }

    /**
     * When creating a new context menu the dividers are added to make it more readable
     *
     * @param menu     ContextMenu
     * @param v        View
     * @param menuInfo MenuInfo
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (menu != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            menu.setGroupDividerEnabled(true);
        }
    }

    /**
     * Initiate the handling of all application components when the activity is started
     */
    @Override
    public void onStart() {
        super.onStart();
        // A ready SDK whose native application can no longer be reached means the Java and native
        // states no longer match, so the navigator restarts with the restart loop check enabled.
        if (getSdkManager().isSdkReady() && !isNativeSideAvailable()) {
            // App crashed during startup - restart App
            log(LogTag.ACTIVITY, "Native side is not available anymore - Request application restart");
            restartNavigator();
        }
    }

    /**
     * On activity resumed the BusinessLogic is started and the sdk will be initialized
     */
    @Override
    public void onResume() {
        log(LogTag.ACTIVITY, "onResume");
        super.onResume();

        getSharedManager().onResume();
        // Track the app opening
        getSharedManager().logEvent("app_open", null);

        final boolean permissionDenied = getDeviceManager().werePermissionsRequestedInSettings();
        log(LogTag.ACTIVITY, "permissionDenied " + permissionDenied);

        // After the user was sent to the system settings to grant permissions, the device manager
        // is told the user has come back so it can re-check them.
        if (getDeviceManager().werePermissionsRequestedInSettings()) {
            getDeviceManager().returnedFromSettingsAfterPermissionRequest();
        }

        // The SDK is resumed only once it is loaded; before loadSdk succeeds there is nothing to
        // resume.
        if (getSdkManager().isSdkReady()) {
            getSdkManager().onResumeSdk();
        }

        // Must be set before handleInitializationResults below, which ignores every call until the
        // activity has resumed.
        activityResumed = true;

        // Before full initialization this resume may be the last missing condition, so the results
        // are evaluated. Afterwards pending intents are parsed, except while the update
        // explanation screen is shown, which leaves them queued in receivedIntents.
        if (!isFullyInitialized()) {
            handleInitializationResults();
        } else {
            if (!"UPDATE_EXPLANATION".equals(getScreenManager().getNameOfCurrentScreen())) {
                parseSavedIntents();
            }
        }

        // The system night mode may have changed while the activity was paused, so the AUTO_OS
        // night mode is checked again on every resume.
        adjustNightModeBasedOnConfigurationNightMode(getResources().getConfiguration());
    }

    /**
     * When all conditions are passed the map fragment is prepared and the first screen is shown
     */
    protected void startBusinessLogic() {
        // When onResume is called multiple times this will ensure the business logic is only executed once
        if (businessLogicStarted) {
            return;
        }
        // The flag is captured before the death branch so exactly one branch runs: the fragment
        // removal callback clears the field, possibly before it returns, and reading the field
        // again afterwards could start the normal branch as well.
        final boolean wasRestartedFromDeath = this.appIsBeingRestartedFromDeath;
        // Shared tail of both branches: chooses between the sign-in screen and the map, hands over
        // pending intents and reloads the download list. Sign-in is shown only with network
        // available and when the user is neither signed in nor has skipped login for either
        // reason.
        final Runnable runnableAfterFragments = () -> {
            // A fleet's customization runs the SDK's in-app unit tests, on the map view just prepared
            if (getConfigurationRepository().areLocalionUnitTestsEnabled()) {
                LocalionMobileLibrary.initialize(findViewById(R.id.mapView));
                AphAMApplicationManagerJv.AllocManager();
                AphAMApplicationManagerJv.InitiateTests(true, false);
            }
            // If the device has network available and the user is not logged in he has to sign in
            if (getDeviceManager().isNetworkAvailable() &&
                    !getBackendManager().isLoggedIn() && !getBackendManager().wasLoginSkipped() &&
                    !getBackendManager().wasLoginSkippedBecausOfPoorNetworkConnectivity()) {
                getScreenManager().showSignInScreen();
            } else {
                if (getScreenManager().isMapFragmentReady()) {
                    getScreenManager().returnToMapScreen();
                }
            }
            parseSavedIntents();
            getSharedManager().getDownloadManager().loadListFromSource(true, false);
        };

        if (this.appIsBeingRestartedFromDeath) {
            log(LogTag.ACTIVITY, "onResume: app was restarted from assassination do special handling");
            // After a recreation from a process kill all screens are removed from the fragment
            // manager first; the map fragment is prepared and the SDK resumed only inside the
            // completion callback.
            getScreenManager().removeAllScreensFromFragmentManager(() -> {
                this.appIsBeingRestartedFromDeath = false;
                prepareMapFragment();
                if (isNativeSideAvailable() && getSdkManager().isSdkReady()) {
                    getSdkManager().onResumeSdk();
                }
                runnableAfterFragments.run();
            });
        }

        if (!wasRestartedFromDeath) {
            prepareMapFragment();
            if (isNativeSideAvailable() && getSdkManager().isSdkReady()) {
                getSdkManager().onResumeSdk();
            }
            runnableAfterFragments.run();
        }

        // Set right after either branch was started, not when the callback finishes, so a second
        // call during an asynchronous fragment removal still returns early.
        businessLogicStarted = true;
    }

    /**
     * Overridable hook; the base version delegates to the screen manager.
     */
    protected void prepareMapFragment() {
        getScreenManager().prepareMapFragment();
    }

    /**
     * Execute all received Intents/Actions from Share, getPOIs etc
     */
    private synchronized void parseSavedIntents() {
        // Synchronized on the activity, so two callers cannot pass the same saved intents to
        // parseActivityIntents at once; the queue is emptied after all entries were passed on.
        if(!receivedIntents.isEmpty()) {
            for(final Intent intent : receivedIntents) {
                log(LogTag.ACTIVITY, "Parse saved activity intent " + intent);
                this.parseActivityIntents(intent);
            }
            receivedIntents.clear();
        }

        // The launch intent is parsed again only when getCallingPackage is set, which happens only
        // for activities started for a result, and when the SDK is ready to act on it.
        if(getCallingPackage() != null && getIntent() != null && getSdkManager() != null && getSdkManager().isSdkReady()) {
            parseActivityIntents(getIntent());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        getSharedManager().onPause();
        // Pause the SDK unless the navigation keeps running in the background
        if (isNativeSideAvailable() && getSdkManager().isSdkReady()) {
            if (!getSharedManager().getSettings().areNavigationNotificationsEnabled() &&
                    !getSharedManager().getRoutingController().isNavigationInProgress()) {
                getSdkManager().onPauseSdk();
            }
        }
        // Hides the soft keyboard when the activity leaves the foreground.
        manager.getKeyboardController().showKeyboard(null, false);
    }

    @Override
    public void onStop() {
        getSharedManager().onStop();
        getSharedManager().logEvent(AnalyticEvents.Event.APP_STOPPED.name(), null);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Teardown order: the navigation notification is removed and the static activity reference
        // cleared, every receiver registered during setup is unregistered and nulled so nothing is
        // unregistered twice, a running navigation is stopped and the SDK unloaded, and
        // super.onDestroy runs last.
        getNotificationManager().onNavigationStopped(this);
        ((Application) getApplicationContext()).setActivity(null);
        if(null != networkReceiver) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if(null != managedConfigurationReceiver) {
            unregisterReceiver(managedConfigurationReceiver);
            managedConfigurationReceiver = null;
        }
        if(pushNotificationsReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(pushNotificationsReceiver);
            pushNotificationsReceiver = null;
        }

        // After getting destroyed the headless running navigation should stop
        if (getSharedManager().getRoutingController().isNavigationInProgress() && getSharedManager().getRoutingController().getRouter() != null) {
            getSharedManager().getRoutingController().getRouter().stopNavigating();
        }
        if (getSdkManager().isSdkReady()) {
            getSdkManager().unloadGpxTrack();
            getSdkManager().destroySdkManager();
        }
        super.onDestroy();
    }

    /**
     * Opens the app details in the system settings so the user can grant permissions there
     */
    public void openPermissionSetting() {
        // Opens this app's detail page in the system settings; NEW_TASK, NO_HISTORY and
        // EXCLUDE_FROM_RECENTS put it in its own task that leaves no entry in recents and is not
        // kept once the user leaves it.
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        ActivityCompat.startActivity(this, intent, null);
    }

    /**
     * After the permissions were granted either the license is reloaded, the business logic is started
     * or the map screen is shown again.
     */
    @Override
    public void onPermissionsGranted() {
        log(LogTag.ACTIVITY.toString(), "All permissions were granted - start the post creation");
        // Synchronized like the other startup steps. Three cases: a pending serial permission
        // request reloads the license, a grant before the business logic started starts it, and
        // any later grant returns to the map.
        synchronized (this) {
            if(requestingSerialPermission) {
                requestingSerialPermission = false;
                newLicenseDownloaded();
            } else if(!businessLogicStarted) {
                startBusinessLogic();
            }
            else {
                getScreenManager().returnToMapScreen();
            }
        }
    }

    /**
     * This will start all required resources for the sdk to functional properly
     */
    public void setupResources() {
        // settingUpResources stays true until onResourcesReady, so a restart requested meanwhile
        // is postponed instead of interrupting the copy.
        settingUpResources = true;
        getScreenManager().showSplashScreen();
        getSharedManager().getInternalCommunicationsManager().Splash_setProgressState(ScreenWithProgressBar.ProgressBarState.INDETERMINATE);
        getSharedManager().getInternalCommunicationsManager().Splash_setProgressTitle(getString(R.string.lb_string_initializing_dialog_title));
        // It is only treated as a first start if the data directory on the external storage doesn't exist either
        boolean isFirstStart = getSystemSettings().isFirstStart() && !new File(getDeviceManager().getExternalMainStoragePath(),  "TALVIVIO/").exists();

        if (isFirstStart) {
            log(LogTag.ACTIVITY, "Detected first start - start copying all required resources");
            getSystemSettings().setAppVersion(DeviceUtils.getUserAppVersion());
            getSharedManager().getSettings().setLastUpdateInformationShown(UpdateInformationVersion.newest());
            // Backup files are copied too when a TalvivioData directory exists on external
            // storage.
            copyResources(new File(getDeviceManager().getExternalMainStoragePath(),  "TalvivioData").exists());
        } else {
            // Not a first start: an update (setupUpdateState returns old and new version) or
            // missing SDK directories in the private path send the app through the update adjuster
            // before copying; otherwise the resources are complete and onResourcesReady is posted
            // to the UI thread.
            Pair<String, String> updateParts = setupUpdateState();

            if(updateParts != null || !DataUtils.doSdkDirsExist(getSharedManager().getPrivateDataPath())) {
                getSharedManager().getInternalCommunicationsManager().Splash_setProgressState(ScreenWithProgressBar.ProgressBarState.INDETERMINATE);
                // If no version is specified the app will simulate that it was updated from version "1.1.0" to the latest
                String oldAppVersion = updateParts != null ? updateParts.getLeft() : "1.1.0";
                AndroidUpdateDataAdjuster updateDataAdjuster = new AndroidUpdateDataAdjuster();
                // The adjuster reports through the callback; success continues with a resource
                // copy without backup files, while failure hides the progress bar and shows the
                // invalid sources screen, so onResourcesReady is never reached on that path.
                updateDataAdjuster.executeUpdates(oldAppVersion, false, getSharedManager(), success -> {
                    if(success) {
                        copyResources(false);
                    } else {
                        getSharedManager().getInternalCommunicationsManager().Splash_setProgressState(ScreenWithProgressBar.ProgressBarState.HIDDEN);
                        getScreenManager().showInvalidSourcesScreen();
                    }
                });
            } else {
                runOnUiThread(this::onResourcesReady);
            }
        }
    }

    /**
     * After the initial resources have been copied everything for the SDK handling will be handled.
     * The license directory should contain the license file and the maps folder all the required map areas.
     */
    public void onResourcesReady() {
        // Reached on the UI thread, either directly from setupResources or from the copy
        // callbacks.
        log(LogTag.ACTIVITY, "All required resources available - Setup all application components and initialize the sdk");
        getSharedManager().getInternalCommunicationsManager().Splash_setProgressState(ScreenWithProgressBar.ProgressBarState.INDETERMINATE);

        // First start and app version are recorded only after the resources are in place; the
        // stored version is what setupUpdateState compares against on the next launch.
        getSystemSettings().setFirstStart(false);
        getSystemSettings().setAppVersion(DeviceUtils.getUserAppVersion());
        settingUpResources = false;

        // A restart requested while resources were being set up is carried out now, with the
        // intent saved at that time.
        if (restartRequested) {
            restartNavigator(restartIntent);
        }

        // The configuration is loaded before the Crashlytics check below, which reads
        // isCrashlyticsEnabled from it, and stored settings are applied before the crash
        // processing action is read from them.
        setupConfigs();
        setupPushNotifications();
        getSharedManager().getSettingsController().applyStoredSettings();

        if (getConfigurationRepository().isCrashlyticsEnabled()) {
            setupCrashlytics();
            getSharedManager().setDoLoggingForCrashReports(getSharedManager().getSettings().getCrashProcessingAction());
            // Native crash checks run off the OS thread so they do not hold up the SDK load.
            getSharedManager().runOnNonOSThread(() -> getSharedManager().checkForNativeCrashes());
        }

        // resourcesExist is set under the activity lock and the SDK load is posted to the UI
        // thread, where startup continues in initializeSdk.
        synchronized (this) {
            resourcesExist = true;
            runOnUiThread(this::initializeSdk);
        }
    }

    /**
     * Handle connection state changes from backend for sign in/sign out handling of receivers
     *
     * @param previousState previous connection state
     * @param currentState  new connection state
     */
    @Override
    public void handleStateChange(final ConnectionState previousState, final ConnectionState currentState) {
        // Transitions are keyed on both the old and the new state; a repeated state is ignored.
        if (previousState == currentState) {
            return;
        }
        // INITIALIZED after SIGNED_IN or HANDLING_LICENCE ends the session; SIGNED_IN after
        // SIGNING_IN or INITIALIZED is a fresh sign-in. Other pairs for these targets, and target
        // states not listed, are ignored.
        switch (currentState) {
            case INITIALIZED:
                switch (previousState) {
                    // User was signed in and loses connection
                    case SIGNED_IN:
                    // Or use signed in and needs to verify the license
                    case HANDLING_LICENCE:
                        onSignedOut();
                        break;
                }
                break;
            case SIGNED_IN:
                switch (previousState) {
                    // User signed in successfully by entering his data
                    case SIGNING_IN:
                    // or connection could be established again after network screen was shown
                    case INITIALIZED:
                        onSignedIn();
                        break;
                }
                break;
            // ERROR is accepted only while the backend is still initializing: the stored AWS
            // configuration is cleared, and with login disabled startup goes on as if the backend
            // were done. ERROR after any other state throws IllegalStateException.
            case ERROR:
                if (previousState == ConnectionState.INITIALIZING) {
                    getSystemSettings().setAWSConfiguration(null);
                    // Restart app for new configuration to be applied if there were any
                    if (!getConfigurationRepository().isLoginEnabled()) {
                        awsInitialized = true;
                        runOnUiThread(this::handleInitializationResults);
                    } else {
                        restartNavigator(this.getIntent());
                    }
                }
                else {
                    throw new IllegalStateException("Somehow BackendManager got into ERROR state after SDK initialization was already tried");
                }
                break;
        }
    }

    /**
     * Initiate app configuration
     */
    protected void setupConfigs() {
        // The configuration is loaded first because the two defaults below and later checks in
        // onResourcesReady read from it.
        getSharedManager().getConfigurationRepository().loadConfiguration(this);
        getSharedManager().getSettings().setDefaultMapPerspective(getSharedManager().getConfigurationRepository().getMapPerspectiveDefault());
        getSharedManager().getSettings().setShowCurrentStreetInCruisingDefault(getSharedManager().getConfigurationRepository().isCurrentStreetVisibleDefault());

        // Registered only once; when the managed app restrictions change the configuration is
        // reloaded and the automatic download is told about it.
        if(managedConfigurationReceiver == null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED);
            managedConfigurationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    getConfigurationRepository().loadConfiguration(LBActivity.this);
                    getSharedManager().getInternalCommunicationsManager().AutomaticDownload_onConfigChanged();
                }
            };
            registerReceiver(managedConfigurationReceiver, filter);
        }
    }

    protected void setupPushNotifications() {
        // The receiver object is created only once. It handles two in-process actions: a push
        // message forwarded to the analytics manager, and a new messaging token passed on as the
        // push token; missing extras are ignored.
        if(pushNotificationsReceiver == null) {
            pushNotificationsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction() != null) {
                        switch (intent.getAction()) {
                            case "de.talvivio.navigator.PUSH_NOTIFICATION": {
                                RemoteMessage message;
                                // From API 33 the typed getParcelableExtra is used; older versions
                                // use the untyped variant.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    message = intent.getParcelableExtra("de.talvivio.navigator.PUSH_NOTIFICATION_EXTRA", RemoteMessage.class);
                                } else {
                                    message = intent.getParcelableExtra("de.talvivio.navigator.PUSH_NOTIFICATION_EXTRA");
                                }
                                if(message != null) {
                                    getAnalyticsManager().handleRemoteMessage(message);
                                }
                                break;
                            }
                            case "de.talvivio.navigator.NEW_FCM_TOKEN":
                                String lastToken = intent.getStringExtra("de.talvivio.navigator.NEW_FCM_TOKEN_EXTRA");
                                if(lastToken != null) {
                                    getAnalyticsManager().updatePushToken(lastToken);
                                }
                                break;
                        }
                    }
                }
            };
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("de.talvivio.navigator.PUSH_NOTIFICATION");
        intentFilter.addAction("de.talvivio.navigator.NEW_FCM_TOKEN");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(pushNotificationsReceiver, intentFilter);
    }

    /**
     * Check for app updates/installations
     *
     * @return String oldVersion and new Version
     */
    protected Pair<String, String> setupUpdateState() {
        // DeviceUtils.isUpdate compares the stored and the current version. On an update the
        // settings directory is pointed at the public User/Settings folder, the hint and push
        // flags are set again so they show or sync once more, and the leftover update folder and
        // AppUpdateTask.json are deleted. Returns null when no update is found.
        final String currentVersion = DeviceUtils.getUserAppVersion();
        final String oldVersion = getSystemSettings().getAppVersion();
        log(LogTag.ACTIVITY, "Setup update state - recent: " + oldVersion + ", current: " + currentVersion);
        if (DeviceUtils.isUpdate(oldVersion, currentVersion)) {
            log(LogTag.ACTIVITY, "Detected first start after app update from " + oldVersion + " to " + currentVersion);
            SettingsUtils.setSettingsDir(getSharedManager().getPublicDataPath() + "User/Settings/");
            manager.getSettings().setShowResponsibilityHint(true);
            manager.getSettings().setShowSecurityHint(true);
            manager.getSettings().setPushDialogFlags(true);
            manager.getSettings().setRequestAppLinkActivation(true);
            DataUtils.deleteFile(getSharedManager().getPublicDataPath() + "User/Update/");
            DataUtils.deleteFile(getSharedManager().getPublicDataPath() + "User/Settings/AppUpdateTask.json");
            return Pair.of(oldVersion, currentVersion);
        }
        return null;
    }

    /**
     * This will initiate the manager and give it the required info
     */
    public void setupAppManager() {
        // The activity is registered with the shared manager before anything else, since paths,
        // logging and every helper go through it.
        getSharedManager().setLivingInstance(this);

        String path;
        File externalFilesDir = getExternalFilesDir(null);
        // The app-specific external files directory is preferred. It is null when external storage
        // is unavailable, and then TALVIVIO on the main external storage is used. Both paths end
        // in "/" because callers append relative parts such as "User/Settings/".
        if (externalFilesDir != null) {
            path = externalFilesDir.getPath() + "/";
        } else {
            path = getDeviceManager().getExternalMainStoragePath() + "/TALVIVIO/";
        }
        getSharedManager().setPublicDataPath(path);
        // The private path is the app's internal files directory plus a trailing slash; logging is
        // set up only after both paths are set.
        getSharedManager().setPrivateDataPath(getFilesDir().getAbsolutePath() + "/");
        getSharedManager().setupLogging();
        log(LogTag.ACTIVITY, "Set public data path: " + path);
        log(LogTag.ACTIVITY, "Set private data path: " + getFilesDir().getPath() + "/");
    }

    /**
     * Connects to AWS for user licenses
     */
    protected void setupAwsConnection() {
        // Register network receiver
        if(networkReceiver == null) {
            // Created and registered once per activity for connectivity broadcasts. The connection
            // state handler is set further down before initialize, so a state change reported
            // during initialization already reaches handleStateChange.
            networkReceiver = new NetworkReceiver();
            IntentFilter networkIntentFilter = new IntentFilter();
            networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, networkIntentFilter);
        }

        // Set connection state change handler
        getBackendManager().setConnectionStateChangeHandler(this);

        // Initialize backend manager
        getBackendManager().initialize(this);
    }

    /**
     * Crashlytics
     */
    protected void setupCrashlytics() {
        // The default handler current before Crashlytics collection is enabled is captured first
        // and passed to LBExceptionHandler together with the one current right before
        // installation.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        addLBUncaughtExceptionHandler(defaultHandler);

        log(LogTag.ACTIVITY, "Crashlytics setup was successful");

        // Crash reporting is marked ready only after the handler is installed.
        getSharedManager().setCrashReportingInitialized(true);
    }

    private void addLBUncaughtExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        // LBExceptionHandler becomes the process-wide default for uncaught exceptions on all
        // threads and receives both captured handlers.
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler handler = new LBExceptionHandler(getSharedManager(), this, defaultHandler, oldHandler);
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * Instantiate all settings from the SettingsUtils
     */
    protected void setupSettings() {
        // User settings live under the public data path, system settings under the private one;
        // both directories must be set before the converter and any settings read below.
        String settingsPath = getSharedManager().getPublicDataPath() + "User/Settings/";
        String systemPath = getSharedManager().getPrivateDataPath() + "/User/Settings/";
        SettingsUtils.setSettingsDir(settingsPath);
        SettingsUtils.setSystemDir(systemPath);
        getSharedManager().setupLogging();

        //migrating settings from SharedPreferences to files - preserves settings from previous versions
        SharedPreferenceConverter.convertSettings(this);

        //load font scale instead from settings  default is SMALL for Mobile and MEDIUM for Tablet
        final Scale scale = getSharedManager().getSettings().getScale(getDeviceManager().getDeviceType() == DeviceManager.DeviceType.TABLET ? Scale.MEDIUM : Scale.SMALL);
        getSharedManager().getSettingsController().setFontSize(scale);
    }

    public void setupAppAppearance() {
        // Theme index 0 and the light theme are selected before setContentView so the layout
        // inflates with them.
        getDesignManager().selectTheme(0);
        setTheme(R.style.AppTheme_Light);
        try {
            // requestWindowFeature throws AndroidRuntimeException once content has been added; the
            // exception is caught, and the two other window settings in the same try block are
            // then skipped as well.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        catch(AndroidRuntimeException e) {
            e.printStackTrace();
        }
        // The merged layout holds the toolbar, drawer, root layout and map view that are looked up
        // by id elsewhere in this class.
        setContentView(R.layout.activity_merged_main);
        setSupportActionBar((Toolbar) findViewById(R.id.main_merged_toolbar));

        if(getSupportActionBar() !=  null) {
            // The home button shows the themed back arrow instead of the default icon.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
            getSupportActionBar().setHomeAsUpIndicator(getDesignManager().getThemedDrawable(R.drawable.lb_vector_back_arrow));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Built last because the drawer needs the inflated layout and hides the toolbar found in
        // it.
        setupNavigationDrawer();
    }

    /**
     * Left system bar inset in pixels: 0 below API M, the stable inset from M to R, and from S the
     * system bar inset ignoring visibility, so hidden bars still count.
     */
    public int getLeftDecorInset() {
        View decorView = getWindow().getDecorView();

        int left = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                left = decorView.getRootWindowInsets().getStableInsetLeft();
            } else {
                Insets rootstable = decorView.getRootWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
                if (rootstable != null) {
                    left = rootstable.left;
                }
            }
        }

        return left;
    }

    /**
     * Same API split as getLeftDecorInset, for the right edge.
     */
    public int getRightDecorInset() {
        View decorView = getWindow().getDecorView();

        int right = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                right = decorView.getRootWindowInsets().getStableInsetRight();
            } else {
                Insets rootstable = decorView.getRootWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
                if (rootstable != null) {
                    right = rootstable.right;
                }
            }
        }

        return right;
    }

    /**
     * Same API split as getLeftDecorInset, for the bottom edge.
     */
    public int getBottomDecorInset() {
        View decorView = getWindow().getDecorView();

        int bottom = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                bottom = decorView.getRootWindowInsets().getStableInsetBottom();
            } else {
                Insets rootstable = decorView.getRootWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
                if (rootstable != null) {
                    bottom = rootstable.bottom;
                }
            }
        }

        return bottom;
    }

    /**
     * This will copy all required resources to the private data path
     */
    public void copyResources(final boolean copyBackupFiles) {
        // Only a first start with a TalvivioData folder on external storage passes true for
        // copyBackupFiles. The progress bar turns determinate and receives each value passed to
        // updateProgress.
        log(LogTag.ACTIVITY, "Start copying all required resources");
        getSharedManager().getInternalCommunicationsManager().Splash_setProgressState(ScreenWithProgressBar.ProgressBarState.DETERMINATE);
        getResourceManager().copyResources(new ResourceManager.ResourceUpdateHandlerNew() {

            @Override
            public void onFinished(final boolean success) {
                if(success) {
                    log(LogTag.ACTIVITY, "Finished copying all required resources successfully");
                    // Backup files are copied after the main resources and before
                    // onResourcesReady; the bar switches back to indeterminate because this copy
                    // gives no progress callback.
                    if (copyBackupFiles) {
                        getSharedManager().getInternalCommunicationsManager().Splash_setProgressState(ScreenWithProgressBar.ProgressBarState.INDETERMINATE);
                        getResourceManager().copyBackupFiles(() -> runOnUiThread(() -> onResourcesReady()));
                    } else {
                        runOnUiThread(() -> onResourcesReady());
                    }
                } else {
                    // On failure startup stops at the invalid sources screen and onResourcesReady
                    // is not called.
                    log(LogTag.ACTIVITY, "Failed copying all required resources");
                    getScreenManager().showInvalidSourcesScreen();
                }
            }

            @Override
            public void updateProgress(int i) {
                getSharedManager().getInternalCommunicationsManager().Splash_setProgress(i);
            }
        });
    }

    @Override
    public boolean isNativeSideAvailable() {
        // AOSApplication.getSharedApplication serves as a probe: UnsatisfiedLinkError means the
        // native side cannot be reached, and the check returns false instead of letting the error
        // propagate.
        try {
            AOSApplication.getSharedApplication();
            return true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * This restarts the app from its current state
     */
    public void restartNavigator() {
        // All overloads end in restartNavigator(Intent, boolean); the loop check is on unless a
        // caller passes false.
        restartNavigator(null, true);
    }

    public void restartNavigator(boolean checkRestartLoop) {
        restartNavigator(null, checkRestartLoop);
    }

    /**
     * This restarts the app with the given intent
     *
     * @param restartIntent the intent that after restart was finished will be passed to the application
     */
    public void restartNavigator(Intent restartIntent) {
        restartNavigator(restartIntent, true);
    }

    public void restartNavigator(Intent restartIntent, boolean checkRestartLoop) {
        // During resource setup the restart is only recorded and later performed by
        // onResourcesReady; a second request in that window replaces the saved intent.
        if(settingUpResources) {
            restartRequested = true;
            this.restartIntent = restartIntent;
        } else {
            log(LogTag.ACTIVITY, "Try to restart the navigator");
            if(checkRestartLoop) {
                // Restart times are stored as the text form of the queue, a bracketed
                // comma-separated list; the brackets are cut off and each value is parsed back
                // into milliseconds.
                String timestamps = getSystemSettings().getRestartTimes();
                log(LogTag.ACTIVITY, timestamps);
                int occurrences = 0;
                // The queue keeps at most MAXIMUM_RESTARTS + 1 = 6 timestamps; adding beyond that
                // drops the oldest one.
                CircularFifoQueue<Long> storedTimes = new CircularFifoQueue<>(MAXIMUM_RESTARTS + 1);
                if(timestamps != null) {
                    String[] times = timestamps.substring(1, timestamps.length() - 1).split(",");
                    for (String time : times) {
                        storedTimes.add(Long.parseLong(time.trim()));
                    }
                }
                long currentTime = System.currentTimeMillis();
                // Count the restarts of the last 5 minutes
                for (final long restartTime : storedTimes) {
                    final long timeDifference = currentTime - restartTime;
                    if (timeDifference >= 0 && timeDifference <= TimeUnit.MINUTES.toMillis(5)) {
                        occurrences++;
                    }
                }
                storedTimes.add(currentTime);
                if (occurrences == MAXIMUM_RESTARTS) {
                    getSharedManager().log("ERROR", "Restart loop found");
                    try {
                        throw new Exception("too many restarts");
                    }
                    catch (Exception exception) {
                        getSharedManager().logException(exception);
                    }
                }
                if(occurrences > MAXIMUM_RESTARTS) {
                    // The dialog action clears the stored times so counting starts from zero on
                    // the next launch, then terminates the app; the current time is not saved on
                    // this path.
                    getNotificationManager().showContactSupportDialog(getString(R.string.lb_string_reboot_loop_message), () -> {
                        getSystemSettings().setRestartTimes(null);
                        terminate();
                    });
                } else {
                    // Only when the restart goes ahead is the list, now including the current
                    // time, saved.
                    getSystemSettings().setRestartTimes(storedTimes.toString());
                    restartNavigatorInternal(restartIntent);
                }
            } else {
                restartNavigatorInternal(restartIntent);
            }
        }
    }

    private void restartNavigatorInternal(Intent restartIntent) {
        // Stores system settings to be loaded again during the app launch
        SettingsUtils.storeJson(SettingsUtils.getSettings("SYSTEM_SETTINGS"), "SYSTEM_SETTINGS");

        // The last position is stored only when the SDK is ready and the coordinate is not exactly
        // 0,0, which is treated as no position.
        GeoCoord lastCoordinate = getSdkManager().isSdkReady() ? getSharedManager().getLocationManager().getLastKnownCoordinates(0,0) : null;
        if(lastCoordinate != null && (lastCoordinate.latitude != 0 || lastCoordinate.longitude != 0)) {
            getSharedManager().getSettings().setLastCoordinate(lastCoordinate.latitude, lastCoordinate.longitude);
        }

        if (restartIntent == null) {
            // On restart start the main activity
            restartIntent = createNewIntent(this, MainActivity.class);
            restartIntent.setAction(Intent.ACTION_MAIN);
        }
        LBRestartHelper.restart(this, restartIntent);
    }

    @Override
    public boolean factoryReset() {
        // clearApplicationUserData removes all of the app's data; its result is returned, and
        // false when the system refuses with a SecurityException.
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            return am.clearApplicationUserData();
        } catch (SecurityException securityException) {
            getSharedManager().logException(securityException);
            return false;
        }
    }

    /**
     * Granted only if every entry is PERMISSION_GRANTED: {GRANTED, DENIED} gives false, {GRANTED,
     * GRANTED} gives true. Once one entry fails the && keeps the result false.
     */
    public boolean handlePermissionResult(int[] grantResults) {
        if(grantResults.length > 0) {
            boolean permissionsGranted = true;
            for(int grantResult: grantResults) {
                permissionsGranted = permissionsGranted && grantResult == PackageManager.PERMISSION_GRANTED;
            }
            return permissionsGranted;
        } else {
            // If the user cancels the dialog there is no result - in this case the permission is denied
            return false;
        }
    }

    public void setupSharedLibrary() {
        // The native library is loaded before the shared application is touched; the activity is
        // then pre-registered and registered, and the icon folder under the private path is added
        // as a resource path.
        System.loadLibrary("LocalionMobile");
        getSharedManager().getSharedApplication().preRegisterActivity(this);
        getSharedManager().getSharedApplication().registerActivity(this);
        final String iconPath = getSharedManager().getPrivateDataPath() + "Navigator/Icons/";
        getSharedManager().getSharedApplication().addResourcePath(iconPath);
    }

    /**
     * Initialize the SDK after all required preparations are done and the permissions are granted
     */
    public void initializeSdk() {
        // If it fails the app needs to handle the licence
        if (getSdkManager().loadSdk(this)) {
            // On success the results are evaluated at once; on failure onFailedSdkInit either
            // leaves the invalid license to the same evaluation or shows the invalid sources
            // screen.
            handleInitializationResults();
        } else {
            onFailedSdkInit();
        }
    }

    @Override
    public void showLegalHints(Runnable returnAction) {
        // Uses the activity's current launch intent to decide whether hints may be shown.
        showLegalHints(getIntent(), returnAction);
    }

    public void showLegalHints(Intent intent, Runnable returnAction) {
        // A hint counts only if hints are not disabled by configuration, the user setting asks for
        // it, the activity was not recreated after a process kill, and the intent allows it: MAIN
        // always does, any other action needs extras whose flag is true or missing. Example: a
        // VIEW intent without extras shows no hint screen.
        Bundle bundle = null;
        if(intent != null) {
            bundle = intent.getExtras();
        }
        String action = null;
        if(intent != null) {
            action = intent.getAction();
        }
        boolean isMainAction = action != null && action.equals(Intent.ACTION_MAIN);
        boolean disabled = getConfigurationRepository().isResponsibilityHintsDisabled();
        boolean shouldBeShown = manager.getSettings().shouldResponsibilityHintBeShown();
        boolean configAllowed = isMainAction || (bundle != null && bundle.getBoolean("geo/extended/responsibilityHint", true));
        boolean isResponsibilityShown = !disabled && shouldBeShown && configAllowed && !appWasRestartedFromDeath;

        shouldBeShown = manager.getSettings().shouldSecurityHintBeShown();
        configAllowed = isMainAction || (bundle != null && bundle.getBoolean("geo/extended/securityHint", true));
        boolean isSecurityShown = !disabled && shouldBeShown && configAllowed && !appWasRestartedFromDeath;

        if (isSecurityShown || isResponsibilityShown) {
            getScreenManager().showSecurityHintsScreen(returnAction);
        } else {
            // Without a hint screen the follow-up action runs at once on the calling thread.
            returnAction.run();
        }
    }

    /**
     * Called once the backend side is done; marks it and evaluates the results on the UI thread.
     */
    public void awsInitialized() {
        awsInitialized = true;
        runOnUiThread(this::handleInitializationResults);
    }

    /**
     * Handle the results of the AWS and SDK initialization
     */
    protected synchronized void handleInitializationResults() {
        // Gate for all callers: it proceeds only when the activity is not being recreated after a
        // kill, has resumed, is not fully initialized, the backend is done and SDK loading was
        // tried; the caller that completes these conditions is the one that continues.
        if (!appIsBeingRestartedFromDeath && activityResumed &&
                !isFullyInitialized() &&
                awsInitialized &&
                getSdkManager().wasSdkInitializationTried()) {
            // An SDK that is not ready means no usable license. With login enabled: signed in
            // online with an invalid license starts the license check on the splash screen, with a
            // valid one shows invalid sources; a pending password change shows account
            // confirmation; not signed in and not skipped tries a configured volume sign-in, else
            // the sign-in screen.
            if (!getSdkManager().isSdkReady()) {
                // If there is no valid license the app needs to receive one either automatically or by user input

                // If login is disabled all available licenses will be used - if none of those are available the app can't work
                if(getConfigurationRepository().isLoginEnabled()) {
                    if (getDeviceManager().isNetworkAvailable() && getBackendManager().isLoggedIn()) {
                        if (!getLicenseManager().isLicenseValid()) {
                            getSharedManager().getDelegateComponent().splashScreenDelegate().setProgressTitle(getString(R.string.lb_string_aws_loading_license));
                            getSharedManager().getDelegateComponent().splashScreenDelegate().setProgressState(ScreenWithProgressBar.ProgressBarState.INDETERMINATE_WITH_TEXT);
                            getScreenManager().showSplashScreen();
                            // Check if a newer version is available that should be downloaded
                            getLicenseManager().checkLicenseVersion();
                        } else {
                            getScreenManager().showInvalidSourcesScreen();
                        }
                    } else if (getDeviceManager().isNetworkAvailable() && (getBackendManager().getConnectionState() == ConnectionState.NEW_PASSWORD_REQUIRED)) {
                        getScreenManager().showConfirmAccountScreen(getSharedManager().getDelegateComponent().signInDelegate(), getBackendManager().getUsernameForPasswordConfirmation(), getBackendManager().getOldPasswordForPasswordConfirmation());
                    }
                    else if (!getBackendManager().isLoggedIn() && !getBackendManager().wasLoginSkipped() &&
                            !getBackendManager().wasLoginSkippedBecausOfPoorNetworkConnectivity()) {
                        if(!getBackendManager().signInAsVolumeUserViaConfigs(error -> getNotificationManager().handleSignInWithVolumeLicenseFailedDialog(error))) {
                            getScreenManager().showSignInScreen();
                        }
                    }
                    else {
                        getScreenManager().showInvalidLicenseScreen();
                    }
                }
                else {
                    getScreenManager().showInvalidLicenseScreen();
                }
            } else if (getSdkManager().getInitializationError() != null) {
                getScreenManager().showInvalidSourcesScreen();
            } else {
                // Only when both were created successfully the SDK can be used as expected
                onInitialized();
            }
        }
    }

    /**
     * When all conditions are passed the shared library is loaded and the fragments itself will be created
     */
    protected synchronized void onInitialized() {
        // fullyInitialized is set first, so onResume and later events switch to their initialized
        // paths even while the screens below are still being shown.
        if (!isFullyInitialized()) {
            fullyInitialized = true;

            // The expiry warning runs here only when the license check already ended with no new
            // license before initialization.
            if (noNewLicenseFoundBeforeInitialized) {
                checkLicenseExpiresSoon();
            }

            getScreenManager().createDrawerEntries();

            // Set whether new POIs exist
            getScreenManager().updateUserPoiExistence();

            if(getConfigurationRepository().isLoginEnabled()) {
                updateCloudServices();
            }

            UpdateInformationVersion lastShownUpdateInformation = getSharedManager().getSettings().getLastUpdateInformationShown();

            // Runs after the optional update information screen: with required maps missing it
            // goes straight to checkMapExistence, otherwise the legal hints come first.
            final Runnable afterInformationScreens = () -> {
                if (getSharedManager().getDownloadManager().areRequiredMapsMissing()) {
                    checkMapExistence();
                } else {
                    final Runnable mapExistenceRunnable = this::checkMapExistence;
                    showLegalHints(mapExistenceRunnable);
                }
            };

            // Rescan the tours directory so its files show up for the media scanner
            MediaScannerConnection.scanFile(this, new String[]{getSharedManager().getPublicDataPath() + "User/Tours/"}, null, null);

            // Show the update information screen if neccessary
            if (!getSharedManager().getDownloadManager().areRequiredMapsMissing() && lastShownUpdateInformation != null &&
                    lastShownUpdateInformation.getVersionInt() < UpdateInformationVersion.newest().getVersionInt()) {
                // The update screen appears when maps are present and the last shown version
                // number is below UpdateInformationVersion.newest(); null skips it. A first start
                // stores newest() in setupResources, so it never sees the screen.
                getScreenManager().showUpdateInformationScreen(afterInformationScreens);
            } else {
                afterInformationScreens.run();
            }
        }
    }

    /**
     * Check if the license will expire soon and show a dialog if necessary
     */
    protected void checkLicenseExpiresSoon() {
        // Warns once within 0 to 30 days of expiry. Example: 0 days shows the remaining hours, 1
        // day the singular text, 12 days the plural text with 12; negative values or more than 30
        // show nothing, as does a missing LicenseInfos.
        LicenseInfos infos = getSdkManager().getLicenseInfos();
        if (infos == null) {
            return;
        }
        final long daysUntilExpiration = DateUtils.licenseDifferenceDate(infos, TimeUnit.DAYS);
        if (!licenseExpiringDialogShown && daysUntilExpiration >= 0 && daysUntilExpiration <= 30) {
            String message;
            if (daysUntilExpiration == 0) {
                long hours = DateUtils.licenseDifferenceDate(infos, TimeUnit.HOURS);
                message = getString(R.string.lb_string_notify_license_hours, Long.toString(hours));
            } else if (daysUntilExpiration == 1) {
                message = getString(R.string.lb_string_notify_license_day);
            } else {
                message = getString(R.string.lb_string_notify_license_days, Long.toString(daysUntilExpiration));
            }
            getNotificationManager().showDialog(de.talvivio.navigator.managers.NotificationManager.DialogType.LICENSE_EXPIRE, message);
            licenseExpiringDialogShown = true;
        }
    }

    /**
     * When the SDK could not be loaded either the missing license is handled or the invalid sources screen is shown
     */
    private synchronized void onFailedSdkInit() {
        // An invalid license is left to the license flow in handleInitializationResults; with a
        // valid license the failure is treated as a data problem and the invalid sources screen is
        // shown.
        if (!getLicenseManager().isLicenseValid()) {
            runOnUiThread(this::handleInitializationResults);
        } else {
            getScreenManager().showInvalidSourcesScreen();
        }
    }

    /**
     * Check whether maps are installed and decide which screen is shown next
     */
    protected void checkMapExistence() {
        // Decides the next step in this order: automatic download when signed in online with
        // required maps missing and Wi-Fi or allowed mobile downloads; with no maps, a sign-in
        // prompt or the first map screen by connection state; auto sign-in with stored
        // credentials; otherwise the business logic starts directly.
        int mapsCount = getGeoDbManager().getAvailableCountriesCount();
        log(LogTag.ACTIVITY, "Found " + mapsCount + " installed maps");

        boolean loginEnabled = getConfigurationRepository().isLoginEnabled();
        boolean isNetworkAvailable = getDeviceManager().isNetworkAvailable();
        boolean isWlanAvailable = getDeviceManager().isWlanAvailable();
        ConnectionState connectionState = getBackendManager().getConnectionState();
        if (loginEnabled && isNetworkAvailable &&
                (connectionState == ConnectionState.SIGNED_IN ||
                connectionState == ConnectionState.HANDLING_LICENCE) &&
                getSharedManager().getDownloadManager().areRequiredMapsMissing() &&
                (isWlanAvailable || getConfigurationRepository().areMobileDownloadsAllowed())) {
            getScreenManager().showAutomaticDownloadScreen(this::startBusinessLogic);
        }
        else if (mapsCount < 1) {
            if(loginEnabled) {
                if (isNetworkAvailable && !getBackendManager().wasLoginSkipped() &&
                        !getBackendManager().wasLoginSkippedBecausOfPoorNetworkConnectivity()) {
                    // Only INITIALIZED, SIGNED_IN and HANDLING_LICENCE lead to a screen here; any
                    // other state leaves the current screen as it is.
                    switch (connectionState) {
                        case INITIALIZED:
                            getNotificationManager().showAwsDialog("", AwsError.NO_CONNECTION_APP, shouldSignIn -> {
                                if (shouldSignIn) {
                                    getScreenManager().showSignInScreen(true);
                                } else {
                                    getScreenManager().returnToMapScreen();
                                }
                            });
                            break;
                        case SIGNED_IN:
                        case HANDLING_LICENCE:
                            getScreenManager().showFirstMapScreen();
                            break;
                    }
                } else {
                    // Offline or after skipped login the user is offered sign-in; declining clears
                    // the launch intent before parsing it, so that intent is handled only once.
                    getNotificationManager().showDialog(de.talvivio.navigator.managers.NotificationManager.DialogType.DOWNLOAD_REQUIRES_SIGN_IN, (dialog, shouldSignIn) -> {
                        if(shouldSignIn) {
                            getScreenManager().showSignInScreen(true);
                        } else {
                            runOnUiThread(() -> {
                                final Intent savedIntent = getIntent();
                                setIntent(null);
                                parseActivityIntents(savedIntent);
                            });
                        }
                    });
                }
            }
        }
        else if(getSystemSettings().isAutoSignIn() && getSystemSettings().doStoredCredentialsExist() && !getBackendManager().isLoggedIn()) {
            // Marks the sign-in as intent-driven before the sign-in screen is shown.
            getSharedManager().getInternalCommunicationsManager().SignIn_setSignInAction(SignInAction.INTENT);
            getScreenManager().showSignInScreen(true);
        }
        else {
            startBusinessLogic();
        }
    }

    public void setupNavigationDrawer() {
        // The drawer comes from its own Dagger component with this activity, starts disabled, and
        // the toolbar is hidden.
        navigationDrawer = DaggerNavigationDrawerComponent.builder()
                .activity(this)
                    .build().navigationDrawer();
        navigationDrawer.enableNavigationDrawer(false);
        Toolbar toolbar = getToolbar();
        if(toolbar != null) {
            toolbar.setVisibility(RelativeLayout.GONE);
        }
    }

    /**
     * Set up the app paddings depending on safe areas like the notch or on command bar height
     */
    protected void setupAppPaddings() {
        // A positive bottom padding also moves notification messages into the visible area; the
        // root and drawer layouts get the same padding, at the bottom only.
        if(getNotificationManager() != null) {
            getNotificationManager().alignMessagesInVisibleArea(bottomPadding > 0);
        }

        RelativeLayout rel = findViewById(R.id.main_merged_rel_layout);
        if (rel != null) {
            rel.setPadding(0, 0, 0, bottomPadding);
        }

        LBDrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if(drawerLayout != null) {
            drawerLayout.setPadding(0,0,0, bottomPadding);
        }
    }

    /**
     * After a new license was downloaded the application shall do everything necessary to start
     * using the new license.
     */
    public void newLicenseDownloaded() {
        // The expiry warning may show again for the new license. With a valid license during
        // navigation the reload is postponed and isLicenseReloadRequired reports true;
        // reloadLicense repeats this method later.
        licenseExpiringDialogShown = false;
        if(getLicenseManager().isLicenseValid() && getSharedManager().getRoutingController().isNavigationInProgress()) {
            // Postpone the license reload while a navigation is in progress
            licenseReloadRequired = true;
        } else {
            // Otherwise all SDK data is reloaded, the expiry checked and, for file licenses, a
            // toast posted.
            getSdkManager().reloadAllData();

            checkLicenseExpiresSoon();

            if (getLicenseManager().getLicenseMode() == LicenseMode.LICENSE_FILE) {
                manager.runOnOSThread(() -> getNotificationManager().showToast(de.talvivio.navigator.managers.NotificationManager.ToastType.NEW_LICENSE_LOADED));
            }

            // Start initializing the SDK if it hasn't started yet
            licenseReloadRequired = false;
            // Then startup continues if it had not finished, the invalid license screen is shown
            // when the license is still invalid, or the user leaves the invalid license screen for
            // the map.
            if(!isFullyInitialized()) {
                runOnUiThread(this::handleInitializationResults);
            }
            else if(!(getLicenseManager().isLicenseValid())) {
                getScreenManager().showInvalidLicenseScreen();
            }
            else if("INVALID_LICENSE_SCREEN".equals(getScreenManager().getNameOfCurrentScreen())) {
                getScreenManager().returnToMapScreen();
            }
        }
    }

    public void noNewLicenseFound() {
        // Before initialization the flag lets onInitialized run the expiry check later. An invalid
        // license is shown at once only when both the SDK attempt and the backend are done;
        // otherwise the state is logged as an exception.
        if(!isFullyInitialized()) {
            noNewLicenseFoundBeforeInitialized = true;
            log(LogTag.ACTIVITY, "No new license found before initialization");
            boolean lastInitializationTried = getSdkManager().wasSdkInitializationTried();
            boolean awsInitialized = this.awsInitialized;
            boolean licenseValid = getLicenseManager().isLicenseValid();
            if(lastInitializationTried && awsInitialized && !licenseValid) {
                getScreenManager().showInvalidLicenseScreen();
            } else if(!licenseValid) {
                log(LogTag.ACTIVITY, "License not valid, but not all components are ready: SDK init tried: " + lastInitializationTried + ", AWS: " + awsInitialized);
                getSharedManager().logException(LogTag.ACTIVITY, new Exception("No new license found before initialization"));
            }
        } else {
            checkLicenseExpiresSoon();
        }
    }

    public void requestingSerialPermission() {
        // The next onPermissionsGranted will reload the license instead of continuing startup.
        requestingSerialPermission = true;
    }

    @Override
    public boolean isLicenseReloadRequired() {
        return licenseReloadRequired;
    }

    @Override
    public void reloadLicense() {
        newLicenseDownloaded();
    }

    /**
     * Registered sign-in actions run first, then a newer license is looked for; cloud services are
     * updated when already initialized, otherwise the results are evaluated on the UI thread.
     */
    private void onSignedIn() {
        log(LogTag.ACTIVITY, "User signed in");
        for (final Runnable signalReceiver : signInActions) {
            signalReceiver.run();
        }
        getLicenseManager().checkLicenseVersion();
        if (isFullyInitialized()) {
            updateCloudServices();
        } else {
            runOnUiThread(this::handleInitializationResults);
        }
    }

    private void onSignedOut() {
        log(LogTag.ACTIVITY, "User signed out");
        for (final Runnable signalReceiver : signOutActions) {
            signalReceiver.run();
        }
    }

    /**
     * Called when there was a successful login/relogin.
     * Updates the cloud related data and shows the map download screen if required.
     */
    public void updateCloudServices() {
        // Needs a ready SDK; when the backend is not ready only the traffic service is
        // initialized.
        if(getSdkManager().isSdkReady()) {
            if (getBackendManager().isReady()) {
                log(LogTag.ACTIVITY, "Update cloud services");
                getNavigatorApiManager().updateCache();
                getNavigatorApiManager().updateDeviceInformation();
                getBackendManager().searchForAppUpdate(true, false);
                getBackendManager().initializeTrafficService();
                getBackendManager().enableUpdateObserving(true);
                getSharedManager().getSettingsController().applyCloudRelatedMapSettings();

                // Download resumption, file clean-up and list refreshes run off the OS thread.
                getSharedManager().runOnNonOSThread(() -> {
                    getSharedManager().getDownloadManager().resumeDownloads();
                    getSharedManager().getResourceManager().removeDownloadingFilesWithoutTransfer();
                    getSharedManager().getDownloadManager().removeFilesFromOtherGroups();
                    // Trigger initial update of extra file information
                    log(LogTag.ACTIVITY, "Trigger initial update of extra file information");
                    getSharedManager().getDownloadManager().loadListFromSource(false, false);
                    getSharedManager().getDownloadManager().loadCompanyImages();
                });

                // The download and traffic screens refresh their lists; otherwise missing required
                // maps lead to the automatic download with Wi-Fi or allowed mobile data, no maps
                // at all to the first map screen, and an empty screen with a ready map fragment
                // back to the map.
                String currentScreen = getScreenManager().getNameOfCurrentScreen();
                if (getConfigurationRepository().isAwsStatisticsEnabled()) {
                    getAnalyticsManager().initialize();
                }
                if (currentScreen.equals("DOWNLOAD_SCREEN")) {
                    getSharedManager().getDownloadManager().loadListFromSource(true, true);
                } else if (currentScreen.equals("TRAFFIC_SCREEN")) {
                    getSharedManager().getInternalCommunicationsManager().Traffic_loadListFromSource();
                }
                else if (getSharedManager().getDownloadManager().areRequiredMapsMissing() &&
                        (getDeviceManager().isWlanAvailable() || getConfigurationRepository().areMobileDownloadsAllowed())) {
                    // After the download the map is shown if the business logic already runs,
                    // otherwise it starts now.
                    getScreenManager().showAutomaticDownloadScreen(() -> {
                        if (businessLogicStarted) {
                            getScreenManager().returnToMapScreen();
                        } else {
                            startBusinessLogic();
                        }
                    });
                }
                // There is no map the user can use
                else if (getGeoDbManager().getAvailableCountriesCount() < 1) {
                    getScreenManager().showFirstMapScreen();
                } // If there is currently no screen shown and the map fragment is ready then the user should be moved to MapFragment
                else if (getScreenManager().getNameOfCurrentScreen().isEmpty() && getScreenManager().isMapFragmentReady()) {
                    getScreenManager().returnToMapScreen();
                }

                // Settings, hint and license sync and the privacy policy URL fetch run in the
                // background after the screen choice.
                getSharedManager().runOnNonOSThread(() -> {
                    checkPullSettings();
                    syncHintVisibility();
                    syncLicenseKey();
                    getNavigatorApiManager().getPrivacyPolicyUrl(url -> {
                        getSystemSettings().setPrivacyPolicyUrl(url);
                    });
                });
            } else {
                getBackendManager().initializeTrafficService();
            }
        }
    }

    /**
     * Will trigger an update of hint visibility settings to the backend
     */
    private void syncHintVisibility() {
        // The push flag decides the direction: while set, local hint visibility is sent and the
        // flag cleared on success; otherwise the backend's values replace the local ones. Both
        // calls share one listener, so whichever result arrives last decides the flag.
        if(manager.getSettings().areDialogFlagsPushable()) {
            LBInterfaces.OnSuccessListener onSuccessListener = success -> manager.getSettings().setPushDialogFlags(!success);
            boolean responsibilityVisibility = manager.getSettings().shouldResponsibilityHintBeShown();
            boolean securityVisibility = manager.getSettings().shouldSecurityHintBeShown();
            getNavigatorApiManager().updateResponsibilityHintVisibility(responsibilityVisibility, onSuccessListener);
            getNavigatorApiManager().updateSecurityHintVisibility(securityVisibility, onSuccessListener);
        } else {
            getNavigatorApiManager().fetchUserInformation( userInformation -> {
                if(userInformation != null) {
                    boolean responsibilityHint = userInformation.getResponsibilityHint();
                    boolean securityHint = userInformation.getSecurityHint();
                    manager.getSettings().setShowResponsibilityHint(responsibilityHint);
                    manager.getSettings().setShowSecurityHint(securityHint);
                }
            });
        }
    }

    /**
     * Will check the pull settings flag that triggers the loading and usage of the cloud backed up user settings
     */
    private void checkPullSettings() {
        // Scheduled once per activity, marked by the terminator; the task gets 0 and 30 minutes in
        // milliseconds as timing arguments and can be stopped through the terminator.
        if(pullSettingsTerminator == null) {
            pullSettingsTerminator = new RunnableTerminator();
            getSharedManager().runOnNonOSThread(() -> {
                Runnable syncPullSettings = () -> getNavigatorApiManager().updatePullSettings(false, success -> {
                    getSharedManager().getSettings().setPushPullSettingsFlag(!success);
                });
                // While the flag is set the settings are synchronized and the flag cleared on
                // success; otherwise user information is fetched, and when it requests pull
                // settings the configs are dumped first, then the flag is set and the sync runs.
                if(getSharedManager().getSettings().isPushPullSettingsFlag()) {
                    syncPullSettings.run();
                } else {
                    getNavigatorApiManager().fetchUserInformation(userInformation -> {
                        if (userInformation != null && userInformation.getPullSettings()) {
                            getBackendManager().dumpConfigs(success -> {
                                if (success) {
                                    getSharedManager().getSettings().setPushPullSettingsFlag(true);
                                    syncPullSettings.run();
                                }
                            });
                        }
                    });
                }
            }, 0, TimeUnit.MINUTES.toMillis(30), pullSettingsTerminator);
        }
    }

    /**
     * Syncs a stored license key
     */
    private void syncLicenseKey() {
        // NOTHING_STORED is the default returned when no date is saved; a stored date is sent and
        // cleared only after success, so a failed upload is sent again on the next cloud update.
        final String licenseKeyDownloadDate = getSharedManager().getSettings().getLicencePushDownloadDate("NOTHING_STORED");
        if(!licenseKeyDownloadDate.equals("NOTHING_STORED")) {
            getNavigatorApiManager().updateLicenseDownloadDate(licenseKeyDownloadDate, success -> {
                if(success) {
                    getSharedManager().getSettings().setLicencePushDownloadDate(null);
                }
            });
        }
    }

    /**
     * Handle an intent received by the activity, also called during the onResume
     *
     * @param intent Intent
     */
    public abstract void parseActivityIntents(Intent intent);

    /**
     * Terminate the app and remove its task
     */
    public void terminate() {
        // The no-argument form always removes the task.
        terminate(true);
    }

    /**
     * Check if the app was started from the app drawer.
     *
     * @return true if started from the app drawer
     */
    public boolean wasAppStartedViaDrawer() {
        // True only for the MAIN action with the LAUNCHER category, as sent by a launcher icon.
        return getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER);
    }

    public  boolean isFullyInitialized() {
        return this.fullyInitialized;
    }

    public void terminate(boolean removeTask) {
        // Location updates stop and both settings files are written first, since killProcess and
        // System.exit end the process immediately; removeTask also drops the app from recents.
        manager.getLocationManager().removeLocationUpdates();

        // Store the settings before the process ends
        SettingsUtils.storeJson(SettingsUtils.getSettings("SYSTEM_SETTINGS"), "SYSTEM_SETTINGS");
        SettingsUtils.storeJson(SettingsUtils.getSettings("SETTINGS"), "SETTINGS");

        if (removeTask) {
            finishAndRemoveTask();
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            finish();
            System.exit(0);
        }
    }

    public void createSharedInformationIntent(boolean withBroadcast, final boolean doubleCheck, final Consumer<Intent> handler) {
        // Collects the navigation state into an LNGeoResponseBuilder result and hands it to
        // handler as a broadcast or plain intent. Outside navigation an empty Tour is used, and
        // every state-derived value falls back to 0 or empty text.
        final RoutingController routingController = getSharedManager().getRoutingController();
        final NavigationState state = this.getNavigationState();
        Tour tour;
        if (routingController.isNavigationInProgress()) {
            tour = routingController.getTour();
        } else {
            tour = new Tour();
        }

        GeoCoord currentCoordinate = getSharedManager().getLocationManager().getCurrentCoordinate();
        boolean distanceNotChanged = false;
        // updateNavigationState refreshes the shared state; a change in total distance of 0.1 or
        // less counts as unchanged, which triggers the delayed retry below when doubleCheck is
        // set.
        if (state != null) {
            double lastDistance = state.distanceToFinalDestination;
            state.updateNavigationState();
            distanceNotChanged = Math.abs(state.distanceToFinalDestination  - lastDistance) <= 0.1;
        }
        int startPos = tour.getLocationCount();
        // During the navigation only the start may precede the destinations
        if (routingController.isNavigationInProgress()) {
            startPos = routingController.isStartIncluded() ? 1 : 0;
        }
        // startDelta is 1 when the start is not in the tour and 0 when it is. Example: start not
        // included and indexOfLocation 2 give startPos 3; start included and index 2 give 2. Index
        // 0 keeps the previous value.
        int startWithStart = routingController.isStartIncluded() ? 1 : 0;
        int startDelta = 1 ^ startWithStart;
        startPos = null != state && state.indexOfLocation != 0 ? state.indexOfLocation + startDelta : startPos;
        String destinations = SimpleTextUtils.getNamesOf(tour, startPos, tour.getLocationCount(), getTranslationManager());

        // ETAs are now plus the remaining time, as epoch milliseconds, and 0 without a state.
        Date etaDateTotal = state != null ? DateUtils.increaseCurrentDate(state.timeToFinalDestination) : null;
        Date etaDateNext = state != null ? DateUtils.increaseCurrentDate(state.timeToDestination) : null;

        long etaTotal = etaDateTotal != null ? etaDateTotal.getTime() : 0;
        long etaNext = etaDateNext != null ? etaDateNext.getTime() : 0;

        String currentPosition = currentCoordinate != null ? (currentCoordinate.latitude + ", " + currentCoordinate.longitude) : "";
        double distanceTotal = state != null ? state.distanceToFinalDestination : 0;
        double distanceNext = state != null ? state.distanceToDestination : 0;

        double latitude = currentCoordinate != null ? currentCoordinate.latitude : 0;
        double longitude = currentCoordinate != null ? currentCoordinate.longitude : 0;
        int currentSpeed = (int) (state != null ? state.speed : 0);
        int speedLimit = (int) (state != null ? state.speedLimit :  0);
        boolean isNavigating = routingController.isNavigationInProgress();


        // The retry passes doubleCheck false, so at most one delayed second attempt follows; it
        // also runs when the total distance is 0 or less.
        if (doubleCheck && (distanceNotChanged || distanceTotal <= 0)) {
            getSharedManager().runOnOSThread(() -> {
                createSharedInformationIntent(withBroadcast, false, handler);
            }, Duration.TIME_GEO_INFORMATION_UPDATE_DELAY);
        } else {
            LNGeoResponseBuilder builder = new LNGeoResponseBuilder(this.createNewIntent())
                    .setDestinations(destinations)
                    .setEtaTotal(etaTotal)
                    .setEtaNext(etaNext)
                    .setDistanceTotal(distanceTotal)
                    .setDistanceNext(distanceNext)
                    .setCurrentPosition(currentPosition)
                    .setLatitude(latitude)
                    .setLongitude(longitude)
                    .setCurrentSpeed(currentSpeed)
                    .setSpeedLimit(speedLimit)
                    .setNavigating(isNavigating);
            // withBroadcast selects buildBroadcast or buildIntent.
            handler.accept(withBroadcast ? builder.buildBroadcast() : builder.buildIntent());
        }
    }

    public void sendSingleResponse(@NonNull String className, @NonNull String packageName) {
        // Only in ALLOWED or SEND mode. The intent is addressed to the given package and class and
        // started only if that activity resolves and is exported.
        Settings.CommunicationMode communicationMode = getSharedManager().getSettings().getCommunicationMode();
        if(communicationMode == Settings.CommunicationMode.ALLOWED || communicationMode == Settings.CommunicationMode.SEND) {
            createSharedInformationIntent(false, false, intent -> {
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("lb/single_response");
                intent.putExtra("LB_EVENT_TYPE", "Single Request");
                intent.setClassName(packageName, className);

                if (isIntentResolvable(intent)) {
                    log(LogTag.ACTIVITY, "Send a single response to " + className);
                    ActivityCompat.startActivity(this, intent, null);
                } else {
                    log(LogTag.ACTIVITY, "No Activity found to handle Intent");
                }
            });
        }
    }

    @Override
    public void sendBroadcast(final String broadcastType) {
        // Same mode check; only "Navigation Started" uses the double check, so that broadcast can
        // be delayed until the distances have updated.
        final Settings.CommunicationMode communicationMode = getSharedManager().getSettings().getCommunicationMode();
        if (communicationMode == Settings.CommunicationMode.ALLOWED || communicationMode == Settings.CommunicationMode.SEND) {
            createSharedInformationIntent(true, broadcastType.equals("Navigation Started"), intent -> {
                intent.putExtra("LB_EVENT_TYPE", broadcastType);
                log(LogTag.ACTIVITY, "Send broadcast for " + broadcastType);
                sendBroadcast(intent);
            });
        }
    }

    /**
     * Returns whether the provided Intent can be used to launch an Activity
     *
     * @param intent Intent
     * @return boolean
     */
    public boolean isIntentResolvable(Intent intent) {
        // Resolution alone is not enough: an activity of another app that is not exported cannot
        // be started, so it counts as unresolvable.
        if (intent == null) {
            return false;
        }
        PackageManager packageManager = getPackageManager();
        if (packageManager == null) {
            return false;
        }
        ActivityInfo info = intent.resolveActivityInfo(packageManager, intent.getFlags());
        return info != null && info.exported;
    }

    @Override
    public boolean noStandardTrafficRequest() {
        // Reports noTrafficUntilRouteRequest; requestForRouteStarted clears it.
        return noTrafficUntilRouteRequest;
    }

    @Override
    public void requestForRouteStarted() {
        noTrafficUntilRouteRequest = false;
    }

    /**
     * @return the drawable shown for elements added to the navigation drawer based on the SDK
     */
    public abstract Drawable getDestinationIntentDrawable();

    public LBDrawerLayout getDrawerLayout() {
        return findViewById(R.id.drawer_layout);
    }

    public NavigationView getNavigationView() {
        return findViewById(R.id.nav_view);
    }

    public NavigationDrawer getNavigationDrawer() {
        return navigationDrawer;
    }

    public Toolbar getToolbar() {
        return findViewById(R.id.main_merged_toolbar);
    }

    public View getToolbarShadow() {
        return findViewById(R.id.main_merged_toolbar_shadow);
    }

    public NetworkReceiver getNetworkReceiver() {
        return networkReceiver;
    }

    /**
     * These getters read through the shared manager at call time, so they need the injection from
     * onCreate to have run.
     */
    public AwsManager getBackendManager() {
        return getSharedManager().getBackendManager();
    }

    public AndroidResourceManager getResourceManager() {
        return getSharedManager().getResourceManager();
    }

    public NavigatorApiManager<?> getNavigatorApiManager() {
        return getSharedManager().getNavigatorApiManager();
    }

    protected AndroidAnalyticsManager getAnalyticsManager() {
        return getSharedManager().getAnalyticsManager();
    }

    protected AndroidDesignManager getDesignManager() {
        return getSharedManager().getDesignManager();
    }

    protected AndroidNotificationManager getNotificationManager() {
        return getSharedManager().getNotificationManager();
    }

    protected AndroidScreenManager getScreenManager() {
        return getSharedManager().getScreenManager();
    }

    protected LicenseManager getLicenseManager() {
        return getSharedManager().getLicenseManager();
    }

    protected SdkManager getSdkManager() {
        return getSharedManager().getSdkManager();
    }

    protected AndroidDeviceManager getDeviceManager() {
        return getSharedManager().getDeviceManager();
    }

    protected AndroidTranslationManager getTranslationManager() {
        return getSharedManager().getTranslationManager();
    }

    protected ConfigurationRepository getConfigurationRepository() {
        return getSharedManager().getConfigurationRepository();
    }

    /** Returns the SettingsController of the application */
    protected SettingsController getSettingsController() {
        // Unlike the getters above, these three return null when no shared manager is set.
        return getSharedManager() != null ? getSharedManager().getSettingsController() : null;
    }

    /** Returns the {@link Settings} of the  application */
    protected Settings getSettings() {
        return getSharedManager() != null ? getSharedManager().getSettings() : null;
    }

    /** Returns the systemSettings of the application */
    protected SystemSettings getSystemSettings() {
        return getSharedManager() != null ? getSharedManager().getSystemSettings() : null;
    }

    protected void log(String tag, String message) {
        getSharedManager().log(tag, message);
    }

    protected void log(LogTag tag, String message) {
        getSharedManager().log(tag, message);
    }

    protected GeoDbManager getGeoDbManager() {
        // Obtained through the SDK manager instead of the shared manager.
        return getSdkManager().getGeoDbManager();
    }

    /**
     * Intent factories used in place of constructors throughout the class; being public and
     * non-final, subclasses can change how intents are created.
     */
    public Intent createNewIntent(Context context, Class<?> destination) {
        return new Intent(context, destination);
    }

    public Intent createNewIntent() {
        return new Intent();
    }

    public Intent createNewIntent(String action) {
        return new Intent(action);
    }

    public Intent createNewIntent(String action, Uri uri) {
        return new Intent(action, uri);
    }

    public Intent createNewIntent(String action,
                                  Uri uri,
                                  Context packageContext,
                                  Class<?> cls) {
        return new Intent(action, uri, packageContext, cls);
    }

    public Intent createNewIntent(Activity packageContext,
                                  Class<?> cls) {
        return new Intent(packageContext, cls);
    }

    public void compatStartActivity(Intent intent) {
        ActivityCompat.startActivity(this, intent, null);
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    /**
     * Try opening the a weblink with a browser, start a {@link WebViewActivity} if no browser is found
     * @param webUrl url to be opened in browser
     */
    @Override
    public void openWebLink(String webUrl) {
        // queryIntentActivities with no flags lists apps that can view the URL; with none, the
        // in-app WebViewActivity shows it instead.
        Intent intent = createNewIntent(Intent.ACTION_VIEW, Uri.parse(webUrl));
        if(getPackageManager().queryIntentActivities(intent, 0).size() != 0) {
            ContextCompat.startActivity(this, intent, null);
        } else {
            log(LogTag.ACTIVITY, "No application can handle the url intent - opening webview instead");
            intent = createNewIntent(this, WebViewActivity.class);
            intent.putExtra(WebViewActivity.URL_KEY, webUrl);
            ContextCompat.startActivity(this, intent, null);
        }
    }

    /**
     * Send a broadcast to request a newer wind state from external sources
     *
     * @param lastUpdate          the last time wind was updated
     * @param windSpeed           Wind speed of the last update
     * @param windSpeedUnit       Unit of wind speed
     * @param windSpeedDirection  Direction of the wind
     */
    @Override
    public void requestWindUpdate(Date lastUpdate, double windSpeed, String windSpeedUnit, int windSpeedDirection) {
         // Builds the request from the last known wind values and sends it as a broadcast.
         sendBroadcast(new WindInformationRequestBroadcastBuilder(createNewIntent())
                 .setLastUpdateDate(lastUpdate)
                 .setLastKnownWindSpeed(windSpeed)
                 .setLastKnownWindSpeedUnit(windSpeedUnit)
                 .setLastKnownWindDirection(windSpeedDirection)
                 .build());
    }

    /**
     * Handle what happens with the sign-in screen in case of network is too bad
     */
    @Override
    public void skipSignInBecauseOfPoorNetwork() {
        // If fragment exists -> return to the map screen
        if(getScreenManager().isMapFragmentReady()) {
            getScreenManager().returnToMapScreen();
        }
    }

    /**
     * @return the current navigation state from the NavigationState class
     */
    public NavigationState getNavigationState() {
        // Returns the shared NavigationState instance; callers here check it for null.
        return NavigationState.getInstance();
    }

    protected Context modifyContextLanguage(Context newBase, Configuration config) {
        // The system directory is set here because attachBaseContext calls this before onCreate
        // runs setupSettings. LANGUAGE_CODE defaults to the device language, and a code outside
        // SupportedLanguage becomes English; the locale is set as default and on config, and a
        // context for that config is returned. With null inputs or an empty code the context comes
        // back unchanged.
        if(newBase != null && config != null) {
            SettingsUtils.setSystemDir(newBase.getFilesDir().getPath() + "/User/Settings/");
            String language = SettingsUtils.getString("SYSTEM_SETTINGS", "LANGUAGE_CODE", Locale.getDefault().getLanguage());
            if (language != null && !language.isEmpty()) {
                if(!SupportedLanguage.getLanguageCodes().contains(language)) {
                    language = SupportedLanguage.ENGLISH.toString();
                }
                if (!language.isEmpty()) {
                    final Locale locale = new Locale(language);
                    Locale.setDefault(locale);
                    config.setLocale(locale);
                    newBase = newBase.createConfigurationContext(config);
                }
            }
        }
        return newBase;
    }

    public boolean isAppIsBeingRestartedFromDeath() {
        return appIsBeingRestartedFromDeath;
    }

    public void setAppWasRestartedFromDeath(boolean appWasRestartedFromDeath) {
        this.appWasRestartedFromDeath = appWasRestartedFromDeath;
    }

    /**
     * Converts an asset name into an InputStream
     *
     * @param name String
     * @return InputStream
     * @throws IOException ioexcepiton
     */
    @Override
    public  InputStream openAsset(String name) throws IOException {
        // Opens a file from the app's assets by relative name; a missing asset raises IOException.
        return getResources().getAssets().open(name);
    }

    protected LBProgressDialog createProgressDialog(boolean downloadDialog) {
        return new LBProgressDialog(this, downloadDialog, getSharedManager());
    }

    @Override
    public void clearSignInActions() {
        signInActions.clear();
    }

    @Override
    public void clearSignOutActions() {
        signOutActions.clear();
    }

    @Override
    public void registerSignInAction(Runnable action) {
        // Actions run at the next sign-in handled by onSignedIn; registering the same Runnable
        // twice runs it twice, and remove drops only its first occurrence.
        signInActions.add(action);
    }

    @Override
    public void removeSignInAction(Runnable action) {
        signInActions.remove(action);
    }

    @Override
    public void registerSignOutAction(Runnable action) {
        signOutActions.add(action);
    }

    @Override
    public void removeSignOutAction(Runnable action) {
        signOutActions.remove(action);
    }
}
